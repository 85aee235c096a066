package net.renvenex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the users and balance endpoints of the app's new API (NewApiHttpClient.ENDPOINT_URL + login, getUsers, getUser,
 * saveUser, addBalance, getBalanceHistory, getBets), mounted by SportsServer on its HTTP server. It answers from
 * the "users" of the data a run gives SportsServer: [{"id", "username", "pass", "site_id", "is_supervisor",
 * "supervisor_id", "balance", "negative_balance", ...}]. A login hands out a token that later calls send
 * (headers User-Id, Token); a supervisor lists, saves and credits its own users; each credit or debit is
 * kept in the user's history, which getBalanceHistory filters by date. getBets lists the data's "bets" (tickets:
 * {"code", "username", "value", "prize", "status", "commission", "date": "yyyy-MM-ddTHH:mm:ss..."}) of the
 * caller and its users by day. createPreTicket keeps a pre-ticket (prize from the selections' prices) among them without
 * a seller; confirmPreTicket makes it the caller's bet, the value taken off its balance (as addBalance does).
 */
class UsersHandler {

    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss[XXX][XX]");

    private final JsonArray users;
    private final JsonArray bets;
    private final Map<String, JsonArray> history = new HashMap<>();

    UsersHandler(JsonObject data) {
        users = data.has("users") ? data.getAsJsonArray("users") : new JsonArray();
        bets = data.has("bets") ? data.getAsJsonArray("bets") : new JsonArray();
    }

    /** Answers the call if it is one of these endpoints; false leaves it to the caller. */
    synchronized boolean serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] call = path.substring(path.lastIndexOf("/new/") + 5).split("/", 2);
        if (!call[0].matches("login|getUsers|getUser|saveUser|addBalance|getBalanceHistory|getBets|createPreTicket|confirmPreTicket")) return false;
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = call[0].matches("saveUser|createPreTicket") ? new HashMap<>() : form(body);
        params.putAll(form(String.valueOf(exchange.getRequestURI().getRawQuery())));
        JsonObject me = call[0].equals("login") ? null : find("id", exchange.getRequestHeaders().getFirst("User-Id"));
        JsonObject answer;
        if (call[0].equals("login")) answer = login(params.get("user"), params.get("pass"));
        else if (call[0].equals("createPreTicket")) answer = createPreTicket(JsonParser.parseString(body).getAsJsonObject());
        else if (me == null || !me.has("token") || !me.get("token").getAsString().equals(exchange.getRequestHeaders().getFirst("Token")))
            answer = error("Usuário não autenticado");
        else if (call[0].equals("getUsers")) answer = getUsers(me);
        else if (call[0].equals("getBets")) answer = getBets(me, params.get("date_start"), params.get("date_end"));
        else if (call[0].equals("saveUser")) answer = saveUser(me, JsonParser.parseString(body).getAsJsonObject());
        else if (call[0].equals("confirmPreTicket")) answer = confirmPreTicket(me, params.getOrDefault("code", ""));
        else {
            String id = call[0].equals("getBalanceHistory") ? (call.length > 1 ? call[1] : "") : params.getOrDefault("", "");
            JsonObject user = id.isEmpty() ? me : find("id", id);
            if (user == null || (user != me && !isMine(me, user))) answer = error("Usuário não encontrado");
            else if (call[0].equals("getUser")) answer = answer("user", out(user));
            else if (call[0].equals("addBalance")) answer = addBalance(user, Float.parseFloat(params.get("value")), params.get("description"));
            else answer = history(user, params.get("date_start"), params.get("date_end"));
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        return true;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i >= 0) params.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private JsonObject find(String key, String value) {
        for (JsonElement user : users)
            if (value != null && user.getAsJsonObject().has(key) && user.getAsJsonObject().get(key).getAsString().equalsIgnoreCase(value)) return user.getAsJsonObject();
        return null;
    }

    private static boolean isMine(JsonObject supervisor, JsonObject user) {
        return user.has("supervisor_id") && user.get("supervisor_id").getAsString().equals(supervisor.get("id").getAsString());
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("success", false);
        error.addProperty("message", message);
        return error;
    }

    private static JsonObject answer(String key, JsonElement value) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add(key, value);
        return answer;
    }

    /** The user as the app sees it: without its password. */
    private static JsonObject out(JsonObject user) {
        JsonObject out = user.deepCopy();
        out.remove("pass");
        return out;
    }

    private JsonObject login(String username, String pass) {
        JsonObject user = find("username", username);
        if (user == null || !user.get("pass").getAsString().equals(pass)) return error("Usuário ou senha inválidos");
        if (user.has("enabled") && !user.get("enabled").getAsBoolean()) return error("Usuário desativado");
        user.addProperty("token", UUID.randomUUID().toString());
        return answer("user", out(user));
    }

    private JsonObject getUsers(JsonObject me) {
        JsonArray mine = new JsonArray();
        for (JsonElement user : users) if (isMine(me, user.getAsJsonObject())) mine.add(out(user.getAsJsonObject()));
        return answer("users", mine);
    }

    /** The tickets of the caller and its users from the start's day to the end's ("yyyy-MM-dd HH:mm:ss"). */
    private JsonObject getBets(JsonObject me, String start, String end) {
        JsonArray picked = new JsonArray();
        for (JsonElement element : bets) {
            JsonObject bet = element.getAsJsonObject();
            JsonObject owner = find("username", bet.get("username").getAsString());
            String day = bet.get("date").getAsString().substring(0, 10);
            if (owner != null && (owner == me || isMine(me, owner)) && day.compareTo(start.substring(0, 10)) >= 0 && day.compareTo(end.substring(0, 10)) <= 0) picked.add(bet);
        }
        return answer("bets", picked);
    }

    /** A pre-ticket of the selections sent: kept among the bets, without a seller, until confirmed. */
    private JsonObject createPreTicket(JsonObject sent) {
        JsonArray selections = sent.has("selections") ? sent.getAsJsonArray("selections") : new JsonArray();
        if (selections.size() == 0) return error("Selecione pelo menos um jogo");
        double prize = sent.get("value").getAsDouble();
        for (JsonElement selection : selections) prize *= selection.getAsJsonObject().getAsJsonObject("odd").get("price").getAsDouble();
        JsonObject bet = new JsonObject();
        bet.addProperty("code", "P" + (bets.size() + 1));
        bet.addProperty("username", "");
        bet.add("name", sent.get("name"));
        bet.add("value", sent.get("value"));
        bet.addProperty("prize", Math.round(prize * 100) / 100.0);
        bet.addProperty("status", 0);
        bet.addProperty("selections_quantity", selections.size());
        bet.addProperty("pre", true);
        bet.addProperty("date", OffsetDateTime.now().truncatedTo(ChronoUnit.SECONDS).toString());
        bets.add(bet);
        return answer("preticket", bet);
    }

    /**
     * The pre-ticket becomes the caller's bet, dated now, its value taken off the caller's balance (with its commission
     * percent, "commission", of the value); an unknown code, an already confirmed one and a balance too low are refused.
     */
    private JsonObject confirmPreTicket(JsonObject me, String code) {
        JsonObject bet = null;
        for (JsonElement element : bets) if (element.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code)) bet = element.getAsJsonObject();
        if (bet == null || !bet.has("pre") && !bet.has("confirmed")) return error("Pré-bilhete não encontrado");
        if (bet.has("confirmed")) return error("Pré-bilhete já confirmado");
        JsonObject charged = addBalance(me, -bet.get("value").getAsFloat(), "Pré-bilhete " + code);
        if (!charged.get("success").getAsBoolean()) return charged;
        bet.remove("pre");
        bet.addProperty("confirmed", true);
        bet.add("username", me.get("username"));
        bet.addProperty("commission", bet.get("value").getAsDouble() * (me.has("commission") ? me.get("commission").getAsDouble() : 0) / 100);
        bet.addProperty("date", OffsetDateTime.now().truncatedTo(ChronoUnit.SECONDS).toString());
        return answer("ticket", bet);
    }

    /** Creates the user when it has no id (a password and a free username needed), else updates one of mine. */
    private JsonObject saveUser(JsonObject me, JsonObject sent) {
        if (!me.has("is_supervisor") || !me.get("is_supervisor").getAsBoolean()) return error("Somente supervisores cadastram usuários");
        String username = sent.has("username") ? sent.get("username").getAsString().trim() : "";
        JsonObject other = find("username", username);
        JsonObject user = sent.has("id") ? find("id", sent.get("id").getAsString()) : null;
        if (username.isEmpty()) return error("Preencha o nome de usuário");
        if (other != null && other != user) return error("O usuário " + username + " já existe");
        if (user == null && sent.has("id")) return error("Usuário não encontrado");
        if (user != null && !isMine(me, user)) return error("Usuário não encontrado");
        if (user == null) {
            if (!sent.has("pass") || sent.get("pass").getAsString().isEmpty()) return error("Preencha a senha");
            int id = 1;
            for (JsonElement u : users) id = Math.max(id, u.getAsJsonObject().get("id").getAsInt() + 1);
            user = new JsonObject();
            user.addProperty("id", String.valueOf(id));
            user.addProperty("supervisor_id", me.get("id").getAsString());
            user.add("site_id", me.get("site_id"));
            user.addProperty("balance", sent.has("balance") ? sent.get("balance").getAsFloat() : 0);
            users.add(user);
        }
        for (Map.Entry<String, JsonElement> field : sent.entrySet()) {
            String key = field.getKey();
            if (key.matches("id|token|site_id|balance|is_supervisor|supervisor|supervisor_id|users_enabled")) continue;
            if (key.equals("pass") && (field.getValue().isJsonNull() || field.getValue().getAsString().isEmpty())) continue;
            user.add(key, field.getValue());
        }
        return answer("user", out(user));
    }

    /** Adds value (negative takes it) unless the balance would fall below the user's negative limit. */
    private JsonObject addBalance(JsonObject user, float value, String description) {
        float before = user.has("balance") ? user.get("balance").getAsFloat() : 0;
        float limit = user.has("negative_balance") ? user.get("negative_balance").getAsFloat() : 0;
        if (before + value < -limit) return error("Saldo insuficiente");
        user.addProperty("balance", before + value);
        JsonArray entries = history.computeIfAbsent(user.get("id").getAsString(), k -> new JsonArray());
        JsonObject entry = new JsonObject();
        entry.addProperty("id", entries.size() + 1);
        entry.addProperty("type", value < 0 ? 2 : 1);
        entry.addProperty("date", OffsetDateTime.now().truncatedTo(ChronoUnit.SECONDS).format(ISO));
        entry.addProperty("balance_added", value);
        entry.addProperty("prev_balance", before);
        entry.addProperty("current_balance", before + value);
        entry.addProperty("description", description == null ? "" : description);
        entries.add(entry);
        return answer("user", out(user));
    }

    private JsonObject history(JsonObject user, String start, String end) {
        JsonArray picked = new JsonArray();
        OffsetDateTime from = start == null || start.isEmpty() ? null : OffsetDateTime.parse(start, ISO);
        OffsetDateTime to = end == null || end.isEmpty() ? null : OffsetDateTime.parse(end, ISO);
        for (JsonElement entry : history.getOrDefault(user.get("id").getAsString(), new JsonArray())) {
            OffsetDateTime date = OffsetDateTime.parse(entry.getAsJsonObject().get("date").getAsString(), ISO);
            if ((from == null || !date.isBefore(from)) && (to == null || !date.isAfter(to))) picked.add(entry);
        }
        return answer("balances", picked);
    }
}
