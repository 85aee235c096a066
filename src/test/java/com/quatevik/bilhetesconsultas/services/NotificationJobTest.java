/*
 * Drives the ticket-result notifications end to end under Robolectric. A stored bet and game whose
 * match has feed ID 4242 are checked against a local scores server, whose URL replaces
 * GameUtils.SCORES_URL. The first test opens MainActivity and waits for the final-result
 * notification. It then dismisses everything, adds a score correction to the feed and runs
 * NotificationJob again, checking that the final result is not posted a second time. The second
 * test calls GameUtils.setMatchData directly on an inverted match. Notifications are looked up by
 * the match ID plus a small number, such as 4242 + 1.
 */
package com.quatevik.bilhetesconsultas.services;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quatevik.bilhetesconsultas.MainActivity;
import com.quatevik.bilhetesconsultas.models.Aposta;
import com.quatevik.bilhetesconsultas.models.Jogo;
import com.quatevik.bilhetesconsultas.models.Match;
import com.quatevik.bilhetesconsultas.stub.ScoresServer;
import com.quatevik.bilhetesconsultas.utils.BD;
import com.quatevik.bilhetesconsultas.utils.GameUtils;
import com.quatevik.bilhetesconsultas.utils.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationJobTest {

    @Test
    public void openingTheMainScreenStartsTheChecksAndAFinalResultIsNotifiedOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BD bd = BD.getInstance(app);
        Date now = new Date();
        // The bet is stored first and the game is then linked to it through insertBet; both carry
        // ticket code ABC123.
        Aposta aposta = bd.inserirAposta(new Aposta("ABC123", 1, "Cliente", "Cambista", 10f, now, 0, 1, 20f, "Aberto"), true);
        Jogo jogo = new Jogo(bd, "ABC123", "Flamengo", "Vasco", now, "Flamengo", 2f, "Aberto");
        // Match id 4242 ties the stored game to the feed entry with ID 4242 and to the
        // notification ids awaited below.
        jogo.setMatch(new Match(4242, 1, 2, now, "Flamengo", "Vasco", -1, -1, -1, -1, -1, -1, -1, -1, 0f, "", "", "", 0, false));
        bd.insertBet(aposta, jogo);

        ScoresServer server = new ScoresServer(JsonParser.parseString("{\"Games\": [{\"ID\": 4242, \"STID\": 3, \"Scrs\": [2, 1, 1, 0, 2, 1],"
                + " \"Comps\": [{\"ID\": 1, \"Name\": \"Flamengo\"}, {\"ID\": 2, \"Name\": \"Vasco\"}]}],"
                + " \"Notifications\": [{\"ID\": 101, \"Type\": 33, \"EntID\": 4242, \"Params\": []}]}").getAsJsonObject(), 0).point();
        GameUtils.SCORES_URL = server.url();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager manager = shadowOf(notifications);

        // Opening the main screen starts the checks.
        new Utils(app).storeAcceptedTerms();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The result can arrive after setup returns, so the test polls until a notification with
        // id 4243 exists.
        await(manager, 4242 + 1);
        Notification end = manager.getNotification(4242 + 1);
        assertNotNull(end);
        assertEquals("Apito Final!", end.extras.getString(Notification.EXTRA_TITLE));
        // The text takes the feed's first score pair, 2 and 1, in the ticket's home and away
        // order.
        assertEquals("Flamengo 2 x 1 Vasco", end.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The user dismisses it; the next check, which brings a score correction, must not post the final result again.
        notifications.cancelAll();
        server.add(JsonParser.parseString("{\"ID\": 102, \"Type\": 15, \"EntID\": 4242, \"Params\": [{\"Value\": \"2\"}, {\"Value\": \"1\"}]}").getAsJsonObject());
        Field minTime = GameUtils.class.getDeclaredField("min_time");
        minTime.setAccessible(true);
        // min_time is a private static field, so reflection sets it with a null target; it is
        // zeroed before the job is enqueued again.
        minTime.setLong(null, 0);
        NotificationJob.enqueueWork(app);
        await(manager, 4242 + 4);
        server.stop();

        assertNotNull(manager.getNotification(4242 + 4));
        assertNull(manager.getNotification(4242 + 1));
        // Exactly one notification remains: the correction under id 4246, while id 4243 stays
        // cancelled and is not posted again.
        assertEquals(1, manager.size());
    }

    /** A game stored inverted (the ticket's home team is the feed's second competitor) gets every score pair swapped. */
    @Test
    public void invertedGameGetsEveryScorePairSwapped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Match match = new Match(4243, 2, 1, new Date(), "Vasco", "Flamengo", -1, -1, -1, -1, -1, -1, -1, -1, 0f, "", "", "", 0, false);
        GameUtils.setMatchData(app, null, null, null, match,
                new JSONObject("{\"ID\": 4243, \"STID\": 3, \"Scrs\": [2, 1, 1, 0, 2, 1]}"),
                null, new HashMap<>(), new HashMap<>(), false, true);
        // The pairs 2,1 / 1,0 / 2,1 are swapped to 1,2 / 0,1 / 1,2, giving home goals 1,
        // first-time home goals 0, and regular time 1 to 2.
        assertEquals(1, match.getHomeGoals());
        assertEquals(0, match.getHomeGoalsFirstTime());
        assertEquals(1, match.getHomeGoalsRegularTime());
        assertEquals(2, match.getAwayGoalsRegularTime());
    }

    /**
     * Polls up to 500 times, idling the main looper and sleeping 10 ms each round, about five
     * seconds in all. On timeout it returns quietly, leaving the caller's next assertion to fail.
     */
    private static void await(ShadowNotificationManager manager, int id) throws InterruptedException {
        for (int i = 0; i < 500 && manager.getNotification(id) == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
