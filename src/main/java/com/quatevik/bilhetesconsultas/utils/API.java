package com.quatevik.bilhetesconsultas.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.firebase.crashlytics.a;
import com.quatevik.bilhetesconsultas.BaseActivity;
import com.quatevik.bilhetesconsultas.MainActivity;
import com.quatevik.bilhetesconsultas.bet_sites.BetSite;
import com.quatevik.bilhetesconsultas.managers.CacheManager;
import com.quatevik.bilhetesconsultas.models.Aposta;
import com.quatevik.bilhetesconsultas.models.ApostaSerializable;
import com.quatevik.bilhetesconsultas.models.Banca;
import com.quatevik.bilhetesconsultas.models.Banner;
import com.quatevik.bilhetesconsultas.models.Bet;
import com.quatevik.bilhetesconsultas.models.BetSelecionado;
import com.quatevik.bilhetesconsultas.models.BetSiteUser;
import com.quatevik.bilhetesconsultas.models.BetUser;
import com.quatevik.bilhetesconsultas.models.Categoria;
import com.quatevik.bilhetesconsultas.models.CategoriaSerializable;
import com.quatevik.bilhetesconsultas.models.Competicao;
import com.quatevik.bilhetesconsultas.models.Competition;
import com.quatevik.bilhetesconsultas.models.HostSettings;
import com.quatevik.bilhetesconsultas.models.Item;
import com.quatevik.bilhetesconsultas.models.Jogo;
import com.quatevik.bilhetesconsultas.models.Match;
import com.quatevik.bilhetesconsultas.models.MatchReport;
import com.quatevik.bilhetesconsultas.models.Message;
import com.quatevik.bilhetesconsultas.models.Odd;
import com.quatevik.bilhetesconsultas.models.Sport;
import com.quatevik.bilhetesconsultas.services.Http.HttpRequest;
import com.quatevik.bilhetesconsultas.services.Http.HttpResponse;
import com.quatevik.bilhetesconsultas.services.Http.callbacks.JSONHttpCallback;
import com.quatevik.bilhetesconsultas.services.Http.interfaces.HttpCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.G1;
import okhttp3.Gy;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import okhttp3.Lw;
import com.google.gson.reflect.TypeToken;
import okhttp3.Nw;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import okhttp3.Zl;
import okhttp3.hp;
import okhttp3.k;
import okhttp3.n;
import okhttp3.q1;
import okhttp3.r1;
import okhttp3.t;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each instance is tied to one Context, used for Utils preferences, the BD database and the main
 * looper. BASE_URL, URL_API, URL_API_NEW and hostSettings are static, so a host change made
 * through one instance reaches the requests that any instance builds afterward.
 */
public class API {

    /**
     * Host-settings sources used in order by fetchHostSettingsInternal. The primary is fetched
     * first. The fallback is fetched once, only after a network error or a parse failure on the
     * primary. Both pass through host() before use.
     */
    private static final String PRIMARY_SETTINGS_HOST_URL = "https://hosts-primary.example/api/hosts/main.json";
    private static final String FALLBACK_SETTINGS_HOST_URL = "https://hosts-fallback.example/hosts/main.json";
    /**
     * Static and null until initHostSettings runs. applyHostSettings turns it into the base URLs
     * and getCachedApiUrl reads its cached host, so both see whichever settings object was stored
     * last, whether from storage, defaults or the network.
     */
    public static HostSettings hostSettings;

    /** The system property api.host (e.g. http://127.0.0.1:8080) puts a local stand-in of this backend in place of each host named here. */
    static String host(String url) {
        // With the property unset the URL comes back untouched. Otherwise the pattern swaps only a
        // leading http or https scheme together with its authority, so path and query stay, and a
        // string without that prefix comes back unchanged.
        String host = System.getProperty("api.host");
        return host == null ? url : url.replaceFirst("^https?://[^/]+", host);
    }

    /**
     * Browser-like agent string sent as the User-Agent header on the bet-site requests below, in
     * place of whatever default the HTTP layer would send.
     */
    public static final String USER_AGENT = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/84.0.4147.105 Safari/537.36";
    /**
     * Not final, because applyHostSettings and tryNewServer reassign it; this first value is
     * computed once at class load, already passed through host().
     */
    public static String BASE_URL = host("https://api-primary.example/");

    /**
     * Built from BASE_URL at class load only, so they do not follow later BASE_URL changes by
     * themselves. Each method that reassigns BASE_URL also rebuilds both, and a request uses
     * whatever value is present when its URL string is assembled.
     */
    public static String URL_API = BASE_URL + "api/v5/";
    public static String URL_API_NEW = BASE_URL + "api/new/";
    public static final String BETAPP_URL = "http://betapp.example/betapp/";
    public static final String APOSTAR_CONTROLLER = "apostar/";

    /**
     * Path pieces joined by plain concatenation, for example URL_API + "sync/" + "check/" in sync
     * and URL_API + "sync/" + "send/" in enviarApostas. Each piece keeps its trailing slash, so no
     * separator is added between them.
     */
    private static final String SYNC_CONTROLLER = "sync/";
    private static final String REMOVE_ACTION = "remove/";
    private static final String ADD_ACTION = "add/";
    private static final String SEND_ACTION = "send/";
    private static final String CHECK_ACTION = "check/";

    private static final String USER_MANAGER_CONTROLLER = "userManager/";
    private static final String LOGIN_ACTION = "login/";
    private static final String CREATE_USER_ACTION = "createUser/";
    private static final String GET_USERS_ACTION = "getUsers/";
    private static final String VERSION_CONTROLLER = "version/";

    private static final String HELPER_CONTROLLER = "helper/";
    private static final String GET_365SCORES_TEAMS_ACTION = "get365ScoresTeams/";

    private static final String SUPERVISOR_CONTROLLER = "supervisor/";
    private static final String ADD_BALANCE_ACTION = "addBalance/";
    public static final String SHARE_ACTION = "share/";
    public static final String SHOW_SHARED_ACTION = "showShared/";
    private static final String CASH_ACTION = "cash/";
    private static final String GET_USER_CAIXA_ACTION = "getUserCaixa/";
    public static final int ERROR_PIN_NOT_FOUND = 601;
    public static final int ERROR_PIN_DISABLED = 602;
    public static final int ERROR_CONNECTION = 500;
    private static final String GET_TRANSACTION_TYPES_ACTION = "getTransactionTypes/";
    private static final String CATEGORIA_CONTROLLER = "categoria/";
    private static final String REMOVE_FROM_CATEGORY_ACTION = "removeFromCategory/";
    private static final String REMOVE_USER_ACTION = "removeUser/";
    private static final String APOSTA_CONTROLLER = "aposta/";
    private static final String EFETIVAR_PREMIO_ACTION = "efetivarPremio/";

    /**
     * Per-banca cache of market labels, keyed by banca id and then by category id.
     * getOddsFromBetMobileNew2 fills it once per banca and reuses it on later calls; an inner map
     * that is still empty makes the next call load the categories again.
     */
    private HashMap<Integer, HashMap<String, String>> markets = new HashMap<>();

    private Context context;
    private t aQuery;
    private BD bd;
    private Gson gson;
    private Utils utils;
    /**
     * Build version sent as the "version" device param and compared with the server's "version" in
     * checkVersion.
     */
    private int version;

    a crashlytics = a.b();

    /**
     * Set false at the start of each sync and true only when the server asks to add more than ten
     * bets; the async completion callback reads it to decide on the final toast. As an instance
     * field it is shared by overlapping sync runs on the same API object.
     */
    private boolean show_final_toast;

    /**
     * Gets the database through BD.getInstance and builds its own Utils; version falls back to 1
     * when getApiVersion throws here, so construction never fails on it.
     */
    public API(Context context) {
        this.context = context;
        this.aQuery = new t(this.context);
        bd = BD.getInstance(this.context);
        gson = new Gson();

        utils = new Utils(this.context);
        try {
            version = utils.getApiVersion();
        }catch (Exception e){
            version = 1;
        }

    }

    /**
     * Same map as the BetSite overload with no site, so betSiteName, betSiteId and betUserName are
     * never present.
     */
    public Map<String, String> getDeviceParams() {
        return getDeviceParams(null);
    }

    /**
     * Returns a fresh HashMap on each call, so callers add their own keys to it. Bet mode adds the
     * screen width in dp (a failure there is logged and skipped), isBetMode and, for a given site,
     * its name, id and logged user name. betSiteApkId and exclusiveId both carry
     * Settings.getExclusiveBancaId; exclusiveId appears only in exclusive mode.
     */
    public Map<String, String> getDeviceParams(BetSite betSite) {
        Map<String, String> params = new HashMap<>();
        if(Settings.isBetMode()) {
            try {
                DisplayMetrics metrics = Utils.getScreenMetrics(context);
                params.put("screen_width_dp", String.valueOf(Utils.px2dp(context, metrics.widthPixels)));
            } catch (Exception ex) {
                Log.w(TAG, "Erro no screen metrics: ", ex);
            }
        }
        params.put("package_name", context.getPackageName());
        params.put("android_api_int", String.valueOf(utils.getApiVersion()));
        params.put("device", Utils.getDeviceName());
        params.put("key", utils.getKey());
        params.put("version", String.valueOf(version));
        params.put("betSiteApkId", String.valueOf(Settings.getExclusiveBancaId()));

        if(Settings.isBetMode()) {
            params.put("isBetMode", "true");
            if(betSite != null) {
                params.put("betSiteName", betSite.getSystemName());
                params.put("betSiteId", String.valueOf(betSite.getId()));
                if(betSite.isUserLogged())
                    params.put("betUserName", betSite.getBetSiteUser().getUsername());
            }
        }
        if(Settings.isExclusiveMode())
            params.put("exclusiveId", String.valueOf(Settings.getExclusiveBancaId()));

        return params;
    }

    private static final String TAG = "BetTickets";

    /**
     * Inner class rather than static nested, so it is created from an API instance, as getMessages
     * does. It reads the element as a primitive string and leaves the parsing to
     * Utils.stringISO8601ToDate, so an object or array element makes getAsJsonPrimitive throw.
     */
    public class JsonDateDeserializer implements JsonDeserializer<Date> {
        @Override
        public Date deserialize(JsonElement json, Type type, JsonDeserializationContext jsonDeserializationContext) {
            return Utils.stringISO8601ToDate(json.getAsJsonPrimitive().getAsString());
        }
    }

    /**
     * Fetches host settings with at most one retry. Callers pass null for both URLs, which means
     * the primary source; the recursive call passes the fallback plus the URL already tried. A
     * non-null previousUrlTried marks the second attempt, so a failure there goes to failCallback,
     * ignored when null, instead of recursing. The parsed HostSettings goes to callback without
     * being stored; initHostSettings stores and applies it.
     */
    private void fetchHostSettingsInternal(String urlToFetch, final String previousUrlTried, final Callback.GenericCallback<HostSettings> callback, final Callback.FailCallback failCallback) {
        final String finalUrlToFetch = host(urlToFetch == null ? PRIMARY_SETTINGS_HOST_URL : urlToFetch);
        // The tag separates the primary attempt from the fallback attempt, decided by whether a
        // previous URL was passed.
        String requestTag = previousUrlTried == null ? "getHostSettingsPrimary" : "getHostSettingsFallback";
        G1.a(finalUrlToFetch)
                .v(requestTag)
                .u(Gy.MEDIUM)
                .t()
                .p(new hp() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            HostSettings hostSettings = HostSettings.fromJson(response);
                            callback.execute(hostSettings);
                        } catch (Exception e) {
                            // A response that HostSettings.fromJson rejects is handled like a
                            // network failure. On the first attempt the fallback is fetched; on
                            // the second, the parse message goes to failCallback.
                            Log.e("API_HostSettings", "Exception parsing HostSettings from " + finalUrlToFetch + ": " + e.getMessage(), e);
                            // Try fallback
                            if (previousUrlTried == null && !finalUrlToFetch.equals(FALLBACK_SETTINGS_HOST_URL)) {
                                Log.d("API_HostSettings", "Exception on primary, attempting fallback: " + FALLBACK_SETTINGS_HOST_URL);
                                fetchHostSettingsInternal(FALLBACK_SETTINGS_HOST_URL, finalUrlToFetch, callback, failCallback);
                            } else if (failCallback != null) {
                                failCallback.execute(e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(k error) {
                        // Network errors follow the same rule as parse failures. The return stops
                        // failCallback from also running while the fallback request is still
                        // pending.
                        Log.w("API_HostSettings", "Failed to get host settings from: " + finalUrlToFetch + ", Error: " + error.c());
                        // Try fallback
                        if (previousUrlTried == null && !finalUrlToFetch.equals(FALLBACK_SETTINGS_HOST_URL)) {
                            Log.d("API_HostSettings", "Network error on primary, attempting fallback URL: " + FALLBACK_SETTINGS_HOST_URL);
                            fetchHostSettingsInternal(FALLBACK_SETTINGS_HOST_URL, finalUrlToFetch, callback, failCallback);
                            return;
                        }
                        if (failCallback != null)
                            failCallback.execute(error.getMessage());
                    }
                });
    }

    /**
     * Sends the device params to setup/getMessages and turns the "messages" array into Message
     * objects. Request failures go to fail through JSONAjaxCallback; parse errors are rethrown
     * unchecked from onSuccess.
     */
    public void getMessages(final Callback.GenericCallback<ArrayList<Message>> callback, Callback.FailCallback fail) {
        G1.c(URL_API_NEW + "setup/getMessages").u(getDeviceParams()).B().t(new JSONAjaxCallback(fail) {
            @Override
            public void onSuccess(Response response, JSONObject json) {
                try {
                    // Removes the colon inside each timezone offset before deserializing: a
                    // fragment such as T10:20:30-03:00 becomes T10:20:30-0300. Offsets already
                    // written without a colon, or as a plain Z, do not match and stay as they are.
                    String json_converted = json.getJSONArray("messages").toString().replaceAll("(T.{2}:.{2}:.{2}[+-])(.{2}):(.{2})", "$1$2$3");
                    // Built on each call because it carries a JsonDateDeserializer, which needs
                    // this API instance; Date fields of Message go through that deserializer.
                    Gson gsonDate = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateDeserializer()).setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create();
                    ArrayList<Message> messages = gsonDate.fromJson(json_converted, new TypeToken<ArrayList<Message>>() {
                    }.getType());
                    callback.execute(messages);
                } catch (Throwable thrown) {
                    // sneakyThrow lets the checked exception escape a callback method that cannot
                    // declare it, without wrapping.
                    throw sneakyThrow(thrown);
                }
            }
        });
    }

    /**
     * Sync needs a stored email and the "sync/enabled" setting, which defaults to true.
     * enviarApostas, sync, sendCategoria, sendAposta and the remove methods check this first and
     * return silently when it is false.
     */
    public boolean canSync() {
        return !utils.getEmail().isEmpty() && Settings.get("sync", "enabled", true);
    }

    /**
     * Builds an Odd from the backend's odd JSON. id is read with get and joined to an empty
     * string, so numeric and string ids both become text. A missing or null mercado_id gives
     * category "0", and abrev, descricao and mercado become null when absent. A missing id, nome
     * or taxa throws JSONException, which is rethrown unchecked.
     */
    public static Odd buildOddFromJson(JSONObject oddJson) {
        try {
            String categoria = "0";
            if(oddJson.has("mercado_id") && !oddJson.isNull("mercado_id"))
                categoria = oddJson.getString("mercado_id");
            Odd odd = new Odd("" + oddJson.get("id"), oddJson.getString("nome"), (float) oddJson.getDouble("taxa"), oddJson.has("abrev") ? oddJson.getString("abrev") : null, oddJson.has("descricao") ? oddJson.getString("descricao") : null, categoria, oddJson.has("mercado") ? oddJson.getString("mercado") : null);
            // custom_data must be an object when present; getJSONObject throws for any other type.
            if(oddJson.has("custom_data")) {
                odd.setCustomData(oddJson.getJSONObject("custom_data"));
            }
            return odd;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Loads the match list of one banca from the cached API host. The sports and competicoes lists
     * passed in are edited in place to follow the response. The new Bet list goes to callback on
     * the main thread as (matches, true, hasAllMatches). Request failures reach errorCallback
     * through JSONHttpCallback.
     */
    public void getPartidas(final ArrayList<Sport> sports, final ArrayList<Competicao> competicoes, String sportId, String comp_id, final Banca banca, final Callback.PartidasCallback callback, final Callback.GenericCallback<String> errorCallback) {
        HttpRequest request = new HttpRequest(getCachedApiUrl() + "app/getPartidas/")
                .addQueryParam("banca", "" + banca.getId())
                .addBodyParam(getDeviceParams());

        // Optional filters: a null compId or sportId is left out of the body rather than sent
        // empty.
        if (comp_id != null) request.addBodyParam("compId", comp_id);
        if (sportId != null) request.addBodyParam("sportId", sportId);

        // Adiciona o parâmetro PIN se presente
        if (banca.getSelectedPin() != null) {
            // When the banca has a selected PIN, its value is added to the body.
            request.addBodyParam("pin", banca.getSelectedPin().getPin());
        }

        request.post(new JSONHttpCallback(errorCallback) {
            @Override
            public void onSuccess(HttpResponse responseText, JSONObject json) {
                try {
                    final ArrayList<Bet> allMatches = new ArrayList<>();
                    // An empty or null sportId means a full load, so the sports list is cleared
                    // and rebuilt from the "sports" array. With a sportId, only that sport's
                    // competitions are cleared further down, and the other sports keep theirs.
                    if (TextUtils.isEmpty(sportId)) {
                        sports.clear();
                    }

                    final HashMap<String, Sport> existingSportsMap = new HashMap<>();

                    // A missing or empty "campeonatos" array leaves competicoes as it was instead
                    // of clearing it.
                    boolean hasCompetitions = json.has("campeonatos") && json.getJSONArray("campeonatos").length() > 0;
                    boolean hasAllMatches = json.has("hasAllMatches") && json.getBoolean("hasAllMatches");
                    // A sport_id in the response replaces the requested one. It becomes the
                    // default sport for competitions that carry no sport_id of their own.
                    String sport_id = sportId;

                    if(json.has("sport_id")) {
                        sport_id = json.getString("sport_id");
                    }

                    // Indexes the current sports by id, so the response can only append sports
                    // whose id is unseen. A duplicate id, whether in the response or already in
                    // the list, is skipped.
                    for (Sport s : sports) {
                        if(!TextUtils.isEmpty(sportId) && s.getId().contentEquals(sportId)) {
                            s.getCompetitions().clear();
                        }
                        existingSportsMap.put(s.getId(), s);
                    }

                    // Esportes
                    if(json.has("sports")) {
                        JSONArray jsonSports = json.getJSONArray("sports");
                        for (int i = 0; i < jsonSports.length(); i++) {
                            final JSONObject jsonSport = jsonSports.getJSONObject(i);
                            String jsonSportId = jsonSport.getString("id");
                            if (!existingSportsMap.containsKey(jsonSportId)) {
                                Sport newSport = new Sport(jsonSportId, jsonSport.getString("name"),
                                        jsonSport.has("flag") && !jsonSport.isNull("flag") ? jsonSport.getString("flag") : null);
                                sports.add(newSport);
                                existingSportsMap.put(newSport.getId(), newSport);
                            }
                        }
                    }

                    // Computed after the merge; when the list ends up empty, competitions are
                    // still listed but attached to no sport.
                    boolean finalHasSports = sports.size() > 0;

                    // Campeonatos
                    if (hasCompetitions) {
                        // Example: a competition with sport_id "2" is added to sport 2 when that
                        // id is in the map. Without its own sport_id it goes to the response's or
                        // the requested sport. An id found nowhere in the map leaves the
                        // competition listed but unattached. Entries with a missing or null id are
                        // skipped entirely.
                        competicoes.clear();
                        JSONArray jsonCompetitions = json.getJSONArray("campeonatos");
                        for (int i = 0; i < jsonCompetitions.length(); i++) {
                            final JSONObject jsonComp = jsonCompetitions.getJSONObject(i);
                            if (jsonComp.has("id") && !jsonComp.isNull("id")) {
                                Competicao comp = new Competicao(jsonComp.getString("id"), jsonComp.getString("nome"));
                                competicoes.add(comp);
                                if (finalHasSports) {
                                    String sportId365 = (jsonComp.has("sport_id") && !jsonComp.isNull("sport_id")) ? jsonComp.getString("sport_id") : sport_id;
                                    if(sportId365 != null && !sportId365.isEmpty() && existingSportsMap.containsKey(sportId365))
                                        existingSportsMap.get(sportId365).addCompetition(comp);
                                }
                            }
                        }
                    }

                    // Partidas
                    JSONArray jsonGames = json.getJSONArray("partidas");
                    for (int i = 0; i < jsonGames.length(); i++) {
                        JSONObject jogoJson = jsonGames.getJSONObject(i);
                        String jogoCampeonato = jogoJson.getString("campeonato");
                        Date gameDate = Utils.stringISO8601ToDate(jogoJson.getString("data"));
                        JSONArray jsonOdds = jogoJson.getJSONArray("odds");
                        ArrayList<Odd> odds = new ArrayList<>();

                        // -1 marks a match whose payload lacks totalOdds; no count of kept odds
                        // can equal it, so such a match never reaches setOdd below.
                        int totalOdds;
                        if (jogoJson.has("totalOdds")) {
                            totalOdds = jogoJson.getInt("totalOdds");
                        } else {
                            Log.e(TAG, "Jogo sem totalOdds: " + jogoJson.getString("casa") + " x " + jogoJson.getString("fora"));
                            totalOdds = -1;
                        }

                        // Each odd needs taxa, id and nome. One missing any of them, or with taxa
                        // below 1, is logged and dropped instead of failing the whole match list.
                        for (int k = 0; k < jsonOdds.length(); k++) {
                            JSONObject jsonOdd = jsonOdds.getJSONObject(k);
                            if (jsonOdd.has("taxa") && jsonOdd.has("id") && jsonOdd.has("nome")) {
                                if ((float) jsonOdd.getDouble("taxa") >= 1) {
                                    Odd finalOdd = API.buildOddFromJson(jsonOdd);
                                    odds.add(finalOdd);
                                } else {
                                    Log.w(TAG, "Odd below 1: " + jogoJson.getString("casa") + " x " + jogoJson.getString("fora") + ": " + jsonOdd.toString());
                                }
                            } else {
                                Log.w(TAG, "Missing odd params for: " + jogoJson.getString("casa") + " x " + jogoJson.getString("fora") + ": " + jsonOdd.toString());
                            }
                        }

                        // The match id is read with get and joined to an empty string, so a
                        // numeric or string id both work.
                        String betId = "" + jogoJson.get("id");
                        // A match without "casa" is logged in full first, because
                        // getString("casa") in the Bet constructor call then throws and fails the
                        // whole response.
                        if (!jogoJson.has("casa")) {
                            String jsonObjectString = jogoJson.toString();
                            Log.w("OPA", jsonObjectString);
                        }

                        Bet bet = new Bet(banca, betId, gameDate, jogoJson.getString("casa"), jogoJson.getString("fora"), totalOdds, odds, jogoCampeonato);

                        if (jogoJson.has("casaLogo")) {
                            bet.casaLogo = jogoJson.getString("casaLogo");
                        }
                        if (jogoJson.has("foraLogo")) {
                            bet.foraLogo = jogoJson.getString("foraLogo");
                        }
                        // setOdd runs only when every announced odd survived the filter. Example:
                        // totalOdds 3 with all three odds kept calls it; one odd dropped for taxa
                        // 0.9 leaves two and skips it. In both cases the kept odds were already
                        // passed to the Bet constructor.
                        if (odds.size() == bet.getTotalOdds())
                            bet.setOdd(odds);

                        allMatches.add(bet);
                    }

                    // Parsing happens in onSuccess, and the result is posted to the main looper so
                    // that callback runs on the main thread. hasAllMatches is false when the key
                    // is absent.
                    if (callback != null) {
                        boolean finalHasAllMatches = hasAllMatches;
                        new Handler(context.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.execute(allMatches, true, finalHasAllMatches);
                            }
                        });
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }
        }.setBackgroundResponse());
    }

    /**
     * Lists a bet site's competitions for one sport, using sport "1" when none is given. The URL
     * is the banca's competitions host plus a configurable path whose {SPORT_ID} is replaced. The
     * list starts with three synthetic entries, followed by the site's own. Each site competition
     * is also attached to the sport in sportsMap when that sport is present.
     */
    public void getCampeonatosFromBetMobileNew(Banca banca, HashMap<String, Sport> sportsMap, String sportId, final Callback.GenericCallback<ArrayList<Competicao>> callback, final Callback.GenericCallback<String> errorCallback) {
        if(sportId == null || sportId.isEmpty()) sportId = "1";
        final String finalSportId = sportId;
        final String url = Utils.getHostApi(banca, "competitions") + ((String)Settings.get(banca, "general", "campeonatos_url_new", "/futebolapi/api/Campeonatos?esporte={SPORT_ID}")).replace("{SPORT_ID}", sportId);
        n.h request = G1.a(url);
        // Captcha headers are added only when a captcha token is stored for this banca.
        if(!utils.getCaptchaToken(banca).isEmpty()) {
            request.p("AUTHTOKEN", utils.getCaptchaToken(banca)).p("ID", utils.getCaptchaId(banca));
        }
        request.p("User-Agent", USER_AGENT);
        request.t().s(new Lw() {
            @Override
            public void onResponse(Response response, JSONArray res) {
                try {
                    Log.w(TAG, "["+url+"] => " + (res != null ? "Competitions received" : "Response is NULL"));
                    final ArrayList<Competicao> competicoes = new ArrayList<>();
                    // Synthetic entries use ids -1 for all games, -2 for today and -3 for
                    // tomorrow. Tomorrow is the current time plus 24 hours, and both dates are
                    // labelled in dd/MM/yyyy.
                    competicoes.add(new Competicao("-1", "Todos os jogos"));
                    competicoes.add(new Competicao("-2", "Jogos de hoje (" + Utils.dateToString(new Date(), "dd/MM/yyyy") + ")"));
                    competicoes.add(new Competicao("-3", "Jogos de amanhã (" + Utils.dateToString(utils.addHoursToDate(new Date(), 24), "dd/MM/yyyy") + ")"));

                    // Parse errors, a null array included, are caught below and reported through
                    // errorCallback with the exception's message.
                    for (int i = 0; i < res.length(); i++) {
                        final JSONObject jsonComp = res.getJSONObject(i);
                        Competicao comp = new Competicao(jsonComp.getString("CAMP_ID"), jsonComp.getString("CAMP_NOME"));
                        competicoes.add(comp);
                        if(sportsMap.containsKey(finalSportId)) {
                            sportsMap.get(finalSportId).addCompetition(comp);
                        }
                    }

                    if(callback!=null)
                        callback.execute(competicoes);
                } catch (Exception ex) {
                    Log.e(TAG, "Falha ao buscar partidas: ", ex);
                    if(errorCallback != null)
                        errorCallback.execute(ex.getMessage());
                }
            }

            @Override
            public void onError(k error) {
                // Connection errors are reported with a fixed prefix followed by the text from
                // error.a().
                errorCallback.execute("Não foi possível se conectar com o site de apostas: " + error.a());
            }
        });
    }

    /**
     * Chains three requests: the sports list, fetched only when it is empty, then the competitions
     * of the sport, then the matches. Each step starts inside the previous step's callback, so
     * competicoes is replaced before the match request is sent, and the matches reach callback as
     * (matches, true, true).
     */
    public void getPartidasFromBetMobileNew(final Banca banca, final ArrayList<Sport> sports, final ArrayList<Competicao> competicoes, final String sportId, final Callback.PartidasCallback callback, final Callback.GenericCallback<String> errorCallback) {
        getSportsFromBetMobile(banca, sports, new Callback.VoidCallback() {
            @Override
            public void execute() {
                final HashMap<String, Sport> sportsMap = new HashMap<>();
                for(Sport s : sports)
                    sportsMap.put(s.getId(), s);
                // A failure in the competitions step goes straight to errorCallback, and the match
                // request is never sent.
                getCampeonatosFromBetMobileNew(banca, sportsMap, sportId, new Callback.GenericCallback<ArrayList<Competicao>>() {
                    @Override
                    public void execute(ArrayList<Competicao> listaCompeticoes) {
                        competicoes.clear();
                        competicoes.addAll(listaCompeticoes);

                        final String finalSportId = sportId == null || sportId.isEmpty() ? "1" : sportId;
                        // The default path is a filter query whose only variable part is
                        // {SPORT_ID}; the per-banca "site_setup/matches_url_new" setting can
                        // replace it.
                        final String finalUrl = Utils.getHostApi(banca, "competitions") + ((String) Settings.get(banca, "site_setup", "matches_url_new", "/futebolapi/api/CampJogos?$filter=status%20eq%200%20and%20ativo%20eq%201%20and%20cancelado%20ne%201%20and%20camp_ativo%20eq%201%20and%20esporte_ativo%20eq%201%20and%20placar_c%20eq%20null%20and%20placar_f%20eq%20null%20and%20qtd_odds%20gt%200%20and%20qtd_main_odds%20gt%200%20and%20esporte_id%20eq%20{SPORT_ID}%20&$orderby=camp_nome,dt_hr_ini,casa_time")).replace("{SPORT_ID}", finalSportId);
                        n.h request = G1.a(finalUrl);
                        addToken(banca, request);
                        request.p("User-Agent", USER_AGENT);
                        Log.w(TAG, "[" + finalUrl + "] => Start");

                        request.t().s(new Lw() {
                            @Override
                            public void onError(k error) {
                                // An error whose text mentions "Token" is reported as the literal
                                // "captcha" instead of the message, so callers can tell token
                                // errors from other failures.
                                if (error.a() != null && error.a().contains("Token")) {
                                    errorCallback.execute("captcha");
                                    return;
                                }
                                if(errorCallback != null) {
                                    Log.e(TAG, "Error on getting matches: " + error.a(), error.fillInStackTrace());
                                    errorCallback.execute(error.a());
                                }
                            }

                            @Override
                            public void onResponse(Response response, JSONArray res) {
                                try {
                                    Log.w(TAG, "[" + finalUrl + "] => " + (res != null ? "Items received" : "Response is NULL"));
                                    final ArrayList<Bet> allMatches = new ArrayList<>();
                                    final TimeZone tz = banca.getTimeZone();
                                    for (int i = 0; i < res.length(); i++) {
                                        final JSONObject jsonMatch = res.getJSONObject(i);
                                        String camp_id = jsonMatch.getString("camp_id");
                                        // Start times are plain local timestamps, read in the
                                        // banca's own time zone rather than the device's.
                                        Date date = Utils.stringToDate(jsonMatch.getString("dt_hr_ini"), "yyyy-MM-dd'T'HH:mm:ss", tz);
                                        JSONArray jsonOdds = jsonMatch.getJSONArray("Odds");
                                        ArrayList<Odd> odds = new ArrayList<>();
                                        Bet match;
                                        for (int k = 0; k < jsonOdds.length(); k++) {
                                            final JSONObject jsonOdd = jsonOdds.getJSONObject(k);
                                            final Odd finalOdd = API.buildOddFromBetMobileJson(jsonOdd);
                                            odds.add(finalOdd);
                                        }

                                        // qtd_odds becomes the Bet's announced odds count, and
                                        // camp_id ties the match to a competition from the list
                                        // loaded just before.
                                        match = new Bet(banca, "" + jsonMatch.getInt("camp_jog_id"), date, jsonMatch.getString("casa_time"), jsonMatch.getString("visit_time"), jsonMatch.getInt("qtd_odds"), odds, camp_id);
                                        allMatches.add(match);
                                    }

                                    if (callback != null) {
                                        callback.execute(allMatches, true, true);
                                    }
                                } catch (Exception ex) {
                                    Log.e(TAG, "Falha ao buscar partidas: ", ex);
                                    if(errorCallback != null)
                                        errorCallback.execute(ex.getMessage());
                                }
                            }
                        });
                    }
                }, errorCallback);
            }
        });
    }

    /**
     * Adds auth headers to a bet-site request. A stored user token takes precedence and is sent
     * with the user id and a fixed IP header. Without one, the captcha token and its id are sent;
     * with neither, no auth headers are added.
     */
    private void addToken(Banca banca, n.h request) {
        if(!banca.getUserToken().isEmpty()) {
            request.p("AUTHTOKEN", banca.getUserToken())
                    .p("ID", banca.getUserId())
                    .p("IP", "::2");
        } else if (!utils.getCaptchaToken(banca).isEmpty()) {
            request.p("AUTHTOKEN", utils.getCaptchaToken(banca)).p("ID", utils.getCaptchaId(banca));
        }
    }

    /**
     * Variant that reads matches from a single events endpoint and derives the competitions from
     * the matches themselves, with no separate request. The sports list is still filled first. Any
     * failure there leaves the list empty, and the sport then falls back to "1".
     */
    public void getPartidasFromBetMobileNew2(final Banca banca, final ArrayList<Sport> sports, final ArrayList<Competicao> competicoes, String sportId, final Callback.PartidasCallback callback, final Callback.GenericCallback<String> errorCallback) {
        getSportsFromBetMobile(banca, sports, new Callback.VoidCallback() {
            @Override
            public void execute() {
                final HashMap<String, Sport> sportsMap = new HashMap<>();
                for (Sport s : sports)
                    sportsMap.put(s.getId(), s);

                // With no requested sport, the first known sport is used, or "1" when the sports
                // list is empty.
                String finalSportId;
                if(sportId == null || sportId.isEmpty())
                    finalSportId = sports.size() > 0 ? sports.get(0).getId() : "1";
                else
                    finalSportId = sportId;

                // A per-banca "url_competitions" setup value wins over the configured path; in
                // both cases {SPORT_ID} is replaced.
                String campeonatosUrl = banca.getSetupString("url_competitions");
                if(campeonatosUrl == null)
                    campeonatosUrl = Utils.getHostApi(banca, "competitions") + ((String)Settings.get(banca, "site_setup", "matches_url_new_2", "/futebolapi/api/CampJogo/getEvents/{SPORT_ID}"));
                final String url = campeonatosUrl.replace("{SPORT_ID}", finalSportId);
                n.h request = G1.a(url);
                request.p("User-Agent", USER_AGENT);
                addToken(banca, request);
                request.t().s(new Lw() {

                    @Override
                    public void onError(k error) {
                        if (error.a() != null && error.a().contains("Token")) {
                            errorCallback.execute("captcha");
                            return;
                        }
                        if(errorCallback != null) {
                            Log.e(TAG, "Error on getting matches: " + error.a(), error.fillInStackTrace());
                            errorCallback.execute(error.a());
                        }
                    }

                    @Override
                    public void onResponse(Response response, JSONArray res) {
                        try {
                            final HashMap<String, Competicao> competicoesMap = new HashMap<>();
                            // A null array goes to errorCallback with a fixed message, and nothing
                            // else happens.
                            if (res == null) {
                                if (errorCallback != null)
                                    errorCallback.execute("Falha ao buscar jogos");
                                return;
                            }
                            Log.w(TAG, "[" + url + "] => Items Received");
                            final ArrayList<Bet> allMatches = new ArrayList<>();
                            final TimeZone tz = banca.getTimeZone();
                            for (int i = 0; i < res.length(); i++) {
                                JSONObject json = res.getJSONObject(i);
                                // Each element wraps its match as a JSON string under "Value", so
                                // that string is parsed a second time.
                                json = new JSONObject(json.getString("Value"));
                                final String camp_id = json.getString("camp_id");
                                String camp_nome = json.getString("camp_nome");
                                // Competitions are deduplicated by camp_id, and the first name
                                // seen is kept.
                                if(!competicoesMap.containsKey(camp_id))
                                    competicoesMap.put(camp_id, new Competicao(camp_id, camp_nome));
                                Date date = Utils.stringToDate(json.getString("dt_hr_ini"), "yyyy-MM-dd'T'HH:mm:ss", tz);
                                JSONArray jsonOdds = json.getJSONArray("Odds");
                                ArrayList<Odd> odds = new ArrayList<>();
                                Bet match;
                                for (int k = 0; k < jsonOdds.length(); k++) {
                                    final JSONObject jsonOdd = jsonOdds.getJSONObject(k);
                                    // Odds here get a fixed category "1" and a fixed market label
                                    // rather than a per-odd category.
                                    final Odd finalOdd = new Odd(jsonOdd.getString("jog_odd_id"), jsonOdd.getString("descricao"), (float) jsonOdd.getDouble("taxa"), null, null, "1", "Vencedor do Encontro");
                                    odds.add(finalOdd);
                                }

                                match = new Bet(banca, "" + json.getInt("camp_jog_id"), date, json.getString("casa_time"), json.getString("visit_time"), json.getInt("qtd_odds"), odds, camp_id);
                                allMatches.add(match);

                            }
                            // competicoes is rebuilt from the default entries of
                            // utils.addCompeticoesDefault, followed by the collected competitions
                            // in HashMap order, which need not match the response order.
                            competicoes.clear();
                            utils.addCompeticoesDefault(competicoes);
                            competicoes.addAll(competicoesMap.values());

                            if (callback != null) {
                                callback.execute(allMatches, true, true);
                            }
                        } catch (Exception ex) {
                            Log.e(TAG, "Falha ao buscar partidas: ", ex);
                            if(errorCallback != null)
                                errorCallback.execute(ex.getMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * The category id comes from categoria_id, else odd_type, else "0". The label comes from
     * categoria_desc, else the "mercados" setting for that id, else the id itself. Example: an odd
     * with odd_type 7, no categoria_desc and no setting gets category "7" labelled "7". jog_odd_id
     * must be an integer; it becomes the Odd's string id.
     */
    public static Odd buildOddFromBetMobileJson(JSONObject jsonOdd) {
        try {
            String categoriaId = "0";
            if(jsonOdd.has("categoria_id") && !jsonOdd.isNull("categoria_id"))
                categoriaId = jsonOdd.getString("categoria_id");
            else if(jsonOdd.has("odd_type") && !jsonOdd.isNull("odd_type"))
                categoriaId = jsonOdd.getString("odd_type");
            String categoriaDesc = jsonOdd.has("categoria_desc") && !jsonOdd.isNull("categoria_desc") ? jsonOdd.getString("categoria_desc") : Settings.getString("mercados", categoriaId + "", categoriaId + "");
            return new Odd(jsonOdd.getInt("jog_odd_id") + "", jsonOdd.getString("descricao"), (float) jsonOdd.getDouble("taxa"), null, null, categoriaId, categoriaDesc);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Reads the same fields in the same order as buildOddFromBetMobileJson and builds the same Odd
     * from them.
     */
    public static Odd buildOddFromBetMobileNew2Json(JSONObject jsonOdd) {
        try {
            String categoriaId = "0";
            if(jsonOdd.has("categoria_id") && !jsonOdd.isNull("categoria_id"))
                categoriaId = jsonOdd.getString("categoria_id");
            else if(jsonOdd.has("odd_type") && !jsonOdd.isNull("odd_type"))
                categoriaId = jsonOdd.getString("odd_type");
            String categoriaDesc = jsonOdd.has("categoria_desc") && !jsonOdd.isNull("categoria_desc") ? jsonOdd.getString("categoria_desc") : Settings.getString("mercados", categoriaId + "", categoriaId + "");
            return new Odd(jsonOdd.getInt("jog_odd_id") + "", jsonOdd.getString("descricao"), (float) jsonOdd.getDouble("taxa"), null, null, categoriaId, categoriaDesc);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Makes sure the shared sports list is filled. A non-empty list counts as loaded, and callback
     * runs at once without a request. Any failure clears the list and still runs callback, so
     * errors never reach the caller. The chains above then go on with an empty list, which makes
     * the next call fetch it again.
     */
    public void getSportsFromBetMobile(Banca banca, final ArrayList<Sport> sports, final Callback.VoidCallback callback) {
        if(sports.size() > 0) {
            callback.execute();
        } else {
            Callback.FailCallback errorCallback = new Callback.FailCallback() {
                @Override
                public void execute(String msg) {
                    sports.clear();
                    callback.execute();
                }
            };
            // A per-banca "url_sports" setup value replaces the configured path.
            String sportsUrl = banca.getSetupString("url_sports");
            if(sportsUrl == null)
                sportsUrl = Utils.getHostApi(banca, "sports") + ((String)Settings.get(banca, "site_setup", "sports_url_new", "/futebolapi/api/Esportes?$filter=ATIVO%20eq%201&$orderby=ID"));
            final String url = sportsUrl;
            n.h request = G1.a(url);
            request.p("user-agent", USER_AGENT);
            addToken(banca, request);
            Log.w(TAG, "[" + url + "] => Start");

            request.t().s(new Lw() {
                @Override
                public void onResponse(Response response, JSONArray res) {
                    try {
                        Log.w(TAG, "[" + url + "] => " + (res != null ? "Items received" : "Response is NULL"));
                        sports.clear();
                        for (int i = 0; i < res.length(); i++) {
                            JSONObject jsonSport = res.getJSONObject(i);
                            // Only sports with ATIVO equal to 1 are kept; NOME fills both the name
                            // and the third constructor argument.
                            if(jsonSport.getInt("ATIVO") == 1) {
                                Sport sport = new Sport(jsonSport.getString("ID"), jsonSport.getString("NOME"), jsonSport.getString("NOME"));
                                sports.add(sport);
                            }
                        }
                        // A result holding only sport "1" is cleared, so a site offering just that
                        // sport yields an empty list. The match loaders then use "1" on their own.
                        if (sports.size() == 1 && sports.get(0).getId().contentEquals("1"))
                            sports.clear();
                        if (callback != null) {
                            callback.execute();
                        }
                    } catch (Exception ex) {
                        Log.e(TAG, "Falha ao buscar partidas: ", ex);
                        if(errorCallback != null)
                            errorCallback.execute(ex.getMessage());
                    }
                }

                @Override
                public void onError(k error) {
                    // A token error reaches the local handler as "captcha". Like any other message
                    // there, it only clears the list and lets the chain continue.
                    if (error.a() != null && error.a().contains("Token")) {
                        errorCallback.execute("captcha");
                        return;
                    }
                    if(errorCallback != null) {
                        Log.e(TAG, "Error on getting sports: " + error.a(), error.fillInStackTrace());
                        errorCallback.execute(error.a());
                    }
                }
            });
        }
    }

    /**
     * Loads all odds of one match from the cached API host and replaces the match's odds list with
     * them. Request failures go to errorCallback through JSONHttpCallback. The same Bet instance
     * is handed back to callback.
     */
    public void getOdds(final Banca banca, final Bet partida, final Callback.GenericCallback<Bet> callback, Callback.GenericCallback<String> errorCallback) {
        HttpRequest request = new HttpRequest(getCachedApiUrl() + "app/getOdds/")
                .addBodyParam("banca", "" + banca.getId())
                .addBodyParam("partida", partida.getId())
                .addBodyParam(getDeviceParams());

        // Adiciona o parâmetro PIN se presente
        if (banca.getSelectedPin() != null) {
            request.addBodyParam("pin", banca.getSelectedPin().getPin());
        }

        // Adiciona sport_id se presente
        if (partida.getCompeticao() != null && partida.getCompeticao().getSport() != null
                && partida.getCompeticao().getSport().getId() != null) {
            // sport_id is sent only when the match's competition and its sport both exist and the
            // sport id is not null.
            request.addBodyParam("sport_id", partida.getCompeticao().getSport().getId());
        }

        // Adiciona competition_id quando presente
        String compId = partida.getCompeticaoId();
        // The competition id falls back from the match's own id to its competition object's string
        // id. It is left out when both are null or the result is empty.
        if (compId == null && partida.getCompeticao() != null) {
            compId = partida.getCompeticao().getStringId();
        }
        if (compId != null && !compId.isEmpty()) {
            request.addBodyParam("competition_id", compId);
        }

        request.post(new JSONHttpCallback(errorCallback) {
            @Override
            public void onSuccess(HttpResponse responseText, JSONObject json) {
                try {
                    ArrayList<Odd> odds = new ArrayList<>();
                    JSONArray jsonOdds = json.getJSONArray("odds");

                    // Se add_odds for true, adiciona as odds favoritas do evento
                    if (json.has("add_odds") && json.getBoolean("add_odds")) {
                        // With add_odds true, the match's favourite odds come first, followed by
                        // the API odds.
                        odds.addAll(partida.getOddsFavoritas());
                    }

                    // Adiciona as odds da API com valor de pelo menos 1
                    for (int k = 0; k < jsonOdds.length(); k++) {
                        JSONObject jsonOdd = jsonOdds.getJSONObject(k);
                        Odd finalOdd = buildOddFromJson(jsonOdd);
                        // Odds below 1.0 are dropped; exactly 1.0 is kept here.
                        if (finalOdd.getValor() >= 1.0f) {
                            odds.add(finalOdd);
                        }
                    }
                    partida.setOdd(odds);

                    if (callback != null)
                        callback.execute(partida);
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }
        });
    }

    /**
     * Bet-site counterpart of getOdds. The configured path has {ODD_ID} replaced by the match id,
     * the whole array is logged, and the result replaces the match's odds before callback runs.
     */
    public void getOddsFromBetMobileNew(final Banca banca, final Bet partida, final Callback.GenericCallback<Bet> callback, final Callback.GenericCallback<String> errorCallback) {
        final String url = Utils.getHostApi(banca, "markets") + ((String)Settings.get(banca, "site_setup", "odds_url", "/futebolapi/api/VJogoOdds?$filter=camp_jog_id%20eq%20{ODD_ID}%20and%20taxa%20gt%200%20and%20ativo%20eq%201%20and%20j_ativo%20eq%201%20and%20camp_odd_ativo%20eq%201%20and%20taxa%20ge%20vl_min&$orderby=escopo,categoria_id,key_tag,dparam,odd_tipo")).replace("{ODD_ID}", partida.getId());
        n.h request = G1.a(url);
        request.p("User-Agent", USER_AGENT);
        addToken(banca, request);
        request.t().s(new Lw() {
            @Override
            public void onResponse(Response response, JSONArray res) {
                try {
                    Log.w(TAG, "[" + url + "] => " + (res != null ? res.toString() : "Response is NULL"));
                    final ArrayList<Odd> odds = new ArrayList<>();
                    for (int k = 0; k < res.length(); k++) {
                        final JSONObject jsonOdd = res.getJSONObject(k);
                        final Odd finalOdd = API.buildOddFromBetMobileJson(jsonOdd);
                        // Strictly greater than 1, so an odd of exactly 1.0 is dropped here, while
                        // getOdds keeps it.
                        if (finalOdd.getValor() > 1)
                            odds.add(finalOdd);
                    }

                    partida.setOdd(odds);
                    if (callback != null)
                        callback.execute(partida);

                } catch (Exception ex) {
                    Log.e(TAG, "Falha ao buscar odds: ", ex);
                    if(errorCallback != null)
                        errorCallback.execute(ex.getMessage());
                }
            }

            @Override
            public void onError(k error) {
                if(errorCallback != null) {
                    // A token error becomes "captcha"; other errors carry the connection prefix.
                    // Nothing is reported when errorCallback is null.
                    if (error.a() != null && error.a().contains("Token")) {
                        errorCallback.execute("captcha");
                        return;
                    }
                    errorCallback.execute("Não foi possível se conectar com o site de apostas: " + error.a());
                }
            }
        });
    }

    /**
     * The public entry asks for the category load, which happens only when the banca has no cached
     * categories.
     */
    public void getOddsFromBetMobileNew2(final Banca banca, final Bet partida, final Callback.GenericCallback<Bet> callback, final Callback.GenericCallback<String> errorCallback) {
        getOddsFromBetMobileNew2(banca, partida, callback, errorCallback, true);
    }

    /**
     * Runs in two phases. With loadCategories set and no cached categories for the banca, it first
     * requests the category list, then calls itself with loadCategories false to fetch the odds.
     * The odds phase never starts another category load, so there is at most one extra call.
     */
    private void getOddsFromBetMobileNew2(final Banca banca, final Bet partida, final Callback.GenericCallback<Bet> callback, final Callback.GenericCallback<String> errorCallback, boolean loadCategories) {

        if(loadCategories && (!markets.containsKey(banca.getId()) || markets.get(banca.getId()).isEmpty())) {
            // The empty map is stored before the request, so the response handler and the odds
            // phase always find a map for this banca, even when the category request fails.
            markets.put(banca.getId(), new HashMap<String, String>());
            String categoriesUrl = Utils.getHostApi(banca, "categories") + ((String)Settings.get(banca, "site_setup", "markets_url", "/futebolapi/api/CampJogo/getCateg"));
            HttpRequest request = new HttpRequest(categoriesUrl).addHeader("User-Agent", USER_AGENT);
            request.post(new HttpCallback() {
                @Override
                public void onResponse(HttpResponse response) {
                    final HashMap<String, String> categories = markets.get(banca.getId());
                    try {
                        // Two body shapes are accepted: an object holding the array under
                        // listaCateg, or a bare array. A bare array is wrapped as the value of key
                        // "a" so JSONObject can parse it. Example: a bare array with one entry
                        // whose ID is "5" and DESCRICAO is "Gols" stores "5" → "Gols".
                        String bodyStr = response.body();
                        JSONArray json;
                        if(bodyStr.contains("listaCateg")) {
                            json = new JSONArray(new JSONObject(bodyStr).getString("listaCateg"));
                        } else {
                            json = new JSONArray(new JSONObject("{\"a\": " + bodyStr + "}").getString("a"));
                        }
                        for (int i = 0; i < json.length(); i++) {
                            JSONObject category = json.getJSONObject(i);
                            categories.put(category.getString("ID"), category.getString("DESCRICAO"));
                        }
                    } catch (Exception ex) {
                        Log.e(TAG, "Falha ao buscar categorias: ", ex);
                    }
                    // Parse errors are only logged. The odds phase runs after success and failure
                    // alike, possibly with an empty category map.
                    getOddsFromBetMobileNew2(banca, partida, callback, errorCallback, false);
                }

                @Override
                public void onFailure(HttpRequest request, Exception error) {
                    getOddsFromBetMobileNew2(banca, partida, callback, errorCallback, false);
                }
            });
            return;
        }

        // A per-banca "url_markets" setup value replaces the configured odds path; {ODD_ID}
        // becomes the match id.
        String oddsUrl = banca.getSetupString("url_markets");
        if(oddsUrl == null)
            oddsUrl = Utils.getHostApi(banca, "markets") + ((String)Settings.get(banca, "site_setup", "odds_url_new_2", "/futebolapi/api/CampJogo/getOdds/{ODD_ID}"));
        final String url = oddsUrl.replace("{ODD_ID}", partida.getId());
        n.h request = G1.a(url);
        request.p("User-Agent", USER_AGENT);
        addToken(banca, request);
        request.t().s(new Lw() {
            @Override
            public void onResponse(Response response, JSONArray res) {
                try {
                    if (res != null) {
                        if (Settings.isDebug()) {
                            Log.w(TAG, "[" + url + "] => " + (res.toString()));
                        }

                        final ArrayList<Odd> odds = new ArrayList<>();
                        final HashMap<String, String> categories = markets.get(banca.getId());
                        // Defaults for the format in which each odd has a numeric escopo and
                        // cat_id; the loop below switches to categoria_desc when it finds the
                        // other format.
                        String idField = "escopo";
                        String descField = "cat_id";

                        // Define os campos de categoria conforme o formato das odds recebidas
                        for (int k = 0; k < res.length(); k++) {
                            // Scans until the format is settled. An escopo above 2 selects the
                            // other format: idField becomes "undefined", which gives scope 0 for
                            // any odd without such a key, and categoria_desc becomes the category.
                            // The first cat_id above 2 settles the default format. Example: escopo
                            // 0 with cat_id 1, then escopo 1 with cat_id 7, keeps escopo and
                            // cat_id.
                            JSONObject value = new JSONObject(res.getJSONObject(k).getString("Value"));
                            if (value.has("escopo") && value.getInt("escopo") > 2) {
                                idField = "undefined";
                                descField = "categoria_desc";
                                break;
                            }
                            if (value.getInt("cat_id") > 2)
                                break;
                        }

                        for (int k = 0; k < res.length(); k++) {
                            final JSONObject jsonOdd = new JSONObject(res.getJSONObject(k).getString("Value"));
                            final Odd finalOdd;
                            // ordem is null when absent and is passed to setOrdem as null.
                            int scope = jsonOdd.has(idField) ? jsonOdd.getInt(idField) : 0;
                            Integer ordem = jsonOdd.has("ordem") ? jsonOdd.getInt("ordem") : null;
                            String cat_id = jsonOdd.getString(descField);
                            // In the escopo format the category id combines scope and category:
                            // scope 1 with cat_id "5" gives "1:5", so the same category in
                            // different halves stays apart.
                            if(idField.contentEquals("escopo")) cat_id = scope + ":" + cat_id;

                            // Scopes 1 and 2 prefix the label with the half; any other scope adds
                            // nothing.
                            String escopoTxt = "";
                            if (scope == 1) escopoTxt = "1º Tempo - ";
                            else if (scope == 2) escopoTxt = "2º Tempo - ";

                            // The category map learns labels as it goes. categoria_desc wins.
                            // Otherwise, a composite id not yet known copies the plain cat_id's
                            // label from the category request, with the half prefix. Example: with
                            // "5" → "Gols" loaded, "1:5" becomes "1º Tempo - Gols".
                            if (jsonOdd.has("categoria_desc")) {
                                categories.put(cat_id, escopoTxt + jsonOdd.getString("categoria_desc"));
                            } else if (!categories.containsKey(cat_id) && categories.containsKey(jsonOdd.getString(descField))) {
                                categories.put(cat_id, escopoTxt + categories.get(jsonOdd.getString(descField)));
                            }

                            // The name prefers descricao_sem_categ. The market label falls back to
                            // the category id itself when the map has no entry for it.
                            finalOdd = new Odd(jsonOdd.getString("jog_odd_id"), jsonOdd.has("descricao_sem_categ") ? jsonOdd.getString("descricao_sem_categ") : jsonOdd.getString("descricao"), (float) jsonOdd.getDouble("taxa"), null, null, cat_id, categories.containsKey(cat_id) ? categories.get(cat_id) : cat_id);
                            // odd_tipo is required here; a missing key throws, and the whole
                            // response goes to errorCallback.
                            finalOdd.setOrdem(jsonOdd.getInt("odd_tipo"), ordem);
                            // Odds of exactly 1 or less are left out.
                            if (finalOdd.getValor() > 1)
                                odds.add(finalOdd);
                        }

                        // When both odds carry a market order, they sort by it and then by name;
                        // otherwise getOrdem decides.
                        Collections.sort(odds, (o1, o2) -> {
                            if(o1.getMercadoOrdem() != null && o2.getMercadoOrdem() != null) {
                                int result = o1.getMercadoOrdem().compareTo(o2.getMercadoOrdem());
                                if(result != 0) return result;
                                return o1.getNome().compareTo(o2.getNome());
                            } else {
                                return o1.getOrdem().compareTo(o2.getOrdem());
                            }
                        });

                        partida.setOdd(odds);
                        if (callback != null)
                            callback.execute(partida);

                    } else if (errorCallback != null) errorCallback.execute("Falha ao buscar odds");

                } catch (Exception ex) {
                    Log.e(TAG, "Falha ao buscar odds: ", ex);
                    if (errorCallback != null)
                        errorCallback.execute(ex.getMessage());
                }
            }

            @Override
            public void onError(k error) {
                Log.e(TAG, error.d().request().url().toString() + ": Erro de conexão");
                if (errorCallback != null) {
                    if (error.a() != null && error.a().contains("Token")) {
                        errorCallback.execute("captcha");
                        return;
                    }
                    errorCallback.execute("Não foi possível se conectar com o site de apostas: " + error.a());
                }
            }
        });
    }

    /**
     * Asks the backend for a pre-ticket code for the selections. A "codigo" goes to callback with
     * can_open (false when absent) and an optional message. A lone "message" goes to failCallback.
     * A response with neither gets a generic text naming the banca and is passed to crashlytics.d.
     * With callback null the response is ignored. Errors while building the request are caught,
     * logged and reported with their message.
     */
    public void gerarPin(Banca banca, String bilhete, float valor, final ArrayList<BetSelecionado> selecionados, HashMap<String, String> extraData, final Callback.PreBilheteCallback callback, final Callback.GenericCallback<String> failCallback) {
        try {
            JSONObject apostaJson = utils.generateBilheteJson(bilhete, valor, selecionados, extraData);
            Log.w(TAG, "Bilhete formado: " + apostaJson.toString());
            Map<String, String> params = getDeviceParams();
            params.put("aposta", apostaJson.toString());
            if(banca.getSelectedPin() != null) {
                params.put("pin", banca.getSelectedPin().getPin());
            }

            new HttpRequest(URL_API + "app/gerarPin/")
                    .addBodyParam("banca", ""+ banca.getId())
                    .addBodyParam(params)
                    .post(new JSONHttpCallback(failCallback) {
                    @Override
                    public void onSuccess(HttpResponse response, JSONObject resposta) {
                        try {
                            if(callback!=null) {
                                if(resposta.has("codigo")) {
                                    String message = null;
                                    if(resposta.has("message"))
                                        message = resposta.getString("message");
                                    callback.execute(resposta.getString("codigo"),
                                            resposta.has("can_open") && resposta.getBoolean("can_open"), message);
                                } else if(resposta.has("message")) {
                                    String message = resposta.getString("message");
                                    failCallback.execute(message);
                                } else {
                                    failCallback.execute("Falha ao salvar pré-bilhete, A " + banca.getName() + " não está gerando pré-bilhete no momento!");
                                    crashlytics.d("[API] {gerarPin}: Falha ao gerar pré-bilhete: " + resposta.toString());
                                }
                            }
                        } catch (Throwable thrown) {
                            throw sneakyThrow(thrown);
                        }
                    }
                });
        }catch(Exception e){
            Log.e(TAG, "Falha ao salvar pré-bilhete", e);
            crashlytics.d("Falha ao salvar pré-bilhete: " + e.getMessage());
            if(failCallback != null) failCallback.execute("Falha ao salvar pré-bilhete: " + e.getMessage());
        }
    }

    /**
     * Creates a pre-ticket directly on a bet site. If Utils.isSpecial recognizes simpleBilhete as
     * the special form "name::N", the first selection is repeated N times and the part before "::"
     * becomes the client name. Otherwise each selection adds one game and the whole string is the
     * client name. Example: "client::3" sends three copies of the first match and odd for client
     * "client".
     */
    public void gerarPinFromBetMobile(final Banca banca, final String simpleBilhete, float valor, final ArrayList<BetSelecionado> selecionados, final Callback.PreBilheteCallback callback, final Callback.GenericCallback<String> failCallback) {
        try {
            final JSONObject apostaJson = new JSONObject();
            JSONArray jogosJson = new JSONArray();
            String cliente = simpleBilhete;
            if(Utils.isSpecial(selecionados, simpleBilhete)) {
                String[] spl = simpleBilhete.split("::");
                // N must be an integer; a non-numeric count throws and is reported through the
                // catch at the end.
                int qtd = Integer.parseInt(spl[1]);
                for(int i = 0; i < qtd; i++) {
                    JSONObject jogo = new JSONObject();
                    jogo.put("camp_jog_id", selecionados.get(0).getBet().getId());
                    jogo.put("jog_odd_id", selecionados.get(0).getOdd().getId());
                    jogosJson.put(jogo);
                }
                cliente = spl[0];
            } else {
                for (BetSelecionado b : selecionados) {
                    JSONObject jogo = new JSONObject();
                    jogo.put("camp_jog_id", b.getBet().getId());
                    jogo.put("jog_odd_id", b.getOdd().getId());
                    jogosJson.put(jogo);
                }
            }
            apostaJson.put("NomeCli", cliente);
            apostaJson.put("VlAposta", valor);
            apostaJson.put("Origem", 5);
            apostaJson.put("jogos", jogosJson);

            Log.w(TAG, "Bilhete formado: " + apostaJson.toString());

            // A per-banca "url_preticket" setup value replaces the default host plus path.
            String url = banca.getSetupString("url_preticket");
            if(url == null)
                url = Utils.getHostApi(banca, "preticket") + "/futebolapi/api/Aposta";
            n.i request = G1.c(url)
                    .v("Content-Type", "application/json; charset=utf-8")
                    .v("User-Agent", USER_AGENT);
            // Only the captcha token is sent here; the user-token branch of addToken is not used
            // for pre-tickets.
            if(!utils.getCaptchaToken(banca).isEmpty()) {
                request.v("AUTHTOKEN", utils.getCaptchaToken(banca)).v("ID", utils.getCaptchaId(banca));
            }

            request.x(apostaJson).B().t(new JSONAjaxCallback(failCallback) {
                @Override
                public void onSuccess(Response response, JSONObject resposta) {
                    try {
                        if(callback!=null) {
                            // A "Codigo" always reports can_open as true. A site "Message"
                            // containing "error has occurred" is replaced by a text naming the
                            // banca.
                            if(resposta.has("Codigo")) {
                                callback.execute(resposta.getString("Codigo"), true, null);
                            } else if (resposta.has("Message")){
                                String msg = resposta.getString("Message");
                                if(msg.contains("error has occurred"))
                                   msg = "Recurso sem funcionar no site da " + banca.getName() + ", tente novamente mais tarde!";
                                failCallback.execute(msg);
                            } else {
                                failCallback.execute("Falha ao salvar pré-bilhete");
                            }
                        }
                    } catch (Throwable thrown) {
                        throw sneakyThrow(thrown);
                    }
                }

                @Override
                public void onError(k error) {
                    // Token errors become "captcha"; other errors go to JSONAjaxCallback's default
                    // handling.
                    if (error.a() != null && error.a().contains("Token"))
                        failCallback.execute("captcha");
                    else
                        super.onError(error);
                }
            });
        } catch (Exception ex) {
            Log.e(TAG, "Falha ao salvar pré-bilhete", ex);
            crashlytics.d("Falha ao salvar pré-bilhete: " + ex.getMessage());
            if (failCallback != null) failCallback.execute("Falha ao salvar pré-bilhete: " + ex.getMessage());
        }
    }

    /**
     * Reads a ticket from a bet site and returns it as an Aposta summary followed by one Jogo per
     * game. Outcomes split three ways. A parse failure or an API error goes to
     * tryAnotherUrlCallback, a network error goes to failCallback, and success goes to callback.
     */
    public void getBilheteFromBetMobileNew(final String codigo, final Banca banca, final Callback.GenericCallback<ArrayList<Item>> callback, final Callback.GenericCallback<String> tryAnotherUrlCallback, final Callback.GenericCallback<String> failCallback) {
        String url = banca.getSetupString("url_ticket");
        if(url == null)
            url = Utils.getHostApi(banca, "url_ticket") + ((String)Settings.get(banca, "site_setup", "ticket_url", "/futebolapi/api/Caixa/DetalheAposta/0"));
        // When the URL has a {TICKET_ID} placeholder the code fills it in; the code is also sent
        // as the cod header in any case.
        url = url.replace("{TICKET_ID}", codigo);

        G1.a(url)
                .p("cod", codigo)
                .p("User-Agent", USER_AGENT)
                .t()
                .t(new JSONAjaxCallback2() {
                    @Override
                    public void onSuccess(Response response, JSONObject jsonResponse) {
                        try {
                            Log.w(TAG, response.request().url().toString());

                            TimeZone tz = banca.getTimeZone();
                            JSONArray jsonJogos = jsonResponse.getJSONArray("itens");
                            ArrayList<Item> items = new ArrayList<>();
                            Aposta a = null;
                            JSONObject jsonAposta = jsonResponse.getJSONObject("aposta");
                            Date data = Utils.stringToDate(jsonAposta.getString("dt_cad"), "yyyy-MM-dd'T'HH:mm:ss", tz);
                            String bilhete = jsonAposta.getString("codigo");
                            // The prize is vl_pago when present, otherwise vl_premio. A null
                            // qtd_acertos counts as 0, and the games count is the length of itens.
                            // All dates are read in the banca's time zone.
                            a = new Aposta(bilhete, banca.getId(), jsonAposta.getString("cliente"), jsonAposta.getString("login"), (float) jsonAposta.getDouble("vl_aposta"), data, !jsonAposta.isNull("qtd_acertos") ? jsonAposta.getInt("qtd_acertos") : 0, jsonJogos.length(), (float)(jsonAposta.isNull("vl_pago") ? jsonAposta.getDouble("vl_premio") : jsonAposta.getDouble("vl_pago")), jsonAposta.getString("status_desc"));
                            items.add(a);
                            for (int i = 0; i < jsonJogos.length(); i++) {
                                JSONObject jsonJogo = jsonJogos.getJSONObject(i);
                                Jogo jogo = new Jogo(bd, bilhete, jsonJogo.getString("casa_nome"), jsonJogo.getString("visit_nome"), Utils.stringToDate(jsonJogo.getString("dt_jogo"), "yyyy-MM-dd'T'HH:mm:ss", tz), jsonJogo.getString("odd_desc"), (float) jsonJogo.getDouble("taxa"), jsonJogo.getString("sit_desc"));
                                // The score is written as home x away, for example placar_c 2 and
                                // placar_f 1 give "2x1". It is set only when both are non-null.
                                if (!jsonJogo.isNull("placar_c") && !jsonJogo.isNull("placar_f"))
                                    jogo.setScore(jsonJogo.getInt("placar_c") + "x" + jsonJogo.getInt("placar_f"));
                                if(jsonJogo.has("esporte"))
                                    jogo.setSport(jsonJogo.getString("esporte"));
                                if(jsonJogo.has("camp_nome") && !jsonJogo.isNull("camp_nome"))
                                    jogo.setCompetition(jsonJogo.getString("camp_nome"));
                                items.add(jogo);
                            }

                            // items.size() - 1 leaves out the leading Aposta.
                            utils.debugReportToast("Palpites recebidos api nova: " + (items.size() - 1));
                            if (callback != null) callback.execute(items);
                        } catch (Exception ex) {
                            if (tryAnotherUrlCallback != null) {
                                tryAnotherUrlCallback.execute(ex.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onApiError(String message, JSONObject response) {
                        super.onApiError(message, response);
                        if(tryAnotherUrlCallback != null) {
                            tryAnotherUrlCallback.execute(message);
                        }
                    }

                    @Override
                    public void onNetworkError(String message, k error) {
                        super.onNetworkError(message, error);
                        if(failCallback != null)
                            failCallback.execute(message);
                    }
                });
    }

    /**
     * Looks a ticket up through the backend. A code starting with "comp:" is not a ticket:
     * "comp:12" loads the match list of competition 12 through get365CompMatches and skips the
     * backend. Otherwise the backend answers in one of two ways. A bet_site_list goes to
     * listCallback as Competicao entries whose id is the key and whose name is the value. A ticket
     * goes to callback as an Aposta followed by one Jogo per pick.
     */
    public void getBilhete(String codigo, final Banca banca, String extraCode, boolean first, final Callback.GenericCallback<ArrayList<Item>> callback, final Callback.GenericCallback<String> failCallback, final Callback.GenericCallback<ArrayList<Competicao>> listCallback) {
        // A null extraCode is sent as an empty string rather than left out.
        if(extraCode == null) extraCode = "";
        if(codigo.startsWith("comp:")) {
            int comp_id = Integer.parseInt(codigo.split(":")[1]);
            utils.debugReportToast("Pegando bilhete especial...");
            get365CompMatches(comp_id, callback, failCallback);
            return;
        }
        try {
            HttpRequest request = new HttpRequest(URL_API + "app/bilhete/")
                    .addBodyParam("banca", "" + banca.getId())
                    .addBodyParam("codigo", codigo)
                    .addBodyParam("extra_code", extraCode)
                    .addBodyParam(getDeviceParams());
            // first adds a "first" flag to the body; when it is false, nothing is sent for it.
            if(first) {
                Log.w(TAG, "OPA FIRST");
                request.addBodyParam("first", "true");
            } else Log.w(TAG, "NAO FIRST");

             if(banca.getSelectedPin() != null) {
                request.addBodyParam("pin", banca.getSelectedPin().getPin());
            }

            request.post(new JSONHttpCallback(failCallback) {
                @Override
                public void onSuccess(HttpResponse response, JSONObject json) {
                    try {
                        utils.debugReportToast("Pegando bilhete online, pre-processando...");
                        if(json.has("bet_site_list")) {
                            JSONObject betSiteList = json.getJSONObject("bet_site_list");
                            ArrayList<Competicao> betSites = new ArrayList<>();
                            Iterator<String> it = betSiteList.keys();
                            while(it.hasNext()) {
                                String betSite = it.next();
                                betSites.add(new Competicao(betSite, betSiteList.getString(betSite)));
                            }
                            listCallback.execute(betSites);
                        } else {
                            JSONObject bilhete = json.getJSONObject("bilhete");
                            JSONArray jogos = bilhete.getJSONArray("palpites");
                            ArrayList<Item> items = new ArrayList<>();
                            Aposta a;
                            String id = bilhete.getString("codigo");
                            utils.debugReportToast("Codigo recebido: " + id);
                            // Null cliente and operador become empty strings. Hits are always 0
                            // here, and status and dates come straight from the response.
                            a = new Aposta(id, bilhete.getInt("banca_id"), bilhete.isNull("cliente") ? "" : bilhete.getString("cliente"), !bilhete.isNull("operador") ? bilhete.getString("operador") : "", (float) bilhete.getDouble("valorApostado"), Utils.stringISO8601ToDate(bilhete.getString("data")), 0, jogos.length(), (float) bilhete.getDouble("premio"), bilhete.getString("status"));
                            items.add(a);
                            for (int i = 0; i < jogos.length(); i++) {
                                final JSONObject jsonJogo = jogos.getJSONObject(i);
                                Jogo jogo = new Jogo(bd, id, jsonJogo.getString("casa"), jsonJogo.getString("fora"), Utils.stringISO8601ToDate(jsonJogo.getString("data")), jsonJogo.getString("odd"), (float) jsonJogo.getDouble("taxa"), jsonJogo.getString("status"));
                                if(jsonJogo.has("mercado") && !jsonJogo.isNull("mercado"))
                                    jogo.setMercado(jsonJogo.getString("mercado"));
                                if (!jsonJogo.isNull("placar"))
                                    jogo.setScore(jsonJogo.getString("placar"));
                                // Optional fields are copied onto the Jogo or its Match only when
                                // present; mercado, live_id, campeonato and match_status also skip
                                // explicit nulls.
                                if(jsonJogo.has("live_id") && !jsonJogo.isNull("live_id"))
                                    jogo.getMatch().setId365Scores(jsonJogo.getInt("live_id"));
                                if(jsonJogo.has("sport"))
                                    jogo.setSport(jsonJogo.getString("sport"));
                                if(jsonJogo.has("sport_flag"))
                                    jogo.setSportFlag(jsonJogo.getString("sport_flag"));
                                if(jsonJogo.has("campeonato") && !jsonJogo.isNull("campeonato"))
                                    jogo.setCompetition(jsonJogo.getString("campeonato"));
                                if(jsonJogo.has("match_status") && !jsonJogo.isNull("match_status"))
                                    jogo.getMatch().setMatchStatus(jsonJogo.getInt("match_status"));
                                if(jsonJogo.has("casaLogo"))
                                    jogo.getMatch().setHomeLogo(jsonJogo.getString("casaLogo"));
                                if(jsonJogo.has("foraLogo"))
                                    jogo.getMatch().setAwayLogo(jsonJogo.getString("foraLogo"));
                                items.add(jogo);
                            }

                            utils.debugReportToast("Palpites recebidos: " + (items.size() - 1));
                            if (callback != null) callback.execute(items);
                        }
                    } catch (Throwable thrown) {
                        throw sneakyThrow(thrown);
                    }
                }
            });
        } catch (Exception ex) {
            // Only errors raised while building and sending the request land here. The user sees a
            // fixed message, and the exception text goes only to the debug toast and the log.
            utils.debugReportToast("Falha no request: " + ex.getMessage());
            if(failCallback != null) {
                Log.e(TAG, "Falha ao decodificar bilhete da API", ex);
                failCallback.execute("Falha na conexão, site de apostas fora do ar ou bilhete não encontrado");
            }
        }
    }

    /**
     * Serves a competition's matches as a pseudo-ticket coded "comp:<id>". A stored copy under
     * "competition_cache_<id>" is decoded through Utils.async and delivered first. The network
     * request is sent regardless, so callback can run twice: once with cached matches and once
     * with fresh ones.
     */
    private void get365CompMatches(final int comp_id, final Callback.GenericCallback<ArrayList<Item>> callback, final Callback.GenericCallback<String> failCallback) {
        // The URL comes from the "general/worldcup_matches_url" setting; its default embeds the
        // competition id.
        final String url = Settings.get("general", "worldcup_matches_url", "http://mobilews.365scores.com/Data/Games/?uid=0&competitions=" + comp_id + "&lang=31&uc=21&usc=21&tz=63&FullCurrTime=true&startDate=14/06/2018&endDate=30/07/2018");
        final String cache = utils.getData("competition_cache_" + comp_id, "");
        final String bilhete = "comp:" + comp_id;
        if (cache != null && !cache.isEmpty()) {
            try {
                Utils.async(new Callback.ReturnCallback<ArrayList<Item>>() {
                    @Override
                    public ArrayList<Item> execute() {
                        ArrayList<Jogo> jogos = new Gson().fromJson(cache, new TypeToken<ArrayList<Jogo>>() {
                        }.getType());
                        if (jogos != null) {
                            ArrayList<Item> items = new ArrayList<>();
                            // A placeholder Aposta with the pseudo code, zero values and the
                            // current date leads the list, matching the Aposta-first layout of the
                            // ticket loaders above.
                            items.add(new Aposta(bilhete, 0, "", "", 0, new Date(), 0, 0, 0, ""));
                            items.addAll(jogos);
                            return items;
                        }
                        return null;
                    }
                }, new Callback.GenericCallback<ArrayList<Item>>() {
                    @Override
                    public void execute(ArrayList<Item> jogos) {
                        if (jogos != null)
                            callback.execute(jogos);
                    }
                });
            } catch (Exception ex) {
                Log.e(TAG, "Falha ao gerar JSON do cache: ", ex);
            }
        }
        G1.a(url).t().t(new JSONAjaxCallback(failCallback) {
            @Override
            public void onSuccess(Response response, JSONObject json) {
                Utils.async(new Callback.ReturnCallback<ArrayList<Item>>() {
                    @Override
                    public ArrayList<Item> execute() {
                        final ArrayList<Item> items = new ArrayList<>();
                        final ArrayList<Jogo> jogos = new ArrayList<>();
                        try {
                            JSONArray jsonGames = json.getJSONArray("Games");
                            HashMap<Long, Competition> competitions = GameUtils.getCompetitionsFromJson(json);
                            HashMap<Long, String> countries = GameUtils.getCountriesFromJson(json);
                            // The fresh list gets the same placeholder Aposta before its matches.
                            items.add(new Aposta(bilhete, 0, "", "", 0, new Date(), 0, 0, 0, ""));
                            for (int i = 0; i < jsonGames.length(); i++) {
                                final JSONObject jsonJogo = jsonGames.getJSONObject(i);
                                JSONArray teams = jsonJogo.getJSONArray("Comps");
                                // The first two entries of Comps are taken as home and away.
                                JSONObject home = teams.getJSONObject(0);
                                JSONObject away = teams.getJSONObject(1);
                                // Start times are converted from the America/Sao_Paulo zone to the
                                // device's default zone, using dd-MM-yyyy HH:mm on both sides.
                                Jogo jogo = new Jogo(bd, bilhete, home.getString("Name"), away.getString("Name"), Utils.switchTimeZone(jsonJogo.getString("STime"), "dd-MM-yyyy HH:mm", TimeZone.getTimeZone("America/Sao_Paulo"), "dd-MM-yyyy HH:mm", TimeZone.getDefault()), "", 0, "");
                                GameUtils.setMatchData(context, null, null, jogo, null, jsonJogo, true, competitions, countries, false, null);
                                jogos.add(jogo);
                            }

                        } catch (Exception ex) {
                            Log.e(TAG, "Erro ao pegar os jogos: ", ex);
                        }
                        // Caching runs after parsing whether or not parsing finished. The stored
                        // copy therefore holds exactly what this response yielded, possibly an
                        // empty list, and the same list is delivered.
                        try {
                            utils.setDataBackground("competition_cache_" + comp_id, new Gson().toJson(jogos));
                        } catch (Exception ex) {
                            Log.e(TAG, "Falha ao fazer cache de competition: " + comp_id + ": ", ex);
                        }
                        items.addAll(jogos);
                        return items;
                    }
                }, callback);
            }
        });
    }

    /**
     * Uploads bets as one JSON array under "apostas", together with the auth params, to sync/send.
     * Nothing happens when canSync is false. callback runs from AjaxCallback.callback.
     */
    public void enviarApostas(final ArrayList<ApostaSerializable> apostas, final Callback.VoidCallback callback) {
        if (!canSync()) return;
        Log.d(TAG, "Enviando " + apostas.size() + " apostas...");
        Map<String, String> params = utils.getAuthParams();
        params.put("apostas", gson.toJson(apostas));

        aQuery.b(URL_API + SYNC_CONTROLLER + SEND_ACTION, params, String.class, new AjaxCallback(context) {
            public void callback(JSONObject json) {
                if (callback != null)
                    callback.execute();
            }
        });
    }

    /**
     * Refreshes banners from setup/ unless throttled. A build newer than last_open_build_version
     * forces the request. Otherwise it is skipped while the cache is complete and lastGetApi plus
     * check_version_interval (600 seconds by default) is not yet past. Example: lastGetApi 1000
     * and now 1500 gives 1600 >= 1500, so it skips; at 1700 the request goes out. lastGetApi is
     * written by checkVersion, not here.
     */
    public void checkNewVersion(BetSite betSite, boolean show_progress, final Callback.VoidCallback callback, Callback.FailCallback failCallback) {
        long time = new Date().getTime() / 1000;
        if (utils.getData("last_open_build_version", utils.getApiVersion()) < utils.getApiVersion())
            show_progress = true;
        if (!show_progress && !CacheManager.missingCache() && utils.getData("lastGetApi", 0L) + Settings.getInt("general", "check_version_interval", 600) >= time)
            return;
        Map<String, String> params = utils.getAuthParams();
        params.putAll(getDeviceParams(betSite));
        new HttpRequest(URL_API_NEW + "setup/")
                .addBodyParam(params)
                .post(new JSONHttpCallback(failCallback) {
                    @Override
                    public void onSuccess(HttpResponse response, JSONObject json) {
                        // Banners are stored as raw JSON under "banners", and Banner.resetCache
                        // runs after the store; a parse error is only logged.
                        if (json.has("banners")) {
                            try {
                                JSONArray jsonBanners = json.getJSONArray("banners");
                                String bancas = jsonBanners.toString();
                                utils.setData("banners", bancas.toString());
                                Banner.resetCache();
                            } catch (Exception ex) {
                                Log.e(TAG, "Falha ao buscar sites da API", ex);
                            }
                        }
                        // callback runs whether or not banners came back.
                        if (callback != null) callback.execute();
                    }
                });
    }

    public void checkVersion(final BetSite betSite, final BaseActivity main, final Callback.GenericCallback<Boolean> callback, boolean show_progress) {
        checkVersion(betSite, main, callback, show_progress, true);
    }

    /**
     * Main startup exchange with the backend. It first loads host settings, whose fresh fetch
     * completes later, and fires checkNewVersion with its failures ignored. It then applies the
     * same throttle; when throttled it only shows the ad and reports true. Otherwise it sends
     * version/check, stores what the response carries, and reports true on success or false on
     * error.
     */
    public void checkVersion(final BetSite betSite, final BaseActivity main, final Callback.GenericCallback<Boolean> callback, boolean show_progress, boolean firstOpen) {

        initHostSettings();
        checkNewVersion(betSite, show_progress, null, new Callback.FailCallback() {
            @Override
            public void execute(String msg) {
            }
        });

        String url = URL_API + VERSION_CONTROLLER + CHECK_ACTION;
        long time = new Date().getTime() / 1000;
        if (utils.getData("last_open_build_version", utils.getApiVersion()) < utils.getApiVersion())
            show_progress = true;
        if (!show_progress && !CacheManager.missingCache() && utils.getData("lastGetApi", 0L) + Settings.getInt("general", "check_version_interval", 600) >= time) {
            if(main instanceof MainActivity) {
                ((MainActivity) main).showAd();
            }
            if (callback != null)
                callback.execute(true);
            return;
        }

        Map<String, String> params = utils.getAuthParams();
        params.putAll(getDeviceParams(betSite));
        // Outside a forced run, and with update_only_new_settings on (the default), the stored
        // settings and rules timestamps are sent. 0 is sent in place of either one when its cache
        // is missing.
        if(!show_progress && Settings.getBoolean("general", "update_only_new_settings", true)) {
            params.put("settings_timestamp", String.valueOf(Settings.missingCache() ? 0 : utils.getData("settings_timestamp", 0L)));
            params.put("rules_timestamp", String.valueOf(Rule.missingCache() ? 0 : utils.getData("rules_timestamp", 0L)));
        }
        // teams_timestamp is sent on every call; it is 0 before any team data has been stored.
        params.put("teams_timestamp", String.valueOf(utils.getData("teams_timestamp", 0L)));
        G1.c(url).u(params).B().t(new JSONAjaxCallback(null) {
            @Override
            public void onError(k error) {
                super.onError(error);
                // A 404 or a "connectionError" switches the static URLs to the secondary server
                // for later requests; this request itself is not repeated. The connection flag is
                // stored as false and callback gets false.
                if ((error.b() == 404) || (error.c() != null && error.c().contentEquals("connectionError")))
                    tryNewServer();
                Log.e(TAG, "Erro on getVersion", error.fillInStackTrace());
                utils.setData("conn", false);
                if(main instanceof MainActivity) {
                    ((MainActivity) main).showAd(firstOpen);
                }

                if (callback != null)
                    callback.execute(false);
            }

            @Override
            public void onSuccess(Response response, JSONObject json) {
                try {
                    // Several optional text fields are stored as "" or deleted when absent, so an
                    // old value does not linger; message_count, tips_quantity and cancel_time are
                    // written only when present.
                    utils.setData("conn", true);
                    int new_version = json.getInt("version");
                    utils.setData("new_version", new_version);

                    String url = json.getString("url");
                    utils.setData("url_new_version", url);

                    String novidades = json.has("novidades") ? json.getString("novidades") : "";
                    utils.setData("novidades", novidades);

                    String webUrl = json.has("web_url") ? json.getString("web_url") : "";
                    utils.setData("web_url", webUrl);

                    String updateTitle = json.has("update_title") ? json.getString("update_title") : "";
                    utils.setData("update_title", updateTitle);

                    String updateMessage = json.has("update_message") ? json.getString("update_message") : "";
                    utils.setData("update_message", updateMessage);

                    if (json.has("sobre"))
                        utils.setData("sobre", json.getString("sobre"));
                    else
                        utils.deleteData("sobre");

                    boolean forcado = json.has("forcado") && json.getBoolean("forcado");
                    utils.setData("forcado", forcado);

                    // debug and log_enabled fall back to false, both in memory and in storage,
                    // when the response lacks them.
                    if (json.has("debug")) {
                        Settings.debug = json.getBoolean("debug");
                        utils.setData("debug", Settings.debug);
                    } else {
                        Settings.debug = false;
                        utils.deleteData("debug");
                    }

                    if (json.has("log_enabled")) {
                        Settings.log_enabled = json.getBoolean("log_enabled");
                        utils.setData("log_enabled", Settings.log_enabled);
                    } else {
                        Settings.log_enabled = false;
                        utils.deleteData("log_enabled");
                    }

                    if (json.has("s_time"))
                        utils.setServerTime(json.getLong("s_time"));

                    if (json.has("message_count")) {
                        utils.setData("message_count", json.getInt("message_count"));
                    }

                    if (json.has("tips_quantity") && !json.isNull("tips_quantity"))
                        utils.setData("tips_quantity", json.getInt("tips_quantity"));

                    // Each title and text pair is stored only when both parts are present;
                    // otherwise both are deleted.
                    if (json.has("main_title1") && json.has("main_text1")) {
                        utils.setData("main_title1", json.getString("main_title1"));
                        utils.setData("main_text1", json.getString("main_text1"));
                    } else {
                        utils.deleteData("main_title1");
                        utils.deleteData("main_text1");
                    }
                    if (json.has("main_title2") && json.has("main_text2")) {
                        utils.setData("main_title2", json.getString("main_title2"));
                        utils.setData("main_text2", json.getString("main_text2"));
                    } else {
                        utils.deleteData("main_title2");
                        utils.deleteData("main_text2");
                    }
                    if (json.has("main_title3") && json.has("main_text3")) {
                        utils.setData("main_title3", json.getString("main_title3"));
                        utils.setData("main_text3", json.getString("main_text3"));
                    } else {
                        utils.deleteData("main_title3");
                        utils.deleteData("main_text3");
                    }

                    if (json.has("systems")) {
                        Banca.resetSystemsCache();
                        JSONObject systems = json.getJSONObject("systems");
                        utils.setData("systems", systems.toString());
                    }

                    try {
                        // A settings object replaces all settings: reset, then each section and
                        // key is added (except the "ads" section in bet mode), then saved. Without
                        // it, or on any parse error, settings are reloaded from storage with init.
                        // settings_timestamp is stored only after a successful save.
                        if (json.has("settings")) {
                            Settings.reset();
                            JSONObject allSettings = json.getJSONObject("settings");
                            Iterator<String> it1 = allSettings.keys();
                            while (it1.hasNext()) {
                                String section = it1.next();
                                if (Settings.isBetMode() && section.equals("ads")) continue;
                                JSONObject settings = allSettings.getJSONObject(section);
                                Iterator<String> it2 = settings.keys();
                                while (it2.hasNext()) {
                                    String key = it2.next();
                                    Object obj = settings.get(key);
                                    Settings.add(section, key, obj);
                                }
                            }
                            Settings.save(context);
                            if(json.has("settings_timestamp"))
                                utils.setData("settings_timestamp", json.getLong("settings_timestamp"));
                        } else {
                            Settings.init(context);
                        }
                    } catch (Exception ex) {
                        Settings.init(context);
                        Log.e(TAG, "Settings not loaded: ", ex);
                    }

                    try {
                        // user_settings follow the same replace-or-init rule, with no section
                        // skipped.
                        if (json.has("user_settings")) {
                            UserSettings.reset();
                            JSONObject allSettings = json.getJSONObject("user_settings");
                            Iterator<String> it1 = allSettings.keys();
                            while (it1.hasNext()) {
                                String section = it1.next();
                                JSONObject settings = allSettings.getJSONObject(section);
                                Iterator<String> it2 = settings.keys();
                                while (it2.hasNext()) {
                                    String key = it2.next();
                                    Object obj = settings.get(key);
                                    UserSettings.add(section, key, obj);
                                }
                            }
                            UserSettings.save(context);
                        } else {
                            UserSettings.init(context);
                        }
                    } catch (Exception ex) {
                        UserSettings.init(context);
                        Log.e(TAG, "Settings not loaded: ", ex);
                    }

                    if (json.has("cancel_time")) {
                        int cancel_time = json.getInt("cancel_time");
                        utils.setData("cancel_time", cancel_time);
                    }

                    if (main instanceof MainActivity)
                        ((MainActivity) main).invalidateMenu();

                    // Rules are replaced and saved when sent, and rules_timestamp is stored only
                    // alongside them. Without rules, or when they fail to parse, the stored rules
                    // are loaded instead.
                    if(json.has("rules")) {
                        try {
                            ArrayList<Rule> rules = gson.fromJson(json.getJSONArray("rules").toString(), new TypeToken<ArrayList<Rule>>(){}.getType());
                            Rule.setRules(rules);
                            Rule.save(context);
                            if(json.has("rules_timestamp"))
                            utils.setData("rules_timestamp", json.getLong("rules_timestamp"));
                        } catch (Exception ex) {
                            Log.e(TAG, "Rules not loaded: ", ex);
                            Rule.init(context);
                        }
                    } else {
                        Rule.init(context);
                    }

                    if(json.has("bancas")){
                        try {
                            JSONArray jsonBancas = json.getJSONArray("bancas");
                            String bancas = jsonBancas.toString();
                            // The bancas list is stored after passing through AES.crypt, and the
                            // Banca cache is reset.
                            utils.setData("bancas",  AES.crypt(bancas));
                            Banca.resetCache();
                        } catch (Exception ex) {
                            Log.e(TAG, "Falha ao buscar sites da API", ex);
                        }
                    }

                    if(json.has("teams_id")) {
                        try {
                            JSONObject innerJson = json.getJSONObject("teams_id");
                            utils.setData("teams_id", innerJson.toString());
                            utils.load365TeamsId();
                            // teams_timestamp is read after teams_id has already been stored and
                            // loaded. A response with teams_id but no timestamp keeps the new ids
                            // and only logs the failure.
                            utils.setData("teams_timestamp", json.getLong("teams_timestamp"));
                        } catch (Exception ex) {
                            Log.e(TAG, "Falha ao buscar times da API", ex);
                        }
                    }

                    // The update dialog is shown only when isCasaDasApostas holds and the server
                    // version is strictly newer than this build's.
                    if (Settings.isCasaDasApostas() && new_version > version)
                        Utils.showVersaoModalOrDownloadIt(main, url, new_version, novidades, forcado, updateTitle, updateMessage, webUrl);

                    // lastGetApi takes the time read at the start of the call, and only on this
                    // success path, so an error never starts the throttle window shared with
                    // checkNewVersion.
                    utils.setData("lastGetApi", time);

                    // The server can ask for an immediate sync that ignores the sync interval.
                    if (json.has("sync_now") && json.getBoolean("sync_now"))
                        sync(main, true);

                    if (callback != null) {
                        callback.execute(true);
                    }

                    if(main instanceof MainActivity) {
                        ((MainActivity) main).showAd();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }
        });
    }

    public void sync(Context context, boolean force) {
        sync(context, force, null, null);
    }

    /**
     * Two-step sync. It sends the ids of categories and bets already marked synced, bets with
     * their sync time, to sync/check. For bets and categories the server answers what to add
     * locally and what to delete, and for bets also which ones to send back. The sync is skipped
     * when canSync is false, and, unless forced, while lastSync plus auto_sync_interval (29*60*60
     * = 104400 seconds by default) is not yet past.
     */
    public void sync(Context main, boolean force,  final Callback.VoidCallback callback, Callback.VoidCallback callback2) {
        if (!canSync()) return;
        long time = new Date().getTime() / 1000;
        if (!force && utils.getData("lastSync", 0L) + Settings.getInt("sync", "auto_sync_interval", 29 * 60 * 60) >= time)
            return;

        show_final_toast = false;

        ArrayList<CategoriaSerializable> categorias = new ArrayList<>();
        for (Categoria c : bd.getCategorias())
            if (c.isSynced())
                categorias.add(new CategoriaSerializable(c));

        ArrayList<Map<String, String>> apostas = new ArrayList<>();
        for (Aposta a : bd.getApostas()) {
            if (a.isSynced()) {
                Map<String, String> map = new HashMap<>();
                map.put("bilhete", a.getBilhete());
                map.put("sync_time", Utils.dateToString(a.getSyncTime(), "yyyy-MM-dd HH:mm:ss"));
                apostas.add(map);
            }
        }

        String jsonCategorias = gson.toJson(categorias);
        String jsonApostas = gson.toJson(apostas);
        Log.d(TAG, "Checando categorias e apostas...");

        Map<String, String> params = utils.getAuthParams();
        params.put("categorias", jsonCategorias);
        params.put("apostas", jsonApostas);

        aQuery.b(URL_API + SYNC_CONTROLLER + CHECK_ACTION, params, String.class, new q1<String>() {
            @Override
            public void callback(String url, String json, r1 status) {
                Log.w(TAG, "[" + url + "]: ");
                if (json != null) {
                    try {
                        Log.w(TAG, "Response: " + json);

                        final JSONObject res = new JSONObject(json);
                        // An unsuccessful answer goes through failure. "Access denied" also
                        // deletes email, userToken and no_email, which keeps canSync false until
                        // an email is stored again.
                        if (!res.getBoolean("success")) {
                            failure(0, res.getString("message"));
                            if (res.getString("message").contentEquals("Access denied")) {
                                utils.deleteData("email");
                                utils.deleteData("userToken");
                                utils.deleteData("no_email");
                            }
                            return;
                        }

                        // More than ten bets to add shows a progress dialog and arms the final
                        // toast; ten or fewer sync without either.
                        if (res.getJSONObject("apostas").getJSONArray("adicionar").length() > 10) {
                            show_final_toast = true;
                            utils.launchProgress(null, "Sincronizando apostas...", false);
                        }

                        Log.w(TAG, res.toString());

                        // The database work runs through Utils.async. Any exception inside it is
                        // logged and stops the remaining steps, and lastSync is written only when
                        // every step finished.
                        Utils.async(new Callback.ReturnCallback<Void>() {
                            @Override
                            public Void execute() {
                                try {
                                    final ArrayList<ApostaSerializable> apostasEnviar = new ArrayList<>();

                                    String jsonAdicionar = res.getJSONObject("apostas").getJSONArray("adicionar").toString();
                                    ArrayList<ApostaSerializable> adicionar = gson.fromJson(jsonAdicionar, new TypeToken<ArrayList<ApostaSerializable>>() {
                                    }.getType());
                                    for (ApostaSerializable a : adicionar)
                                        bd.inserirAposta(a.generateAposta(), true);

                                    String jsonRemover = res.getJSONObject("apostas").getJSONArray("remover").toString();
                                    String[] remover = gson.fromJson(jsonRemover, String[].class);
                                    for (String id : remover)
                                        bd.deletarAposta(id);

                                    String jsonEnviar = res.getJSONObject("apostas").getJSONArray("enviar").toString();
                                    String[] enviar = gson.fromJson(jsonEnviar, String[].class);

                                    // Bets never synced and those the server asked for are
                                    // uploaded together in one enviarApostas call.
                                    ArrayList<Aposta> notSynced = bd.getApostasNotSynced();
                                    if (notSynced.size() > 0) {
                                        for (Aposta a : notSynced)
                                            apostasEnviar.add(new ApostaSerializable(a));
                                    }

                                    if (enviar.length > 0) {
                                        for (String id : enviar)
                                            apostasEnviar.add(new ApostaSerializable(bd.getAposta(id)));
                                    }

                                    boolean send_bets = apostasEnviar.size() > 0;
                                    if (send_bets)
                                        enviarApostas(apostasEnviar, callback);

                                    jsonAdicionar = res.getJSONObject("categorias").getJSONArray("adicionar").toString();
                                    ArrayList<CategoriaSerializable> adicionarCategoria = gson.fromJson(jsonAdicionar, new TypeToken<ArrayList<CategoriaSerializable>>() {
                                    }.getType());
                                    for (CategoriaSerializable c : adicionarCategoria)
                                        bd.inserirCategoria(c);

                                    jsonRemover = res.getJSONObject("categorias").getJSONArray("remover").toString();
                                    remover = gson.fromJson(jsonRemover, String[].class);
                                    // Category ids arrive as strings and are parsed to int; a
                                    // non-numeric id throws and ends the async block.
                                    for (String id : remover)
                                        bd.deletarCategoria(Integer.parseInt(id));

                                    // Each unsynced category is sent on its own through
                                    // sendCategoria, which marks it synced when its response
                                    // arrives.
                                    ArrayList<Categoria> categoriasEnviar = bd.getCategoriasNotSynced();
                                    for (Categoria c : categoriasEnviar)
                                        sendCategoria(c);

                                    utils.setData("lastSync", time);

                                    // callback2 signals completion only when no bets were sent;
                                    // when bets were sent, callback runs instead, from
                                    // enviarApostas.
                                    if (!send_bets && callback2 != null)
                                        callback2.execute();
                                } catch (Exception ex) {
                                    Log.e(TAG, "Json Exception: ", ex);
                                }
                                return null;
                            }
                        }, new Callback.GenericCallback<Void>() {
                            @Override
                            public void execute(Void aVoid) {
                                // Runs after the async block: it shows the toast for large syncs,
                                // dismisses the progress dialog and resumes MainActivity.
                                if (show_final_toast)
                                    utils.toast("Sincronização concluída");
                                utils.dismissProgress();
                                if (main instanceof MainActivity)
                                    ((MainActivity) main).resume();
                            }
                        });

                    } catch (Exception ex) {
                        Log.e(TAG, "Sync Error: ", ex);
                    }
                } else {
                    // A null body means the request itself failed; only the status is logged, and
                    // lastSync stays untouched.
                    Log.e(TAG, url + ": Sync Error: " + status.j() + " => " + status.m());
                }

                // The progress dialog is dismissed on every path of this handler, including while
                // the async work is still running; the completion callback dismisses it again.
                utils.dismissProgress();
                super.callback(url, json, status);
            }

            // Failure only logs and dismisses the progress dialog; lastSync is not written, so the
            // next sync is not throttled.
            @Override
            public void failure(int status, String error) {
                Log.w(TAG, "[error " + status + "]: " + error);
                utils.dismissProgress();
            }
        });
    }

    /**
     * Asks the backend to delete one category by id; the response body is not used.
     */
    public void removerCategoria(Categoria categoria) {
        if (!canSync()) return;
        Map<String, String> params = utils.getAuthParams();
        params.put("id_categoria", String.valueOf(categoria.getId()));
        aQuery.b(URL_API + CATEGORIA_CONTROLLER + REMOVE_ACTION, params, String.class, new AjaxCallback(context) {
            public void callback(JSONObject json) {
            }
        });
    }

    public void removerApostasDaCategoria(Categoria categoria) {
        if (!canSync()) return;
    }

    public void removerAposta(Aposta aposta) {
        if (!canSync()) return;
    }

    /**
     * Uploads one category. Besides canSync, the "sync/send_action_sync_request_live" setting
     * (default true) must allow live sends. The category is marked synced, in memory and in the
     * database, only after the response, so a skipped send leaves it on the next sync's not-synced
     * list.
     */
    public void sendCategoria(final Categoria categoria) {
        if (!canSync() || !Settings.getBoolean("sync", "send_action_sync_request_live", true))
            return;

        String jsonCategoria = CategoriaSerializable.serialize(categoria);
        Map<String, String> params = utils.getAuthParams();
        params.putAll(getDeviceParams());
        params.put("categoria", jsonCategoria);
        aQuery.b(URL_API + CATEGORIA_CONTROLLER + ADD_ACTION, params, String.class, new AjaxCallback(context) {
            public void callback(JSONObject json) {
                categoria.setSynced(true);
                bd.updateSyncedCategoria(categoria);
            }
        });
    }

    /**
     * Uploads one bet under the same two conditions as sendCategoria. Afterwards it marks the bet
     * synced and writes it back through inserirAposta with its second argument true.
     */
    public void sendAposta(final Aposta aposta) {
        if (!canSync() || !Settings.getBoolean("sync", "send_action_sync_request_live", true))
            return;

        final String jsonAposta = ApostaSerializable.serialize(aposta);
        Log.d(TAG, "Enviando aposta: " + jsonAposta);
        Map<String, String> params = utils.getAuthParams();
        params.putAll(getDeviceParams());
        params.put("aposta", jsonAposta);
        aQuery.b(URL_API + APOSTA_CONTROLLER + ADD_ACTION, params, String.class, new AjaxCallback(context) {
            public void callback(JSONObject json) {
                aposta.setSynced(true);
                bd.inserirAposta(aposta, true);
            }
        });
    }

    /**
     * Places a bet through the backend using the logged bet-site user's name, id and token, with
     * the banca id in the query string. A "codigo" reaches callback together with the banca id,
     * and a "message" goes to failCallback. Anything else, and any failure of the request, yields
     * a generic text naming the banca. Errors while building the request are caught and reported
     * with their message.
     */
    public void salvarAposta(BetSite betSite, String bilhete, float valor, final ArrayList<BetSelecionado> selecionados, final Callback.Generic2Callback<String, Integer> callback, final Callback.GenericCallback<String> failCallback) {
        try {
            Banca banca = betSite.getBanca();
            JSONObject apostaJson = utils.generateBilheteJson(bilhete, valor, selecionados, null);
            Log.w(TAG, "Bilhete formado: " + apostaJson.toString());
            // Precondition: betSite has a user, since its username, id and token are read without
            // a check.
            BetSiteUser betSiteUser = betSite.getBetSiteUser();
            Map<String, String> params = getDeviceParams();
            params.put("aposta", apostaJson.toString());
            params.put("user_name", betSiteUser.getUsername());
            params.put("user_id", betSiteUser.getId());
            params.put("user_token", betSiteUser.getToken());
            aQuery.b(URL_API + "app/" + APOSTAR_CONTROLLER + "?banca=" + banca.getId(), params, String.class, new AjaxCallback(context, failCallback, false) {
                public void callback(JSONObject resposta) {
                    try {
                        if (callback != null) {
                            if (resposta.has("codigo")) {
                                callback.execute(resposta.getString("codigo"), banca.getId());
                            } else if (resposta.has("message")) {
                                String message = resposta.getString("message");
                                failCallback.execute(message);
                            } else {
                                failCallback.execute("Falha ao confirmar aposta, a " + banca.getName() + " não está confirmando apostas no momento!");
                                crashlytics.d("[API] {salvarAposta}: Falha ao confirmar aposta: " + resposta.toString());
                            }
                        }
                    } catch (Throwable thrown) {
                        throw sneakyThrow(thrown);
                    }
                }

                @Override
                public void fail(int code, String error) {
                    failCallback.execute("Falha ao confirmar aposta, a " + banca.getName() + " não está confirmando apostas no momento!");
                    crashlytics.d("Falha ao confirmar aposta: " + error);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "Falha confirmar aposta", e);
            crashlytics.d("Falha ao confirmar aposta: " + e.getMessage());
            if (failCallback != null) failCallback.execute("Falha ao confirmar aposta: " + e.getMessage());
        }
    }

    /**
     * Sends a MatchReport object to the teams/autoReport endpoint. Before the request is built,
     * G1.d receives a Zl made from a Gson whose dates use the yyyy-MM-dd'T'HH:mm:ssZ pattern.
     * Errors are logged and shown through debugReportToast.
     */
    public void sendMatchReport(MatchReport report) {
        try {
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create();
            G1.d(new Zl(gson));

            Log.w(TAG, "Sending Match Report [" + URL_API_NEW + "/teams/autoReport]: " + report.home + " x " + report.away + "...");
            G1.c(URL_API_NEW + "/teams/autoReport").s(report).B().u(Utils.getStringTest());
        } catch (Exception e) {
            Log.e(TAG, "Falha ao enviar report: ", e);
            utils.debugReportToast("Falha ao enviar report: " + e.getMessage());
        }
    }

    public void reportIncorrectScore(Aposta aposta, Jogo jogo, int reason, String other_reason) {
        Map<String, String> params = utils.getAuthParams();
        final Match match = jogo.getMatch();
        params.put("id365", String.valueOf(match.getId365Scores()));
        params.put("home_team", match.getHomeTeam());
        params.put("away_team", match.getAwayTeam());
        params.put("home_team_id", String.valueOf(match.getHomeTeamId()));
        params.put("away_team_id", String.valueOf(match.getAwayTeamId()));
        params.put("site", String.valueOf(aposta.getBancaId()));
        // Both scores are sent as "home x away": the first from the match data, the second from
        // the bet site's record of the game.
        params.put("score", match.getHomeGoals() + " x " + match.getAwayGoals());
        params.put("score_from_betsite", jogo.getGolsCasa() + " x " + jogo.getGolsFora());
        params.put("reason", String.valueOf(reason));
        params.put("other_reason", other_reason);

        aQuery.b(URL_API_NEW + "teams/report/", params, String.class, new AjaxCallback(context, null, false) {
            @Override
            public void callback(JSONObject json) {
                Log.d(TAG, "Jogo reportado " + match.getVersus() + ": " + params.toString());
            }
        });
    }

    /**
     * Supervisor credentials always come from the ESPORTENET_NET site, whatever site the caller
     * uses. When no user is logged there, the map is empty and the request carries only its own
     * fields.
     */
    private Map<String, Object> getBetSupervisorAuthParams() {
        BetSite betSite = BetSite.getBetSite(context, BetSite.BetSiteEnum.ESPORTENET_NET);
        Map<String, Object> params = new HashMap<>();
        if(betSite.isUserLogged()) {
            params.put("supervisorUserId", betSite.getBetSiteUser().getId());
            params.put("token", betSite.getBetSiteUser().getToken());
        }
        return params;
    }

    /**
     * Supervisor login in two steps: first Soap.login against the bet site, then superLogin
     * against the backend's user/login, which adds the site token when the site has a logged user.
     * For a site with a banca, a Soap failure still goes on to the backend login; without a banca,
     * the failure goes to failCallback.
     */
    public void supervisorLogin(final BetSite betSite, String user, String pass, final Callback.VoidCallback callback, final Callback.GenericCallback<String> failCallback) {
        final Map<String, Object> params = new HashMap<>();
        params.put("user", user);
        params.put("pass", pass);
        final Callback.VoidCallback superLogin = new Callback.VoidCallback() {
            @Override
            public void execute() {
                if (betSite.isUserLogged()) {
                    params.put("token", betSite.getBetSiteUser().getToken());
                }
                aQuery.b(URL_API_NEW + "user/login/", params, String.class, new AjaxCallback(context) {
                    @Override
                    public void callback(JSONObject json) {
                        try {
                            Utils.dismissProgress();
                            JSONObject jsonUser = json.getJSONObject("user");
                            // The site type in the response picks the BetSiteEnum by exact name;
                            // an unknown name makes valueOf throw, and the exception is rethrown.
                            // The chosen site becomes the selected one, and its user gets the new
                            // token and the is_supervisor flag before the login is stored.
                            BetSite.BetSiteEnum betSiteEnum = BetSite.BetSiteEnum.valueOf(json.getJSONObject("site").getString("type"));
                            utils.setBetSiteSelected(betSiteEnum);
                            BetSite selectedBetSite = BetSite.getBetSite(API.this.context, betSiteEnum);
                            BetSiteUser betSiteUser = selectedBetSite.getBetSiteUser();
                            betSiteUser.setToken(jsonUser.getString("token"));
                            betSiteUser.put("is_supervisor", Boolean.TRUE);
                            betSiteUser.storeLogin(utils);
                            if (selectedBetSite.getBetSiteUser() != null && callback != null)
                                callback.execute();
                        } catch (Throwable thrown) {
                            throw sneakyThrow(thrown);
                        }
                    }

                    // A caller-supplied failCallback takes over failure handling completely;
                    // without one, AjaxCallback's default handling runs.
                    @Override
                    public void fail(int code, String message) {
                        if (failCallback != null) {
                            failCallback.execute(message);
                            return;
                        }
                        super.fail(code, message);
                    }
                });
            }
        };
        if (betSite.getBanca() != null) {
            Soap.login(betSite, context, user, pass, superLogin, new Callback.GenericCallback<String>() {
                @Override
                public void execute(String message) {
                    superLogin.execute();
                }
            });
            return;
        }
        Soap.login(betSite, context, user, pass, superLogin, failCallback);
    }

    /**
     * Sets the supervisor's second password; a success_message from the backend, when present, is
     * shown as a toast.
     */
    public void setSupervisorSecondPass(String pass) {
        Map<String, Object> params = getBetSupervisorAuthParams();
        params.put("pass", pass);
        aQuery.b(URL_API + SUPERVISOR_CONTROLLER + "setPassword/", params, String.class, new AjaxCallback(context) {
            @Override
            public void callback(JSONObject json) {
                try {
                    if (json.has("success_message"))
                        utils.toast(json.getString("success_message"));
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }
        });
    }

    public void secondStepLogin(String pass, final Callback.VoidCallback callback, final Callback.VoidCallback error) {
        Map<String, Object> params = getBetSupervisorAuthParams();
        params.put("pass", pass);
        aQuery.b(URL_API + SUPERVISOR_CONTROLLER + "secondStepLogin/", params, String.class, new AjaxCallback(context) {
            @Override
            public void callback(JSONObject json) {
                try {
                    if (json.has("success_message"))
                        utils.toast(json.getString("success_message"));
                    if(callback != null) callback.execute();
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public void fail(int code, String message) {
                // For code 1 the error callback runs first, and the default failure handling still
                // runs after it.
                if(code == 1 && error != null)
                    error.execute();
                super.fail(code, message);
            }
        });
    }

    /**
     * Lists the users managed by the supervisor. callback is not called when the users key is
     * missing or null. Code 1 runs error and skips the default failure handling.
     */
    public void getUsers(final Callback.GenericCallback<ArrayList<BetUser>> callback, final Callback.VoidCallback error) {
        aQuery.b(URL_API + USER_MANAGER_CONTROLLER + GET_USERS_ACTION, getBetSupervisorAuthParams(), String.class, new AjaxCallback(context) {
            @Override
            public void callback(JSONObject json) {
                try {
                    if(json.has("users") && !json.isNull("users")) {
                        ArrayList<BetUser> users = gson.fromJson(json.getJSONArray("users").toString(), new TypeToken<ArrayList<BetUser>>() {
                        }.getType());
                        if(callback != null) callback.execute(users);
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public void fail(int code, String message) {
                if(code == 1) {
                    error.execute();
                    return;
                }
                super.fail(code, message);
            }
        });
    }

    /**
     * Creates a user, or edits one when editing is true. In edit mode the URL gains "?edit", and
     * betUserId is sent only when the user already has an id. Booleans and the commission are put
     * as objects, not strings, and the caller's AjaxCallback handles the response.
     */
    public void createUser(BetUser betUser, String pass, boolean editing, final AjaxCallback callback) {
        Map<String, Object> params = getBetSupervisorAuthParams();
        if(editing && betUser.getId() != null)
            params.put("betUserId", betUser.getId());

        params.put("betUser", betUser.getUsername());
        params.put("betUserPass", pass);
        params.put("betUserEmail", betUser.getEmail());
        params.put("betUserPhone", betUser.getPhone());
        params.put("betUserName", betUser.getName());

        params.put("auto_balance", betUser.isAutoBalance());
        params.put("cancel_enabled", betUser.isCancelEnabled());
        params.put("comissao", betUser.getCommission());

        aQuery.b(URL_API + USER_MANAGER_CONTROLLER + CREATE_USER_ACTION + (editing ? "?edit" : ""), params, String.class, callback);
    }

    /**
     * Adds amount to a managed user's balance; code 1 runs error instead of the default handling.
     */
    public void addBalance(BetUser betUser, float amount, final Callback.VoidCallback callback, final Callback.VoidCallback error) {
        Map<String, Object> params = getBetSupervisorAuthParams();
        params.put("betUserId", betUser.getId());
        params.put("value", amount);
        aQuery.b(URL_API + USER_MANAGER_CONTROLLER + ADD_BALANCE_ACTION, params, String.class, new AjaxCallback(context) {
            @Override
            public void callback(JSONObject json) {
                callback.execute();
            }

            @Override
            public void fail(int code, String message) {
                if(code == 1) {
                    error.execute();
                    return;
                }
                super.fail(code, message);
            }
        });
    }

    public void deleteUser(BetUser betUser, final Callback.VoidCallback callback, final Callback.VoidCallback error) {
        Map<String, Object> params = getBetSupervisorAuthParams();
        params.put("betUserId", betUser.getId());
        aQuery.b(URL_API + USER_MANAGER_CONTROLLER + REMOVE_USER_ACTION, params, String.class, new AjaxCallback(context) {
            @Override
            public void callback(JSONObject json) {
                // The progress dialog is dismissed on success and on failure alike.
                callback.execute();
                utils.dismissProgress();
            }

            @Override
            public void fail(int code, String message) {
                utils.dismissProgress();
                if(code == 1) {
                    error.execute();
                    return;
                }
                super.fail(code, message);
            }
        });
    }

    public void getSupervisorUserCash(BetUser betUser, Calendar dateFrom, Calendar dateTo, final Callback.GenericCallback<ArrayList<Item>> callback, final Callback.GenericCallback<String> failCallback, final Callback.VoidCallback error) {
        Map<String, Object> params = getBetSupervisorAuthParams();
        params.put("betUserId", betUser.getId());
        // The range is sent as two yyyy-MM-dd day strings taken from the given calendars.
        params.put("dtIni", Utils.dateToString(dateFrom.getTime(), "yyyy-MM-dd"));
        params.put("dtFim", Utils.dateToString(dateTo.getTime(), "yyyy-MM-dd"));
        getUserCash(URL_API + USER_MANAGER_CONTROLLER + GET_USER_CAIXA_ACTION, params, callback, failCallback, error);
    }

    /**
     * The backend's "response" string is handed to Soap.processarCaixa, which turns it into the
     * items for callback. On failure, failCallback, then error for code 1, then the default
     * handling all run.
     */
    private void getUserCash(String url, Map<String, Object> params, final Callback.GenericCallback<ArrayList<Item>> callback, final Callback.GenericCallback<String> failCallback, final Callback.VoidCallback error) {
        aQuery.b(url, params, String.class, new AjaxCallback(context) {
            @Override
            public void callback(JSONObject json) {
                try {
                    Log.w(TAG, json.toString());
                    Soap.processarCaixa(null, json.getString("response"), "", callback, failCallback);
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public void fail(int code, String message) {
                if(failCallback != null)
                    failCallback.execute(message);
                if(code == 1 && error != null)
                    error.execute();
                super.fail(code, message);
            }
        });
    }

    public void sendRating(int rating, String description, String name, String phone, String email, boolean has_bet_opened) {
        // strategy is the stored last_review_strategy, -1 when none is stored; play_opened is "1"
        // or "0". The response is only logged.
        G1.c(URL_API_NEW + "/user/sendReview").u(utils.getAuthParams())
                .t("stars", "" + rating).t("message", description)
                .t("name", name).t("phone", phone).t("email2", email)
                .t("strategy", String.valueOf(utils.getData("last_review_strategy", -1)))
                .t("play_opened", has_bet_opened ? "1" : "0").B().u(new Nw() {
            @Override
            public void onResponse(Response response, String json) {
                Log.w(TAG, "[" + response.request().url() + "]: " + json);
            }

            @Override
            public void onError(k error) {
                Log.e(TAG, "[" + URL_API_NEW + "/user/sendReview]: " + error.a() + " :: " + error.d().body());
            }
        });
    }

    public void sendRegistrationToServer(String token) {
        // Registers the device's Firebase token with the backend, together with the auth params.
        G1.c(URL_API_NEW + "user/registerToken").u(utils.getAuthParams()).t("firebase_token", token).B().u(Utils.getStringTest());
    }

    /**
     * Records a purchase on the backend, sending autoRenewing as isValid. callback gets true right
     * after aQuery.b returns, before any response, so it does not report the outcome.
     */
    public void savePurchase(final String productId, final long purchaseTime, final String orderId, final boolean autoRenewing, final Callback.GenericCallback<Boolean> callback) {
        Map<String, String> params = utils.getAuthParams();
        params.put("productId", productId);
        params.put("purchaseTime", String.valueOf(purchaseTime));
        params.put("orderId", orderId);
        params.put("isValid", String.valueOf(autoRenewing));
        aQuery.b(URL_API + "premium/savePurchase/", params, String.class, new AjaxCallback(context) {
            @Override
            public void callback(JSONObject json) {
            }
        });
        callback.execute(true);
    }

    public String getCachedApiUrl() {
        // getPartidas and getOdds go to the host from getCdaCachedHost when host settings provide
        // one, else to URL_API; both paths end in api/v5/.
        if (hostSettings != null && hostSettings.getCdaCachedHost() != null) {
            return hostSettings.getCdaCachedHost() + "/api/v5/";
        }
        return URL_API;
    }

    private void tryNewServer() {
        // Switches the static URLs to the stored "secondary_server", or to a default passed
        // through host(); applyHostSettings can later replace them again.
        BASE_URL = utils.getData("secondary_server", host("http://secondary-server.example/"));
        URL_API = BASE_URL + "/api/v5/";
        URL_API_NEW = BASE_URL + "/api/new/";
    }

    private void initHostSettings() {
        // Attempt to load from cache first
        String cachedSettingsString = utils.getData("host_settings", null);
        // Settings from storage are applied at once, so requests made right after use their host.
        // Missing or corrupt storage only fills hostSettings with defaults; the URL fields keep
        // their current values until fetched settings arrive.
        if (cachedSettingsString != null) {
            try {
                JSONObject cachedSettingsJson = new JSONObject(cachedSettingsString);
                hostSettings = HostSettings.fromJson(cachedSettingsJson);
                applyHostSettings(); // Apply immediately from cache
                Log.d(TAG, "Host settings loaded from storage: " + cachedSettingsString);
            } catch (Exception e) {
                Log.e(TAG, "Error parsing stored host settings", e);
                loadDefaultHostSettings(); // Fallback if cache is corrupt
            }
        } else {
            loadDefaultHostSettings(); // No cache, use defaults
        }

        // Always attempt to fetch fresh settings from the server asynchronously
        fetchHostSettingsInternal(null, null, freshSettings -> {
            // The fetch completes asynchronously: fresh settings replace the in-memory ones,
            // rewrite the URLs and are stored under "host_settings" for the next start.
            hostSettings = freshSettings; // Update in-memory settings
            applyHostSettings();
            // Save the fresh settings to the utils cache
            String freshSettingsString = freshSettings.toJson().toString();
            utils.setData("host_settings", freshSettingsString);
            Log.d(TAG, "Host settings saved: " + freshSettingsString);
        }, error -> {
            // If fetching fresh settings failed, ensure defaults are loaded if hostSettings is still null
            if (hostSettings == null) {
                // A failed fetch keeps whatever settings are loaded and sets defaults only when
                // none are.
                loadDefaultHostSettings();
            }
        });
    }

    private void loadDefaultHostSettings() {
        String defaultHost = host("https://default-host.example");
        // Only the last constructor argument is set, to the default host after host() rewriting.
        hostSettings = new HostSettings(null, null, null, null, null, defaultHost);
    }

    private void applyHostSettings() {
        if (hostSettings == null) return;

        // A host H yields BASE_URL H/, URL_API H/api/v5/ and URL_API_NEW H/api/new/.
        String newBase = hostSettings.getHost();
        BASE_URL = newBase + "/";
        URL_API = BASE_URL + "api/v5/";
        URL_API_NEW = BASE_URL + "api/new/";
    }

    // Rethrows checked exceptions from callbacks that cannot declare them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased at run time, so the cast does nothing and the original throwable, checked or
        // not, is thrown as is. The declared RuntimeException return type lets callers write throw
        // sneakyThrow(e), so the compiler treats that branch as ending.
        throw (T) thrown;
    }
}
