package com.quatevik.bilhetesconsultas;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quatevik.bilhetesconsultas.bet_sites.BetSite;
import com.quatevik.bilhetesconsultas.models.Aposta;
import com.quatevik.bilhetesconsultas.stub.AppApiServer;
import com.quatevik.bilhetesconsultas.stub.sites.BetSitesServer;
import com.quatevik.bilhetesconsultas.utils.BD;
import com.quatevik.bilhetesconsultas.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher: a first start goes to the terms screen; after the terms, the saved tickets are
 * listed, and Atualizar looks the open ones up on the banca's site (the sites' stand-in, on a copy
 * of src/test/resources/bet-sites/tickets.json).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private AppApiServer server;

    @Before
    public void startStandIn() throws Exception {
        server = AppApiStandIn.start(data -> { });
    }

    @After
    public void stopStandIn() {
        server.stop();
    }

    /**
     * Resolves the single activity declared for MAIN and LAUNCHER in the app's package, failing
     * unless exactly one is found. It returns an Intent aimed at that activity, so the tests start
     * with the Intent a launcher would send.
     */
    private static Intent launcher() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(1, found.size());
        return launch.setClassName(context, found.get(0).activityInfo.name);
    }

    @Test
    public void firstStartOpensSetup() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher()).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetupActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** The row's status of a ticket code in the list, or null. */
    private static String status(ListView list, String code) {
        // Scans every position and skips items that are not Aposta. For each ticket it builds a
        // fresh row view to read the status text the user would see.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof Aposta && ((Aposta) list.getAdapter().getItem(i)).getBilhete().equals(code)) {
                return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.status)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void acceptedTermsListSavedTickets() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Utils utils = new Utils(context);
        utils.storeAcceptedTerms();
        File tickets = File.createTempFile("tickets", ".json");
        String data = new String(Files.readAllBytes(new File("src/test/resources/bet-sites/tickets.json").toPath()), StandardCharsets.UTF_8);
        Files.write(tickets.toPath(), data.getBytes(StandardCharsets.UTF_8));
        BetSitesServer sites = new BetSitesServer(tickets);
        utils.setData("bet_site_endpoint", sites.url());
        utils.setBetSiteSelected(BetSite.BetSiteEnum.SYS_BET);
        BD bd = BD.getInstance(context);
        bd.inserirAposta(new Aposta("ABC-123", 1, "João", "", 10f, new Date(), 2, 2, 50f, "Ganhou"));
        bd.inserirAposta(new Aposta("XYZ-789", 1, "Maria", "", 5f, new Date(), 0, 3, 40f, "Perdeu"));
        // Saved just now, open: its second game has no score yet.
        bd.inserirAposta(new Aposta("ABC-1234-567", 77, "Carlos", "", 10f, new Date(), 1, 2, 30f, "Aberto"));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher()).setup().get();

        ListView list = activity.findViewById(R.id.listView);
        ListAdapter adapter = list.getAdapter();
        List<String> shown = new ArrayList<>();
        // Counts only Aposta rows and reads each row's ticket code from a freshly built view. A
        // count of 3 means all three saved tickets are shown.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Aposta) {
                View row = adapter.getView(i, null, list);
                shown.add(((TextView) row.findViewById(R.id.bilhete)).getText().toString());
            }
        }
        assertEquals(3, shown.size());
        assertTrue(shown.contains("ABC-123"));
        assertTrue(shown.contains("XYZ-789"));
        assertEquals(View.GONE, activity.findViewById(R.id.tvEmpty).getVisibility());

        // The open ticket's second game ends as picked; Atualizar shows it won at once, within the
        // site's cache time of its save.
        Files.write(tickets.toPath(), data.replaceFirst("\"score\": null", "\"score\": \"0 - 1\"").getBytes(StandardCharsets.UTF_8));
        // The menu click starts the lookup asynchronously, so the next line polls the row's status
        // until it reads Ganhou.
        shadowOf(activity).clickMenuItem(R.id.action_atualizar);
        AppApiStandIn.await(() -> "Ganhou".equals(status(list, "ABC-1234-567")));
        sites.stop();

        assertEquals("Ganhou", status(list, "ABC-1234-567"));
    }
}
