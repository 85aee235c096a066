package com.quatevik.bilhetesconsultas.bet_sites;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quatevik.bilhetesconsultas.AppApiStandIn;
import com.quatevik.bilhetesconsultas.BilheteActivity;
import com.quatevik.bilhetesconsultas.MainActivity;
import com.quatevik.bilhetesconsultas.models.Aposta;
import com.quatevik.bilhetesconsultas.models.Banca;
import com.quatevik.bilhetesconsultas.models.Bet;
import com.quatevik.bilhetesconsultas.models.BetSelecionado;
import com.quatevik.bilhetesconsultas.models.Competicao;
import com.quatevik.bilhetesconsultas.models.GenericBetItem;
import com.quatevik.bilhetesconsultas.models.HeaderMain;
import com.quatevik.bilhetesconsultas.models.Jogo;
import com.quatevik.bilhetesconsultas.models.Odd;
import com.quatevik.bilhetesconsultas.stub.AppApiServer;
import com.quatevik.bilhetesconsultas.stub.sites.BetSitesServer;
import com.quatevik.bilhetesconsultas.utils.AES;
import com.quatevik.bilhetesconsultas.utils.API;
import com.quatevik.bilhetesconsultas.utils.BD;
import com.quatevik.bilhetesconsultas.utils.Callback;
import com.quatevik.bilhetesconsultas.utils.Utils;

import net.renvenex.stub.SportsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Placing a bet on SysBetSite, SportsBRSite, BetVipSite and ArenaSite against the sites' stand-in server
 * (stubs/.../stub/sites/BetSitesServer) fed with copies of src/test/resources/bet-sites/tickets.json and betting.json:
 * log in, load the competitions and games with their odds, select two odds and save the ticket; on SysBet the ticket
 * screen then opens it as ApostarActivity's ApostaCallback does; on each site with a lookup a later lookup finds it by
 * its code, and the balance went down by the stake; on SportsBR and BetVip a cancelled ticket gives the stake back.
 * Per site, a pre-ticket (gerarPin) confirmed by the seller, and the cash report (MainActivity's CAIXA state, today) with
 * the totals of the tickets the test placed; NewApiSite against the new API's stand-in (SportsServer), and the app's
 * backend sellers (CasaDasApostasSite, Esportenet's bet mobile bancas) against the backend's stand-in (AppApiServer).
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceBetTest {
    private Application app;
    private BetSitesServer sites;
    private BetSite site;
    private File tickets;
    private ArrayList<BetSelecionado> selected;
    private String code;
    private int banca;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        tickets = copy("tickets.json");
        sites = new BetSitesServer(tickets).betting(copy("betting.json"));
        AppApiStandIn.forget(BD.class);
        AppApiStandIn.forgetCachedData();
        Utils utils = new Utils(app);
        utils.setData("bet_site_endpoint", sites.url());
        utils.setData("bet_site_nome", "Banca Teste");
        utils.setData("bet_site_pin", 77);
    }

    /** Selects the banca's site as its PIN does, with a fresh instance of the site's class. */
    private void use(BetSite.BetSiteEnum which, Class<? extends BetSite> type) throws Exception {
        new Utils(app).setBetSiteSelected(which);
        AppApiStandIn.forget(type);
        site = BetSite.getBetSite(app, which);
    }

    private static File copy(String name) throws Exception {
        File file = File.createTempFile(name, ".json");
        file.deleteOnExit();
        Files.copy(new File("src/test/resources/bet-sites/" + name).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    @After
    public void tearDown() {
        sites.stop();
    }

    /** Runs the main looper until the reference is set (a result or an error message). */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 200 && ref.get() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        return ref.get();
    }

    private String login(String password) throws Exception {
        AtomicReference<String> done = new AtomicReference<>();
        site.login("cambista", password, () -> done.set("ok"), done::set);
        return await(done);
    }

    /** The games as ApostarActivity asks for them, with its list of competitions (filled by the site). */
    private ArrayList<Bet> games() throws Exception {
        AtomicReference<ArrayList<GenericBetItem>> items = new AtomicReference<>();
        site.getPartidas(new ArrayList<>(), new ArrayList<Competicao>(), "", "", true, items::set, null);
        ArrayList<Bet> bets = new ArrayList<>();
        for (GenericBetItem item : await(items)) if (item instanceof Bet) bets.add((Bet) item);
        return bets;
    }

    /** The odd with this id (the site's id of an odd of betting.json) in the list; names may be replaced by settings. */
    private static BetSelecionado pick(Bet bet, ArrayList<Odd> odds, String id) {
        for (Odd odd : odds) if (odd.getId().equals(id)) return new BetSelecionado(bet, odd);
        throw new AssertionError(id);
    }

    /**
     * Logs in, selects the first game's odd homeOdd from the game's row and the second game's odd listedOdd from its
     * full list of odds (the odds screen) and saves the ticket for Carlos with a stake of 10.
     */
    private void place(String homeOdd, String listedOdd) throws Exception {
        assertEquals("ok", login("s3nha"));
        ArrayList<Bet> games = games();
        assertEquals(2, games.size());
        selected = new ArrayList<>();
        selected.add(pick(games.get(0), games.get(0).getOddsFavoritas(), homeOdd));
        AtomicReference<Bet> loaded = new AtomicReference<>();
        site.getOdds(null, games.get(1), loaded::set, null);
        selected.add(pick(games.get(1), await(loaded).getOdds(), listedOdd));
        AtomicReference<String> created = new AtomicReference<>();
        site.salvarAposta("Carlos", 10f, selected, (c, id) -> { banca = id; created.set(c); }, created::set);
        assertTrue(await(created), created.get().matches("\\d{10}"));
        code = created.get();
    }

    /** A later lookup by its code (the main screen's consultation) finds the ticket and stores it; the balance went down. */
    private void assertFoundAndCharged(float prize) throws Exception {
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).create().get();
        MainActivity.consultar(from, code, banca, true, false, null, false, 0, true);
        Robolectric.buildActivity(BilheteActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        Aposta stored = null;
        for (int i = 0; i < 200 && stored == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
            stored = BD.getInstance(app).getAposta(code);
        }
        assertEquals("Carlos", stored.getCliente());
        assertEquals(prize, stored.getPremio(), 0.001f);
        assertEquals(2, BD.getInstance(app).findBets(stored.getBilhete()).size());
        assertBalance(90f);
    }

    /** The balance the site gives (getUserInfo), as the app shows it. */
    private void assertBalance(float balance) throws Exception {
        AtomicReference<String> info = new AtomicReference<>();
        site.getUserInfo(() -> info.set("ok"), info::set);
        assertEquals("ok", await(info));
        assertEquals(balance, site.getBetSiteUser().getBalance(), 0.001f);
    }

    @Test
    public void betIsPlacedStoredAndFoundByItsCode() throws Exception {
        use(BetSite.BetSiteEnum.SYS_BET, SysBetSite.class);
        place("1", "3");

        // The ticket screen opens the new code as ApostarActivity's ApostaCallback hands it on.
        Intent intent = new Intent(app, BilheteActivity.class);
        intent.putExtra("autoSave", false);
        intent.putExtra("bilhete", code);
        intent.putExtra("banca_id", banca);
        intent.putExtra("ask_print", true);
        ActivityController<BilheteActivity> shown = Robolectric.buildActivity(BilheteActivity.class, intent).setup();
        ListView list = shown.get().findViewById(com.quatevik.bilhetesconsultas.R.id.lv);
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getCount() < 3); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        Aposta aposta = (Aposta) list.getAdapter().getItem(0);
        assertEquals(code, aposta.getBilhete());
        assertEquals(30.0f, aposta.getPremio(), 0.001f);
        assertEquals("Flamengo", ((Jogo) list.getAdapter().getItem(1)).getMatch().getHomeTeam());
        assertEquals(1.5f, ((Jogo) list.getAdapter().getItem(2)).getTaxa(), 0.001f);

        assertFoundAndCharged(30f);
        assertCashReport(1, 10f, 1f);

        // The seller's code form, moments later, shows the stored copy, ready to print.
        BilheteActivity form = Robolectric.buildActivity(BilheteActivity.class, new Intent(app, BilheteActivity.class).putExtra("consultar", true)).setup().get();
        ((android.widget.EditText) form.findViewById(com.quatevik.bilhetesconsultas.R.id.edt_bilhete)).setText(code);
        form.onConsultarClick(null);
        ShadowLooper.idleMainLooper();
        assertEquals(code, ((Aposta) ((ListView) form.findViewById(com.quatevik.bilhetesconsultas.R.id.lv)).getAdapter().getItem(0)).getBilhete());
        assertEquals(android.view.View.VISIBLE, form.findViewById(com.quatevik.bilhetesconsultas.R.id.btnImprimir).getVisibility());
    }

    /** The home odd from the row ("casa"), the goals odd from the odds page's other odds (odds_by_id.php). */
    @Test
    public void sportsBrBetIsPlacedAndFoundByItsCode() throws Exception {
        use(BetSite.BetSiteEnum.SPORTS_BR, SportsBRSite.class);
        place("casa", "4");
        assertFoundAndCharged(36f);
    }

    @Test
    public void betVipBetIsPlacedAndFoundByItsCode() throws Exception {
        use(BetSite.BetSiteEnum.BET_VIP, BetVipSite.class);
        place("1", "4");
        assertFoundAndCharged(36f);
    }

    /** A ticket row re-bound to a bet that can no longer be cancelled shows no cancel button (nor its old action). */
    @Test
    public void reboundTicketRowDropsTheCancelButton() throws Exception {
        use(BetSite.BetSiteEnum.BET_VIP, BetVipSite.class);
        place("1", "4");
        Intent intent = new Intent(app, BilheteActivity.class);
        intent.putExtra("autoSave", false);
        intent.putExtra("bilhete", code);
        intent.putExtra("banca_id", banca);
        ListView list = Robolectric.buildActivity(BilheteActivity.class, intent).setup().get()
                .findViewById(com.quatevik.bilhetesconsultas.R.id.lv);
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getCount() < 3); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(com.quatevik.bilhetesconsultas.R.id.btnCancelar).getVisibility());
        ((Aposta) list.getAdapter().getItem(0)).setStatus("Cancelado");
        View rebound = list.getAdapter().getView(0, row, list);
        assertEquals(View.GONE, rebound.findViewById(com.quatevik.bilhetesconsultas.R.id.btnCancelar).getVisibility());
    }

    /** A placed ticket is cancelled (the tickets list's cancel action): the stake is back on the balance. */
    private void assertCancelled(String homeOdd) throws Exception {
        place(homeOdd, "4");
        AtomicReference<String> done = new AtomicReference<>();
        site.cancelarAposta(code, () -> done.set("ok"));
        assertEquals("ok", await(done));
        assertBalance(100f);
    }

    @Test
    public void sportsBrBetIsCancelled() throws Exception {
        use(BetSite.BetSiteEnum.SPORTS_BR, SportsBRSite.class);
        assertCancelled("casa");
    }

    @Test
    public void betVipBetIsCancelled() throws Exception {
        use(BetSite.BetSiteEnum.BET_VIP, BetVipSite.class);
        assertCancelled("1");
    }

    /** The cash report as MainActivity shows it in its CAIXA state (today): the totals row it lists first, shown. */
    private View assertCashReport(int count, float staked, float commission) throws Exception {
        new Utils(app).storeAcceptedTerms();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("somente_caixa", true)).setup().get();
        ListView list = main.findViewById(com.quatevik.bilhetesconsultas.R.id.listView);
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getCount() == 0 || !(list.getAdapter().getItem(0) instanceof HeaderMain)); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        HeaderMain totals = (HeaderMain) list.getAdapter().getItem(0);
        assertEquals(count, totals.getTotalQuantidadeApostado());
        assertEquals(staked, totals.getTotalValorApostado(), 0.001f);
        assertEquals(commission, totals.getTotalComissao(), 0.001f);
        return list.getAdapter().getView(0, null, list);
    }

    /** The texts a view shows, in order (hidden views left out). */
    private static String shownText(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(shownText(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    /** The seller confirms a pre-ticket by its code (the ticket screen's and the bet screen's confirmation): "ok" or the refusal. */
    private String confirm(String preTicket) throws Exception {
        AtomicReference<String> done = new AtomicReference<>();
        site.confirmarPreBilhete(preTicket, () -> done.set("ok"), done::set);
        return await(done);
    }

    /**
     * A pre-ticket of the selected picks (gerarPin, as GERAR CÓDIGO sends them) confirmed by the seller: its stake comes
     * off the balance, and confirming it again or an unknown code is refused. The cash report totals the seller's
     * tickets (10% commission).
     */
    private View assertPreTicketConfirmed(String unknown, float balance, int tickets, float staked) throws Exception {
        AtomicReference<String> preTicket = new AtomicReference<>();
        site.gerarPin("Ana", 10f, selected, new HashMap<>(), (c, open, info) -> preTicket.set(c), preTicket::set);
        assertEquals("ok", confirm(await(preTicket)));
        assertBalance(balance);
        assertEquals("Pré-bilhete já confirmado", confirm(preTicket.get()));
        assertEquals("Pré-bilhete não encontrado", confirm(unknown));
        return assertCashReport(tickets, staked, staked / 10);
    }

    /** SportsBR's totals use the two-column header: each count once with the word the code gives, no empty rows. */
    @Test
    public void sportsBrPreTicketIsConfirmedAndCashReported() throws Exception {
        use(BetSite.BetSiteEnum.SPORTS_BR, SportsBRSite.class);
        place("casa", "4");
        String header = shownText(assertPreTicketConfirmed("9999999999", 80f, 2, 20f));
        assertEquals("APOSTADO: 2|ACERTOS: 0|Total apostado: |20.00|Total ganho: |0.00|Líquido: |+20.00|", header);
    }

    @Test
    public void betVipPreTicketIsConfirmedAndCashReported() throws Exception {
        use(BetSite.BetSiteEnum.BET_VIP, BetVipSite.class);
        place("1", "4");
        assertPreTicketConfirmed("9999999999", 80f, 2, 20f);
    }

    /** NewApiSite's pre-tickets go to the new API (okhttp3.NewApiHttpClient on newapi.url, read once a run: SportsServer keeps one port). */
    @Test
    public void newApiPreTicketIsConfirmedAndCashReported() throws Exception {
        SportsServer newApi = new SportsServer("{\"sports\": [], \"bets\": [], \"users\": [{\"id\": \"7\", \"username\": \"cambista\", "
                + "\"pass\": \"s3nha\", \"site_id\": 77, \"balance\": 100, \"commission\": 10}]}");
        System.setProperty("newapi.url", newApi.baseUrl());
        try {
            use(BetSite.BetSiteEnum.NEW_API, NewApiSite.class);
            assertEquals("ok", login("s3nha"));
            // The simulation's pick, as the ticket screen rebuilds it from a stored game.
            Bet game = new Bet(null, "101", new java.util.Date(System.currentTimeMillis() + 86400000), "Flamengo", "Vasco", 0, new ArrayList<>(), "57");
            selected = new ArrayList<>();
            selected.add(new BetSelecionado(game, new Odd("1", "Casa", 2.0f, null, null, "1", "Resultado Final")));
            assertPreTicketConfirmed("P999", 90f, 1, 10f);
        } finally {
            newApi.stop();
        }
    }

    /** NewApiSite's games of one sport, loaded again (a refresh): the sport lists its competitions once. */
    @Test
    public void newApiSportLoadedAgainListsItsCompetitionsOnce() throws Exception {
        SportsServer newApi = new SportsServer("{\"sports\": [{\"id\": \"1\", \"name\": \"Futebol\", \"competitions\": [], \"countries\": [{\"name\": \"Brasil\","
                + " \"competitions\": [{\"id\": \"bra1\", \"name\": \"Brasileirão\", \"matches\": [{\"id\": \"m1\", \"home\": {\"id\": \"h\", \"name\": \"Flamengo\"},"
                + " \"away\": {\"id\": \"a\", \"name\": \"Vasco\"}, \"date\": \"2030-01-01T16:00:00-0300\", \"markets\": []}]}]}]}]}");
        System.setProperty("newapi.url", newApi.baseUrl());
        try {
            use(BetSite.BetSiteEnum.NEW_API, NewApiSite.class);
            ArrayList<com.quatevik.bilhetesconsultas.models.Sport> sports = new ArrayList<>();
            ArrayList<Competicao> competitions = new ArrayList<>();
            for (String sport : new String[]{"", "1", "1"}) {
                AtomicReference<ArrayList<GenericBetItem>> items = new AtomicReference<>();
                site.getPartidas(sports, competitions, sport, "", true, items::set, null);
                await(items);
            }
            assertEquals(1, sports.get(0).getCompetitions().size());
        } finally {
            newApi.stop();
        }
    }

    /** The new API may list a bet without "commission" (a seller without commission): the cash report counts it as 0. */
    @Test
    public void newApiBetWithoutCommissionIsCashReported() throws Exception {
        String now = java.time.OffsetDateTime.now().truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString();
        SportsServer newApi = new SportsServer("{\"sports\": [], \"bets\": [{\"code\": \"N1\", \"username\": \"cambista\", \"name\": \"Ana\","
                + " \"value\": 10, \"prize\": 20, \"status\": 0, \"selections_quantity\": 1, \"date\": \"" + now + "\"}],"
                + " \"users\": [{\"id\": \"7\", \"username\": \"cambista\", \"pass\": \"s3nha\", \"site_id\": 77, \"balance\": 100}]}");
        System.setProperty("newapi.url", newApi.baseUrl());
        try {
            use(BetSite.BetSiteEnum.NEW_API, NewApiSite.class);
            assertEquals("ok", login("s3nha"));
            assertCashReport(1, 10f, 0f);
        } finally {
            newApi.stop();
        }
    }

    /**
     * The app's backend sellers (CasaDasApostasSite's login, to which Esportenet's bet mobile bancas hand theirs) get the
     * cash report from the backend (user/caixa/) and, on an Esportenet bet mobile banca, from its SOAP PegaCaixa: the
     * example ticket the test gives the seller (sold today), not the other one.
     */
    @Test
    public void backendSellerIsCashReportedOnCasaDasApostasAndEsportenet() throws Exception {
        JsonObject all = JsonParser.parseString(new String(Files.readAllBytes(tickets.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        all.getAsJsonObject("ABC-1234-567").addProperty("user", "cambista");
        all.getAsJsonObject("ABC-1234-567").addProperty("date", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        Files.write(tickets.toPath(), all.toString().getBytes(StandardCharsets.UTF_8));
        AppApiServer api = new AppApiServer(AppApiServer.copyOf(new File("src/test/resources/app-api")), 0).point().tickets(sites);
        try {
            // The backend's statics may keep the host of an earlier test's backend.
            API.URL_API = api.url() + "/api/v5/";
            API.URL_API_NEW = api.url() + "/api/new/";
            java.lang.reflect.Field host = CasaDasApostasSite.class.getDeclaredField("host");
            host.setAccessible(true);
            host.set(null, API.URL_API);
            new Utils(app).setBetSiteSelected(BetSite.BetSiteEnum.CASA_DAS_APOSTAS);
            site = BetSite.getBetSite(app, BetSite.BetSiteEnum.CASA_DAS_APOSTAS);
            assertEquals("ok", login("s3nha"));
            assertCashReport(1, 10f, 1f);

            new Utils(app).setData("bancas", AES.crypt("[{\"id\": 77, \"name\": \"Banca Teste\", \"pattern\": \".+\", \"type\": \""
                    + Banca.BET_MOBILE_SITE + "\", \"url\": \"" + sites.url() + "\", \"order\": 1}]"));
            Banca.resetCache();
            use(BetSite.BetSiteEnum.ESPORTENET_NET, EsportenetNetSite.class);
            site.setBanca(Banca.getBancaById(new Utils(app), 77));
            assertCashReport(1, 10f, 1f);
        } finally {
            api.stop();
        }
    }

    /** The site's refusals (a wrong password, a stake above the balance) reach the callers' error callbacks. */
    private void assertRefused(String homeOdd, String drawOdd) throws Exception {
        assertEquals("Usuário ou senha inválidos", login("errada"));
        assertTrue(!site.isUserLogged());
        assertEquals("ok", login("s3nha"));
        ArrayList<Bet> games = games();
        ArrayList<BetSelecionado> selected = new ArrayList<>();
        selected.add(pick(games.get(0), games.get(0).getOddsFavoritas(), homeOdd));
        selected.add(pick(games.get(1), games.get(1).getOddsFavoritas(), drawOdd));
        AtomicReference<String> answer = new AtomicReference<>();
        site.salvarAposta("Carlos", 150f, selected, (c, id) -> answer.set("created " + c), answer::set);
        assertEquals("Saldo insuficiente", await(answer));
    }

    @Test
    public void wrongPasswordAndStakeAboveBalanceAreRefused() throws Exception {
        use(BetSite.BetSiteEnum.SYS_BET, SysBetSite.class);
        assertRefused("1", "2");
        assertBalance(100f);
    }

    /** SportsBR's refusals come in its {"status": "error", "data": {...}} form, read by its own AjaxCallback. */
    @Test
    public void sportsBrRefusesWrongPasswordAndStakeAboveBalance() throws Exception {
        use(BetSite.BetSiteEnum.SPORTS_BR, SportsBRSite.class);
        assertRefused("casa", "empate");
        assertBalance(100f);
    }

    /** BetVip's refusals come as {"status": false, "message"}, read by its login and save callbacks. */
    @Test
    public void betVipRefusesWrongPasswordAndStakeAboveBalance() throws Exception {
        use(BetSite.BetSiteEnum.BET_VIP, BetVipSite.class);
        assertRefused("1", "2");
        assertBalance(100f);
    }

    /** ArenaSite's hosts are fixed in the class (no setting): its app and web logins are pointed at the stand-in here. */
    private void useArena() throws Exception {
        use(BetSite.BetSiteEnum.ARENA, ArenaSite.class);
        ((ArenaSite) site).host = sites.url();
        ((ArenaSite) site).host_web = sites.url() + "/web/";
    }

    /**
     * Options as "market:option" (the full-time result's home option from the row, the goals option from the game's
     * markets). Arena's class has no ticket lookup ("Consulta não disponível") and no balance request: the ticket gets
     * its code, and the cash report (/sp/relatorio/bilhete/listar) lists it.
     */
    @Test
    public void arenaBetIsPlacedAndCashReported() throws Exception {
        useArena();
        place("1:1", "2:4");
        assertCashReport(1, 10f, 1f);
    }

    /** A wrong password fails the app login, then the web login it falls back to; refusals come as "codResposta". */
    @Test
    public void arenaRefusesWrongPasswordAndStakeAboveBalance() throws Exception {
        useArena();
        assertRefused("1:1", "1:2");
    }
}
