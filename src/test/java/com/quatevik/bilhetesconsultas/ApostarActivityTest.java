package com.quatevik.bilhetesconsultas;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonElement;
import com.quatevik.bilhetesconsultas.models.Aposta;
import com.quatevik.bilhetesconsultas.models.Banca;
import com.quatevik.bilhetesconsultas.models.Bet;
import com.quatevik.bilhetesconsultas.models.BetSelecionado;
import com.quatevik.bilhetesconsultas.models.Jogo;
import com.quatevik.bilhetesconsultas.stub.AppApiServer;
import com.quatevik.bilhetesconsultas.utils.API;
import com.quatevik.bilhetesconsultas.utils.BD;
import com.quatevik.bilhetesconsultas.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bet screen outside bet mode, as a user of the app finds it: banca 3 of the backend's stand-in (stub/AppApiServer,
 * example data src/test/resources/app-api) lists its games (app/getPartidas/); the user picks odds, a stake and a name
 * and generates the pre-ticket, which the app keeps as a simulation and opens on the ticket screen. A ticket comes
 * back to the screen, its games selected again, from the ticket screen's repeat actions or the drawer's "Repetir bilhete".
 */
@RunWith(RobolectricTestRunner.class)
public class ApostarActivityTest {

    /** When the Santos game starts in startedGameLeavesTheSelection: late enough to be listed when the screen opens. */
    private final long startsAt = System.currentTimeMillis() + 20000;
    @org.junit.Rule
    public final org.junit.rules.TestName test = new org.junit.rules.TestName();
    private AppApiServer server;
    private Utils utils;
    private org.robolectric.android.controller.ActivityController<ApostarActivity> controller;
    private ApostarActivity activity;

    @Before
    public void openBetScreen() throws Exception {
        server = AppApiStandIn.start(data -> {
            // The ticket generator (robot) is on the menu in the debug mode the backend turns on.
            data.getAsJsonObject("version").addProperty("debug", true);
            for (JsonElement banca : data.getAsJsonArray("bancas"))
                if (banca.getAsJsonObject().get("id").getAsInt() == 3) {
                    banca.getAsJsonObject().addProperty("hasPin", true);
                    banca.getAsJsonObject().add("limits", com.google.gson.JsonParser.parseString("{\"min_value\": 5}"));
                }
            // For that test, the Santos game starts soon after the screen opens.
            if (test.getMethodName().equals("startedGameLeavesTheSelection"))
                data.getAsJsonArray("games").get(1).getAsJsonObject().addProperty("data",
                        new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(new java.util.Date(startsAt)));
        });
        utils = new Utils(RuntimeEnvironment.getApplication());
        new API(RuntimeEnvironment.getApplication()).checkVersion(null, null, null, true);
        AppApiStandIn.await(() -> Banca.getBancaOrNull(utils, 3) != null);
        // The selection is static in the app, and outlives a test.
        java.lang.reflect.Field selection = ApostarActivity.class.getDeclaredField("betsSelecionados");
        selection.setAccessible(true);
        ((java.util.List<?>) selection.get(null)).clear();
        // So is the site outside bet mode, with the context and database of the test that made it.
        AppApiStandIn.forget(com.quatevik.bilhetesconsultas.bet_sites.EsportenetNetSite.class);
        // The banca chosen the last time the screen was open.
        utils.setData("apostar.last_site_selected_id", 3);
        controller = Robolectric.buildActivity(ApostarActivity.class, new Intent(RuntimeEnvironment.getApplication(), ApostarActivity.class)).setup();
        activity = controller.get();
        AppApiStandIn.await(() -> games().size() == 3);
    }

    @After
    public void stop() {
        server.stop();
    }

    private ListView list() {
        return activity.findViewById(R.id.lvBets);
    }

    /** The games the list shows, by their rows' positions. */
    private ArrayList<Integer> games() {
        ArrayList<Integer> rows = new ArrayList<>();
        for (int i = 0; list().getAdapter() != null && i < list().getAdapter().getCount(); i++)
            if (list().getAdapter().getItem(i) instanceof Bet) rows.add(i);
        return rows;
    }

    /** Taps the home-win odd on the row of the game with this home team. */
    private void pickHomeWin(String homeTeam) {
        for (int row : games()) {
            if (!((Bet) list().getAdapter().getItem(row)).getTimeCasa().equals(homeTeam)) continue;
            View view = list().getAdapter().getView(row, null, list());
            View odd = view.findViewById(R.id.oddCasaContainer);
            (odd != null ? odd : view.findViewById(R.id.oddCasa)).performClick();
            return;
        }
        throw new AssertionError("no game of " + homeTeam);
    }

    /** The row the laid out list shows for the game of this home team. */
    private View shownRow(String homeTeam) {
        for (int i = 0; i < list().getChildCount(); i++) {
            android.widget.TextView home = list().getChildAt(i).findViewById(R.id.timeCasa);
            if (home != null && home.getText().toString().equals(homeTeam)) return list().getChildAt(i);
        }
        throw new AssertionError("no row of " + homeTeam);
    }

    private void enterStake(String value) {
        activity.findViewById(R.id.valorApostado).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        views(dialog.getWindow().getDecorView(), EditText.class).get(0).setText(value);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static <T extends View> ArrayList<T> views(View view, Class<T> type) {
        ArrayList<T> found = new ArrayList<>();
        if (type.isInstance(view)) found.add(type.cast(view));
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++)
            found.addAll(views(((android.view.ViewGroup) view).getChildAt(i), type));
        return found;
    }

    private void enterName(String name) {
        ((EditText) activity.findViewById(R.id.edtNameToolbar)).setText(name);
    }

    /** Picks the home win of these games, a stake of 10 and the name Carlos, and generates the pre-ticket: the ticket screen it opens. */
    private Intent preTicket(String... homeTeams) {
        for (String homeTeam : homeTeams) pickHomeWin(homeTeam);
        enterStake("10");
        enterName("Carlos");
        activity.findViewById(R.id.btnGerarPin).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The odds of the games selected on the bet screen, once the import (applied 100 ms after it arrives) has run. */
    private ArrayList<Float> importedOdds(int count) throws InterruptedException {
        AppApiStandIn.await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return activity.getBetsSelecionados().size() == count;
        });
        ArrayList<Float> odds = new ArrayList<>();
        for (BetSelecionado selected : activity.getBetsSelecionados()) odds.add(selected.getOdd().getValor());
        return odds;
    }

    @Test
    public void preTicketOfTwoGamesIsStoredAndOpened() {
        Intent opened = preTicket("Flamengo", "Palmeiras");
        assertEquals(BilheteActivity.class.getName(), opened.getComponent().getClassName());
        Aposta stored = BD.getInstance(activity).getAposta(opened.getStringExtra("bilhete"));
        assertEquals("Carlos", stored.getCliente());
        assertEquals(10f, stored.getValorAposta(), 0.001f);
        // Odds 2.0 and 1.5 on a stake of 10.
        assertEquals(30f, stored.getPremio(), 0.001f);
        ArrayList<Jogo> jogos = BD.getInstance(activity).findBets(stored.getBilhete());
        assertEquals(2, jogos.size());

        // The ticket screen shows the stored simulation with its two games.
        BilheteActivity ticket = Robolectric.buildActivity(BilheteActivity.class, opened).setup().get();
        ListView shown = ticket.findViewById(R.id.lv);
        int games = 0;
        for (int i = 0; i < shown.getAdapter().getCount(); i++)
            if (shown.getAdapter().getItem(i) instanceof Jogo) games++;
        assertEquals(2, games);
    }

    /** A listed game's row gives both team names the room they need beside its odds and "+N" button. */
    @Test
    public void listedGameShowsBothTeamNames() {
        View row = shownRow("Flamengo");
        for (int id : new int[]{R.id.timeCasa, R.id.timeFora}) {
            android.widget.TextView team = row.findViewById(id);
            assertTrue(team.isShown());
            assertTrue(team.getWidth() - team.getTotalPaddingLeft() - team.getTotalPaddingRight() >= team.getPaint().measureText(team.getText().toString()));
        }
        assertEquals("Vasco", ((android.widget.TextView) row.findViewById(R.id.timeFora)).getText().toString());
    }

    /** The menu's "Estilo do simulador" offers the rows' layouts: with odds on the right, the screen shows its rows anew that way. */
    @Test
    public void simulatorStyleFromTheMenuChangesTheRows() throws Exception {
        assertNotNull(shownRow("Flamengo").findViewById(R.id.oddCasaContainer));
        shadowOf(activity).clickMenuItem(R.id.action_layout);
        AlertDialog styles = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Odds à direita sem data", styles.getListView().getAdapter().getItem(1).toString());
        styles.getListView().performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        activity = controller.get();
        AppApiStandIn.await(() -> games().size() == 3);

        View row = shownRow("Flamengo");
        assertNull(row.findViewById(R.id.oddCasaContainer));
        // The odds sit in the teams' line.
        assertEquals(row.findViewById(R.id.teams).getParent(), row.findViewById(R.id.oddsContainer).getParent());
    }

    /** The robot picks odds of the games listed, within the markets and odds chosen, and confirms them as a pre-ticket. */
    @Test
    public void robotGeneratesAndConfirmsAPreTicket() throws Exception {
        MenuItem robot = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(1012);
        activity.onNavigationItemSelected(robot);
        AppApiStandIn.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        RobotActivity generator = Robolectric.buildActivity(RobotActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The markets chosen show under the market button; a tap on one offers its odds.
        android.widget.LinearLayout markets = generator.findViewById(R.id.marketsContainer);
        assertTrue(markets.getChildCount() > 0);
        markets.getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // All days, not only today's games.
        generator.findViewById(R.id.tvDates).performClick();
        AlertDialog days = (AlertDialog) ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper();
        views(days.getWindow().getDecorView(), CheckBox.class).get(0).performClick();
        days.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        generator.findViewById(R.id.btnGenerate).performClick();
        // A progress dialog shows while the odds load, then the confirmation.
        AppApiStandIn.await(() -> views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).size() == 2);

        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The description becomes the pre-ticket's name.
        views(confirm.getWindow().getDecorView(), EditText.class).get(0).setText("Robô");
        views(confirm.getWindow().getDecorView(), EditText.class).get(1).setText("10");
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Aposta stored = BD.getInstance(activity).getAposta(shadowOf(activity).getNextStartedActivity().getStringExtra("bilhete"));
        assertEquals("Robô", stored.getCliente());
        assertEquals(10f, stored.getValorAposta(), 0.001f);
        assertEquals(3, BD.getInstance(activity).findBets(stored.getBilhete()).size());
        assertTrue(generator.isFinishing());
    }

    /** The robot opened again without its parameters (the app's memory cleared) closes; with no odds, it offers all markets. */
    @Test
    public void robotWithoutItsParametersClosesAndWithoutOddsOffersAllMarkets() throws Exception {
        assertTrue(Robolectric.buildActivity(RobotActivity.class).setup().get().isFinishing());

        activity.onNavigationItemSelected(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(1012));
        AppApiStandIn.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        activity.putData(RobotActivity.class, "odds", new ArrayList<>());
        RobotActivity generator = Robolectric.buildActivity(RobotActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        generator.findViewById(R.id.btnSelectMarket).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The checks before a pre-ticket: at least one game, a stake of the banca's minimum, a name. */
    @Test
    public void preTicketIsRefusedWithTheReason() {
        activity.findViewById(R.id.btnGerarPin).performClick();
        assertEquals("A quantidade mínima de jogos do site é 1", ShadowToast.getTextOfLatestToast());

        pickHomeWin("Flamengo");
        enterStake("2");
        enterName("Carlos");
        activity.findViewById(R.id.btnGerarPin).performClick();
        assertEquals("O valor mínimo do site é " + Utils.formatCurrency(5), ShadowToast.getTextOfLatestToast());

        enterStake("10");
        enterName("");
        activity.findViewById(R.id.btnGerarPin).performClick();
        assertEquals("Preencha o nome", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A game picked before it started drops out of the selection when the screen opens again. */
    @Test
    public void startedGameLeavesTheSelection() throws Exception {
        pickHomeWin("Flamengo");
        pickHomeWin("Palmeiras");
        activity.finish();
        Thread.sleep(Math.max(0, startsAt + 2000 - System.currentTimeMillis()));

        activity = Robolectric.buildActivity(ApostarActivity.class, new Intent(activity, ApostarActivity.class)).setup().get();
        enterStake("10");
        enterName("Carlos");
        activity.findViewById(R.id.btnGerarPin).performClick();
        Aposta stored = BD.getInstance(activity).getAposta(shadowOf(activity).getNextStartedActivity().getStringExtra("bilhete"));
        assertEquals(20f, stored.getPremio(), 0.001f);
        assertEquals("Flamengo", BD.getInstance(activity).findBets(stored.getBilhete()).get(0).getMatch().getHomeTeam());
        assertEquals(1, BD.getInstance(activity).findBets(stored.getBilhete()).size());
    }

    /**
     * The ticket screen's "Repetir bilhete" (and "Repetir aposta") opens the bet screen on the ticket's banca and code,
     * which imports the ticket: its games and odds selected, its stake and name filled in.
     */
    @Test
    public void ticketScreenRepeatsTheTicketOnTheBetScreen() throws Exception {
        BilheteActivity ticket = Robolectric.buildActivity(BilheteActivity.class, preTicket("Flamengo", "Grêmio")).setup().get();
        shadowOf(ticket).clickMenuItem(R.id.action_repeat_bet);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent repeat = shadowOf(ticket).getNextStartedActivity();
        assertEquals(ApostarActivity.class.getName(), repeat.getComponent().getClassName());
        shadowOf(ticket).clickMenuItem(R.id.action_repeat);
        Intent again = shadowOf(ticket).getNextStartedActivity();
        assertEquals(repeat.getStringExtra("codigo"), again.getStringExtra("codigo"));
        assertEquals(3, again.getIntExtra("banca", 0));

        activity.getBetsSelecionados().clear();
        activity.finish();
        activity = Robolectric.buildActivity(ApostarActivity.class, repeat).setup().get();
        assertEquals(java.util.Arrays.asList(2.0f, 2.4f), importedOdds(2));
        assertEquals(Utils.formatCurrency(10), ((android.widget.TextView) activity.findViewById(R.id.valorApostado)).getText().toString());
        assertEquals("Carlos", ((EditText) activity.findViewById(R.id.edtNameToolbar)).getText().toString());
    }

    /**
     * A ticket the backend finds (app/bilhete/, from the bet sites' stand-in's tickets): its game the banca lists is
     * selected with the odd app/getOdds/ gives, the one it doesn't list (Santos x Palmeiras, the other way round here)
     * comes in as not found, without an odd, and the user is told; the stake and name come with it.
     */
    @Test
    public void repeatedTicketFromTheBackendWithAGameNotListed() throws Exception {
        // The example ticket as banca 3 would keep it: its home win under the banca's market name.
        java.nio.file.Path tickets = java.nio.file.Files.createTempFile("tickets", ".json");
        com.google.gson.JsonObject all = com.google.gson.JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(
                java.nio.file.Paths.get("src/test/resources/bet-sites/tickets.json")), "UTF-8")).getAsJsonObject();
        all.getAsJsonObject("ABC-1234-567").getAsJsonArray("games").get(0).getAsJsonObject().addProperty("market", "Vencedor");
        java.nio.file.Files.write(tickets, all.toString().getBytes("UTF-8"));
        com.quatevik.bilhetesconsultas.stub.sites.BetSitesServer sites = new com.quatevik.bilhetesconsultas.stub.sites.BetSitesServer(tickets.toFile());
        server.tickets(sites);
        activity.finish();
        activity = Robolectric.buildActivity(ApostarActivity.class, new Intent(activity, ApostarActivity.class)
                .putExtra("banca", 3).putExtra("codigo", "ABC-1234-567")).setup().get();
        try {
            // The game not found comes in at once, the Flamengo game once app/getOdds/ answers.
            assertEquals(java.util.Arrays.asList(0f, 2.0f), importedOdds(2));
        } finally {
            sites.stop();
        }
        assertEquals("Alguns jogos não foram encontrados, verifique a lista de jogos selecionados",
                ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(Utils.formatCurrency(10), ((android.widget.TextView) activity.findViewById(R.id.valorApostado)).getText().toString());
        assertEquals("Carlos", ((EditText) activity.findViewById(R.id.edtNameToolbar)).getText().toString());
    }

    /** Enters a code in the drawer's "Repetir bilhete" dialog: what it gets. */
    private void repeatTicket(String code) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(1009, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        views(dialog.getWindow().getDecorView(), EditText.class).get(0).setText(code);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The drawer's "Repetir bilhete": a stored ticket's code replaces the selection (once confirmed) with its games. */
    @Test
    public void repeatTicketImportsTheEnteredCode() throws Exception {
        String code = preTicket("Flamengo").getStringExtra("bilhete");
        pickHomeWin("Grêmio");

        repeatTicket(code);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(java.util.Arrays.asList(2.0f), importedOdds(1));
    }

    /** A code the backend doesn't know: the backend's message, and nothing selected. */
    @Test
    public void repeatTicketOfAnUnknownCodeShowsTheMessage() throws Exception {
        repeatTicket("ZZ9999");
        AppApiStandIn.await(() -> "Bilhete não encontrado".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Bilhete não encontrado", ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.getBetsSelecionados().size());
    }
}
