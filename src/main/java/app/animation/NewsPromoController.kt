/*
 * Builds and drives an on-screen news promo. Init reads the current request's news items and
 * display data, puts an adapter into the pager, adds one radio-button indicator per page, and
 * hooks up the close and arrow buttons. It then starts safe-area registration and schedules
 * delayed tasks that reveal the content and the controls. When the news list is empty, init
 * detaches the root view and sets nothing else up. bindState sizes the pager for each bound page,
 * applies a one-shot scale to the controls and starts a ready video. onClick and onTouch handle
 * paging, closing and press animations, and destroy tears all of it down.
 */
package app.animation

import android.graphics.Color
import android.graphics.drawable.StateListDrawable
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import app.dispatch.HostActivity
import app.compliance.callbacks.NativeUiEventDispatcher
import app.talbevio.TalbeVioManager
import app.news.NewsInteractionHandler
import app.news.NewsPreparer
import app.news.PromoData2
import app.news.PromoFinishListener
import app.news.PromoHandler
import app.news.PromoBinder
import app.obstructions.JavaSafeAreaRegistration
import app.obstructions.ObstructionsTracker
import promo.PromoContext
import app.provider2.LoggerHolder
import com.ixtenix.promo.news.ui.viewpager.NewsViewPager
import com.ixtenix.talkinggingerplayground.R
import kotlinx.coroutines.launch
import news.NewsPagerAdapter
import obstructions.DisplayObstructionsProvider
import java.util.ArrayList
import java.util.HashMap
import java.util.Objects

/**
 * Shows the news promo pager together with its page indicator,
 * navigation arrows and close button.
 */
class NewsPromoController(
    var activity: HostActivity,
    var promoListener: PromoFinishListener?,
    var rootView: View,
    @JvmField
    var containerListener: NewsInteractionHandler
) :
    View.OnClickListener, View.OnTouchListener,
    PromoBinder {
    /**
     * The adapter built in init; destroy nulls it so the controller no longer holds its pages.
     */
    @JvmField
    var pagerAdapter: NewsPagerAdapter? = null
    lateinit var viewPager: NewsViewPager
    @JvmField
    var currentPage: PanoramicPromoView? = null
    /**
     * News entries from the request's NewsPreparer; a null or empty list makes init detach the
     * root view and stop.
     */
    var newsItems: List<PromoHandler>? = null
    /**
     * Raw resource flag; landscapeFlag is the effective mode, true only when this flag is set and
     * the promo data is not landscapeLocked.
     */
    var landscapeMode = false
    /**
     * One-shot guard: after the first applyScale, later calls do nothing, so the first bound page
     * fixes the control sizes.
     */
    var scaleApplied = false
    var closeMargin = 0
    @JvmField
    var playerClicked = false
    internal val obstructionsTracker: ObstructionsTracker
    lateinit var promoContext: PromoContext
    lateinit var closeButton: AppCompatImageView
    lateinit var arrowLeftButton: AppCompatImageView
    lateinit var arrowRightButton: AppCompatImageView
    var landscapeFlag = false
    /**
     * One radio button per pager page, filled in init; index 0 starts checked.
     */
    @JvmField
    var indicators: Array<RadioButton?> = arrayOfNulls(0)
    lateinit var scaleInAnimation: Animation

    init {
        val tracked = DisplayObstructionsProvider.forActivity(activity)
        obstructionsTracker = ObstructionsTracker(
            tracked, activity,
            NativeUiEventDispatcher(
                this,
                8
            )
        )

        val resources = activity.resources

        landscapeMode = resources.getBoolean(R.bool.selsaNixLandscapeMark)
        closeMargin = resources.getDimensionPixelSize(R.dimen.selsaNixCloseButtonMargin)
        flagCache = HashMap()

        // Throws if the manager has no current request, and the cast on the next line throws
        // unless the preparer is a NewsPreparer.
        promoContext = containerListener.manager.currentRequest!!
        newsItems = (promoContext.preparer as NewsPreparer).newsItems

        if (newsItems.isNullOrEmpty()) {
            // Throws if no logger instance is set; on this path the lateinit views stay
            // unassigned.
            Objects.requireNonNull(LoggerHolder.getLoggerInstance())
            val parent1 = rootView.parent
            if (parent1 is ViewGroup) {
                parent1.removeView(rootView)
            }
        } else {

        val isLandscape = landscapeMode && !(promoContext.data as PromoData2).landscapeLocked
        landscapeFlag = isLandscape

        if (isLandscape) {
            rootView.setOnTouchListener(this)
            rootView.setBackgroundColor(Color.BLACK)
            // The opacity string is parsed as a float (a non-number throws) and scaled to 0–255,
            // e.g. 0.6 gives 153.
            val alpha = activity.getString(R.string.selsaNixLandscapeOpacity).toFloat()
            rootView.background.alpha =
                (alpha * 255.0f).toInt()
        }

        val swipable = (promoContext.data as PromoData2).swipable

        this.pagerAdapter = NewsPagerAdapter(
            activity, containerListener, promoContext, newsItems!!,
            promoListener
        )

        val label = rootView.findViewById<AppCompatImageView>(R.id.image_ad_label)!!
        // The adapter always gets this controller as viewCache; dirty is set only when the
        // landscape resource flag is on, and then mirrors the effective landscape mode.
        if (landscapeMode) {
            pagerAdapter?.viewCache = this
            pagerAdapter?.dirty = (isLandscape);
        } else {
            pagerAdapter?.viewCache = this
        }

        if ((promoContext.data as PromoData2).showAdLabel) {
            label.visibility = View.VISIBLE
        } else {
            label.visibility = View.GONE
        }

        this.viewPager = rootView.findViewById(R.id.view_pager_news)!!

        with(viewPager) {
            setAdapter(pagerAdapter)
            // Posted, so the task runs from the UI thread's queue after this setup has finished.
            post(ScrollToCurrentTask(this@NewsPromoController))
            setViewPagerSwipable(swipable)
            setScrollDurationFactor(4.0)
            addOnPageChangeListener(
                PageChangeListener(
                    this@NewsPromoController
                )
            )
        }


        // Page count comes from the adapter's items, so the indicators match what the pager shows.
        val numPages = (pagerAdapter as NewsPagerAdapter).items.size
        indicators = arrayOfNulls(numPages)

        val pagerIndicator = RadioGroup(activity)
        pagerIndicator.orientation = LinearLayout.HORIZONTAL

        val indicatorOn =
            ResourcesCompat.getDrawable(activity.resources, R.drawable.indicator_on, activity.theme)
        val indicatorOff =
            ResourcesCompat.getDrawable(activity.resources, R.drawable.indicator_off, activity.theme)

        for (i in 0 until numPages) {
            val indicator = AppCompatRadioButton(activity, null, R.attr.radioButtonStyle)
            indicator.isClickable = false

            val stateDrawable = StateListDrawable()
            stateDrawable.addState(intArrayOf(android.R.attr.state_checked), indicatorOn)
            // A negated state id matches when that state is absent, so unchecked buttons show
            // indicator_off.
            stateDrawable.addState(intArrayOf(0 - android.R.attr.state_checked), indicatorOff)
            indicator.buttonDrawable = stateDrawable

            indicators[i] = indicator
            pagerIndicator.addView(indicator)

            // Every button but the last gets a right gap: 16dp with five or more pages, otherwise
            // 24dp; e.g. 6 pages at density 2.0 give 32px between buttons.
            if (i < numPages - 1) {
                val marginDp = if (numPages >= 5) 16 else 24
                val metrics = activity.resources.displayMetrics
                val marginPx = (marginDp * metrics.density).toInt()

                // After addView the button carries RadioGroup layout params, so the cast holds,
                // and the params are reassigned to apply the margin.
                val params = indicator.layoutParams as RadioGroup.LayoutParams
                params.rightMargin = marginPx
                indicator.layoutParams = params
            }
        }

        // Assumes at least one page; an empty adapter makes this throw.
        indicators[0]!!.isChecked = true
        rootView.findViewById<LinearLayout>(R.id.view_pager_indicator)!!.addView(pagerIndicator)

        this.scaleInAnimation = AnimationUtils.loadAnimation(activity, R.anim.navigation_scale_in)

        this.closeButton = rootView.findViewById(R.id.image_close)!!
        // Each button gets both listeners: onTouch plays the press animation and returns false, so
        // the click still reaches onClick.
        closeButton.setOnTouchListener(this@NewsPromoController)
        closeButton.setOnClickListener(this@NewsPromoController)

        arrowLeftButton = rootView.findViewById(R.id.image_arrow_left)!!
        arrowLeftButton.setOnTouchListener(this@NewsPromoController)
        arrowLeftButton.setOnClickListener(this@NewsPromoController)

        arrowRightButton = rootView.findViewById(R.id.image_arrow_right)!!
        arrowRightButton.setOnTouchListener(this@NewsPromoController)
        arrowRightButton.setOnClickListener(this@NewsPromoController)

        val loader = obstructionsTracker
        // Registration may start only once per tracker; a second start throws
        // IllegalStateException. The job runs in the activity's lifecycle scope and is cancelled
        // in destroy.
        check(loader.job == null) { "Check failed." }
        loader.job = loader.activity.lifecycleScope.launch {
            JavaSafeAreaRegistration(loader)
                .register(loader.activity)
        }

        // Landscape starts with the arrows hidden; bindState may show them again once a page
        // reports a width.
        if (landscapeFlag) {
            arrowLeftButton.visibility = View.GONE
            arrowRightButton.visibility = View.GONE
        }

        // The promo's delay is used as given, except that 2000 ms under a TalbeVioManager becomes
        // 500 ms; any other value, e.g. 1500, stays.
        var delay = (promoContext.data as PromoData2).delayMillis
        if (delay == 2000 && containerListener.manager is TalbeVioManager) {
            delay = 500
        }
        // Handler() binds to the calling thread's Looper, so this task and the one below run on
        // that thread after their delays.
        Handler().postDelayed(ShowOwnerTask(this), delay.toLong())

        // With several items, the controls appear after one second; a single item hides the arrows
        // and the indicator and locks swiping.
        if (newsItems!!.size > 1) {
            Handler().postDelayed(ShowControlsTask(this), 1000)
        } else {
            arrowLeftButton.visibility = View.GONE
            arrowRightButton.visibility = View.GONE
            rootView.findViewById<View>(R.id.view_pager_indicator)!!.visibility = View.GONE
            viewPager.setViewPagerSwipable(false)
        }

        if (containerListener.enabled) {
            rootView.setOnTouchListener(this)
        }
        containerListener.handleFailure(this.promoContext)
        }
    }

    /**
     * Tears down in this order: stop and release the current page's player, detach the root view,
     * free the page, tell the container, drop the adapter, notify the promo listener, then cancel
     * the safe-area job.
     */
    public fun destroy() {
        if ((promoContext.data as PromoData2).hasVideo) {
            val promo = currentPage
            if (promo != null) {
                val videoView = promo.videoView
                if (videoView != null) {
                    val player = videoView.player
                    if (player != null) {
                        player.stop()
                        // After release the page's player reference is cleared, so it is not used
                        // again.
                        videoView.player!!.release()
                        videoView.player = null
                    }
                }
            }
        }

        val parent = rootView.parent
        if (parent is ViewGroup) {
            parent.removeView(rootView)
        }

        currentPage?.releaseResources()

        // The container is told before the promo listener receives onPromoClosed with the manager.
        containerListener.handleLoaded(promoContext)
        pagerAdapter = null
        promoListener?.onPromoClosed(this.containerListener.manager)

        val tracker = obstructionsTracker
        val job = tracker.job
        // Cancelling and nulling the job leaves the tracker with no running registration.
        job?.cancel()
        tracker.job = null
    }

    /**
     * Binds a page as current. An enabled page hides the arrows and scales the controls to 0.8 in
     * portrait, or to the landscape factor otherwise. For other pages, a positive width in state
     * becomes the pager width and the landscape factor applies; with no width, only portrait
     * resets the pager to full width at 0.8. Because applyScale runs only once, the first bound
     * page's factor sticks.
     */
    fun bindState(promo: PanoramicPromoView) {
        if (promo.enabled) {
            arrowLeftButton.visibility = View.GONE
            arrowRightButton.visibility = View.GONE
            if (!landscapeFlag) {
                applyScale(0.8f)
            } else {
                applyScale(activity.getString(R.string.selsaNixLandscapeScaleFactor).toFloat())
            }
        } else {
            // Skips sizing if called before the pager was looked up in init.
            if (this::viewPager.isInitialized) {
                val promoState = promo.state
                if (promoState > 0) {
                    val params = ConstraintLayout.LayoutParams(viewPager.layoutParams)
                    params.width = promoState
                    viewPager.layoutParams = params

                    val factor = activity.getString(R.string.selsaNixLandscapeScaleFactor).toFloat()
                    applyScale(factor)
                    // Here the arrows return only in landscape with more than one item; portrait
                    // shows them in the branch below.
                    if (landscapeFlag && newsItems!!.size > 1) {
                        arrowLeftButton.visibility = View.VISIBLE
                        arrowRightButton.visibility = View.VISIBLE
                    }
                } else if (!landscapeFlag) {
                    val params = ConstraintLayout.LayoutParams(viewPager.layoutParams)
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT
                    viewPager.layoutParams = params
                    applyScale(0.8f)

                    if (newsItems!!.size > 1) {
                        arrowLeftButton.visibility = View.VISIBLE
                        arrowRightButton.visibility = View.VISIBLE
                    }
                }
            }
        }

        // Stored so destroy can stop and release this page's player.
        currentPage = promo

        if (promo.videoView != null) {
            val imageConfig = promo.promoConfig.video
            // Playback starts only when the page's video config reports ready: the player is
            // built, rewound to 0, the overlays are hidden, and it is set to play.
            if (imageConfig != null && imageConfig.isReady()) {
                promo.initVideoPlayer()
                promo.videoView.player.seekTo(0)
                promo.secondaryImage.visibility = View.INVISIBLE
                promo.closeButton.visibility = View.INVISIBLE
                promo.videoView.setPlayWhenReady(true)
            }
        }
    }

    /** The placement (news data id) of the news shown. */
    fun getCurrentPlacementId(): String? = promoContext.data?.id

    /** A page whose image was laid out is bound like a page that became current. */
    fun onPageReady(promo: PanoramicPromoView) = bindState(promo)

    /**
     * E.g. a factor of 0.8 scales the arrows and the indicator to 0.8 and the close button to 0.7.
     */
    public fun applyScale(scaleFactor: Float) {
        if (scaleApplied) {
            return
        }
        scaleView(closeButton, (scaleFactor - 0.1).toFloat())
        scaleView(arrowLeftButton, scaleFactor)
        scaleView(arrowRightButton, scaleFactor)
        scaleView(rootView.findViewById<LinearLayout>(R.id.view_pager_indicator)!!, scaleFactor)
        scaleApplied = true
    }

    /**
     * Only fixed sizes are scaled; wrap_content, match_parent and zero leave the view unchanged.
     * E.g. 100×60 at 0.8 becomes 80×48, truncated toward zero.
     */
    fun scaleView(view: View, scaleFactor: Float) {
        val params = view.layoutParams as ConstraintLayout.LayoutParams
        val originalWidth = params.width
        if (originalWidth <= 0) {
            return
        }
        val originalHeight = params.height
        if (originalHeight <= 0) {
            return
        }
        params.width = (originalWidth * scaleFactor).toInt()
        params.height = (originalHeight * scaleFactor).toInt()
        view.layoutParams = params
    }

    /**
     * Both arrows stay disabled for 300 ms, so arrow taps within that window do nothing.
     */
    fun disableArrowsTemporarily() {
        arrowLeftButton.isEnabled = false
        arrowRightButton.isEnabled = false
        Handler().postDelayed({
            arrowLeftButton.isEnabled = true
            arrowRightButton.isEnabled = true
        }, 300)
    }

    override fun onClick(view: View) {
        if (view.id == R.id.image_close) {
            destroy()
            return
        }

        if (view.id == R.id.image_arrow_left) {
            disableArrowsTemporarily()
            val currentIndex = viewPager.currentItem
            // Moves one page left with smooth scrolling; the index is not clamped here.
            viewPager.setCurrentItem(currentIndex - 1, true)
            return
        }

        if (view.id == R.id.image_arrow_right) {
            disableArrowsTemporarily()
            val currentIndex = viewPager.currentItem
            viewPager.setCurrentItem(currentIndex + 1, true)
            return
        }

        // A player tap counts only while playerClicked is set; the flag is reset before
        // MarkReadyTask is posted 300 ms later.
        if (view.id == R.id.player_view && playerClicked) {
            playerClicked = false
            android.os.Handler().postDelayed(MarkReadyTask(this), 300)
        }
    }

    /**
     * Pressing the close or arrow buttons plays scaleInAnimation on down and clears it on up or
     * cancel; returning false lets the click fire.
     */
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        var target: View? = null

        if (view.id == R.id.image_close) {
            target = closeButton
        } else {
            if (view.id == R.id.image_arrow_left) {
                target = arrowLeftButton
            } else {
                if (view.id == R.id.image_arrow_right) {
                    target = arrowRightButton
                } else {
                    // Touches on the view with this id are consumed: in portrait they close the
                    // promo, in landscape they are swallowed.
                    if (view.id == R.id.news_view_pager) {
                        if (!landscapeFlag) {
                            destroy()
                            return true
                        }
                        return true
                    }
                }
            }
        }

        if (target != null) {
            if (event.action == MotionEvent.ACTION_DOWN) {
                target.startAnimation(scaleInAnimation)
            } else if (event.action == MotionEvent.ACTION_UP ||
                event.action == MotionEvent.ACTION_CANCEL
            ) {
                target.clearAnimation()
            }
        }
        return false
    }

    /**
     * flagCache is static and shared by all instances; each init replaces it with an empty map.
     */
    companion object {
        @JvmField
        var flagCache: HashMap<String, Boolean>? = null
    }

}
