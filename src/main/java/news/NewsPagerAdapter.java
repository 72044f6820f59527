package news;

import android.view.ViewGroup;

import app.animation.PanoramicPromoView;
import androidx.fragment.app.FragmentActivity;

import app.news.NewsInteractionHandler;
import app.news.NewsPagerCallback;
import app.news.PageHelper;
import app.news.PromoHandler;
import app.news.PurchaseRestorer;

import com.ixtenix.promo.news.ui.NewsVideoView;

import h4.a_2;

import java.util.List;

import promo.PromoContext;

public class NewsPagerAdapter extends a_2 implements NewsPagerCallback {

    public List<PromoHandler> items;
    public NewsInteractionHandler listener;
    public PromoContext resources;
    public PageHelper pageHelper;
    public PurchaseRestorer viewCache;
    public boolean dirty;
    public PanoramicPromoView currentHolder;
    public PanoramicPromoView previousHolder;
    public int position;
    public FragmentActivity context;
    public static boolean initialized;

    public NewsPagerAdapter(FragmentActivity context, NewsInteractionHandler listener, PromoContext resources, List<PromoHandler> items, PageHelper pageHelper) {
        // Resets the shared static flag whenever any adapter is constructed, which affects every
        // instance.
        initialized = false;
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.resources = resources;
        this.pageHelper = pageHelper;
        // -1 means no page is current yet.
        this.position = -1;
    }

    // Releases the page's sensor, video player and other resources
    @Override
    public void a(ViewGroup container, int position, Object obj) {
        // The instanceof check also rejects null, so pages of other types are ignored.
        if (obj != null && (obj instanceof PanoramicPromoView)) {
            PanoramicPromoView panoramicPromoView = (PanoramicPromoView) obj;
            panoramicPromoView.unregisterSensor();
            NewsVideoView newsVideoView = panoramicPromoView.videoView;
            if (newsVideoView != null) {
                i1.h0_2 player = newsVideoView.player;
                if (player != null) {
                    // The player is stopped before release and then cleared, so a later call skips
                    // the player instead of releasing it twice.
                    player.stop();
                    newsVideoView.player.release();
                    newsVideoView.player = null;
                }
            }
            // Runs even when no video view or player exists.
            panoramicPromoView.releaseResources();
        }
    }

    @Override
    public int b() {
        // Reports 500 times the real item count so paging appears to loop; positions must be
        // reduced modulo items.size(), for example 3 items give 1500 pages, and an empty list
        // gives 0.
        return items.size() * 500;

    }
}
