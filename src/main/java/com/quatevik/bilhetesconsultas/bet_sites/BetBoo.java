/*
 * Logs a user into a betting site's mobile API and reads their recent bet history, turning each
 * bet into an Aposta with its Jogo selections. One shared instance keeps the session id (ASID),
 * the pin (sbPin) and the customer's first name between calls. A login needs a session id first,
 * so loginInternal runs start when ASID is empty and then goes back through login. getCaixa logs
 * in when ASID or sbPin is missing, refills the apostas list, and getBilheteInterno only searches
 * that list. Most other overrides return fixed values or do nothing.
 */
package com.quatevik.bilhetesconsultas.bet_sites;

import android.content.Context;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.quatevik.bilhetesconsultas.MainActivity;
import com.quatevik.bilhetesconsultas.models.Aposta;
import com.quatevik.bilhetesconsultas.models.Bet;
import com.quatevik.bilhetesconsultas.models.BetSelecionado;
import com.quatevik.bilhetesconsultas.models.BetSiteParams;
import com.quatevik.bilhetesconsultas.models.BetSiteUser;
import com.quatevik.bilhetesconsultas.models.Competicao;
import com.quatevik.bilhetesconsultas.models.GenericBetItem;
import com.quatevik.bilhetesconsultas.models.Item;
import com.quatevik.bilhetesconsultas.models.Jogo;
import com.quatevik.bilhetesconsultas.models.Sport;
import com.quatevik.bilhetesconsultas.utils.Callback;
import com.quatevik.bilhetesconsultas.utils.Printer;
import com.quatevik.bilhetesconsultas.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.q1;
import okhttp3.r1;

import org.json.JSONArray;
import org.json.JSONObject;

public class BetBoo extends BetSite {

    /**
     * Shared by every instance and used only to record history parsing errors in getCaixa.
     */
    static FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
    /**
     * Session id set by start and sent as the ASID header on login and history requests. Null or
     * empty makes loginInternal fetch a new one, and null makes getCaixa log in again.
     */
    private String ASID;
    /**
     * Cache of the bets from the last getCaixa response. Each response clears it before parsing,
     * and getBilheteInterno reads only from here.
     */
    private ArrayList<Item> apostas = new ArrayList<>();
    /**
     * Read once when the class loads, so changing the system property later has no effect. Every
     * endpoint path is appended directly, so the value must end with a slash.
     */
    private static final String API_URL = System.getProperty("betboo.url", "https://m.betboo.com/api/");
    /**
     * Set from customerDetails.firstName on a successful login and copied into each Aposta built
     * by getCaixa. It stays empty until a login succeeds.
     */
    private String name = "";
    /**
     * Set only by a successful login. getCaixa treats null as "not logged in".
     */
    private String sbPin;
    private static BetBoo instance;
    private String pass;
    private String user;

    /**
     * Also resets MainActivity.porcentagem to 0 each time an instance is built.
     */
    protected BetBoo(Context context, BetSiteEnum betSite, String user, String pass) {
        super(context, betSite);
        this.user = user;
        this.pass = pass;
        MainActivity.porcentagem = 0;
    }

    /**
     * Only the first call's user and pass are kept. Later calls ignore both and replace the
     * context only when the stored one is null.
     */
    public static BetBoo getInstance(Context context, String user, String pass) {
        if (instance == null)
            instance = new BetBoo(context, BetSiteEnum.BET_BOO, user, pass);
        else if (instance.context == null)
            instance.context = context;
        return instance;
    }

    @Override
    protected void loginInternal(final String usuario, final String senha, final Callback.VoidCallback callback, final Callback.GenericCallback<String> failCallback) {
        // The credentials are saved before they are checked, so even empty values overwrite the
        // ones getCaixa later reuses.
        user = usuario;
        pass = senha;
        // The second check reads the field pass, which at this point already holds senha.
        if (usuario == null || usuario.isEmpty() || pass == null || pass.isEmpty()) {
            if (failCallback != null)
                failCallback.execute("Sem usuário e senha");
            logout();
            return;
        }

        // a session id is required before logging in
        if (ASID == null || ASID.isEmpty()) {
            // On success, start sets ASID and the retry finds it non-empty, so this branch runs at
            // most once per retry. A failure to start goes straight to failCallback.
            start(new Callback.VoidCallback() {
                @Override
                public void execute() {
                    login(usuario, senha, callback, failCallback);
                }
            }, failCallback);
            return;
        }

        // JSONObject.quote escapes the user name and password into valid JSON string literals, so
        // quotes or backslashes in them cannot break the body. The device fingerprint fields are
        // fixed values sent on every login.
        String bodyLogin = "{\"userName\":" + JSONObject.quote(user)
                + ",\"password\":" + JSONObject.quote(pass)
                + ",\"deviceFingerPrint\":{\"remoteIp\":\"\",\"browserLanguage\":\"pt-BR\",\"colorDepth\":\"24\",\"screenResolution\":\"360,640\",\"deviceResolution\":\"360,640\",\"availableResolution\":\"640,360\",\"timeZone\":\"180\",\"browserSessionStorageEnabled\":\"1\",\"browserIndexedDBEnabled\":\"1\",\"operatingSystem\":\"Win32\",\"deviceType\":\"Win32\",\"installedBrowserPlugins\":\"d41d8cd98f00b204e9800998ecf8427e\",\"browserCanvasCapability\":\"5531efb63e4ad9923afed1a930eaf388\",\"browserWebGLVersion\":\"3ae6a33df0ca5fccdf1a64c573e308bb\",\"browserType\":\"Mozilla\",\"browserVersion\":\"5.0 (Linux; Android 5.0; SM-G900P Build/LRX21T) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/57.0.2987.133 Mobile Safari/537.36\"},\"emailVerificationUrl\":\"https://m.betboo.com/verifyemail\"}";

        HashMap<String, String> headers = new HashMap<>();
        headers.put("ASID", ASID);
        headers.put("Host", "m.betboo.com");
        headers.put("Content-Type", "application/json; charset=utf-8");
        try {
            // The request is posted with the session id in the ASID header. Without it the login
            // would not be tied to the session that start opened.
            aQuery.t(API_URL + "AccountServices/V1/ServiceV1_9/login", new JSONObject(bodyLogin), JSONObject.class, new q1<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, r1 status) {
                    super.callback(url, object, status);
                    Log.w("CasaDasApostas", url);

                    try {
                        // Success needs both "SBPin" and "customerDetails.firstName". If either is
                        // missing, the exception is logged and failCallback runs.
                        sbPin = object.getString("SBPin");
                        name = object.getJSONObject("customerDetails").getString("firstName");
                        // The stored login keeps the pin, the user name and the session id
                        // together, so all three are saved from the same response.
                        BetSiteUser user = new BetSiteUser(BetBoo.this, sbPin, usuario, ASID, 0);
                        user.storeLogin(utils);

                        if (callback != null)
                            callback.execute();
                    } catch (Exception ex) {
                        Log.e("CasaDasApostas", "Error on login: ", ex);
                        // If the response object is null, the exception is logged but failCallback
                        // is not run, so the caller gets neither callback.
                        if (object != null && failCallback != null)
                            failCallback.execute("Não foi possível fazer login");
                    }
                }

                @Override
                public void failure(int statusCode, String message) {
                    // On a transport failure, the caller receives the failure message unchanged.
                    super.failure(statusCode, message);

                    if (failCallback != null)
                        failCallback.execute(message);
                }
            }.headers(headers));
        } catch (Exception ex) {
            // Reached only if the JSON body cannot be built. The error is only logged and neither
            // callback runs.
            Log.e("CasaDasApostas", "Error when generate entity: ", ex);
        }
    }

    /**
     * Opens a session and stores its ASID, then runs callback. The callback must be non-null,
     * because it is called without a check.
     */
    private void start(final Callback.VoidCallback callback, final Callback.GenericCallback<String> failCallback) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("APPID", "TABLET-WEB-V1");
        headers.put("Host", "m.betboo.com");
        aQuery.a(API_URL + "SessionServices/V1/ServiceV1_5/session/start?host=m.betboo.com", JSONObject.class, new q1<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, r1 status) {
                super.callback(url, object, status);

                try {
                    if (object != null) {
                        Log.w("CasaDasApostas", url);
                        ASID = object.getString("ASID");
                        // This call is inside the try, so an exception thrown by the chained login
                        // is also caught below and reported through failCallback.
                        callback.execute();
                    } else if (failCallback != null) {
                        // A null body with no exception is reported through failCallback with the
                        // status text.
                        Log.e("CasaDasApostas", "Error to get ASID [" + url + "]: " + status.m());
                        failCallback.execute(status.m());
                    }
                } catch (Exception e) {
                    Log.e("CasaDasApostas", "Error to get ASID [" + url + "]", e);
                    if (failCallback != null)
                        failCallback.execute(status.m());
                }
            }

            @Override
            public void failure(int statusCode, String message) {
                super.failure(statusCode, message);
                if (failCallback != null)
                    failCallback.execute(message);
            }
        }.headers(headers));
    }

    /**
     * None of these overrides fetch anything, and none run their callbacks.
     */
    @Override
    public void getUserInfo(Callback.VoidCallback finishCallback, Callback.GenericCallback<String> failCallback) {
        return;
    }

    @Override
    public void getParamsOnline(Callback.VoidCallback callback) {
        return;
    }

    @Override
    public int getId() {
        // Every Aposta built in getCaixa takes its id from here, so all of them get 0.
        return 0;
    }

    @Override
    public int getSystemId() {
        return 0;
    }

    @Override
    public String getSystemName() {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getImageURL() {
        return null;
    }

    @Override
    public void getCampeonatos(Callback.GenericCallback<ArrayList<Competicao>> callback, Callback.GenericCallback<String> failCallback) {
        return;
    }

    @Override
    protected BetSiteParams getDefaultParams() {
        // A fresh empty parameter object is returned on each call.
        return new BetSiteParams();
    }

    /**
     * Searches only the cached list, so it finds a ticket only after getCaixa has loaded it. The
     * page, online, fechamento, dia and showAll arguments are not used. The first matching Aposta
     * is returned, followed by all its matches.
     */
    @Override
    public void getBilheteInterno(String bilhete, int page, boolean online, boolean fechamento, String dia, boolean showAll, Callback.GenericCallback<ArrayList<Item>> callback, Callback.GenericCallback<String> failCallback) {
        for (Item item : apostas)
            if (item instanceof Aposta && ((Aposta) item).getBilhete().contentEquals(bilhete)) {
                // The result list holds the Aposta first and then its Jogo items, in the order
                // they were parsed.
                ArrayList<Item> resultado = new ArrayList<>();
                resultado.add(item);
                Aposta aposta = (Aposta) item;
                resultado.addAll(aposta.getMatches());
                if (callback != null)
                    callback.execute(resultado);
                return;
            }

        // This also runs when the cache is empty, for example before any history load.
        if (failCallback != null)
            failCallback.execute("Aposta não encontrada na lista");
    }

    @Override
    public String formatBilhete(String bilhete) {
        return null;
    }

    @Override
    public boolean hasControleComissao() {
        return false;
    }

    @Override
    public boolean isMostrarComissaoEnabled() {
        return false;
    }

    @Override
    public void getOdds(Competicao competicao, Bet bet, Callback.GenericCallback<Bet> successCallback, Callback.GenericCallback<String> failCallback) {
        return;
    }

    @Override
    public void getPartidasInternal(ArrayList<Sport> esportes, ArrayList<Competicao> competicoes, String dataInicio, String dataFim, Callback.PartidasCallback callback, Callback.GenericCallback<String> failCallback) {
        return;
    }

    @Override
    public void getCaixa(final Calendar calInicial, final Calendar calFinal, int page, final Callback.GenericCallback<ArrayList<Item>> callback, final Callback.GenericCallback<String> failCallback) {
        // With no session or no pin, this logs in with the stored credentials and then calls
        // itself again. The retry runs only on a successful login, and a login failure is
        // passed to this method's failCallback.
        if (ASID == null || sbPin == null) {
            login(user, pass, new Callback.VoidCallback() {
                @Override
                public void execute() {
                    getCaixa(calInicial, calFinal, page, callback, failCallback);
                }
            }, failCallback);
            return;
        }

        // calInicial, calFinal and page are not sent. Each request asks for the same fixed range
        // of rows, 1 to 26.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("ASID", ASID);
        headers.put("Host", "m.betboo.com");
        headers.put("Content-Type", "application/json; charset=utf-8");
        try {
            String bodyCaixa = "{\"betType\":\"ALL_BETS\",\"searchDuration\":\"\",\"rowFrom\":1,\"rowTo\":26}";

            aQuery.t(API_URL + "AccountServices/V1/ServiceV1_9/account/history/bet", new JSONObject(bodyCaixa), JSONObject.class, new q1<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, r1 status) {
                    super.callback(url, object, status);
                    Log.w("CasaDasApostas", url + ": " + object);
                    // The list is cleared before parsing. If parsing fails partway, the bets added
                    // before the failure stay in the list that getBilheteInterno searches.
                    apostas.clear();

                    try {
                        JSONObject bets = object.getJSONObject("bets");
                        JSONArray betList = bets.getJSONArray("bet");

                        for (int i = 0; i < betList.length(); i++) {
                            JSONObject jsonAposta = betList.getJSONObject(i);
                            JSONArray matches = jsonAposta.getJSONObject("selections").getJSONArray("selection");
                            // The ticket number is read as an int and turned into its decimal
                            // string. getBilheteInterno later compares against this form.
                            String bilhete = "" + jsonAposta.getInt("betReference");
                            float valor = (float) jsonAposta.getDouble("totalStake");
                            // Starts at the stake and is multiplied by each selection's price, so
                            // it holds the stake times the combined odds. For example, a stake of
                            // 10 with prices 1.5 and 2.0 gives 10 × 1.5 = 15, then 15 × 2.0 = 30.
                            float oddTotal = valor;
                            ArrayList<Jogo> jogos = new ArrayList<>();
                            for (int j = 0; j < matches.length(); j++) {
                                JSONObject match = matches.getJSONObject(j);
                                // The price arrives as a string and is parsed. A value that is not
                                // a number throws, and the whole history load fails.
                                float odds = Float.parseFloat(match.getString("price"));
                                String event = match.getString("event");
                                // An event with neither " v " nor " x " splits into one element.
                                // Then its name is kept as the first team and the second is empty.
                                String[] times = event.contains(" v ") ? event.split(" v ") : event.split(" x ");
                                // A selection with no result field counts as open. Results W and L
                                // are translated, and any other code is kept as received.
                                String correto = "Aberto";
                                if (match.has("result")) {
                                    correto = match.getString("result");
                                    if (correto.contentEquals("W"))
                                        correto = "Ganhou";
                                    else if (correto.contentEquals("L"))
                                        correto = "Perdeu";
                                }
                                Jogo jogo = new Jogo(bd, bilhete, times[0].trim(), times.length > 1 ? times[1].trim() : "", null, match.getString("selection").trim(), odds, correto);
                                // The sport is stored as given in the selection.
                                jogo.setSport(match.getString("sport"));
                                jogos.add(jogo);
                                oddTotal *= odds;
                            }
                            // The date must match "dd/MM/yyyy HH:mm:ss". The number of selections
                            // passed in is the count from the response array.
                            Aposta aposta = new Aposta(bilhete, getId(), name, "", valor, Utils.stringToDate(jsonAposta.getString("date"), "dd/MM/yyyy HH:mm:ss"), 0, matches.length(), oddTotal, jsonAposta.getString("betStatusLabel"));
                            aposta.setMatches(jogos);
                            apostas.add(aposta);
                        }

                        if (callback != null)
                            callback.execute(apostas);
                    } catch (Exception ex) {
                        Log.e("CasaDasApostas", "Erro ao pegar apostas de BetBoo: ", ex);
                        crashlytics.log("Erro ao pegar apostas de BetBoo: " + ex.getMessage());

                        if (failCallback != null)
                            failCallback.execute("Não foi possível pegar histórico apostas");
                    }
                }
            }.headers(headers));
        } catch (Exception ex) {
            // Reached only if the fixed body fails to parse. Neither callback runs.
            Log.e("CasaDasApostas", "Error when generate entity: ", ex);
        }
    }

    @Override
    public void cancelarAposta(String bilhete, Callback.VoidCallback finishCallback) {
        // Does nothing, and finishCallback is never run.
        return;
    }

    @Override
    public boolean showLogo(int tipo) {
        return false;
    }

    @Override
    public boolean isShareLinkEnabled() {
        return false;
    }

    @Override
    public boolean isAtualizarEnabled() {
        // The only feature flag here that returns true.
        return true;
    }

    @Override
    public boolean isPrintEnabled() {
        return false;
    }

    @Override
    public boolean isResumoEnabled() {
        return false;
    }

    @Override
    public boolean isSelectableDate() {
        return false;
    }

    @Override
    public boolean isAddBilheteEnabled() {
        return false;
    }

    @Override
    public void salvarAposta(String nomeCliente, float valor, ArrayList<BetSelecionado> itens, Callback.Generic2Callback<String, Integer> callback, Callback.GenericCallback<String> failCallback) {
        // Saving, pin generation, printing and pin import are not supported. These overrides
        // return at once without running their callbacks.
        return;
    }

    @Override
    public void gerarPin(String nomeCliente, float valor, ArrayList<BetSelecionado> itens, HashMap<String, String> codigos, Callback.PreBilheteCallback callback, Callback.GenericCallback<String> failCallback) {
        return;
    }

    @Override
    protected void imprimirInterno(Printer printer, List<Item> cupons, boolean resumo, boolean show) {
        return;
    }

    @Override
    public boolean canPrintResult() {
        return false;
    }

    @Override
    public void importarPin(String codigo, int tipoAposta, ArrayList<GenericBetItem> itens, Callback.Generic2Callback<Aposta, ArrayList<BetSelecionado>> newApostaCallback, Callback.GenericCallback<String> failCallback) {
        return;
    }

    @Override
    public boolean isLiquidoInvertido() {
        // These overrides return false as a fixed value.
        return false;
    }

    @Override
    public boolean isConfirmarButtonEnabled() {
        return false;
    }
}
