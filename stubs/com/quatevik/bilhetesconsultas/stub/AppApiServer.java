// Stand-in for the app's own backend, the outside server behind the hosts that utils/API.java names: the host settings
// JSON, setup/, version/check/, the banner counters, tips/, setup/getMessages, user/registerToken, supervisor/secondStepLogin/,
// the bet screen's app/getPartidas/ and app/getOdds/, and files such as the update download. A local HTTP server on
// 127.0.0.1 that answers from a data folder a run hands in: api.json (example: src/test/resources/app-api/) and the files
// it names. Each answer is computed from that data and the request ("{self}" stands for this server's address); the
// banner counters are written back into api.json, and the paths listed under "down" answer 503, as a host that is down.
// point() sets the system property api.host, which utils/API.java puts in place of its hosts. The ticket lookups
// aposta/bilhete/ and app/bilhete/ answer from the tickets of a bet sites' stand-in handed in by tickets(..), and find
// none without one; app/gerarPin/ stores its pre-tickets there, and the sellers' login (new/user/login/) and cash report
// (user/caixa/) come from that stand-in's betting data.
package com.quatevik.bilhetesconsultas.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AppApiServer {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private final File dir;
    private final HttpServer server;
    private com.quatevik.bilhetesconsultas.stub.sites.BetSitesServer sites;

    public AppApiServer(File dataDir, int port) throws IOException {
        dir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** A run's own copy of a data folder, so that what the server writes back leaves the given one as it is. */
    public static File copyOf(File dataDir) throws IOException {
        File copy = Files.createTempDirectory("app-api").toFile();
        for (File f : dataDir.listFiles())
            Files.copy(f.toPath(), new File(copy, f.getName()).toPath());
        return copy;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Points the app's hosts at this server. */
    public AppApiServer point() {
        System.setProperty("api.host", url());
        return this;
    }

    /** The bet sites' stand-in whose tickets the ticket lookups answer from. */
    public AppApiServer tickets(com.quatevik.bilhetesconsultas.stub.sites.BetSitesServer sites) {
        this.sites = sites;
        return this;
    }

    public synchronized JsonObject data() throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "api.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        Map<String, String> params = params(ex);
        JsonObject data = data();
        try {
            if (data.has("down") && data.get("down").toString().contains("\"" + path + "\"")) {
                send(ex, 503, error("down"));
            } else if (path.equals("/api/hosts/main.json") || path.equals("/hosts/main.json")) {
                send(ex, 200, data.getAsJsonObject("hosts"));
            } else if (path.equals("/api/new/setup/")) {
                JsonObject res = new JsonObject();
                res.add("banners", liveBanners(data));
                send(ex, 200, res);
            } else if (path.equals("/api/v5/version/check/")) {
                send(ex, 200, versionCheck(data, params));
            } else if (path.matches("/api/new/setup/(showBanner|clickBanner)/\\d+")) {
                String[] parts = path.split("/");
                JsonObject banner = find(data.getAsJsonArray("banners"), Integer.parseInt(parts[5]));
                if (banner == null) {
                    send(ex, 404, error("banner not found"));
                    return;
                }
                String counter = parts[4].equals("showBanner") ? "shows" : "clicks";
                banner.addProperty(counter, banner.has(counter) ? banner.get(counter).getAsInt() + 1 : 1);
                Files.write(new File(dir, "api.json").toPath(), GSON.toJson(data).getBytes(StandardCharsets.UTF_8));
                JsonObject res = new JsonObject();
                res.addProperty("success", true);
                res.addProperty(counter, banner.get(counter).getAsInt());
                send(ex, 200, res);
            } else if (path.equals("/api/new/user/registerToken") && params.containsKey("firebase_token")) {
                // The device's messaging token, kept under "tokens" with the caller's email when signed in.
                JsonObject token = new JsonObject();
                token.addProperty("firebase_token", params.get("firebase_token"));
                token.addProperty("email", params.getOrDefault("email", ""));
                if (!data.has("tokens")) data.add("tokens", new JsonArray());
                data.getAsJsonArray("tokens").add(token);
                Files.write(new File(dir, "api.json").toPath(), GSON.toJson(data).getBytes(StandardCharsets.UTF_8));
                JsonObject res = new JsonObject();
                res.addProperty("success", true);
                send(ex, 200, res);
            } else if (path.matches("/api/v5/(aposta|app)/bilhete/")) {
                JsonObject bilhete = sites == null ? null : sites.appBilhete(params.getOrDefault("codigo", ""), params.getOrDefault("banca", "2"));
                send(ex, 200, bilhete != null ? bilhete : error("Bilhete não encontrado"));
            } else if (path.equals("/api/v5/app/gerarPin/")) {
                send(ex, 200, gerarPin(data, params));
            } else if (path.equals("/api/new/user/login/")) {
                // A seller's login (CasaDasApostasSite, and EsportenetNetSite through it): the bet sites' stand-in's users.
                JsonObject user = sites == null ? null : sites.appUser(params.get("user"), params.get("pass"));
                JsonObject res = new JsonObject(), site = new JsonObject();
                site.addProperty("type", "CASA_DAS_APOSTAS");
                res.add("user", user);
                res.add("site", site);
                send(ex, 200, user == null ? error("Usuário ou senha inválidos") : res);
            } else if (path.equals("/api/v5/user/caixa/")) {
                // CasaDasApostasSite's cash report: Esportenet's caixa text of the logged seller (userId, token, dtIni, dtFim).
                JsonObject res = new JsonObject();
                res.addProperty("response", sites == null ? "0,Usuário não logado"
                        : sites.esportenetCaixa(params.get("userId"), params.get("token"), params.get("dtIni"), params.get("dtFim")));
                send(ex, 200, res);
            } else if (path.equals("/api/v5/app/getPartidas/")) {
                send(ex, 200, partidas(data, params));
            } else if (path.equals("/api/v5/app/getOdds/")) {
                JsonObject game = game(data, params.getOrDefault("banca", ""), params.getOrDefault("partida", ""));
                if (game == null) {
                    send(ex, 200, error("Jogo não encontrado"));
                    return;
                }
                JsonObject res = new JsonObject();
                res.add("odds", game.get("odds"));
                send(ex, 200, res);
            } else if (path.equals("/api/v5/supervisor/secondStepLogin/")) {
                send(ex, 200, secondStep(data, params));
            } else if (path.equals("/api/new/tips/")) {
                send(ex, 200, tips(data, params));
            } else if (path.equals("/api/new/setup/getMessages")) {
                send(ex, 200, messages(data));
            } else if (path.startsWith("/files/") && new File(dir, path.substring(7)).isFile()) {
                byte[] bytes = Files.readAllBytes(new File(dir, path.substring(7)).toPath());
                ex.getResponseHeaders().set("Content-Type", Files.probeContentType(new File(dir, path.substring(7)).toPath()) + "");
                ex.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(bytes);
                }
            } else {
                send(ex, 404, error("no such endpoint: " + path));
            }
        } catch (RuntimeException e) {
            send(ex, 500, error(String.valueOf(e)));
        }
    }

    /** version/check/: the newest version against the caller's, and the settings, bancas and systems it lacks. */
    private JsonObject versionCheck(JsonObject data, Map<String, String> params) {
        JsonObject version = data.getAsJsonObject("version");
        int client = Integer.parseInt(params.getOrDefault("version", "0"));
        JsonObject res = new JsonObject();
        res.addProperty("version", version.get("code").getAsInt());
        res.addProperty("url", url() + "/files/" + version.get("file").getAsString());
        for (String key : new String[]{"novidades", "update_title", "update_message", "web_url", "sobre", "debug"})
            if (version.has(key)) res.add(key, version.get(key));
        // Forced when the caller is below the lowest version still allowed.
        res.addProperty("forcado", version.has("min_code") && client < version.get("min_code").getAsInt());
        res.addProperty("s_time", System.currentTimeMillis() / 1000);
        long stamp = data.has("settings_timestamp") ? data.get("settings_timestamp").getAsLong() : 0;
        if (!params.containsKey("settings_timestamp") || Long.parseLong(params.get("settings_timestamp")) < stamp) {
            res.add("settings", data.get("settings"));
            res.add("user_settings", data.get("user_settings"));
            res.addProperty("settings_timestamp", stamp);
        }
        String exclusive = params.getOrDefault("exclusiveId", "0");
        JsonArray bancas = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("bancas")) {
            JsonObject b = e.getAsJsonObject();
            if (b.has("enabled") && !b.get("enabled").getAsBoolean()) continue;
            if (!exclusive.equals("0") && !exclusive.equals(b.get("id").getAsString())) continue;
            bancas.add(b);
        }
        res.add("bancas", bancas);
        if (data.has("systems")) res.add("systems", data.get("systems"));
        return res;
    }

    /**
     * tips/: the tips of the day asked (today when none), in the data's order. Of today's and later ones only the first
     * ones the caller may open go out: "free" a day (tips_settings), or as many as it has unlocked; past days are open.
     */
    private static JsonObject tips(JsonObject data, Map<String, String> params) {
        JsonObject conf = data.getAsJsonObject("tips_settings");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String day = params.getOrDefault("date", today);
        JsonArray ofDay = new JsonArray();
        String first = null, last = null;
        for (JsonElement e : data.getAsJsonArray("tips")) {
            String d = e.getAsJsonObject().get("date").getAsString().substring(0, 10);
            if (first == null || d.compareTo(first) < 0) first = d;
            if (last == null || d.compareTo(last) > 0) last = d;
            if (d.equals(day)) ofDay.add(e);
        }
        int open = day.compareTo(today) < 0 ? ofDay.size()
                : Math.max(conf.get("free").getAsInt(), Integer.parseInt(params.getOrDefault("unlocked", "0")));
        JsonArray matches = new JsonArray();
        for (int i = 0; i < Math.min(open, ofDay.size()); i++) matches.add(ofDay.get(i));
        JsonObject res = new JsonObject();
        res.addProperty("date", day);
        res.addProperty("total", ofDay.size());
        res.add("matches", matches);
        res.addProperty("first", first);
        res.addProperty("last", last);
        res.add("top_warning", conf.get("top_warning"));
        if (ofDay.size() == 0) res.add("message", conf.get("empty_message"));
        return res;
    }

    /**
     * app/getPartidas/: the banca's games (under "games") that have not started, of the competition asked when given;
     * the competitions come from the games. Each game goes out with the odds of its first market and the count of all
     * its odds (app/getOdds/ gives them all).
     */
    private static JsonObject partidas(JsonObject data, Map<String, String> params) {
        JsonArray competitions = new JsonArray(), games = new JsonArray();
        // Competition -1 stands for all games; the app fills it with every game listed.
        competitions.add(JsonParser.parseString("{\"id\": \"-1\", \"nome\": \"Todos os jogos\"}"));
        java.util.Set<String> seen = new java.util.HashSet<>();
        for (JsonElement e : data.has("games") ? data.getAsJsonArray("games") : new JsonArray()) {
            JsonObject g = e.getAsJsonObject();
            if (!g.get("banca").getAsString().equals(params.get("banca")) || started(g.get("data").getAsString())) continue;
            if (seen.add(g.get("campeonato").getAsString())) {
                JsonObject comp = new JsonObject();
                comp.add("id", g.get("campeonato"));
                comp.add("nome", g.get("campeonato_nome"));
                competitions.add(comp);
            }
            if (params.containsKey("compId") && !params.get("compId").equals(g.get("campeonato").getAsString())) continue;
            JsonObject game = g.deepCopy();
            JsonArray all = g.getAsJsonArray("odds"), main = new JsonArray();
            for (JsonElement o : all)
                if (o.getAsJsonObject().get("mercado_id").equals(all.get(0).getAsJsonObject().get("mercado_id"))) main.add(o);
            game.add("odds", main);
            game.addProperty("totalOdds", all.size());
            games.add(game);
        }
        JsonObject res = new JsonObject();
        res.add("campeonatos", competitions);
        res.add("partidas", games);
        res.addProperty("hasAllMatches", !params.containsKey("compId"));
        return res;
    }

    /**
     * app/gerarPin/ (GERAR CÓDIGO, through API.gerarPin): the simulation's "aposta" ({cliente, valor, palpites: [{bet_id,
     * odd_id}]}) of the banca's games not yet started, with their odds from the data, stored as a pre-ticket in the bet
     * sites' stand-in (tickets(..)), whose lookups (app/bilhete/) find it as "Pré-bilhete". Answers its code and can_open.
     */
    private JsonObject gerarPin(JsonObject data, Map<String, String> params) throws IOException {
        JsonObject aposta = JsonParser.parseString(params.getOrDefault("aposta", "{}")).getAsJsonObject();
        JsonArray games = new JsonArray();
        for (JsonElement e : aposta.has("palpites") ? aposta.getAsJsonArray("palpites") : new JsonArray()) {
            JsonObject p = e.getAsJsonObject(), g = game(data, params.getOrDefault("banca", ""), p.get("bet_id").getAsString());
            JsonObject odd = g == null ? null : find(g.getAsJsonArray("odds"), p.get("odd_id").getAsInt()), picked = new JsonObject();
            if (odd == null || started(g.get("data").getAsString())) return error("Jogo não disponível");
            picked.add("home", g.get("casa"));
            picked.add("away", g.get("fora"));
            picked.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date(g.get("data").getAsString())));
            picked.add("competition", g.get("campeonato_nome"));
            picked.add("market", odd.get("mercado"));
            picked.add("pick", odd.get("nome"));
            picked.add("odd", odd.get("taxa"));
            picked.add("score", com.google.gson.JsonNull.INSTANCE);
            games.add(picked);
        }
        if (sites == null || games.size() == 0) return error("Pré-bilhete indisponível");
        JsonObject res = new JsonObject();
        res.addProperty("codigo", sites.store(aposta.get("cliente").getAsString(), null, aposta.get("valor").getAsDouble(), games));
        res.addProperty("can_open", true);
        return res;
    }

    /** A game's date as the app reads it: ISO 8601 with the offset as -0300. */
    private static boolean started(String date) {
        return !date(date).after(new Date());
    }

    private static Date date(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(date);
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static JsonObject game(JsonObject data, String banca, String id) {
        for (JsonElement e : data.has("games") ? data.getAsJsonArray("games") : new JsonArray())
            if (e.getAsJsonObject().get("banca").getAsString().equals(banca) && e.getAsJsonObject().get("id").getAsString().equals(id))
                return e.getAsJsonObject();
        return null;
    }

    /**
     * supervisor/secondStepLogin/: the pass against the supervisors' second passwords (id -> password under
     * "supervisor_passwords"); the caller's own when it sends its supervisorUserId, else any of them.
     */
    private static JsonObject secondStep(JsonObject data, Map<String, String> params) {
        JsonObject passwords = data.has("supervisor_passwords") ? data.getAsJsonObject("supervisor_passwords") : new JsonObject();
        String pass = params.getOrDefault("pass", "");
        boolean right = false;
        for (Map.Entry<String, JsonElement> e : passwords.entrySet())
            if ((!params.containsKey("supervisorUserId") || params.get("supervisorUserId").equals(e.getKey()))
                    && e.getValue().getAsString().equals(pass)) right = true;
        if (!right) return error("Senha do supervisor incorreta");
        JsonObject res = new JsonObject();
        res.addProperty("success", true);
        return res;
    }

    /** setup/getMessages: the messages whose date (ISO 8601) has come, newest first. */
    private static JsonObject messages(JsonObject data) {
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
        for (JsonElement e : data.getAsJsonArray("messages")) {
            try {
                if (!iso.parse(e.getAsJsonObject().get("date").getAsString()).after(new Date())) list.add(e.getAsJsonObject());
            } catch (java.text.ParseException ex) {
                throw new IllegalArgumentException(ex);
            }
        }
        list.sort((a, b) -> b.get("date").getAsString().compareTo(a.get("date").getAsString()));
        JsonArray messages = new JsonArray();
        list.forEach(messages::add);
        JsonObject res = new JsonObject();
        res.add("messages", messages);
        return res;
    }

    /** The banners whose end date (ISO 8601, UTC) has not passed. */
    private static JsonArray liveBanners(JsonObject data) {
        JsonArray live = new JsonArray();
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        iso.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        String now = iso.format(new Date());
        for (JsonElement e : data.getAsJsonArray("banners"))
            if (!e.getAsJsonObject().has("date_end") || e.getAsJsonObject().get("date_end").getAsString().compareTo(now) > 0)
                live.add(e);
        return live;
    }

    private static JsonObject find(JsonArray list, int id) {
        for (JsonElement e : list)
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject error(String message) {
        JsonObject res = new JsonObject();
        res.addProperty("success", false);
        res.addProperty("message", message);
        return res;
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String query : new String[]{ex.getRequestURI().getRawQuery(), body}) {
            if (query == null || query.isEmpty() || query.startsWith("{")) continue;
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    /** "{self}" in the data stands for this server's address. */
    private void send(HttpExchange ex, int code, JsonObject json) throws IOException {
        byte[] bytes = json.toString().replace("{self}", url()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
