/*
 * Exercises ticket lookup end to end for each bet site class, plus the cup page, code generation
 * from a simulation, sharing and refresh. setUp starts an AppApiServer and a BetSitesServer over a
 * temporary copy of the tickets file. site() writes the settings a site class reads and selects
 * it. consult() calls MainActivity.consultar from a bare activity and hands the started intent to
 * open(), which builds BilheteActivity and polls until rows appear or it finishes. Tests share the
 * settings in Utils, the BD singleton, and statics such as API.URL_API and system properties, so
 * each test sets what it needs before consulting.
 */
package com.quatevik.bilhetesconsultas.bet_sites;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.quatevik.bilhetesconsultas.AppApiStandIn;
import com.quatevik.bilhetesconsultas.BilheteActivity;
import com.quatevik.bilhetesconsultas.MainActivity;
import com.quatevik.bilhetesconsultas.models.Aposta;
import com.quatevik.bilhetesconsultas.models.Banca;
import com.quatevik.bilhetesconsultas.models.Item;
import com.quatevik.bilhetesconsultas.models.Jogo;
import com.quatevik.bilhetesconsultas.stub.AppApiServer;
import com.quatevik.bilhetesconsultas.stub.sites.BetSitesServer;
import com.quatevik.bilhetesconsultas.utils.AES;
import com.quatevik.bilhetesconsultas.utils.API;
import com.quatevik.bilhetesconsultas.utils.BD;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Consulting a ticket by its code (MainActivity.consultar, then BilheteActivity) on each bet site class, against the
 * sites' stand-in server (stubs/.../stub/sites) answering from a copy of src/test/resources/bet-sites/tickets.json.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsultTicketTest {
    /**
     * Typed without separators; the screen and database hold this ticket as ABC-1234-567, the form
     * that later lookups and file names use.
     */
    private static final String CODE = "ABC1234567";
    private Application app;
    private Utils utils;
    private BetSitesServer sites;
    private AppApiServer api;
    /**
     * A temporary copy, so that refreshUpdatesTheResults can rewrite scores without touching the
     * resource file.
     */
    private File tickets;

    @Before
    public void setUp() throws Exception {
        // Its URL reaches the app only through appApi(), which the backend-based tests call.
        api = new AppApiServer(AppApiServer.copyOf(new File("src/test/resources/app-api")), 0).point();
        tickets = File.createTempFile("tickets", ".json");
        // REPLACE_EXISTING is required because createTempFile has already created the target, and
        // Files.copy would otherwise throw FileAlreadyExistsException.
        Files.copy(new File("src/test/resources/bet-sites/tickets.json").toPath(), tickets.toPath(), StandardCopyOption.REPLACE_EXISTING);
        sites = new BetSitesServer(tickets);
        api.tickets(sites);
        app = RuntimeEnvironment.getApplication();
        AppApiStandIn.forget(BD.class);
        utils = new Utils(app);
    }

    @After
    public void tearDown() {
        sites.stop();
    }

    /** A banca of this site, set up as its PIN does: the host, name and PIN id that the site classes read. */
    private void site(BetSite.BetSiteEnum site, Class<? extends BetSite> type) throws Exception {
        utils.setData("bet_site_endpoint", sites.url());
        utils.setData("bet_site_nome", "Banca Teste");
        // PIN id 77 matches the banca id that most tests pass to consult().
        utils.setData("bet_site_pin", 77);
        utils.setBetSiteSelected(site);
        AppApiStandIn.forget(type);
    }

    /**
     * Used by the tests that only need some working site.
     */
    private void sysBet() throws Exception {
        site(BetSite.BetSiteEnum.SYS_BET, SysBetSite.class);
    }

    private BilheteActivity consult(String code, int banca) throws Exception {
        // A bare Activity is enough as the caller: only the intent that consultar starts from it
        // is used.
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).create().get();
        MainActivity.consultar(from, code, banca, true, false, null, false, 0, true);
        return open(shadowOf(from).getNextStartedActivity());
    }

    private BilheteActivity open(Intent intent) throws Exception {
        ActivityController<BilheteActivity> c = Robolectric.buildActivity(BilheteActivity.class, intent).setup();
        // Polls every 50 ms for at most 200 rounds, about 10 seconds, and stops once two ticket or
        // game rows are listed or the activity finishes on an error; idling the main looper runs
        // whatever the request posted to the main thread.
        for (int i = 0; i < 200 && shownItems(c.get()).size() < 2 && !c.get().isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return c.get();
    }

    private static ArrayList<Item> shownItems(BilheteActivity activity) {
        ArrayList<Item> items = new ArrayList<>();
        ListView list = activity.findViewById(com.quatevik.bilhetesconsultas.R.id.lv);
        // A missing list or adapter yields an empty result, which keeps open() polling instead of
        // failing.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            // Only Aposta and Jogo rows count and any other adapter item is skipped, so index 0 is
            // the ticket and the games follow.
            if (o instanceof Aposta || o instanceof Jogo) items.add((Item) o);
        }
        return items;
    }

    /** The example ticket (two games, stake 10, odds 2.0 and 1.5, the first won) is shown and stored. */
    private BilheteActivity assertConsulted() throws Exception {
        BilheteActivity activity = consult(CODE, 77);
        ArrayList<Item> shown = shownItems(activity);
        // One Aposta and two Jogo rows; the prize 30 is the stake 10 times 2.0 times 1.5.
        assertEquals(3, shown.size());
        Aposta aposta = (Aposta) shown.get(0);
        assertEquals(30.0f, aposta.getPremio(), 0.001f);
        assertEquals("Aberto", aposta.getStatus());
        Jogo first = (Jogo) shown.get(1);
        assertEquals("Flamengo", first.getMatch().getHomeTeam());
        assertEquals(2.0f, first.getTaxa(), 0.001f);
        assertTrue(first.isStatusGanhou());
        assertEquals(1, first.getGolsFora());
        // The lookup also saves the ticket under its displayed code, with both games.
        Aposta stored = BD.getInstance(app).getAposta(aposta.getBilhete());
        assertNotNull(stored);
        assertEquals(2, BD.getInstance(app).findBets(stored.getBilhete()).size());
        return activity;
    }

    @Test
    public void sysBetTicketIsShownAndStored() throws Exception {
        sysBet();
        assertConsulted();
    }

    /** The cup's ticket opens the groups page in the screen, and "Jogos" brings the games back. */
    @Test
    public void cupTicketOpensItsGroupsPage() throws Exception {
        // A comp: code opens the cup view directly, without any site set up or consult() call.
        BilheteActivity cup = Robolectric.buildActivity(BilheteActivity.class, new Intent(app, BilheteActivity.class).putExtra("bilhete", "comp:5930")).setup().get();
        cup.findViewById(com.quatevik.bilhetesconsultas.R.id.btnCupGrupos).performClick();
        android.webkit.WebView page = cup.findViewById(com.quatevik.bilhetesconsultas.R.id.webView);
        assertEquals(API.BASE_URL + "site/copadomundo/", shadowOf(page).getLastLoadedUrl());
        cup.findViewById(com.quatevik.bilhetesconsultas.R.id.btnCupJogos).performClick();
        assertEquals(View.GONE, page.getVisibility());
        assertEquals(View.VISIBLE, cup.findViewById(com.quatevik.bilhetesconsultas.R.id.lv).getVisibility());
    }

    /** On a screen tall enough for the whole ticket, every row is laid out: SportsBR's games in short rows (item_jogo_2), coloured by status; the code form stays hidden. */
    @Test
    @Config(qualifiers = "h1000dp")
    public void sportsBrTicketIsShownAndStored() throws Exception {
        site(BetSite.BetSiteEnum.SPORTS_BR, SportsBRSite.class);
        BilheteActivity activity = assertConsulted();
        ListView list = activity.findViewById(com.quatevik.bilhetesconsultas.R.id.lv);
        // Idling 100 ms lets the list lay out; with the h1000dp qualifier every row fits, so the
        // child count equals the adapter count.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(list.getAdapter().getCount(), list.getChildCount());
        assertEquals(View.GONE, activity.findViewById(com.quatevik.bilhetesconsultas.R.id.consultarContainer).getVisibility());
    }

    @Test
    public void betVipTicketIsShownAndStored() throws Exception {
        site(BetSite.BetSiteEnum.BET_VIP, BetVipSite.class);
        assertConsulted();
    }

    /** The banca list the app's backend hands in holds a bet mobile banca whose host is the sites' server. */
    @Test
    public void esportenetTicketIsShownAndStored() throws Exception {
        // The list is stored through AES.crypt, and the pattern .+ lets this banca match any code.
        utils.setData("bancas", AES.crypt("[{\"id\": 77, \"name\": \"Banca Teste\", \"pattern\": \".+\", \"type\": \""
                + Banca.BET_MOBILE_SITE + "\", \"url\": \"" + sites.url() + "\", \"order\": 1}]"));
        // Drops the cached banca list so the next lookup reads the one just written.
        Banca.resetCache();
        AppApiStandIn.forget(EsportenetNetSite.class);
        assertConsulted();
    }

    /** The app's backend answers the ticket lookup; the statics keep the host of a previous test's backend. */
    private void appApi() throws Exception {
        API.URL_API = api.url() + "/api/v5/";
        // set(null, ...) works because host is static, and setAccessible lets the test write it
        // whatever its access modifier.
        Field host = CasaDasApostasSite.class.getDeclaredField("host");
        host.setAccessible(true);
        host.set(null, API.URL_API);
    }

    /**
     * GERAR CÓDIGO on the ticket screen of a simulation (stored as the bet screen's createSimulation stores it, a game of
     * banca 3 of the backend's example data): the backend (app/gerarPin/) keeps it as a pre-ticket, whose code the
     * screen shows and stores in place of the simulation, and a later lookup of the code finds it as a pre-ticket.
     */
    @Test
    public void codeGeneratedFromASimulationIsShownStoredAndFound() throws Exception {
        appApi();
        utils.setData("bancas", AES.crypt("[{\"id\": 3, \"name\": \"Banca Três\", \"pattern\": \".+\", \"type\": \"ESPORTENET\", \"url\": \"banca3.local\", \"order\": 1}]"));
        Banca.resetCache();
        AppApiStandIn.forget(EsportenetNetSite.class);
        BD bd = BD.getInstance(app);
        Aposta simulation = bd.inserirAposta(new Aposta("Simulação 1", 3, "Carlos", "pre-bilhete", 10f, new java.util.Date(), 0, 1, 20f, "Simulação"));
        Jogo game = new Jogo(bd, simulation.getBilhete(), "Flamengo", "Vasco", new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse("2099-01-10T16:00:00-0300"), "Casa", 2.0f, "Aberto");
        game.setPartidaId("901");
        game.setVencedorId("9011");
        bd.insertBet(simulation, game);

        // Opening with the simulation's name as bilhete and banca 3 shows the stored simulation;
        // open() returns after its rows are listed.
        BilheteActivity screen = open(new Intent(app, BilheteActivity.class).putExtra("bilhete", "Simulação 1").putExtra("banca_id", 3));
        ListView list = screen.findViewById(com.quatevik.bilhetesconsultas.R.id.lv);
        // getView with a null convertView builds each ticket row fresh before its btnGerarCodigo
        // is clicked; game rows are skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) instanceof Aposta)
                list.getAdapter().getView(i, null, list).findViewById(com.quatevik.bilhetesconsultas.R.id.btnGerarCodigo).performClick();
        // The loop ends on the first AppCompat AlertDialog or after 200 rounds of 50 ms.
        for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        String code = ((android.widget.TextView) screen.findViewById(com.quatevik.bilhetesconsultas.R.id.tv_bilhete)).getText().toString();
        // The code itself is the failure message, so a wrong value shows up in the report; it must
        // be exactly ten digits.
        assertTrue(code, code.matches("\\d{10}"));
        assertEquals("Pré-bilhete", BD.getInstance(app).getAposta(code).getStatus());
        assertNull(BD.getInstance(app).getAposta("Simulação 1"));

        // The lookup under banca 3, the only banca in the list written above, returns the
        // pre-ticket with the simulation's game.
        ArrayList<Item> found = shownItems(consult(code, 3));
        // The status read back is the pre-ticket one, not the simulation's.
        assertEquals("Pré-bilhete", found.get(0).getStatus());
        assertEquals(20f, ((Aposta) found.get(0)).getPremio(), 0.001f);
        assertEquals("Flamengo", ((Jogo) found.get(1)).getMatch().getHomeTeam());
    }

    @Test
    public void casaDasApostasTicketIsShownAndStored() throws Exception {
        appApi();
        site(BetSite.BetSiteEnum.CASA_DAS_APOSTAS, CasaDasApostasSite.class);
        assertConsulted();
    }

    /** A banca that is no bet mobile site is looked up through the app's backend. */
    @Test
    public void esportenetApiTicketIsShownAndStored() throws Exception {
        appApi();
        utils.setData("bancas", AES.crypt("[{\"id\": 77, \"name\": \"Banca Teste\", \"pattern\": \".+\", \"type\": \""
                + Banca.Type.CasaDasApostasSite + "\", \"url\": \"" + sites.url() + "\", \"order\": 1}]"));
        Banca.resetCache();
        AppApiStandIn.forget(EsportenetNetSite.class);
        assertConsulted();
    }

    /** NewApiSite asks the new API (okhttp3.NewApiHttpClient on newapi.url, which NewApiHttpClient reads once a run: SportsServer keeps one port). */
    @Test
    public void newApiTicketIsShownAndUnknownCodeRefused() throws Exception {
        SportsServer newApi = new SportsServer("{}").tickets(sites);
        System.setProperty("newapi.url", newApi.baseUrl());
        try {
            site(BetSite.BetSiteEnum.NEW_API, NewApiSite.class);
            ArrayList<Item> shown = shownItems(consult(CODE, 77));
            assertEquals(3, shown.size());
            assertEquals(30.0f, ((Aposta) shown.get(0)).getPremio(), 0.001f);
            Jogo first = (Jogo) shown.get(1);
            assertEquals("Flamengo", first.getMatch().getHomeTeam());
            assertEquals(2.0f, first.getTaxa(), 0.001f);
            assertEquals(1, first.getMatch().getAwayGoals());
            assertEquals(2, BD.getInstance(app).findBets(((Aposta) shown.get(0)).getBilhete()).size());
            // An unknown code gets the site's message.
            assertTrue(consult("XYZ9999999", 77).isFinishing());
            assertEquals("Bilhete não encontrado", ShadowToast.getTextOfLatestToast());
        } finally {
            newApi.stop();
        }
    }

    /** SaEsportesSite posts back the banca's ASP.NET ticket page; the banca list points the banca at the sites' server. */
    @Test
    public void saEsportesTicketIsShownAndUnknownCodeRefused() throws Exception {
        utils.setData("bancas", AES.crypt("[{\"id\": 77, \"name\": \"Banca Teste\", \"pattern\": \".+\", \"type\": \""
                + Banca.Type.SaEsportesSite + "\", \"url\": \"" + sites.url() + "\", \"order\": 1}]"));
        Banca.resetCache();
        site(BetSite.BetSiteEnum.SA_ESPORTES, SaEsportesSite.class);
        ArrayList<Item> shown = shownItems(consult(CODE, 77));
        assertEquals(3, shown.size());
        Aposta aposta = (Aposta) shown.get(0);
        assertEquals(30.0f, aposta.getPremio(), 0.001f);
        assertEquals("Aberto", aposta.getStatus());
        Jogo first = (Jogo) shown.get(1);
        assertEquals("Vasco", first.getMatch().getAwayTeam());
        assertEquals("Casa", first.getVencedor());
        assertEquals(2.0f, first.getTaxa(), 0.001f);
        assertTrue(first.isStatusGanhou());
        assertNotNull(BD.getInstance(app).getAposta(aposta.getBilhete()));
        assertEquals(2, BD.getInstance(app).findBets(aposta.getBilhete()).size());
        // An unknown code gets the page without a ticket.
        assertTrue(consult("XYZ9999999", 77).isFinishing());
        assertEquals("Bilhete não encontrado, verifique o código digitado!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * BetBoo looks the code up in the bets list that its cash report loads after a login (betboo.url, which BetBoo reads
     * once a run, points it at the sites' server).
     */
    @Test
    public void betBooTicketOfTheLoadedBetsIsShownAndStored() throws Exception {
        System.setProperty("betboo.url", sites.url() + "/api/");
        utils.setData("terms_accepted", true);
        site(BetSite.BetSiteEnum.BET_BOO, BetBoo.class);
        // A one-slot holder the login callbacks write to: ok on success, otherwise the failure
        // message.
        String[] logged = {null};
        BetSite.getBetSite(app, BetSite.BetSiteEnum.BET_BOO).login("Carlos", "senha", () -> logged[0] = "ok", m -> logged[0] = m);
        ActivityController<MainActivity> caixa = null;
        ListView list = null;
        // Each round idles the main looper; once login has reported ok, MainActivity is opened a
        // single time with somente_caixa, and polling goes on until its list has at least two
        // entries or 200 rounds pass.
        for (int i = 0; i < 200 && (list == null || list.getAdapter().getCount() < 2); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            if (caixa == null && "ok".equals(logged[0])) {
                caixa = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("somente_caixa", true)).setup();
                list = caixa.get().findViewById(com.quatevik.bilhetesconsultas.R.id.listView);
            }
        }
        assertEquals("123456789", ((Aposta) list.getAdapter().getItem(1)).getBilhete());
        ArrayList<Item> shown = shownItems(consult("123456789", 0));
        assertEquals(3, shown.size());
        Aposta aposta = (Aposta) shown.get(0);
        assertEquals(27.0f, aposta.getPremio(), 0.001f);
        assertEquals("Aberto", aposta.getStatus());
        Jogo first = (Jogo) shown.get(1);
        assertEquals("Grêmio", first.getMatch().getHomeTeam());
        assertEquals(3.0f, first.getTaxa(), 0.001f);
        assertTrue(first.isStatusGanhou());
        assertNotNull(BD.getInstance(app).getAposta("123456789"));
        assertEquals(2, BD.getInstance(app).findBets("123456789").size());
    }

    /** ArenaSite answers every lookup of a logged user with its own message (its API host is the sites' server). */
    @Test
    public void arenaLookupIsNotAvailable() throws Exception {
        utils.setData("bet_site_api", sites.url());
        // A stored __user entry makes ArenaSite treat the lookup as coming from a logged user.
        utils.setData("__user", "{\"id\": \"1\", \"username\": \"joao\", \"token\": \"t\", \"type\": 0}");
        site(BetSite.BetSiteEnum.ARENA, ArenaSite.class);
        assertTrue(consult(CODE, 77).isFinishing());
        // showedToast checks every toast shown so far, not only the latest one.
        assertTrue(ShadowToast.showedToast("Consulta não disponível"));
        // Nothing is stored under the dashed form of the code.
        assertNull(BD.getInstance(app).getAposta("ABC-1234-567"));
    }

    @Test
    public void deepLinkOpensTheTicket() throws Exception {
        sysBet();
        // The deep link carries the code and banca as the codigo and banca query parameters; the
        // ticket comes back under its dashed code.
        BilheteActivity activity = open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://bilhetes.example/bilhete?codigo=" + CODE + "&banca=77")));
        ArrayList<Item> shown = shownItems(activity);
        assertEquals(3, shown.size());
        assertEquals("ABC-1234-567", ((Aposta) shown.get(0)).getBilhete());
    }

    /** Sharing, the QR dialog and the PDF action of the shown ticket build their output from it. */
    @Test
    public void shareQrAndPdfCarryTheTicket() throws Exception {
        sysBet();
        utils.setData("casa_id", 5);
        BilheteActivity activity = consult(CODE, 77);
        // A detached MenuBuilder is filled by onCreateOptionsMenu only to read which items it
        // makes visible; the clicks go through the activity's own menu.
        android.view.Menu menu = new androidx.appcompat.view.menu.MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(com.quatevik.bilhetesconsultas.R.id.action_share_link).isVisible() && menu.findItem(com.quatevik.bilhetesconsultas.R.id.action_show_qr).isVisible());
        assertTrue(shadowOf(activity).clickMenuItem(com.quatevik.bilhetesconsultas.R.id.action_share_link));
        // The share action starts a chooser, and the inner send intent sits in its EXTRA_INTENT.
        String text = shadowOf(activity).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        // The text starts with the game count, carries the prize formatted by
        // Utils.formatCurrency, and includes a link with the dashed code as codigo.
        assertTrue(text, text.startsWith("2 Jogos") && text.contains("Prêmio: " + Utils.formatCurrency(30.0f)) && text.contains("codigo=ABC-1234-567"));
        shadowOf(activity).clickMenuItem(com.quatevik.bilhetesconsultas.R.id.action_show_qr);
        View box = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ImageView qr = null;
        // The QR image can appear after the dialog, so this polls up to 100 rounds of 50 ms, about
        // 5 seconds; findQr returns an ImageView only once it holds a BitmapDrawable.
        for (int i = 0; i < 100 && (qr == null || qr.getDrawable() == null); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            qr = findQr(box);
        }
        assertTrue(((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth() > 0);
        shadowOf(activity).clickMenuItem(com.quatevik.bilhetesconsultas.R.id.action_share_pdf);
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        // The PDF is written to the cache's images folder and named after the dashed ticket code.
        File pdf = new File(activity.getCacheDir(), "images/ABC-1234-567.pdf");
        assertTrue(pdf.length() > 0);
        // PDF sharing also goes through a chooser, whose inner intent has the PDF MIME type.
        assertEquals("application/pdf", shadowOf(activity).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
    }

    /**
     * Depth-first search of the view tree for the first ImageView holding a BitmapDrawable; an
     * ImageView with any other drawable, or none, yields null.
     */
    private static ImageView findQr(View view) {
        if (view instanceof ImageView)
            return ((ImageView) view).getDrawable() instanceof BitmapDrawable ? (ImageView) view : null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ImageView found = findQr(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void unknownAndEmptyCodesAreRefused() throws Exception {
        sysBet();
        BilheteActivity unknown = consult("XYZ9999999", 77);
        assertTrue(unknown.isFinishing());
        assertEquals("Bilhete não encontrado", ShadowToast.getTextOfLatestToast());
        // Nothing is stored for the refused code, checked under its dashed form.
        assertNull(BD.getInstance(app).getAposta("XYZ-9999-999"));
        // An empty code is refused with its own message rather than looked up.
        BilheteActivity empty = consult("", 77);
        assertTrue(empty.isFinishing());
        assertEquals("É necessário um número de bilhete", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshUpdatesTheResults() throws Exception {
        sysBet();
        utils.setData("terms_accepted", true);
        consult(CODE, 77);
        // The second game ends 0 - 1 on the site, and the stored copy is older than the cache time.
        Files.write(tickets.toPath(), new String(Files.readAllBytes(tickets.toPath()), StandardCharsets.UTF_8)
                .replace("\"score\": null", "\"score\": \"0 - 1\"").getBytes(StandardCharsets.UTF_8));
        // The UPDATE has no WHERE clause, so every stored ticket's last_save moves back by 1000.
        BD.getInstance(app).getCore().execSQL("UPDATE apostas SET last_save = last_save - 1000");
        // The main screen refreshes the open tickets when it starts.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Aposta stored = null;
        // Polls up to 200 rounds of 50 ms, re-reading the stored ticket until it is marked won.
        for (int i = 0; i < 200 && (stored == null || !stored.isStatusGanhou()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            stored = BD.getInstance(app).getAposta("ABC-1234-567");
        }
        // The ticket turns Ganhou once the refreshed second game is won.
        assertEquals("Ganhou", stored.getStatus());
        Jogo second = BD.getInstance(app).findBets(stored.getBilhete()).get(1);
        assertEquals(1, second.getGolsFora());
        assertTrue(second.isStatusGanhou());
        // The main screen's list shows the stored ticket with its new status.
        ListView list = main.get().findViewById(com.quatevik.bilhetesconsultas.R.id.listView);
        boolean listed = false;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            // |= keeps the flag set once any row is this ticket with its won status.
            listed |= o instanceof Aposta && ((Aposta) o).getBilhete().equals("ABC-1234-567") && ((Aposta) o).isStatusGanhou();
        }
        assertTrue(listed);
    }
}
