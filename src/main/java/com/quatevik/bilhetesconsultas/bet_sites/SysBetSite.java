/*
 * Implements one betting backend for the app by turning its JSON REST responses into the app's
 * model objects and sending bets, cancellations and logins back to it. Every request URL is the
 * configured endpoint plus a fixed action path, and the endpoint, display name, contact and PIN id
 * come from stored settings that loadSetup reloads on each getInstance call. Authenticated calls
 * carry a bearer token taken from the stored BetSiteUser, so login must have run before the cash,
 * ticket, user-info and bet-saving calls can work. Responses arrive in anonymous AjaxCallback
 * subclasses, which parse the result and hand lists of Item, Bet or Competicao objects to the
 * caller's callback. The same ticket items later feed the thermal-printer layout in
 * imprimirInterno.
 */
package com.quatevik.bilhetesconsultas.bet_sites;

import android.content.Context;
import android.util.Log;

import com.quatevik.bilhetesconsultas.R;
import com.quatevik.bilhetesconsultas.models.Aposta;
import com.quatevik.bilhetesconsultas.models.Bet;
import com.quatevik.bilhetesconsultas.models.BetSelecionado;
import com.quatevik.bilhetesconsultas.models.BetSiteParams;
import com.quatevik.bilhetesconsultas.models.BetSiteUser;
import com.quatevik.bilhetesconsultas.models.Competicao;
import com.quatevik.bilhetesconsultas.models.GenericBetItem;
import com.quatevik.bilhetesconsultas.models.HalModel;
import com.quatevik.bilhetesconsultas.models.HeaderMain;
import com.quatevik.bilhetesconsultas.models.Item;
import com.quatevik.bilhetesconsultas.models.Jogo;
import com.quatevik.bilhetesconsultas.models.Odd;
import com.quatevik.bilhetesconsultas.models.Sport;
import com.quatevik.bilhetesconsultas.models.SummaryItem;
import com.quatevik.bilhetesconsultas.models.TypedHashMap;
import com.quatevik.bilhetesconsultas.models_sysbet.Pin;
import com.quatevik.bilhetesconsultas.utils.Callback;
import com.quatevik.bilhetesconsultas.utils.Printer;
import com.quatevik.bilhetesconsultas.utils.Settings;
import com.quatevik.bilhetesconsultas.utils.StyleHelper;
import com.quatevik.bilhetesconsultas.utils.Utils;

import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.SneakyThrows;
import okhttp3.G1;
import okhttp3.hH;
import okhttp3.k;
import okhttp3.r1;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Only one instance exists per process, reached through getInstance; the constructor is private
 * and tags the instance with BetSiteEnum.SYS_BET for the base class.
 */
public class SysBetSite extends BetSite {

    /**
     * Created lazily by getInstance and kept for the life of the process, so its fields are shared
     * by every screen that asks for this site.
     */
    private static SysBetSite instance = null;
    /**
     * Shared parser for the timestamps in user summaries, the cash listing and ticket details; the
     * trailing Z expects a numeric zone offset such as +0000, and text in any other shape makes
     * parse throw inside the callbacks.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

    /**
     * Action paths are appended to host, which loadSetup always ends with a slash, so these must
     * not start with one.
     */
    private static final String CAIXA_ACTION = "movimentacaos.hal";
    private static final String CAMPEONATOS_ACTION = "campeonatos.hal";
    private static final String PARTIDAS_ACTION = "partidas.hal";
    private static final String ODDS_ACTION = "oddspartidas.hal";
    private static final String SALVAR_APOSTA_ACTION = "bilhetes";
    private static final String LOGIN_ACTION = "token";
    private static final String USER_ACTION = "usuarios.hal/0";
    private static final String PIN_ACTION = "pins";
    private static final String BILHETE_ACTION = "bilhetes.hal";
    private static final String PARAMETROS_ACTION = "parametros";

    /**
     * Filled from the stored bet_site_pin setting; 0 means no site is configured and makes
     * isSetupDone return false.
     */
    private int id = 0;
    private String contact = "";
    private String host = "";
    private String systemName = "";
    private String name = "";
    private String image_url = "";

    private SysBetSite(Context context) {
        super(context, BetSiteEnum.SYS_BET);
    }

    /**
     * The context is replaced only when the stored one is null, so a later caller's context does
     * not override an existing one; setup is reloaded on every call so changed settings take
     * effect without recreating the object.
     */
    public static SysBetSite getInstance(Context context) {
        if (instance == null) {
            instance = new SysBetSite(context);
        } else if(instance.context == null) {
            instance.context = context;
        }
        // Runs on every lookup, not just the first, which rereads all stored site settings each
        // time.
        instance.loadSetup();
        return instance;
    }

    @Override
    public void loadSetup() {
        loadSetup(isExclusiveBetMode());
    }

    /**
     * The exclusive branch fixes the system name and contact; the other branch reads the contact
     * from settings, while host, name, image and id are read from settings in both cases.
     */
    public void loadSetup(boolean exclusiveMode) {
        if(exclusiveMode) {
            this.systemName = "esportenet_in";
            this.contact = "BANCA.EXAMPLE";
        } else {
            this.systemName = "sysbet";
            this.contact = utils.getData("bet_site_contact", "");
        }

        this.host = utils.getData("bet_site_endpoint", "") + "/";
        this.name = utils.getData("bet_site_nome", "");
        this.image_url = utils.getData("bet_site_image_url", "");
        this.id = utils.getData("bet_site_pin", 0);
    }

    @Override
    public int getId() {
        return id;
    }

    public String getContact() {
        return contact;
    }

    @Override
    public String getSystemName() {
        return systemName;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getImageURL() {
        return image_url;
    }

    @Override
    public boolean isSetupDone() {
        // Setup counts as done only when host and name are non-empty and a nonzero PIN id was
        // stored.
        return !(host == null || host.isEmpty() || name == null || name.isEmpty() || id == 0);
    }

    @Override
    public boolean isFilterEnabled() {
        return false;
    }

    @Override
    protected BetSiteParams getDefaultParams() {
        // Fallback parameters used before or instead of the server's values: no minimum bet, a
        // cancellation window of 20, optional client name and PIN support labelled "PIN";
        // getParamsOnline starts from these and overwrites fields the server supplies.
        BetSiteParams params = new BetSiteParams();
        params.setValorMinimo(0);
        params.setTempoCancelamento(20);
        params.setNameOptional(true);
        params.setPinEnabled(true);
        params.setPinName("PIN");
        return params;
    }

    @Override
    public boolean isSelectableDate() {
        return true;
    }

    @Override
    protected void loginInternal(final String usuario, final String senha, final Callback.VoidCallback callback, final Callback.GenericCallback<String> errorCallback) {
        // Credentials travel as a username/password form map to the token action; the callback is
        // built with showError false, so failures go only to errorCallback.
        Map<String, String> params = new HashMap<>();
        params.put("username", usuario);
        params.put("password", senha);
        aQuery.b(host + LOGIN_ACTION, params, String.class,
            new AjaxCallback(context, errorCallback, false){
                @Override
                @SneakyThrows
                public void callback(JSONObject result) {
                    // The account id and token are read from the login response and the balance
                    // starts at 0 until getUserInfo fills it in.
                    BetSiteUser betSiteUser = new BetSiteUser(SysBetSite.this,
                            result.getString("account_id"),
                            usuario,
                            result.getString("acess_token"),
                            0);
                    // Persisting the user here is what lets getAuthHeader find a token for every
                    // later authenticated request.
                    betSiteUser.storeLogin(utils);
                    if(callback != null)
                        callback.execute();
                }
            }
        );
    }

    @Override
    public void getUserInfo(final Callback.VoidCallback callback, final Callback.GenericCallback<String> errorCallback) {
        // Refreshes the logged-in user's balance and summary figures; requires a stored user,
        // since getBetSiteUser is dereferenced without a null check.
        aQuery.a(host + USER_ACTION, String.class, new AjaxCallback(context, errorCallback){
            @Override
            @SneakyThrows
            public void callback(JSONObject result) {
                BetSiteUser betSiteUser = getBetSiteUser();
                betSiteUser.setBalance((float)result.getDouble("saldo"));
                // The summary lives under _embedded.resumo; when it is absent only the balance is
                // updated before the user is stored again.
                JSONObject embedded = result.getJSONObject("_embedded");
                if(embedded.has("resumo")) {
                    JSONObject resumo = embedded.getJSONObject("resumo");
                    // Defaults to the current time so that a missing or null closing date still
                    // yields a displayable value.
                    Date dataFechamento = new Date();
                    if (resumo.has("dataFechamento") && !resumo.isNull("dataFechamento"))
                        dataFechamento = dateFormat.parse(resumo.getString("dataFechamento"));
                    betSiteUser.put("dataFechamento", utils.dateToBeautyString(dataFechamento));
                    // Every missing or null summary figure is stored as -1, which getSummary
                    // passes straight into its SummaryItem rows.
                    if(resumo.has("totalJogos") && !resumo.isNull("totalJogos"))
                        betSiteUser.put("totalJogos", resumo.getInt("totalJogos"));
                    else betSiteUser.put("totalJogos", -1);
                    if(resumo.has("somatorioApostas") && !resumo.isNull("somatorioApostas"))
                        betSiteUser.put("somatorioApostas", (float)resumo.getDouble("somatorioApostas"));
                    else betSiteUser.put("somatorioApostas", -1);
                    if(resumo.has("somatorioComissao") && !resumo.isNull("somatorioComissao"))
                        betSiteUser.put("somatorioComissao", (float)resumo.getDouble("somatorioComissao"));
                    else betSiteUser.put("somatorioComissao", -1);
                    if(resumo.has("somatorioPremios") && !resumo.isNull("somatorioPremios"))
                        betSiteUser.put("somatorioPremios", (float)resumo.getDouble("somatorioPremios"));
                    else betSiteUser.put("somatorioPremios", -1);
                    if(resumo.has("somatorioLiquido") && !resumo.isNull("somatorioLiquido"))
                        betSiteUser.put("somatorioLiquido", (float)resumo.getDouble("somatorioLiquido"));
                    else betSiteUser.put("somatorioLiquido", -1);

                    // The daily block sits inside resumo and is stored under the same keys with a
                    // Diario suffix, again with -1 for absent values.
                    if(resumo.has("diario")) {
                        JSONObject diario = resumo.getJSONObject("diario");
                        if(diario.has("totalJogos") && !diario.isNull("totalJogos"))
                            betSiteUser.put("totalJogosDiario", diario.getInt("totalJogos"));
                        else betSiteUser.put("totalJogosDiario", -1);
                        if(diario.has("somatorioApostas") && !diario.isNull("somatorioApostas"))
                            betSiteUser.put("somatorioApostasDiario", (float)diario.getDouble("somatorioApostas"));
                        else betSiteUser.put("somatorioApostasDiario", -1);
                        if(diario.has("somatorioComissao") && !diario.isNull("somatorioComissao"))
                            betSiteUser.put("somatorioComissaoDiario", (float)diario.getDouble("somatorioComissao"));
                        else betSiteUser.put("somatorioComissaoDiario", -1);
                        if(diario.has("somatorioPremios") && !diario.isNull("somatorioPremios"))
                            betSiteUser.put("somatorioPremiosDiario", (float)diario.getDouble("somatorioPremios"));
                        else betSiteUser.put("somatorioPremiosDiario", -1);
                        if(diario.has("somatorioLiquido") && !diario.isNull("somatorioLiquido"))
                            betSiteUser.put("somatorioLiquidoDiario", (float)diario.getDouble("somatorioLiquido"));
                        else betSiteUser.put("somatorioLiquidoDiario", -1);
                    }
                }

                // Stored after all updates so the refreshed balance and summary survive a restart
                // and are visible to getSummary.
                betSiteUser.storeLogin(utils);

                if(callback != null)
                    callback.execute();
            }
        }.headers(getAuthHeader()));
    }

    @Override
    public int getDefaultTheme() {
        return R.style.AppTheme_Dark_NoAction;
    }

    @Override
    public int[] getThemes() {
        return new int[] {R.style.AppTheme_Dark_NoAction, R.style.AppTheme_Light_NoAction, R.style.AppTheme_Light_Green_NoAction};
    }

    @Override
    public StyleHelper.MainHeaderStyle getMainHeaderStyle() {
        return StyleHelper.MainHeaderStyle.OLD;
    }

    @Override
    public boolean isAtualizarEnabled() {
        return true;
    }

    @Override
    public boolean isMostrarComissaoEnabled() {
        return true;
    }

    @Override
    public boolean isConfirmarButtonEnabled() {
        return true;
    }

    @Override
    public boolean isLiquidoInvertido() {
        return true;
    }

    @Override
    public boolean showLogo(int apostas) {
        return true;
    }

    /**
     * Builds a fresh map on each call, so callers such as salvarAposta can add headers without
     * affecting other requests; with no logged-in user the map is empty and the request goes out
     * unauthenticated.
     */
    private HashMap<String, String> getAuthHeader() {
        HashMap<String, String> params = new HashMap<>();
        if(getBetSiteUser() != null)
            params.put("authorization", "Bearer " + getBetSiteUser().getToken());
        return params;
    }

    /**
     * Local wrapper around the shared AjaxCallback that adds this backend's error convention; the
     * constructors only forward to the base class.
     */
    private abstract class AjaxCallback extends com.quatevik.bilhetesconsultas.utils.AjaxCallback {
        public AjaxCallback(Context context, Callback.GenericCallback<String> errorCallback, boolean showError) {
            super(context, errorCallback, showError);
        }

        public AjaxCallback(Context context, Callback.GenericCallback<String> errorCallback) {
            super(context, errorCallback);
        }

        public AjaxCallback(Context context) {
            super(context);
        }

        @Override
        @SneakyThrows
        protected boolean checkError(JSONObject result) {
            // Any response carrying a status object is treated as an error and true is returned,
            // even when the object has no message; fail is called only when a message exists, with
            // code 0 when the code field is absent.
            if (result.has("status")) {
                JSONObject loginStatus = result.getJSONObject("status");
                int errorCode = 0;
                if(loginStatus.has("code"))
                    errorCode = loginStatus.getInt("code");
                if(loginStatus.has("message"))
                    fail(errorCode, loginStatus.getString("message"));
                return true;
            }
            return false;
        }
    }

    @Override
    public void getPartidasInternal(final ArrayList<Sport> sports, final ArrayList<Competicao> competicoes, String date, String judgesPass, final Callback.PartidasCallback callback, final Callback.GenericCallback<String> errorCallback) {
        aQuery.a(host + PARTIDAS_ACTION, String.class, new AjaxCallback(context, errorCallback){
            @Override
            @SneakyThrows
            public void callback(JSONObject result) {
                // The HalModel wrapper exposes the embedded list of matches through getItems.
                HalModel res = new HalModel(result);

                ArrayList<Bet> partidas = new ArrayList<Bet>();

                // Captures the trailing digits of a link, for example ".../campeonatos/17" yields
                // "17"; a match whose championship link does not end in digits is skipped.
                Pattern pattern = Pattern.compile(".*/(\\d+)$");

                ArrayList<TypedHashMap> itens = res.getItems();
                for (int i = 0; i < itens.size(); i++) {
                    TypedHashMap item = itens.get(i);

                    JSONObject _links = item.getJSONObject("_links");
                    // Each match must carry _links.campeonato.href; a missing key throws out of
                    // the callback, which SneakyThrows lets through unchecked.
                    Matcher matcher = pattern.matcher(_links.getJSONObject("campeonato").getString("href"));
                    //find matches
                    if (!matcher.matches())
                        continue;
                    String campeonatoId = matcher.group(1);

                    Date date = Utils.stringDBToDate(item.getString("data"));
                    // A match without embedded predictions gets an empty odds list instead of
                    // null.
                    ArrayList<TypedHashMap> itensPalpite = item.getHalModel() != null ? item.getHalModel().getItems() : new ArrayList<TypedHashMap>();
                    ArrayList<Odd> odds = new ArrayList<>();
                    for (TypedHashMap palpite : itensPalpite)
                        odds.add(getOddFromHash(palpite));

                    // The numeric id is turned into a string because Bet ids are compared as
                    // strings elsewhere, for example in selectBetByPin.
                    partidas.add(new Bet(banca, item.getInt("id") + "", date, item.getString("casa"), item.getString("fora"), item.getInt("totalOdds"), odds, campeonatoId));
                }

                if(callback != null)
                    callback.execute(partidas, false, true);
            }
        });
    }

    @Override
    public void getCampeonatos(final Callback.GenericCallback<ArrayList<Competicao>> callback, final Callback.GenericCallback<String> errorCallback) {
        aQuery.a(host + CAMPEONATOS_ACTION, String.class, new AjaxCallback(context, errorCallback){
            @Override
            public void callback(JSONObject result) {
                HalModel res = new HalModel(result);

                ArrayList<Competicao> competicoes = new ArrayList<Competicao>();
                // The list starts with the app's default competitions and the server's
                // championships are appended after them.
                utils.addCompeticoesDefault(competicoes);

                ArrayList<TypedHashMap> itens = res.getItems();
                for (int i = 0; i < itens.size(); i++) {
                    TypedHashMap item = itens.get(i);
                    competicoes.add(new Competicao(item.getInt("id")+"", item.getString("nome")));
                }

                if(callback != null)
                    callback.execute(competicoes);
            }
        });
    }

    @Override
    public void getOdds(Competicao competicao, final Bet bet, final Callback.GenericCallback<Bet> callback, final Callback.GenericCallback<String> errorCallback) {
        aQuery.a(host + ODDS_ACTION + "?partida=" + bet.getId(), String.class, new AjaxCallback(context, errorCallback){
            @Override
            public void callback(JSONObject result) {
                HalModel res = new HalModel(result);

                ArrayList<Odd> odds = new ArrayList<>();
                ArrayList<TypedHashMap> itens = res.getItems();
                for (TypedHashMap item : itens) {
                    Odd odd = getOddFromHash(item);
                    // Odds of 1 or less are dropped, so a rate of 1.00 is left out while 1.05 is
                    // kept.
                    if(odd.getValor() > 1)
                        odds.add(odd);
                }

                // Replaces the bet's odds with the filtered list, which selectBetByPin then
                // searches by odd id.
                bet.setOdd(odds);

                if(callback != null)
                    callback.execute(bet);
            }
        });
    }

    @Override
    public int getSystemId() {
        return 4;
    }

    /**
     * Odd ids arrive as "<match>-<odd>"; only the part after the first dash is kept, so "123-45"
     * becomes "45", and an id with no dash stays whole because indexOf returns -1 and substring
     * starts at 0.
     */
    private Odd getOddFromHash(TypedHashMap odd) {
        return new Odd(
                "" + odd.getString("id").substring(odd.getString("id").indexOf("-") + 1),
                odd.getString("nome"),
                odd.getFloat("taxa"),
                odd.getString("abreviacao"),
                odd.getString("detalhe"),
                "0",
                odd.getString("mercado")
        );
    }

    @Override
    public void salvarAposta(String cambista, float valor, ArrayList<BetSelecionado> selecionados, final Callback.Generic2Callback<String, Integer> callback, final Callback.GenericCallback<String> errorCallback) {
        try {
            // Starts from the auth header map and adds a JSON content type.
            HashMap<String, String> headers = getAuthHeader();
            headers.put("Content-Type", "application/json; charset=utf-8");
            JSONObject jsonBilhete = new JSONObject();
            JSONObject jsonAposta = new JSONObject();
            jsonAposta.put("cliente", cambista);
            // The stake is cast to int and the fraction is dropped, so 10.90 is sent as 10.
            jsonAposta.put("valorAposta", (int) valor);
            jsonAposta.put("telefone", "");
            JSONArray palpites = new JSONArray();
            // Each prediction is sent as "<matchId>-<oddId>", the same shape getOddFromHash splits
            // apart when reading odds.
            for (BetSelecionado betSelecionado : selecionados)
                palpites.put(betSelecionado.getBet().getId() + "-" + betSelecionado.getOdd().getId());
            jsonAposta.put("palpites", palpites);
            jsonBilhete.put("bilhete", jsonAposta);
            Log.w("ESPORTENET", "Bilhete formado: " + jsonBilhete.toString());
            if(Settings.getBoolean(getSystemName(), "new_ein", false) || Settings.getBoolean(getSystemName() + "_" + getId(), "new_ein", false))
                throw new Exception("Unable to parse <HTML to JSONObject");
            aQuery.t(host + SALVAR_APOSTA_ACTION, jsonBilhete, String.class, new AjaxCallback(context, errorCallback){
                @Override
                @SneakyThrows
                public void callback(JSONObject result) {
                    if(callback != null)
                        callback.execute(result.getString("codigo"), getId());
                }
            }.headers(headers));
        } catch(Exception e) {
            // Errors thrown while building or sending the request are reported through
            // errorCallback with a fixed prefix instead of propagating.
            if(errorCallback != null)
                errorCallback.execute("Falha ao criar o bilhete: " + e.getMessage());
        }
    }

    @Override
    public void getCaixa(Calendar inicio, Calendar termino, int page, final Callback.GenericCallback<ArrayList<Item>> callback, final Callback.GenericCallback<String> errorCallback) {
        // Pages are 1-based; 0 or a negative page is treated as page 1.
        if(page < 1)
            page = 1;
        final ArrayList<Item> caixa = new ArrayList<>();
        String strInicio = Utils.dateToStringYMD(inicio.getTime());
        String strTermino = Utils.dateToStringYMD(termino.getTime());
        // Copied into a final local because the anonymous callback can only capture effectively
        // final variables.
        final int finalPage = page;
        aQuery.a(host + CAIXA_ACTION + "?inicio=" + strInicio + "&termino=" + strTermino + "&page=" + page, String.class, new AjaxCallback(context, errorCallback){
            @Override
            @SneakyThrows
            public void callback(JSONObject result) {
                // Tickets are read from the embedded "bilhetes" collection of the response.
                HalModel res = new HalModel(result, "bilhetes");

                ArrayList<TypedHashMap> bilhetesJSON = res.getItems();
                ArrayList<Aposta> bilhetes = new ArrayList<>();
                for (TypedHashMap bilhetesHashMap : bilhetesJSON) {
                    String statusAposta = bilhetesHashMap.getString("statusBilhete");
                    // Tickets whose status is exactly "--" are left out of the listing.
                    if(statusAposta.contentEquals("--")) {
                        Log.w("CasaDasApostas", "Bet skipped because status is '--'");
                        continue;
                    }
                    Date data = dateFormat.parse(bilhetesHashMap.getString("dataBilhete"));
                    // The game count comes from the "jogos" field, else from the length of
                    // _links.palpites; a parse error leaves it 0 and is logged instead of dropping
                    // the ticket.
                    int jogos = 0;
                    try {
                        if(bilhetesHashMap.containsKey("jogos"))
                            jogos = bilhetesHashMap.getInt("jogos");
                        else if(bilhetesHashMap.containsKey("_links") && bilhetesHashMap.getJSONObject("_links").has("palpites"))
                            jogos = bilhetesHashMap.getJSONObject("_links").getJSONArray("palpites").length();
                    } catch (Exception e) {
                        Log.e("CasaDasApostas", "Quantidade de jogos não encontrada");
                    }
                    // Returned tickets must have code, client, stake, prize and commission fields;
                    // the cash listing keeps the operator name empty.
                    Aposta aposta = new Aposta(bilhetesHashMap.getString("codigo"), getId(), bilhetesHashMap.getString("cliente"), "", bilhetesHashMap.getFloat("valorAposta"), data, -1, jogos, bilhetesHashMap.getFloat("valorPremio"), statusAposta);
                    aposta.setComissao(bilhetesHashMap.getFloat("comissao"));
                    if(bilhetesHashMap.containsKey("valorDevolvido"))
                        aposta.setDevolvido(bilhetesHashMap.getFloat("valorDevolvido"));
                    bilhetes.add(aposta);
                }
                // Becomes true when the totals header is missing, in which case the whole list is
                // reversed before delivery.
                boolean ascOrder = false;
                // The header row is built only when all seven totals are present; totalDevolvido
                // is optional and defaults to 0.
                if(result.has("totalBilhetes") && result.has("numeroBilhetePremio") && result.has("numeroBilheteAberto") && result.has("totalAposta") && result.has("totalPremio") && result.has("totalAberto") && result.has("totalComissao")) {
                    HeaderMain m = new HeaderMain(result.getInt("totalBilhetes"),
                            result.getInt("numeroBilhetePremio"),
                            result.getInt("numeroBilheteAberto"),
                            (float)result.getDouble("totalAposta"),
                            (float)result.getDouble("totalPremio"),
                            (float)result.getDouble("totalAberto"),
                            (float)result.getDouble("totalComissao"),
                            result.has("totalDevolvido") ? (float)result.getDouble("totalDevolvido") : 0,
                            bilhetes);
                    // Page and page size are kept as static HeaderMain state shared across calls.
                    HeaderMain.setPage(finalPage);
                    // The page size is learned from the first page, or from a later page when the
                    // stored size is 1 or less; 20 tickets on page 1 sets it to 20, while an empty
                    // page leaves it unchanged.
                    if(finalPage == 1 || HeaderMain.getItemsPerPage() <= 1) {
                        if(bilhetes.size() > 0)
                            HeaderMain.setItemsPerPage(bilhetes.size());
                    }
                    caixa.add(m);
                } else {
                    // Without a header, the list contains only tickets, and reversing it flips the
                    // server's order.
                    ascOrder = true;
                }
                caixa.addAll(bilhetes);

                if(callback != null) {
                    // The reversal happens only when a callback exists, just before the list is
                    // delivered.
                    if(ascOrder)
                        Collections.reverse(caixa);
                    callback.execute(caixa);
                }
            }
        }.headers(getAuthHeader()));
    }

    @Override
    public String formatBilhete(String bilhete) {
        return Utils.getBilheteFormatado(bilhete, "-", new int[]{3, 7});
    }

    @Override
    public void getBilheteInterno(String bilhete, int total, boolean isFiltered, boolean showProgress, String cambista, boolean byCode, final Callback.GenericCallback<ArrayList<Item>> callback, final Callback.GenericCallback<String> errorCallback) {
        aQuery.a(host + BILHETE_ACTION + "/" + formatBilhete(bilhete), String.class, new AjaxCallback(context, errorCallback){
            @Override
            @SneakyThrows
            public void callback(JSONObject result) {
                HalModel res = new HalModel(result);

                ArrayList<Item> itens = new ArrayList<>();

                Date data = dateFormat.parse(result.getString("dataBilhete"));
                // The operator name is filled only in bet mode with a logged-in user, and the game
                // count is the length of _links.palpites.
                Aposta aposta = new Aposta(result.getString("codigo"), getId(), result.getString("cliente"), Settings.isBetMode() && isUserLogged() ? getBetSiteUser().getUsername() : "", (float)result.getDouble("valorAposta"), data, 0, result.getJSONObject("_links").getJSONArray("palpites").length(), (float)result.getDouble("valorPremio"), result.getString("statusBilhete"));
                aposta.setComissao((float)result.getDouble("comissao"));
                // Refund, operator payout, total rate and informational text are optional and set
                // only when the response carries them.
                if(result.has("totalDevolvido"))
                    aposta.setDevolvido((float)result.getDouble("totalDevolvido"));
                if(result.has("valorOperadorPaga"))
                    aposta.setOperadorPaga((float)result.getDouble("valorOperadorPaga"));
                if(result.has("taxaTotal"))
                    aposta.setTaxaTotal((float)result.getDouble("taxaTotal"));
                if(result.has("meta")) {
                    JSONObject meta = result.getJSONObject("meta");
                    if(meta.has("informativo"))
                        aposta.setMeta("informativo", meta.getString("informativo"));
                }
                itens.add(aposta);

                // Each embedded prediction becomes one Jogo after the Aposta, so the list always
                // starts with the ticket and then its games, the order imprimirInterno and
                // canPrintSegundaVia rely on.
                ArrayList<TypedHashMap> palpitesJSON = res.getItems();
                for (TypedHashMap palpitesHashMap : palpitesJSON) {
                    JSONObject _links = palpitesHashMap.getJSONObject("_links");
                    JSONObject jogoInfo = _links.getJSONObject("partida");
                    Jogo jogo = new Jogo(bd, aposta.getBilhete(), jogoInfo.getString("casa"), jogoInfo.getString("fora"), Utils.stringDBToDate(jogoInfo.getString("dataJogo")), jogoInfo.getString("odd").trim(), palpitesHashMap.getFloat("taxa"), palpitesHashMap.getString("status"));
                    if(jogoInfo.has("resultado")) {
                        String score = jogoInfo.getString("resultado");
                        // Results containing the text "null", such as "null x null", are not shown
                        // as a score.
                        if(score != null && !score.contains("null"))
                            jogo.setScore(score);
                    }
                    // Every game from this backend is labelled as football.
                    jogo.setSport("Futebol");
                    if(jogoInfo.has("campeonato"))
                        jogo.setCompetition(jogoInfo.getString("campeonato"));
                    itens.add(jogo);
                }

                // The progress indicator is dismissed only after the result was delivered to a
                // callback.
                if(callback != null) {
                    callback.execute(itens);
                    Utils.dismissProgress();
                }
            }
        }.headers(getAuthHeader()));
    }

    @Override
    public void cancelarAposta(String bilhete, final Callback.VoidCallback callback) {
        // Cancellation goes to the bet-saving action with the ticket code appended; the JSON
        // callback is empty because the outcome is judged from the raw status in the overload
        // below.
        aQuery.a(host + SALVAR_APOSTA_ACTION + "/" + bilhete, String.class, new AjaxCallback(context){
            @Override
            public void callback(JSONObject result) { }

            @Override
            public void callback(String url, String result, r1 status) {
                // Success is a status value below -100, 200 (OK) or 204 (No Content); anything
                // else reports "Falha ao cancelar a aposta" through fail.
                if(status.j() < -100 || status.j() == HttpURLConnection.HTTP_OK || status.j() == HttpURLConnection.HTTP_NO_CONTENT)
                    callback.execute();
                else
                    fail(0, "Falha ao cancelar a aposta");
            }
        }.method(2) // DELETE
                .headers(getAuthHeader()));
    }

    @Override
    public boolean isPrintEnabled() {
        return true;
    }

    @Override
    public boolean canPrintSegundaVia(List<Item> itens) {
        // The list must hold the Aposta at index 0 and at least one Jogo after it; a list of one
        // or fewer items cannot be reprinted.
        if(itens.size() <= 1)
            return false;

        // Outside exclusive mode a copy can always be reprinted; the time windows below apply only
        // in exclusive mode.
        if(!isExclusiveBetMode())
            return true;

        // Each Calendar starts at the current time; limite is then moved to the earliest game
        // start found.
        Calendar actual = Calendar.getInstance();
        Calendar limite = Calendar.getInstance();

        //pega a primeira data para comparação ágil
        limite.setTime(((Jogo) itens.get(1)).getMatch().getDate());

        //caso exista, pegar a data mais baixa, ou seja, a do primeiro jogo do primeiro dia a
        //começar
        for(Item item : itens) {
            if(item instanceof Jogo) {
                Jogo jogo = (Jogo) item;
                // Walks all games to find the earliest start, since the list order does not
                // guarantee the first game starts first.
                if(limite.after(jogo.getMatch().getDate()))
                    limite.setTime(jogo.getMatch().getDate());
            }
        }

        //tempo limite para emitir a segunda via é o tempo limite antes do início do primeiro jogo
        limite.add(Calendar.MINUTE, Settings.getInt(Settings.getBancaKey(getId()), "print_time_expire_first_match", 0));
        //jogo já começou por completo, nenhuma segunda via é impressa
        if(actual.after(limite))
            return false;

        //tempo limite para imprimir segunda via é a data da aposta + X minutos por padrão 20
        limite.setTime(((Aposta)itens.get(0)).getData());
        // Second window: bet time plus the configured minutes, default 20, so a bet placed at
        // 10:00 can be reprinted until 10:20, provided the first game has not already passed its
        // limit.
        limite.add(Calendar.MINUTE, Settings.getInt(Settings.getBancaKey(getId()), "print_time_expire_bet", 20));
        //ainda não estourou o limite, caso positivo pode imprimir
        return limite.after(actual);
    }

    @Override
    public boolean canPrintResult() {
        return isExclusiveBetMode();
    }

    @Override
    protected void imprimirInterno(Printer printer, List<Item> itens, boolean showResult, boolean isSegundaVia) {
        // Competition names are printed above each game only when the site parameters enable it.
        boolean linesPrinter = getParams().isPrintCompetition();
        // Line width is 48 characters when the printer column setting is 0 and 32 for any other
        // value.
        int maxChars = utils.getPrinterColumns() == 0 ? 48 : 32;
        String separatorEqual = "", separatorMinus = "";
        // Starts from a US format and swaps separators to the Brazilian style with exactly two
        // decimals, so 1234.5 prints as "1.234,50".
        DecimalFormat trunc = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        DecimalFormatSymbols symbols = trunc.getDecimalFormatSymbols();
        symbols.setGroupingSeparator('.');
        symbols.setDecimalSeparator(',');
        trunc.setMinimumFractionDigits(2);
        trunc.setMaximumFractionDigits(2);
        trunc.setDecimalFormatSymbols(symbols);

        Aposta aposta = (Aposta) itens.get(0);

        for(int i = 0; i < maxChars; i++) {
            separatorEqual += "=";
            separatorMinus += "-";
        }

        printer.escInit();

        // justificação: 1 = centralizado, 0 = à esquerda
        printer.setJustification(1);
        // Names longer than half the width (over 24 characters at 48 columns) use double height
        // only, so they are less likely to overflow than with double size.
        if(getName().length() > maxChars/2) {
            printer.setDoubleVertical(true);
            printer.println(getName().toUpperCase());
            printer.setDoubleVertical(false);
        } else {
            printer.setDoubleSize(true);
            printer.println(getName().toUpperCase());
            printer.setDoubleSize(false);
        }

        printer.setJustification(1);
        printer.println(contact);
        printer.setJustification(0);
        printer.println("");
        printer.printInfo("Bilhete: ", formatBilhete(aposta.getBilhete()));
        printer.printInfo("Data da aposta: ", Utils.dateToStringBR(aposta.getData()));
        printer.printInfo("Cliente: ", aposta.getCliente());
        printer.printInfo("Operador: ", aposta.getCambista());
        printer.println("");

        printer.setJustification(1);
        printer.setBold(true);
        printer.println("PALPITES");
        printer.setBold(false);
        printer.setJustification(0);
        for(Item item : itens) {
            if(!(item instanceof Jogo))
                continue;
            Jogo jogo = (Jogo) item;

            printer.println(separatorMinus);
            if(linesPrinter) {
                printer.setBold(true);
                printer.println(jogo.getMatch().getCompetition());
                printer.setBold(false);
            }
            if(showResult) {
                // In result mode a finished game prints its status next to the teams with the
                // partial and processing tags removed, while open games print only the teams.
                if (!jogo.getStatus().contains("Aberto")) {
                    printer.printInfo(jogo.getMatch().getVersus(true) + " - ", jogo.getStatus(true).replace("(Parcial)", "").replace("(Processamento)", "").replace("(Proc.)", ""));
                } else {
                    printer.println(jogo.getMatch().getVersus(true));
                }
            } else {
                String versus = jogo.getMatch().getVersus(false);
                // Without results the teams line is cut to the printer width.
                printer.println(versus.substring(0, Math.min(maxChars, versus.length())));
            }
            printer.println(Utils.dateToStringBR(jogo.getMatch().getDate()));
            // On 48-column printers a 9-character "Palpite: " label is printed first, and offset
            // shrinks the pick column by the same amount.
            int offset = 0;
            if(maxChars >= 48) {
                printer.print("Palpite: ");
                offset = 9;
            }
            printer.setBold(true);
            if(showResult) {
                printer.println(jogo.getVencedorProcessado() + " - " + jogo.getTaxaFormatado());
            } else {
                // The pick takes maxChars-6-offset columns, leaving one space and a 5-wide rate: 9
                // + 33 + 1 + 5 = 48 on wide printers and 26 + 1 + 5 = 32 on narrow ones.
                String vencedor = jogo.getVencedor().substring(0, Math.min(jogo.getVencedor().length(), maxChars-6-offset));
                String format = "%-" + (maxChars-6-offset) + "s";
                // Text cut from the pick is printed on the next line so nothing is lost.
                printer.println(String.format(format + " %5s", vencedor, jogo.getTaxaFormatado()));
                if(vencedor.length() < jogo.getVencedor().length())
                    printer.println(jogo.getVencedor().substring(vencedor.length()));
            }
            printer.setBold(false);
        }

        printer.println(separatorEqual);
        printer.printInfoSpaced("Jogos: ", aposta.getJogos() + "", maxChars);
        printer.printInfoSpaced("Valor apostado: ", Utils.formatCurrency(aposta.getValorAposta()), maxChars);
        printer.printInfoSpaced("Cota total: ", trunc.format(aposta.getTaxaTotal()), maxChars);
        // Prize parameter 0 prints only the possible prize; 1 prints what the site pays and what
        // the operator pays; any other value prints only the operator's share.
        if(getParams().getComissaoPremio() == 0) {
            printer.printInfoSpaced("Premio Possivel: ", Utils.formatCurrency(aposta.getPremio()), maxChars);
        } else {
            if(getParams().getComissaoPremio() == 1) {
                printer.printInfoSpaced("Site paga: ", Utils.formatCurrency(aposta.getPremio()), maxChars);
            }
            // The operator share uses the server value when positive, otherwise prize minus
            // commission, so a prize of 100 with 10 commission prints 90.
            printer.printInfoSpaced("Operador paga: ", Utils.formatCurrency(aposta.getValorOperadorPaga() > 0 ? aposta.getValorOperadorPaga() : aposta.getPremio() - aposta.getComissao()), maxChars);
        }
        printer.println("");

        printer.setJustification(1);
        if(isSegundaVia)
            printer.println("2a via em " + Utils.dateToStringEsportenet(new Date()));
        // Server-supplied informational text replaces the default footer and is printed one
        // centered line per newline.
        if(aposta.hasMeta("informativo")) {
            String[] metas = aposta.getMeta("informativo").split("\\n");
            for(String meta : metas) {
                printer.setJustification(1);
                printer.println("" +meta);
            }
        } else {
            printer.setJustification(1);
            if(!showResult)
                printer.println("Premio valido apenas com a apresentacao do bilhete original, somente um recebimento por bilhete!");
            else
                printer.println("Impressao de resultados, esse papel nao e valido como comprovante!");
        }
        printer.println();

        printer.setJustification(1);
        printer.println("Boa sorte e volte sempre!");
        // The printer is re-initialised before feeding and cutting so formatting left on does not
        // carry over, and send is what delivers the buffered output.
        printer.escInit();
        printer.feedAndCut(3);

        printer.send(null, null);
    }

    @Override
    public boolean isShareLinkEnabled() {
        return isExclusiveBetMode();
    }

    @Override
    public boolean isAddBilheteEnabled() {
        return false;
    }

    @Override
    public void gerarPin(String cambista, float valor, ArrayList<BetSelecionado> bilhetes, HashMap<String, String> others, Callback.PreBilheteCallback callback, Callback.GenericCallback<String> errorCallback) {

    }

    /**
     * Adds exactly one entry to betsSelecionados for each PIN entry: the matching odd, or a
     * missing placeholder when the match or odd cannot be found. Callers detect completion by the
     * list size reaching total.
     */
    private void selectBetByPin(final int total, final Aposta aposta, ArrayList<GenericBetItem> bets, final ArrayList<BetSelecionado> betsSelecionados, int betId, final int oddId, final Callback.Generic2Callback<Aposta, ArrayList<BetSelecionado>> callback) {
        for (GenericBetItem item : bets) {
            if (!(item instanceof Bet))
                continue;
            final Bet bet = (Bet) item;
            // Matches are found by comparing the string id with the PIN's numeric match id.
            if (!bet.getId().contentEquals("" + betId))
                continue;
            Odd odd = bet.getOdd("" + oddId);
            // When the odd is already loaded it is added at once and no request is made.
            if (odd != null && odd.isValidId()) {
                betsSelecionados.add(new BetSelecionado(bet, odd));
                return;
            }
            // a odd ainda não foi carregada: busca as odds da partida
            getOdds(null, bet, new Callback.GenericCallback<Bet>() {
                @Override
                public void execute(Bet loadedBet) {
                    Odd loadedOdd = loadedBet.getOdd("" + oddId);
                    if (loadedOdd != null && loadedOdd.isValidId())
                        betsSelecionados.add(new BetSelecionado(loadedBet, loadedOdd));
                    else
                        Utils.addBetSelecionadoMissing(betsSelecionados, null, loadedBet);
                    // The callback fires from whichever asynchronous odds request brings the list
                    // up to the total.
                    if (betsSelecionados.size() >= total)
                        callback.execute(aposta, betsSelecionados);
                }
            }, new Callback.GenericCallback<String>() {
                @Override
                public void execute(String error) {
                    // A failed odds request still adds a placeholder for the match, so the count
                    // can reach the total.
                    Utils.addBetSelecionadoMissing(betsSelecionados, null, bet);
                    if (betsSelecionados.size() >= total)
                        callback.execute(aposta, betsSelecionados);
                }
            });
            return;
        }
        // When no listed match has the id, a placeholder with no bet is added.
        Utils.addBetSelecionadoMissing(betsSelecionados, null, null);
    }

    @Override
    public void importarPin(String pin, int total, ArrayList<GenericBetItem> bets, final Callback.Generic2Callback<Aposta, ArrayList<BetSelecionado>> callback, final Callback.GenericCallback<String> errorCallback) {
        // An empty PIN returns without calling either callback.
        if(pin.isEmpty())
            return;
        aQuery.a(host + PIN_ACTION + "/" + pin, String.class, new AjaxCallback(context, errorCallback, false){
            @Override
            public void callback(JSONObject result) {
                if(result != null) {
                    try {
                        final ArrayList<BetSelecionado> betsSelecionados = new ArrayList<>();
                        JSONObject pin = result.getJSONObject("pin");
                        float valorAposta = (float)pin.getDouble("aposta");
                        String cliente = "";
                        if(pin.has("cliente") && !pin.isNull("cliente"))
                            cliente = pin.getString("cliente");
                        JSONArray apostas = pin.getJSONArray("apostasPin");
                        // The number of PIN entries becomes both the game count and the target
                        // size for betsSelecionados.
                        final int total = apostas.length();
                        // The imported ticket has no code, date or prize yet; only the client,
                        // stake and game count are known.
                        final Aposta aposta = new Aposta("", getId(), cliente, "", valorAposta, null, 0, total, 0, "");
                        for(int i = 0; i < apostas.length(); ++i) {
                            JSONObject itemAposta = apostas.getJSONObject(i);
                            int oddId = itemAposta.getInt("aposta");
                            JSONObject id = itemAposta.getJSONObject("id");
                            int betId = id.getInt("idPartida");
                            selectBetByPin(total, aposta, bets, betsSelecionados, betId, oddId, callback);
                        }
                        // Covers the case where every odd was already loaded and added
                        // synchronously, so no asynchronous request will call back.
                        if(betsSelecionados.size() >= total)
                            callback.execute(aposta, betsSelecionados);
                    } catch (Exception e) {
                        // Any missing key or type mismatch in the PIN response is logged and
                        // reported through the error callback.
                        Log.e("CasaDasApostas", "Falha ao buscar pin: ", e);
                        if(errorCallback != null)
                            errorCallback.execute("Falha ao buscar pin: " + e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Returns false in this class, so the non-exclusive branches of the mode checks run unless a
     * subclass overrides it.
     */
    public boolean isExclusiveBetMode() {
        return false;
    }

    @Override
    public boolean isResumoEnabled() {
        return true;
    }

    @Override
    public boolean hasCaixaMenu() {
        return true;
    }

    @Override
    public boolean hasControleComissao() {
        return false;
    }

    @Override
    public StyleHelper.ChooseSiteStyle getChooseSiteStyle() {
        return StyleHelper.ChooseSiteStyle.ONE_PAGE;
    }

    @Override
    public boolean hasPinSetup() {
        return !isExclusiveBetMode();
    }

    @Override
    public int getCasaDasApostasId() {
        return isExclusiveBetMode() ? 21 : 0;
    }

    @Override
    public void getSummary(final Callback.GenericCallback<ArrayList<SummaryItem>> callback) {
        // Without a stored user the login is treated as expired: a toast is shown, the user is
        // logged out and the callback is never called.
        final BetSiteUser user = getBetSiteUser();
        if(user == null) {
            utils.toast("Login expirado, saia e entre novamente na aplicação");
            logout();
            return;
        }
        // Refreshes the user first so the summary is built from fresh stored values.
        getUserInfo(new Callback.VoidCallback() {
            @Override
            public void execute() {
                TypedHashMap others = getBetSiteUser().getOthers();
                ArrayList<SummaryItem> resumos = new ArrayList<>();
                // The weekly row uses the resumo keys and the daily row the Diario keys; values
                // that were absent arrive as -1.
                resumos.add(new SummaryItem("Resumo da Semana", others.getInt("totalJogos"), others.getFloat("somatorioApostas"), others.getFloat("somatorioPremios"), others.getFloat("somatorioComissao")));
                resumos.add(new SummaryItem("Resumo do Dia", others.getInt("totalJogosDiario"), others.getFloat("somatorioApostasDiario"), others.getFloat("somatorioPremiosDiario"), others.getFloat("somatorioComissaoDiario")));
                callback.execute(resumos);
            }
        }, new Callback.GenericCallback<String>() {
            @Override
            public void execute(String param) {
                // A failed refresh only dismisses the progress indicator and leaves the callback
                // uncalled.
                Utils.dismissProgress();
            }
        });
    }

    @Override
    public void getParamsOnline(final Callback.VoidCallback callback) {
        // Nothing is requested until a site is configured, and callback is not called in that
        // case.
        if(!isSetupDone())
            return;
        aQuery.a(host + PARAMETROS_ACTION, String.class, new com.quatevik.bilhetesconsultas.utils.AjaxCallback(context, null, false){
            @Override
            public void callback(JSONObject json) {
                // Every field the server omits keeps its default value, because org.json's isNull
                // returns true both for a missing key and for a JSON null.
                BetSiteParams params = getDefaultParams();
                try {
                    // A null body installs and saves the defaults without calling the callback.
                    if (json == null) {
                        Log.e("CasaDasApostas", "Parâmetros não inicializados, setando default");
                        SysBetSite.this.params = params;
                        params.saveToPersistence(utils, SysBetSite.this);
                        return;
                    }
                    if (!json.isNull("aposta.valor_minimo"))
                        params.setValorMinimo((float) json.getDouble("aposta.valor_minimo"));
                    if (!json.isNull("aposta.valor_maximo"))
                        params.setValorMaximo((float) json.getDouble("aposta.valor_maximo"));
                    if (!json.isNull("aposta.premio_maximo"))
                        params.setPremioMaximo((float) json.getDouble("aposta.premio_maximo"));
                    if (!json.isNull("aposta.minimo_palpite"))
                        params.setMinimoPalpite(json.getInt("aposta.minimo_palpite"));
                    if (!json.isNull("aposta.maximo_palpite"))
                        params.setMaximoPalpite(json.getInt("aposta.maximo_palpite"));
                    // The guaranteed-bet share is applied only when both keys exist and the
                    // permission flag equals 1.
                    if (!json.isNull("aposta.permitir_apostagarantida") && !json.isNull("aposta.participacao_apostagarantida")) {
                        if (json.getInt("aposta.permitir_apostagarantida") == 1)
                            params.setApostaGarantidaParticipacao((float) json.getDouble("aposta.participacao_apostagarantida"));
                    }
                    if (!json.isNull("aposta.comissao_premio"))
                        params.setComissaoPremio(json.getInt("aposta.comissao_premio"));
                    if (!json.isNull("aposta.premio_max_aposta"))
                        params.setTaxaMaxima((float) json.getDouble("aposta.premio_max_aposta"));
                    // Cancellation time is the server's value when the enable flag is 1, otherwise
                    // 0; with both keys missing, the default of 20 stays.
                    if (!json.isNull("aposta.habilitar_cancelamento_usuario") && !json.isNull("aposta.tempo_cancelamento_usuario")) {
                        params.setTempoCancelamento(json.getInt("aposta.habilitar_cancelamento_usuario") == 1 ? json.getInt("aposta.tempo_cancelamento_usuario") : 0);
                    }
                    // Competition printing is on only when the flag is present and equals 1, and
                    // is switched off in every other case.
                    if (!json.isNull("impressao.campeonato") && json.getInt("impressao.campeonato") == 1)
                        params.setPrintCompetition(true);
                    else
                        params.setPrintCompetition(false);
                    SysBetSite.this.params = params;
                    params.saveToPersistence(utils, SysBetSite.this);
                    if (callback != null)
                        callback.execute();
                } catch (Exception e) {
                    // After a parse error, whatever fields were set before it are still installed
                    // and saved, and the callback is not run.
                    SysBetSite.this.params = params;
                    params.saveToPersistence(utils, SysBetSite.this);
                    utils.toast("Erro ao inicializar os parâmetros: " + e.getLocalizedMessage());
                    Log.e("CasaDasApostas", "Erro ao inicializar os parâmetros: ", e);
                }
            }

            // Both failure paths fall back to the default parameters; failure also passes on to
            // the base class handling.
            @Override
            public void fail(int error, String message) {
                loadDefaultParams();
            }

            @Override
            public void failure(int code, String message) {
                loadDefaultParams();
                super.failure(code, message);
            }
        }.headers(getAuthHeader()));
    }

    @Override
    public void requestPINInterno(String pin, final Callback.GenericCallback<Pin> callback, final Callback.Generic2Callback<Integer, String> failCallback) {
        G1.a(String.format(System.getProperty("sysbet.pins.url", "https://pin-service.example") + "/api/bancas/%s?code=<FUNCTION_KEY>", pin))
                .p("Accept", "application/json").t().v(new hH() {
            @Override
            public void onResponse(String response) {
                try {
                    // Required fields are the PIN code, name and endpoint; missing any of them, or
                    // a body that is not JSON, ends in the catch block below.
                    JSONObject banca = new JSONObject(response);
                    //PREENCHE O PIN COM AS INFORMAÇÕES DO JSON
                    if (callback != null) {
                        Pin pin = new Pin();

                        pin.code = banca.getString("pin_code");
                        pin.nome = banca.getString("nome");
                        pin.host = banca.getString("endpoint");

                        if(banca.has("image_url"))
                            pin.url_logo = banca.getString("image_url");
                        // Image and contact are copied whenever present, while the theme must also
                        // be non-null.
                        if(banca.has("theme") && !banca.isNull("theme"))
                            pin.tema = banca.getString("theme");
                        if(banca.has("contact"))
                            pin.contact = banca.getString("contact");

                        callback.execute(pin);
                    }
                } catch (Exception e) {
                    // Parse errors are reported as code 601 with the requested PIN string in the
                    // message.
                    if (failCallback != null)
                        failCallback.execute(601, "Site com PIN " + pin + " não encontrada");
                }
            }

            @Override
            public void onError(k networkError) {
                // Connection failures are reported as code 500.
                failCallback.execute(500, "Falha na conexão com o servidor");
            }
        });
    }

}
