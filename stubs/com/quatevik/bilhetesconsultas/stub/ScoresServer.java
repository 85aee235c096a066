// Stand-in for the 365Scores games feed that utils/GameUtils.java reads (its SCORES_URL): a local HTTP server on 127.0.0.1
// answering from the data a run hands in: {"Games": [game objects with "ID" and "Comps"], "Notifications": [events with
// "ID", "Type", "EntID" (the game id) and "Params"], optional "Competitions" and "Countries" lists, answered as given}.
// /Data/Games/?uid=U&games=1,2 (or &competitors=, &competitions= against a game's "Comp") returns the asked
// games and the events of those games newer than update id U, with LastUpdateID the newest event id;
// /Data/Games/GameCenter/?games= returns the asked games. add() hands in more events while it runs. Team logos
// (logos.url) are not held: they answer 404.
package com.quatevik.bilhetesconsultas.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoresServer {
    private final JsonObject data;
    private final HttpServer server;

    public ScoresServer(JsonObject data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Points the feed (system property scores.url) and the team logos (logos.url) at this server. */
    public ScoresServer point() {
        System.setProperty("scores.url", url());
        System.setProperty("logos.url", url() + "/logos");
        return this;
    }

    public synchronized void add(JsonObject notification) {
        data.getAsJsonArray("Notifications").add(notification);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> params = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        List<String> ids = Arrays.asList(params.getOrDefault("games", "").split(","));
        List<String> competitors = Arrays.asList(params.getOrDefault("competitors", "").split(","));
        List<String> competitions = Arrays.asList(params.getOrDefault("competitions", "").split(","));
        JsonArray games = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("Games")) {
            JsonObject game = e.getAsJsonObject();
            boolean byCompetitor = false;
            if (game.has("Comps")) {
                for (JsonElement c : game.getAsJsonArray("Comps"))
                    byCompetitor |= competitors.contains(c.getAsJsonObject().get("ID").getAsString());
            }
            boolean byCompetition = game.has("Comp") && competitions.contains(game.get("Comp").getAsString());
            if (ids.contains(game.get("ID").getAsString()) || byCompetitor || byCompetition) games.add(game);
        }
        JsonObject res = new JsonObject();
        for (String key : new String[]{"Competitions", "Countries"})
            if (data.has(key)) res.add(key, data.get(key));
        if (path.matches("/Data/Games/GameCenter/?")) {
            res.add("Games", games);
        } else if (path.matches("/Data/Games/?")) {
            double uid = Double.parseDouble(params.getOrDefault("uid", "0"));
            double last = uid;
            JsonArray notifications = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("Notifications")) {
                JsonObject n = e.getAsJsonObject();
                double id = n.get("ID").getAsDouble();
                if (id > uid && ids.contains(n.get("EntID").getAsString())) {
                    notifications.add(n);
                    last = Math.max(last, id);
                }
            }
            res.addProperty("LastUpdateID", (long) last);
            res.add("Games", games);
            res.add("Notifications", notifications);
        } else {
            send(ex, 404, "{}");
            return;
        }
        send(ex, 200, res.toString());
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
