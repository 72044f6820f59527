/*
 * Runs the news feature for one activity through three managers: pager, talbeVioManager and
 * promoScene. init wires each one to a registry, a creative store and an interaction handler, and
 * all three share one creative loader and one grid data object. open chooses a manager and
 * presenter from the model's source, shows a full-screen dialog and restarts the presenter, whose
 * show calls inflatePagerView to put the pager into that dialog. Managers report back through
 * Callback and onSceneClosed, which tears down the pager view and dialog and tells the sink. Calls
 * that arrive before init (resume, hide, reload) are recorded in pending flags, and init replays
 * them.
 */
package app.news;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import app.animation.NewsPromoController;
import androidx.fragment.app.FragmentActivity;
import app.compat2.ImageExecutor;
import app.compat2.PreferencesHelper;
import app.settings.LoadResult;
import loader.CreativeLoader;
import android.graphics.BitmapFactory;
import app.talbevio.TalbeVioButtonHandler;
import app.talbevio.TalbeVioContext;
import app.talbevio.TalbeVioCreativeData;
import app.talbevio.TalbeVioData;
import app.talbevio.TalbeVioManager;
import app.talbevio.TalbeVioParser;
import app.talbevio.TalbeVioPolicy;
import app.talbevio.TalbeVioType;
import app.talbevio.PlacementPolicy;
import promo.PromoContext;
import app.ads.AdFormatHandler;
import app.ads.AdConfig;
import app.ads.InterstitialAdFormat;
import app.ads.TypedAdFormat;
import app.obrazo.ZenmeViaFactory;
import app.obrazo.ZenmeViaSourceSwitch;
import app.obrazo.ZenmeViaMonitor;
import app.obrazo.ZenmeViaManager;
import app.obrazo.ZenmeViaSourceType;
import felis.services.ServiceLocator;
import cache.CachePool;
import creatives.CreativeRegistry;
import news.NewsEvents;
import app.systemui.WindowHelper;
import com.ixtenix.engine.promo.NewsModel;
import ui.ComplianceEvent;
import ui.PromoShowEvent;

import com.ixtenix.felis.core.session.Session;
import com.ixtenix.talkinggingerplayground.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

public class NewsPlugin implements ScenePlugin, Session.Listener {

    public static final Marker MARKER = MarkerFactory.getMarker("NewsPlugin");

    public FragmentActivity activity;

    /**
     * Registries and stores handed to the managers by wire. listScene delegates to browseScene,
     * listSceneAlt to tabSceneAlt, and talbeVioParser to tabScene.
     */
    public ZenmeViaSourceSwitch listScene;
    public ZenmeViaSourceSwitch listSceneAlt;
    public TypedAdFormat tabScene;
    public TypedAdFormat tabSceneAlt;
    public ZenmeViaFactory browseScene;
    public ZenmeViaSourceType sideScene;
    public ZenmeViaMonitor mainScene;

    /**
     * overlayScene is promoScene's interaction handler and sheetScene its creative store, as wired
     * in init.
     */
    public AdFormatHandler overlayScene;
    public InterstitialAdFormat sheetScene;

    public AdConfig promoScene;
    public ZenmeViaManager pager;

    /**
     * newsStorage is talbeVioManager's interaction handler. FirstNewsPresenter writes its enabled
     * flag and pending url before each show.
     */
    public TalbeVioPolicy newsStorage;
    public TalbeVioManager talbeVioManager;
    public TalbeVioParser talbeVioParser;
    /**
     * Presenters created in init; open reuses newsRequest for manual news and openPresenter for
     * auto news.
     */
    public NewsRequest newsRequest;
    public NewsPagePresenter openPresenter;
    public NewsListPresenter listPresenter;
    /**
     * Exists only while a pager is shown: inflatePagerView sets it together with pagerView, and
     * onSceneClosed clears both.
     */
    public NewsPromoController pagerPresenter;
    public NewsGridData preparer;
    /**
     * The sink from the latest open call. Every callback checks it for null first.
     */
    public NewsSink listener;

    public TalbeVioType interstitialManager;

    public CreativeLoader cache;
    public CachePool cachePool;
    /**
     * Set true near the end of init. onResume, requestHide and reload check it, and before init
     * they only set their pending flag.
     */
    public boolean active;
    public boolean pendingReload;
    public boolean pendingResume;
    public boolean pendingHide;
    /**
     * The button last sent to the sink through showNews. updateNews compares against it so an
     * unchanged button is not sent again.
     */
    public TalbeVioButtonHandler currentNews;

    public View pagerView;

    /**
     * The full-screen dialog made by showDialog; inflatePagerView adds the pager to its window.
     */
    public Dialog dialog;

    /** The config's cross promo flag (SelsaNixManager keeps it current). */
    public boolean isCrossPromoEnabled;

    public NewsPlugin(FragmentActivity activity) {
        this.activity = activity;
        this.active = false;
        this.pendingReload = false;

        // Registration happens before init, so session callbacks may arrive while active is still
        // false; the guarded paths then record pending flags.
        ServiceLocator.getSession().addListenerSynchronized(this);
    }

    /**
     * Builds the three news managers (auto news, manual news, interstitial news) on the shared news
     * data and creative cache, their presenters, and starts them; then loads the news data whenever
     * the remote config has loaded, and replays what was asked before: a resume, a hide.
     */
    public void init() {
        // This grid data is the session object for all three managers. It gets the application
        // context and the legacy preferences.
        this.preparer = new NewsGridData();
        this.preparer.context = this.activity.getApplicationContext();
        this.preparer.preferences = PreferencesHelper.getLegacyPrefs(this.preparer.context);
        // One cache pool backs the creative loader that all three managers use as their scheduler.
        this.cachePool = new CachePool(6);
        this.cache = new CreativeLoader();
        this.cache.cache = this.cachePool;

        // Auto news: pager uses listScene (which delegates to browseScene) as registry, sideScene
        // as creative store and mainScene as interaction handler.
        this.pager = new ZenmeViaManager();
        this.listScene = new ZenmeViaSourceSwitch(0);
        this.browseScene = new ZenmeViaFactory();
        this.listScene.delegate = this.browseScene;
        this.sideScene = new ZenmeViaSourceType();
        this.mainScene = new ZenmeViaMonitor();
        wire(this.pager, this.listScene, this.sideScene, this.mainScene);

        // Manual news: talbeVioManager uses talbeVioParser as registry, interstitialManager as
        // store and newsStorage as handler.
        this.talbeVioManager = new TalbeVioManager();
        this.talbeVioParser = new TalbeVioParser();
        this.tabScene = new TypedAdFormat(1);
        this.talbeVioParser.delegate = this.tabScene;
        this.interstitialManager = new TalbeVioType();
        this.newsStorage = new TalbeVioPolicy();
        wire(this.talbeVioManager, this.talbeVioParser, this.interstitialManager, this.newsStorage);

        // Third manager: promoScene uses listSceneAlt as registry, sheetScene as store and
        // overlayScene as handler.
        this.promoScene = new AdConfig();
        this.listSceneAlt = new ZenmeViaSourceSwitch(1);
        this.tabSceneAlt = new TypedAdFormat(0);
        this.listSceneAlt.delegate = this.tabSceneAlt;
        this.sheetScene = new InterstitialAdFormat();
        this.overlayScene = new AdFormatHandler();
        wire(this.promoScene, this.listSceneAlt, this.sheetScene, this.overlayScene);

        // All three presenters target the same news_view_pager container.
        this.newsRequest = new FirstNewsPresenter(this, this.activity, R.id.news_view_pager);
        this.openPresenter = new OpenNewsPresenter(this, this.activity, R.id.news_view_pager);
        this.listPresenter = new AllNewsPresenter(this, this.activity, R.id.news_view_pager);

        // One Callback instance is shared by the three managers and forwards their reports to this
        // plugin.
        Callback callback = new Callback(this);
        this.pager.start(callback);
        this.talbeVioManager.start(callback);
        this.promoScene.start(callback);

        // Set only after every manager and presenter exists, so the paths guarded by active can
        // use them.
        this.active = true;
        // The news data is read once the managers listen for it, and again each time the remote
        // config (which holds it) has loaded (the state reaches only observers that were there when it was set);
        // this also runs a reload asked for before init.
        reload();
        // Only the Idle state triggers a reload; other states are ignored.
        ServiceLocator.getConfig().observeState().observe(this.activity, state -> {
            if (state instanceof LoadResult.Idle) {
                reload();
            }
        });
        // The flag is cleared first; onResume then runs with active true instead of recording the
        // resume again.
        if (this.pendingResume) {
            this.pendingResume = false;
            onResume();
        }
        // The hide requested before init is replayed once, now that active is true.
        if (this.pendingHide) {
            this.pendingHide = false;
            requestHide();
        }
    }

    /**
     * Connects one manager to its registry, its store, the shared grid data and the creative
     * loader. It then points the handler back at that manager, with the same store also serving as
     * the handler's tracker.
     */
    private void wire(NewsManager manager, CreativeRegistry registry, CreativeStore store, NewsInteractionHandler handler) {
        manager.setContext(this.activity.getApplicationContext());
        manager.setRegistry(registry);
        manager.setCreativeStore(store);
        manager.setSession(this.preparer);
        manager.setScheduler(this.cache);
        handler.setManager(manager);
        handler.setTracker(store);
    }

    /**
     * Shows the news the engine asked for: the auto news pager, or the manual news for its
     * placement. When the news is not ready or the dialog cannot be shown, the sink hears the
     * close and the fallback.
     */
    public void open(NewsModel model, NewsSink sink) {
        // Stored before any check, so the failure path below and later callbacks all report to
        // this caller.
        this.listener = sink;
        // Example: a model whose source is ZENMEVIA uses pager and openPresenter; any other source
        // uses talbeVioManager and newsRequest.
        boolean auto = model.source == NewsModel.Source.ZENMEVIA;
        NewsManager manager = auto ? this.pager : this.talbeVioManager;
        NewsRequest presenter = auto ? this.openPresenter : this.newsRequest;
        // Only manual news carries a placement. Its id becomes the presenter url, and enabledFlag
        // is true exactly when that id is non-null.
        if (presenter != null && !auto) {
            presenter.url = model.placementId;
            presenter.enabledFlag = model.placementId != null;
        }
        // showDialog is evaluated last, so a dialog is created only when a ready manager and a
        // presenter exist. Calling stop before start restarts a presenter that is already running.
        if (manager != null && manager.ready && presenter != null && showDialog()) {
            presenter.stop();
            presenter.start();
        } else if (sink != null) {
            // With a null manager the sink hears only the fallback.
            if (manager != null) {
                sink.onClosed(manager);
            }
            sink.onFallback();
        }
    }

    /** The engine's back press goes to the news shown, if any. */
    public void onBackPressed() {
        handleBack();
    }

    /** The auto news manager: its readiness is what the engine hears as news ready. */
    public NewsManager getPreviousManager() {
        return this.pager;
    }

    /** The manual news manager: its state (ready, placements) goes to the engine. */
    public NewsManager getCurrentManager() {
        return this.talbeVioManager;
    }

    /**
     * Returns the same manager as getPreviousManager.
     */
    public NewsManager getNewsManager() {
        return this.pager;
    }

    /** The presenter of the auto news pager. */
    public NewsPagePresenter getNativeDialog() {
        return this.openPresenter;
    }

    /**
     * What the managers report to (NewsManager.callback): the plugin's sink hears their state, and
     * a change of the manual news updates its button.
     */
    public static class Callback implements PromoCallback, NewsEvents.NewsCallback {
        public final NewsPlugin plugin;

        public Callback(NewsPlugin plugin) {
            this.plugin = plugin;
        }

        /**
         * Goes through preparerCallback, which calls updateNews without animation, so a null news
         * string clears the button.
         */
        @Override
        public void onNewsChanged(String news) {
            this.plugin.preparerCallback.onNewsUpdated(news);
        }

        /** The auto news was shown or hidden. */
        public void onVisibilityUpdate(boolean visible) {
            if (this.plugin.listener != null) {
                this.plugin.listener.setVisible(visible);
            }
        }
    }

    /**
     * Does nothing while the session is paused; a resume during a pause is not recorded for init
     * either. Once active, it reactivates the pager's pending news context, if there is one.
     */
    @Override
    public void onResume() {
        if (ServiceLocator.getSession().isPaused()) {
            return;
        }

        if (this.active) {
            ZenmeViaManager pager = this.pager;
            if (pager != null) {
                PromoContext openedContext = pager.pendingNews;
                if (openedContext != null) {
                    pager.activate(openedContext, null);
                }
            }
        } else {
            this.pendingResume = true;
        }
    }

    /**
     * Tears down whatever pager is shown, whichever manager closed. It then returns the session to
     * Gameplay and tells the sink.
     */
    @Override
    public void onSceneClosed(final NewsManager scene) {
        boolean delayListener;

        if (scene instanceof TalbeVioManager) {
            // Only a closed TalbeVioManager can delay the listener, and only when
            // newsStorage.enabled is set.
            delayListener = newsStorage.enabled;
            this.newsRequest.stop();
            // Because animate is true, this skips updateNews's early clear. The button is instead
            // recomputed from newsStorage's current request.
            this.updateNews(null, true);
        } else {
            if (scene instanceof ZenmeViaManager) {
                this.openPresenter.stop();
            } else if (scene instanceof AdConfig) {
                this.listPresenter.stop();
            }
            delayListener = false;
        }

        // Detaches the pager view from the parent that inflatePagerView gave it, before the
        // references are dropped.
        if (this.pagerView != null && this.pagerView.getParent() != null) {
            ((ViewGroup)this.pagerView.getParent()).removeView(this.pagerView);
        }
        this.pagerPresenter = null;
        this.pagerView = null;

        if (this.dialog != null) {
            try {
                this.dialog.dismiss();

            } catch (Exception e) {
                // the dialog is dropped below either way
            }
        }

        // Cleared even when dismiss threw, so the next showDialog builds a new dialog.
        this.dialog = null;
        ServiceLocator.getSession().setScene(Session.Scene.Gameplay);

        if (delayListener) { // the listener is notified a little later for manual news
            // The runnable reads listener when it runs. A sink set by an open within the 250 ms
            // therefore hears this close instead.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    NewsSink listener = NewsPlugin.this.listener;
                    if (listener != null) {
                        listener.onClosed(scene);
                    }
                }
            }, 250L);
        } else {
            if (this.listener != null) {
                this.listener.onClosed(scene);
            }
        }
    }

    /**
     * When a pager controller has a container listener, the pager is destroyed if that listener is
     * active. Otherwise, if the promo data is still waiting for its cache, the current page is
     * deactivated. After init, the change is also tracked as a PromoShowEvent: 1 for foreground, 0
     * for background.
     */
    public void setInForeground(boolean inForeground) {
        if (this.pagerPresenter != null) {
            if (pagerPresenter.containerListener != null) {
                if (pagerPresenter.containerListener.active) {
                    pagerPresenter.destroy();
                } else if (this.pagerPresenter.promoContext != null && ((PromoData2) this.pagerPresenter.promoContext.data).pendingCache) {
                    this.pagerPresenter.currentPage.setActive(false);
                }
            }
        }

        if (this.active) {
            PromoShowEvent event = new PromoShowEvent(inForeground ? 1L : 0L);
            ServiceLocator.getAnalytics().track(event);
        }
    }

    /**
     * Checks newsRequest, then openPresenter, then listPresenter, and hands the press to the first
     * one that has started. Returns false before init or when none has started, which leaves the
     * press to the caller.
     */
    public boolean handleBack() {
        if (this.active) {
            if (this.newsRequest != null && this.newsRequest.started) {
                this.newsRequest.isReady();
                return true;
            }
            if (this.openPresenter != null && this.openPresenter.started) {
                this.openPresenter.isReady();
                return true;
            }
            if (this.listPresenter != null && this.listPresenter.started) {
                this.listPresenter.isReady();
                return true;
            }
        }

        return false;
    }

    /**
     * Delegates the click to the given interaction handler, together with this activity.
     */
    @Override
    public void attachView(NewsInteractionHandler containerListener, final PromoContext state, PromoHandler loader) {

        containerListener.handleClick(state, loader, activity);
    }

    /**
     * A field so that Callback.onNewsChanged can reach updateNews; updates that come this way
     * never animate.
     */
    public NewsUpdateListener preparerCallback = new NewsUpdateListener() {
        @Override
        public void onNewsUpdated(final Object data) {
            updateNews(data, false);
        }
    };

    /**
     * Decides which manual news button the sink shows and reports its first impression. data is
     * only compared with null; the button itself comes from newsStorage's current request.
     */
    public void updateNews(Object data, boolean animate) {
        if (this.newsStorage == null) return;

        // A null update without animation clears the button at once.
        if (data == null && !animate) {
            currentNews = null;
            if (this.listener != null) {
                this.listener.showNews(null);
            }
            return;
        }

        PromoContext context = this.newsStorage.manager.currentRequest;
        TalbeVioData newsData = context == null ? null : (TalbeVioData) context.data;
        // Request data whose placement policies leave out DEFAULT hides the button; a null policy
        // list does not.
        if (newsData != null) {
            List<PlacementPolicy> placementPolicies = newsData.placementPolicies;
            if (placementPolicies != null && !placementPolicies.contains(PlacementPolicy.DEFAULT)) {
                currentNews = null;
                if (this.listener != null) {
                    this.listener.showNews(null);
                }
                return;
            }
        }

        TalbeVioButtonHandler newsByName = null;
        if (context != null) {
            newsByName = this.newsStorage.findButtonHandler(context);
            // A request never opened (openCount 0 or less) whose button state is not ready yields
            // no button.
            if (((TalbeVioContext) context).openCount <= 0 && !newsByName.buttonState.ready) {
                newsByName = null;
            }
        }

        // The same handler as last time, including both being null, sends nothing, so the
        // impression logic below does not run again.
        if (newsByName == currentNews) {
            return;
        }

        currentNews = newsByName;

        if (currentNews == null) {
            if (this.listener != null) {
                this.listener.showNews(null);
            }
        } else {
            // The sink receives either the cached image's file path or "default". Example: a
            // handler whose cache filePath is null shows "default".
            String news;
            if (currentNews.buttonState == null || currentNews.buttonState.getCache().filePath == null) {
                news = "default";
            } else {
                news = currentNews.buttonState.getCache().filePath;
                // an image that cannot be decoded falls back to the default button
                try {
                    // If the bytes cannot be decoded, the handler is reported to newsStorage as
                    // clicked and "default" is shown. The method returns before impression
                    // tracking.
                    if (BitmapFactory.decodeByteArray(currentNews.buttonState.data, 0, currentNews.buttonState.data.length) == null) {
                        news = "default";
                        this.newsStorage.onButtonClicked(context, currentNews);
                        if (this.listener != null) {
                            listener.showNews(news);
                        }
                        return;
                    }
                } catch (Exception e) {
                    // keep the button name
                } catch (Error e) {
                    // keep the button name
                }
            }
            // Impressions are tracked only when a sink exists to show the button.
            if (this.listener != null) {
                listener.showNews(news);

                // the impression is reported only the first time this button is shown
                NewsInteractionHandler storage = this.newsStorage;
                TalbeVioButtonHandler shownNews = currentNews;
                TalbeVioCreativeData creative = shownNews.creativeData;
                if (creative.impressionUrl != null) {
                    TalbeVioManager manager = (TalbeVioManager) storage.manager;
                    Set<String> impressions = manager.buttonImpressions;
                    boolean firstImpression;
                    // Creative ids already seen are kept in the manager's set. The set is also
                    // written to the manager's preferences under a fixed key.
                    if (impressions != null && impressions.contains(creative.creativeId)) {
                        firstImpression = false;
                    } else {
                        if (manager.buttonImpressions == null) {
                            manager.buttonImpressions = new HashSet<>(5);
                        }
                        manager.buttonImpressions.add(shownNews.creativeData.creativeId);
                        manager.prefs.edit().putStringSet("TalbeVioManager.ButtonImpressions", manager.buttonImpressions).apply();
                        firstImpression = true;
                    }
                    if (firstImpression) {
                        String impressionUrl = shownNews.creativeData.impressionUrl;
                        // The impression URL request runs on the network executor, not on this
                        // thread.
                        ImageExecutor.network.execute(new UrlRequestTask(storage, impressionUrl, "Error in impression response"));
                    }
                }
            }
        }
    }

    /**
     * After init, tracks a ComplianceEvent built with 3. Before init, it only records the request
     * so init can replay it.
     */
    public void requestHide() {
        if (this.active) {
            ComplianceEvent event = new ComplianceEvent(3);
            ServiceLocator.getAnalytics().track(event);
        } else {
            this.pendingHide = true;
        }
    }

    /**
     * When active, loads the grid data on the background executor and clears pendingReload.
     * Otherwise it sets pendingReload, which init's own reload call clears.
     */
    public void reload() {
        if (this.active) {
            this.pendingReload = false;
            ImageExecutor.background.execute(this.preparer::load);
        } else {
            this.pendingReload = true;
        }
    }

    /**
     * For a ready manager, builds the pager view and its NewsPromoController and adds the view
     * full size to the dialog window from showDialog. It then switches the session scene to
     * CrossPromo. Any exception along the way yields false, which each presenter turns into a
     * close plus a fallback for the sink.
     */
    public boolean inflatePagerView(final NewsManager scene, final NewsInteractionHandler containerListener) {
        boolean result = false;
        if (scene != null && scene.ready) {
            try {
                this.pagerView = this.activity.getLayoutInflater().inflate(R.layout.news_view_pager, null);

                this.pagerPresenter = new NewsPromoController(this.activity, this, this.pagerView, containerListener);

                final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );

                this.dialog.getWindow().addContentView(this.pagerView, params);
                ServiceLocator.getSession().setScene(Session.Scene.CrossPromo);
                result = true;
            } catch (Exception e) {
                // the pager could not be shown; false is returned
            }
        }
        return result;
    }

    /**
     * Reuses a dialog that is already showing. Otherwise it creates a full-screen, non-cancelable,
     * transparent dialog owned by the activity and shows it. Returns false only when building or
     * showing throws, after dismissing the partly built dialog.
     */
    public boolean showDialog() {
        try {
            if (dialog == null || !dialog.isShowing()) {
                (this.dialog = new Dialog(this.activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
                    // The dialog is not cancelable, so back presses inside it reach the news
                    // through handleBack.
                    @Override
                    public void onBackPressed() {
                        NewsPlugin.this.handleBack();
                    }

                    @Override
                    public void onWindowFocusChanged(boolean hasFocus) {
                        super.onWindowFocusChanged(hasFocus);
                        // Edge-to-edge window setup is applied again each time the dialog regains
                        // focus while it has an owner activity.
                        if (hasFocus && getOwnerActivity() != null) {
                            Window window = getWindow();
                            WindowHelper.setupWindowEdgeToEdge(window, window.getDecorView());
                        }
                    }
                }).setContentView(R.layout.soft_view_placeholder);

                this.dialog.setCancelable(false);
                this.dialog.setOwnerActivity(this.activity);
                this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface di, int keyCode, KeyEvent event) {
                        // Consumes only the first press of key code 84; repeats and every other
                        // key pass through.
                        return keyCode == 84 && event.getRepeatCount() == 0;
                    }
                });


                this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                this.dialog.show();
            }
            return true;
        } catch (Exception e) {
            if (dialog != null) {
                dialog.dismiss();
            }
            return false;
        }
    }
}
