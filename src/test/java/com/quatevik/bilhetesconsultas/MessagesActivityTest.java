package com.quatevik.bilhetesconsultas;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.quatevik.bilhetesconsultas.models.Message;
import com.quatevik.bilhetesconsultas.stub.AppApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessagesActivityTest {

    @Test
    public void listsTheMessagesThatHaveComeNewestFirstAndCountsThemSeen() throws Exception {
        AppApiServer server = AppApiStandIn.start(data -> {
            // The empty name should hide tvName, and the empty link should make a click do
            // nothing.
            data.getAsJsonArray("messages").add(JsonParser.parseString("{\"name\": \"\", \"date\": \"2026-02-01T08:30:00-03:00\", \"body\": \"Novidade\", \"link\": \"\"}"));
            // Dated 2099, so it has not come yet: with items 0 and 1 accounted for below, a count
            // of 2 leaves it out.
            data.getAsJsonArray("messages").add(JsonParser.parseString("{\"name\": \"Futuro\", \"date\": \"2099-01-01T00:00:00-03:00\", \"body\": \"Ainda não\"}"));
        });
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        ListView lv = activity.findViewById(R.id.lvMessages);
        // The answer arrives on another thread; await gives up after 500 rounds of 10 ms.
        AppApiStandIn.await(() -> lv.getAdapter().getCount() > 0);
        server.stop();

        assertEquals(2, lv.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.no_messages_warning).getVisibility());
        View newest = lv.getAdapter().getView(0, null, lv);
        assertEquals(View.GONE, newest.findViewById(R.id.tvName).getVisibility());
        assertEquals("Novidade", ((TextView) newest.findViewById(R.id.tvMessage)).getText().toString());
        // The stored count matches the listed messages, not every message in the data.
        assertEquals(2, activity.getSharedPreferences("CasaDasApostas", Context.MODE_PRIVATE).getInt("last_seen_message_count", 0));

        // A message without a link does nothing; an internal link opens in the app's web screen.
        lv.performItemClick(null, 0, 0);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // Item 1 comes from the example data, not from the messages added above.
        lv.performItemClick(null, 1, 1);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.url() + "/files/privacy_policy.html", page.getStringExtra("url"));
        assertEquals(((Message) lv.getAdapter().getItem(1)).getName(), "Equipe");
    }
}
