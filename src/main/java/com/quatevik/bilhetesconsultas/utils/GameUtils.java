/*
 * Keeps the matches stored for betting tickets in step with the 365Scores feed. A ticket game's
 * feed id is found in one of three ways: from a stored id, from its teams' competitor ids, or by
 * fuzzy matching team names against a day's games. setMatchData then copies scores, clock, events,
 * TV networks, venue and competition into the Match and writes it through BD.insertMatch.
 * getNotification polls the feed for events on tracked games, refreshes those games and turns each
 * new event into a user notification, filtering repeats by event id and by payload hash. Feed
 * results are handled inside JSONAjaxCallback2.onSuccess, which calls
 * BilheteActivity.MatchResult.refresh to update the screen.
 */
package com.quatevik.bilhetesconsultas.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.quatevik.bilhetesconsultas.BilheteActivity;
import com.quatevik.bilhetesconsultas.R;
import com.quatevik.bilhetesconsultas.models.Banca;
import com.quatevik.bilhetesconsultas.models.Competition;
import com.quatevik.bilhetesconsultas.models.Event;
import com.quatevik.bilhetesconsultas.models.Item;
import com.quatevik.bilhetesconsultas.models.Jogo;
import com.quatevik.bilhetesconsultas.models.Match;
import com.quatevik.bilhetesconsultas.models.MatchReport;
import com.quatevik.bilhetesconsultas.services.NotificationJob;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import lombok.SneakyThrows;

import okhttp3.G1;
import okhttp3.MH;
import okhttp3.Response;
import okhttp3.jH;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All members are static, so the collections below are shared by every caller for the life of the
 * process.
 */
public class GameUtils {
    /**
     * Log tag used by every log call in this class, including those inside the callbacks.
     */
    public static final String TAG = "CasaDasApostas";
    /**
     * Match status ids as found in a game's STID field, which setMatchData stores through
     * setMatchStatus; STID_INTERVALO is the value that pins the clock to 45 minutes.
     */
    public static final int STID_TERMINOU = 3;
    public static final int STID_PRIMEIRO_TEMPO = 6;
    public static final int STID_INTERVALO = 7;
    public static final int STID_SEGUNDO_TEMPO = 8;
    /**
     * Notification Type codes handled by the switch in getNotification. Types 9 and 11 each carry
     * two meanings, told apart by how many params arrive. FIM (33) is the one type that does not
     * first start a never-scored match at 0-0.
     */
    public static final int GOL = 10;
    public static final int CARTAO_VERMELHO_OU_SEGUNDO_TEMPO = 9;
    public static final int CARTAO_AMARELO_OU_INTERVALO = 11;
    public static final int SEGUNDO_AMARELO = 12;
    public static final int PENALTI_PERDIDO = 53;
    public static final int CORRECAO_PLACAR = 15;
    public static final int ESCALACOES = 43;
    public static final int INICIO = 32;
    public static final int FIM = 33;
    /**
     * Crashlytics instance, set once in the static block, used to log competitor-id searches that
     * return nothing or nothing that fits.
     */
    static FirebaseCrashlytics crashlytics;
    /** Base of the 365Scores games feed; the system property scores.url points it elsewhere (a local stand-in). */
    public static String SCORES_URL = System.getProperty("scores.url", "https://mobilews.365scores.com");
    /**
     * Epoch milliseconds of the last notification poll actually sent; getNotification skips
     * polling until more than 9000 ms have passed since this time.
     */
    private static long min_time = 0;
    /**
     * Hash codes of the text of recently handled notifications, oldest first and capped at 30, so
     * the same payload arriving again is dropped.
     */
    private static ArrayList<Integer> last_hashes = new ArrayList<>();
    /**
     * Notification ids multiplied by ten and held as longs, oldest first and capped at 30;
     * canNotify blocks an id already present.
     */
    private static ArrayList<Long> lasts_uid = new ArrayList<>();
    /**
     * In-memory cache from TV network id to name, filled only by updateTVs and getTV; both skip
     * the name "bet365". getTV reads it before going to BD.
     */
    private static HashMap<Integer, String> tvs = new HashMap<>();

    static {
        // Obtained once when the class loads; every Crashlytics log call below goes through this
        // instance.
        crashlytics = FirebaseCrashlytics.getInstance();
    }

    /**
     * Package-level entry to updateTVs, used by the feed callbacks that receive a TVNetworks
     * array.
     */
    static void refreshTVs(Context context, JSONArray array) {
        updateTVs(context, array);
    }

    /**
     * Returns the shared list itself, not a copy, so getNotification adds and removes hashes
     * directly on it.
     */
    static ArrayList getLastHashes() {
        return last_hashes;
    }

    /**
     * Package-level entry to canNotify, used by the notification loop in getNotification.
     */
    static boolean isNotificationAllowed(Context context, Double id) {
        return canNotify(context, id);
    }

    /**
     * Returns false for a notification id already among the last 30 recorded, and otherwise
     * records it and returns true. The id is scaled by ten before truncation, so 1234.5 becomes
     * 12345 and one decimal digit still tells ids apart. Ids that scale to zero or below are never
     * blocked, but they are still recorded. In debug builds a repeat posts a debug notice and then
     * returns true, so the repeated notification is shown anyway.
     */
    private static boolean canNotify(Context context, Double id) {
        long idd = (long) (id * 10.0);
        if (idd > 0 && lasts_uid.indexOf(idd) >= 0) {
            Log.w(TAG, "Notificação com uid antiga bloqueada após request");
            if (Settings.isDebug()) {
                Notification.notify(context, "Debug", "Notificação com uid antiga bloqueada após request, a próxima é DEBUG a qual não seria exibida");
                return true;
            }
            return false;
        }
        // The id is recorded before returning so the next poll carrying the same id is blocked;
        // once the list grows past 30 the oldest entry is dropped.
        lasts_uid.add(idd);
        if (lasts_uid.size() > 30) {
            lasts_uid.remove(0);
        }
        return true;
    }

    /**
     * Accepts a feed game as the ticket's match when StringUtils.lock_match scores both team names
     * high enough. The integer average of the two scores must be at least 85 and each score must
     * exceed 65. Scores 90 and 82 average 86 and pass; 85 and 84 average 84 after integer division
     * and fail. On acceptance setMatchData copies the game in with id_found false. A game without
     * exactly two Comps is rejected without scoring.
     */
    @SneakyThrows
    public static boolean checkTeamMatch(Context context, Banca banca, BilheteActivity.MatchResult async, Jogo info, JSONObject game, Utils utils, HashMap<Long, Competition> competitions, HashMap<Long, String> countries) {
        JSONArray comps = game.getJSONArray("Comps");
        if (comps.length() == 2) {
            Match match = info.getMatch();
            JSONObject home = comps.getJSONObject(0);
            JSONObject away = comps.getJSONObject(1);
            // Feed order is taken as given: Comps[0] is scored against the home team and Comps[1]
            // against the away team.
            int my_score_home = StringUtils.lock_match(home.getString("Name"), match.getHomeTeam());
            int my_score_away = StringUtils.lock_match(away.getString("Name"), match.getAwayTeam());
            // setBestMatch receives every two-competitor game tried, accepted or not; the third
            // pass of requestGamesDataThread reads the result back through getBestMatch.
            match.setBestMatch(game, my_score_home, my_score_away);
            if (((my_score_home + my_score_away) / 2 >= 85 && my_score_home > 65) && my_score_away > 65) {
                setMatchData(context, banca, async, info, null, game, false, competitions, countries, false, null);
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Reports a start-time mismatch between the feed and the stored match date. The feed's STime
     * is read as São Paulo time and converted into the device's zone before the comparison. A
     * MatchReport is saved and sent through API.sendMatchReport only under three conditions: the
     * report_match setting (default true) is on, banca.isMatchReport() holds, and MH.count over
     * MatchReport with this id365 returns 0. Any exception is logged and swallowed so that
     * setMatchData carries on.
     */
    private static void checkWrongTime(final Context context, JSONObject game, Banca banca, final Match match) {
        try {
            if (game.has("STime")) {
                if (Settings.get(banca, "general", "report_match", true)) {
                    final Date dataCorreta = Utils.switchTimeZone(game.getString("STime"), "dd-MM-yyyy HH:mm", TimeZone.getTimeZone("America/Sao_Paulo"), "dd-MM-yyyy HH:mm", TimeZone.getDefault());
                    // Testing both before and after means any inequality counts; only an equal
                    // instant goes without a report.
                    if ((dataCorreta.before(match.getDate()) || dataCorreta.after(match.getDate())) && (banca != null && banca.isMatchReport())) {
                        long found = MH.count(MatchReport.class, "id365 = ?", new String[]{match.getId365Scores() + ""});
                        if (found == 0) {
                            // In debug builds a toast showing both times is posted through
                            // utils.runMain before the report is saved.
                            if (Settings.isDebug()) {
                                Utils utils = new Utils(context);
                                utils.runMain(new Callback.VoidCallback() {
                                    @Override
                                    public void execute() {
                                        utils.toast(match.getVersus() + " Horário diferente: " + Utils.dateToStringBR(dataCorreta) + " != " + Utils.dateToStringBR(match.getDate()));
                                    }
                                });
                            }
                            MatchReport matchReport = new MatchReport(match.getId365Scores(), banca.getId(), new Date(), match.getHomeTeam(), match.getAwayTeam(), match.getDate(), dataCorreta);
                            matchReport.save();
                            new API(context).sendMatchReport(matchReport);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Falha ao checar horário: ", e);
        }
    }

    /**
     * Looks up a single game by feed id through getMatchInfo and applies the first entry of its
     * Games array to the ticket game. The game is marked as found by team ids (id_found true) and
     * takes the given inverted flag. Competitions and countries come from the same response, so
     * the competition label can be built. Errors inside the callback are only logged, and the
     * ticket game is left as it was.
     */
    public static void getAndSetMatchInfo(final Context ctx, final Banca banca, final BilheteActivity.MatchResult async, final Jogo jogo, final int idd, final boolean inverted) {
        getMatchInfo(ctx, idd, new Callback.GenericCallback<JSONObject>() {
            @Override
            public void execute(JSONObject game) {
                try {
                    HashMap<Long, Competition> competitions = getCompetitionsFromJson(game);
                    HashMap<Long, String> countries = getCountriesFromJson(game);
                    setMatchData(ctx, banca, async, jogo, null, game.getJSONArray("Games").getJSONObject(0), true, competitions, countries, true, inverted);
                } catch (Exception e) {
                    Log.e(TAG, "Erro ao puxar os jogos ESPECIFICOS na thread", e);
                }
            }
        });
    }

    /**
     * Builds a fresh map from competition id to Competition out of a response's Competitions
     * array. A response without that key yields an empty map, and setCompetition then changes
     * nothing.
     */
    @SneakyThrows
    public static HashMap<Long, Competition> getCompetitionsFromJson(JSONObject json) {
        HashMap<Long, Competition> competitions = new HashMap<>();
        if (json.has("Competitions")) {
            JSONArray competitionsJSON = json.getJSONArray("Competitions");
            getCompetitionsFromJson(competitionsJSON, competitions);
        }
        return competitions;
    }

    /**
     * Maps country id to name from a response's Countries array, and the first entry for a
     * repeated id wins. If an entry lacks ID or Name, the loop stops there and the countries read
     * so far are returned.
     */
    @SneakyThrows
    public static HashMap<Long, String> getCountriesFromJson(JSONObject json) {
        HashMap<Long, String> countries = new HashMap<>();
        if (json.has("Countries")) {
            JSONArray countriesJSon = json.getJSONArray("Countries");
            try {
                for (int i = 0; i < countriesJSon.length(); i++) {
                    JSONObject mainObj = countriesJSon.getJSONObject(i);
                    Long id = mainObj.getLong("ID");
                    if (!countries.containsKey(id)) {
                        countries.put(id, mainObj.getString("Name"));
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Falha ao pegar competitions: ", e);
            }
        }
        return countries;
    }

    /**
     * Returns "" when the map is null or lacks the id; setCompetition takes an empty name to mean
     * no country prefix.
     */
    private static String getCountry(Long id, HashMap<Long, String> countries) {
        if (countries != null && countries.containsKey(id)) {
            return countries.get(id);
        }
        return "";
    }

    /**
     * Linear scan that returns the first match whose id365 equals id, or null when none does. Both
     * notification paths rely on the null to skip games outside the tracked list.
     */
    public static Match getJogoById(int id, ArrayList<Match> jogos) {
        for (int i = 0; i < jogos.size(); i++) {
            if (jogos.get(i).getId365Scores() == id) {
                return jogos.get(i);
            }
        }
        return null;
    }

    /**
     * Finds a ticket game in the feed by the 365Scores ids of its two teams, within a date window
     * around the stored date. The start is the match date plus search_by_id_remove days (default
     * 0) and the end is the date plus search_by_id_end_sum_date days (default 1), so by default
     * the search covers the match day and the next day. A -1 among either team's ids clears the
     * feed link through reset365, and no request is made. With several results, the game chosen is
     * one whose two competitor ids pair a home id with an away id, in either order.
     */
    public static void getMatchByCompetitorId(final Context ctx, final Banca banca, final BilheteActivity.MatchResult async, final Jogo info) {
        final Utils utils = new Utils(ctx);
        final Match match = info.getMatch();
        List<Integer> idHome = match.getHomeTeam365ScoresId(utils);
        List<Integer> idAway = match.getAwayTeam365ScoresId(utils);
        Calendar calendar = Calendar.getInstance();
        Date myDate = match.getDate();
        calendar.setTime(myDate);
        calendar.add(Calendar.DATE, Settings.getInt("general", "search_by_id_remove", 0));
        final String startDate = Utils.dateToStringDMY(calendar.getTime());
        calendar.setTime(myDate);
        calendar.add(Calendar.DATE, Settings.getInt("general", "search_by_id_end_sum_date", 1));
        final String endDate = Utils.dateToStringDMY(calendar.getTime());
        ArrayList<Integer> ids = new ArrayList<>();
        if (idHome != null) {
            ids.addAll(idHome);
        }
        if (idAway != null) {
            ids.addAll(idAway);
        }
        if (ids.indexOf(-1) > -1) {
            info.reset365();
            return;
        }
        // Home and away ids go into one competitors list with no marker of which is which, so the
        // order is worked out from Comps below.
        String str = TextUtils.join(",", ids);
        G1.a(SCORES_URL + "/Data/Games/?uid=0&competitors=" + str + "&lang=31&uc=21&usc=21&tz=63&FullCurrTime=true&startDate=" + startDate + "&endDate=" + endDate).t().t(new JSONAjaxCallback2() {
            @Override
            public void onSuccess(Response ajax, JSONObject json) {
                try {
                    // TV network names that come with the result refresh the cache before any game
                    // is applied, so setMatchData can turn network ids into names.
                    if (json.has("TVNetworks")) {
                        refreshTVs(ctx, json.getJSONArray("TVNetworks"));
                    }
                    if (!json.has("Games")) {
                        return;
                    }
                    JSONArray arr = json.getJSONArray("Games");
                    int length = arr.length();
                    // An empty Games array leaves the ticket game unchanged and only logs to
                    // Crashlytics.
                    if (length == 0) {
                        crashlytics.log("Search match by id doesn't return any result: " + match.getVersus() + "; idHome=" + String.valueOf(idHome) + "; idAway=" + String.valueOf(idAway));
                        return;
                    }
                    if (length > 1) {
                        // Every candidate is tried against every home/away id pair. The first game
                        // whose Comps[0] and Comps[1] match a home id and an away id, straight or
                        // swapped, wins, and the handler returns.
                        if (idHome != null && idAway != null) {
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject candidate = arr.getJSONObject(i);
                                if (candidate.has("Comps")) {
                                    JSONArray comps = candidate.getJSONArray("Comps");
                                    int comp0 = comps.getJSONObject(0).getInt("ID");
                                    int comp1 = comps.getJSONObject(1).getInt("ID");
                                    for (int h = 0; h < idHome.size(); h++) {
                                        for (int a = 0; a < idAway.size(); a++) {
                                            // Teams listed in the opposite order: home and away are swapped
                                            boolean inverted = false;
                                            if (comp0 == idAway.get(a) && comp1 == idHome.get(h)) {
                                                inverted = true;
                                            }
                                            if ((comp0 == idHome.get(h) && comp1 == idAway.get(a)) || inverted) {
                                                // Without a widget URL, the full GameCenter record
                                                // is fetched first through getAndSetMatchInfo; with
                                                // one, the candidate from this response is applied
                                                // as it is.
                                                if (match.widgetUrl == null) {
                                                    getAndSetMatchInfo(ctx, banca, async, info, candidate.getInt("ID"), inverted);
                                                } else {
                                                    HashMap<Long, Competition> competitions = getCompetitionsFromJson(json);
                                                    HashMap<Long, String> countries = getCountriesFromJson(json);
                                                    setMatchData(ctx, banca, async, info, null, candidate, false, competitions, countries, true, inverted);
                                                }
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Reached when no candidate fits or one side has no ids; the feed link is
                        // cleared so the game can be searched by other means.
                        info.reset365();
                        crashlytics.log("Search match by id returns many results, but none matches: " + match.getVersus() + "; idHome=" + String.valueOf(idHome) + "; idAway=" + String.valueOf(idAway));
                        return;
                    }
                    // A single result is taken as the game. The checks below only decide whether
                    // its teams are listed in reverse: it counts as inverted when its second
                    // competitor is one of the home ids or, failing that, its first competitor is
                    // one of the away ids.
                    JSONObject mainObj = arr.getJSONObject(0);
                    boolean inverted2 = false;
                    if (idHome != null) {
                        int awayCompId = mainObj.getJSONArray("Comps").getJSONObject(1).getInt("ID");
                        int h2 = 0;
                        while (true) {
                            if (h2 < idHome.size()) {
                                if (idHome.get(h2).intValue() != awayCompId) {
                                    h2++;
                                } else {
                                    inverted2 = true;
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                    // This check runs only when the home test found nothing; either hit on its own
                    // sets inverted2.
                    if (!inverted2 && idAway != null) {
                        int homeCompId = mainObj.getJSONArray("Comps").getJSONObject(0).getInt("ID");
                        int a2 = 0;
                        while (true) {
                            if (a2 >= idAway.size()) {
                                break;
                            } else if (idAway.get(a2).intValue() != homeCompId) {
                                a2++;
                            } else {
                                inverted2 = true;
                                break;
                            }
                        }
                    }
                    if (match.widgetUrl == null) {
                        getAndSetMatchInfo(ctx, banca, async, info, mainObj.getInt("ID"), inverted2);
                    } else {
                        HashMap<Long, Competition> competitions2 = getCompetitionsFromJson(json);
                        HashMap<Long, String> countries2 = getCountriesFromJson(json);
                        setMatchData(ctx, banca, async, info, null, mainObj, false, competitions2, countries2, true, inverted2);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Falha ao pegar jogos por times id: ", e);
                }
            }
        });
    }

    /**
     * Fetches GameCenter data for one feed game id and passes the raw response to callback. Any
     * exception from the callback is logged together with the response text, and the inner catch
     * keeps a failing toString from escaping the handler.
     */
    public static void getMatchInfo(final Context context, final int idServer, final Callback.GenericCallback<JSONObject> callback) {
        Log.w(TAG, "Getting game info: " + idServer);
        G1.a(SCORES_URL + "/Data/Games/GameCenter/?games=" + idServer + "&lang=31&uc=21&usc=21&tz=63&FullCurrTime=true&AppType=2").t().t(new JSONAjaxCallback2() {
            @Override
            public void onSuccess(Response ajax, JSONObject json) {
                try {
                    callback.execute(json);
                } catch (Exception e) {
                    Log.e(TAG, "Erro ao puxar os jogos ESPECIFICOS na thread", e);
                    try {
                        Log.e(TAG, "Conteúdo: " + json.toString());
                    } catch (Exception e2) {
                    }
                }
            }
        });
    }

    /**
     * Polls the feed for new events on the tracked games and shows them as notifications, at most
     * once per 9000 ms. The stored L_uid is sent with the request and replaced by LastUpdateID
     * from each response. Games in the response are updated through setMatchData before any
     * notification is handled, so the handlers read fresh scores. A notification is shown only if
     * it passes canNotify, belongs to a tracked game and has a payload hash not seen among the
     * last 30. The method returns true on every path.
     */
    public static boolean getNotification(final Context context, final ArrayList<Match> jogos, final Callback.FailCallback callback, int show_hash, String hash) {
        long elapsed = new Date().getTime() - min_time;
        if (elapsed > 9000) {
            // testNotification runs only when a hash is given, and only after the 9000 ms window
            // has passed.
            if (hash != null) {
                NotificationJob.testNotification(context, show_hash, hash);
            }
            // This early return, like the 3G block below, leaves min_time unchanged, so the next
            // call may poll at once.
            if (jogos.size() == 0) {
                return true;
            }
            final Utils utils = new Utils(context);
            // notification_3g defaults to true; when it is turned off and the device is on a
            // mobile connection, polling is skipped.
            if (!utils.getData("notification_3g", true) && utils.is3GMobileConnected()) {
                Log.w(TAG, "Notificação no 3G bloqueada");
                return true;
            }
            long uid = utils.getData("L_uid", 0L);
            final BD bd = BD.getInstance(context);
            ArrayList<Integer> ids = new ArrayList<>();
            for (Match jogo : jogos) {
                ids.add(jogo.getId365Scores());
            }
            String idsJogos = jH.j(ids, ",");
            Log.w(TAG, "Notificação tempo: " + (elapsed / 1000) + " segs");
            // min_time is set before the request goes out, so calls made while this poll is
            // pending are still throttled.
            min_time = new Date().getTime();
            String url = SCORES_URL + "/Data/Games/?uid=" + uid + "&games=" + idsJogos + "&lang=31&uc=21&usc=21&tz=63&FullCurrTime=true";
            G1.a(url).t().t(new JSONAjaxCallback2() {
                @Override
                public void onSuccess(Response ajax, JSONObject main) {
                    if (main != null) {
                        try {
                            // LastUpdateID is saved before anything else is parsed, so the next
                            // poll sends the new value even if handling below fails.
                            long uid2 = main.getLong("LastUpdateID");
                            utils.setData("L_uid", uid2);
                            if (main.has("Notifications")) {
                                JSONArray notifications = main.getJSONArray("Notifications");
                                if (main.has("Games")) {
                                    JSONArray myGames = main.getJSONArray("Games");
                                    HashMap<Long, Competition> competitions = getCompetitionsFromJson(main);
                                    HashMap<Long, String> countries = getCountriesFromJson(main);
                                    // A game that fails to parse is logged and skipped, so the
                                    // rest of the games still update.
                                    for (int j = 0; j < myGames.length(); j++) {
                                        try {
                                            JSONObject game = myGames.getJSONObject(j);
                                            Match jogo = getJogoById(game.getInt("ID"), jogos);
                                            if (jogo != null) {
                                                // Called with no Banca, MatchResult or Jogo, so only
                                                // the Match is updated and stored. There is no
                                                // screen refresh, and checkWrongTime reports nothing
                                                // without a Banca. The inverted and id_found
                                                // arguments are null, so the stored values are kept.
                                                setMatchData(context, null, null, null, jogo, game, false, competitions, countries, false, null);
                                            }
                                        } catch (Exception e) {
                                            Log.e(GameUtils.TAG, "Erro ao atualizar jogo na notificação: ", e);
                                        }
                                    }
                                }
                                for (int i = 0; i < notifications.length(); i++) {
                                    JSONObject notification = notifications.getJSONObject(i);
                                    Params params = new Params(notification.getJSONArray("Params"));
                                    int type = notification.getInt("Type");
                                    int id = notification.getInt("EntID");
                                    // canNotify records the id even when the game lookup below
                                    // then fails.
                                    if (GameUtils.isNotificationAllowed(context, notification.getDouble("ID"))) {
                                        Match jogo2 = getJogoById(id, jogos);
                                        if (jogo2 != null) {
                                            Notification not = new Notification(context, jogo2);
                                            Log.d(GameUtils.TAG, "Recebendo Event [" + jogo2.getVersus() + "]: " + type + "\n" + notification.toString());
                                            // The hash covers the whole notification text, so two
                                            // events differing in any field are both shown.
                                            int hash = notification.toString().hashCode();
                                            // A duplicate ends the whole handler, not just this
                                            // notification: later notifications in the same batch
                                            // are not shown. When callback is given, it runs with
                                            // null first.
                                            if (GameUtils.getLastHashes().indexOf(hash) >= 0) {
                                                Log.w(GameUtils.TAG, "Notificação duplicada bloqueada para " + jogo2);
                                                if (callback != null) {
                                                    callback.execute(null);
                                                    return;
                                                }
                                                return;
                                            }
                                            GameUtils.getLastHashes().add(hash);
                                            if (GameUtils.getLastHashes().size() > 30) {
                                                GameUtils.getLastHashes().remove(0);
                                            }
                                            // A match whose regular-time home goals are still -1
                                            // is treated as not yet started. Any event other than
                                            // FIM first sets it live at 0-0 with the clock at
                                            // zero, and stores it.
                                            if (jogo2.getHomeGoalsRegularTime() == -1 && type != 33) {
                                                jogo2.setHomeGoalsRegularTime(0);
                                                jogo2.setAwayGoalsRegularTime(0);
                                                jogo2.setHomeGoals(0);
                                                jogo2.setAwayGoals(0);
                                                jogo2.setMatchTime(0.0f);
                                                jogo2.setLive(true);
                                                bd.insertMatch(jogo2);
                                            }
                                            switch (type) {
                                                // With one param, this type is a period text, and a
                                                // text containing "Segundo Tempo" gets the "Começa "
                                                // prefix. Otherwise it is a red card.
                                                case CARTAO_VERMELHO_OU_SEGUNDO_TEMPO:
                                                    if (params.length() == 1) {
                                                        String prefix = "";
                                                        if (params.get(1).contains("Segundo Tempo")) {
                                                            prefix = "Começa ";
                                                        }
                                                        not.updateNotification(not.notificar("time", prefix + params.get(1) + "!", false, Notification.INTERVALO), Notification.INTERVALO, 0);
                                                        break;
                                                    } else {
                                                        not.cartaoVermelho(params.getInt(1), params.getInt(2), params.get(3));
                                                        break;
                                                    }
                                                case GOL:
                                                    // Params 4 and 5 carry the new home and away totals
                                                    // and param 2 the minute. A goal up to minute 90
                                                    // also sets the regular-time score, while a goal at
                                                    // minute 93 changes only the totals. The Match is
                                                    // stored before the goal notification is posted.
                                                    jogo2.setHomeGoals(params.getInt(4));
                                                    jogo2.setAwayGoals(params.getInt(5));
                                                    int time = params.getInt(2);
                                                    jogo2.setMatchTime(time);
                                                    if (time <= 90) {
                                                        jogo2.setHomeGoalsRegularTime(params.getInt(4));
                                                        jogo2.setAwayGoalsRegularTime(params.getInt(5));
                                                    }
                                                    bd.insertMatch(jogo2);
                                                    not.gol(params.getInt(1), time, params.get(3));
                                                    break;
                                                case CARTAO_AMARELO_OU_INTERVALO:
                                                    if (params.length() == 1) {
                                                        String prefix = "";
                                                        if (params.get(1).contains("Segundo Tempo")) {
                                                            prefix = "Começa ";
                                                        }
                                                        not.updateNotification(not.notificar("time", prefix + params.get(1) + "!", false, Notification.INTERVALO), Notification.INTERVALO, 0);
                                                        break;
                                                    } else {
                                                        not.cartaoAmarelo(params.getInt(1), params.getInt(2), params.get(3));
                                                        break;
                                                    }
                                                // A second yellow is shown with the red-card
                                                // notification.
                                                case SEGUNDO_AMARELO:
                                                    not.cartaoVermelho(params.getInt(1), params.getInt(2), params.get(3));
                                                    break;
                                                case CORRECAO_PLACAR:
                                                    // The score is rewritten, regular time included, and
                                                    // stored only when it differs from the params; the
                                                    // correction notice is shown either way.
                                                    if (jogo2.getHomeGoals() != params.getInt(1) || jogo2.getAwayGoals() != params.getInt(2)) {
                                                        jogo2.setHomeGoals(params.getInt(1));
                                                        jogo2.setAwayGoals(params.getInt(2));
                                                        jogo2.setHomeGoalsRegularTime(params.getInt(1));
                                                        jogo2.setAwayGoalsRegularTime(params.getInt(2));
                                                        bd.insertMatch(jogo2);
                                                    }
                                                    not.correctScore();
                                                    break;
                                                case INICIO:
                                                    // Only a match that is not already live is reset to
                                                    // minute zero, so a repeated start event does not
                                                    // rewind a running clock.
                                                    if (!jogo2.isLive()) {
                                                        jogo2.setLive(true);
                                                        jogo2.setMatchTime(0.0f);
                                                        bd.insertMatch(jogo2);
                                                    }
                                                    not.startMatch();
                                                    break;
                                                case FIM:
                                                    not.endMatch();
                                                    break;
                                                // Lineup notifications are consumed without showing
                                                // anything.
                                                case ESCALACOES:
                                                    break;
                                                case PENALTI_PERDIDO:
                                                    not.penaltiPerdido(params.getInt(1), params.getInt(2), params.get(3));
                                                    break;
                                                // Any other type is shown only when the payload has
                                                // AnimationText and notification_enabled_<type> has
                                                // not been turned off. The text comes from
                                                // notification_translate_<type>, falling back to
                                                // AnimationText, and the whistle sound is used.
                                                // Otherwise, in debug builds, the raw payload is
                                                // shown instead.
                                                default:
                                                    Log.e(GameUtils.TAG, "Evento não registrado " + type + "\n" + notification.toString());
                                                    if (notification.has("AnimationText") && Settings.get("notifications", "notification_enabled_" + type, true).booleanValue()) {
                                                        String txtDefault = Settings.get("notifications", "notification_translate_" + type, notification.getString("AnimationText"));
                                                        not.notificar("time", txtDefault + (Settings.isDebug() ? " Debug Type: " + type : ""), jogo2.getMatchTime() > 0.0f, 29384, Integer.valueOf(R.raw.apito));
                                                        break;
                                                    }
                                                    if (Settings.isDebug()) {
                                                        String versus = jogo2.getVersus(true);
                                                        not.notificar(type, versus, "DEBUG: Event não registrado " + type + "\n:" + (notification.has("AnimationText") ? notification.getString("AnimationText") : "") + " ==> " + notification.toString());
                                                    }
                                                    break;
                                            }
                                        } else {
                                            Log.w(GameUtils.TAG, "Jogo nulo: " + id);
                                            return;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e2) {
                            Log.e(GameUtils.TAG, "Erro ao puxar notificações na thread", e2);
                        }
                    }
                }
            });
            return true;
        }
        return true;
    }

    /**
     * Resolves a TV network id to a name, first from the in-memory cache and then from BD.getTV.
     * "bet365" and unknown ids both resolve to null. Only names found in BD are cached, so an
     * unknown id goes to BD on every call, and setMatchData then shows the bare id.
     */
    private static String getTV(Context context, int id) {
        String str = null;
        BD bd = BD.getInstance(context);
        if (tvs.containsKey(id)) {
            str = tvs.get(id);
            if (str != null && str.contentEquals("bet365")) {
                str = null;
            }
        } else {
            if (bd == null) {
                bd = BD.getInstance(context);
            }
            str = bd.getTV(id);
            if (str != null && str.contentEquals("bet365")) {
                str = null;
            }
            if (str != null) {
                tvs.put(id, str);
            }
        }
        return str;
    }

    /**
     * Refreshes ticket games whose feed id is already known, with one GameCenter request for all
     * of them. Each returned game is applied to every Jogo carrying that id, so two tickets
     * holding the same match are both updated. id_found is passed as null, which keeps each
     * match's found-by-team-ids flag. callback receives the same list after the loop even if
     * parsing failed; with an empty list no request is made and callback never runs.
     */
    public static void matchSearch(final Context ctx, final Banca banca, final ArrayList<Jogo> jogos, final BilheteActivity.MatchResult async, final Callback.JogosCallback callback, final boolean jogosMap) {
        if (jogos.size() > 0) {
            final ArrayList<Integer> ids = new ArrayList<>();
            for (Jogo jogo : jogos) {
                ids.add(jogo.getMatch().getId365Scores());
            }
            // jH.j receives the ids and ",", and its result forms the games parameter of the
            // request below.
            String idsJogos = jH.j(ids, ",");
            Log.w(TAG, "Procurando os jogos: " + idsJogos);
            G1.a(SCORES_URL + "/Data/Games/GameCenter/?games=" + idsJogos + "&lang=31&uc=21&usc=21&tz=63&FullCurrTime=true").t().t(new JSONAjaxCallback2() {
                @Override
                public void onSuccess(Response ajax, JSONObject json) {
                    try {
                        JSONArray arr = json.getJSONArray("Games");
                        HashMap<Long, Competition> competitions = getCompetitionsFromJson(json);
                        HashMap<Long, String> countries = getCountriesFromJson(json);
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject mainObj = arr.getJSONObject(i);
                            int id = mainObj.getInt("ID");
                            for (int j = 0; j < jogos.size(); j++) {
                                Jogo jogo = jogos.get(j);
                                if (jogo.getMatch().getId365Scores() == id) {
                                    setMatchData(ctx, banca, async, jogo, null, mainObj, null, competitions, countries, false, null);
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e(GameUtils.TAG, "Erro ao puxar os jogos ESPECIFICOS na thread", e);
                        try {
                            Log.e(GameUtils.TAG, "Conteúdo: " + json.toString());
                        } catch (Exception e2) {
                        }
                    }
                    if (callback != null) {
                        callback.execute(jogos);
                    }
                }
            });
        }
    }

    /**
     * Sorts a ticket's games into three searches and starts them. Games without a date, dated
     * before 2000-01-01, or cancelled are skipped. Games that must be found by team ids, or were
     * found that way before, go to getMatchByCompetitorId unless they are cup bets. Games with a
     * known feed id are refreshed together through matchSearch when they start within the hour or
     * lack TV data, and are not yet fully settled. Games without an id whose names allow a search
     * are grouped by day.
     */
    public static void requestGamesDataThread(final Context ctx, final Banca banca, final BilheteActivity.MatchResult async, List<Item> jogos) {
        final Utils utils = new Utils(ctx);
        final HashMap<String, ArrayList<Jogo>> datas = new HashMap<>();
        final ArrayList<Jogo> search = new ArrayList<>();
        final Date dateLimit = Utils.stringDBToDate("2000-01-01 00:00:00");
        int j = 0;
        while (true) {
            if (j >= jogos.size()) {
                break;
            }
            if (jogos.get(j) instanceof Jogo) {
                Jogo jogo = (Jogo) jogos.get(j);
                Match match = jogo.getMatch();
                if (match.getDate() != null && !match.getDate().before(dateLimit) && !jogo.isStatusCancelado()) {
                    String date = Utils.dateToString(match.getDate(), "dd/MM/yyyy");
                    // The logged value is the same test used just below, so the log line shows
                    // whether the game takes the team-id route.
                    Log.d(TAG, "Varrendo time... " + match.getVersus() + ": " + ((match.mustGetById(utils) || match.isMatchFoundByTeamsId()) && !jogo.isCupBet()));
                    if ((match.mustGetById(utils) || match.isMatchFoundByTeamsId()) && !jogo.isCupBet()) {
                        getMatchByCompetitorId(ctx, banca, async, jogo);
                    } else if (match.getId365Scores() > -1) {
                        // Operator precedence groups this as: id is -1, or (starts within an hour
                        // or has no TVs) and (not finished, or clock under 90, or goal events
                        // incomplete).
                        if (match.getId365Scores() == -1 || (match.getDate().before(utils.oneHourLaterDate()) || match.getTvsString().isEmpty()) && (!jogo.isEncerrado() || match.getMatchTime() < 90.0f || !jogo.hasAllGoalsEvents())) {
                            search.add(jogo);
                        }
                    } else if (match.canSearchTeamName()) {
                        // Keyed by "dd/MM/yyyy" text, so every game on the same calendar day
                        // shares one request.
                        if (!datas.containsKey(date)) {
                            datas.put(date, new ArrayList<>());
                        }
                        Log.w(TAG, "Buscando jogo por data: " + jogo.getVersus());
                        datas.get(date).add(jogo);
                    }
                }
            }
            j++;
        }
        // One request per day. Each callback works on its own list and runs three passes over that
        // day's games, then ends loading for all of them.
        for (final String str : datas.keySet()) {
            final ArrayList<Jogo> jogosDia = datas.get(str);
            G1.a(SCORES_URL + "/Data/Games/Cached/?uid=0&lang=31&uc=21&usc=21&tz=63&countries=1%7C-1&uc=21&startdate=" + str + "&enddate=&FullCurrTime=true&onlyvideos=false").t().t(new JSONAjaxCallback2() {
                @Override
                public void onSuccess(Response ajax, JSONObject json) {
                    if (json != null) {
                        try {
                            // The first pass stops scanning feed games once as many matches have
                            // been made as there are ticket games that day.
                            final int total_jogos = jogosDia.size();
                            if (json.has("TVNetworks")) {
                                refreshTVs(ctx, json.getJSONArray("TVNetworks"));
                            }
                            if (json.has("Games")) {
                                HashMap<Long, String> countries = getCountriesFromJson(json);
                                HashMap<Long, Competition> competitions = getCompetitionsFromJson(json);
                                JSONArray arr = json.getJSONArray("Games");
                                // Start time already seen without any game of that time
                                int hashDuplicated = 0;
                                int boom = 0;
                                int l = 0;
                                while (true) {
                                    if (l >= arr.length()) {
                                        break;
                                    }
                                    JSONObject mainObj = arr.getJSONObject(l);
                                    // Pass one pairs each feed game only with unresolved ticket
                                    // games whose stored start equals the feed start converted
                                    // from São Paulo time.
                                    String stime = mainObj.getString("STime");
                                    int hash = stime.hashCode();
                                    Date time = Utils.switchTimeZone(stime, "dd-MM-yyyy HH:mm", TimeZone.getTimeZone("America/Sao_Paulo"), "dd-MM-yyyy HH:mm", TimeZone.getDefault());
                                    // Only the most recent empty start time is remembered. This
                                    // saves work when the feed lists games with the same start one
                                    // after another; 0 is the starting value.
                                    if (hashDuplicated != hash) {
                                        boolean notFound = true;
                                        Iterator<Jogo> it = jogosDia.iterator();
                                        while (true) {
                                            if (!it.hasNext()) {
                                                break;
                                            }
                                            Jogo jogo = it.next();
                                            Match match = jogo.getMatch();
                                            if (match.getId365Scores() == -1 && match.getDate().compareTo(time) == 0) {
                                                // A successful checkTeamMatch sets the id through
                                                // setMatchData, so that ticket game is no longer -1
                                                // and drops out of later scans and passes.
                                                if (checkTeamMatch(ctx, banca, async, jogo, mainObj, utils, competitions, countries)) {
                                                    boom = boom + 1;
                                                    notFound = false;
                                                    break;
                                                }
                                                // A ticket game at this time, matched or not, means
                                                // the time is not recorded as empty.
                                                notFound = false;
                                            }
                                        }
                                        if (notFound) {
                                            hashDuplicated = hash;
                                        }
                                    }
                                    if (boom == total_jogos) {
                                        break;
                                    }
                                    l++;
                                }
                                // Pass two covers games still unresolved or flagged mustGetById,
                                // and tries every feed game of the day whatever its time, to catch
                                // matches whose stored start differs from the feed. Each feed game
                                // is offered to ticket games until one accepts it. The pass stops
                                // once every game needing data has matched.
                                int precisam_data = 0;
                                Iterator<Jogo> it2 = jogosDia.iterator();
                                while (it2.hasNext()) {
                                    Jogo jogo2 = it2.next();
                                    if (jogo2.getMatch().getId365Scores() == -1 || jogo2.getMatch().mustGetById(utils)) {
                                        precisam_data++;
                                    }
                                }
                                if (precisam_data > 0) {
                                    int boom22 = 0;
                                    int l3 = 0;
                                    while (true) {
                                        if (l3 >= arr.length()) {
                                            break;
                                        }
                                        JSONObject mainObj2 = arr.getJSONObject(l3);
                                        Iterator<Jogo> it3 = jogosDia.iterator();
                                        while (true) {
                                            if (it3.hasNext()) {
                                                Jogo jogo3 = it3.next();
                                                Match match2 = jogo3.getMatch();
                                                if (match2.getId365Scores() == -1 || match2.mustGetById(utils)) {
                                                    String time2 = utils.dateToBeautyString(match2.getDate());
                                                    if (checkTeamMatch(ctx, banca, async, jogo3, mainObj2, utils, competitions, countries)) {
                                                        Log.w(GameUtils.TAG, "Achou jogo com horário errado " + match2.getHomeTeam() + " x " + match2.getAwayTeam() + " - Antes: " + time2 + " Depois: " + utils.dateToBeautyString(match2.getDate()));
                                                        boom22++;
                                                        break;
                                                    }
                                                }
                                            } else {
                                                break;
                                            }
                                        }
                                        if (boom22 == precisam_data) {
                                            break;
                                        }
                                        l3++;
                                    }
                                }
                                // Pass three falls back to the best candidate recorded through
                                // setBestMatch for games still without an id, with looser limits:
                                // an average of at least 65 and each side at least 30. Scores 70
                                // and 60 average 65 and pass; 95 and 28 fail on the away side.
                                Iterator<Jogo> it4 = jogosDia.iterator();
                                while (it4.hasNext()) {
                                    Jogo jogo4 = it4.next();
                                    Match match3 = jogo4.getMatch();
                                    if (match3.getId365Scores() == -1 && match3.getBestMatchJson() != null) {
                                        int scoreHome = match3.getBestMatch()[0];
                                        int scoreAway = match3.getBestMatch()[1];
                                        if ((scoreHome + scoreAway) / 2 >= 65 && scoreHome >= 30 && scoreAway >= 30) {
                                            Log.w(GameUtils.TAG, "Jogo encontrado na dúvida: " + match3.getHomeTeam() + " x " + match3.getAwayTeam());
                                            setMatchData(ctx, banca, async, jogo4, null, match3.getBestMatchJson(), false, competitions, countries, false, null);
                                        }
                                    }
                                }
                                // Loading ends for every game of the day, matched or not, and the
                                // screen is refreshed once for the whole day.
                                Iterator<Jogo> it5 = jogosDia.iterator();
                                while (it5.hasNext()) {
                                    it5.next().setLoading(false);
                                }
                                if (async != null) {
                                    Log.w(GameUtils.TAG, "REFRESH ALL");
                                    async.refresh();
                                }
                            }
                        } catch (Exception e) {
                            Log.e(GameUtils.TAG, "Erro ao puxar os jogos na thread", e);
                        }
                    }
                }
            });
        }
        // Games with a known id are fetched after the per-day requests are set up; with an empty
        // list matchSearch does nothing.
        matchSearch(ctx, banca, search, async, null, false);
    }

    /**
     * Sets the match's competition label from the competition map; a competition id missing from
     * the map changes nothing. A competition's own country, when positive, replaces the country
     * passed in and is stored on the match. The country name goes in front unless the competition
     * name already contains it, ignoring case: "Brasil" with "Série A" gives "Brasil - Série A",
     * while "Copa do Brasil" stays as it is. An empty result leaves the stored competition
     * untouched.
     */
    private static void setCompetition(Match match, Long my_competition, Long country, HashMap<Long, String> countries, HashMap<Long, Competition> competitions) {
        if (competitions != null && competitions.containsKey(my_competition)) {
            String competitionName;
            if (competitions.containsKey(my_competition)) {
                Competition comp = competitions.get(my_competition);
                if (comp.country > 0) {
                    match.setCountry(comp.country.intValue());
                    country = comp.country;
                }
                competitionName = comp.name;
            } else {
                competitionName = "";
            }
            if (country > 0) {
                String country_name = getCountry(country, countries);
                if (!country_name.isEmpty() && !competitionName.toLowerCase().contains(country_name.toLowerCase())) {
                    if (!competitionName.isEmpty()) {
                        competitionName = country_name + " - " + competitionName;
                    } else {
                        competitionName = country_name;
                    }
                }
            }
            if (competitionName != null && !competitionName.isEmpty()) {
                match.setCompetition(competitionName);
            }
        }
    }

    /**
     * Copies one feed game into a Match and stores it through BD.insertMatch. The target is match
     * when given, otherwise info.getMatch(). A null inverted keeps the match's stored orientation,
     * and a null id_found keeps its found-by-team-ids flag; otherwise both are overwritten. When
     * inverted, scores, competitor ids and event sides are swapped so that home stays the ticket's
     * home team. With a Jogo present, it is marked changed and not loading, and the screen is
     * refreshed before storing.
     */
    @SneakyThrows
    public static void setMatchData(Context context, Banca banca, BilheteActivity.MatchResult async, Jogo info, Match match, JSONObject mainObj, Boolean id_found, HashMap<Long, Competition> competitions, HashMap<Long, String> countries, boolean global, Boolean inverted) {
        BD bd = BD.getInstance(context);
        Match jog = match == null ? info.getMatch() : match;
        Boolean inverted2 = inverted == null ? jog.isInverted() : inverted;
        // Captured before the id is overwritten, and used only to choose the log line at the end.
        boolean insert2 = jog.getId365Scores() == -1;
        int idServer = mainObj.getInt("ID");
        jog.setId365Scores(idServer);
        if (id_found != null) {
            jog.setMatchFoundByTeamsId(id_found);
        }
        jog.setInverted(inverted2);
        // Scrs holds home/away pairs: indexes 0-1 go to the goal setters, 2-3 to the first-time
        // setters, 4-5 to the regular-time setters and 8-9 to the penalty setters. A value of -2
        // leaves that stored value alone.
        if (mainObj.has("Scrs")) {
            JSONArray arrScrs = mainObj.getJSONArray("Scrs");
            int[] arr = new int[arrScrs.length()];
            // Values are read as doubles and truncated to int.
            for (int i = 0; i < arrScrs.length(); i++) {
                arr[i] = (int) arrScrs.getDouble(i);
            }
            // Swap home/away score pairs when the teams are inverted
            if (inverted2.booleanValue()) {
                // The pairwise swap turns [2,1,1,0] into [1,2,0,1]; a trailing odd element is left
                // in place.
                for (int i2 = 0; i2 < arr.length; i2 += 2) {
                    if (arr.length > i2 + 1) {
                        int aux = arr[i2];
                        arr[i2] = arr[i2 + 1];
                        arr[i2 + 1] = aux;
                    }
                }
            }
            int home = arr[0];
            int away = arr[1];
            if (home != -2) {
                jog.setHomeGoals(home);
            }
            if (away != -2) {
                jog.setAwayGoals(away);
            }
            if (arr.length > 5) {
                int home_regular = arr[4];
                int away_regular = arr[5];
                if (home_regular != -2) {
                    jog.setHomeGoalsRegularTime(home_regular);
                }
                if (away_regular != -2) {
                    jog.setAwayGoalsRegularTime(away_regular);
                }
            }
            if (arr.length > 3) {
                int home_first = arr[2];
                int away_first = arr[3];
                // A first-half home value of -1 makes the current score serve as the first-half
                // score: [1,0,-1,...] stores 1-0 for the first half.
                if (home_first == -1) {
                    if (home != -2) {
                        jog.setHomeGoalsFirstTime(home);
                    }
                    if (away != -2) {
                        jog.setAwayGoalsFirstTime(away);
                    }
                } else {
                    if (home_first != -2) {
                        jog.setHomeGoalsFirstTime(home_first);
                    }
                    if (away_first != -2) {
                        jog.setAwayGoalsFirstTime(away_first);
                    }
                }
            }
            if (arr.length > 9) {
                int home_penalty = arr[8];
                int away_penalty = arr[9];
                if (home_penalty != -2) {
                    jog.setHomeGoalsPenalty(home_penalty);
                }
                if (away_penalty != -2) {
                    jog.setAwayGoalsPenalty(away_penalty);
                }
            }
        }
        // Runs after the scores are copied; it catches its own errors, so a report failure does
        // not stop the update.
        checkWrongTime(context, mainObj, banca, jog);
        if (mainObj.has("LTID")) {
            jog.setLTID(mainObj.getInt("LTID"));
        }
        // Only the first widget's URL is kept. getMatchByCompetitorId checks widgetUrl to decide
        // whether a GameCenter fetch is needed.
        if (mainObj.has("Widgets")) {
            JSONArray widgets = mainObj.getJSONArray("Widgets");
            if (widgets.getJSONObject(0).has("WidgetURL")) {
                jog.setWidgetUrl(widgets.getJSONObject(0).getString("WidgetURL"));
            }
        }
        // -1 means no shared country; a country id is kept only when both competitors report the
        // same CID.
        Long countryId = -1L;
        if (mainObj.has("Comps")) {
            JSONArray comps = mainObj.getJSONArray("Comps");
            // With inverted set, the feed's Comps[1] becomes the home team and Comps[0] the away
            // team.
            JSONObject home2 = comps.getJSONObject(inverted2.booleanValue() ? 1 : 0);
            JSONObject away2 = comps.getJSONObject(!inverted2.booleanValue() ? 1 : 0);
            jog.setHomeTeamId(home2.getInt("ID"));
            jog.setAwayTeamId(away2.getInt("ID"));
            if (home2.has("CID") && away2.has("CID")) {
                Long cid = home2.getLong("CID");
                if (cid.equals(Long.valueOf(away2.getLong("CID")))) {
                    countryId = cid;
                }
            }
        }
        // A missing Venue clears the stadium, but a Venue without Name keeps the old value.
        if (mainObj.has("Venue")) {
            JSONObject venue = mainObj.getJSONObject("Venue");
            if (venue.has("Name")) {
                jog.setStadium(venue.getString("Name"));
            }
        } else {
            jog.setStadium("");
        }
        // The first official listed is stored as referee, and an empty or missing list clears it.
        if (mainObj.has("Officials") && mainObj.getJSONArray("Officials").length() > 0) {
            jog.setReferer(mainObj.getJSONArray("Officials").getJSONObject(0).getString("PlayerName"));
        } else {
            jog.setReferer("");
        }
        if (mainObj.has("Active")) {
            jog.setLive(mainObj.getBoolean("Active"));
        }
        // A missing AddedTime resets it to zero rather than keeping the old value.
        if (mainObj.has("AddedTime")) {
            jog.setAddedTime(mainObj.getInt("AddedTime"));
        } else {
            jog.setAddedTime(0);
        }
        if (mainObj.has("STID")) {
            jog.setMatchStatus(mainObj.getInt("STID"));
        }
        // PreciseGT is preferred, then GT, else 0. The stored clock moves forward by any step over
        // 0.03, or by more than 7 in either direction. Stored 50.0 with feed 49.5 keeps 50.0,
        // while feed 40.0, a drop of 10, is taken.
        float matchTime = mainObj.has("PreciseGT") ? (float) mainObj.getDouble("PreciseGT") : mainObj.has("GT") ? (float) mainObj.getDouble("GT") : 0.0f;
        float diffTime = matchTime - jog.getMatchTime();
        if (diffTime > 0.03f || Math.abs(diffTime) > 7.0f) {
            jog.setMatchTime(matchTime);
        }
        // At half time the clock is held at 45.
        if (jog.getMatchStatus() == STID_INTERVALO) {
            jog.setMatchTime(45.0f);
        }
        // Video URL of each goal, keyed by its score sequence
        HashMap<Integer, String> completeScore = new HashMap<>();
        if (mainObj.has("Videos")) {
            JSONArray videos = mainObj.getJSONArray("Videos");
            for (int i3 = 0; i3 < videos.length(); i3++) {
                JSONObject video = videos.getJSONObject(i3);
                if (video.has("ScoreSeq")) {
                    completeScore.put(Integer.valueOf(video.getInt("ScoreSeq")), video.getString("URL"));
                }
            }
        }
        // The event list is rebuilt from the feed on each call and replaces the match's list.
        ArrayList<Event> events = new ArrayList<>();
        if (mainObj.has("Events")) {
            JSONArray events_json = mainObj.getJSONArray("Events");
            // Goal events (Event.GOL) take score sequence numbers from 1 in feed order. The third
            // goal event gets the video with ScoreSeq 3.
            int lastScoreID = 1;
            for (int i4 = 0; i4 < events_json.length(); i4++) {
                JSONObject obj_ev = events_json.getJSONObject(i4);
                int ev_type = obj_ev.getInt("Type");
                // Only the four Event types are kept; all others are dropped.
                if (ev_type == Event.GOL || ev_type == Event.CARTAO_VERMELHO || ev_type == Event.PENALTI_PERDIDO || ev_type == Event.CARTAO_AMARELO) {
                    String url_video = "";
                    if (ev_type == Event.GOL) {
                        if (completeScore.containsKey(Integer.valueOf(lastScoreID))) {
                            url_video = completeScore.get(Integer.valueOf(lastScoreID));
                        }
                        lastScoreID++;
                    }
                    try {
                        // Comp values 0 and 1 swap when inverted, so each event stays with the
                        // right team.
                        int comp = obj_ev.getInt("Comp");
                        if (inverted2.booleanValue()) {
                            comp = (comp + 1) % 2;
                        }
                        // An event missing a required field such as EventOrder or GT is logged and
                        // skipped. The goal counter has already advanced, so later goals still
                        // pair with their own videos.
                        events.add(new Event(obj_ev.getInt("EventOrder"), obj_ev.getInt("Type"), obj_ev.has("SType") ? obj_ev.getInt("SType") : 0, obj_ev.getInt("GT"), obj_ev.has("AddedTime") ? obj_ev.getInt("AddedTime") : 0, comp, obj_ev.has("Player") ? obj_ev.getString("Player") : "", obj_ev.has("ExtraPlayers") ? obj_ev.getJSONArray("ExtraPlayers").getString(0) : null, url_video));
                    } catch (Exception e) {
                        Log.e(GameUtils.TAG, "Error getting events: ", e);
                    }
                }
            }
        }
        jog.setEvents(events);
        // TV networks are filled only when none are stored yet (empty, or the text "false") and
        // the game is marked OnTV. An id with no known name is stored as its number.
        if ((jog.getTvsString().isEmpty() || jog.getTvsString().contentEquals("false")) && mainObj.has("OnTV") && mainObj.getBoolean("OnTV") && mainObj.has("TVNetworks")) {
            JSONArray tvs = mainObj.getJSONArray("TVNetworks");
            ArrayList<String> arrTvs = new ArrayList<>();
            for (int i5 = 0; i5 < tvs.length(); i5++) {
                int id = tvs.getJSONObject(i5).getInt("NetworkID");
                String tv = getTV(context, id);
                if (tv != null) {
                    arrTvs.add(tv);
                } else {
                    arrTvs.add(id + "");
                    Log.w(TAG, "TV não encontrada: " + id);
                }
            }
            jog.setTvs(arrTvs);
        }
        // The countryId found from the competitors is used unless the competition carries its own
        // positive country.
        if (mainObj.has("Comp")) {
            setCompetition(jog, Long.valueOf(mainObj.getLong("Comp")), countryId, countries, competitions);
        }
        // info is null on the notification path, so only ticket updates mark the Jogo and refresh
        // the screen.
        if (info != null) {
            info.setDataChanged(true);
            info.setLoading(false);
            if (async != null) {
                async.refresh();
            }
            Log.w(TAG, "REFRESH UNIQUE");
        }
        if (bd == null) {
            bd = BD.getInstance(context);
        }
        if (insert2) {
            Log.w(TAG, "Colocando novo match... " + jog.getVersus());
        } else {
            Log.w(TAG, "Atualizando match antigo..." + jog.getVersus());
        }
        // Stored on every call, whether the match is new or already known.
        bd.insertMatch(jog);
    }

    /**
     * Stores each network except "bet365" through BD.inserirTV, and adds it to the in-memory cache
     * when absent, so an existing cache entry keeps its first name. An entry without ID or Name
     * stops the loop, and earlier entries stay stored.
     */
    private static void updateTVs(Context context, JSONArray tvs_json) {
        try {
            BD bd = BD.getInstance(context);
            for (int i = 0; i < tvs_json.length(); i++) {
                JSONObject obj_tv = tvs_json.getJSONObject(i);
                int id = obj_tv.getInt("ID");
                if (bd == null) {
                    bd = BD.getInstance(context);
                }
                if (!obj_tv.getString("Name").contentEquals("bet365")) {
                    bd.inserirTV(id, obj_tv.getString("Name"));
                    if (!tvs.containsKey(id)) {
                        tvs.put(id, obj_tv.getString("Name"));
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Falha ao pegar tvs: ", e);
        }
    }

    /**
     * Fills the given map from a Competitions array after clearing it, so the map holds only this
     * response's competitions. The first entry for a repeated id wins. A missing ID, CID or Name
     * stops the loop, keeping the competitions read so far.
     */
    private static void getCompetitionsFromJson(JSONArray competitions_json, HashMap<Long, Competition> competitions) {
        try {
            competitions.clear();
            for (int i = 0; i < competitions_json.length(); i++) {
                JSONObject mainObj = competitions_json.getJSONObject(i);
                Long id = mainObj.getLong("ID");
                Long country = mainObj.getLong("CID");
                String name = mainObj.getString("Name");
                Competition competition = new Competition(id, name, country);
                if (!competitions.containsKey(id)) {
                    competitions.put(id, competition);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Falha ao pegar competitions: ", e);
        }
    }
}
