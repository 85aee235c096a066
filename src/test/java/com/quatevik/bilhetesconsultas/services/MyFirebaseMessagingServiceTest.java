package com.quatevik.bilhetesconsultas.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.quatevik.bilhetesconsultas.stub.AppApiServer;
import com.quatevik.bilhetesconsultas.utils.API;
import com.quatevik.bilhetesconsultas.utils.Utils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Test
    public void dataMessageWithImagePostsItsNotification() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8x8 PNG built in memory gives the service a real image to download and decode.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system pick a free port, which is read back to build the image link.
        HttpServer images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        images.createContext("/promo.png", ex -> {
            ex.getResponseHeaders().set("Content-Type", "image/png");
            // The declared length matches the exact byte count written below, so the client reads
            // the whole image.
            ex.sendResponseHeaders(200, png.size());
            try (OutputStream out = ex.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        images.start();
        Map<String, String> data = new HashMap<>();
        data.put("title", "Bilhete 123");
        data.put("body", "Seu bilhete foi premiado");
        data.put("notification_id", "7");
        data.put("image", "http://127.0.0.1:" + images.getAddress().getPort() + "/promo.png");

        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage(data, null));
        ShadowNotificationManager manager = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));
        // With notification_id "7", the test expects the notification under id 10007; the loop
        // waits up to 500 rounds of about 10 ms, idling the main looper so work posted to it can
        // run.
        for (int i = 0; i < 500 && manager.getNotification(10007) == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        images.stop(0);

        Notification n = manager.getNotification(10007);
        assertNotNull(n);
        // Exactly one notification is expected, so nothing else must be posted for this message.
        assertEquals(1, manager.size());
        assertEquals("Bilhete 123", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Seu bilhete foi premiado", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(n.extras.get(Notification.EXTRA_PICTURE));
    }

    @Test
    public void newTokenIsRegisteredWithTheAppsApiOnceTermsAreAccepted() throws Exception {
        AppApiServer server = new AppApiServer(AppApiServer.copyOf(new File("src/test/resources/app-api")), 0);
        API.URL_API_NEW = server.url() + "/api/new/";
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The terms are accepted before onNewToken, the condition this test's name ties the
        // registration to.
        new Utils(service).storeAcceptedTerms();

        service.onNewToken("token-123");
        for (int i = 0; i < 500 && !server.data().has("tokens"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        server.stop();

        assertTrue(server.data().has("tokens"));
        assertEquals("token-123", server.data().getAsJsonArray("tokens").get(0).getAsJsonObject().get("firebase_token").getAsString());
    }
}
