// Stand-in for the bet sites' own servers (outside code), for ticket consultation only: one local HTTP server on
// 127.0.0.1 that answers, in each site protocol the app's bet_sites/* classes read, the ticket lookup by code from
// the tickets a run hands in (a JSON file, example: src/test/resources/bet-sites/tickets.json). Each ticket holds its
// client, stake, date and games (teams, date, competition, market, pick, odd, score); the games' statuses, the
// ticket's status, total odd and prize are computed here from them. An unknown code gets the site's error answer.
// The data file is read again on each request, so a run may change a score between lookups. The lookups that go to the
// app's own backend (stub/AppApiServer) and to the new API (net/renvenex/stub/SportsServer) are answered from here too.
// SaEsportesSite's ticket page (an ASP.NET form and its postback) is rendered as HTML from the same tickets, and
// BetBoo's session, login and bets list (the list its lookup searches) list the logged user's tickets.
// Given a second data file (betting(File)), it also serves the betting requests of SysBetSite, SportsBRSite, BetVipSite
// and ArenaSite, each in its own protocol: login, parameters, competitions, games with odds, balance (SysBet's with the
// seller's week and day summary) and ticket creation (see the betting sections and the summary block at the end); a
// created ticket is found by each site's lookup above (ArenaSite has none). SysBetSite's PIN lookup (its banca
// directory) is answered from the betting data's bancas. SportsBRSite's and BetVipSite's pre-tickets (gerarPin) are
// stored without a seller (status Pré-bilhete) until a seller confirms them (confirmTicket); the cash reports of
// SysBet, SportsBR, BetVip, Arena and Esportenet (SOAP PegaCaixa, and the backend's user/caixa/ through AppApiServer)
// list the seller's tickets of the period (sold(..)) with the totals each site sends.
package com.quatevik.bilhetesconsultas.stub.sites;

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

public class BetSitesServer {
    private final File data;
    private final HttpServer server;

    public BetSitesServer(File tickets) throws IOException {
        data = tickets;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base address, as a banca's host setting holds it (no trailing slash). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = URLDecoder.decode(ex.getRequestURI().getPath(), "UTF-8");
        String answer;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.startsWith("/bilhetes.hal/")) {
                answer = sysBet(path.substring("/bilhetes.hal/".length()));
            } else if (path.equals("/webservices/reimprime_bilhete.php") || path.equals("/webservices/bilhete_validar.php")) {
                // bilhete_validar.php, the seller's lookup of a pre-ticket to confirm, finds pre-tickets only.
                String code = JsonParser.parseString(body).getAsJsonObject().get("numero_bilhete").getAsString();
                JsonObject t = ticket(code);
                answer = path.endsWith("validar.php") && (t == null || !t.has("pre")) ? notFound() : sportsBr(code);
            } else if (path.equals("/ws/betmobilenovo.asmx") && body.contains("codBilhete")) {
                answer = soap("PegaBilhete", esportenet(soapField(body, "codBilhete")));
                ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            } else if (path.equals("/ws/betmobilenovo.asmx") && body.contains("PegaCaixa") && betting != null) {
                answer = soap("PegaCaixa", esportenetCaixa(soapField(body, "UsId"), soapField(body, "token"), soapField(body, "dtIni"), soapField(body, "dtFim")));
                ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            } else if (path.equals("/api/consultar")) {
                answer = betVip(query(ex, "codigo"));
            } else if (path.equals("/simulador/conferirbilhete.aspx")) {
                answer = saEsportes(body);
                ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            } else if (path.startsWith("/api/") && path.contains("Services/")) {
                answer = betBoo(ex, path, body);
            } else if (betting != null && (answer = sysBetPlay(ex, path, body)) != null) {
                // a SysBetSite betting request, answered from the betting data
            } else if (betting != null && (answer = sportsBrPlay(ex, path, body)) != null) {
                // a SportsBRSite betting request
            } else if (betting != null && (answer = betVipPlay(ex, path, body)) != null) {
                // a BetVipSite betting request
            } else if (betting != null && (answer = arenaPlay(ex, path, body)) != null) {
                // an ArenaSite betting request
            } else if (betting != null && path.startsWith("/api/bancas/")) {
                answer = sysBetPin(path.substring("/api/bancas/".length()));
            } else {
                send(ex, 404, "{}");
                return;
            }
        } catch (Exception e) {
            send(ex, 500, "{\"error\":\"" + e + "\"}");
            return;
        }
        send(ex, 200, answer);
    }

    private static String query(HttpExchange ex, String name) throws IOException {
        String q = ex.getRequestURI().getRawQuery();
        for (String pair : q == null ? new String[0] : q.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals(name)) return URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8");
        }
        return "";
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        if (!ex.getResponseHeaders().containsKey("Content-Type")) ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The ticket with this code (compared without separators and case), its computed fields added; null if none. */
    JsonObject ticket(String code) throws IOException {
        String wanted = code.replaceAll("[^0-9A-Za-z]", "").toUpperCase();
        JsonObject all = JsonParser.parseString(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (String key : all.keySet()) {
            if (!key.replaceAll("[^0-9A-Za-z]", "").toUpperCase().equals(wanted)) continue;
            JsonObject t = all.getAsJsonObject(key).deepCopy();
            t.addProperty("code", key);
            double odd = 1;
            int won = 0, lost = 0;
            JsonArray games = t.getAsJsonArray("games");
            for (JsonElement e : games) {
                JsonObject g = e.getAsJsonObject();
                String status = gameStatus(g);
                g.addProperty("status", status);
                odd *= g.get("odd").getAsDouble();
                if (status.equals("Ganhou")) won++;
                if (status.equals("Perdeu")) lost++;
            }
            t.addProperty("odd", Math.round(odd * 100) / 100.0);
            t.addProperty("prize", Math.round(t.get("stake").getAsDouble() * odd * 100) / 100.0);
            t.addProperty("status", t.has("cancelled") ? "Cancelado" : t.has("pre") ? "Pré-bilhete" : lost > 0 ? "Perdeu" : won == games.size() ? "Ganhou" : "Aberto");
            return t;
        }
        return null;
    }

    /** "Aberto" until the game has a score "h - a"; then the pick (Casa, Empate or Fora) won or lost. */
    private static String gameStatus(JsonObject g) {
        if (!g.has("score") || g.get("score").isJsonNull()) return "Aberto";
        String[] goals = g.get("score").getAsString().split("-");
        int home = Integer.parseInt(goals[0].trim()), away = Integer.parseInt(goals[1].trim());
        String result = home > away ? "Casa" : home < away ? "Fora" : "Empate";
        return result.equals(g.get("pick").getAsString()) ? "Ganhou" : "Perdeu";
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    // SysBetSite: GET {host}/bilhetes.hal/{code}, a HAL object whose embedded "palpites" link their "partida".
    private String sysBet(String code) throws Exception {
        JsonObject t = ticket(code);
        if (t == null) return sysBetError(404, "Bilhete não encontrado");
        JsonObject out = sysBetTicket(t);
        out.addProperty("taxaTotal", t.get("odd").getAsDouble());
        JsonArray links = new JsonArray();
        JsonArray palpites = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("games")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject partida = new JsonObject();
            partida.addProperty("casa", str(g, "home"));
            partida.addProperty("fora", str(g, "away"));
            partida.addProperty("dataJogo", str(g, "date"));
            partida.addProperty("odd", str(g, "pick"));
            partida.addProperty("resultado", String.valueOf(str(g, "score")).replace(" - ", " x "));
            partida.addProperty("campeonato", str(g, "competition"));
            JsonObject gameLinks = new JsonObject();
            gameLinks.add("partida", partida);
            JsonObject palpite = new JsonObject();
            palpite.addProperty("taxa", g.get("odd").getAsDouble());
            palpite.addProperty("status", str(g, "status"));
            palpite.add("_links", gameLinks);
            palpites.add(palpite);
            JsonObject href = new JsonObject();
            href.addProperty("href", url() + "/palpites.hal/" + palpites.size());
            links.add(href);
        }
        JsonObject l = new JsonObject();
        l.add("palpites", links);
        out.add("_links", l);
        JsonObject embedded = new JsonObject();
        embedded.add("palpites", palpites);
        out.add("_embedded", embedded);
        return out.toString();
    }

    /** A SysBet ticket's own fields, as its lookup and its cash report (movimentacaos.hal) send them. */
    private static JsonObject sysBetTicket(JsonObject t) throws Exception {
        JsonObject out = new JsonObject();
        out.addProperty("codigo", str(t, "code"));
        out.addProperty("cliente", str(t, "client"));
        out.addProperty("valorAposta", t.get("stake").getAsDouble());
        out.addProperty("dataBilhete", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str(t, "date"))));
        out.addProperty("valorPremio", t.get("prize").getAsDouble());
        out.addProperty("statusBilhete", str(t, "status"));
        out.addProperty("comissao", t.has("commission") ? t.get("commission").getAsDouble() : 0);
        out.addProperty("jogos", t.getAsJsonArray("games").size());
        return out;
    }

    // The error answer of the sites whose callbacks read {"status": "error", "data": {"code", "data"}}.
    private static String notFound() {
        return "{\"status\":\"error\",\"data\":{\"code\":\"404\",\"data\":\"Bilhete não encontrado\"}}";
    }

    private static String iso(String dbDate) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dbDate));
    }

    // SportsBRSite: POST {host}/webservices/reimprime_bilhete.php {"numero_bilhete"}; statuses as SIM (won) and NAO
    // (lost), amounts as text, teams as "home x away", scores as "h:a".
    private String sportsBr(String code) throws Exception {
        JsonObject t = ticket(code);
        if (t == null) return notFound();
        JsonObject out = new JsonObject();
        out.addProperty("data", str(t, "date"));
        out.addProperty("status", yesNo(str(t, "status")));
        out.addProperty("bilhete", str(t, "code"));
        out.addProperty("cliente", str(t, "client"));
        out.addProperty("valor_aposta", str(t, "stake"));
        out.addProperty("valor_retorno", str(t, "prize"));
        out.addProperty("rating", str(t, "odd"));
        JsonArray games = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("games")) {
            JsonObject g = e.getAsJsonObject(), o = new JsonObject();
            o.addProperty("status_aposta", yesNo(str(g, "status")));
            o.addProperty("jogos", str(g, "home") + " x " + str(g, "away"));
            o.addProperty("data", str(g, "date"));
            o.addProperty("desc", str(g, "pick"));
            o.addProperty("taxa", str(g, "odd"));
            o.addProperty("campeonato", str(g, "competition"));
            if (str(g, "score") != null) o.addProperty("placar", str(g, "score").replace(" - ", ":"));
            games.add(o);
        }
        out.add("aposta", games);
        return out.toString();
    }

    private static String yesNo(String status) {
        return status.equals("Ganhou") ? "SIM" : status.equals("Perdeu") ? "NAO" : "ABERTO";
    }

    // BetVipSite: GET {host}/api/consultar?codigo=..., ISO dates, scores as "h x a", picks as "market - pick".
    private String betVip(String code) throws Exception {
        JsonObject t = ticket(code);
        return t == null ? notFound() : betVip(t).toString();
    }

    private static JsonObject betVip(JsonObject t) throws Exception {
        JsonObject out = new JsonObject();
        out.addProperty("codigo", str(t, "code"));
        out.addProperty("cliente", str(t, "client"));
        out.addProperty("valorApostado", t.get("stake").getAsDouble());
        out.addProperty("data", iso(str(t, "date")));
        out.addProperty("premio", t.get("prize").getAsDouble());
        out.addProperty("status", str(t, "status"));
        JsonArray palpites = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("games")) {
            JsonObject g = e.getAsJsonObject(), o = new JsonObject();
            o.addProperty("casa", str(g, "home"));
            o.addProperty("fora", str(g, "away"));
            o.addProperty("data", iso(str(g, "date")));
            o.addProperty("mercado", str(g, "market"));
            o.addProperty("odd", str(g, "market") + " - " + str(g, "pick"));
            o.addProperty("taxa", g.get("odd").getAsDouble());
            o.addProperty("status", str(g, "status"));
            o.addProperty("campeonato", str(g, "competition"));
            if (str(g, "score") != null) o.addProperty("placar", str(g, "score").replace(" - ", " x "));
            palpites.add(o);
        }
        out.add("palpites", palpites);
        return out;
    }

    /**
     * The app's own backend (stub/AppApiServer) answers aposta/bilhete/ and app/bilhete/ with BetVipSite's fields under
     * "bilhete", plus the banca and operator; null for an unknown code.
     */
    public JsonObject appBilhete(String code, String banca) throws IOException {
        JsonObject t = ticket(code);
        if (t == null) return null;
        try {
            JsonObject bilhete = betVip(t);
            bilhete.addProperty("banca_id", Integer.parseInt(banca));
            bilhete.addProperty("operador", "");
            JsonObject out = new JsonObject();
            out.add("bilhete", bilhete);
            return out;
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * NewApiSite (okhttp3.NewApiHttpClient's getTicket on net/renvenex/stub/SportsServer, which hands it here): {"success", "ticket":
     * {code, name, date, value, prize, status, selections}}, statuses as numbers (0 open, 1 won, 2 lost); an unknown code
     * gets {"success": false, "message"}.
     */
    public JsonObject newApiTicket(String code) throws IOException {
        JsonObject t = ticket(code);
        if (t == null) return JsonParser.parseString("{\"success\":false,\"message\":\"Bilhete não encontrado\"}").getAsJsonObject();
        try {
            JsonObject ticket = new JsonObject();
            ticket.addProperty("code", str(t, "code"));
            ticket.addProperty("name", str(t, "client"));
            ticket.addProperty("username", "");
            ticket.addProperty("date", iso(str(t, "date")));
            ticket.addProperty("value", t.get("stake").getAsDouble());
            ticket.addProperty("prize", t.get("prize").getAsDouble());
            ticket.addProperty("status", statusNumber(str(t, "status")));
            JsonArray selections = new JsonArray();
            int won = 0;
            for (JsonElement e : t.getAsJsonArray("games")) {
                JsonObject g = e.getAsJsonObject(), o = new JsonObject(), odd = new JsonObject();
                o.addProperty("home", str(g, "home"));
                o.addProperty("away", str(g, "away"));
                o.addProperty("date", iso(str(g, "date")));
                o.addProperty("status", statusNumber(str(g, "status")));
                o.addProperty("competition_name", str(g, "competition"));
                odd.addProperty("name", str(g, "pick"));
                odd.addProperty("market", str(g, "market"));
                odd.addProperty("price", g.get("odd").getAsDouble());
                o.add("odd", odd);
                if (str(g, "score") != null) {
                    String[] goals = str(g, "score").split("-");
                    JsonObject score = new JsonObject();
                    score.addProperty("home_score", Integer.parseInt(goals[0].trim()));
                    score.addProperty("away_score", Integer.parseInt(goals[1].trim()));
                    o.add("score", score);
                }
                won += str(g, "status").equals("Ganhou") ? 1 : 0;
                selections.add(o);
            }
            ticket.addProperty("selections_quantity", selections.size());
            ticket.addProperty("selections_wins", won);
            ticket.add("selections", selections);
            JsonObject out = new JsonObject();
            out.addProperty("success", true);
            out.add("ticket", ticket);
            return out;
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static int statusNumber(String status) {
        return status.equals("Ganhou") ? 1 : status.equals("Perdeu") ? 2 : 0;
    }

    // EsportenetNetSite through SoapNew: the SOAP action PegaBilhete at {banca's api host}/ws/betmobilenovo.asmx. Its
    // result is one text of records split by ';' and fields by ',': "1,date,client,seller,games,stake,prize,code,,,
    // hits,,,status" then per game "n,home x away,pick,odd,date,status,score,,sport"; "0,message" when not found.
    private String esportenet(String code) throws Exception {
        JsonObject t = ticket(code);
        StringBuilder r = new StringBuilder();
        if (t == null) {
            r.append("0,Bilhete não encontrado");
        } else {
            SimpleDateFormat db = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), out = new SimpleDateFormat("dd/MM/yy - HH:mm");
            out.setTimeZone(java.util.TimeZone.getTimeZone("America/Maceio"));
            JsonArray games = t.getAsJsonArray("games");
            int won = 0;
            for (JsonElement e : games) won += str(e.getAsJsonObject(), "status").equals("Ganhou") ? 1 : 0;
            r.append(String.join(",", "1", out.format(db.parse(str(t, "date"))), str(t, "client"), "", "" + games.size(),
                    str(t, "stake"), str(t, "prize"), str(t, "code"), "", "", "" + won, "", "", str(t, "status")));
            int n = 0;
            for (JsonElement e : games) {
                JsonObject g = e.getAsJsonObject();
                String score = str(g, "score");
                r.append(";").append(String.join(",", "" + ++n, str(g, "home") + " x " + str(g, "away"), str(g, "pick"),
                        str(g, "odd"), out.format(db.parse(str(g, "date"))), str(g, "status"),
                        score == null ? "" : score.replace(" - ", " x "), "", "Futebol"));
            }
        }
        return r.toString();
    }

    private static String soapField(String body, String name) {
        return body.replaceAll("(?s).*<(\\w+:)?" + name + "[^>]*>([^<]*)<.*", "$2");
    }

    /** The SOAP answer of an action, whose result is the text. */
    private static String soap(String action, String text) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><" + action + "Response xmlns=\"http://betting.example/\"><" + action + "Result>"
                + text.replace("&", "&amp;").replace("<", "&lt;") + "</" + action + "Result></" + action + "Response></soap:Body></soap:Envelope>";
    }

    /**
     * Esportenet's cash report, through SoapNew's PegaCaixa at the banca's api host (UsId, dtIni and dtFim as ddMMyyyy,
     * the user's token in the SOAP header) and the app's backend (AppApiServer's user/caixa/, CasaDasApostasSite): the
     * user's tickets as records split by ';', "1,code,client,games,stake,prize,commission,date,status" each; "0,message"
     * for none or a user that is not logged.
     */
    public String esportenetCaixa(String userId, String token, String from, String to) throws IOException {
        JsonObject users = read(betting).getAsJsonObject("users");
        String user = userWithId(users, userId), day = "(\\d{2})(\\d{2})(\\d{4})";
        if (user == null || !("token-" + user).equals(token)) return "0,Usuário não logado";
        StringBuilder r = new StringBuilder();
        for (JsonObject t : sold(users, user, from.replaceFirst(day, "$3-$2-$1"), to.replaceFirst(day, "$3-$2-$1")))
            r.append(r.length() == 0 ? "" : ";").append(String.join(",", "1", str(t, "code"), str(t, "client"), "" + t.getAsJsonArray("games").size(),
                    str(t, "stake"), str(t, "prize"), str(t, "commission"), str(t, "date"), str(t, "status")));
        return r.length() == 0 ? "0,Nenhuma aposta no período" : r.toString();
    }

    /** The app's backend login (AppApiServer's user/login/) of a user of the betting data: id, username, token and commission; null if refused. */
    public JsonObject appUser(String name, String password) throws IOException {
        JsonObject u = betting == null || name == null ? null : read(betting).getAsJsonObject("users").getAsJsonObject(name), out = new JsonObject();
        if (u == null || !str(u, "password").equals(password)) return null;
        out.addProperty("id", u.get("id").getAsInt());
        out.addProperty("username", name);
        out.addProperty("token", "token-" + name);
        out.add("comissao", u.get("commission"));
        return out;
    }

    // SaEsportesSite (ASP.NET pages read with jsoup): GET {banca url}/simulador/conferirbilhete.aspx gives the form with
    // its state fields; the postback of that form with ctl00$conteudo$txtCodigoBilhete gives the page again, with the
    // ticket in .divBilheteImpressao (its fields as conteudo_txt* elements, one 13-cell row per game: "sport -
    // d/mon HH:mm", competition, "home x away", market, pick as 1, x or 2, odd, status and score at 0, 2, 4, 6, 8, 9,
    // 11 and 12) and its status in conteudo_lnkStatus; amounts with a decimal comma. An unknown code gets the page
    // with an error label and no ticket. A postback without the page's state is refused, as ASP.NET does.
    private static final String[] MONTHS = {"jan", "fev", "mar", "abr", "mai", "jun", "jul", "ago", "set", "out", "nov", "dez"};

    private String saEsportes(String body) throws Exception {
        java.util.Map<String, String> form = new java.util.HashMap<>();
        for (String pair : body.isEmpty() ? new String[0] : body.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String state = "<input type=\"hidden\" name=\"__VIEWSTATE\" id=\"__VIEWSTATE\" value=\"state\"/>"
                + "<input type=\"hidden\" name=\"__VIEWSTATEGENERATOR\" id=\"__VIEWSTATEGENERATOR\" value=\"gen\"/>"
                + "<input type=\"hidden\" name=\"__EVENTVALIDATION\" id=\"__EVENTVALIDATION\" value=\"valid\"/>";
        StringBuilder page = new StringBuilder("<html><body><form method=\"post\" action=\"./conferirbilhete.aspx\">").append(state)
                .append("<input name=\"ctl00$conteudo$txtCodigoBilhete\" id=\"conteudo_txtCodigoBilhete\"/>");
        String code = form.get("ctl00$conteudo$txtCodigoBilhete");
        if (code != null) {
            if (!"state".equals(form.get("__VIEWSTATE")) || !"valid".equals(form.get("__EVENTVALIDATION")))
                throw new IllegalStateException("Validation of viewstate MAC failed");
            JsonObject t = ticket(code);
            if (t == null) {
                page.append("<span id=\"conteudo_lblError\">Bilhete não encontrado</span>");
            } else {
                SimpleDateFormat db = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                java.util.Locale br = new java.util.Locale("pt", "BR");
                page.append("<a id=\"conteudo_lnkStatus\">").append(html(str(t, "status"))).append("</a><div class=\"divBilheteImpressao\">")
                        .append(field("Bilhete", str(t, "code"))).append(field("Cliente", str(t, "client"))).append(field("Vendedor", ""))
                        .append(field("DataBilhete", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(db.parse(str(t, "date")))))
                        .append(field("TotalApostado", String.format(br, "%.2f", t.get("stake").getAsDouble())))
                        .append(field("PossivelRetorno", String.format(br, "%.2f", t.get("prize").getAsDouble())));
                for (JsonElement e : t.getAsJsonArray("games")) {
                    JsonObject g = e.getAsJsonObject();
                    java.util.Calendar date = java.util.Calendar.getInstance();
                    date.setTime(db.parse(str(g, "date")));
                    String pick = str(g, "pick");
                    String[] cells = {"Futebol - " + date.get(java.util.Calendar.DAY_OF_MONTH) + "/" + MONTHS[date.get(java.util.Calendar.MONTH)]
                            + new SimpleDateFormat(" HH:mm").format(date.getTime()), "", str(g, "competition"), "",
                            str(g, "home") + " x " + str(g, "away"), "", str(g, "market"), "",
                            pick.equals("Casa") ? "1" : pick.equals("Fora") ? "2" : pick.equals("Empate") ? "x" : pick,
                            String.format(br, "%.2f", g.get("odd").getAsDouble()), "", str(g, "status"), String.valueOf(str(g, "score"))};
                    page.append("<div>");
                    for (String cell : cells) page.append("<span>").append(html(cell)).append("</span>");
                    page.append("</div>");
                }
                page.append("</div>");
            }
        }
        return page.append("<input type=\"submit\" name=\"ctl00$conteudo$btnProcurar\" value=\"Procurar\"/></form></body></html>").toString();
    }

    private static String field(String name, String value) {
        return "<span id=\"conteudo_txt" + name + "\">" + html(value) + "</span>";
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;");
    }

    // BetBoo (JSON over {betboo.url}, i.e. https://m.betboo.com/api/): GET SessionServices/V1/ServiceV1_5/session/start
    // gives a session id ("ASID"); POST AccountServices/V1/ServiceV1_9/login {userName, password} with that ASID header
    // logs the session in (any user name and password; "SBPin" and customerDetails.firstName, the user name, back);
    // POST AccountServices/V1/ServiceV1_9/account/history/bet lists the session user's bets: the tickets whose client
    // is that name and whose code is a number (the site's betReference), each with stake, date "dd/MM/yyyy HH:mm:ss",
    // status label and selections (event "home v away", pick, price, sport, result W or L once decided). Other
    // requests, or an unknown or not logged session, get the site's error answer.
    private final java.util.Map<String, String> betBooSessions = new java.util.concurrent.ConcurrentHashMap<>();

    private String betBoo(HttpExchange ex, String path, String body) throws Exception {
        String asid = ex.getRequestHeaders().getFirst("ASID");
        if (path.equals("/api/SessionServices/V1/ServiceV1_5/session/start")) {
            asid = "asid-" + (betBooSessions.size() + 1);
            betBooSessions.put(asid, "");
            return "{\"ASID\":\"" + asid + "\"}";
        }
        if (asid == null || !betBooSessions.containsKey(asid)) return "{\"errorCode\":\"INVALID_SESSION\"}";
        JsonObject request = JsonParser.parseString(body.isEmpty() ? "{}" : body).getAsJsonObject();
        if (path.equals("/api/AccountServices/V1/ServiceV1_9/login")) {
            String user = str(request, "userName");
            if (user == null || user.isEmpty() || str(request, "password") == null) return "{\"errorCode\":\"INVALID_LOGIN\"}";
            betBooSessions.put(asid, user);
            JsonObject out = new JsonObject(), customer = new JsonObject();
            out.addProperty("SBPin", "pin-" + asid);
            customer.addProperty("firstName", user);
            out.add("customerDetails", customer);
            return out.toString();
        }
        if (!path.equals("/api/AccountServices/V1/ServiceV1_9/account/history/bet") || betBooSessions.get(asid).isEmpty())
            return "{\"errorCode\":\"NOT_LOGGED\"}";
        JsonArray list = new JsonArray();
        for (String key : read(data).keySet()) {
            JsonObject t = ticket(key);
            if (!key.matches("\\d{1,9}") || !betBooSessions.get(asid).equals(str(t, "client"))) continue;
            JsonObject bet = new JsonObject(), selections = new JsonObject();
            JsonArray selection = new JsonArray();
            for (JsonElement e : t.getAsJsonArray("games")) {
                JsonObject g = e.getAsJsonObject(), o = new JsonObject();
                o.addProperty("event", str(g, "home") + " v " + str(g, "away"));
                o.addProperty("selection", str(g, "pick"));
                o.addProperty("price", str(g, "odd"));
                o.addProperty("sport", "Futebol");
                if (!str(g, "status").equals("Aberto")) o.addProperty("result", str(g, "status").equals("Ganhou") ? "W" : "L");
                selection.add(o);
            }
            selections.add("selection", selection);
            bet.addProperty("betReference", Integer.parseInt(key));
            bet.addProperty("totalStake", t.get("stake").getAsDouble());
            bet.addProperty("date", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str(t, "date"))));
            bet.addProperty("betStatusLabel", str(t, "status"));
            bet.add("selections", selections);
            list.add(bet);
        }
        JsonObject bets = new JsonObject(), out = new JsonObject();
        bets.add("bet", list);
        out.add("bets", bets);
        return out.toString();
    }

    // Betting on SysBetSite: the users (password, balance), competitions and games with their odds come from a second
    // JSON file a run hands in (example: src/test/resources/bet-sites/betting.json). A created ticket is written into
    // the tickets file, so the consultation route above finds it by its code, and the user's balance goes down by the
    // stake in the betting file.
    private File betting;

    public BetSitesServer betting(File file) {
        betting = file;
        return this;
    }

    private JsonObject read(File file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static void write(File file, JsonObject o) throws IOException {
        Files.write(file.toPath(), o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String sysBetError(int code, String message) {
        JsonObject status = new JsonObject(), out = new JsonObject();
        status.addProperty("code", code);
        status.addProperty("message", message);
        out.add("status", status);
        return out.toString();
    }

    private static JsonObject hal(JsonArray items) {
        JsonObject embedded = new JsonObject(), out = new JsonObject();
        embedded.add("items", items);
        out.add("_embedded", embedded);
        return out;
    }

    private static JsonArray sysBetOdds(JsonObject game) {
        JsonArray odds = new JsonArray();
        for (JsonElement e : game.getAsJsonArray("odds")) {
            JsonObject o = e.getAsJsonObject(), odd = new JsonObject();
            odd.addProperty("id", game.get("id").getAsString() + "-" + o.get("id").getAsString());
            odd.addProperty("nome", str(o, "name"));
            odd.addProperty("taxa", o.get("odd").getAsDouble());
            odd.addProperty("abreviacao", str(o, "name"));
            odd.addProperty("detalhe", "");
            odd.addProperty("mercado", str(o, "market"));
            odds.add(odd);
        }
        return odds;
    }

    /** The user whose bearer token the request carries ("token-" + user name), or null. */
    private static String bearer(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("authorization");
        return auth != null && auth.startsWith("Bearer token-") ? auth.substring("Bearer token-".length()) : null;
    }

    private String sysBetPlay(HttpExchange ex, String path, String body) throws Exception {
        JsonObject data = read(betting);
        JsonObject users = data.getAsJsonObject("users");
        String user = bearer(ex);
        if (path.equals("/token")) {
            java.util.Map<String, String> form = new java.util.HashMap<>();
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            JsonObject u = users.getAsJsonObject(form.get("username"));
            if (u == null || !str(u, "password").equals(form.get("password"))) return sysBetError(401, "Usuário ou senha inválidos");
            JsonObject out = new JsonObject();
            out.addProperty("account_id", str(u, "id"));
            out.addProperty("acess_token", "token-" + form.get("username"));
            return out.toString();
        } else if (path.equals("/parametros")) {
            return data.getAsJsonObject("params").toString();
        } else if (path.equals("/campeonatos.hal")) {
            JsonArray items = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("competitions")) {
                JsonObject c = new JsonObject();
                c.add("id", e.getAsJsonObject().get("id"));
                c.add("nome", e.getAsJsonObject().get("name"));
                items.add(c);
            }
            return hal(items).toString();
        } else if (path.equals("/partidas.hal") || path.equals("/oddspartidas.hal")) {
            String only = query(ex, "partida");
            JsonArray items = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("games")) {
                JsonObject g = e.getAsJsonObject();
                if (path.equals("/oddspartidas.hal")) {
                    if (g.get("id").getAsString().equals(only)) return hal(sysBetOdds(g)).toString();
                    continue;
                }
                JsonObject p = hal(sysBetOdds(g)), links = new JsonObject(), href = new JsonObject();
                p.add("id", g.get("id"));
                p.add("data", g.get("date"));
                p.add("casa", g.get("home"));
                p.add("fora", g.get("away"));
                p.addProperty("totalOdds", g.getAsJsonArray("odds").size());
                href.addProperty("href", url() + "/campeonatos.hal/" + g.get("competition").getAsString());
                links.add("campeonato", href);
                p.add("_links", links);
                items.add(p);
            }
            return hal(items).toString();
        } else if (path.equals("/usuarios.hal/0")) {
            if (user == null || !users.has(user)) return sysBetError(401, "Access denied");
            JsonObject out = sysBetSummary(users, user);
            out.addProperty("saldo", users.getAsJsonObject(user).get("balance").getAsDouble());
            return out.toString();
        } else if (path.equals("/movimentacaos.hal")) {
            // The cash report: the user's tickets from inicio to termino (yyyy-MM-dd), one page, with the totals.
            if (user == null || !users.has(user)) return sysBetError(401, "Access denied");
            java.util.List<JsonObject> tickets = sold(users, user, query(ex, "inicio"), query(ex, "termino"));
            JsonArray items = new JsonArray();
            for (JsonObject t : tickets) items.add(sysBetTicket(t));
            JsonObject embedded = new JsonObject(), out = new JsonObject();
            embedded.add("bilhetes", items);
            out.add("_embedded", embedded);
            double[] sum = totals(tickets);
            out.addProperty("totalBilhetes", (int) sum[0]);
            out.addProperty("numeroBilhetePremio", (int) sum[1]);
            out.addProperty("numeroBilheteAberto", (int) sum[2]);
            out.addProperty("totalAposta", sum[3]);
            out.addProperty("totalPremio", sum[4]);
            out.addProperty("totalAberto", sum[5]);
            out.addProperty("totalComissao", sum[6]);
            return out.toString();
        } else if (path.equals("/bilhetes")) {
            if (user == null || !users.has(user)) return sysBetError(401, "Access denied");
            JsonObject bilhete = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("bilhete");
            java.util.List<String[]> picks = new java.util.ArrayList<>();
            for (JsonElement e : bilhete.getAsJsonArray("palpites")) picks.add(e.getAsString().split("-", 2));
            JsonObject out = new JsonObject();
            try {
                out.addProperty("codigo", placeTicket(data, user, str(bilhete, "cliente"), bilhete.get("valorAposta").getAsDouble(), picks));
            } catch (Refused r) {
                return sysBetError(400, r.getMessage());
            }
            return out.toString();
        }
        return null;
    }

    /** A ticket the betting data refuses (stake below the minimum or above the balance, a pick it doesn't hold). */
    private static class Refused extends Exception {
        Refused(String message) {
            super(message);
        }
    }

    private static JsonObject game(JsonObject data, String id) {
        for (JsonElement e : data.getAsJsonArray("games")) if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    /**
     * A ticket of the user's picks ({game id, odd id} as the betting data holds them), shared by the sites' protocols:
     * written into the tickets file, so each site's lookup finds it by the returned code, with the stake taken off the
     * user's balance in the betting file. Without a user it is a pre-ticket: stored as "pre", nothing charged.
     */
    private String placeTicket(JsonObject data, String user, String client, double stake, java.util.List<String[]> picks) throws Exception {
        if (stake < data.getAsJsonObject("params").get("aposta.valor_minimo").getAsDouble()) throw new Refused("Valor abaixo do mínimo");
        JsonArray games = new JsonArray();
        for (String[] ids : picks) {
            JsonObject g = game(data, ids[0]);
            for (JsonElement oe : g == null || ids.length < 2 ? new JsonArray() : g.getAsJsonArray("odds")) {
                JsonObject o = oe.getAsJsonObject();
                if (!o.get("id").getAsString().equals(ids[1])) continue;
                JsonObject picked = new JsonObject();
                picked.add("home", g.get("home"));
                picked.add("away", g.get("away"));
                picked.add("date", g.get("date"));
                for (JsonElement ce : data.getAsJsonArray("competitions"))
                    if (ce.getAsJsonObject().get("id").getAsString().equals(g.get("competition").getAsString()))
                        picked.add("competition", ce.getAsJsonObject().get("name"));
                picked.add("market", o.get("market"));
                picked.add("pick", o.get("name"));
                picked.add("odd", o.get("odd"));
                picked.add("score", com.google.gson.JsonNull.INSTANCE);
                games.add(picked);
            }
        }
        if (games.size() == 0 || games.size() != picks.size()) throw new Refused("Palpite inválido");
        if (user != null) charge(data, user, stake);
        return store(client, user, stake, games);
    }

    /**
     * Writes a ticket (games in the tickets file's form) under a new code, sold by the user, or a pre-ticket ("pre",
     * status Pré-bilhete) when user is null; the app's backend (AppApiServer) stores its generated codes here too.
     */
    public synchronized String store(String client, String user, double stake, JsonArray games) throws IOException {
        JsonObject all = read(this.data);
        String code = String.format("%010d", all.size() + 1);
        JsonObject t = new JsonObject();
        t.addProperty("client", client);
        if (user != null) t.addProperty("user", user);
        else t.addProperty("pre", true);
        t.addProperty("stake", stake);
        t.addProperty("date", now());
        t.add("games", games);
        all.add(code, t);
        write(this.data, all);
        return code;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    /** Takes the stake off the user's balance in the betting file, refused above the balance (a negative one gives it back). */
    private void charge(JsonObject data, String user, double stake) throws Exception {
        JsonObject u = data.getAsJsonObject("users").getAsJsonObject(user);
        if (stake > u.get("balance").getAsDouble()) throw new Refused("Saldo insuficiente");
        u.addProperty("balance", u.get("balance").getAsDouble() - stake);
        write(betting, data);
    }

    /**
     * Confirms a pre-ticket as the user's ticket: sold by the user now, its stake taken off the balance. An unknown code
     * (or one that is no pre-ticket) and an already confirmed one are refused, as is a stake above the balance.
     */
    private void confirmTicket(JsonObject data, String user, String code) throws Exception {
        JsonObject all = read(this.data), t = all.getAsJsonObject(code);
        if (t == null || !t.has("pre") && !t.has("confirmed")) throw new Refused("Pré-bilhete não encontrado");
        if (t.has("confirmed")) throw new Refused("Pré-bilhete já confirmado");
        charge(data, user, t.get("stake").getAsDouble());
        t.remove("pre");
        t.addProperty("confirmed", true);
        t.addProperty("user", user);
        t.addProperty("date", now());
        write(this.data, all);
    }

    /** Cancels the user's ticket with this code: marked "cancelled" in the tickets file, its stake back on the balance. */
    private void cancelTicket(JsonObject data, String user, String code) throws Exception {
        JsonObject all = read(this.data), t = all.getAsJsonObject(code);
        if (t == null || !user.equals(str(t, "user"))) throw new Refused("Bilhete não encontrado");
        if (t.has("cancelled")) throw new Refused("Bilhete já cancelado");
        t.addProperty("cancelled", true);
        write(this.data, all);
        charge(data, user, -t.get("stake").getAsDouble());
    }

    // Betting on SportsBRSite, under {host}/webservices/: JSON posts to login.php (the answer carries the user's id,
    // balance and params) and bilhetes_cambista.php (by "id_usuario"), form posts to lista_jogos_campeonatos.php (the
    // competitions with their games) and odds_by_id.php?id=.. (the game's other odds), GET saldo.php?id=.., and
    // cancelar_bilhete.php ({id, user}; answered as a one-item array with status CANCELADO or an error "msg"). The
    // full-time result (the odds named Casa, Empate, Fora) comes in each game's row as "casa", "empate" and "fora",
    // which are also those odds' ids; the other odds come with their ids as "nome" and their names as "desc". Dates are
    // "dd/MM/yyyy HH:mm" (the class splits date and time at the space). Refusals take the site's error form.
    private static String sportsBrOddId(JsonObject odd) {
        String name = str(odd, "name");
        return name.matches("Casa|Empate|Fora") ? name.toLowerCase() : odd.get("id").getAsString();
    }

    private static String sportsBrError(int code, String message) {
        return "{\"status\":\"error\",\"data\":{\"code\":\"" + code + "\",\"data\":\"" + message + "\"}}";
    }

    /** The name of the user with this id in the betting data, or null. */
    private static String userWithId(JsonObject users, String id) {
        for (String name : users.keySet()) if (users.getAsJsonObject(name).get("id").getAsString().equals(id)) return name;
        return null;
    }

    private String sportsBrPlay(HttpExchange ex, String path, String body) throws Exception {
        JsonObject data = read(betting);
        JsonObject users = data.getAsJsonObject("users");
        if (path.equals("/webservices/login.php")) {
            JsonObject in = JsonParser.parseString(body).getAsJsonObject();
            JsonObject u = users.getAsJsonObject(str(in, "usuario"));
            if (u == null || !str(u, "password").equals(str(in, "senha"))) return sportsBrError(401, "Usuário ou senha inválidos");
            JsonObject params = data.getAsJsonObject("params"), p = new JsonObject(), out = new JsonObject();
            p.add("aposta_minima", params.get("aposta.valor_minimo"));
            p.add("minimo_jogos", params.get("aposta.minimo_palpite"));
            p.add("maximo_jogos", params.get("aposta.maximo_palpite"));
            out.add("id", u.get("id"));
            out.add("saldo", u.get("balance"));
            out.add("params", p);
            return out.toString();
        } else if (path.equals("/webservices/lista_jogos_campeonatos.php")) {
            SimpleDateFormat db = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), shown = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            JsonArray out = new JsonArray();
            for (JsonElement ce : data.getAsJsonArray("competitions")) {
                JsonObject c = ce.getAsJsonObject(), comp = new JsonObject(), games = new JsonObject();
                JsonArray jogos = new JsonArray();
                for (JsonElement ge : data.getAsJsonArray("games")) {
                    JsonObject g = ge.getAsJsonObject(), jogo = new JsonObject();
                    if (!g.get("competition").getAsString().equals(c.get("id").getAsString())) continue;
                    jogo.add("id", g.get("id"));
                    jogo.addProperty("data", shown.format(db.parse(str(g, "date"))));
                    jogo.addProperty("jogos", str(g, "home") + " x " + str(g, "away"));
                    int more = 0;
                    for (JsonElement oe : g.getAsJsonArray("odds")) {
                        JsonObject o = oe.getAsJsonObject();
                        if (sportsBrOddId(o).equals(o.get("id").getAsString())) more++;
                        else jogo.addProperty(sportsBrOddId(o), o.get("odd").getAsString());
                    }
                    jogo.addProperty("mais", more);
                    jogos.add(jogo);
                }
                comp.add("id", c.get("id"));
                comp.add("name", c.get("name"));
                games.add("jogos", jogos);
                comp.add("data", games);
                out.add(comp);
            }
            return out.toString();
        } else if (path.equals("/webservices/odds_by_id.php")) {
            JsonObject g = game(data, query(ex, "id"));
            if (g == null) return sportsBrError(404, "Jogo não encontrado");
            JsonArray more = new JsonArray();
            for (JsonElement oe : g.getAsJsonArray("odds")) {
                JsonObject o = oe.getAsJsonObject(), odd = new JsonObject();
                if (!sportsBrOddId(o).equals(o.get("id").getAsString())) continue;
                odd.add("nome", o.get("id"));
                odd.add("desc", o.get("name"));
                odd.addProperty("taxa", o.get("odd").getAsString());
                odd.add("grupo", o.get("market"));
                more.add(odd);
            }
            JsonObject out = new JsonObject();
            out.add("mais_odds", more);
            return out.toString();
        } else if (path.equals("/webservices/bilhetes_cambista.php") || path.equals("/webservices/bilhetes_visitante.php")) {
            // A ticket, or (bilhetes_visitante.php, gerarPin) a pre-ticket, which charges no one.
            JsonObject in = JsonParser.parseString(body).getAsJsonObject();
            boolean pre = path.endsWith("visitante.php");
            String user = userWithId(users, str(in, "id_usuario"));
            if (user == null && !pre) return sportsBrError(401, "Usuário não logado");
            java.util.List<String[]> picks = new java.util.ArrayList<>();
            for (JsonElement e : in.getAsJsonArray("apostas")) {
                JsonObject a = e.getAsJsonObject(), g = game(data, str(a, "jogoId"));
                String odd = "";
                for (JsonElement oe : g == null ? new JsonArray() : g.getAsJsonArray("odds"))
                    if (sportsBrOddId(oe.getAsJsonObject()).equals(str(a, "texto_aposta"))) odd = oe.getAsJsonObject().get("id").getAsString();
                picks.add(new String[]{str(a, "jogoId"), odd});
            }
            JsonObject out = new JsonObject();
            try {
                out.addProperty("bilhete", placeTicket(data, pre ? null : user, str(in, "cliente"), in.get("valor_aposta").getAsDouble(), picks));
            } catch (Refused r) {
                return sportsBrError(400, r.getMessage());
            }
            if (user != null) out.add("saldo", users.getAsJsonObject(user).get("balance"));
            return out.toString();
        } else if (path.equals("/webservices/cancelar_bilhete.php") || path.equals("/webservices/validar.php")) {
            // Cancelling ({id, user}) or confirming a pre-ticket ({numero_bilhete, usuario}: status ATIVO).
            JsonObject in = JsonParser.parseString(body).getAsJsonObject(), out = new JsonObject();
            boolean confirm = path.endsWith("/validar.php");
            String user = userWithId(users, str(in, confirm ? "usuario" : "user"));
            try {
                if (user == null) throw new Refused("Usuário não logado");
                if (confirm) confirmTicket(data, user, str(in, "numero_bilhete"));
                else cancelTicket(data, user, str(in, "id"));
                out.addProperty("status", confirm ? "ATIVO" : "CANCELADO");
            } catch (Refused r) {
                out.addProperty("status", "error");
                out.addProperty("msg", r.getMessage());
            }
            JsonArray answer = new JsonArray();
            answer.add(out);
            return answer.toString();
        } else if (path.equals("/webservices/caixa.php")) {
            // The cash report: the user's tickets from..to (yyyy-MM-dd) and their summary; won as ACERTOU, lost as ERROU.
            String user = userWithId(users, query(ex, "id"));
            if (user == null) return sportsBrError(401, "Usuário não logado");
            java.util.List<JsonObject> tickets = sold(users, user, query(ex, "from"), query(ex, "to"));
            JsonArray list = new JsonArray();
            for (JsonObject t : tickets) {
                JsonObject b = new JsonObject();
                b.addProperty("numero_bilhete", str(t, "code"));
                b.addProperty("cliente_bilhete", str(t, "client"));
                b.addProperty("aposta_bilhete", str(t, "stake"));
                b.addProperty("premio_bilhete", str(t, "prize"));
                b.addProperty("comissao_bilhete", str(t, "commission"));
                b.addProperty("data_bilhete", str(t, "date"));
                String status = str(t, "status");
                b.addProperty("status_bilhete", status.equals("Ganhou") ? "ACERTOU" : status.equals("Perdeu") ? "ERROU" : status);
                list.add(b);
            }
            double[] sum = totals(tickets);
            JsonObject resumo = new JsonObject(), out = new JsonObject();
            resumo.addProperty("jogos", (int) sum[0]);
            resumo.addProperty("premiados", (int) sum[1]);
            resumo.addProperty("apostado", sum[3]);
            resumo.addProperty("premio", sum[4]);
            resumo.addProperty("comissao", sum[6]);
            out.add("resumo", resumo);
            out.add("lista_bilhetes", list);
            return out.toString();
        } else if (path.equals("/webservices/saldo.php")) {
            String user = userWithId(users, query(ex, "id"));
            if (user == null) return sportsBrError(401, "Usuário não logado");
            JsonObject out = new JsonObject();
            out.add("saldo", users.getAsJsonObject(user).get("balance"));
            return out.toString();
        }
        return null;
    }

    // Betting on BetVipSite, under {host}/api/: GET login?usuario=..&senha=.. gives the user's id, token and balance;
    // later requests carry "usuario" and "token" in the query: partidas (the competitions, and the games with the
    // full-time result's odds and their count of odds; dates as "yyyy-MM-dd'T'HH:mm:ss+hhmm", which the class's
    // pattern "...ssZZZZZ" reads on the JVM too), odds?id_partida=.. (all the game's odds), valores (the balance),
    // cancelar?codigo=.. and a JSON post to finalizar ({nome_cliente, valor_aposta, palpites: [{bet_id, odd_id}]}).
    // Refusals are {"status": false, "message"}.
    private static String betVipRefusal(String message) {
        JsonObject out = new JsonObject();
        out.addProperty("status", false);
        out.addProperty("message", message);
        return out.toString();
    }

    private static JsonArray betVipOdds(JsonObject game, boolean resultOnly) {
        JsonArray odds = new JsonArray();
        for (JsonElement e : game.getAsJsonArray("odds")) {
            JsonObject o = e.getAsJsonObject(), odd = new JsonObject();
            if (resultOnly && !str(o, "name").matches("Casa|Empate|Fora")) continue;
            odd.add("id", o.get("id"));
            odd.add("nome", o.get("name"));
            odd.add("taxa", o.get("odd"));
            odd.add("mercado", o.get("market"));
            odds.add(odd);
        }
        return odds;
    }

    private String betVipPlay(HttpExchange ex, String path, String body) throws Exception {
        JsonObject data = read(betting);
        JsonObject users = data.getAsJsonObject("users");
        String user = userWithId(users, query(ex, "usuario"));
        if (user != null && !query(ex, "token").equals("token-" + user)) user = null;
        JsonObject out = new JsonObject();
        if (path.equals("/api/login")) {
            JsonObject u = users.getAsJsonObject(query(ex, "usuario"));
            if (u == null || !str(u, "password").equals(query(ex, "senha"))) return betVipRefusal("Usuário ou senha inválidos");
            out.addProperty("status", true);
            out.addProperty("id", u.get("id").getAsInt());
            out.addProperty("token", "token-" + query(ex, "usuario"));
            out.add("saldo", u.get("balance"));
        } else if (path.equals("/api/partidas")) {
            JsonArray competitions = new JsonArray(), games = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("competitions")) {
                JsonObject c = new JsonObject();
                c.add("id", e.getAsJsonObject().get("id"));
                c.add("nome", e.getAsJsonObject().get("name"));
                competitions.add(c);
            }
            for (JsonElement e : data.getAsJsonArray("games")) {
                JsonObject g = e.getAsJsonObject(), p = new JsonObject();
                p.add("id", g.get("id"));
                p.add("campeonato", g.get("competition"));
                p.addProperty("data", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str(g, "date"))));
                p.add("casa", g.get("home"));
                p.add("fora", g.get("away"));
                p.addProperty("totalOdds", g.getAsJsonArray("odds").size());
                p.add("odds", betVipOdds(g, true));
                games.add(p);
            }
            out.add("campeonatos", competitions);
            out.add("partidas", games);
        } else if (path.equals("/api/odds")) {
            JsonObject g = game(data, query(ex, "id_partida"));
            if (g == null) return betVipRefusal("Partida não encontrada");
            out.add("odds", betVipOdds(g, false));
        } else if (path.equals("/api/valores")) {
            if (user != null) out.add("saldo", users.getAsJsonObject(user).get("balance"));
        } else if (path.equals("/api/cancelar") || path.equals("/api/validar")) {
            // Cancelling a ticket, or confirming a pre-ticket (validar), by its code.
            try {
                if (user == null) throw new Refused("Usuário não logado");
                if (path.equals("/api/validar")) confirmTicket(data, user, query(ex, "codigo"));
                else cancelTicket(data, user, query(ex, "codigo"));
            } catch (Refused r) {
                return betVipRefusal(r.getMessage());
            }
            out.addProperty("status", true);
        } else if (path.equals("/api/finalizar") || path.equals("/api/pre-bilhete")) {
            // A ticket, or a pre-ticket (pre-bilhete, gerarPin: the bet screen's JSON, no user), which charges no one.
            boolean pre = path.equals("/api/pre-bilhete");
            if (user == null && !pre) return betVipRefusal("Usuário não logado");
            JsonObject in = JsonParser.parseString(body).getAsJsonObject();
            java.util.List<String[]> picks = new java.util.ArrayList<>();
            for (JsonElement e : in.getAsJsonArray("palpites")) picks.add(new String[]{str(e.getAsJsonObject(), "bet_id"), str(e.getAsJsonObject(), "odd_id")});
            try {
                out.addProperty("codigo", pre ? placeTicket(data, null, str(in, "cliente"), in.get("valor").getAsDouble(), picks)
                        : placeTicket(data, user, str(in, "nome_cliente"), in.get("valor_aposta").getAsDouble(), picks));
            } catch (Refused r) {
                return betVipRefusal(r.getMessage());
            }
            out.addProperty("status", true);
            if (!pre) out.add("saldo", users.getAsJsonObject(user).get("balance"));
        } else if (path.equals("/api/caixa")) {
            // The cash report: a list of the user's tickets from data_inicio to data_fim (yyyy-MM-dd).
            if (user == null) return betVipRefusal("Usuário não logado");
            JsonArray list = new JsonArray();
            for (JsonObject t : sold(users, user, query(ex, "data_inicio"), query(ex, "data_fim"))) {
                JsonObject b = betVip(t);
                b.addProperty("operador", user);
                b.addProperty("qtd_palpites", t.getAsJsonArray("games").size());
                b.add("comissao", t.get("commission"));
                list.add(b);
            }
            return list.toString();
        } else {
            return null;
        }
        return out.toString();
    }

    // Betting on ArenaSite: JSON posts to {host}/auth/login ({email, senha}: an authorization code) and
    // {host}/auth/getAccessToken (the code in the Authorization header: the access token and this server as the
    // business server), to {host_web}login ({user, password}: the web user with the balance in cents), then, with
    // "AuthSnet accessToken=.." in the Authorization header, GET /sp/esportes, /sp/gruposEvento/full (the competitions
    // with their games and the full-time result's options) and /sp/subeventos/mobile?idEvento=.. (the game's options by
    // market), and a JSON post to /sp/venda/ (the cart: stake in cents, items by idEvento and idOpcao). Odds go in
    // cents; an option's idSubEvento is its market's number (1 up, in the data's order of markets). Refusals carry a
    // "codResposta" other than "000" and a "mensagem".
    private static String arenaRefusal(String code, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("codResposta", code);
        out.addProperty("mensagem", message);
        return out.toString();
    }

    private static int arenaMarket(JsonObject data, String market) {
        java.util.List<String> markets = new java.util.ArrayList<>();
        for (JsonElement g : data.getAsJsonArray("games"))
            for (JsonElement o : g.getAsJsonObject().getAsJsonArray("odds"))
                if (!markets.contains(str(o.getAsJsonObject(), "market"))) markets.add(str(o.getAsJsonObject(), "market"));
        return markets.indexOf(market) + 1;
    }

    private String arenaPlay(HttpExchange ex, String path, String body) throws Exception {
        JsonObject data = read(betting);
        JsonObject users = data.getAsJsonObject("users");
        String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
        String user = auth.replaceAll(".*accessToken=token-([^,]*).*", "$1");
        if (!users.has(user)) user = null;
        JsonObject out = new JsonObject();
        if (path.equals("/auth/login") || path.equals("/web/login")) {
            JsonObject in = JsonParser.parseString(body).getAsJsonObject();
            String name = str(in, path.equals("/auth/login") ? "email" : "user");
            JsonObject u = users.getAsJsonObject(name);
            if (u == null || !str(u, "password").equals(str(in, path.equals("/auth/login") ? "senha" : "password")))
                return arenaRefusal("001", "Usuário ou senha inválidos");
            if (path.equals("/web/login")) {
                JsonObject usuario = new JsonObject(), config = new JsonObject();
                usuario.addProperty("login", name);
                usuario.addProperty("accessToken", "token-" + name);
                usuario.addProperty("nome", name);
                config.addProperty("saldo", Math.round(u.get("balance").getAsDouble() * 100));
                config.add("maxItensAposta", data.getAsJsonObject("params").get("aposta.maximo_palpite"));
                config.add("valorMaxPremio", data.getAsJsonObject("params").get("aposta.valor_maximo"));
                usuario.add("configuracao", config);
                out.add("usuario", usuario);
            } else {
                out.addProperty("authorizationCode", "code-" + name);
                out.addProperty("idUsuario", u.get("id").getAsLong());
                out.addProperty("sequencial", 1);
                out.addProperty("login", name);
            }
        } else if (path.equals("/auth/getAccessToken")) {
            String name = auth.replaceAll(".*authorizationCode=code-([^,]*).*", "$1");
            if (!users.has(name)) return arenaRefusal("001", "Código de autorização inválido");
            JsonObject server = new JsonObject();
            server.addProperty("security", false);
            server.addProperty("host", "127.0.0.1");
            server.addProperty("porta", String.valueOf(this.server.getAddress().getPort()));
            out.addProperty("accessToken", "token-" + name);
            out.addProperty("refreshToken", "refresh-" + name);
            out.add("serverBusiness", server);
        } else if (!path.startsWith("/sp/")) {
            return null;
        } else if (user == null) {
            return arenaRefusal("023", "Sessão expirada");
        } else if (path.equals("/sp/esportes")) {
            JsonArray sports = new JsonArray();
            JsonObject football = new JsonObject();
            football.addProperty("tipo", "1");
            football.addProperty("nome", "Futebol");
            sports.add(football);
            out.add("esportes", sports);
        } else if (path.equals("/sp/gruposEvento/full")) {
            SimpleDateFormat db = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), moment = new SimpleDateFormat("yyyyMMddHHmmss");
            JsonArray groups = new JsonArray(), header = new JsonArray();
            for (JsonElement ce : data.getAsJsonArray("competitions")) {
                JsonObject c = ce.getAsJsonObject(), group = new JsonObject();
                JsonArray events = new JsonArray();
                for (JsonElement ge : data.getAsJsonArray("games")) {
                    JsonObject g = ge.getAsJsonObject(), event = new JsonObject();
                    if (!g.get("competition").getAsString().equals(c.get("id").getAsString())) continue;
                    JsonArray main = new JsonArray();
                    for (JsonElement oe : g.getAsJsonArray("odds")) {
                        JsonObject o = oe.getAsJsonObject(), option = new JsonObject();
                        if (!str(o, "name").matches("Casa|Empate|Fora")) continue;
                        option.addProperty("idSubEvento", arenaMarket(data, str(o, "market")));
                        option.add("idOpcao", o.get("id"));
                        option.add("resultadoFormatado", o.get("name"));
                        option.addProperty("cotacao", Math.round(o.get("odd").getAsDouble() * 100));
                        option.add("tituloSubEvento", o.get("market"));
                        main.add(option);
                        if (header.size() < 3) header.add(o.get("name"));
                    }
                    event.add("id", g.get("id"));
                    event.addProperty("titulo", str(g, "home") + " x " + str(g, "away"));
                    event.addProperty("momento", moment.format(db.parse(str(g, "date"))));
                    event.add("opcoesPrincipais", main);
                    events.add(event);
                }
                group.addProperty("idCompeticao", c.get("id").getAsString());
                group.add("nome", c.get("name"));
                group.add("eventos", events);
                groups.add(group);
            }
            out.add("cabecalho", header);
            out.add("grupos", groups);
        } else if (path.equals("/sp/subeventos/mobile")) {
            JsonObject g = game(data, query(ex, "idEvento"));
            if (g == null) return arenaRefusal("404", "Evento não encontrado");
            java.util.Map<String, JsonArray> byMarket = new java.util.LinkedHashMap<>();
            for (JsonElement oe : g.getAsJsonArray("odds")) {
                JsonObject o = oe.getAsJsonObject(), option = new JsonObject();
                option.addProperty("id", arenaMarket(data, str(o, "market")));
                option.add("idOpcao", o.get("id"));
                option.add("nome", o.get("name"));
                option.addProperty("cotacao", Math.round(o.get("odd").getAsDouble() * 100));
                option.add("titulo", o.get("name"));
                option.add("nomeSubevento", o.get("market"));
                byMarket.computeIfAbsent(str(o, "market"), m -> new JsonArray()).add(option);
            }
            JsonArray modalities = new JsonArray();
            for (JsonArray options : byMarket.values()) {
                JsonObject modality = new JsonObject(), quotes = new JsonObject();
                JsonArray all = new JsonArray();
                quotes.add("subeventos", options);
                all.add(quotes);
                modality.add("cotacoes", all);
                modalities.add(modality);
            }
            out.add("modalidades", modalities);
        } else if (path.equals("/sp/venda/")) {
            JsonObject in = JsonParser.parseString(body).getAsJsonObject(), cart = in.getAsJsonObject("carrinho");
            java.util.List<String[]> picks = new java.util.ArrayList<>();
            for (JsonElement e : cart.getAsJsonArray("itens")) picks.add(new String[]{str(e.getAsJsonObject(), "idEvento"), str(e.getAsJsonObject(), "idOpcao")});
            try {
                out.addProperty("idBilhete", placeTicket(data, user, str(in, "nomeCliente"), cart.get("totalPago").getAsDouble() / 100, picks));
            } catch (Refused r) {
                return arenaRefusal("005", r.getMessage());
            }
            out.addProperty("codResposta", "000");
        } else if (path.equals("/sp/relatorio/bilhete/listar")) {
            // The cash report: the user's tickets from dataInicio to dataFim (yyyyMMdd).
            SimpleDateFormat db = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), moment = new SimpleDateFormat("yyyyMMddHHmmss");
            JsonArray list = new JsonArray();
            String day = "(\\d{4})(\\d{2})(\\d{2})";
            for (JsonObject t : sold(users, user, query(ex, "dataInicio").replaceFirst(day, "$1-$2-$3"), query(ex, "dataFim").replaceFirst(day, "$1-$2-$3"))) {
                JsonObject b = new JsonObject();
                b.addProperty("idbilhete", str(t, "code"));
                b.addProperty("valorPago", Math.round(t.get("stake").getAsDouble() * 100));
                b.addProperty("momento", moment.format(db.parse(str(t, "date"))));
                b.addProperty("qtdEventos", t.getAsJsonArray("games").size());
                b.addProperty("valorPremio", Math.round(t.get("prize").getAsDouble() * 100));
                b.addProperty("nomeStatus", str(t, "status"));
                b.addProperty("comissao", Math.round(t.get("commission").getAsDouble() * 100));
                list.add(b);
            }
            out.add("bilhetes", list);
        } else {
            return null;
        }
        return out.toString();
    }

    // SysBetSite's banca directory (ChooseSiteActivity and LoginActivity, through requestPIN): GET
    // {sysbet.pins.url}/api/bancas/{pin}?code=.. answers the banca with that PIN in the betting data's "bancas" (name,
    // contact) with this server as its endpoint; an unknown PIN gets an answer without a banca.
    private String sysBetPin(String pin) throws IOException {
        JsonObject banca = read(betting).getAsJsonObject("bancas").getAsJsonObject(pin), out = new JsonObject();
        if (banca == null) return out.toString();
        out.addProperty("pin_code", pin);
        out.addProperty("nome", str(banca, "name"));
        out.addProperty("endpoint", url());
        out.addProperty("contact", str(banca, "contact"));
        return out.toString();
    }

    // SysBetSite's summary (SummaryActivity, through getUserInfo): the balance answer's "resumo" sums the tickets the
    // user sold in the last seven days, today included, and its "diario" today's: count, stakes, prizes of the won
    // tickets and commission.
    private JsonObject sysBetSummary(JsonObject users, String user) throws IOException {
        String today = java.time.LocalDate.now().toString();
        JsonObject week = summaryTotals(sold(users, user, java.time.LocalDate.now().minusDays(6).toString(), today));
        week.add("diario", summaryTotals(sold(users, user, today, today)));
        JsonObject embedded = new JsonObject(), out = new JsonObject();
        embedded.add("resumo", week);
        out.add("_embedded", embedded);
        return out;
    }

    private static JsonObject summaryTotals(java.util.List<JsonObject> tickets) {
        double[] sum = totals(tickets);
        JsonObject totals = new JsonObject();
        totals.addProperty("totalJogos", (int) sum[0]);
        totals.addProperty("somatorioApostas", sum[3]);
        totals.addProperty("somatorioPremios", sum[4]);
        totals.addProperty("somatorioComissao", sum[6]);
        return totals;
    }

    // The cash reports (each site's getCaixa, and the summary above) list the tickets the user sold or confirmed ("user"
    // in the tickets file) dated from..to (yyyy-MM-dd, both days in), with the computed fields and the commission (the
    // user's "commission" percent of the stake); totals() sums them for the sites that send totals.
    private java.util.List<JsonObject> sold(JsonObject users, String user, String from, String to) throws IOException {
        JsonObject seller = users.getAsJsonObject(user), all = read(data);
        double rate = seller.has("commission") ? seller.get("commission").getAsDouble() / 100 : 0;
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        for (String code : all.keySet()) {
            if (!user.equals(str(all.getAsJsonObject(code), "user"))) continue;
            JsonObject t = ticket(code);
            String day = str(t, "date").substring(0, 10);
            if (day.compareTo(from) < 0 || day.compareTo(to) > 0) continue;
            t.addProperty("commission", Math.round(t.get("stake").getAsDouble() * rate * 100) / 100.0);
            list.add(t);
        }
        return list;
    }

    /** Count, won count, open count, stakes, prizes of the won ones, prizes of the open ones and commission. */
    private static double[] totals(java.util.List<JsonObject> tickets) {
        double[] sum = new double[7];
        for (JsonObject t : tickets) {
            boolean won = "Ganhou".equals(str(t, "status")), open = "Aberto".equals(str(t, "status"));
            sum[0]++;
            sum[1] += won ? 1 : 0;
            sum[2] += open ? 1 : 0;
            sum[3] += t.get("stake").getAsDouble();
            sum[4] += won ? t.get("prize").getAsDouble() : 0;
            sum[5] += open ? t.get("prize").getAsDouble() : 0;
            sum[6] += t.get("commission").getAsDouble();
        }
        return sum;
    }
}
