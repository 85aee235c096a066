package com.quatevik.bilhetesconsultas;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.quatevik.bilhetesconsultas.stub.AppApiServer;
import com.quatevik.bilhetesconsultas.utils.API;
import com.quatevik.bilhetesconsultas.utils.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void linksComeFromTheServerSettingsAndOpenInTheWebScreen() throws Exception {
        AppApiServer server = AppApiStandIn.start(data -> { });
        new API(RuntimeEnvironment.getApplication()).checkVersion(null, null, null, true);
        // Runs the main looper until the asynchronous answer has filled the settings cache, so the
        // server is stopped only once the settings are stored.
        AppApiStandIn.await(() -> !Settings.missingCache());
        server.stop();

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("@bilhetes", ((TextView) about.findViewById(R.id.tv_instagram)).getText().toString());
        assertEquals(View.GONE, about.findViewById(R.id.twitter).getVisibility());
        about.openInstagram(null);
        assertEquals("https://instagram.com/bilhetes", shadowOf(about).getNextStartedActivity().getDataString());

        about.showPrivacyPolicy(null);
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(server.url() + "/files/privacy_policy.html", page.getStringExtra("url"));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        assertEquals(page.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.activity_main_webview)).getLastLoadedUrl());
    }
}
