/*
 * Shows a loading overlay inside the host activity and updates it as loading advances. showOverlay
 * must run first: it stores the activity and its lifecycle scope, inflates the layout into the
 * container found by ID, and builds the cached store, and the other calls read all of these from
 * lateinit fields. Progress and text updates are posted to the lifecycle scope. When isIapEnabled
 * is true, the text line shows the disclaimer instead of caller text, and hiding the overlay
 * records in the store that the disclaimer was shown.
 */
package app.loadingscreen

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.ixtenix.felis.loadingscreen.LoadingScreen
import com.ixtenix.talkinggingerplayground.BuildConfig
import com.ixtenix.talkinggingerplayground.R
import dagger.Lazy
import dagger.internal.DoubleCheck
import databinding.LoadingScreenBinding
import app.dispatch.HostActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.services2.AppServices
import services.ServicesProvider
import services.StoreDependencyFactory
import app.storage.di.PreferencesStoreFactory
import storage.Store
import app.storage.di.StoreImplFactory
import styling.setTextAndColors

class GlobalLoadingScreenProvider : LoadingScreen {

    private lateinit var activity: HostActivity
    private lateinit var scope: CoroutineScope

    private lateinit var binding: LoadingScreenBinding
    private lateinit var flsMainView: ViewGroup
    private lateinit var flsLoadingScreenView: FrameLayout
    /**
     * True only when both build flags are set, and it decides whether the text line is reserved
     * for the disclaimer.
     */
    val isIapEnabled by lazy { BuildConfig.UA_FLAVOR_storeIAP && BuildConfig.UA_FLAVOR_useEverestTranslations }

    /**
     * Assigned only in showOverlay, so calling hide in disclaimer mode before showOverlay throws
     * UninitializedPropertyAccessException.
     */
    lateinit var repository: Lazy<Store>

    override fun showOverlay(activity: HostActivity, mainViewId: Int, loadingScreenViewId: Int) {
        this.activity = activity
        scope = activity.lifecycleScope
        binding = LayoutInflater.from(activity).inflate(R.layout.fls_loading_screen, null, false).run {
            LoadingScreenBinding.bind(this)
        }
        // The !! makes a wrong or missing view ID fail here with a NullPointerException instead of
        // later.
        flsMainView = activity.findViewById(mainViewId)!!
        flsLoadingScreenView = activity.findViewById(loadingScreenViewId)!!
        flsLoadingScreenView.addView(binding.root)

        // The repository is created on first access and cached afterwards
        repository = DoubleCheck.lazy(
            PreferencesStoreFactory(
                DoubleCheck.provider(
                    StoreDependencyFactory(
                        ServicesProvider(AppServices.getInstance()),
                        StoreImplFactory.InstanceHolder.instance,
                    )
                )
            )
        )
    }

    override fun load(arg: Context) {
    }

    override fun dismiss() {
        binding.imgBackground.run {
            val constraintLayout = layoutParams as ConstraintLayout.LayoutParams
            // Applies the background aspect ratio from resources to the image's constraint params,
            // and reassigning layoutParams makes the view pick up the change.
            constraintLayout.dimensionRatio = activity.getString(R.string.fls_ls_background_ratio)
            layoutParams = constraintLayout
        }
    }

    override fun setProgress(progress: Float) {
        scope.launch {
            if (isIapEnabled) {
                // Visibility acts as a flag, so the disclaimer is set up on the first progress
                // update only and later updates skip it.
                if (binding.outlineTxt.visibility != View.VISIBLE) {
                    setupIapDisclaimerView()
                }
            }

            binding.progressBar.run {
                visibility = View.VISIBLE
                setProgress(progress)
            }
        }
    }
    override fun setProgressText(text: String, textColor: Int, strokeColor: Int) {
        // In disclaimer mode the caller's text is dropped so that it cannot replace the
        // disclaimer.
        if (isIapEnabled) return
        scope.launch {
            binding.outlineTxt.run {
                visibility = View.VISIBLE
                setTextAndColors(this, text, textColor, strokeColor)
            }
        }
    }

    override fun hide() {
        scope.launch {
            binding.root.visibility = View.GONE
            flsMainView.removeView(flsLoadingScreenView)
        }
        // This runs at once, before the launched removal above, and get() creates the store on
        // first use.
        if (isIapEnabled) {
            repository.get().setIapDisclaimerShown(true)
        }
    }

    private fun setupIapDisclaimerView() {
        binding.outlineTxt.apply {
            visibility = View.VISIBLE
            val string = resources.getString(R.string.fls_loading_screen_iap_warning)
            setTextAndColors(this, string)
        }
    }
}
