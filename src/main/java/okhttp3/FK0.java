/*
 * Wires an ad web view to the click, overlay, event, video, asset and visibility collaborators
 * this binder was built with, and installs its touch, click and message handlers. bindAdView does
 * the wiring and registers the view with viewReporter and viewTracker. loadHtmlAndWait starts an
 * HTML load and hands back a task that it also gives to a wK0 listener. When the
 * r90.WEBVIEW_TIMING flag reads true, both methods write timestamps from zzv.zzC() into the
 * latency bundle the caller passes in.
 */
package okhttp3;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.internal.client.zzbe;
import com.google.android.gms.ads.internal.zzb;
import com.google.android.gms.ads.internal.zzv;

import java.util.Map;
import java.util.concurrent.Executor;

public final class FK0 {

    final private kz0 adInfo;
    final private bA0 adListener;
    final private oA0 adOverlay;
    final private AA0 adEvents;
    final private wC0 clickHandler;
    final private Executor executor;
    final private fE0 viewReporter;
    final private uu0 viewTracker;
    final private zzb clickListener;

    @Nullable
    final private Xk0 videoController;

    final private Y20 adMetrics;
    final private nC0 latencyMonitor;
    final private bS0 assetLoader;
    final private nb1 contentMapper;
    final private qM0 webViewClient;
    final private jE0 adConfig;
    final private Tt0 visibilityTracker;
    final private PK0 touchHandler;

    public FK0(kz0 adClickListener,
                        bA0 adListenerProvider,
                        oA0 adOverlay,
                        AA0 sessionConfig,
                        wC0 clickHandler,
                        Executor executor,
                        fE0 viewReporter,
                        uu0 viewTracker,
                        zzb clickListener,
                        @Nullable Xk0 videoController,
                        Y20 adMetricsProvider,
                        nC0 latencyMonitor,
                        bS0 assetLoader,
                        nb1 contentMapper,
                        qM0 webViewClientHolder,
                        jE0 adConfig,
                        Tt0 visibilityTracker,
                        PK0 touchHandler) {
        this.adInfo = adClickListener;
        this.adListener = adListenerProvider;
        this.adOverlay = adOverlay;
        this.adEvents = sessionConfig;
        this.clickHandler = clickHandler;
        this.executor = executor;
        this.viewReporter = viewReporter;
        this.viewTracker = viewTracker;
        this.clickListener = clickListener;
        this.videoController = videoController;
        this.adMetrics = adMetricsProvider;
        this.latencyMonitor = latencyMonitor;
        this.assetLoader = assetLoader;
        this.contentMapper = contentMapper;
        this.webViewClient = webViewClientHolder;
        this.adConfig = adConfig;
        this.visibilityTracker = visibilityTracker;
        this.touchHandler = touchHandler;
    }

    // Accessors for helper classes in this package.
    static bA0 getAdListener(FK0 binder) {
        return binder.adListener;
    }

    static nC0 getLatencyMonitor(FK0 binder) {
        return binder.latencyMonitor;
    }

    /**
     * The start time is written only when WEBVIEW_TIMING is on. The listener is set on zzN()
     * before loadHtmlData, so it is already in place when the load begins. The returned task is
     * the same Nm0 given to that wK0 listener.
     */
    public static final or loadHtmlAndWait(Ap0 webView, String data, String param,
            Bundle latencyBundle) {
        i90 booleanFlag = r90.WEBVIEW_TIMING;
        if ((boolean) zzbe.zzc().a(booleanFlag)) {
            latencyBundle.putLong(YL0.RENDERING_WEBVIEW_LOAD_HTML_START.key(),
                    zzv.zzC().a());
        }
        Nm0 task = new Nm0();
        webView.zzN().setListener(new wK0(latencyBundle, task));
        webView.loadHtmlData(data, param, null);
        return task;
    }

    /**
     * Always tracks the web view bound in bindAdView; the second view argument and the map from
     * the message are ignored.
     */
    final void onActiveViewUnit(Ap0 webView, Ap0 ignored, Map map) {
        viewTracker.trackActiveView(webView);
    }

    /**
     * The event is recorded only for ACTION_DOWN while flag U9 is on. clickListener is then always
     * notified, and a click is forwarded to a non-null view. The method always returns false.
     */
    final boolean onTouch(View view, MotionEvent event) {
        i90 booleanFlag = r90.U9;
        if (((boolean) zzbe.zzc().a(booleanFlag)) &&
                event != null &&
                event.getAction() == MotionEvent.ACTION_DOWN) {
            touchHandler.record(event);
        }
        clickListener.zza();
        if (view != null) {
            view.performClick();
        }
        return false;
    }

    public final void bindAdView(Ap0 webView, boolean z,
            ud0 params, Bundle latencyBundle) {
        i90 booleanFlag = r90.WEBVIEW_TIMING;
        if ((boolean) zzbe.zzc().a(booleanFlag)) {
            latencyBundle
                    .putLong(YL0.RENDERING_CONFIGURE_WEBVIEW_START.key(),
                            zzv.zzC().a());
        }

        // The callbacks are passed as lambdas, so adInfo, clickHandler and adListener are reached
        // only when the web view invokes them. The null arguments fill slots this binder leaves
        // unset.
        webView.zzN().loadAdContent(
                () -> adInfo.onAdClicked(),
                this.adOverlay,
                this.adEvents,
                (a, b) -> clickHandler.handle(a, b),
                () -> adListener.zzb(),
                z,
                params,
                clickListener,
                new EK0(this),
                videoController,
                assetLoader,
                contentMapper,
                webViewClient,
                null,
                adConfig,
                null,
                null,
                null,
                visibilityTracker);

        webView.setOnTouchListener(new AK0(this));

        webView.setOnClickListener(view -> clickListener.zza());

        // Metrics are attached only when LATENCY_ENABLED is on and the provider returns a non-null
        // P20.
        i90 booleanFlag2 = r90.LATENCY_ENABLED;
        if ((boolean) zzbe.zzc().a(booleanFlag2)) {
            P20 adMetrics = this.adMetrics.getMetrics();
            if (adMetrics != null) {
                adMetrics.zzo(webView.zzF());
            }
        }

        // The web view and a CK0 wrapper around it are both registered with viewReporter on the
        // same executor.
        viewReporter.register(webView, executor);
        viewReporter.register(new CK0(webView), executor);
        viewReporter.track(webView.zzF());

        // Messages on this path go to onActiveViewUnit, which tracks the bound webView rather than
        // the sender.
        webView.registerListener("/trackActiveViewUnit",
                (obj, map) -> onActiveViewUnit(webView, (Ap0) obj, map));
        viewTracker.attach(webView);
        // Reuses the WEBVIEW_TIMING flag, so the end stamp has the same condition as the start
        // stamp, though the flag is read again here.
        if ((boolean) zzbe.zzc().a(booleanFlag)) {
            latencyBundle
                    .putLong(YL0.RENDERING_CONFIGURE_WEBVIEW_END.key(),
                            zzv.zzC().a());
        }
    }
}
