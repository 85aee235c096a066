/*
 * Simulates the store's install referrer broadcast. Once checkVersion has filled the settings
 * cache and the banca list holds banca 3, the server is stopped and a referrer naming that banca
 * is broadcast to the app's own package. The app must then start WelcomeActivity showing the
 * banca's name and the launcher icon as its logo.
 */
package com.quatevik.bilhetesconsultas;

import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatevik.bilhetesconsultas.stub.AppApiServer;
import com.quatevik.bilhetesconsultas.models.Banca;
import com.quatevik.bilhetesconsultas.utils.API;
import com.quatevik.bilhetesconsultas.utils.Settings;
import com.quatevik.bilhetesconsultas.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void installReferrerNamingASiteOpensWelcome() throws Exception {
        AppApiServer server = AppApiStandIn.start(data -> { });
        Application app = RuntimeEnvironment.getApplication();
        new API(app).checkVersion(null, null, null, true);
        Utils utils = new Utils(app);
        // The condition covers both the settings cache and banca 3, because the server is stopped
        // next and nothing later can fetch either.
        AppApiStandIn.await(() -> !Settings.missingCache() && Banca.getBancaOrNull(utils, 3) != null);
        server.stop();

        // The store hands the referrer URL-encoded; utm_content names site 3 of the server's list.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source%3Dsite%26utm_content%3D%257B%2522id%2522%253A3%257D"));
        // Robolectric delivers broadcasts through the main looper, so it must be idled before the
        // started activity can be read.
        ShadowLooper.idleMainLooper();

        Intent welcome = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
        assertEquals("Banca Três", ((TextView) activity.findViewById(R.id.tv_nome_banca)).getText().toString());
        // The banca has no logo: the launcher icon stands in.
        assertEquals(R.mipmap.ic_launcher, shadowOf(((ImageView) activity.findViewById(R.id.ivLogo)).getDrawable()).getCreatedFromResId());
    }
}
