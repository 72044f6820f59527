/*
 * Feeds a ViewPager a long run of promo pages by repeating the item list many times.
 * instantiateItem builds a PanoramicPromoView for the item at the position modulo the list size,
 * adds its inflated layout to the container and returns the page object itself; isViewFromObject
 * pairs the two through the page's container, and destroyItem tears the page down. setPrimaryItem
 * keeps the one active page in currentHolder, switching the old page off before the new one on,
 * and only once the static initialized flag is true.
 */
package news;

import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.animation.GestureTouchListener;
import app.animation.PanoramicPromoView;
import androidx.fragment.app.FragmentActivity;

import app.news.NewsInteractionHandler;
import app.news.NewsPagerCallback;
import app.news.PageHelper;
import app.news.PromoHandler;
import app.news.PromoBinder;

import com.ixtenix.promo.news.ui.NewsVideoView;
import com.ixtenix.talkinggingerplayground.R;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import promo.PromoContext;

public class NewsPagerAdapter extends PagerAdapter implements NewsPagerCallback {

    public List<PromoHandler> items;
    public NewsInteractionHandler listener;
    public PromoContext resources;
    public PageHelper pageHelper;
    public PromoBinder viewCache;
    public boolean dirty;
    public PanoramicPromoView currentHolder;
    public PanoramicPromoView previousHolder;
    /**
     * Position of the active page; -1 until setPrimaryItem first activates one.
     */
    public int position;
    public FragmentActivity context;
    /**
     * Static, so shared by all instances; each constructor resets it to false, which makes
     * setPrimaryItem do nothing until it is set true again.
     */
    public static boolean initialized;

    public NewsPagerAdapter(FragmentActivity context, NewsInteractionHandler listener, PromoContext resources, List<PromoHandler> items, PageHelper pageHelper) {
        initialized = false;
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.resources = resources;
        this.pageHelper = pageHelper;
        this.position = -1;
    }

    // Releases the page's sensor, video player and other resources
    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
        // The view is removed first, then any player is stopped and released and its reference
        // cleared, so a later null check sees no player.
        if (obj != null && (obj instanceof PanoramicPromoView)) {
            PanoramicPromoView panoramicPromoView = (PanoramicPromoView) obj;
            container.removeView(panoramicPromoView.container);
            panoramicPromoView.unregisterSensor();
            NewsVideoView newsVideoView = panoramicPromoView.videoView;
            if (newsVideoView != null) {
                androidx.media3.exoplayer.ExoPlayer player = newsVideoView.player;
                if (player != null) {
                    player.stop();
                    newsVideoView.player.release();
                    newsVideoView.player = null;
                }
            }
            panoramicPromoView.releaseResources();
        }
    }

    @Override
    public int getCount() {
        // Example: 3 items give 1500 positions; an empty list gives 0.
        return items.size() * 500;

    }

    /**
     * Builds the page of the item at the position (positions repeat the items): its views, its
     * tap handling and its images; the video is set up when the creative has one.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Example: position 7 with 3 items selects item 1, so each item recurs every 3 positions.
        PromoHandler item = this.items.get(position % this.items.size());
        PanoramicPromoView page = new PanoramicPromoView(this.context, this.listener, this.resources, item, this.pageHelper);
        ViewGroup view = (ViewGroup) LayoutInflater.from(this.context).inflate(R.layout.news_page, container, false);
        page.container = view;
        page.mainImage = view.findViewById(R.id.news_main_image);
        page.secondaryImage = view.findViewById(R.id.news_secondary_image);
        page.closeButton = view.findViewById(R.id.news_button);
        page.progressBar = view.findViewById(R.id.news_progress);
        // The page copies the current dirty flag as its landscape setting when built; later
        // changes to dirty do not reach pages already made.
        page.landscape = this.dirty;
        page.parentController = this;
        // Taps reach this detector through the touch listener set on the main image just below.
        page.gestureDetector = new GestureDetector(this.context, page.new TapListener());
        page.mainImage.setOnTouchListener(new GestureTouchListener(page));
        page.setupVideo();
        page.loadImageWhenReady(page.mainImage, item.backgroundHandler, false);
        // The secondary image is loaded only when the item has an overlay.
        if (item.overlayHandler != null) {
            page.loadImageWhenReady(page.secondaryImage, item.overlayHandler, true);
        }
        container.addView(view);
        return page;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return obj instanceof PanoramicPromoView && ((PanoramicPromoView) obj).container == view;
    }

    /**
     * The page shown becomes active (sensor, impression, video) once the pager was set up; the one
     * before stops.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object obj) {
        PanoramicPromoView page = (PanoramicPromoView) obj;
        // Repeat calls for the page already active, and all calls while initialized is false,
        // change nothing.
        if (page == this.currentHolder || !initialized) {
            return;
        }
        if (this.currentHolder != null) {
            this.currentHolder.setActive(false);
        }
        this.currentHolder = page;
        this.position = position;
        page.setActive(true);
    }
}
