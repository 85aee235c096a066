package com.quatevik.bilhetesconsultas;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.quatevik.bilhetesconsultas.models.Palpite;
import com.quatevik.bilhetesconsultas.models.PalpiteFooter;
import com.quatevik.bilhetesconsultas.models.PalpiteHeader;
import com.quatevik.bilhetesconsultas.models.PalpitePlayVideo;
import com.quatevik.bilhetesconsultas.stub.AppApiServer;
import com.quatevik.bilhetesconsultas.utils.Utils;

import net.renvenex.MatchActivity;
import net.renvenex.stub.SportsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PalpitesActivityTest {

    @Test
    public void aDayOfThreeTipsOpensTheFreeOneAndTheAdThatNeverComesUnlocksNoMore() throws Exception {
        String today = Utils.dateToStringYMD(new Date());
        // The match screen asks the sports API (okhttp3.NewApiHttpClient, newapi.url read once a run) for the tip's match by its live id.
        SportsServer sports = new SportsServer("{\"sports\": [{\"id\": \"soccer\", \"name\": \"Futebol\", \"countries\": [{\"name\": \"Brasil\", \"competitions\": [{\"id\": \"liga\", \"name\": \"Liga\","
                + " \"matches\": [{\"id\": \"901\", \"home\": {\"name\": \"Casa 1\"}, \"away\": {\"name\": \"Fora 1\"}, \"date\": \"" + today + "T15:00:00-03:00\", \"status\": 0}]}]}]}]}");
        System.setProperty("newapi.url", sports.baseUrl());
        AppApiServer server = AppApiStandIn.start(data -> {
            JsonArray tips = data.getAsJsonArray("tips");
            for (int i = 1; i <= 3; i++)
                tips.add(JsonParser.parseString("{\"live_id\": " + (900 + i) + ", \"date\": \"" + today + "T15:00:00-0300\", \"status\": 1,"
                        + " \"home\": {\"name\": \"Casa " + i + "\"}, \"away\": {\"name\": \"Fora " + i + "\"}, \"competition\": {\"name\": \"Liga\"},"
                        + " \"markets\": [{\"name\": \"Resultado\", \"odds\": [{\"name\": \"Casa\", \"price\": 1.5, \"status\": 0}]}]}"));
        });
        PalpitesActivity activity = Robolectric.buildActivity(PalpitesActivity.class).setup().get();
        ListView lv = activity.findViewById(R.id.lv);
        // Waits for both the list and the failure toast, so that the play item's state has settled
        // before it is checked.
        AppApiStandIn.await(() -> lv.getAdapter().getCount() > 0 && ShadowToast.getLatestToast() != null);

        // Of the day's three tips the server sends the one a new user may open; no ad, so the play item failed.
        assertEquals(4, lv.getAdapter().getCount());
        assertTrue(lv.getAdapter().getItem(0) instanceof PalpiteHeader);
        PalpitePlayVideo play = (PalpitePlayVideo) lv.getAdapter().getItem(1);
        assertEquals(2, play.getRemainTips());
        assertEquals(PalpitePlayVideo.State.FAILED, play.getState());
        assertEquals("Casa 1", ((Palpite) lv.getAdapter().getItem(2)).getHomeTeam());
        assertTrue(lv.getAdapter().getItem(3) instanceof PalpiteFooter);
        assertEquals("Não foi possível carregar o novo palpite, verifique a conexão e tente novamente!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new Utils(activity).getLastTipSeen(new Date()));
        // Builds every row view so that a binding error in the header, play, tip or footer row
        // fails the test.
        for (int i = 0; i < 4; i++)
            lv.getAdapter().getView(i, null, lv);

        // Tapping the failed play item tries the ad again, which again never comes: still one tip open.
        ShadowToast.reset();
        // The earlier toast was cleared, so the await below sees only the result of this retry.
        lv.performItemClick(null, 1, 1);
        AppApiStandIn.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(4, lv.getAdapter().getCount());
        // A count of 0 shows that the failed retry recorded no unlock for today.
        assertEquals(0, new Utils(activity).getTipsUnlockedQuantity(new Date()));

        // Tapping the open tip opens its match screen with the tip's teams.
        lv.performItemClick(null, 2, 2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MatchActivity.class.getName(), intent.getComponent().getClassName());
        MatchActivity match = Robolectric.buildActivity(MatchActivity.class, intent).setup().get();
        AppApiStandIn.await(() -> !match.getItems(MatchActivity.Tab.STATISTICS).isEmpty());
        assertEquals(1, match.getItems(MatchActivity.Tab.STATISTICS).size());
        assertEquals("Casa 1", ((TextView) match.findViewById(R.id.tvHomeTeam)).getText().toString());
        assertEquals("Fora 1", ((TextView) match.findViewById(R.id.tvAwayTeam)).getText().toString());
        server.stop();
        sports.stop();
    }
}
