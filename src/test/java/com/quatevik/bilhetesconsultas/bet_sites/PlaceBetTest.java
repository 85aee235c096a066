package com.quatevik.bilhetesconsultas.bet_sites;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.quatevik.bilhetesconsultas.BilheteActivity;
import com.quatevik.bilhetesconsultas.MainActivity;
import com.quatevik.bilhetesconsultas.models.Aposta;
import com.quatevik.bilhetesconsultas.models.Bet;
import com.quatevik.bilhetesconsultas.models.BetSelecionado;
import com.quatevik.bilhetesconsultas.models.Competicao;
import com.quatevik.bilhetesconsultas.models.GenericBetItem;
import com.quatevik.bilhetesconsultas.models.Jogo;
import com.quatevik.bilhetesconsultas.models.Odd;
import com.quatevik.bilhetesconsultas.stub.sites.BetSitesServer;
import com.quatevik.bilhetesconsultas.utils.BD;
import com.quatevik.bilhetesconsultas.utils.Callback;
import com.quatevik.bilhetesconsultas.utils.Utils;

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
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Placing a bet on SysBetSite against the sites' stand-in server (stubs/.../stub/sites/BetSitesServer) fed with copies
 * of src/test/resources/bet-sites/tickets.json and betting.json: log in, load the competitions and games with their
 * odds, select two odds and save the ticket; then the ticket screen opens it as ApostarActivity's ApostaCallback does.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceBetTest {
    private Application app;
    private BetSitesServer sites;
    private SysBetSite site;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        sites = new BetSitesServer(copy("tickets.json")).betting(copy("betting.json"));
        forget(BD.class);
        Utils utils = new Utils(app);
        utils.setData("bet_site_endpoint", sites.url());
        utils.setData("bet_site_nome", "Banca Teste");
        utils.setData("bet_site_pin", 77);
        utils.setBetSiteSelected(BetSite.BetSiteEnum.SYS_BET);
        forget(SysBetSite.class);
        site = SysBetSite.getInstance(app);
    }

    private static File copy(String name) throws Exception {
        File file = File.createTempFile(name, ".json");
        file.deleteOnExit();
        Files.copy(new File("src/test/resources/bet-sites/" + name).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    private static void forget(Class<?> type) throws Exception {
        Field instance = type.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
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

    private ArrayList<Bet> games() throws Exception {
        AtomicReference<ArrayList<Competicao>> competitions = new AtomicReference<>();
        site.getCampeonatos(competitions::set, null);
        AtomicReference<ArrayList<GenericBetItem>> items = new AtomicReference<>();
        site.getPartidas(new ArrayList<>(), await(competitions), "", "", true, items::set, null);
        ArrayList<Bet> bets = new ArrayList<>();
        for (GenericBetItem item : await(items)) if (item instanceof Bet) bets.add((Bet) item);
        return bets;
    }

    /** The odd with this id (1 home, 2 draw, 3 away in betting.json) in the list; names may be replaced by settings. */
    private static BetSelecionado pick(Bet bet, ArrayList<Odd> odds, String id) {
        for (Odd odd : odds) if (odd.getId().equals(id)) return new BetSelecionado(bet, odd);
        throw new AssertionError(id);
    }

    @Test
    public void betIsPlacedStoredAndFoundByItsCode() throws Exception {
        assertEquals("ok", login("s3nha"));
        ArrayList<Bet> games = games();
        assertEquals(2, games.size());
        ArrayList<BetSelecionado> selected = new ArrayList<>();
        // One odd from the game's row, one from its full list of odds (the odds screen).
        selected.add(pick(games.get(0), games.get(0).getOddsFavoritas(), "1"));
        AtomicReference<Bet> loaded = new AtomicReference<>();
        site.getOdds(null, games.get(1), loaded::set, null);
        selected.add(pick(games.get(1), await(loaded).getOdds(), "3"));
        AtomicReference<String> code = new AtomicReference<>();
        AtomicReference<Integer> banca = new AtomicReference<>();
        site.salvarAposta("Carlos", 10f, selected, (c, id) -> { banca.set(id); code.set(c); }, code::set);
        assertTrue(await(code), code.get().matches("\\d{10}"));

        // The ticket screen opens the new code as ApostarActivity's ApostaCallback hands it on.
        Intent intent = new Intent(app, BilheteActivity.class);
        intent.putExtra("autoSave", false);
        intent.putExtra("bilhete", code.get());
        intent.putExtra("banca_id", banca.get());
        intent.putExtra("ask_print", true);
        ActivityController<BilheteActivity> shown = Robolectric.buildActivity(BilheteActivity.class, intent).setup();
        ListView list = shown.get().findViewById(com.quatevik.bilhetesconsultas.R.id.lv);
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getCount() < 3); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        Aposta aposta = (Aposta) list.getAdapter().getItem(0);
        assertEquals(code.get(), aposta.getBilhete());
        assertEquals(30.0f, aposta.getPremio(), 0.001f);
        assertEquals("Flamengo", ((Jogo) list.getAdapter().getItem(1)).getMatch().getHomeTeam());
        assertEquals(1.5f, ((Jogo) list.getAdapter().getItem(2)).getTaxa(), 0.001f);

        // A later lookup by its code (the main screen's consultation) finds it and stores it.
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).create().get();
        MainActivity.consultar(from, code.get(), banca.get(), true, false, null, false, 0, true);
        Robolectric.buildActivity(BilheteActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        Aposta stored = null;
        for (int i = 0; i < 200 && stored == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
            stored = BD.getInstance(app).getAposta(aposta.getBilhete());
        }
        assertEquals("Carlos", stored.getCliente());
        assertEquals(2, BD.getInstance(app).findBets(stored.getBilhete()).size());

        // The balance went down by the stake.
        AtomicReference<String> info = new AtomicReference<>();
        site.getUserInfo(() -> info.set("ok"), info::set);
        assertEquals("ok", await(info));
        assertEquals(90f, site.getBetSiteUser().getBalance(), 0.001f);
    }

    /** The site's refusals (a wrong password, a stake above the balance) reach the callers' error callbacks. */
    @Test
    public void wrongPasswordAndStakeAboveBalanceAreRefused() throws Exception {
        assertEquals("Usuário ou senha inválidos", login("errada"));
        assertTrue(!site.isUserLogged());
        assertEquals("ok", login("s3nha"));
        ArrayList<Bet> games = games();
        ArrayList<BetSelecionado> selected = new ArrayList<>();
        selected.add(pick(games.get(0), games.get(0).getOddsFavoritas(), "1"));
        selected.add(pick(games.get(1), games.get(1).getOddsFavoritas(), "2"));
        AtomicReference<String> answer = new AtomicReference<>();
        site.salvarAposta("Carlos", 150f, selected, (c, id) -> answer.set("created " + c), answer::set);
        assertEquals("Saldo insuficiente", await(answer));
        AtomicReference<String> info = new AtomicReference<>();
        site.getUserInfo(() -> info.set("ok"), info::set);
        assertEquals("ok", await(info));
        assertEquals(100f, site.getBetSiteUser().getBalance(), 0.001f);
    }
}
