/*
 * Serves sports JSON over a local HTTP server on a free loopback port, answering from the JSON
 * data given to the constructor. One server is created per process and kept; each new instance
 * becomes `current`, so requests always go to the most recently built instance, and stop only
 * detaches it. For each request, paths without "/sports/" are first offered to UsersHandler.
 * Otherwise the query string and form body are merged, with body values replacing query values of
 * the same name, and the call is chosen from the text after "/sports/" or from the last path
 * segment. A RuntimeException yields a success=false message with status 200, while an unknown
 * call, competition, match or sport yields 404. Replies copy matches from the data into a
 * sport/country/competition tree, with dates converted to the system time zone. Standings are
 * computed from matches with status 4.
 */
package net.renvenex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the sports endpoints of the app's API (NewApiHttpClient.NEW_API_URL + "sports/..."), which can't be reached
 * here. A local HTTP server on 127.0.0.1 that answers from the data a run gives it:
 * {"max_matches": n, "sports": [{"id", "name", "flag", "countries": [{"name", "flag", "competitions":
 * [{"id", "name", "logo", "destinations": {"1": {"name", "color", "from", "to"}}, "matches": [{"id",
 * "home": {"id", "name"}, "away": {...}, "date": ISO 8601, "status", "time", "scores": [h, a],
 * "events": [...], "statistics": [...], "odds": [...]}]}]}]}]}.
 * It filters matches by sport, competition, day and before/after dates (n at most), computes the
 * standings from the finished matches, and answers 404 for an unknown competition or match.
 * The users and balance calls (login, getUsers, saveUser, ...) go to UsersHandler, with the data's "users".
 * Point the app at it with the system property newapi.url = baseUrl(). Run alone: SportsServer data.json
 */
public class SportsServer {

    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss[XXX][XX]");
    private static final DateTimeFormatter OUT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxx");
    private static final DateTimeFormatter DB = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final JsonObject data;
    private final HttpServer server;
    private final UsersHandler users;
    /** One HTTP server a process: the app reads its base URL once (NewApiHttpClient.API_URL), so each run's data is swapped in on it. */
    private static HttpServer shared;
    private static volatile SportsServer current;
    private com.quatevik.bilhetesconsultas.stub.sites.BetSitesServer sites;

    public SportsServer(String json) throws IOException {
        data = JsonParser.parseString(json).getAsJsonObject();
        users = new UsersHandler(data);
        synchronized (SportsServer.class) {
            if (shared == null) {
                shared = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                shared.createContext("/", exchange -> current.handle(exchange));
                shared.start();
            }
            server = shared;
            current = this;
        }
    }

    public static void main(String[] args) throws IOException {
        SportsServer server = new SportsServer(new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8));
        System.out.println("newapi.url=" + server.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The bet sites' stand-in whose tickets getTicket (NewApiSite's ticket lookup) answers from. */
    public SportsServer tickets(com.quatevik.bilhetesconsultas.stub.sites.BetSitesServer sites) {
        this.sites = sites;
        return this;
    }

    /** Stops answering from this run's data; the server itself stays for the process (see shared). */
    public void stop() {
        synchronized (SportsServer.class) {
            if (current == this) current = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.contains("/sports/") && users.serve(exchange)) return;
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        // The results screens call .../sports/<call>; NewApiSite's games come from .../new/<call>.
        String call = path.substring(path.contains("/sports/") ? path.indexOf("/sports/") + 8 : path.lastIndexOf('/') + 1);
        JsonObject answer;
        try {
            if (path.endsWith("/new/getTicket") && sites != null) answer = sites.newApiTicket(params.getOrDefault("code", ""));
            else if (call.equals("getSports")) answer = getSports();
            else if (call.equals("getEvents")) answer = getEvents(params);
            else if (call.equals("getCompetitions")) answer = getCompetitions(params.getOrDefault("sport_id", ""));
            else if (call.startsWith("getCompetition/")) answer = getCompetition(call.substring(15), params.get("date"));
            else if (call.startsWith("getEvent/")) answer = getEvent(call.substring(9));
            else answer = null;
        } catch (RuntimeException e) {
            answer = error("Requisição inválida: " + e.getMessage());
        }
        int status = answer == null ? 404 : 200;
        if (answer == null) answer = error("Não encontrado: " + call);
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) return params;
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) params.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("success", false);
        error.addProperty("message", message);
        return error;
    }

    private int maxMatches() {
        return data.has("max_matches") ? data.get("max_matches").getAsInt() : 10;
    }

    private static LocalDateTime dateOf(JsonObject match) {
        return OffsetDateTime.parse(match.get("date").getAsString(), ISO).atZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime();
    }

    private static String format(LocalDateTime date) {
        return date.atZone(ZoneId.systemDefault()).format(OUT);
    }

    private static Iterable<JsonElement> list(JsonObject object, String key) {
        return object.has(key) ? object.getAsJsonArray(key) : new JsonArray();
    }

    private JsonObject getSports() {
        JsonArray sports = new JsonArray();
        for (JsonElement element : list(data, "sports")) {
            JsonObject sport = element.getAsJsonObject().deepCopy();
            sport.remove("countries");
            sports.add(sport);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("sports", sports);
        return answer;
    }

    /** The competitions of a sport, from all its countries, with all their matches. */
    private JsonObject getCompetitions(String sportId) {
        JsonArray competitions = new JsonArray();
        for (JsonElement sport : list(data, "sports"))
            if (sport.getAsJsonObject().get("id").getAsString().equals(sportId))
                for (JsonElement country : list(sport.getAsJsonObject(), "countries"))
                    for (JsonElement competition : list(country.getAsJsonObject(), "competitions")) competitions.add(competition);
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("competitions", competitions);
        return answer;
    }

    /** Picks matches by sport and competition, then by day, or the n closest before/after a date. */
    private JsonObject getEvents(Map<String, String> params) {
        String sportId = params.getOrDefault("sport_id", ""), competitionId = params.getOrDefault("competition_id", "");
        JsonObject sport = null;
        for (JsonElement element : list(data, "sports")) {
            if (sport == null && (competitionId.isEmpty() || holds(element.getAsJsonObject(), competitionId)) && (sportId.isEmpty() || element.getAsJsonObject().get("id").getAsString().equals(sportId))) sport = element.getAsJsonObject();
        }
        if (sport == null) return null;
        List<JsonObject[]> candidates = new ArrayList<>();
        LocalDateTime min = null, max = null;
        for (JsonElement country : list(sport, "countries"))
            for (JsonElement competition : list(country.getAsJsonObject(), "competitions"))
                for (JsonElement match : list(competition.getAsJsonObject(), "matches")) {
                    LocalDateTime date = dateOf(match.getAsJsonObject());
                    if (min == null || date.isBefore(min)) min = date;
                    if (max == null || date.isAfter(max)) max = date;
                    if (competitionId.isEmpty() || competition.getAsJsonObject().get("id").getAsString().equals(competitionId))
                        candidates.add(new JsonObject[]{country.getAsJsonObject(), competition.getAsJsonObject(), match.getAsJsonObject()});
                }
        candidates.sort(Comparator.comparing(c -> dateOf(c[2])));
        String before = params.getOrDefault("before_date", ""), after = params.getOrDefault("after_date", ""), day = params.getOrDefault("date", "");
        LocalDate requestDay = day.isEmpty() ? LocalDate.now() : LocalDateTime.parse(day, DB).toLocalDate();
        List<JsonObject[]> picked = new ArrayList<>();
        if (!before.isEmpty()) {
            LocalDateTime limit = LocalDateTime.parse(before, DB);
            for (JsonObject[] c : candidates) if (dateOf(c[2]).isBefore(limit)) picked.add(c);
            picked = picked.subList(Math.max(0, picked.size() - maxMatches()), picked.size());
        } else if (!after.isEmpty()) {
            LocalDateTime limit = LocalDateTime.parse(after, DB);
            for (JsonObject[] c : candidates) if (dateOf(c[2]).isAfter(limit) && picked.size() < maxMatches()) picked.add(c);
        } else {
            for (JsonObject[] c : candidates) if (dateOf(c[2]).toLocalDate().equals(requestDay)) picked.add(c);
        }
        if (picked.isEmpty()) return error("Não há jogos para exibir");
        JsonObject answer = tree(sport, picked);
        answer.addProperty("date", format(requestDay.atStartOfDay()));
        answer.addProperty("min_date", format(min));
        answer.addProperty("max_date", format(max));
        answer.addProperty("max_matches", maxMatches());
        return answer;
    }

    private static boolean holds(JsonObject sport, String competitionId) {
        for (JsonElement country : list(sport, "countries"))
            for (JsonElement competition : list(country.getAsJsonObject(), "competitions"))
                if (competition.getAsJsonObject().get("id").getAsString().equals(competitionId)) return true;
        return false;
    }

    /** A competition's matches around a day (n before it, n from it on) with its standings. */
    private JsonObject getCompetition(String id, String day) {
        for (JsonElement sport : list(data, "sports"))
            for (JsonElement country : list(sport.getAsJsonObject(), "countries"))
                for (JsonElement element : list(country.getAsJsonObject(), "competitions")) {
                    JsonObject competition = element.getAsJsonObject();
                    if (!competition.get("id").getAsString().equals(id)) continue;
                    LocalDateTime start = (day == null || day.isEmpty() ? LocalDate.now() : LocalDateTime.parse(day, DB).toLocalDate()).atStartOfDay();
                    List<JsonObject[]> before = new ArrayList<>(), from = new ArrayList<>();
                    for (JsonElement match : list(competition, "matches")) {
                        JsonObject[] c = {country.getAsJsonObject(), competition, match.getAsJsonObject()};
                        (dateOf(c[2]).isBefore(start) ? before : from).add(c);
                    }
                    before.sort(Comparator.comparing(c -> dateOf(c[2])));
                    from.sort(Comparator.comparing(c -> dateOf(c[2])));
                    List<JsonObject[]> picked = new ArrayList<>(before.subList(Math.max(0, before.size() - maxMatches()), before.size()));
                    picked.addAll(from.subList(0, Math.min(maxMatches(), from.size())));
                    JsonObject answer = tree(sport.getAsJsonObject(), picked);
                    answer.addProperty("max_matches", maxMatches());
                    JsonArray tables = new JsonArray();
                    tables.add(table(competition));
                    answer.add("tables", tables);
                    return answer;
                }
        return null;
    }

    private JsonObject getEvent(String id) {
        for (JsonElement sport : list(data, "sports"))
            for (JsonElement country : list(sport.getAsJsonObject(), "countries"))
                for (JsonElement competition : list(country.getAsJsonObject(), "competitions"))
                    for (JsonElement element : list(competition.getAsJsonObject(), "matches")) {
                        JsonObject match = element.getAsJsonObject();
                        if (!match.get("id").getAsString().equals(id)) continue;
                        JsonObject out = match.deepCopy();
                        if (!out.has("status")) out.addProperty("status", 0);
                        if (!out.has("events")) out.add("events", new JsonArray());
                        if (!out.has("statistics")) out.add("statistics", new JsonArray());
                        JsonObject cup = new JsonObject();
                        cup.addProperty("id", competition.getAsJsonObject().get("id").getAsString());
                        JsonArray tables = new JsonArray();
                        tables.add(table(competition.getAsJsonObject()));
                        cup.add("tables", tables);
                        out.add("competition", cup);
                        JsonObject answer = new JsonObject();
                        answer.addProperty("success", true);
                        answer.add("match", out);
                        return answer;
                    }
        return null;
    }

    /** The sports/countries/competitions/matches tree of the picked matches, in their order. */
    private static JsonObject tree(JsonObject sport, List<JsonObject[]> picked) {
        Map<JsonObject, JsonObject> countries = new LinkedHashMap<>(), competitions = new LinkedHashMap<>();
        JsonArray countryList = new JsonArray();
        for (JsonObject[] c : picked) {
            JsonObject country = countries.get(c[0]);
            if (country == null) {
                country = c[0].deepCopy();
                country.add("competitions", new JsonArray());
                countries.put(c[0], country);
                countryList.add(country);
            }
            JsonObject competition = competitions.get(c[1]);
            if (competition == null) {
                competition = c[1].deepCopy();
                competition.remove("destinations");
                competition.add("matches", new JsonArray());
                competitions.put(c[1], competition);
                country.getAsJsonArray("competitions").add(competition);
            }
            JsonObject match = c[2].deepCopy();
            match.addProperty("date", format(dateOf(c[2])));
            competition.getAsJsonArray("matches").add(match);
        }
        JsonObject outSport = sport.deepCopy();
        outSport.add("countries", countryList);
        JsonArray sports = new JsonArray();
        sports.add(outSport);
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("sports", sports);
        return answer;
    }

    /** Standings from the finished matches (status 4): 3 points a win, 1 a draw. */
    private static JsonObject table(JsonObject competition) {
        Map<String, int[]> stats = new LinkedHashMap<>();
        Map<String, JsonObject> teams = new HashMap<>();
        for (JsonElement element : list(competition, "matches")) {
            JsonObject match = element.getAsJsonObject();
            JsonObject home = match.getAsJsonObject("home"), away = match.getAsJsonObject("away");
            for (JsonObject team : new JsonObject[]{home, away}) {
                teams.put(team.get("name").getAsString(), team);
                stats.putIfAbsent(team.get("name").getAsString(), new int[6]);
            }
            if (!match.has("status") || match.get("status").getAsInt() != 4 || !match.has("scores")) continue;
            int h = match.getAsJsonArray("scores").get(0).getAsInt(), a = match.getAsJsonArray("scores").get(1).getAsInt();
            add(stats.get(home.get("name").getAsString()), h, a);
            add(stats.get(away.get("name").getAsString()), a, h);
        }
        List<String> order = new ArrayList<>(stats.keySet());
        order.sort(Comparator.<String>comparingInt(t -> -points(stats.get(t))).thenComparingInt(t -> -(stats.get(t)[4] - stats.get(t)[5]))
                .thenComparingInt(t -> -stats.get(t)[4]).thenComparing(t -> t));
        JsonObject destinations = competition.has("destinations") ? competition.getAsJsonObject("destinations") : new JsonObject();
        JsonArray rows = new JsonArray();
        for (int i = 0; i < order.size(); i++) {
            int[] s = stats.get(order.get(i));
            JsonObject row = new JsonObject();
            row.addProperty("pos", i + 1);
            int destination = 0;
            for (Map.Entry<String, JsonElement> zone : destinations.entrySet()) {
                JsonObject z = zone.getValue().getAsJsonObject();
                if (z.get("from").getAsInt() <= i + 1 && i + 1 <= z.get("to").getAsInt()) destination = Integer.parseInt(zone.getKey());
            }
            row.addProperty("destination", destination);
            row.add("team", teams.get(order.get(i)));
            row.addProperty("points", String.valueOf(points(s)));
            row.addProperty("played", String.valueOf(s[0]));
            row.addProperty("won", String.valueOf(s[1]));
            row.addProperty("drawn", String.valueOf(s[2]));
            row.addProperty("lost", String.valueOf(s[3]));
            row.addProperty("goal_difference", String.valueOf(s[4] - s[5]));
            rows.add(row);
        }
        JsonObject group = new JsonObject();
        group.addProperty("name", competition.get("name").getAsString());
        group.add("rows", rows);
        JsonArray groups = new JsonArray();
        groups.add(group);
        JsonArray columns = new JsonArray();
        String[][] names = {{"pos", "#", "0.6"}, {"team", "Time", "3"}, {"points", "P", "1"}, {"played", "J", "1"}, {"won", "V", "1"},
                {"drawn", "E", "1"}, {"lost", "D", "1"}, {"goal_difference", "SG", "1"}};
        for (String[] name : names) {
            JsonObject column = new JsonObject();
            column.addProperty("key", name[0]);
            column.addProperty("name", name[1]);
            column.addProperty("weight", Float.parseFloat(name[2]));
            if (name[0].equals("points")) column.addProperty("style", 1);
            columns.add(column);
        }
        JsonObject table = new JsonObject();
        table.add("columns", columns);
        table.add("groups", groups);
        JsonObject legend = new JsonObject();
        for (Map.Entry<String, JsonElement> zone : destinations.entrySet()) {
            JsonObject z = zone.getValue().getAsJsonObject().deepCopy();
            z.remove("from");
            z.remove("to");
            legend.add(zone.getKey(), z);
        }
        if (legend.size() > 0) table.add("destinations", legend);
        return table;
    }

    /** s = played, won, drawn, lost, goals for, goals against. */
    private static void add(int[] s, int scored, int conceded) {
        s[0]++;
        s[scored > conceded ? 1 : scored == conceded ? 2 : 3]++;
        s[4] += scored;
        s[5] += conceded;
    }

    private static int points(int[] s) {
        return s[1] * 3 + s[2];
    }
}
