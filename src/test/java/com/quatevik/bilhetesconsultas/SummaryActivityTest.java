/*
 * Robolectric tests of SummaryActivity for a SysBet seller. setUp writes four one-game tickets to
 * a temporary JSON file: cambista's today, 3 days ago and 10 days ago, and another user's today.
 * It then starts a BetSitesServer on that file and a copy of betting.json, stores the site
 * settings and forgets the cached site and database. One test logs in as cambista and checks the
 * week and day rows and the rendered day row; the other opens the screen without logging in.
 */
package com.quatevik.bilhetesconsultas;

import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quatevik.bilhetesconsultas.bet_sites.BetSite;
import com.quatevik.bilhetesconsultas.bet_sites.SysBetSite;
import com.quatevik.bilhetesconsultas.models.SummaryItem;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * A SysBet seller's summary screen against the bet sites' stand-in (stubs/.../stub/sites/BetSitesServer) fed with a
 * copy of src/test/resources/bet-sites/betting.json (the seller "cambista", 10% commission) and tickets written here:
 * the week's and the day's totals of the tickets the seller sold.
 */
@RunWith(RobolectricTestRunner.class)
public class SummaryActivityTest {
    /**
     * A new server for each test, stopped in tearDown.
     */
    private BetSitesServer sites;

    @Before
    public void setUp() throws Exception {
        // Ticket dates are relative to the day the test runs, so the week and day split does not
        // depend on a fixed calendar date.
        LocalDate today = LocalDate.now();
        File tickets = File.createTempFile("tickets", ".json");
        tickets.deleteOnExit();
        // T1 (stake 10, today, 2-1, a home win) and T2 (stake 5, 3 days ago, 0-1, a loss) are
        // cambista's. T3 (stake 7) is 10 days old, and T4 (stake 50) belongs to another user.
        Files.write(tickets.toPath(), ("{" + ticket("T1", "cambista", 10, today, "2 - 1") + "," + ticket("T2", "cambista", 5, today.minusDays(3), "0 - 1") + ","
                + ticket("T3", "cambista", 7, today.minusDays(10), "2 - 0") + "," + ticket("T4", "outro", 50, today, "3 - 0") + "}").getBytes(StandardCharsets.UTF_8));
        File betting = File.createTempFile("betting", ".json");
        betting.deleteOnExit();
        Files.copy(new File("src/test/resources/bet-sites/betting.json").toPath(), betting.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The betting data comes from a temporary copy of the resource file.
        sites = new BetSitesServer(tickets).betting(betting);
        Utils utils = new Utils(RuntimeEnvironment.getApplication());
        utils.setData("bet_site_endpoint", sites.url());
        utils.setData("bet_site_nome", "Banca Teste");
        // The same settings a chosen SysBet banca would have: endpoint, name and pin.
        utils.setData("bet_site_pin", 77);
        utils.setBetSiteSelected(BetSite.BetSiteEnum.SYS_BET);
        // The site and the database are singletons that would keep the last test's host and application.
        AppApiStandIn.forget(SysBetSite.class, BD.class);
    }

    /** A one-game ticket picking the home side, sold by user on day; the score decides it. */
    private static String ticket(String code, String user, float stake, LocalDate day, String score) {
        // Builds one "code": {...} member. LocalDate.toString gives yyyy-MM-dd, so dates read like
        // 2024-01-05 10:00:00, and a float stake prints as 10.0.
        return "\"" + code + "\": {\"client\": \"Carlos\", \"user\": \"" + user + "\", \"stake\": " + stake + ", \"date\": \"" + day + " 10:00:00\", \"games\": ["
                + "{\"home\": \"Flamengo\", \"away\": \"Vasco\", \"date\": \"" + day + " 16:00:00\", \"competition\": \"Brasileirão\","
                + " \"market\": \"Resultado Final\", \"pick\": \"Casa\", \"odd\": 2.0, \"score\": \"" + score + "\"}]}";
    }

    @After
    public void tearDown() {
        sites.stop();
    }

    private static ListView open() {
        // Builds and resumes the screen and returns its list view (id lv).
        return Robolectric.buildActivity(SummaryActivity.class).setup().get().findViewById(R.id.lv);
    }

    @Test
    public void summaryListsTheWeeksAndTheDaysTotals() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        boolean[] logged = {false};
        // Success sets the flag; any failure message fails the test at once.
        SysBetSite.getInstance(app).login("cambista", "s3nha", () -> logged[0] = true, message -> fail(message));
        AppApiStandIn.await(() -> logged[0]);
        ListView list = open();
        // The rows load asynchronously; two are expected, one for the week and one for the day.
        AppApiStandIn.await(() -> list.getAdapter().getCount() == 2);

        assertEquals(2, list.getAdapter().getCount());
        SummaryItem week = (SummaryItem) list.getAdapter().getItem(0), day = (SummaryItem) list.getAdapter().getItem(1);
        assertEquals("Resumo da Semana", week.getTitle());
        // The week counts T1 and T2: 2 games, stake 10 + 5 = 15, prize 10 × 2.0 = 20 from the won
        // T1, and commission 10% of 15 = 1.5. T3 is too old and T4 is not cambista's.
        assertEquals(2, week.getJogos());
        assertEquals(15f, week.getApostado(), 0.001f);
        assertEquals(20f, week.getPremio(), 0.001f);
        assertEquals(1.5f, week.getComissao(), 0.001f);
        assertEquals("Resumo do Dia", day.getTitle());
        // The day has only T1: 1 game, stake 10, commission 10% of 10 = 1.
        assertEquals(1, day.getJogos());
        assertEquals(10f, day.getApostado(), 0.001f);
        assertEquals(1f, day.getComissao(), 0.001f);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(Utils.formatCurrency(20f), ((TextView) row.findViewById(R.id.tvPremio)).getText().toString());
        // The net shown is stake minus commission minus prize: 10 − 1 − 20 = −11.
        assertEquals(Utils.formatCurrency(10f - 1f - 20f), ((TextView) row.findViewById(R.id.tvLiquido)).getText().toString());
    }

    @Test
    public void summaryWithoutALoginAsksToEnterAgain() throws Exception {
        ListView list = open();

        // Without a login, the screen shows this toast and its list stays empty.
        assertEquals("Login expirado, saia e entre novamente na aplicação", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());
    }
}
