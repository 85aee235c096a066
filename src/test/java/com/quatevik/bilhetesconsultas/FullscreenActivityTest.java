package com.quatevik.bilhetesconsultas;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.quatevik.bilhetesconsultas.models.Banner;
import com.quatevik.bilhetesconsultas.stub.AppApiServer;
import com.quatevik.bilhetesconsultas.utils.API;
import com.quatevik.bilhetesconsultas.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FullscreenActivityTest {

    @Test
    public void mainScreenShowsTheServersBannerFullScreenOnceLoaded() throws Exception {
        AppApiServer server = AppApiStandIn.start(data -> { });
        Application app = RuntimeEnvironment.getApplication();
        Utils utils = new Utils(app);
        // The setup screen has fetched the backend's banners before the main screen first opens.
        utils.storeAcceptedTerms();
        // The version check answers asynchronously. The await below blocks until a live banner for
        // "main" is stored, so that MainActivity finds it when it is built.
        new API(app).checkVersion(null, null, null, true);
        AppApiStandIn.await(() -> Banner.getLiveBanner("main", utils) != null);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The image arrives on Glide's threads; the main screen looks for it each second.
        AppApiStandIn.await(FullscreenActivity::isLoaded);
        // Advancing the paused main looper by one second fires the main screen's periodic check
        // once isLoaded is true. That check is what starts the banner screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull("the main screen showed no banner", started);
        assertEquals(FullscreenActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(FullscreenActivity.RESULT, started.requestCode);

        // The main screen's banner strip counts a showing of its own first.
        AppApiStandIn.await(() -> main.findViewById(R.id.adViewContainer).getTag() != null);
        // The baseline is taken after the strip's own showing has been counted, so the single
        // extra show awaited below belongs only to the full-screen banner.
        int shows = shows(server);
        FullscreenActivity banner = Robolectric.buildActivity(FullscreenActivity.class, started.intent).setup().get();
        assertNotNull(((ImageView) banner.findViewById(R.id.iv_theme)).getDrawable());
        // The server counts the showing.
        AppApiStandIn.await(() -> shows(server) == shows + 1);
        assertEquals(shows + 1, shows(server));

        assertEquals(View.VISIBLE, banner.findViewById(R.id.btn_close).getVisibility());
        banner.onCloseClick(null);
        assertTrue(banner.isFinishing());
        server.stop();
    }

    private static int shows(AppApiServer server) {
        try {
            JsonObject banner = server.data().getAsJsonArray("banners").get(0).getAsJsonObject();
            return banner.has("shows") ? banner.get("shows").getAsInt() : 0;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
