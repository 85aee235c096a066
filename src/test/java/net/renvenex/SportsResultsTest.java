/*
 * Exercises the sports results screens under Robolectric against a local sports server built from
 * JSON. A second local HTTP server only records which logo paths are requested. ResultsActivity
 * lists the day's matches with sport and country menus. Tapping a competition starts
 * CompetitionActivity, whose matches and standings are checked, and tapping a score starts
 * MatchActivity with its events and statistics. Screens are read by flattening their TextViews
 * into newline-separated text, and every wait idles the main looper while responses arrive on
 * other threads.
 */
package net.renvenex;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatevik.bilhetesconsultas.MyApplication;
import com.quatevik.casadasapostas.R;

import net.renvenex.models.Competition;
import net.renvenex.models.Match;
import net.renvenex.models.Team;
import net.renvenex.stub.SportsServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.ModuleListFragment;
import okhttp3.ResultsRow;
import okhttp3.StandingsItem;
import okhttp3.DestinationsItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The results job through its screens, against the sports stand-in (stubs/net/renvenex/stub/SportsServer):
 * two sports with two competitions each, matches yesterday (finished), today and tomorrow; a third sport
 * with a match the day after tomorrow only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SportsResultsTest {

    /**
     * Shared by all tests: it is started once in startServer and stopped in stopServer.
     */
    private static SportsServer server;

    /** The paths asked of the competitions' logo host. */
    private static final java.util.Set<String> logosAsked = java.util.concurrent.ConcurrentHashMap.newKeySet();
    /**
     * Answers every path with 404 and no body, so images fail while their requests are still
     * recorded in logosAsked.
     */
    private static com.sun.net.httpserver.HttpServer logos;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port. competition() reads that port back, so this
        // server must exist before the sports JSON is built.
        logos = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        logos.createContext("/", exchange -> {
            logosAsked.add(exchange.getRequestURI().getPath());
            // A length of -1 tells HttpServer to send no response body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        logos.start();
        // Tennis has only Roland Garros, with one match two days ahead, which gives the empty-day
        // warning. The other four competitions all come from competition().
        server = new SportsServer("{\"max_matches\": 5, \"sports\": ["
                + sport("soccer", "Futebol", country("Brasil", competition("bra1", "Brasileirão", "Flamengo", "Palmeiras", "Santos"))
                + "," + country("Inglaterra", competition("eng1", "Premier League", "Arsenal", "Chelsea", "Everton")))
                + "," + sport("basket", "Basquete", country("EUA", competition("nba", "NBA", "Lakers", "Celtics", "Bulls"))
                + "," + country("Argentina", competition("lnb", "Liga Nacional", "Boca", "Quimsa", "Obras")))
                + "," + sport("tennis", "Tênis", country("França", "{\"id\": \"rg\", \"name\": \"Roland Garros\", \"matches\": ["
                + match("rg-1", "Nadal", "Djokovic", 2, "\"status\": 0") + "]}"))
                + "]}");
        // NewApiHttpClient reads it once, when the class loads. The app's other hosts and its DNS-over-HTTPS point at
        // closed ports of this machine, so images and other calls fail at once instead of going out.
        System.setProperty("newapi.url", server.baseUrl());
        System.setProperty("api.host", "http://127.0.0.1:9");
        System.setProperty("doh.url", "https://127.0.0.1:9/dns-query");
        System.setProperty("doh.bootstrap1", "127.0.0.1");
        System.setProperty("doh.bootstrap2", "127.0.0.1");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        logos.stop(0);
    }

    @Test
    public void pickSportCompetitionAndMatch() throws Exception {
        ResultsActivity results = Robolectric.buildActivity(ResultsActivity.class).setup().get();
        View list = results.findViewById(R.id.recycler), menu = results.findViewById(R.id.recyclerMenu);
        // Soccer is the sport shown first: today's matches of both its competitions appear, and
        // basketball's do not.
        waitFor("today's soccer matches", () -> texts(list).contains("Flamengo") && texts(list).contains("Arsenal"));
        assertFalse(texts(list).contains("Lakers"));

        waitFor("the sports menu", () -> texts(menu).contains("Basquete"));
        click(menu, "Basquete");
        waitFor("today's basketball matches", () -> texts(list).contains("Lakers") && texts(list).contains("Boca"));
        assertFalse(texts(list).contains("Flamengo"));

        click(menu, "EUA");
        // After a country is picked, the menu lists its competitions with today's count. NBA has
        // one match today, Lakers against Bulls, hence "1 Jogos".
        waitFor("the country's competitions", () -> texts(menu).contains("NBA") && texts(menu).contains("1 Jogos"));
        assertFalse(texts(menu).contains("Liga Nacional"));

        // The competition row is tapped in the main list, not the menu, and must start
        // CompetitionActivity through an intent.
        click(list, "NBA");
        Intent intent = shadowOf(results).getNextStartedActivity();
        assertEquals(CompetitionActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records started activities, so the recorded intent is replayed into a
        // newly built one.
        CompetitionActivity competition = Robolectric.buildActivity(CompetitionActivity.class, intent).setup().get();
        // The logo URL points at the logos server as /<id>.png, so this proves the competition's
        // own logo was requested.
        waitFor("the competition's own logo", () -> logosAsked.contains("/nba.png"));
        waitFor("the competition's standings", () -> competition.getItems(MatchActivity.Tab.CLASSIFICATION).size() > 0);
        ArrayList<Object> matches = competition.getItems(MatchActivity.Tab.MAIN);
        long days = matches.stream().filter(item -> item instanceof okhttp3.DateTitleItem).count();
        long games = matches.stream().filter(item -> item instanceof Match).count();
        // Three matches on three different days (yesterday, today and tomorrow) give three date
        // headers and three match rows.
        assertEquals(3, days);
        assertEquals(3, games);
        assertTrue(matches.stream().allMatch(item -> !(item instanceof Match) || ((Match) item).getCompetition().getName().equals("NBA")));
        ArrayList<Object> table = competition.getItems(MatchActivity.Tab.CLASSIFICATION);
        // The standings start with a header item, so team rows begin at index 1.
        assertTrue(table.get(0) instanceof StandingsItem);
        // Yesterday Lakers beat Celtics 2-1, so Lakers lead, in the zone with a destination.
        assertEquals("Lakers", ((ResultsRow) table.get(1)).getTeam().getName());
        assertEquals("Celtics", ((ResultsRow) table.get(3)).getTeam().getName());
        // Playoffs covers positions 1 to 1, so a destinations legend is expected.
        assertTrue(table.stream().anyMatch(item -> item instanceof DestinationsItem));
        // pendingRequests is used here in tab order: the matches page at index 0, the standings
        // page at index 1.
        ModuleListFragment matchesPage = competition.pendingRequests.get(0), standingsPage = competition.pendingRequests.get(1);
        // "2 - 1" is yesterday's finished score and Playoffs the destination name; both appear
        // only once the fragments' lists are drawn.
        waitFor("the lists drawn", () -> texts(matchesPage.getView()).contains("2 - 1") && texts(standingsPage.getView()).contains("Playoffs"));

        // Tapping the finished match's score opens MatchActivity for that match.
        click(matchesPage.getView(), "2 - 1");
        intent = shadowOf(competition).getNextStartedActivity();
        assertEquals(MatchActivity.class.getName(), intent.getComponent().getClassName());
        MatchActivity match = Robolectric.buildActivity(MatchActivity.class, intent).setup().get();
        ModuleListFragment details = match.pendingRequests.get(0), statistics = match.pendingRequests.get(1);
        // LeBron is the player of the finished match's single event, and Rebotes its single
        // statistic, with home 40 and away 35.
        waitFor("the match's events and statistics", () -> texts(details.getView()).contains("LeBron") && texts(statistics.getView()).contains("Rebotes"));
        assertTrue(texts(statistics.getView()).contains("40"));
    }

    @Test
    public void filterTabsPickTheDaysMatches() throws Exception {
        ResultsActivity results = Robolectric.buildActivity(ResultsActivity.class).setup().get();
        View list = results.findViewById(R.id.recycler);
        waitFor("the tabs over today's matches", () -> texts(list).contains("Ao Vivo") && texts(list).contains("Flamengo"));
        // The filter tabs are the first texts of the list, in this order, ahead of any match.
        assertTrue(texts(list).startsWith("Todos\nFavoritos\nAo Vivo\n"));
        assertTrue(texts(list).contains("Próximos jogos"));

        // By hour: the day's matches under their kickoff hour, no sections of the first tab.
        click(list, "Por Hora");
        waitFor("the matches by hour", () -> !texts(list).contains("Próximos jogos"));
        String byHour = texts(list);
        // Every match is at 16:00, so the hour header is followed by Brasileirão. indexOf > 0 also
        // requires the tabs to come first, and Flamengo's competition must come before Arsenal's.
        assertTrue(byHour, byHour.indexOf("16:00\nBrasileirão") > 0 && byHour.indexOf("Arsenal") > byHour.indexOf("Flamengo"));

        // Live: none of today's matches has started.
        click(list, "Ao Vivo");
        // Today's matches have status 0, so the live filter is in effect once Flamengo is gone;
        // the tabs must still head the list.
        waitFor("the live matches", () -> !texts(list).contains("Flamengo"));
        assertFalse(texts(list).contains("Arsenal"));
        assertTrue(texts(list).startsWith("Todos\nFavoritos\nAo Vivo\n"));
    }

    @Test
    public void dayWithoutMatchesShowsWarning() throws Exception {
        ResultsActivity results = Robolectric.buildActivity(ResultsActivity.class).setup().get();
        View list = results.findViewById(R.id.recycler), menu = results.findViewById(R.id.recyclerMenu);
        waitFor("the sports menu", () -> texts(menu).contains("Tênis") && texts(list).contains("Flamengo"));
        click(menu, "Tênis");
        // Tennis's only match is two days ahead, so the warning carries today's date in
        // dd/MM/yyyy.
        String warning = "Não há jogos para Tênis no dia " + LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        waitFor("the warning", () -> texts(list).contains(warning));
        assertFalse(texts(list).contains("Flamengo"));
    }

    @Test
    public void unknownMatchShowsError() throws Exception {
        // no-such-match is absent from the server, so loading this match must fail.
        Match ghost = new Match("no-such-match", new Team(null, "Lakers", null), new Team(null, "Celtics", null), new Date(), null);
        ghost.setCompetition(new Competition("nba", "NBA", "EUA", new ArrayList<>(), null, null));
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("match", ghost);
        ((MyApplication) RuntimeEnvironment.getApplication()).data.put(MatchActivity.class, extras);
        MatchActivity match = Robolectric.buildActivity(MatchActivity.class).setup().get();
        waitFor("the error toast", () -> ShadowToast.getTextOfLatestToast() != null);
        // The error toast names the requested match id, and both tabs stay empty.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("no-such-match"));
        assertTrue(match.getItems(MatchActivity.Tab.MAIN).isEmpty());
        assertTrue(match.getItems(MatchActivity.Tab.STATISTICS).isEmpty());
    }

    /**
     * Names are spliced in unescaped, so they must not contain quotes or backslashes.
     */
    private static String sport(String id, String name, String countries) {
        return "{\"id\": \"" + id + "\", \"name\": \"" + name + "\", \"countries\": [" + countries + "]}";
    }

    private static String country(String name, String competitions) {
        return "{\"name\": \"" + name + "\", \"competitions\": [" + competitions + "]}";
    }

    /** Yesterday a beat b 2-1 (finished), today a plays c, tomorrow b plays c. */
    private static String competition(String id, String name, String a, String b, String c) {
        // The logo URL uses the logos server's port, so this must run after that server is
        // created. Playoffs marks position 1 only. For NBA, Lakers beat Celtics 2-1 yesterday with
        // status 4; Lakers meet Bulls today and Celtics meet Bulls tomorrow, both with status 0.
        return "{\"id\": \"" + id + "\", \"name\": \"" + name + "\", \"logo\": \"http://127.0.0.1:" + logos.getAddress().getPort() + "/" + id + ".png\", \"destinations\": {\"1\": {\"name\": \"Playoffs\", \"color\": \"#2E7D32\", \"from\": 1, \"to\": 1}},"
                + " \"matches\": [" + match(id + "-1", a, b, -1, "\"status\": 4, \"scores\": [2, 1], \"events\": [{\"team\": 1, \"type\": 0, \"time\": 12, \"player_one\": \"LeBron\"}],"
                + " \"statistics\": [{\"name\": \"Rebotes\", \"home\": \"40\", \"away\": \"35\"}]")
                + "," + match(id + "-2", a, c, 0, "\"status\": 0") + "," + match(id + "-3", b, c, 1, "\"status\": 0") + "]}";
    }

    private static String match(String id, String home, String away, int day, String rest) {
        // Kickoff is 16:00 local time, day days from today. The xxx pattern writes the offset as
        // +HH:MM, giving +00:00 rather than Z for UTC.
        String date = LocalDate.now().plusDays(day).atTime(16, 0).atZone(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx"));
        return "{\"id\": \"" + id + "\", \"home\": {\"name\": \"" + home + "\"}, \"away\": {\"name\": \"" + away + "\"}, \"date\": \"" + date + "\", " + rest + "}";
    }

    /** Runs the main looper (and the frames it draws) until the condition holds; the requests run on OkHttp's threads. */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Each round sleeps 10 ms for the network threads, then advances the main looper by 16 ms
        // so posted work and frames run. After 500 rounds the assertion fails, naming what was
        // awaited.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        assertTrue("waited for " + what, condition.getAsBoolean());
    }

    private static String texts(View view) {
        // A TextView, including buttons, yields its text plus a newline. Other leaves yield
        // nothing, and groups concatenate their children depth-first.
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.append(texts(((ViewGroup) view).getChildAt(i)));
        return texts.toString();
    }

    /** Taps the row (or button) that shows the given text. */
    private static void click(View root, String text) {
        // The first view in depth-first order whose text equals the string exactly.
        View view = find(root, text);
        assertTrue("no view shows " + text, view != null);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        // Idling runs whatever the click posted to the main thread.
        ShadowLooper.idleMainLooper();
    }

    private static View find(View view, String text) {
        // contentEquals compares against the CharSequence, so styled text matches by its
        // characters.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }
}
