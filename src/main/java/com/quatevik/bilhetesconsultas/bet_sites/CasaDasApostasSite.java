/*
 * Implements a betting-site backend that talks to a JSON HTTP API for login, user info, cash
 * reports, ticket lookup, placing and cancelling bets. Odds, matches, competitions, pin
 * generation, ticket formatting and printing are all delegated to a lazily obtained
 * EsportenetNetSite. Each request goes through aQuery.b with a parameter map and an AjaxCallback
 * subclass that parses the JSONObject reply; checked exceptions inside those callbacks are
 * rethrown unchecked through sneakyThrow. Login and getUserInfo store the user and its extra
 * flags, which later requests need for userId/token and which gate the cancellation window and
 * commission display. importarPin fetches a ticket, then matches each game against the current
 * bets, loading odds asynchronously where needed, and finishes once one selection exists per game.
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
import com.quatevik.bilhetesconsultas.models.Item;
import com.quatevik.bilhetesconsultas.models.Jogo;
import com.quatevik.bilhetesconsultas.models.Match;
import com.quatevik.bilhetesconsultas.models.Odd;
import com.quatevik.bilhetesconsultas.models.SelecaoCompleta;
import com.quatevik.bilhetesconsultas.models.Sport;
import com.quatevik.bilhetesconsultas.utils.API;
import com.quatevik.bilhetesconsultas.utils.AjaxCallback;
import com.quatevik.bilhetesconsultas.utils.Callback;
import com.quatevik.bilhetesconsultas.utils.Printer;
import com.quatevik.bilhetesconsultas.utils.Soap;
import com.quatevik.bilhetesconsultas.utils.StyleHelper;
import com.quatevik.bilhetesconsultas.utils.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

public class CasaDasApostasSite extends BetSite {
    /**
     * Endpoint fragments are joined as base + controller + action, for example host +
     * APOSTA_CONTROLLER + CANCELAR_ACTION gives host followed by "aposta/cancelar/". Each fragment
     * ends with a slash, so they concatenate without extra separators.
     */
    private static final String LOGIN_ACTION = "login/";
    private static final String INFO_ACTION = "userInfo/";
    private static final String USER_CONTROLLER = "user/";
    private static final String CAIXA_ACTION = "caixa/";
    private static final String CANCELAR_ACTION = "cancelar/";
    private static final String APOSTAR_ACTION = "apostar/";

    private static final String APOSTA_CONTROLLER = "aposta/";

    private static CasaDasApostasSite instance;

    /**
     * Base URL for every request except login, which builds its URL from API.URL_API_NEW instead.
     */
    private static String host = API.URL_API;

    /**
     * Cached delegate; it is filled on first use by getEsportenetNetSite and must be read through
     * that method so loadSetup runs first.
     */
    private EsportenetNetSite esportenetNet;

    private CasaDasApostasSite(Context context) {
        super(context, BetSiteEnum.CASA_DAS_APOSTAS);
    }

    /**
     * Starts from the map returned by API_2.getDeviceParams() and adds userId and token only when
     * a user is logged in. Callers then put their own keys into the returned map, so an anonymous
     * call sends only the device parameters plus those keys.
     */
    private Map<String, String> getBetUserAuthParams() {
        Map<String, String> params = API_2.getDeviceParams();
        if (isUserLogged()) {
            params.put("userId", getBetSiteUser().getId());
            params.put("token", getBetSiteUser().getToken());
        }
        return params;
    }

    /**
     * Builds a new object on every call, so state such as the cached delegate is not shared
     * between callers.
     */
    public static CasaDasApostasSite getInstance(Context context) {
        return new CasaDasApostasSite(context);
    }

    /**
     * Sends the ticket id under "bilhete" together with the auth parameters. The success callback
     * ignores the reply body and only signals completion.
     */
    @Override
    public void cancelarAposta(String idBilhete, final Callback.VoidCallback callback) {
        Map<String, String> params = getBetUserAuthParams();
        params.put("bilhete", idBilhete);
        final String url = host + APOSTA_CONTROLLER + CANCELAR_ACTION;
        aQuery.b(url, params, String.class, new AjaxCallback(context) {
            @Override
            public void callback(JSONObject json) {
                if (callback != null) callback.execute();
            }
        });
    }

    @Override
    public boolean canPrintResult() {
        return true;
    }

    /**
     * Formatting, pin generation, competitions, odds, matches and printing all defer to the
     * EsportenetNetSite delegate, so those screens behave exactly as that site does.
     */
    @Override
    public String formatBilhete(String pin) {
        return getEsportenetNetSite().formatBilhete(pin);
    }

    @Override
    public void gerarPin(final String timeTeste, float valor, ArrayList<BetSelecionado> listaBet, HashMap<String, String> input1List, Callback.PreBilheteCallback callback, Callback.GenericCallback<String> failCallback) {
        getEsportenetNetSite().gerarPin(timeTeste, valor, listaBet, input1List, callback, failCallback);
    }

    @Override
    public StyleHelper.BetLeftNavDrawerItemsStyle getBetDrawerItemsStyle() {
        return StyleHelper.BetLeftNavDrawerItemsStyle.FULL_MENU;
    }

    /**
     * The pin is URL-encoded before it goes into the query string, so characters such as spaces or
     * '&' cannot break the "codigo" parameter. The outer catch only sees failures raised
     * synchronously, such as the encoding call or an exception from aQuery.b. Errors while parsing
     * the reply are rethrown inside the callback instead and never reach failCallback here.
     */
    @Override
    public void getBilheteInterno(String pin, int sistema, boolean asJogo, boolean withChecker, String checkerMode, boolean fullResult, final Callback.GenericCallback<ArrayList<Item>> callback, final Callback.GenericCallback<String> failCallback) {
        String enconded = pin;
        try {
            enconded = URLEncoder.encode(pin, "UTF-8");
            String url = host + APOSTA_CONTROLLER + "bilhete/?codigo=" + enconded;

            aQuery.b(url, getBetUserAuthParams(), String.class, new AjaxCallback(context, failCallback, false) {
                @Override
                public void callback(JSONObject json) {
                    try {
                        JSONObject bilhete = json.getJSONObject("bilhete");
                        JSONArray palpites = bilhete.getJSONArray("palpites");
                        // Result order is fixed: the ticket summary (Aposta) comes first, followed
                        // by one Jogo per entry in "palpites". importarPin depends on that order
                        // when it casts item 0 and counts the rest.
                        ArrayList<Item> itens = new ArrayList<>();

                        final String bet = bilhete.getString("codigo");
                        // All these fields are read with JSONObject getters that throw when a key
                        // is missing. One missing field therefore aborts the whole parse through
                        // sneakyThrow.
                        Aposta aposta = new Aposta(bet, bilhete.getInt("banca_id"), bilhete.getString("cliente"), bilhete.getString("operador"), (float) bilhete.getDouble("valorApostado"), Utils.stringISO8601ToDate(bilhete.getString("data")), 0, palpites.length(), (float) bilhete.getDouble("premio"), bilhete.getString("status"));
                        itens.add(aposta);

                        for (int q = 0; q < palpites.length(); q++) {
                            JSONObject palpite = palpites.getJSONObject(q);
                            Jogo jogo = new Jogo(bd, bet, palpite.getString("casa"), palpite.getString("fora"), Utils.stringISO8601ToDate(palpite.getString("data")), palpite.getString("odd"), (float) palpite.getDouble("taxa"), palpite.getString("status"));

                            // "placar" may be JSON null for games that have no score yet, so the
                            // score is only set when a value is present.
                            if (!palpite.isNull("placar")) {
                                jogo.setScore(palpite.getString("placar"));
                            }
                            // Every game is labelled with the sport "Futebol" whatever the API
                            // sends. The competition is copied only when the key exists and is not
                            // null.
                            jogo.setSport("Futebol");
                            if (palpite.has("campeonato") && !palpite.isNull("campeonato")) {
                                jogo.setCompetition(palpite.getString("campeonato"));
                            }

                            itens.add(jogo);
                        }

                        if (callback != null) callback.execute(itens);
                    } catch (Throwable t) {
                        throw sneakyThrow(t);
                    }
                }
            });
        } catch (Exception ex) {
            if (failCallback != null) {
                Log.e("CasaDasApostas", "Falha ao decodificar bilhete da API", ex);
                failCallback.execute("Falha na conexão, site de apostas fora do ar ou bilhete não encontrado");
            }
        }
    }

    /**
     * Both dates are formatted with the pattern "ddMMyyyy": two-digit day, two-digit month and
     * four-digit year with no separators. The banca_id argument is not sent.
     */
    @Override
    public void getCaixa(Calendar dtIni, Calendar dtFim, int banca_id, final Callback.GenericCallback<ArrayList<Item>> callback, final Callback.GenericCallback<String> failCallback) {
        Map<String, String> params = getBetUserAuthParams();
        params.put("dtIni", Utils.dateToString(dtIni.getTime(), "ddMMyyyy"));
        params.put("dtFim", Utils.dateToString(dtFim.getTime(), "ddMMyyyy"));

        final String url = host + USER_CONTROLLER + CAIXA_ACTION;

        aQuery.b(url, params, String.class, new AjaxCallback(context, failCallback) {
            @Override
            public void callback(JSONObject response) {
                try {
                    // The reply carries an XML document as a string under "response". Parsing it
                    // and invoking callback or failCallback is left entirely to
                    // Soap.processarCaixa.
                    String xml = response.getString("response");
                    Soap.processarCaixa(CasaDasApostasSite.this, xml, "", callback, failCallback);
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            }
        });
    }

    @Override
    public void getCampeonatos(Callback.GenericCallback<ArrayList<Competicao>> callback, Callback.GenericCallback<String> failCallback) {
        getEsportenetNetSite().getCampeonatos(callback, failCallback);
    }

    /**
     * The cancellation window is 20 only when a logged-in user's stored extras have cancel_enabled
     * set. setUserOthersParams stores that flag as true when the API sent 1. In every other case,
     * including no user, it stays 0.
     */
    @Override
    protected BetSiteParams getDefaultParams() {
        BetSiteParams params = new BetSiteParams();
        params.setValorMinimo(0);
        int tempoCancelamento = 0;
        if (isUserLogged()) {
            if (getBetSiteUser().getOthers().getBoolean("cancel_enabled")) {
                tempoCancelamento = 20;
            }
        }
        params.setTempoCancelamento(tempoCancelamento);
        params.setNameOptional(false);
        params.setPinEnabled(true);
        params.setPinName("COD. BILHETE");
        return params;
    }

    @Override
    public int getDefaultTheme() {
        return R.style.AppTheme_Dark2_NoAction;
    }

    /**
     * The delegate is looked up once through BetSite.getBetSite. loadSetup is called on every
     * access, not just the first, so each delegated call runs after it.
     */
    public EsportenetNetSite getEsportenetNetSite() {
        if (esportenetNet == null) {
            esportenetNet = (EsportenetNetSite) BetSite.getBetSite(context, BetSiteEnum.ESPORTENET_NET);
        }

        esportenetNet.loadSetup();
        return esportenetNet;
    }

    @Override
    public int getId() {
        return 2;
    }

    @Override
    public String getImageURL() {
        return "http://api.casadasapostas.net/site/images/logo_grande.png";
    }

    @Override
    public String getName() {
        return "Casa das Apostas";
    }

    @Override
    public void getOdds(Competicao competicao, Bet bet, Callback.GenericCallback<Bet> callback, Callback.GenericCallback<String> failCallback) {
        getEsportenetNetSite().getOdds(competicao, bet, callback, failCallback);
    }

    /**
     * Nothing is fetched from the network; the defaults from getDefaultParams are reloaded, so the
     * cancellation window reflects the current user's flags.
     */
    @Override
    public void getParamsOnline(Callback.VoidCallback callback) {
        loadDefaultParams();
        if (callback != null) callback.execute();
    }

    @Override
    public void getPartidasInternal(ArrayList<Sport> listaEsportesSelecionados, ArrayList<Competicao> listaCompeticoesFavoritas, String urlParams, String configName, Callback.PartidasCallback callback, Callback.GenericCallback<String> failCallback) {
        getEsportenetNetSite().getPartidasInternal(listaEsportesSelecionados, listaCompeticoesFavoritas, urlParams, configName, callback, failCallback);
    }

    @Override
    public int getSystemId() {
        return 0;
    }

    @Override
    public String getSystemName() {
        return "casa_das_apostas";
    }

    @Override
    public StyleHelper.ThemePickerStyle getThemePickerStyle() {
        return StyleHelper.ThemePickerStyle.ACTIVITY;
    }

    /**
     * The balance is updated only when the reply contains "balance", so an older stored value
     * survives otherwise. The extra flags are refreshed, and the user is persisted with storeLogin
     * before callback runs.
     */
    @Override
    public void getUserInfo(final Callback.VoidCallback callback, Callback.GenericCallback<String> failCallback) {
        final String url = host + USER_CONTROLLER + INFO_ACTION;
        aQuery.b(url, getBetUserAuthParams(), String.class, new AjaxCallback(context, failCallback) {
            @Override
            public void callback(JSONObject json) {
                try {
                    BetSiteUser user = getBetSiteUser();

                    if (json.has("balance")) {
                        float balance = (float) json.getDouble("balance");
                        user.setBalance(balance);
                    }

                    applyUserOthersParams(CasaDasApostasSite.this, user, json);

                    user.storeLogin(utils);
                    if (callback != null) callback.execute();
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            }
        });
    }

    @Override
    public boolean hasCaixaMenu() {
        return true;
    }

    @Override
    public boolean hasControleComissao() {
        return false;
    }

    /**
     * The ticket is looked up through getBilhete, and its first item is taken as the Aposta.
     * totalSize is the item count minus that summary, which equals the number of games; for a
     * ticket with 3 games, items has 4 entries and totalSize is 3. Each game is matched against
     * currentBets through selectBetForJogo. Games resolved synchronously already fill
     * betsSelecionados during the loop, so the check after the loop covers the case where no odds
     * had to be loaded.
     */
    @Override
    public void importarPin(String pin, int sistema, final ArrayList<GenericBetItem> currentBets, final Callback.Generic2Callback<Aposta, ArrayList<BetSelecionado>> hasAllCallback, final Callback.GenericCallback<String> failCallback) {
        getBilhete(pin, 1, 0, false, false, null, false, true, null, false, new Callback.GenericCallback<List<Item>>() {
            @Override
            public void execute(List<Item> items) {
                final ArrayList<BetSelecionado> betsSelecionados = new ArrayList<>();

                utils.launchProgress(null, "Processando odds...");

                Aposta aposta = (Aposta) items.get(0);
                final int totalSize = items.size() - 1;

                for (Item item : items) {
                    if (item instanceof Jogo) {
                        selectBetForJogo(CasaDasApostasSite.this, totalSize, aposta, currentBets, betsSelecionados, (Jogo) item, hasAllCallback);
                    }
                }

                if (betsSelecionados.size() >= items.size() - 1) {
                    hasAllCallback.execute(aposta, betsSelecionados);
                }
            }
        }, new Callback.GenericCallback<String>() {
            @Override
            public void execute(String error) {
                // A failed lookup always shows a toast, even when no failCallback was supplied.
                utils.toast("Não foi possível buscar o bilhete");

                if (failCallback != null) {
                    failCallback.execute(error);
                }
            }
        });
    }

    @Override
    protected void imprimirInterno(Printer printer, List<Item> itens, boolean showTotalRow, boolean isCotadaPartida) {
        getEsportenetNetSite().imprimirInterno(printer, itens, showTotalRow, isCotadaPartida);
    }

    @Override
    public boolean isAddBilheteEnabled() {
        return true;
    }

    @Override
    public boolean isApostarHeaderEnabled() {
        return true;
    }

    @Override
    public boolean isAtualizarEnabled() {
        return true;
    }

    @Override
    public boolean isConfirmarButtonEnabled() {
        return true;
    }

    @Override
    public boolean isFilterEnabled() {
        return true;
    }

    @Override
    public boolean isLiquidoInvertido() {
        return false;
    }

    /**
     * Commission display depends only on the stored "comissao" value being positive; with no
     * logged-in user it is off.
     */
    @Override
    public boolean isMostrarComissaoEnabled() {
        if (isUserLogged()) {
            int comissao = getBetSiteUser().getOthers().getInt("comissao");
            return comissao > 0;
        }
        return false;
    }

    @Override
    public boolean isPrintEnabled() {
        return true;
    }

    @Override
    public boolean isResumoEnabled() {
        return false;
    }

    @Override
    public boolean isSelectableDate() {
        return true;
    }

    @Override
    public boolean isShareLinkEnabled() {
        return true;
    }

    /**
     * Login goes to API.URL_API_NEW, not host. Only user and pass are sent, with no device or auth
     * parameters.
     */
    @Override
    protected void loginInternal(final String usuario, final String senha, final Callback.VoidCallback callback, final Callback.GenericCallback<String> callback2) {
        final Map params = new HashMap<>();
        params.put("user", usuario);
        params.put("pass", senha);

        final String url = API.URL_API_NEW + USER_CONTROLLER + LOGIN_ACTION;

        aQuery.b(url, params, String.class, new AjaxCallback(context, callback2, false) {
            @Override
            public void callback(JSONObject json) {
                try {
                    Utils.dismissProgress();

                    JSONObject user = json.getJSONObject("user");
                    JSONObject site = json.getJSONObject("site");

                    // The server decides which site the account belongs to. BetSiteEnum.valueOf
                    // throws on an unknown type name, and that exception is rethrown. The selected
                    // site is saved before the user object is built for it, so the stored user may
                    // belong to a different BetSite than this one.
                    BetSiteEnum betSite = BetSiteEnum.valueOf(site.getString("type"));
                    utils.setBetSiteSelected(betSite);

                    BetSite betSiteSelected = BetSite.getBetSite(CasaDasApostasSite.this.context, betSite);

                    // The numeric id from the reply is turned into a string, for example 42
                    // becomes "42". That string is what getBetUserAuthParams later sends as
                    // userId.
                    BetSiteUser bsUser = new BetSiteUser(betSiteSelected, user.getInt("id") + "", usuario, user.getString("token"), 0);
                    applyUserOthersParams(CasaDasApostasSite.this, bsUser, user);

                    bsUser.storeLogin(utils);

                    // Each site attribute is saved only when present and non-null, so a reply
                    // without "logo" leaves any previously saved logo in place.
                    if (site.has("id") && !site.isNull("id")) {
                        utils.setData("bet_site_id", site.getInt("id"));
                    }
                    if (site.has("url") && !site.isNull("url")) {
                        utils.setData("bet_site_url", site.getString("url"));
                    }
                    if (site.has("name") && !site.isNull("name")) {
                        utils.setData("bet_site_name", site.getString("name"));
                    }
                    if (site.has("logo") && !site.isNull("logo")) {
                        utils.setData("bet_site_logo", site.getString("logo"));
                    }

                    // The success callback runs only if the selected site now reports a user.
                    // Otherwise the call ends without calling callback or callback2.
                    if (betSiteSelected.getBetSiteUser() != null) {
                        if (callback != null) callback.execute();
                    }
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            }
        });
    }

    /**
     * The whole selection (pin, price and chosen bets) is serialized with Gson and sent as a
     * single "data" parameter alongside the auth parameters. A progress dialog is opened here and
     * dismissed on every reply path.
     */
    @Override
    public void salvarAposta(String pin, float preco, ArrayList<BetSelecionado> listaBet, final Callback.Generic2Callback<String, Integer> callback, final Callback.GenericCallback<String> failCallback) {
        final String url = host + APOSTA_CONTROLLER + APOSTAR_ACTION;

        String jsonMessage = new Gson().toJson(new SelecaoCompleta(pin, preco, listaBet));
        utils.launchProgress(null, "Aguarde...");

        AjaxCallback ajaxCallback = new AjaxCallback(context) {
            @Override
            public void callback(JSONObject json) {
                try {
                    // A reply containing "bilhete" counts as success; the bank id defaults to 1
                    // when "banca" is absent. Otherwise "success" is read with getBoolean, which
                    // throws if the key is missing.
                    if (json.has("bilhete")) {
                        if (callback != null) {
                            callback.execute(json.getString("bilhete"), json.has("banca") ? json.getInt("banca") : 1);
                        }
                    } else if (!json.getBoolean("success")) {
                        if (json.has("message")) {
                            // Only the exact message "Access denied" goes to failCallback. Any
                            // other message is shown as a toast, and a false success with no
                            // message produces no feedback beyond closing the progress dialog.
                            if (json.getString("message").contentEquals("Access denied")) {
                                if (failCallback != null) {
                                    Utils.dismissProgress();

                                    failCallback.execute("Access denied");
                                }
                            } else {
                                utils.toast(json.getString("message"));
                            }
                        }
                    }

                    Utils.dismissProgress();
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            }

            @Override
            public void fail(int resultCode, String error) {
                // Result code 1 is reported as "Access denied", the same text as the denial
                // handled in callback. Any other code passes the error string through unchanged.
                if (resultCode == 1) {
                    Utils.dismissProgress();

                    if (failCallback != null) {
                        failCallback.execute("Access denied");
                    }
                } else {
                    Utils.dismissProgress();

                    if (failCallback != null) {
                        failCallback.execute(error);
                    }
                }
            }
        };
        Map<String, String> params = getBetUserAuthParams();
        params.put("data", jsonMessage);
        aQuery.b(url, params, String.class, ajaxCallback);

    }

    @Override
    public boolean showLogo(int banca_id) {
        return false;
    }

    /**
     * Static bridges let the anonymous callbacks call the private instance methods on the site
     * passed in.
     */
    static void selectBetForJogo(final CasaDasApostasSite site, final int totalSize, final Aposta aposta, ArrayList<GenericBetItem> bets, final ArrayList<BetSelecionado> betsSelecionados, final Jogo jogo, final Callback.Generic2Callback<Aposta, ArrayList<BetSelecionado>> callback) {
        site.selectBetByJogo(totalSize, aposta, bets, betsSelecionados, jogo, callback);
    }

    static void applyUserOthersParams(CasaDasApostasSite site, BetSiteUser user, JSONObject json) {
        site.setUserOthersParams(user, json);
    }

    /**
     * Teams are compared by exact string content, and the first Bet whose home and away names both
     * match is used. The return after it stops the search, so later matching bets are ignored. If
     * the cached odd has a valid id, the selection is added at once; otherwise the odds are loaded
     * through getOdds and the lookup is repeated on the loaded bet.
     */
    private void selectBetByJogo(final int totalSize, final Aposta aposta, ArrayList<GenericBetItem> bets, final ArrayList<BetSelecionado> betsSelecionados, final Jogo jogo, final Callback.Generic2Callback<Aposta, ArrayList<BetSelecionado>> callback) {
        Match match = jogo.getMatch();

        for (GenericBetItem item : bets) {
            if (item instanceof Bet) {
                final Bet bet = (Bet) item;

                if (bet.getTimeCasa().contentEquals(match.getHomeTeam()) && bet.getTimeFora().contentEquals(match.getAwayTeam())) {
                    Odd odd_by_name = bet.getOddByName(jogo, true);

                    if (odd_by_name != null && odd_by_name.isValidId()) {
                        betsSelecionados.add(new BetSelecionado(bet, odd_by_name));
                    } else {
                        getOdds(null, bet, new Callback.GenericCallback<Bet>() {
                            @Override
                            public void execute(Bet loadedBet) {
                                Odd odd_by_name = loadedBet.getOddByName(jogo, false);

                                if (odd_by_name != null && odd_by_name.isValidId()) {
                                    betsSelecionados.add(new BetSelecionado(loadedBet, odd_by_name));
                                } else {
                                    Utils.addBetSelecionadoMissing(betsSelecionados, jogo, loadedBet);
                                }

                                // Whichever asynchronous reply brings the list up to totalSize
                                // fires the completion callback. For 3 games, with 2 resolved
                                // synchronously, the third reply sees size 3 and completes the
                                // import.
                                if (betsSelecionados.size() >= totalSize) {
                                    callback.execute(aposta, betsSelecionados);
                                }
                            }
                        }, new Callback.GenericCallback<String>() {
                            @Override
                            public void execute(String error) {
                                // On a load failure the game is still handed to
                                // Utils.addBetSelecionadoMissing with the unloaded bet, so the
                                // completion count can keep advancing.
                                Utils.addBetSelecionadoMissing(betsSelecionados, jogo, bet);

                                if (betsSelecionados.size() >= totalSize) {
                                    callback.execute(aposta, betsSelecionados);
                                }
                            }
                        });
                    }
                    return;
                }
            }
        }

        // Reached only when no current bet has the same teams; the game is passed on with a null
        // bet, and completion is checked as in the asynchronous paths.
        Utils.addBetSelecionadoMissing(betsSelecionados, jogo, null);

        if (betsSelecionados.size() >= totalSize) {
            callback.execute(aposta, betsSelecionados);
        }
    }

    /**
     * Optional keys are copied only when present: comissao, cancel_enabled (stored as true only
     * when the value is 1), photo, site and banca_id. users_enabled is always written and becomes
     * false when the key is missing.
     */
    private void setUserOthersParams(BetSiteUser user, JSONObject json) {
        try {
            if (json.has("comissao")) {
                user.put("comissao", json.getInt("comissao"));
            }
            if (json.has("cancel_enabled")) {
                user.put("cancel_enabled", json.getInt("cancel_enabled") == 1);
            }
            if (json.has("photo") && !json.isNull("photo")) {
                user.put("photo", json.getString("photo"));
            }
            if (json.has("site") && !json.isNull("site")) {
                user.put("site", json.getString("site"));
            }
            if (json.has("banca_id") && !json.isNull("banca_id")) {
                user.put("banca_id", json.getInt("banca_id"));
            }
            user.put("users_enabled", json.has("users_enabled") && json.getBoolean("users_enabled") ? true : false);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
