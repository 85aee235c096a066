/*
 * Base activity for the app's screens. On creation it runs a one-time setup that builds the
 * helpers, picks a theme and clears stored settings when the build version has changed. For a
 * ticket screen opened by an intent, the theme may come from a Banca, and it is then checked
 * against the bet site's allowed themes. The banner area first tries a server-defined custom
 * banner and falls back to an AdMob banner cached per activity class; interstitials are loaded and
 * shown separately. Per-class values live in the application object's data map, and permission and
 * QR results come back through the overridden callbacks.
 */
package com.quatevik.bilhetesconsultas;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.quatevik.bilhetesconsultas.bet_sites.BetSite;
import com.quatevik.bilhetesconsultas.bet_sites.BetVipSite;
import com.quatevik.bilhetesconsultas.managers.AdManager;
import com.quatevik.bilhetesconsultas.managers.BluetoothManager;
import com.quatevik.bilhetesconsultas.managers.CacheManager;
import com.quatevik.bilhetesconsultas.models.Banca;
import com.quatevik.bilhetesconsultas.models.Banner;
import com.quatevik.bilhetesconsultas.services.BootAwake;
import com.quatevik.bilhetesconsultas.utils.API;
import com.quatevik.bilhetesconsultas.utils.Callback;
import com.quatevik.bilhetesconsultas.utils.Dialog;
import com.quatevik.bilhetesconsultas.utils.Download;
import com.quatevik.bilhetesconsultas.utils.JSONAjaxCallback2;
import com.quatevik.bilhetesconsultas.utils.Settings;
import com.quatevik.bilhetesconsultas.utils.Utils;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.G1;
import okhttp3.Response;
import okhttp3.hH;
import okhttp3.k;
import okhttp3.t;

import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity {
    public static final int REQUEST_GPS_PERMISSION_CODE = 102;
    public static final int REQUEST_WRITE_PERMISSION_CODE = 101;
    private static final int REQUEST_PHONE_STATE_CODE = 103;
    private static final int VERSION_RESET_THEME = 203;
    private static final int VERSION_RESET_CONFIG = 57;
    /**
     * Static, so it is shared by every instance and outlives each activity. It maps each activity
     * subclass to the one AdView it uses, and showAd creates and loads that view only when the
     * class has no entry yet.
     */
    private static HashMap<Class<? extends BaseActivity>, View> ads = new HashMap<>();
    protected t aQuery;
    protected Dialog dialog;
    protected Toolbar mToolbar;
    protected LinearLayout adViewContainer;
    public BetSite betSite;
    public Download download;
    protected Utils utils;
    public MyApplication app;
    public FirebaseAnalytics firebase;
    /**
     * Set when the fallback banner path runs. While it is true, showAd only makes the container
     * visible. The custom banner's reload runner sets it back to false so that the next showAd
     * call chooses a banner again.
     */
    protected boolean ad_inited = false;
    /**
     * Receives the scanned text in onActivityResult. It is set from outside through setQrCallback.
     */
    private Callback.GenericCallback<String> qrCallback;
    private InterstitialAd interstitialAd;
    private String adInterstitialId;
    /**
     * Kept in step with onPause and onResume so callers can ask isPaused.
     */
    private boolean paused = false;
    /**
     * Guards init, because both onCreate overloads call it and the setup must run once per
     * instance.
     */
    private boolean initted = false;
    /**
     * Created when the activity is constructed. It runs the delayed custom-banner reload held in
     * runner.
     */
    private Handler handler = new Handler();
    private Runnable runner = null;
    protected final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    /**
     * Reads the theme's status_bar color. When none is configured, the window keeps the color from
     * the theme applied in init.
     */
    private void applyStyles() {
        Integer statusBar = Settings.getTheme().getColor("status_bar");
        if (statusBar == null) {
            return;
        }
        getWindow().setStatusBarColor(statusBar);
    }

    /**
     * Order matters here. utils must exist before the email, theme and Banca lookups, and betSite
     * must exist before the theme check. setTheme runs inside onCreate right after super.onCreate,
     * so a subclass that calls super.onCreate before setting its layout gets the chosen theme. app
     * is reassigned on every call, but the rest runs only once.
     */
    private void init() {
        app = (MyApplication) getApplicationContext();
        if (!initted) {
            CacheManager.init(this);
            utils = new Utils(this);
            firebase = FirebaseAnalytics.getInstance(this);
            String email = utils.getEmail();
            // The analytics user id is cut to at most 36 characters. For example, a 50-character
            // email gives its first 36, while a 20-character one is kept whole.
            firebase.setUserId(email.substring(0, Math.min(email.length(), 36)));
            int theme = utils.getUserTheme();
            // Only a BilheteActivity outside bet mode may let a Banca override the user's theme.
            if(!Settings.isBetMode() && this instanceof BilheteActivity) {
                Banca banca = null;
                Intent intent = getIntent();
                // The id comes from the banca_id extra, or 0 when that extra is absent.
                int banca_id = intent.hasExtra("banca_id") ? intent.getIntExtra("banca_id", 0) : 0;
                if(intent.getAction() != null) {
                    if(intent.getAction().contentEquals("android.intent.action.VIEW")) {
                        try {
                            // For a VIEW link, a banca query parameter replaces the extra's id. A
                            // missing or non-numeric value makes parseInt throw; the error is
                            // logged and the earlier id is kept.
                            banca_id = Integer.parseInt(intent.getData().getQueryParameter("banca"));
                        } catch (Exception e) {
                            Log.e("MainApp", "Falha ao pegar banca_id: ", e);
                        }
                        // A url query parameter is looked up by host first. Only if that finds
                        // nothing is the link's own host tried, and never when it contains
                        // mainapp.example.
                        if(intent.getData().getQueryParameter("url") != null) {
                            banca = Banca.getBancaByHost(utils, intent.getData().getQueryParameter("url"));
                        }
                        if(banca == null && intent.getData().getHost() != null && !intent.getData().getHost().contains("mainapp.example")) {
                            banca = Banca.getBancaByHost(utils, intent.getData().getHost());
                        }
                    }
                }
                // A positive id takes precedence over the host lookups: it replaces banca even
                // when a host matched, and it may leave banca null if the id is unknown.
                if (banca_id > 0){
                    banca = Banca.getBancaById(utils, banca_id);
                }
                if(banca != null){
                    String theme_name = banca.getTheme();
                    if(theme_name != null && theme_name.isEmpty() == false){
                        // The theme name is resolved as a style resource in this package. Lookup
                        // returns 0 when no such style exists, so the theme stays unchanged.
                        int theme_id = getResources().getIdentifier(theme_name, "style", getPackageName());
                        if(theme_id > 0){
                            theme = theme_id;
                        }
                    }
                }
            }
            aQuery = new t(this);
            betSite = BetSite.getBetSite(this, Settings.defaultBetSite(utils));
            // When the logged-in user stores a banca_id, that Banca is attached to the bet site.
            if(betSite.isUserLogged() && betSite.getBetSiteUser().has("banca_id")){
                betSite.setBanca(Banca.getBancaById(utils, betSite.getBetSiteUser().getOthers().getInt("banca_id", 0)));
            }
            // On the first run the stored value defaults to 0, so onVersionCodeChanged(0) clears
            // every reset group. The current version is then stored, so this runs only once per
            // version change.
            int last_open_code = utils.getData("last_open_build_version", 0);
            if(last_open_code != utils.getApiVersion()){
                onVersionCodeChanged(last_open_code);
                utils.setData("last_open_build_version", utils.getApiVersion());
            }
            initted = true;
            // The chosen theme is kept only if it is in the bet site's theme list; otherwise the
            // site's default is used. For example, a theme not in the list is replaced by
            // getDefaultTheme().
            int theme_fix = 0;
            if(betSite != null) {
                for (int theme_id : betSite.getThemes()) {
                    if (theme_id == theme) {
                        theme_fix = theme;
                        break;
                    }
                }
            }
            if(theme_fix == 0 && betSite != null){
                theme_fix = betSite.getDefaultTheme();
            }
            // The theme is applied only when the id is positive and present in the resources. A
            // failing setTheme is logged, and the activity keeps its manifest theme.
            if(theme_fix > 0 && utils.isResourceIdInResources(theme_fix)) {
                try {
                    setTheme(theme_fix);
                }catch (Exception e){
                    Log.e("MainApp", "Theme not applied");
                }
            }
            applyStyles();
            dialog = new Dialog(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        init();
    }

    /**
     * True only when external-storage write permission is currently granted for the given context.
     */
    public static boolean isWriteAllowed(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * These static accessors give the anonymous callbacks below access to private state.
     */
    static String getAdInterstitialId(BaseActivity baseActivity) {
        return baseActivity.adInterstitialId;
    }

    static Handler getHandler(BaseActivity baseActivity) {
        return baseActivity.handler;
    }

    static Runnable getRunner(BaseActivity baseActivity) {
        return baseActivity.runner;
    }

    static void setInterstitialAd(BaseActivity baseActivity, InterstitialAd interstitialAd) {
        baseActivity.interstitialAd = interstitialAd;
    }

    static void setRunner(BaseActivity baseActivity, Runnable runnable) {
        baseActivity.runner = runnable;
    }

    static HashMap getAds() {
        return ads;
    }

    /**
     * Toolbar height is the status bar height plus 56dp. Together with the top padding set in
     * setCupToolbar, this keeps the toolbar's content below the status bar.
     */
    private void setAppBarHeight(Toolbar toolbar) {
        android.view.ViewGroup.LayoutParams layout = new AppBarLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, utils.getStatusBarHeight() + utils.dpToPx(56));
        toolbar.setLayoutParams(layout);
    }

    /**
     * Chooses between the server's live banner for screen and voidCallback, which shows the AdMob
     * fallback. The fallback runs when there is no live banner, no container, a request error or
     * any exception. When the container's tag already holds a banner with the same id, nothing
     * happens and the fallback is not called, so the current banner stays.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showCustomAd(String screen, String adId, boolean force, final Callback.VoidCallback voidCallback) {
        try {
            final Banner liveBanner = Banner.getLiveBanner(screen, utils);
            if (liveBanner == null) {
                voidCallback.execute();
            } else if (adViewContainer == null) {
                voidCallback.execute();
            } else if (adViewContainer.getTag() == null || ((Banner)adViewContainer.getTag()).getId() != liveBanner.getId()){
                // The banner is built only in onSuccess of the showBanner request for this banner
                // id.
                G1.a(API.URL_API_NEW + "setup/showBanner/" + liveBanner.getId()).t().t(new JSONAjaxCallback2(){
                    @Override public void onSuccess(Response response, JSONObject jSONObject) {
                        View view = null;
                        // An image URL wins over a frame URL. With neither, view stays null, the
                        // container is left as it was and the fallback is not called.
                        if (liveBanner.getImageUrl() != null && !liveBanner.getImageUrl().isEmpty()) {
                            ImageView imageView = new ImageView(BaseActivity.this);
                            // A width of -1 is MATCH_PARENT. The height comes from the banner
                            // itself.
                            imageView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-1, liveBanner.getHeight(BaseActivity.this)));
                            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            // Glide's disk cache is turned off, so the image is fetched again on
                            // every display.
                            Glide.with(BaseActivity.this).load(liveBanner.getImageUrl()).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
                            view = imageView;
                        } else if (liveBanner.getFrameUrl() != null && !liveBanner.getFrameUrl().isEmpty()) {
                            WebView webView = new WebView(BaseActivity.this);
                            webView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-1, liveBanner.getHeight(BaseActivity.this)));
                            WebSettings settings = webView.getSettings();
                            // JavaScript is off while DOM storage stays on. Wide viewport together
                            // with overview mode scales the page to the banner's width.
                            settings.setJavaScriptEnabled(false);
                            settings.setDomStorageEnabled(true);
                            settings.setLoadWithOverviewMode(true);
                            settings.setUseWideViewPort(true);
                            view = webView;
                            // Touches on the banner frame are forwarded to the container so its click listener fires
                            ((WebView) view).setOnTouchListener(new View.OnTouchListener() {
                                @Override public boolean onTouch(View view, MotionEvent motionEvent) {
                                    adViewContainer.onTouchEvent(motionEvent);
                                    return true;
                                }
                            });
                            ((WebView) view).loadUrl(liveBanner.getFrameUrl());
                        }
                        if (view != null) {
                            // A click opens the banner's target URL and reports the click to the
                            // clickBanner endpoint. Both handlers of that report are empty, so its
                            // result has no effect.
                            adViewContainer.setOnClickListener(new View.OnClickListener() {
                                @Override public void onClick(View view) {
                                    utils.openBrowser(liveBanner.getUrl());
                                    G1.a(API.URL_API_NEW + "setup/clickBanner/" + liveBanner.getId()).t().v(new hH() {
                                        @Override
                                        public void onError(k error) {

                                        }

                                        @Override
                                        public void onResponse(String s) {

                                        }
                                    });
                                }
                            });
                            // Earlier children, such as an AdView, are removed first. The tag
                            // records the banner so the same id is not rebuilt on a later call.
                            adViewContainer.removeAllViews();
                            adViewContainer.addView(view);
                            adViewContainer.setVisibility(View.VISIBLE);
                            adViewContainer.setTag(liveBanner);
                            // Exhibition times are compared in seconds. With last = 1000, duration
                            // = 60 and now = 1100, 1060 < 1100, so the time is recorded. With now
                            // = 1050 it is not, because the previous showing is still within its
                            // duration.
                            if ((liveBanner.getLastExibition(utils) + liveBanner.getDuration()) < (new Date().getTime() / 1000)) {
                                liveBanner.setLastExibition(utils);
                            }
                            // A positive duration cancels any pending reload and schedules a new
                            // one. That reload resets ad_inited and calls showAd again, which may
                            // pick another banner or the fallback. The long cast comes before
                            // multiplying by 1000, so large durations cannot overflow int; a
                            // duration of 30 gives 30000 ms.
                            if (liveBanner.getDuration() > 0) {
                                getHandler(BaseActivity.this).removeCallbacks(getRunner(BaseActivity.this));
                                BaseActivity.setRunner(BaseActivity.this, new Runnable() {
                                    @Override public void run() {
                                        utils.debugToast("Reload ad");
                                        ad_inited = false;
                                        showAd(screen, adId, force);
                                    }
                                });
                                getHandler(BaseActivity.this).postDelayed(getRunner(BaseActivity.this), ((long) liveBanner.getDuration()) * 1000);
                            }
                        }
                    }

                    // A failed request falls back to the AdMob path before the base handler runs.
                    @Override public void onAnyError(String error) {
                        voidCallback.execute();
                        super.onAnyError(error);
                    }
                });
            }
        } catch (Exception e) {
            utils.debugToast("Falha ao carregar custom ad: " + e.getMessage());
            Log.e("CustomAds", "Erro ao carregar custom ad: ", e);
            voidCallback.execute();
        }
    }

    /**
     * Uses the runtime class as the key, so all instances of one subclass share the values.
     */
    public <T> T getData(String key) {
        return getData(getClass(), key);
    }

    /**
     * Finds the container lazily. A layout without adViewContainer makes this a no-op.
     */
    protected void hideAd() {
        if (adViewContainer == null) {
            adViewContainer = (LinearLayout) findViewById(R.id.adViewContainer);
        }
        if(adViewContainer == null){
            return;
        }
        adViewContainer.setVisibility(View.GONE);
    }

    /**
     * Runs only when Settings.isCasaDasApostas() is true and the application has not yet
     * initialized ads. Test device ids are set before initialize. The application flag is set
     * right after the initialize call as well as on completion, so a second call made before
     * completion does not initialize again.
     */
    public void initAds() {
        MyApplication myApplication = (MyApplication) getApplicationContext();
        if (Settings.isCasaDasApostas() && !myApplication.ad_initialized) {
            MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList(AdManager.getTestDevices())).build());
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override public void onInitializationComplete(InitializationStatus initializationStatus) {
                    myApplication.ad_initialized = true;
                }
            });
            myApplication.ad_initialized = true;
        }
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Outside bet and exclusive mode the id is stored, even when it is null, so the reload after
     * an interstitial is shown reuses it. A load happens only for a non-null id with the show_ad
     * setting on, which defaults to true. Success stores the ad; failure clears it, so
     * showAdInterstitialAndReload then just runs its callback.
     */
    protected void loadAdInterstitial(String ad_id) {
        if(!Settings.isBetMode() && !Settings.isExclusiveMode()) {
            this.adInterstitialId = ad_id;
            if (ad_id != null) {
                if (Settings.getBoolean("ads", "show_ad", true)) {
                    InterstitialAd.load(this, ad_id, AdManager.getNewAdRequest(), new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            Log.i("Ads", "Interstitial Ad Failed: " + loadAdError.toString());
                            BaseActivity.setInterstitialAd(BaseActivity.this, null);
                        }

                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            super.onAdLoaded(interstitialAd);
                            setInterstitialAd(BaseActivity.this, interstitialAd);
                            Log.i("Ads", "Interstitial Ad Loaded");
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request Utils.QR_REQUEST is the QR scan. Any other result code for it is reported as a
        // failed scan; a successful scan with no callback set is dropped.
        if (requestCode == Utils.QR_REQUEST && resultCode == RESULT_OK) {
            String result = data.getStringExtra("EXTRA_QR_RESULT");
            if(qrCallback != null){
                qrCallback.execute(result);
                return;
            }
        } else if(requestCode == Utils.QR_REQUEST){
            utils.toast(getString(R.string.dialog_qr_code_failed));
        }
    }

    /**
     * Removes this class's entry from the shared data map. Because the map is keyed by class,
     * values written by other live instances of the same class are dropped too. A pending banner
     * reload is cancelled so it does not call showAd after destruction.
     */
    @Override
    protected void onDestroy() {
        if(app != null) {
            app.data.remove(getClass());
        }
        if(runner != null){
            handler.removeCallbacks(runner);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home/up button acts as back, and the item is still passed to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // The Bluetooth manager lives on the application object, so whichever activity is in front
        // forwards pause and resume to it.
        paused = true;
        if (app.bluetoothManager != null) {
            app.bluetoothManager.onActivityPause();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions, grantResults);
        // Only the write-permission code with a pending download is handled. A grant runs the
        // download. A denial, or an empty result from a cancelled request, opens the URL instead.
        if (requestCode == REQUEST_WRITE_PERMISSION_CODE && download != null) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                download.execute();
            } else {
                download.openUrl();
            }
        }
    }

    @Override
    protected void onResume() {
        paused = false;
        if (app.bluetoothManager != null) {
            app.bluetoothManager.onActivityResume();
        }
        super.onResume();
    }

    /**
     * A hook for subclasses. It runs on the fallback path before the AdView is appended, and by
     * default only shows the container.
     */
    protected void onShowAd() {
        adViewContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Each reset group uses its own threshold. Upgrading from 100 clears only user_theme, from 0
     * (first run) clears both groups, and from 250 clears neither. The review delay is reset on
     * every version change, downgrades included.
     */
    protected void onVersionCodeChanged(int lastVersionCode) {
        if (lastVersionCode < VERSION_RESET_CONFIG) {
            utils.deleteData("server_settings");
            utils.deleteData("user_settings");
            utils.deleteData("settings_timestamp");
            utils.deleteData("user_settings_timestamp");
        }
        if (lastVersionCode < VERSION_RESET_THEME) {
            utils.deleteData("user_theme");
        }
        utils.resetReviewDelay();
    }

    /**
     * Creates the per-class map on first use. A repeated key overwrites the earlier value.
     */
    public void putData(Class<? extends BaseActivity> cls, String key, Object value) {
        if (!app.data.containsKey(cls)) {
            app.data.put(cls, new HashMap());
        }
        ((HashMap) app.data.get(cls)).put(key, value);
    }

    public void requestGpsPermission() {
        // The rationale result is not used, so the request with code 102 is always issued.
        ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACCESS_FINE_LOCATION");
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, REQUEST_GPS_PERMISSION_CODE);
    }

    public void requestPhoneStatePermission(boolean showExplanation) {
        // A request is made only when the platform says no rationale is needed. When it says a
        // rationale should be shown, nothing is requested. With showExplanation, the request waits
        // until the user taps Continuar in the dialog.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_PHONE_STATE")) {
            if (showExplanation) {
                dialog.showAlertDialog(null, "Para o correto funcionando do app e personalização da sua experiência, necessitamos que aceite a permissão de status do telefone a seguir.", "Continuar", new Callback.VoidCallback() {
                    @Override public void execute() {
                        ActivityCompat.requestPermissions(BaseActivity.this, new String[]{"android.permission.READ_PHONE_STATE"}, REQUEST_PHONE_STATE_CODE);
                    }
                });
            } else {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_PHONE_STATE"}, REQUEST_PHONE_STATE_CODE);
            }
        }
    }

    public void requestStoragePermission() {
        // Code 0 maps to REQUEST_WRITE_PERMISSION_CODE in the overload below.
        requestStoragePermission(0);
    }

    /**
     * Acts only in bet mode. A BetVipSite without GPS permission requests it and returns; any
     * other site starts the location clock even without the permission.
     */
    public void sendGps() {
        if(Settings.isBetMode()) {
            if (!utils.isGpsAllowed() && betSite instanceof BetVipSite) {
                requestGpsPermission();
                return;
            }
            BootAwake.startLocClock(this);
        }
    }

    public void setBluetoothManager(BluetoothManager bluetoothManager) {
        app.bluetoothManager = bluetoothManager;
    }

    /**
     * Expects mToolbar to be set already, as setUpToolbar does before calling this. A null
     * drawable falls back to the default cup action bar image.
     */
    public void setCupToolbar(Drawable drawable) {
        mToolbar.setPadding(0, utils.getStatusBarHeight(), 0, 0);
        setAppBarHeight(mToolbar);
        ImageView imageView = (ImageView) findViewById(R.id.toolbar_background);
        if (drawable == null) {
            drawable = utils.getCupActionBar(false);
        }
        imageView.setImageDrawable(drawable);
        imageView.setVisibility(View.VISIBLE);
    }

    public void setQrCallback(Callback.GenericCallback<String> qrCallback){
        this.qrCallback = qrCallback;
    }

    public void setSubtitle(CharSequence charSequence) {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setSubtitle(charSequence);
        }
    }

    /**
     * Without a support action bar, the title goes to the window through the superclass.
     */
    @Override
    public void setTitle(CharSequence charSequence) {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(charSequence);
        } else {
            super.setTitle(charSequence);
        }
    }

    /**
     * Marks the navigation bar translucent and lets the window draw system bar backgrounds, so the
     * transparent status bar color takes effect.
     */
    public void setTransparentStatusBar() {
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    protected void setUpToolbar() {
        setUpToolbar(false);
    }

    protected void showAd(String screen, String adId) {
        showAd(screen, adId, false);
    }

    /**
     * Without a loaded interstitial the callback runs at once. With one, it runs after the ad is
     * dismissed or fails to show; a failure to show also clears the ad and reloads it. A
     * fresh ad is loaded in either case.
     */
    protected void showAdInterstitialAndReload(Callback.VoidCallback callback) {
        final InterstitialAd interstitialAd = this.interstitialAd;
        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                public void onAdClicked() {
                    super.onAdClicked();
                }

                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    Log.w("MainApp", "onAdDismissedFullScreenContent");
                    BaseActivity.setInterstitialAd(BaseActivity.this, null);
                    callback.execute();
                    loadAdInterstitial(BaseActivity.getAdInterstitialId(BaseActivity.this));
                }

                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    BaseActivity.setInterstitialAd(BaseActivity.this, null);
                    callback.execute();
                    loadAdInterstitial(BaseActivity.getAdInterstitialId(BaseActivity.this));
                }

                public void onAdImpression() {
                    Log.w("MainApp", "onAdImpression");
                    super.onAdImpression();
                }

                public void onAdShowedFullScreenContent() {
                    Log.w("MainApp", "onAdShowedFullScreenContent");
                    super.onAdShowedFullScreenContent();
                }
            });
            this.interstitialAd.show(this);
            return;
        }
        callback.execute();
    }

    /**
     * Returns null when the map, the class entry or the key is missing. The cast to T is
     * unchecked, so a wrong type fails where the caller uses the value.
     */
    public <T> T getData(Class<? extends BaseActivity> cls, String key) {
        HashMap hashMap = app.data;
        return hashMap != null && hashMap.containsKey(cls) && ((HashMap) app.data.get(cls)).containsKey(key) ? (T) ((HashMap) app.data.get(cls)).get(key) : null;
    }

    /**
     * A non-positive code becomes 101 so that onRequestPermissionsResult resumes the download.
     * Other positive codes are not handled there.
     */
    public void requestStoragePermission(int requestCode) {
        if (requestCode <= 0) {
            requestCode = REQUEST_WRITE_PERMISSION_CODE;
        }
        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }

    /**
     * Does nothing when the layout has no R.id.toolbar. In the cup theme, the background is set on
     * the first child of the content view. Whenever the theme defines an input color, the layout
     * must contain edtNameToolbar.
     */
    protected void setUpToolbar(boolean showHomeAsUp) {
        mToolbar = findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            if (showHomeAsUp) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            if (utils.isCupTheme()) {
                setCupToolbar((Drawable) null);
                ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0).setBackgroundDrawable(utils.getCupBackground(false));
            }
            Integer color = Settings.getTheme().getColor("primary_text");
            if (color != null) {
                mToolbar.setTitleTextColor(color);
            }
            color = Settings.getTheme().getColor("primary_text_weak");
            if (color != null) {
                mToolbar.setSubtitleTextColor(color);
            }
            color = Settings.getTheme().getColor("input");
            if (color != null) {
                findViewById(R.id.edtNameToolbar).setBackgroundResource(R.drawable.edittext);
                Utils.setDrawableBackground(getResources().getDrawable(R.drawable.edittext), color);
            }
        }
    }

    /**
     * Runs only with a found container and a non-empty adId, and in bet mode only when the bet
     * site allows ads. Once ad_inited is set, it only shows the container. force skips the show_ad
     * setting.
     */
    protected void showAd(final String screen, final String adId, final boolean force) {
        if (adViewContainer == null) {
            adViewContainer = (LinearLayout) findViewById(R.id.adViewContainer);
        }
        if (adViewContainer != null && !TextUtils.isEmpty(adId) && (!Settings.isBetMode() || betSite.showAd())) {
            if (this.ad_inited) {
                adViewContainer.setVisibility(View.VISIBLE);
                return;
            }
            try {
                if (force || Settings.getBoolean("ads", "show_ad", true)) {
                    // The fallback clears the custom banner's tag and click listener so they do
                    // not apply to the AdView. It creates the class's AdView only once, then
                    // passes that cached view to Utils.appendAdViewParent together with this
                    // container.
                    showCustomAd(screen, adId, force, new Callback.VoidCallback() {
                        @Override public void execute() {
                            Settings.getString("ads", "ad_origin", "admob");
                            adViewContainer.setTag(null);
                            adViewContainer.setOnClickListener(null);
                            ad_inited = true;
                            if (!ads.containsKey(BaseActivity.this.getClass())) {
                                AdView adView = new AdView(BaseActivity.this);
                                adView.setAdSize(AdSize.BANNER);
                                adView.setAdUnitId(adId);
                                adView.loadAd(AdManager.getNewAdRequest());
                                ads.put(BaseActivity.this.getClass(), adView);
                            }
                            onShowAd();
                            Utils.appendAdViewParent(adViewContainer, ads.get(BaseActivity.this.getClass()));
                        }
                    });
                }
            } catch (Exception e) {
                Log.e("MainApp", "Falha ao carregar ad", e);
            }
        }
    }
}
