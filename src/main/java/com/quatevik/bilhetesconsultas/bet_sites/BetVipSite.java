/*
 * Connects the app to one configurable betting backend whose base address, name, logo, footer text
 * and id are read from stored settings by loadSetup. loadSetup must run before any request is
 * built, because it rebuilds host and the other fields; getInstance and getParamsOnline both call
 * it. Most requests append an action path to host, add the logged-in user's id and token from
 * getAuthParams, and turn the JSON reply into the app's models (Aposta, Jogo, Bet, Odd,
 * BetSiteParams). importarPin fetches a ticket through getBilheteInterno and then matches each
 * game to the loaded matches through selectBetByJogo, fetching odds with getOdds where needed.
 * imprimirInterno lays out a receipt from the same Aposta-then-Jogo list that getBilheteInterno
 * builds.
 */
package com.quatevik.bilhetesconsultas.bet_sites;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.quatevik.bilhetesconsultas.R;
import com.quatevik.bilhetesconsultas.models.Aposta;
import com.quatevik.bilhetesconsultas.models.Bet;
import com.quatevik.bilhetesconsultas.models.BetSelecionado;
import com.quatevik.bilhetesconsultas.models.BetSiteParams;
import com.quatevik.bilhetesconsultas.models.Competicao;
import com.quatevik.bilhetesconsultas.models.GenericBetItem;
import com.quatevik.bilhetesconsultas.models.Item;
import com.quatevik.bilhetesconsultas.models.Jogo;
import com.quatevik.bilhetesconsultas.models.Match;
import com.quatevik.bilhetesconsultas.models.Odd;
import com.quatevik.bilhetesconsultas.models.Sport;
import com.quatevik.bilhetesconsultas.models.TypedHashMap;
import com.quatevik.bilhetesconsultas.models_sysbet.Pin;
import com.quatevik.bilhetesconsultas.utils.Callback;
import com.quatevik.bilhetesconsultas.utils.JSONAjaxCallback;
import com.quatevik.bilhetesconsultas.utils.Printer;
import com.quatevik.bilhetesconsultas.utils.Settings;
import com.quatevik.bilhetesconsultas.utils.StyleHelper;
import com.quatevik.bilhetesconsultas.utils.Theme;
import com.quatevik.bilhetesconsultas.utils.Utils;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.renvenex.models.User;

import okhttp3.G1;
import okhttp3.Response;
import okhttp3.hH;
import okhttp3.hp;
import okhttp3.k;
import okhttp3.q1;
import okhttp3.r1;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Site adapter for one configurable backend. Several style getters switch between two option sets
 * depending on isSuperbets, so the same class serves sites with different layouts.
 */
public class BetVipSite extends BetSite {
    private static final String CAIXA_ACTION = "caixa";
    private static final String CONFIRMAR_PRE_BILHETE_ACTION = "validar";
    private static final String SALVAR_PREBILHETE_ACTION = "pre-bilhete";
    private static final String SALVAR_APOSTA_ACTION = "finalizar";
    private static final String PARTIDAS_ACTION = "partidas";
    private static final String ODDS_ACTION = "odds";
    private static final String CANCELAR_ACTION = "cancelar";
    private static final String CONSULTA_BILHETE_ACTION = "consultar";
    private static final String LOGIN_ACTION = "login";
    private static final String VALORES_ACTION = "valores";
    /**
     * Shared singleton, created lazily by getInstance and reused on every later call.
     */
    protected static BetVipSite instance;
    protected static int SYSTEM_ID = 0;
    /**
     * Site id read from the "bet_site_pin" setting. It stays 0 until a site is configured, and
     * isSetupDone treats 0 as not set up.
     */
    protected int id = 0;
    protected String contact = "";
    /**
     * Base URL for every action. loadSetup always appends "/api/" to the stored endpoint, so an
     * endpoint E becomes "E/api/", and callers concatenate action names such as "odds?" directly
     * onto it.
     */
    protected String host = "";
    protected String systemName = "";
    protected String name = "";
    protected String image_url = "";
    protected String background_url = "";
    /**
     * Footer text printed at the bottom of receipts. imprimirInterno splits it into lines and
     * falls back to a fixed notice when it is empty.
     */
    protected String ticket_bottom = "";

    /**
     * Protected so that instances come from getInstance, which also runs loadSetup.
     */
    protected BetVipSite(Context context) {
        super(context, BetSiteEnum.BET_VIP);
    }

    // Rethrows a checked exception unchanged, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original checked exception
        // escapes unchanged from callbacks whose callback method cannot declare it. Returning
        // RuntimeException lets callers write "throw rethrow(e)", so the compiler treats that
        // branch as ending.
        throw (T) thrown;
    }

    /**
     * Builds a new map on each call, so callers can add their own keys without changing other
     * requests. With no logged-in user the map is empty and the request carries no credentials.
     */
    private HashMap<String, String> getAuthParams() {
        HashMap<String, String> hashMap = new HashMap<>();
        if (this.getUser() != null) {
            hashMap.put("usuario", this.getUser().getId());
            hashMap.put("token", this.getUser().getToken());
        }

        return hashMap;
    }

    /**
     * Reattaches a context only when the stored one was cleared. loadSetup runs on every call, so
     * settings saved since the last call, such as a new endpoint or name, take effect immediately.
     */
    public static BetVipSite getInstance(Context context) {
        if (instance == null) {
            instance = new BetVipSite(context);
        } else if (instance.context == null) {
            instance.context = context;
        }

        instance.loadSetup();
        return instance;
    }

    /**
     * The odd id keeps only the text after the first '-': "123-45" gives "45". An id without '-'
     * makes indexOf return -1, so substring starts at 0 and keeps the whole id.
     */
    private Odd getOddFromHash(TypedHashMap oddHashMap) {
        return new Odd(oddHashMap.getString("id").substring(oddHashMap.getString("id").indexOf("-") + 1), oddHashMap.getString("nome"), oddHashMap.getFloat("taxa"), oddHashMap.getString("abreviacao"), oddHashMap.getString("detalhe"), "0", oddHashMap.getString("mercado"));
    }

    /**
     * True only for one specific site id. Style getters such as getApostaJogoStyle and
     * getConfirmScreenStyle use this flag to pick between their two options.
     */
    private boolean isSuperbets() {
        return this.getId() == 7021;
    }

    /**
     * Resolves one game from an imported ticket into exactly one entry of betsSelecionados: the
     * matching bet with its odd, or a placeholder from Utils.addBetSelecionadoMissing. Every path,
     * synchronous or asynchronous, ends by comparing the list size with totalBets, so
     * allBetsLoadedCallback fires once the last game's entry lands.
     */
    private void selectBetByJogo(int totalBets, Aposta aposta, ArrayList<GenericBetItem> bets, ArrayList<BetSelecionado> betsSelecionados, Jogo jogo, Callback.Generic2Callback<Aposta, ArrayList<BetSelecionado>> allBetsLoadedCallback) {
        Match match = jogo.getMatch();
        Odd odd;
        for (GenericBetItem abstractBet : bets) {
            // The list may hold items other than Bet; only Bet entries carry team names and odds.
            if (!(abstractBet instanceof Bet)) {
                continue;
            }

            Bet bet = (Bet) abstractBet;
            // Both team names must match exactly apart from letter case, and the first bet that
            // matches is used.
            if (bet.getTimeCasa().toLowerCase().contentEquals(match.getHomeTeam().toLowerCase()) &&
                    bet.getTimeFora().toLowerCase().contentEquals(match.getAwayTeam().toLowerCase())) {
                // When the already loaded odds hold a valid odd for this pick, the entry is added
                // at once with no network call.
                odd = bet.getOddByName(jogo, true);
                if (odd != null && odd.isValidId()) {
                    betsSelecionados.add(new BetSelecionado(bet, odd));
                } else {
                    // The loaded bet lacks the pick's odd, so the full odd list for this match is
                    // fetched. The entry is added later, in one of the two callbacks below.
                    getOdds(null, bet, new Callback.GenericCallback<Bet>() {
                        @Override
                        public void execute(Bet result) {
                            Odd odd = result.getOddByName(jogo, false);
                            if (odd != null && odd.isValidId()) {
                                betsSelecionados.add(new BetSelecionado(result, odd));
                            } else {
                                Utils.addBetSelecionadoMissing(betsSelecionados, jogo, result);
                            }
                            // Uses >= against the expected game count. For example, with totalBets
                            // 3 the third added entry, whichever game it belongs to, triggers the
                            // callback.
                            if (betsSelecionados.size() >= totalBets) {
                                allBetsLoadedCallback.execute(aposta, betsSelecionados);
                            }
                        }
                    }, new Callback.GenericCallback<String>() {
                        @Override
                        public void execute(String result) {
                            // A failed odds request still adds a placeholder, so the count can
                            // reach totalBets and the caller is not left waiting.
                            Utils.addBetSelecionadoMissing(betsSelecionados, jogo, bet);
                            if (betsSelecionados.size() >= totalBets) {
                                allBetsLoadedCallback.execute(aposta, betsSelecionados);
                            }
                        }
                    });
                }
                // Stops after the first matching bet, so one game never adds two entries.
                return;

            }
        }
        // No loaded match has these teams, so a placeholder without a bet stands in for the game.
        Utils.addBetSelecionadoMissing(betsSelecionados, jogo, null);

        if (betsSelecionados.size() >= totalBets) {
            allBetsLoadedCallback.execute(aposta, betsSelecionados);
        }
    }

    public boolean canPrintResult() {
        return false;
    }

    /**
     * The bilhete argument plays no part; the answer comes only from the current params'
     * second-copy flag.
     */
    public boolean canPrintSegundaVia(List<Item> bilhete) {
        return this.getParams().isImprimirSegundaVia();
    }

    /**
     * Cancels a ticket by code with the user's credentials. On a refusal or a parse error it
     * dismisses the progress dialog and shows a toast instead of calling back, so callback runs
     * only on success.
     */
    public void cancelarAposta(String codigo, Callback.VoidCallback callback) {
        HashMap<String, String> params = this.getAuthParams();
        params.put("codigo", codigo);
        this.aQuery.a(this.host + "cancelar?" + Utils.toQueryString(params), String.class, new AjaxCallback(this.context) {
            public void callback(JSONObject jObject) {
                try {
                    // The Android org.json getString coerces non-string values, so both a boolean
                    // false and the text "false" count as a refusal. A reply without "status"
                    // throws and goes to the catch below.
                    if (jObject.getString("status").contentEquals("false")) {
                        Utils.dismissProgress();
                        BetVipSite.this.utils.toast(jObject.getString("message"));
                    } else {
                        callback.execute();
                    }
                } catch (Exception e) {
                    Utils.dismissProgress();
                    BetVipSite.this.utils.toast("Falha ao confirmar pre bilhete:" + e.getLocalizedMessage());
                }

            }
        }.method(0));
    }

    /**
     * Same request shape as cancelarAposta, but every failure, including a server refusal, is
     * reported through failCallback rather than a toast, and the progress dialog is left to the
     * caller.
     */
    public void confirmarPreBilhete(String codigo, Callback.VoidCallback callback, Callback.FailCallback failCallback) {
        HashMap<String, String> params = this.getAuthParams();
        params.put("codigo", codigo);
        this.aQuery.a(this.host + "validar?" + Utils.toQueryString(params), String.class, new AjaxCallback(this.context, failCallback) {
            public void callback(JSONObject jObject) {
                try {
                    if (jObject.getString("status").contentEquals("false")) {
                        failCallback.execute(jObject.getString("message"));
                    } else {
                        callback.execute();
                    }
                } catch (Exception e) {
                    failCallback.execute("Falha ao confirmar pre bilhete:" + e.getLocalizedMessage());
                }

            }
        });
    }

    /**
     * Ticket codes are shown and printed exactly as the server returns them.
     */
    public String formatBilhete(String codigo) {
        return codigo;
    }

    /**
     * Builds the pre-ticket body with utils.generateBilheteJson and sends it to the "pre-bilhete"
     * action. The variable named headers holds that JSON body. Errors thrown while building the
     * request are logged and reported with a "Falha ao salvar pin" prefix.
     */
    public void gerarPin(String nomeCliente, float valorAposta, ArrayList<BetSelecionado> betsSelecionados, HashMap<String, String> params, Callback.PreBilheteCallback cb, Callback.GenericCallback<String> failCallback) {
        try {
            JSONObject headers = this.utils.generateBilheteJson(nomeCliente, valorAposta, betsSelecionados, null);
            G1.c(this.host + "pre-bilhete").v("Content-Type", "application/json").x(headers).B().p(new hp() {
                public void onResponse(JSONObject jObject) {
                    try {
                        // A missing "status" counts as success. {"codigo":"AB12"} calls cb("AB12",
                        // true, null), while {"status":false,"message":"m"} calls
                        // failCallback("m"). A success reply without "codigo" throws and is
                        // reported with the "Erro ao salvar pré-bilhete" prefix.
                        if (!jObject.has("status") || !jObject.getString("status").contentEquals("false")) {
                            cb.execute(jObject.getString("codigo"), true, null);
                            return;
                        }

                        failCallback.execute(jObject.getString("message"));
                    } catch (Exception e) {
                        failCallback.execute("Erro ao salvar pré-bilhete: " + e.getMessage());
                    }

                }

                public void onError(k error) {
                    failCallback.execute("Erro ao gerar pré-bilhete: " + error.getMessage());
                }
            });
        } catch (Exception e) {
            Log.e("BetApp", "Falha ao salvar pin: ", e);
            failCallback.execute("Falha ao salvar pin: " + e.getMessage());
        }
    }

    /**
     * This and the style getters below return one option when isSuperbets is true and another
     * otherwise; the two that use super fall back to the base class defaults.
     */
    public StyleHelper.ApostaJogoStyle getApostaJogoStyle() {
        return isSuperbets() ? StyleHelper.ApostaJogoStyle.FULL : StyleHelper.ApostaJogoStyle.SHORT;
    }

    public StyleHelper.ApostaResumoStyle getApostaResumoStyle() {
        return isSuperbets() ? StyleHelper.ApostaResumoStyle.CLASSIC : StyleHelper.ApostaResumoStyle.ALTERNATIVE_1;
    }

    public StyleHelper.ToolbarStyle getApostarToolbarStyle() {
        return isSuperbets() ? super.getApostarToolbarStyleDef() : StyleHelper.ToolbarStyle.BOTTOM;
    }

    public StyleHelper.BetLeftNavDrawerItemsStyle getBetDrawerItemsStyle() {
        return StyleHelper.BetLeftNavDrawerItemsStyle.FULL_MENU;
    }

    /**
     * Produces the list that importarPin and imprimirInterno depend on: element 0 is the Aposta
     * summary and each following element is one Jogo, in the order of the reply's "palpites"
     * array. origem -2 is sent as origem=pin, and any other value as origem=consulta.
     */
    public void getBilheteInterno(String codigo, int origem, boolean getOdds, boolean allCompetitions, String competition, boolean addBilheteToResult, Callback.GenericCallback<ArrayList<Item>> bilheteCallback, Callback.GenericCallback<String> failCallback) {
        try {
            // The code is URL-encoded as UTF-8 so that characters such as spaces or '&' cannot
            // break the query string.
            this.aQuery.a(this.host + "consultar" + "?codigo=" + URLEncoder.encode(codigo, "UTF-8") + "&origem=" + (origem == -2 ? "pin" : "consulta"), String.class, new AjaxCallback(this.context, failCallback) {
                public void callback(JSONObject jObject) {
                    try {
                        JSONArray jarray = jObject.getJSONArray("palpites");
                        ArrayList<Item> itens = new ArrayList();
                        String bilhete = jObject.getString("codigo");
                        // A missing or null "operador" becomes "". The game count comes from the
                        // length of "palpites", and the money values are narrowed from double to
                        // float.
                        itens.add(new Aposta(bilhete, BetVipSite.this.getCasaDasApostasId(), jObject.getString("cliente"), jObject.has("operador") && !jObject.isNull("operador") ? jObject.getString("operador") : "", (float) jObject.getDouble("valorApostado"), Utils.stringISO8601ToDate(jObject.getString("data")), 0, jarray.length(), (float) jObject.getDouble("premio"), jObject.getString("status")));

                        for (int i = 0; i < jarray.length(); ++i) {
                            JSONObject jogoInfo = jarray.getJSONObject(i);
                            Jogo jogo = new Jogo(BetVipSite.this.bd, bilhete, jogoInfo.getString("casa"), jogoInfo.getString("fora"), Utils.stringISO8601ToDate(jogoInfo.getString("data")), jogoInfo.getString("odd"), (float) jogoInfo.getDouble("taxa"), jogoInfo.getString("status"));
                            // The score is optional and is set only when present and non-null.
                            if (jogoInfo.has("placar") && !jogoInfo.isNull("placar")) {
                                jogo.setScore(jogoInfo.getString("placar"));
                            }

                            if (jogoInfo.has("mercado") && !jogoInfo.isNull("mercado")) {
                                String mercado = jogoInfo.getString("mercado");
                                // Removes the market prefix from the pick text. With mercado
                                // "Gols", a pick "Gols - Mais 2.5" becomes "Mais 2.5", and the
                                // market is stored on its own.
                                jogo.setVencedor(jogo.getVencedor().replace(mercado + " - ", ""));
                                jogo.setMercado(mercado);
                            }

                            // Every imported game is tagged as football, whatever the reply says.
                            jogo.setSport("Futebol");
                            if (jogoInfo.has("campeonato") && !jogoInfo.isNull("campeonato")) {
                                // Replaces the HTML entity &#170; with a plain "a", so "1&#170;
                                // Divisao" becomes "1a Divisao".
                                jogo.setCompetition(jogoInfo.getString("campeonato").replace("&#170;", "a"));
                            }

                            itens.add(jogo);
                        }

                        // With a null bilheteCallback the parsed list is discarded.
                        if (bilheteCallback != null) {
                            bilheteCallback.execute(itens);
                            return;
                        }
                    } catch (Exception e) {
                        // Parse errors are rethrown out of the callback rather than reported
                        // through failCallback here.
                        throw rethrow(e);
                    }

                }
            });
        } catch (Exception e) {
            // Only failures while building the request reach this catch, for example during URL
            // encoding, and they are logged without calling failCallback.
            Log.e("BetApp", "Erro ao buscar bilhete: ", e);
        }
    }

    /**
     * Lists the tickets in a date range for the cash report. Both dates are formatted as
     * year-month-day and sent with the credentials. Each array element becomes an Aposta with
     * defaults for absent fields, and the full list is passed to callback in one call.
     */
    public void getCaixa(Calendar fromCalendar, Calendar toCalendar, int origem, Callback.GenericCallback<ArrayList<Item>> callback, Callback.GenericCallback<String> failCallback) {
        // Created before the request and filled inside the callback, which captures it.
        ArrayList<Item> bilhetes = new ArrayList();
        final String fromDate = Utils.dateToStringYMD(fromCalendar.getTime());
        String toDate = Utils.dateToStringYMD(toCalendar.getTime());
        HashMap<String, String> params = this.getAuthParams();
        params.put("data_inicio", fromDate);
        params.put("data_fim", toDate);
        q1<JSONArray> aqueryCallback = new q1<JSONArray>() {
            @Override
            public void callback(String s, final JSONArray result, r1 status) {
                try {
                    // Logs the request URL with the token value masked: "...&token=abc&x=1" is
                    // logged as "...&token=***&x=1". String.valueOf turns a null URL into the text
                    // "null" instead of throwing.
                    Log.w("BetApp", "[" + String.valueOf(s).replaceAll("token=[^&]*", "token=***") + "]");
                    ArrayList<Item> resultItems = new ArrayList<>();

                    for (int i = 0; i < result.length(); ++i) {
                        JSONObject bilheteInfo = result.getJSONObject(i);
                        // The code is upper-cased. Absent code, client or operator become the
                        // literal text "null", the stake becomes 0, and the status becomes
                        // "Aberto". "data" has no default, so an entry without it throws and the
                        // whole report fails.
                        Aposta aposta = new Aposta(bilheteInfo.has("codigo") && !bilheteInfo.isNull("codigo") ? bilheteInfo.getString("codigo").toUpperCase() : "null", BetVipSite.this.getId(),
                                bilheteInfo.has("cliente") && !bilheteInfo.isNull("cliente") ? bilheteInfo.getString("cliente") : "null",
                                bilheteInfo.has("operador") && !bilheteInfo.isNull("operador") ? bilheteInfo.getString("operador") : "null",
                                bilheteInfo.has("valorApostado") && !bilheteInfo.isNull("valorApostado") ? (float) bilheteInfo.getDouble("valorApostado") : 0.0F,
                                Utils.stringISO8601ToDate(bilheteInfo.getString("data")),
                                -1, bilheteInfo.has("qtd_palpites") && !bilheteInfo.isNull("qtd_palpites") ? bilheteInfo.getInt("qtd_palpites") : 0,
                                bilheteInfo.has("premio") && !bilheteInfo.isNull("premio") ? Math.round(bilheteInfo.getDouble("premio") * 100.0D) / 100.0F : 0.0F,
                                bilheteInfo.has("status") && !bilheteInfo.isNull("status") ? bilheteInfo.getString("status") : "Aberto");

                        // Commission is optional and is set only when the server sends a non-null
                        // value.
                        if (bilheteInfo.has("comissao") && !bilheteInfo.isNull("comissao")) {
                            aposta.setComissao((float) bilheteInfo.getDouble("comissao"));
                        }

                        resultItems.add(aposta);
                    }

                    bilhetes.addAll(resultItems);
                    if (callback != null) {
                        callback.execute(bilhetes);
                    }
                } catch (Exception e) {
                    Log.e("BetApp", "Erro ao processar caixa: ", e);
                    if (failCallback != null) {
                        failCallback.execute("Erro ao processar caixa: " + e.getLocalizedMessage());
                    }
                }

            }
        };
        // The JSONArray class argument matches the callback's type, because this endpoint replies
        // with a bare array rather than an object.
        this.aQuery.a(this.host + "caixa?" + Utils.toQueryString(params), JSONArray.class, aqueryCallback.method(0));
    }

    /**
     * Status filter labels for the cash screen. "Aberto" is also the default status that getCaixa
     * applies.
     */
    public String[] getCaixaStatus() {
        return new String[]{"Aberto", "Ganhou", "Perdeu", "Cancelado"};
    }

    public StyleHelper.CaixaStyle getCaixaStyle() {
        return StyleHelper.CaixaStyle.TABLE;
    }

    public void getCampeonatos(Callback.GenericCallback<ArrayList<Competicao>> optionsCallback, Callback.GenericCallback<String> failCallback) {
    }

    /**
     * Clamps any non-positive id from the base class to 0; for example, -1 becomes 0.
     * isAddBilheteEnabled then tests for a value above 0.
     */
    public int getCasaDasApostasId() {
        int id = super.getCasaDasApostasId();
        if (id > 0) {
            return id;
        } else {
            return 0;
        }
    }

    public StyleHelper.ChooseSiteStyle getChooseSiteStyle() {
        return StyleHelper.ChooseSiteStyle.TWO_PAGES;
    }

    public StyleHelper.ConfirmScreenStyle getConfirmScreenStyle() {
        return this.isSuperbets() ? super.getConfirmScreenStyleDef() : StyleHelper.ConfirmScreenStyle.DIALOG;
    }

    public String getContact() {
        return this.contact;
    }

    /**
     * Builds a share message whose link swaps the host's "/api/" for "/consultar": an endpoint E
     * gives "E/consultar?codigo=CODE". A null aposta gives an empty string.
     */
    public String getCustomBilheteLink(Aposta aposta) {
        return aposta != null ? "Obrigado por fazer sua aposta com a " + this.getName() + "! Segue o link do seu bilhete virtual:\n" + this.host.replace("/api/", "/consultar") + "?codigo=" + URLEncoder.encode(aposta.getBilhete()) : "";
    }

    /**
     * Baseline parameters. getParamsOnline starts from a fresh copy of these on every refresh, so
     * any setting missing from the server reply falls back to these values.
     */
    protected BetSiteParams getDefaultParams() {
        BetSiteParams params = new BetSiteParams();
        params.setValorMinimo(0.0F);
        // getParamsOnline sets this cancel time to 0 when the server reports that cancelling is
        // off.
        params.setTempoCancelamento(20000);
        params.setNameOptional(true);
        params.setPinEnabled(true);
        params.setPinName("PIN");
        params.setPrintCompetition(false);
        return params;
    }

    /**
     * Resolves a stored style name to a resource id. getIdentifier returns 0 for an unknown name,
     * which, like an empty setting, falls through to the fixed default theme.
     */
    public int getDefaultTheme() {
        String theme = this.utils.getData("bet_site_theme", "");
        if (!theme.isEmpty()) {
            int t = this.context.getResources().getIdentifier(theme, "style", this.context.getPackageName());
            if (t > 0) {
                return t;
            }
        }

        return R.style.AppTheme_LightBlueRedWhite_NoAction;
    }

    public int getId() {
        return this.id;
    }

    public String getImageURL() {
        return this.image_url;
    }

    public String getLoginBackgroud() {
        return this.background_url;
    }

    public StyleHelper.MainHeaderStyle getMainHeaderStyle() {
        return StyleHelper.MainHeaderStyle.TWO_COLUMNS;
    }

    /**
     * Debug builds show a fixed name in place of the configured site name.
     */
    public String getName() {
        return Settings.isDebug() ? "Futebol" : this.name;
    }

    /**
     * Fetches the full odd list for one match and replaces the bet's odds with it, then returns
     * the same Bet object through betCallback. The competicao argument plays no part in the
     * request.
     */
    public void getOdds(Competicao competicao, final Bet bet, Callback.GenericCallback<Bet> betCallback, Callback.GenericCallback<String> failCallback) {
        HashMap<String, String> params = this.getAuthParams();
        params.put("id_partida", bet.getId());
        this.aQuery.a(this.host + "odds?" + Utils.toQueryString(params), String.class, new AjaxCallback(this.context, failCallback) {
            public void callback(JSONObject jObject) {
                try {
                    ArrayList<Odd> odds = new ArrayList();
                    JSONArray jarray = jObject.getJSONArray("odds");
                    // When the server sets add_odds to true, the bet's favourite odds come first
                    // and the fetched odds follow them.
                    if (jObject.has("add_odds") && jObject.getBoolean("add_odds")) {
                        odds.addAll(bet.getOddsFavoritas());
                    }

                    for (int j = 0; j < jarray.length(); ++j) {
                        JSONObject odd = jarray.getJSONObject(j);
                        Odd oOdd = BetVipSite.this.API_2.buildOddFromJson(odd);
                        // Odds below 1.0 are dropped: a value of 0.95 is skipped, while 1.0 is
                        // kept.
                        if (oOdd.getValor() >= 1.0F) {
                            odds.add(oOdd);
                        }
                    }

                    bet.setOdd(odds);
                    if (betCallback != null) {
                        betCallback.execute(bet);
                    }
                } catch (Exception e) {
                    // Parse errors are rethrown out of the callback rather than passed to
                    // failCallback.
                    throw rethrow(e);
                }

            }
        });
    }

    /**
     * Refreshes limits, images, footer and balance from the "valores" action. The new values are
     * built on fresh defaults, persisted, and then reloaded through loadSetup, so fields such as
     * image_url and ticket_bottom pick up what the server sent.
     */
    public void getParamsOnline(final Callback.VoidCallback callback) {
        // Runs loadSetup first so the request goes to the currently stored endpoint.
        this.loadSetup();
        if (this.host == null) {
            return;
        }

        G1.a(this.host + "valores").s(this.getAuthParams()).t().t(new JSONAjaxCallback(null) {
            public void onSuccess(Response response, JSONObject jObject) {
                try {
                    BetSiteParams params = BetVipSite.this.getDefaultParams();
                    if (jObject.has("premio_maximo")) {
                        params.setPremioMaximo((float) jObject.getDouble("premio_maximo"));
                    }

                    if (jObject.has("multiplicador")) {
                        params.setTaxaMaxima((float) jObject.getDouble("multiplicador"));
                    }

                    if (jObject.has("mensagens") && !jObject.isNull("mensagens")) {
                        // Saved to storage rather than to the field; the loadSetup call further
                        // down copies it into ticket_bottom.
                        BetVipSite.this.utils.setData("bet_site_ticket_bottom", jObject.getString("mensagens"));
                    }

                    // Cancelling is switched off only by an explicit false. An absent key keeps
                    // the default cancel time.
                    if (jObject.has("cancelamento") && !jObject.getBoolean("cancelamento")) {
                        params.setTempoCancelamento(0);
                    }

                    // Competition printing turns on only for an explicit true; otherwise it stays
                    // at the default of false.
                    if (jObject.has("imprimir_campeonato") && jObject.getBoolean("imprimir_campeonato")) {
                        params.setPrintCompetition(true);
                    }

                    if (jObject.has("background")) {
                        // Stored under the "_2" keys, which loadSetup prefers over the originally
                        // configured images.
                        BetVipSite.this.utils.setData("bet_site_background_url_2", jObject.getString("background"));
                    }

                    if (jObject.has("logo")) {
                        BetVipSite.this.utils.setData("bet_site_image_url_2", jObject.getString("logo"));
                    }

                    // An absent or null value removes the stored flag instead of keeping an older
                    // one.
                    if (jObject.has("back_after_print") && !jObject.isNull("back_after_print")) {
                        BetVipSite.this.utils.setData("back_after_print", jObject.getBoolean("back_after_print"));
                    } else {
                        BetVipSite.this.utils.deleteData("back_after_print");
                    }

                    if (jObject.has("saldo")) {
                        // Needs a logged-in user. The balance is updated and saved through
                        // saveUser.
                        BetVipSite.this.getUser().setBalance((float) jObject.getDouble("saldo"));
                        BetVipSite.this.saveUser();
                    }

                    // Replaces the whole parameter set, persists it, and then calls loadSetup so
                    // the stored images and footer written above are read back into the fields
                    // before callback runs.
                    BetVipSite.this.params = params;
                    BetVipSite.this.params.saveToPersistence(BetVipSite.this.utils, BetVipSite.this);
                    BetVipSite.this.loadSetup();
                    if (callback != null) {
                        callback.execute();
                    }
                } catch (Exception e) {
                    throw rethrow(e);
                }

            }
        });
    }

    /**
     * Loads the competitions and matches in one request. The caller's competicoes list is cleared
     * and refilled in place, and the matches are delivered through partidasCallback. The sports,
     * s1 and s2 arguments play no part in the request.
     */
    public void getPartidasInternal(ArrayList<Sport> sports, final ArrayList<Competicao> competicoes, String s1, String s2, final Callback.PartidasCallback partidasCallback, Callback.GenericCallback<String> failCallback) {
        this.aQuery.a(this.host + "partidas?" + Utils.toQueryString(this.getAuthParams()), JSONObject.class, new q1<JSONObject>() {
            public void callback(String url, JSONObject jObject, r1 status) {
                try {
                    ArrayList<Bet> partidas = new ArrayList();
                    competicoes.clear();
                    JSONArray jcompeticoes = jObject.getJSONArray("campeonatos");

                    int i;
                    JSONObject jCompeticao;
                    for (i = 0; i < jcompeticoes.length(); ++i) {
                        jCompeticao = jcompeticoes.getJSONObject(i);
                        // Competitions without a non-null id are skipped.
                        if (jCompeticao.has("id") && !jCompeticao.isNull("id")) {
                            Competicao oCompeticao = new Competicao(jCompeticao.getString("id"), jCompeticao.getString("nome"));
                            competicoes.add(oCompeticao);
                        }
                    }

                    JSONArray jpartidas = jObject.getJSONArray("partidas");

                    for (i = 0; i < jpartidas.length(); ++i) {
                        // This loop reuses jCompeticao, but here it holds one match object, not a
                        // competition.
                        jCompeticao = jpartidas.getJSONObject(i);
                        String campeonato = jCompeticao.getString("campeonato");
                        Date data = Utils.stringISO8601ToDate(jCompeticao.getString("data"));
                        JSONArray jOdds = jCompeticao.getJSONArray("odds");
                        ArrayList<Odd> odds = new ArrayList();
                        int totalOdds = jCompeticao.getInt("totalOdds");
                        // A match is kept only if it carries odds now or declares more than zero
                        // in total. A match with an empty odds array and totalOdds 0 is skipped.
                        if (jOdds.length() != 0 || totalOdds > 0) {
                            for (int a = 0; a < jOdds.length(); ++a) {
                                JSONObject oOdd = jOdds.getJSONObject(a);
                                // Odds missing "taxa", "id" or "nome" are logged and skipped, and
                                // so are odds below 1.0.
                                if (!oOdd.has("taxa") || !oOdd.has("id") || !oOdd.has("nome")) {
                                    Log.w("BetApp", "Missing odd params for: " + jCompeticao.getString("casa") + " x " + jCompeticao.getString("fora") + ": " + oOdd.toString());
                                } else if ((float) oOdd.getDouble("taxa") >= 1.0F) {
                                    Odd odd = BetVipSite.this.API_2.buildOddFromJson(oOdd);
                                    odds.add(odd);
                                } else {
                                    Log.w("BetApp", "Odd below 1: " + jCompeticao.getString("casa") + " x " + jCompeticao.getString("fora") + ": " + oOdd.toString());
                                }
                            }

                            // Appending "" turns a numeric or a string id into the same text form.
                            String id = jCompeticao.get("id") + "";
                            Bet partida = new Bet(BetVipSite.this.banca, id, data, jCompeticao.getString("casa"), jCompeticao.getString("fora"), totalOdds, odds, campeonato);
                            // setOdd is called only when every declared odd arrived, for example 3
                            // of 3 but not 3 of 30.
                            if (odds.size() == partida.getTotalOdds()) {
                                partida.setOdd(odds);
                            }
                            partidas.add(partida);
                        }
                    }

                    if (partidasCallback != null) {
                        // Called only after every match has parsed; a single bad entry sends the
                        // whole load to the catch block.
                        partidasCallback.execute(partidas, true, true);
                    }
                } catch (Exception e) {
                    BetVipSite.this.utils.toast("Falha ao buscar jogos: " + e.getLocalizedMessage());
                    Log.e("BetApp", "Falha ao buscar jogos: ", e);
                    BetVipSite.this.crashlytics.e(e);
                    if (failCallback != null) {
                        failCallback.execute("Falha ao buscar jogos: " + e.getLocalizedMessage());
                    }
                }
            }
        });
    }

    public StyleHelper.SelectionStyle getSelectionStyle() {
        return StyleHelper.SelectionStyle.STYLE_2;
    }

    protected StyleHelper.SimulatorMatchStyle getSimulatorMatchStyle() {
        return this.isSuperbets() ? StyleHelper.SimulatorMatchStyle.LAYOUT_NORMAL_SEM_DATA : StyleHelper.SimulatorMatchStyle.LAYOUT_BET_3;
    }

    /**
     * This value is sent as system_id in requestPINInterno.
     */
    public int getSystemId() {
        return 0;
    }

    public String getSystemName() {
        return this.systemName;
    }

    public int[] getThemes() {
        return new int[]{R.style.AppTheme_LightRedWhite_NoAction, R.style.AppTheme_DarkYellow_NoAction, R.style.AppTheme_LightBlack_NoAction, R.style.AppTheme_DarkGrayBrown_NoAction, R.style.AppTheme_LightBlueRedWhite_NoAction};
    }

    /**
     * Refreshing user info is done through getParamsOnline, which also updates the balance.
     * failCallback is not passed on.
     */
    public void getUserInfo(final Callback.VoidCallback callback, Callback.GenericCallback<String> failCallback) {
        this.getParamsOnline(callback);
    }

    public boolean hasCaixaMenu() {
        return true;
    }

    public boolean hasCardStyle() {
        return false;
    }

    public boolean hasControleComissao() {
        return false;
    }

    public boolean hasPinSetup() {
        return true;
    }

    /**
     * Rebuilds a bet slip from an existing ticket code. An empty code does nothing, and no
     * callback runs. The ticket is fetched with origem -2, the value that getBilheteInterno sends
     * as origem=pin, and each game is then resolved against the loaded matches in bets.
     */
    public void importarPin(String codigo, int origem, ArrayList<GenericBetItem> bets, final Callback.Generic2Callback<Aposta, ArrayList<BetSelecionado>> loadedCallback, final Callback.GenericCallback<String> failCallback) {
        if (!codigo.isEmpty()) {
            this.getBilhete(codigo, -2, 0, false, false, null, false, true, null, false, new Callback.GenericCallback<List<Item>>() {
                public void execute(List<Item> result) {
                    final ArrayList<BetSelecionado> betsSelecionados = new ArrayList();
                    BetVipSite.this.utils.launchProgress(null, "Processando odds...");
                    // Relies on the list layout from getBilheteInterno: index 0 is the Aposta, and
                    // every later element is a game, so the game count is size - 1.
                    Aposta aposta = (Aposta) result.get(0);
                    final int totalBets = result.size() - 1;

                    for (Item item : result) {
                        if (item instanceof Jogo) {
                            Jogo jogo = (Jogo) item;
                            selectBetByJogo(totalBets, aposta, bets, betsSelecionados, jogo, loadedCallback);
                        }
                    }

                    // Covers a ticket with no games: with size 1, totalBets is 0, no game ever
                    // calls back, and this check fires the callback with an empty selection.
                    if (betsSelecionados.size() >= result.size() - 1) {
                        loadedCallback.execute(aposta, betsSelecionados);
                    }
                }
            }, new Callback.GenericCallback<String>() {
                public void execute(String result) {
                    // A toast is shown even when no failCallback is given.
                    BetVipSite.this.utils.toast("Não foi possível buscar o bilhete");
                    if (failCallback != null) {
                        failCallback.execute(result);
                    }

                }
            });
        }
    }

    /**
     * Prints a ticket receipt from the Aposta-then-Jogo list. First comes a centred header with
     * the name and contact, then a block per game, then the totals and the footer. On the first
     * print the pick lines are sized to the paper width, while reprints show each game's settled
     * status.
     */
    protected void imprimirInterno(Printer printer, List<Item> itens, boolean reimpressao, boolean is2via) {
        boolean imprimirCompeticao = this.getParams().isPrintCompetition();
        // A printer_columns setting of 0 selects 48 columns and any other value selects 32.
        // loadSetup sets it to 1 when it was never set, so the default is 32.
        int COLS = this.utils.getPrinterColumns() == 0 ? 48 : 32;
        // Uses US locale digits but swaps the separators to Brazilian style, so 1234.5 prints as
        // "1.234,50", always with two decimals.
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();
        symbols.setGroupingSeparator('.');
        symbols.setDecimalSeparator(',');
        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(2);
        formatter.setDecimalFormatSymbols(symbols);
        Aposta aposta = (Aposta) itens.get(0);
        String bilheteBetsay = "";
        String MARK = "";

        // Builds two full-width rules: "=" marks the end of the games, and "-" separates each
        // game.
        for (int i = 0; i < COLS; ++i) {
            bilheteBetsay = bilheteBetsay + "=";
            MARK = MARK + "-";
        }

        printer.escInit();
        printer.setJustification(1);
        // Long names use double height only, so the width is unchanged. With 32 columns, a
        // 17-character name is longer than 16 and is printed double-height; shorter names are
        // printed double-size.
        if (this.getName().length() > COLS / 2) {
            printer.setDoubleVertical(true);
            printer.println(this.getName().toUpperCase());
            printer.setDoubleVertical(false);
        } else {
            printer.setDoubleSize(true);
            printer.println(this.getName().toUpperCase());
            printer.setDoubleSize(false);
        }

        if (this.contact != null && !this.contact.isEmpty()) {
            printer.setJustification(1);
            printer.println(this.contact);
        }

        printer.setJustification(0);
        printer.println("");
        printer.printInfo("Bilhete: ", this.formatBilhete(aposta.getBilhete()));
        printer.printInfo("Data: ", Utils.dateToStringBR(aposta.getData()));
        printer.printInfo("Cliente: ", aposta.getCliente());
        printer.printInfo("Operador: ", aposta.getCambista());
        printer.println("");
        printer.setJustification(1);
        printer.setBold(true);
        printer.println("JOGOS SELECIONADOS");
        printer.setBold(false);
        printer.setJustification(0);

        for (Item item : itens) {
            if (!(item instanceof Jogo)) {
                continue;
            }

            Jogo jogo = (Jogo) item;
            printer.println(MARK);
            if (imprimirCompeticao) {
                printer.setBold(true);
                printer.println(jogo.getMatch().getCompetition());
                printer.setBold(false);
            }

            // On a reprint, settled games show the versus text followed by their status, with the
            // "(Parcial)", "(Processamento)" and "(Proc.)" tags removed. Games still open show
            // only the versus text.
            if (reimpressao) {
                if (!jogo.getStatus().contains("Aberto")) {
                    printer.printInfo(jogo.getMatch().getVersus(true) + " - ", jogo.getStatus(true).replace("(Parcial)", "").replace("(Processamento)", "").replace("(Proc.)", ""));
                } else {
                    printer.println(jogo.getMatch().getVersus(true));
                }
            } else {
                String versus = jogo.getMatch().getVersus(false);
                // On the first print the versus text is cut to the paper width.
                printer.println(versus.substring(0, Math.min(COLS, versus.length())));
            }

            printer.println(Utils.dateToStringBR(jogo.getMatch().getDate()));
            int a = 0;
            // The "Palpite: " label is printed only on 48-column paper and only when the game has
            // no market. a = 9 is the label's length, and it is taken off the width left for the
            // pick.
            if (COLS >= 48 && TextUtils.isEmpty(jogo.getMercado())) {
                printer.print("Palpite: ");
                a = 9;
            }

            printer.setBold(true);
            if (reimpressao) {
                printer.println(jogo.getVencedorProcessado() + " - " + jogo.getTaxaFormatado());
            } else {
                // The 6 is one space plus the 5-wide odds column of the format below. With 32
                // columns and no label, the width is 32 - 6 - 0 = 26, so the pick is padded to 26
                // characters and the line totals 32. With 48 columns and the label, it is 48 - 6 -
                // 9 = 33.
                int availableWidth = COLS - 6 - a;
                String operacoesJogo = jogo.getMercado();
                if (!TextUtils.isEmpty(operacoesJogo)) {
                    operacoesJogo = operacoesJogo + ": ";
                } else {
                    operacoesJogo = "";
                }

                operacoesJogo = operacoesJogo + jogo.getVencedor();
                String operacoesStr = operacoesJogo.substring(0, Math.min(operacoesJogo.length(), availableWidth));
                printer.println(String.format("%-" + availableWidth + "s %5s", operacoesStr, jogo.getTaxaFormatado()));
                // Text cut off by the width is printed whole on the next line. For example, a
                // 30-character pick in a 26-character width prints 26 characters with the odds,
                // then the remaining 4 characters below.
                if (operacoesStr.length() < operacoesJogo.length()) {
                    printer.println(operacoesJogo.substring(operacoesStr.length()));
                }
            }

            printer.setBold(false);
        }

        printer.println(bilheteBetsay);
        // Totals are spread across the full column width: money is formatted by
        // Utils.formatCurrency, and the total odds by the comma-decimal formatter above.
        printer.printInfoSpaced("Jogos: ", aposta.getJogos() + "", COLS);
        printer.printInfoSpaced("Valor apostado: ", Utils.formatCurrency(aposta.getValorAposta()), COLS);
        printer.printInfoSpaced("Cota total: ", formatter.format(aposta.getTaxaTotal()), COLS);
        printer.printInfoSpaced("Premio Possivel: ", Utils.formatCurrency(aposta.getPremio()), COLS);
        printer.println("");
        printer.setJustification(1);
        // A second copy is stamped with the current time.
        if (is2via) {
            printer.println("2a via em " + Utils.dateToStringEsportenet(new Date()));
        }

        if (!this.ticket_bottom.isEmpty()) {
            // The regex splits on a real newline or on a literal backslash-n, so footer text from
            // the server can use either form; "A\nB" prints as two lines.
            for (String linha : this.ticket_bottom.split("\\n|\\\\n")) {
                printer.setJustification(1);
                printer.println(linha);
            }
        } else {
            printer.setJustification(1);
            printer.println("Premio valido apenas com a apresentacao do bilhete original, somente um recebimento por bilhete!");
        }

        // Initialises the printer again before feeding and cutting, so no formatting from the
        // ticket carries over.
        printer.escInit();
        printer.feedAndCut(3);
        printer.send(null, null);
    }

    /**
     * Adding tickets is allowed only when the clamped house id is positive.
     */
    public boolean isAddBilheteEnabled() {
        return this.getCasaDasApostasId() > 0;
    }

    public boolean isApostarHeaderEnabled() {
        return true;
    }

    public boolean isAtualizarEnabled() {
        return true;
    }

    public boolean isCaixaBalanceEnabled() {
        return true;
    }

    public boolean isConfirmarButtonEnabled() {
        return true;
    }

    public boolean isConfirmarPreBilheteEnabled() {
        return true;
    }

    public boolean isFilterEnabled() {
        return true;
    }

    public boolean isGpsRequired() {
        return true;
    }

    public boolean isLiquidoInvertido() {
        return true;
    }

    public boolean isMostrarComissaoEnabled() {
        return true;
    }

    public boolean isPrintEnabled() {
        return true;
    }

    public boolean isResumoEnabled() {
        return false;
    }

    public boolean isSelectableDate() {
        return true;
    }

    /**
     * Needs a non-empty name and a nonzero pin id. Once loadSetup has run, host is never empty
     * because it always ends in "/api/".
     */
    public boolean isSetupDone() {
        return this.host != null && !this.host.isEmpty() && this.name != null && !this.name.isEmpty() && this.id != 0;
    }

    public boolean isShareLinkEnabled() {
        return false;
    }

    /**
     * Reloads every site field from storage. The "_2" image keys written by getParamsOnline take
     * priority over the original ones. The printer column setting is set to 1, which
     * imprimirInterno maps to 32 columns, only when it was never stored, shown by the -1 default.
     */
    public void loadSetup() {
        this.systemName = "betvip";
        this.contact = this.utils.getData("bet_site_contact", "");
        this.host = this.utils.getData("bet_site_endpoint", "") + "/api/";
        this.name = this.utils.getData("bet_site_nome", "");
        this.image_url = this.utils.getData("bet_site_image_url_2", "");
        if (TextUtils.isEmpty(this.image_url)) {
            this.image_url = this.utils.getData("bet_site_image_url", "");
        }

        this.background_url = this.utils.getData("bet_site_background_url_2", "");
        if (TextUtils.isEmpty(this.background_url)) {
            this.background_url = this.utils.getData("bet_site_background_url", "");
        }

        this.id = this.utils.getData("bet_site_pin", 0);
        this.ticket_bottom = this.utils.getData("bet_site_ticket_bottom", "");
        if (this.utils.getData("printer_columns", -1) == -1) {
            this.utils.setData("printer_columns", 1);
        }

    }

    /**
     * One fixed pair of guest credentials saves a guest user locally without any request. Any
     * other pair is URL-encoded as UTF-8 into the "login" request.
     */
    protected void loginInternal(final String username, String password, final Callback.VoidCallback callback, final Callback.GenericCallback<String> failCallback) {
        try {
            if (username.equals(":visitante:") && password.equals("?visitante?")) {
                this.saveUser(new User("-2", "Visitante", "0", 0));
                if (callback != null) {
                    callback.execute();
                }

                return;
            }

            this.aQuery.a(this.host + "login?usuario=" + URLEncoder.encode(username, "UTF-8") + "&senha=" + URLEncoder.encode(password, "UTF-8"), String.class, new AjaxCallback(this.context, failCallback, false) {
                public void callback(JSONObject jObject) {
                    try {
                        // Success needs both an "id" field and a true "status". A reply without
                        // them fails with the server's message, or with a fixed text when there is
                        // none.
                        if (jObject.has("id") && jObject.getBoolean("status")) {
                            User user = new User(String.valueOf(jObject.getInt("id")), username, jObject.getString("token"), 0);

                            // Balance and phone are optional. An error reading them is only
                            // logged, and the login still completes.
                            try {
                                if (jObject.has("saldo") && !jObject.isNull("saldo")) {
                                    user.setBalance((float) jObject.getDouble("saldo"));
                                }

                                if (jObject.has("telefone") && !jObject.isNull("telefone")) {
                                    // The phone is written to storage and to the field, so it
                                    // survives later loadSetup calls and appears at once on
                                    // receipts.
                                    BetVipSite.this.utils.setData("bet_site_contact", jObject.getString("telefone"));
                                    BetVipSite.this.contact = jObject.getString("telefone");
                                }
                            } catch (Exception e) {
                                Log.e("BetApp", "Falha ao salvar saldo: ", e);
                            }

                            BetVipSite.this.saveUser(user);
                            if (callback != null) {
                                callback.execute();
                            }
                        } else if (jObject.has("message")) {
                            failCallback.execute(jObject.getString("message"));
                        } else {
                            failCallback.execute("Resposta inválido");
                        }
                    } catch (Exception e) {
                        // Parse errors are rethrown out of the callback; only failures while
                        // building the request reach the outer catch.
                        throw rethrow(e);
                    }

                }
            });
        } catch (Exception e) {
            // Reached, for example, if URL encoding fails before any request is sent.
            failCallback.execute("Falha no login: " + e.getLocalizedMessage());
        }

    }

    /**
     * Looks up a site configuration by PIN code, sending this system's id together with the device
     * parameters from API_2. The reply becomes a Pin record. When callback is null the reply is
     * ignored.
     */
    public void requestPINInterno(String pin, final Callback.GenericCallback<Pin> callback, final Callback.Generic2Callback<Integer, String> failCallback) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("system_id", this.getSystemId());
        data.putAll(this.API_2.getDeviceParams(this));
        this.aQuery.b(String.format("https://pins.example/betapp/app/getPin/%s", pin), data, String.class, new com.quatevik.bilhetesconsultas.utils.AjaxCallback(this.context, (Callback.GenericCallback) null, true) {
            public void callback(JSONObject jObject) {
                try {
                    if (callback != null) {
                        Pin siteInfo = new Pin();
                        // "pin_code", "nome", "endpoint" and "image_url" are required. A missing
                        // one throws, and the catch below reports code 601 with a not-found
                        // message.
                        siteInfo.code = jObject.getString("pin_code");
                        siteInfo.nome = jObject.getString("nome");
                        siteInfo.host = jObject.getString("endpoint");
                        siteInfo.url_logo = jObject.getString("image_url");
                        // Optional fields stay at the Pin defaults when they are absent.
                        // guest_login is true only for an explicit true.
                        siteInfo.background_url = jObject.has("background_url") ? jObject.getString("background_url") : null;
                        siteInfo.guest_login = jObject.has("guest_login") && jObject.getBoolean("guest_login");
                        if (jObject.has("app_version") && !jObject.isNull("app_version")) {
                            siteInfo.app_version = jObject.getInt("app_version");
                        }

                        if (jObject.has("app_url") && !jObject.isNull("app_url")) {
                            siteInfo.app_url = jObject.getString("app_url");
                        }

                        if (jObject.has("casa_id") && !jObject.isNull("casa_id")) {
                            siteInfo.casa_id = jObject.getInt("casa_id");
                        }

                        if (jObject.has("theme") && !jObject.isNull("theme")) {
                            siteInfo.tema = jObject.getString("theme");
                        }

                        if (jObject.has("contact")) {
                            siteInfo.contact = jObject.getString("contact");
                        }

                        if (jObject.has("theme_app") && !jObject.isNull("theme_app")) {
                            // The app theme is mapped from its JSON object into a Theme with Gson.
                            siteInfo.theme = (Theme)BetVipSite.this.gson.fromJson(jObject.getJSONObject("theme_app").toString(), Theme.class);
                        }

                        callback.execute(siteInfo);
                        return;
                    }
                } catch (Exception e) {
                    if (failCallback != null) {
                        failCallback.execute(601, "Site com PIN " + pin + " não encontrada");
                    }
                }

            }

            // Passes the error code and message through to failCallback unchanged.
            public void fail(int code, String message) {
                failCallback.execute(code, message);
            }
        }.headers(new HashMap<String, String>() {
            {
                // Asks the service for a JSON reply.
                this.put("Accept", "application/json");
            }
        }));
    }

    /**
     * Sends the final bet as a JSON body with the user's id and token, the client name, the stake
     * and one bet_id/odd_id pair per pick. On success callback gets the new ticket code and the
     * site id.
     */
    public void salvarAposta(String nomeCliente, float valorAposta, ArrayList<BetSelecionado> betsSelecionados, Callback.Generic2Callback<String, Integer> callback, final Callback.GenericCallback<String> failCallback) {
        try {
            HashMap<String, String> headers = new HashMap();
            headers.put("Content-Type", "application/json; charset=utf-8");
            JSONObject json = new JSONObject();
            json.put("usuario", this.getBetSiteUser().getId());
            json.put("token", this.getBetSiteUser().getToken());
            json.put("nome_cliente", nomeCliente);
            // The stake is cut to a whole number: 10.75 is sent as 10.
            json.put("valor_aposta", (int) valorAposta);
            JSONArray array = new JSONArray();

            for (BetSelecionado bet : betsSelecionados) {
                JSONObject betJson = new JSONObject();
                betJson.put("bet_id", bet.getBet().getId());
                betJson.put("odd_id", bet.getOdd().getId());
                array.put(betJson);
            }

            json.put("palpites", array);
            // Copy without the session token, for logging
            JSONObject logJson = new JSONObject(json.toString());
            logJson.remove("token");
            Log.w("BetApp", "Bilhete formado: " + logJson.toString());
            // When either stored flag, keyed by system name or by system name plus site id, is
            // true, no request is made and the caller gets a failure carrying this fixed message.
            if (Settings.getBoolean(this.getSystemName(), "betvip", false) || Settings.getBoolean(this.getSystemName() + "_" + this.getId(), "betvip", false)) {
                throw new Exception("Unable to parse <HTML to JSONObject");
            } else {
                // Wraps failCallback so that each failure is also reported to crashlytics together
                // with the token-free copy of the body.
                Callback.FailCallback f = new Callback.FailCallback() {
                    public void execute(String result) {
                        BetVipSite.this.crashlytics.d(result + " :: " + logJson.toString());
                        if (failCallback != null) {
                            failCallback.execute(result);
                        }

                    }
                };
                this.aQuery.t(this.host + "finalizar?" + Utils.toQueryString(this.getAuthParams()), json, String.class, new AjaxCallback(this.context, f) {
                    public void callback(JSONObject jObject) {
                        try {
                            try {
                                // The balance is updated from any reply that carries one, before
                                // the status check, so a refused bet can still update it.
                                if (jObject.has("saldo") && !jObject.isNull("saldo")) {
                                    BetVipSite.this.getBetSiteUser().setBalance((float) jObject.getDouble("saldo")).storeLogin(BetVipSite.this.utils);
                                }
                            } catch (Exception e) {
                                Log.e("BetApp", "Falha ao salvar saldo: ", e);
                            }

                            // A refusal, whether boolean false or the text "false", passes the
                            // server message to failCallback.
                            if (jObject.getString("status").contentEquals("false")) {
                                failCallback.execute(jObject.getString("message"));
                            } else {
                                if (callback != null) {
                                    callback.execute(jObject.getString("codigo"), BetVipSite.this.getId());
                                }

                            }
                        } catch (Exception e) {
                            throw rethrow(e);
                        }
                    }
                }.headers(headers));
            }
        } catch (Exception e) {
            if (failCallback != null) {
                failCallback.execute("Falha ao criar o bilhete: " + e.getMessage());
            }
        }

    }

    /**
     * Sends the device position, with the credentials, to the "antifurto" action, but only when a
     * host is configured. The reply is only logged, and shown as a debug toast in debug builds.
     */
    public void sendGps(double lat, double lng) {
        if (this.host != null && !this.host.isEmpty()) {
            G1.a(this.host + "antifurto").s(this.getAuthParams()).r("latitude", String.valueOf(lat)).r("longitude", String.valueOf(lng)).t().v(new hH() {
                public void onResponse(final String response) {
                    Log.w("BetApp", "[" + BetVipSite.this.host + "antifurto]: " + response);
                    if (Settings.isDebug()) {
                        (new Handler(BetVipSite.this.context.getMainLooper())).post(new Runnable() {
                            public void run() {
                                BetVipSite.this.utils.debugToast("[" + BetVipSite.this.host + "antifurto]: " + response);
                            }
                        });
                    }
                }

                public void onError(k error) {
                    String errorJson = "";

                    // Any failure while reading the failed request's URL leaves errorJson empty,
                    // so the log line is still written.
                    try {
                        errorJson = error.d().request().url().toString();
                    } catch (Exception e) {
                    }

                    Log.e("BetApp", errorJson + " Warning Localization: ", error.fillInStackTrace());
                    if (Settings.isDebug()) {
                        BetVipSite.this.utils.toast("Warning Localization: " + error.toString());
                    }

                }
            });
        }
    }

    public boolean showComissaoIfZero() {
        return false;
    }

    public boolean showLogo(int type) {
        return true;
    }

    public boolean showPassToSelectPrinter() {
        return true;
    }

    public boolean showToolbarNameInput() {
        return false;
    }

    /**
     * Base for this site's request callbacks. Its constructors pass their arguments straight to
     * the shared AjaxCallback, and it adds this backend's error format in checkError.
     */
    private abstract class AjaxCallback extends com.quatevik.bilhetesconsultas.utils.AjaxCallback {
        public AjaxCallback(Context c) {
            super(c);
        }

        public AjaxCallback(Context c, Callback.GenericCallback<String> f) {
            super(c, f);
        }

        public AjaxCallback(Context c, Callback.GenericCallback<String> f, boolean forceSync) {
            super(c, f, forceSync);
        }

        /**
         * Recognises replies of the form {"status":"error","data":...}, where data is an object or
         * an array whose first element is used.
         * {"status":"error","data":[{"code":"401","data":"Token inválido"}]} calls fail(401,
         * "Token inválido"). An inner object without "data" gives code 0 with "Erro desconhecido".
         * It returns false for any reply that does not have this shape.
         */
        protected boolean checkError(JSONObject jobj) {
            try {
                if (jobj.has("status") && jobj.getString("status").contentEquals("error") && jobj.has("data")) {
                    JSONObject data;
                    if (jobj.get("data") instanceof JSONArray) {
                        data = jobj.getJSONArray("data").getJSONObject(0);
                    } else {
                        data = jobj.getJSONObject("data");
                    }

                    if (data.has("data")) {
                        this.fail(Integer.parseInt(data.getString("code")), data.getString("data"));
                    } else {
                        this.fail(0, "Erro desconhecido");
                    }

                    return true;
                }
            } catch (Exception e) {
                Log.e("BetApp", "Erro ao processar erro: ", e);
                this.fail(0, "Erro desconhecido");
                return true;
            }

            return false;
        }
    }
}
