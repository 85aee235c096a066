package com.quatevik.bilhetesconsultas;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quatevik.bilhetesconsultas.models.Banner;
import com.quatevik.bilhetesconsultas.stub.AppApiServer;
import com.quatevik.bilhetesconsultas.utils.API;
import com.quatevik.bilhetesconsultas.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FullscreenActivityTest {

    @Test
    public void serverBannerShowsFullScreenAndCloses() throws Exception {
        AppApiServer server = AppApiStandIn.start(data -> { });
        Utils utils = new Utils(RuntimeEnvironment.getApplication());
        new API(RuntimeEnvironment.getApplication()).checkVersion(null, null, null, true);
        AppApiStandIn.await(() -> Banner.getLiveBanner("main", utils) != null);

        assertNotNull("no live banner from the server's data", Banner.getLiveBanner("main", utils));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FullscreenActivity.preload(host, Banner.getLiveBanner("main", utils));
        FullscreenActivity.show(host);
        Intent shown = shadowOf(host).getNextStartedActivityForResult().intent;
        FullscreenActivity banner = Robolectric.buildActivity(FullscreenActivity.class, shown).setup().get();
        // The server counts the showing.
        AppApiStandIn.await(() -> { try { return server.data().toString().contains("\"shows\":1"); } catch (Exception e) { return false; } });
        assertTrue(server.data().toString().contains("\"shows\":1"));

        assertEquals(View.VISIBLE, banner.findViewById(R.id.btn_close).getVisibility());
        banner.onCloseClick(null);
        assertTrue(banner.isFinishing());
        server.stop();
    }
}
