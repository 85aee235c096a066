/*
 * Connects the app to one betting backend and maps its JSON replies onto the app's models. Its
 * setup (endpoint, name, logo, contact and PIN) comes from stored values. getInstance keeps one
 * shared instance and reloads that setup on every call. loadSetup builds host, and most requests
 * append an action file name to it, so setup has to be loaded before any request. Login stores the
 * user and the site parameters; later calls read getBetSiteUser() for the user id and token.
 * Replies pass through the private AjaxCallback, which turns error-shaped JSON into failures, and
 * imprimirInterno lays out a ticket for a receipt printer.
 */
package com.quatevik.bilhetesconsultas.bet_sites;

import android.content.Context;
import android.util.Log;

import com.quatevik.bilhetesconsultas.models.Aposta;
import com.quatevik.bilhetesconsultas.models.Bet;
import com.quatevik.bilhetesconsultas.models.BetSelecionado;
import com.quatevik.bilhetesconsultas.models.BetSiteParams;
import com.quatevik.bilhetesconsultas.models.BetSiteUser;
import com.quatevik.bilhetesconsultas.models.Competicao;
import com.quatevik.bilhetesconsultas.models.GenericBetItem;
import com.quatevik.bilhetesconsultas.models.HeaderMain;
import com.quatevik.bilhetesconsultas.models.Item;
import com.quatevik.bilhetesconsultas.models.Jogo;
import com.quatevik.bilhetesconsultas.models.Odd;
import com.quatevik.bilhetesconsultas.models.Sport;
import com.quatevik.bilhetesconsultas.models.TypedHashMap;
import com.quatevik.bilhetesconsultas.models_sysbet.Pin;
import com.quatevik.bilhetesconsultas.utils.Callback;
import com.quatevik.bilhetesconsultas.utils.Printer;
import com.quatevik.bilhetesconsultas.utils.Settings;
import com.quatevik.bilhetesconsultas.utils.StyleHelper;
import com.quatevik.bilhetesconsultas.utils.Theme;
import com.quatevik.bilhetesconsultas.utils.Utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.G1;
import okhttp3.Mw;
import okhttp3.Nw;
import okhttp3.Response;
import okhttp3.k;
import okhttp3.q1;
import okhttp3.r1;

import org.json.JSONArray;
import org.json.JSONObject;

public class SportsBRSite extends BetSite {
    /**
     * Action names are joined directly to host, which ends in "/webservices/", so they carry no
     * leading slash. PIN_ACTION is the exception: importarPin adds "/" and the PIN after it.
     */
    private static final String LOGIN_ACTION = "login.php";
    private static final String LOGIN_VISITANTE_ACTION = "login_visitante.php";
    private static final String CAIXA_ACTION = "caixa.php";
    private static final String SALVAR_APOSTA_ACTION = "bilhetes_cambista.php";
    private static final String SALVAR_PREBILHETE_ACTION = "bilhetes_visitante.php";
    private static final String PARTIDAS_ACTION = "lista_jogos_campeonatos.php";
    private static final String BILHETE_ACTION = "reimprime_bilhete.php";
    private static final String CANCELAR_ACTION = "cancelar_bilhete.php";
    private static final String CONFIRMAR_PRE_BILHETE_ACTION = "validar.php";
    private static final String VER_PRE_BILHETE_ACTION = "bilhete_validar.php";
    private static final String ODDS_ACTION = "odds_by_id.php";
    private static final String PIN_ACTION = "pins";
    /**
     * The single shared instance that getInstance hands out; the constructor is private, so this
     * is the only one.
     */
    private static SportsBRSite instance;
    /**
     * PIN read from setup under "bet_site_pin". Zero is the default when nothing is stored, and
     * isSetupDone treats zero as "not configured".
     */
    private int id = 0;
    private String contact = "";
    /**
     * The raw endpoint with nothing appended; getShareText builds public links from it, while host
     * adds "/webservices/" for API calls.
     */
    private String hostHomePage = "";
    private String host = "";
    private String systemName = "";
    private String name = "";
    private String image_url = "";

    private SportsBRSite(Context context) {
        super(context, BetSite.BetSiteEnum.SPORTS_BR);
    }

    /**
     * Creates the instance on the first call. Later calls replace the context only when the stored
     * one is null. Every call reruns loadSetup, so a value saved to storage after setup takes
     * effect on the next getInstance.
     */
    public static SportsBRSite getInstance(Context context) {
        if (instance == null) {
            instance = new SportsBRSite(context);
        } else if (instance.context == null) {
            instance.context = context;
        }

        instance.loadSetup();

        return instance;
    }

    @Override
    public int getSystemId() {
        // Fixed system number; requestPINInterno sends it as "system_id" together with the device
        // parameters.
        return 1;
    }

    @Override
    public boolean isSetupDone() {
        // loadSetup always appends "/webservices/" to host, so after setup host is never empty. In
        // practice this check passes only when a name is stored and the PIN is not 0. For example,
        // endpoint "" with name "X" and PIN 7 still counts as done.
        return this.host != null && !this.host.isEmpty() && this.name != null && !this.name.isEmpty() && id != 0;
    }

    @Override
    public int getId() {
        return this.id;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getSystemName() {
        return this.systemName;
    }

    public String getContact() {
        return this.contact;
    }

    @Override
    public StyleHelper.MainHeaderStyle getMainHeaderStyle() {
        return StyleHelper.MainHeaderStyle.TWO_COLUMNS;
    }

    @Override
    public String getImageURL() {
        return this.image_url;
    }

    @Override
    public StyleHelper.SelectionStyle getSelectionStyle() {
        return StyleHelper.SelectionStyle.STYLE_2;
    }

    @Override
    public StyleHelper.CaixaStyle getCaixaStyle() {
        return StyleHelper.CaixaStyle.TABLE;
    }

    @Override
    public String[] getCaixaStatus() {
        // getCaixa turns the server's "ERROU" into "Perdeu" and "ACERTOU" into "Ganhou", and uses
        // "Aberto" when no status comes back, so these labels line up with the ticket situations
        // it produces.
        return new String[]{"Aberto", "Ganhou", "Perdeu", "Cancelado"};
    }

    @Override
    public boolean hasCardStyle() {
        return false;
    }

    @Override
    public boolean isMostrarComissaoEnabled() {
        return true;
    }

    @Override
    public boolean hasControleComissao() {
        return false;
    }

    @Override
    public boolean isResumoEnabled() {
        return true;
    }

    @Override
    public boolean isShareLinkEnabled() {
        return false;
    }

    @Override
    public boolean isCaixaBalanceEnabled() {
        return true;
    }

    @Override
    protected StyleHelper.SimulatorMatchStyle getSimulatorMatchStyle() {
        return StyleHelper.SimulatorMatchStyle.LAYOUT_BET_3;
    }

    @Override
    public String getSystemClass() {
        return "SportsBRSite";
    }

    @Override
    public boolean hasPinSetup() {
        return true;
    }

    @Override
    public StyleHelper.ApostaResumoStyle getApostaResumoStyle() {
        return StyleHelper.ApostaResumoStyle.ALTERNATIVE_1;
    }

    @Override
    public StyleHelper.BetLeftNavDrawerItemsStyle getBetDrawerItemsStyle() {
        return StyleHelper.BetLeftNavDrawerItemsStyle.FULL_MENU;
    }

    @Override
    public StyleHelper.ApostaJogoStyle getApostaJogoStyle() {
        return StyleHelper.ApostaJogoStyle.SHORT;
    }

    @Override
    public boolean isPrintEnabled() {
        return true;
    }

    @Override
    public boolean canPrintResult() {
        return false;
    }

    @Override
    public boolean isConfirmarPreBilheteEnabled() {
        return true;
    }

    @Override
    public StyleHelper.ConfirmScreenStyle getConfirmScreenStyle() {
        return StyleHelper.ConfirmScreenStyle.DIALOG;
    }

    @Override
    public boolean isConfirmarButtonEnabled() {
        return true;
    }

    @Override
    public String getShareText(String bilhete) {
        // Uses hostHomePage rather than host, so the link points at the site root. The ticket
        // number is appended as the "id" query value exactly as given, without encoding.
        return "Para conferir seu bilhete, favor acessar o link abaixo:\n\n" + hostHomePage + "/bilhete.php?id=" + bilhete;
    }

    @Override
    public boolean isAddBilheteEnabled() {
        return false;
    }

    @Override
    public String formatBilhete(String bilhete) {
        // Ticket numbers are shown and printed unchanged; imprimirInterno passes the ticket
        // through this before printing it.
        return bilhete;
    }

    @Override
    public boolean isAtualizarEnabled() {
        return true;
    }

    @Override
    public boolean isApostarHeaderEnabled() {
        return true;
    }

    @Override
    public StyleHelper.ToolbarStyle getApostarToolbarStyle() {
        return StyleHelper.ToolbarStyle.BOTTOM;
    }

    @Override
    protected BetSiteParams getDefaultParams() {
        // Baseline parameters. loginInternal starts from a fresh copy of these and overwrites only
        // the keys present in the login reply.
        BetSiteParams params = new BetSiteParams();

        params.setValorMinimo(0);
        // 20000 is the same value loginInternal assigns when the server allows cancelling; 0 there
        // means cancelling is off.
        params.setTempoCancelamento(20000);
        params.setNameOptional(true);
        params.setPinEnabled(false);
        params.setPinName("PIN");
        params.setPrintCompetition(true);

        return params;
    }

    @Override
    public int getDefaultTheme() {
        // A theme name saved during setup is resolved to a style resource id by name.
        String theme = utils.getData("bet_site_theme", "");

        // Usa o tema salvo no setup, se existir
        if (!theme.isEmpty()) {
            int identifier = context.getResources().getIdentifier(theme, "style", context.getPackageName());

            // Resources.getIdentifier returns 0 when no style has that name, so an unknown saved
            // name falls through to the default theme below.
            if (identifier > 0) {
                return identifier;
            }
        }

        return com.quatevik.bilhetesconsultas.R.style.AppTheme_LightBlueRedWhite_NoAction;
    }

    @Override
    public int[] getThemes() {
        // The five style ids offered for this site; the default returned by getDefaultTheme is the
        // last of them.
        return new int[]{
                com.quatevik.bilhetesconsultas.R.style.AppTheme_LightRedWhite_NoAction,
                com.quatevik.bilhetesconsultas.R.style.AppTheme_DarkYellow_NoAction,
                com.quatevik.bilhetesconsultas.R.style.AppTheme_LightBlack_NoAction,
                com.quatevik.bilhetesconsultas.R.style.AppTheme_DarkGrayBrown_NoAction,
                com.quatevik.bilhetesconsultas.R.style.AppTheme_LightBlueRedWhite_NoAction
        };
    }

    @Override
    public boolean showToolbarNameInput() {
        return false;
    }

    @Override
    public boolean showLogo(int position) {
        return true;
    }

    @Override
    public void loadSetup() {
        // Both hostHomePage and host come from the same "bet_site_endpoint" key; only host gets
        // the "/webservices/" suffix. Missing keys give "" or 0, which isSetupDone then reports as
        // incomplete.
        this.systemName = "sportsbr";
        this.contact = utils.getData("bet_site_contact", "");
        this.hostHomePage = utils.getData("bet_site_endpoint", "");
        this.host = utils.getData("bet_site_endpoint", "") + "/webservices/";
        this.name = utils.getData("bet_site_nome", "");
        this.image_url = utils.getData("bet_site_image_url", "");
        this.id = utils.getData("bet_site_pin", 0);
    }

    @Override
    public void getParamsOnline(Callback.VoidCallback callback) {

    }

    @Override
    public void getUserInfo(final Callback.VoidCallback callback, final Callback.GenericCallback<String> failCallback) {
        if (getBetSiteUser() == null) {
            if (failCallback != null) {
                failCallback.execute("Usuário não logado!");
            }

            return;
        }

        // Atualiza o saldo atual do usuario
        G1.a(host + "saldo.php").r("id", getBetSiteUser().getId()).t().u(new Nw() {
            @Override
            public void onError(k error) {
                if (failCallback != null) {
                    failCallback.execute(error.getMessage());
                }
            }

            @Override
            public void onResponse(Response call, String response) {
                // A present, non-null "saldo" is written to the shared BetSite.user. That user is
                // then stored through utils before callback runs, so the saved login keeps the new
                // balance.
                if (response != null) {
                    try {
                        JSONObject json = new JSONObject(response);

                        if (json.has("saldo") && !json.isNull("saldo")) {
                            BetSite.user.setBalance((float) json.getDouble("saldo"));
                        }
                    } catch (Exception e) {
                        Log.e("BetApp", "Falha ao salvar saldo: ", e);

                        if (failCallback != null) {
                            failCallback.execute(e.getMessage());
                        }
                    }

                    BetSite.user.storeLogin(utils);

                    callback.execute();
                }
            }
        });
    }

    @Override
    protected void loginInternal(final String usuario, String senha, final Callback.VoidCallback callback, Callback.GenericCallback<String> failCallback) {
        try {
            HashMap<String, String> headers = new HashMap<>();

            utils.addJsonHeader(headers);

            JSONObject json = new JSONObject();

            json.put("usuario", usuario);
            json.put("senha", senha);

            final boolean isVisitante = usuario.equals(":visitante:") && senha.equals("?visitante?");

            aQuery.t(host + (isVisitante ? LOGIN_VISITANTE_ACTION : LOGIN_ACTION), json, String.class, new AjaxCallback(context, failCallback, false) {
                @Override
                public void callback(JSONObject json) {
                    try {
                        // Salva o login
                        BetSiteUser user = new BetSiteUser(SportsBRSite.this, isVisitante ? "-2" : json.getString("id"), isVisitante ? "Visitante" : usuario, "0", 0L);

                        try {
                            if (json.has("saldo") && !json.isNull("saldo")) {
                                user.setBalance((float) json.getDouble("saldo"));
                            }
                        } catch (Exception e) {
                            Log.e("BetApp", "Falha ao salvar saldo: ", e);
                        }

                        // The user is stored before "params" is read. A reply without a "params"
                        // object therefore leaves the login saved, but getJSONObject throws, so
                        // the parameters and callback are never reached.
                        user.storeLogin(utils);

                        // Atualiza os parâmetros
                        BetSiteParams params = getDefaultParams();
                        JSONObject jsonParam = json.getJSONObject("params");

                        // Inicializa todas as configurações de acordo com o Json
                        try {
                            if (jsonParam.has("premio_maximo") && !jsonParam.isNull("premio_maximo")) {
                                params.setPremioMaximo(Float.parseFloat(jsonParam.getString("premio_maximo")));
                            }

                            if (jsonParam.has("multiplicador_maximo") && !jsonParam.isNull("multiplicador_maximo")) {
                                params.setTaxaMaxima(Float.parseFloat(jsonParam.getString("multiplicador_maximo")));
                            }

                            if (jsonParam.has("minimo_jogos") && !jsonParam.isNull("minimo_jogos")) {
                                params.setMinimoPalpite(Integer.parseInt(jsonParam.getString("minimo_jogos")));
                            }

                            if (jsonParam.has("maximo_jogos") && !jsonParam.isNull("maximo_jogos")) {
                                params.setMaximoPalpite(Integer.parseInt(jsonParam.getString("maximo_jogos")));
                            }

                            if (jsonParam.has("aposta_minima") && !jsonParam.isNull("aposta_minima")) {
                                params.setValorMinimo(Float.parseFloat(jsonParam.getString("aposta_minima")));
                            }

                            if (jsonParam.has("imprimir_segunda_via") && !jsonParam.isNull("imprimir_segunda_via")) {
                                params.setImprimirSegundaVia(jsonParam.getBoolean("imprimir_segunda_via"));
                            }

                            if (jsonParam.has("permitido_cancelar") && !jsonParam.isNull("permitido_cancelar")) {
                                // The server sends a yes/no flag, which is stored as a time: true
                                // gives 20000 and false gives 0.
                                params.setTempoCancelamento(jsonParam.getBoolean("permitido_cancelar") ? 20000 : 0);
                            }

                            if (jsonParam.has("imprimir_campeonato") && !jsonParam.isNull("imprimir_campeonato")) {
                                params.setPrintCompetition(jsonParam.getBoolean("imprimir_campeonato"));
                            }
                        } catch (Exception e) {
                            utils.toast("Erro ao inicializar os parâmetros: " + e.getLocalizedMessage());
                            Log.e("BetApp", "Erro ao inicializar os parâmetros: ", e);
                        }

                        // Atualiza os parâmetros
                        SportsBRSite.this.params = params;

                        // Salva os parâmetros
                        params.saveToPersistence(utils, SportsBRSite.this);

                        // Executa o callback
                        if (callback != null) {
                            callback.execute();
                        }
                    } catch (Throwable e) {
                        throw rethrow(e);
                    }
                }
            });
        } catch (Exception e) {
            failCallback.execute("Falha no login: " + e.getLocalizedMessage());
        }
    }

    @Override
    public void gerarPin(String cliente, float valor, ArrayList<BetSelecionado> apostas, HashMap<String, String> params, final Callback.PreBilheteCallback callback, Callback.GenericCallback<String> failCallback) {
        // Marca no nome do cliente dizendo que é um pré-bilhete
        cliente = ":prebilhete:" + cliente;

        salvarAposta(cliente, valor, apostas, new Callback.Generic2Callback<String, Integer>() {
            @Override
            public void execute(String bilhete, Integer systemId) {
                callback.execute(bilhete, false, null);
            }
        }, failCallback);
    }

    @Override
    public void salvarAposta(String cliente, float valor, ArrayList<BetSelecionado> apostas, final Callback.Generic2Callback<String, Integer> callback, final Callback.GenericCallback<String> failCallback) {
        try {
            final String clienteName = cliente;
            final HashMap<String, String> header = getAuthHeader();

            header.put("Content-Type", "application/json; charset=utf-8");

            JSONObject json = new JSONObject();
            // Only a leading marker counts as a pre-ticket. The replace on the next line removes
            // every occurrence of ":prebilhete:", not just the first one.
            boolean preBilhete = cliente.indexOf(":prebilhete:") == 0;

            json.put("cliente", (preBilhete ? cliente.replace(":prebilhete:", "") : clienteName));
            json.put("valor_aposta", (int) valor);
            json.put("id_usuario", getBetSiteUser().getId());

            JSONArray jsonApostas = new JSONArray();

            // Each selection contributes its match id, competition id, "Home x Away" name, date,
            // odd name, rate as a string, and the odd id under "texto_aposta".
            for (BetSelecionado bet : apostas) {
                JSONObject aposta = new JSONObject();

                aposta.put("jogoId", bet.getBet().getId());
                aposta.put("campId", bet.getBet().getCompeticaoId());
                aposta.put("jogoName", bet.getBet().getTimeCasa() + " x " + bet.getBet().getTimeFora());
                aposta.put("jogoDate", bet.getBet().getData());
                aposta.put("desc", bet.getOdd().getNome());
                aposta.put("taxa", bet.getOdd().getValor() + "");
                aposta.put("texto_aposta", bet.getOdd().getId());

                jsonApostas.put(aposta);
            }

            json.put("apostas", jsonApostas);

            Log.d("SPORTS_BR", "Bilhete formado: " + json.toString());

            final JSONObject jsonFinal = json;
            // Wraps failCallback so that each failure is first passed to crashlytics.d together
            // with the full ticket JSON, then forwarded to the caller when one is given.
            Callback.FailCallback falha = new Callback.FailCallback() {
                @Override
                public void execute(String content) {
                    crashlytics.d(content + " :: " + jsonFinal.toString());
                    if (failCallback != null) {
                        failCallback.execute(content);
                    }
                }
            };

            if (Settings.getBoolean(getSystemName(), "sp_br", false) || Settings.getBoolean(getSystemName() + "_" + getId(), "sp_br", false)) {
                throw new Exception("Unable to parse <HTML to JSONObject");
            }

            aQuery.t(host + (preBilhete ? SALVAR_PREBILHETE_ACTION : SALVAR_APOSTA_ACTION), json, String.class, new AjaxCallback(context, falha) {
                @Override
                public void callback(JSONObject json) {
                    try {
                        // Everything in the reply, including the balance update, is handled only
                        // when callback is non-null. A "saldo" value, when present, updates and
                        // stores the current user before the ticket number from "bilhete" and this
                        // site's id are handed back.
                        if (callback != null) {
                            try {
                                if (json.has("saldo") && !json.isNull("saldo")) {
                                    BetSiteUser usuario = getBetSiteUser();

                                    usuario.setBalance((float) json.getDouble("saldo"));

                                    usuario.storeLogin(utils);
                                }
                            } catch (Exception e) {
                                Log.e("BetApp", "Falha ao salvar saldo: ", e);
                            }

                            callback.execute(json.getString("bilhete"), getId());
                        }
                    } catch (Throwable e) {
                        throw rethrow(e);
                    }
                }
            }.headers(header));
        } catch (Exception e) {
            if (failCallback != null) {
                failCallback.execute("Falha ao criar o bilhete: " + e.getMessage());
            }
        }
    }

    @Override
    public void getCampeonatos(Callback.GenericCallback<ArrayList<Competicao>> callback, Callback.GenericCallback<String> failCallback) {

    }

    @Override
    public void getPartidasInternal(ArrayList<Sport> esportes, final ArrayList<Competicao> competicoes, String from, String to, final Callback.PartidasCallback callback, final Callback.GenericCallback<String> failCallback) {
        final HashMap<String, String> header = new HashMap<>();

        header.put("usuario", getBetSiteUser().getId());

        aQuery.b(host + PARTIDAS_ACTION, header, JSONArray.class, new q1<JSONArray>() {
            @Override
            public void callback(String url, JSONArray json, r1 status) {
                try {
                    // A null array means the request or the parse failed. This case reaches
                    // failCallback directly.
                    if (json == null) {
                        failCallback.execute("Falha ao buscar jogos, tente novamente");
                        return;
                    }

                    Log.w("BetApp", "[" + url + "]");

                    ArrayList<Bet> partidas = new ArrayList<Bet>();

                    // The caller's list is emptied and refilled: first with utils' default
                    // entries, then with one entry per competition that has a non-null "id".
                    // Competitions without "data" are still listed but add no matches.
                    competicoes.clear();

                    utils.addCompeticoesDefault(competicoes);

                    // Adiciona as competições
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject jsonCompeticao = json.getJSONObject(i);

                        if (!jsonCompeticao.has("id") || jsonCompeticao.isNull("id")) continue;

                        String competicaoId = jsonCompeticao.getString("id");

                        // Salva a competiçao
                        competicoes.add(new Competicao(competicaoId, jsonCompeticao.getString("name")));

                        // Pega o JSONObject de "data"
                        if (!jsonCompeticao.has("data")) continue;

                        // Pega a lista de jogos para esta competicao
                        JSONObject jsonData = jsonCompeticao.getJSONObject("data");

                        if (jsonData.has("jogos")) {
                            JSONArray jsonJogos = jsonData.getJSONArray("jogos");

                            for (int j = 0; j < jsonJogos.length(); j++) {
                                JSONObject jsonJogo = jsonJogos.getJSONObject(j);

                                if (!jsonJogo.has("id") || jsonJogo.isNull("id")) continue;

                                // Converte a data/hora
                                String dataHora[] = jsonJogo.getString("data").split(" ");
                                // "data" must hold a date and a time separated by a space,
                                // otherwise dataHora[1] throws. With limit 2, "A x B x C" gives
                                // "A" and "B x C", and a name with no " x " gives an empty away
                                // team.
                                String teams[] = jsonJogo.getString("jogos").split(" x ", 2);

                                // Only the three winner markets are built here, all under the
                                // group "VENCEDOR DO JOGO" and each only when its key is present
                                // and non-null. getOdds adds the other markets later.
                                ArrayList<Odd> odds = new ArrayList<Odd>();

                                if (jsonJogo.has("casa") && !jsonJogo.isNull("casa")) {
                                    // Casa -> Vitória da casa
                                    odds.add(new Odd("casa", "Casa", Float.parseFloat(jsonJogo.getString("casa")), null, null, "0", "VENCEDOR DO JOGO"));
                                }

                                if (jsonJogo.has("empate") && !jsonJogo.isNull("empate")) {
                                    // Empate
                                    odds.add(new Odd("empate", "Empate", Float.parseFloat(jsonJogo.getString("empate")), null, null, "0", "VENCEDOR DO JOGO"));
                                }

                                if (jsonJogo.has("fora") && !jsonJogo.isNull("fora")) {
                                    // Fora -> Vitória do visitante
                                    odds.add(new Odd("fora", "Fora", Float.parseFloat(jsonJogo.getString("fora")), null, null, "0", "VENCEDOR DO JOGO"));
                                }

                                // Salva a informação do jogo
                                Bet bet = new Bet(banca, jsonJogo.getString("id"),
                                        dataHora[0],
                                        dataHora[1],
                                        teams[0],
                                        teams.length > 1 ? teams[1] : "",
                                        (jsonJogo.has("mais") && !jsonJogo.isNull("mais")) ? jsonJogo.getInt("mais") : 0,
                                        odds,
                                        competicaoId);

                                partidas.add(bet);
                            }
                        }
                    }

                    // Executa a callback
                    if (callback != null) {
                        // Both flags are passed as true for every successful load.
                        callback.execute(partidas, true, true);
                    }
                } catch (Exception e) {
                    // Any failure while parsing, such as a malformed date, name or odd, is shown
                    // as a toast, logged and reported to failCallback.
                    utils.toast("Falha ao buscar jogos: " + e.getLocalizedMessage());
                    Log.e("BetApp", "Falha ao buscar jogos: ", e);
                    crashlytics.e(e);

                    if (failCallback != null) {
                        failCallback.execute("Falha ao buscar jogos: " + e.getLocalizedMessage());
                    }
                }
            }
        });
    }

    @Override
    public boolean isFilterEnabled() {
        return true;
    }

    @Override
    public void getCaixa(Calendar horaInicial, Calendar horaFinal, int situacao, final Callback.GenericCallback<ArrayList<Item>> callback, Callback.GenericCallback<String> failCallback) {
        final ArrayList<Item> itens = new ArrayList<>();
        final String dateFrom = Utils.dateToStringYMD(horaInicial.getTime());
        final String dateTo = Utils.dateToStringYMD(horaFinal.getTime());

        aQuery.a(host + CAIXA_ACTION + "?from=" + dateFrom + "&to=" + dateTo + "&id=" + getBetSiteUser().getId(), String.class, new AjaxCallback(context, failCallback) {
            @Override
            public void callback(JSONObject json) {
                try {
                    ArrayList<Aposta> apostas = new ArrayList<>();
                    JSONObject header = json.getJSONObject("resumo");
                    JSONArray jsonArr = json.getJSONArray("lista_bilhetes");

                    for (int i = 0; i < jsonArr.length(); i++) {
                        // Retorna o json do bilhete
                        JSONObject jsonBilhete = jsonArr.getJSONObject(i);

                        // Capta a situação
                        String situacao = "Aberto";

                        // Server statuses are translated: "ERROU" becomes "Perdeu", "ACERTOU"
                        // becomes "Ganhou", any other value is kept as sent, and a missing status
                        // means "Aberto".
                        if (jsonBilhete.has("status_bilhete") && !jsonBilhete.isNull("status_bilhete")) {
                            situacao = jsonBilhete.getString("status_bilhete");

                            if (situacao.equals("ERROU")) {
                                situacao = "Perdeu";
                            } else if (situacao.equals("ACERTOU")) {
                                situacao = "Ganhou";
                            }
                        }

                        // Converte a data do bilhete
                        Date data = (jsonBilhete.has("data_bilhete") && !jsonBilhete.isNull("data_bilhete")) ? Utils.stringDBToDate(jsonBilhete.getString("data_bilhete")) : new Date();

                        // Cria um bilhete
                        Aposta bilhete = new Aposta(
                                (jsonBilhete.has("numero_bilhete") && !jsonBilhete.isNull("numero_bilhete")) ? jsonBilhete.getString("numero_bilhete") : "null",
                                getId(),
                                (jsonBilhete.has("cliente_bilhete") && !jsonBilhete.isNull("cliente_bilhete")) ? jsonBilhete.getString("cliente_bilhete") : "null",
                                "",
                                (jsonBilhete.has("aposta_bilhete") && !jsonBilhete.isNull("aposta_bilhete")) ? Float.parseFloat(jsonBilhete.getString("aposta_bilhete")) : 0,
                                data,
                                -1,
                                0,
                                (jsonBilhete.has("premio_bilhete") && !jsonBilhete.isNull("premio_bilhete")) ? Float.parseFloat(jsonBilhete.getString("premio_bilhete")) : 0,
                                situacao
                        );

                        if (jsonBilhete.has("comissao_bilhete") && !jsonBilhete.isNull("comissao_bilhete")) {
                            bilhete.setComissao(Float.parseFloat(jsonBilhete.getString("comissao_bilhete")));
                        }

                        apostas.add(bilhete);
                    }

                    Collections.sort(apostas, new Comparator<Aposta>() {
                        @Override
                        public int compare(Aposta aposta, Aposta t1) {
                            // The arguments are compared in reverse, so the newest ticket comes
                            // first. For example, a ticket from the 2nd sorts before one from the
                            // 1st.
                            return t1.getData().compareTo(aposta.getData());
                        }
                    });

                    // Insere o cabeçalho
                    itens.add(new HeaderMain(header.getInt("jogos"), header.getInt("premiados"), 0, (float) header.getDouble("apostado"), (float) header.getDouble("premio"), 0, (float) header.getDouble("comissao"), 0, new ArrayList<Aposta>()));

                    // Insere as informações
                    itens.addAll(apostas);

                    // Executa o callback
                    if (callback != null) {
                        callback.execute(itens);
                    }
                } catch (Throwable e) {
                    throw rethrow(e);
                }
            }
        }.headers(getAuthHeader()));
    }

    @Override
    public void getBilheteInterno(final String bilhete, int metodo, boolean debug, final boolean isPreBilhete, final String titulo, final boolean forcar, final Callback.GenericCallback<ArrayList<Item>> callback, final Callback.GenericCallback<String> failCallback) {
        HashMap<String, String> headers = new HashMap<>();

        utils.addJsonHeader(headers);

        JSONObject json = new JSONObject();

        try {
            json.put("numero_bilhete", bilhete);
        } catch (Exception e) {
            Log.e("BetApp", e.getMessage(), e);
        }

        aQuery.t(host + (isPreBilhete ? VER_PRE_BILHETE_ACTION : BILHETE_ACTION), json, String.class, new AjaxCallback(context, failCallback) {
            @Override
            public void callback(JSONObject json) {
                try {
                    ArrayList<Item> itens = new ArrayList<>();

                    // A reply without "data" is treated as "ticket not found". It goes straight to
                    // failCallback, and callback is not called.
                    if (!json.has("data")) {
                        failCallback.execute("Bilhete não encontrado");
                        return;
                    }

                    Date data = Utils.stringDBToDate(json.getString("data"));
                    String status = isPreBilhete ? "Pré-Bilhete" : "Aberto";

                    // Pre-tickets keep the fixed "Pré-Bilhete" label. For real tickets, only a
                    // string status is mapped: "SIM" becomes "Ganhou", "NAO" becomes "Perdeu", and
                    // any other string becomes "Aberto". A non-string or missing status leaves
                    // "Aberto".
                    if (!isPreBilhete) {
                        if (json.has("status") && !json.isNull("status") && json.get("status") instanceof String) {
                            status = json.getString("status");

                            if (status.equals("SIM")) {
                                status = "Ganhou";
                            } else if (status.equals("NAO")) {
                                status = "Perdeu";
                            } else {
                                status = "Aberto";
                            }
                        }
                    }

                    JSONArray jsonArr = json.getJSONArray("aposta");
                    // The number of bets is taken from the length of the "aposta" array.
                    // "valor_aposta" and "valor_retorno" are strings parsed as floats, and
                    // "vendedor" defaults to "".
                    Aposta aposta = new Aposta(
                            json.getString("bilhete"),
                            getId(),
                            json.getString("cliente"),
                            (json.has("vendedor") && !json.isNull("vendedor") ? json.getString("vendedor") : ""),
                            Float.parseFloat(json.getString("valor_aposta")),
                            data,
                            0,
                            jsonArr.length(),
                            Float.parseFloat(json.getString("valor_retorno")),
                            status
                    );

                    if (json.has("rating")) {
                        aposta.setTaxaTotal(Float.parseFloat(json.getString("rating")));
                    }

                    // The "informativo" text is kept as metadata; imprimirInterno prints it line
                    // by line in place of the standard footer.
                    if (json.has("informativo")) {
                        aposta.setMeta("informativo", json.getString("informativo"));
                    }

                    // Insere o cabeçalho
                    itens.add(aposta);

                    // Processa os jogos
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject jsonJogo = jsonArr.getJSONObject(i);

                        // Each bet's status starts again from "Aberto" and uses the same SIM/NAO
                        // mapping as the ticket.
                        status = "Aberto";

                        if (jsonJogo.has("status_aposta") && !jsonJogo.isNull("status_aposta") && jsonJogo.get("status_aposta") instanceof String) {
                            status = jsonJogo.getString("status_aposta");

                            if (status.equals("SIM")) {
                                status = "Ganhou";
                            } else if (status.equals("NAO")) {
                                status = "Perdeu";
                            } else {
                                status = "Aberto";
                            }
                        }

                        // Same split as in the match list: "A x B x C" gives the away team "B x
                        // C", and a missing " x " an empty one.
                        String times[] = jsonJogo.getString("jogos").split(" x ", 2);

                        Jogo bilheteJogo = new Jogo(
                                bd,
                                aposta.getBilhete(),
                                times[0],
                                times.length > 1 ? times[1] : "",
                                Utils.stringDBToDate(jsonJogo.getString("data")),
                                (jsonJogo.has("desc") && !jsonJogo.isNull("desc") ? jsonJogo.getString("desc") : "null"),
                                Float.parseFloat(jsonJogo.getString("taxa")),
                                status
                        );

                        // Seta o esporte
                        bilheteJogo.setSport("Futebol");

                        if (jsonJogo.has("campeonato")) {
                            // The country is prefixed only when it is present and not already part
                            // of the competition name. For example, "Brasil" with "Serie A" gives
                            // "Brasil - Serie A", while "Brasil" with "Brasil Serie A" stays
                            // unchanged.
                            bilheteJogo.setCompetition((jsonJogo.has("pais") && !jsonJogo.isNull("pais") && !jsonJogo.getString("campeonato").contains(jsonJogo.getString("pais")) ? (jsonJogo.getString("pais") + " - ") : "") + jsonJogo.getString("campeonato"));
                        }

                        try {
                            // Expects a full-time score, a space, and then a half-time score in
                            // parentheses. "2:1 (1:0)" gives the score "2x1" and first-half goals
                            // 1 and 0. Any other shape is logged and the score is left as parsed
                            // so far.
                            if (jsonJogo.has("placar") && !jsonJogo.isNull("placar")) {
                                String placar[] = jsonJogo.getString("placar").split(" ", 2);

                                bilheteJogo.setScore(placar[0].replace(":", "x"));

                                placar = placar[1].replaceAll("[()]", "").split(":");

                                bilheteJogo.getMatch().setHomeGoalsFirstTime(Integer.parseInt(placar[0]));
                                bilheteJogo.getMatch().setAwayGoalsFirstTime(Integer.parseInt(placar[1]));
                            }
                        } catch (Exception e) {
                            Log.e("BetApp", "Não foi possível buscar o placar de " + bilheteJogo.getMatch().getVersus() + ": ", e);
                        }

                        // Insere na lista
                        itens.add(bilheteJogo);
                    }

                    // Executa a callback
                    if (callback != null) {
                        // The progress indicator is dismissed only on this path, after callback
                        // has run; with a null callback it is left to other code.
                        callback.execute(itens);

                        Utils.dismissProgress();
                    }
                } catch (Throwable e) {
                    throw rethrow(e);
                }
            }
        }.headers(headers));
    }

    @Override
    public void confirmarPreBilhete(String bilhete, final Callback.VoidCallback callback, final Callback.FailCallback failCallback) {
        HashMap<String, String> headers = new HashMap<>();

        utils.addJsonHeader(headers);

        JSONObject json = new JSONObject();

        try {
            json.put("numero_bilhete", bilhete);
            json.put("usuario", getBetSiteUser().getId());
        } catch (Exception e) {
            Log.e("BetApp", e.toString(), e);
        }

        aQuery.t(host + CONFIRMAR_PRE_BILHETE_ACTION, json, String.class, new q1<String>() {
            @Override
            public void callback(String url, String content, r1 status) {
                try {
                    JSONArray array = new JSONArray(content.substring(content.indexOf("[")));

                    if (array.length() > 0) {
                        JSONObject json = array.getJSONObject(0);

                        // Status "error" reports the server "msg", or a generic message, through
                        // failure. Status "ATIVO" runs callback. Other statuses and an empty array
                        // run neither callback.
                        if (json.has("status") && json.getString("status").equals("error")) {
                            failure(0, json.has("msg") ? json.getString("msg") : "Falha ao confirmar pré-bilhete");

                            return;
                        } else if (json.has("status") && json.get("status").equals("ATIVO")) {
                            if (callback != null) callback.execute();
                        }
                    }
                } catch (Exception e) {
                    Log.e("BetApp", "Erro ao gerar erro do pre bilhete: ", e);

                    failure(0, "Falha ao confirmar pré-bilhete: " + e.getLocalizedMessage());
                }
            }

            @Override
            public void failure(int code, String message) {
                failCallback.execute(message);
            }
        }.headers(headers));
    }

    @Override
    public void cancelarAposta(String aposta, final Callback.VoidCallback callback) {
        HashMap<String, String> headers = new HashMap<>();

        utils.addJsonHeader(headers);

        JSONObject json = new JSONObject();

        try {
            json.put("id", aposta);
            json.put("user", getBetSiteUser().getId());
        } catch (Exception e) {
            Log.e("BetApp", e.toString(), e);
        }

        aQuery.t(host + CANCELAR_ACTION, json, String.class, new q1<String>() {
            @Override
            public void callback(String url, String content, r1 status) {
                try {
                    // As in confirmarPreBilhete, leading text before the JSON array is skipped. A
                    // reply without "[" throws, is logged, and ends in the default message.
                    JSONArray array = new JSONArray(content.substring(content.indexOf("[")));

                    if (array.length() == 1) {
                        JSONObject retorno = array.getJSONObject(0);

                        if (retorno.has("status")) {
                            // Finaliza o bilhete se o cancelamento estiver autorizado
                            if (retorno.get("status").equals("CANCELADO")) {
                                // Executa a callback de sucesso
                                if (callback != null) {
                                    callback.execute();
                                }

                                Utils.dismissProgress();

                                return;
                            } else if (retorno.has("msg")) {
                                // Exibe a mensagem de erro retornada
                                failure(0, retorno.getString("msg"));
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("BetApp", "[CancelarAposta]: ", e);
                }

                // Executa a mensagem padrão
                failure(0, "Não foi possível cancelar a aposta, horário limite atingido!");
            }

            @Override
            public void failure(int code, String message) {
                utils.toast("Falha ao cancelar aposta: " + message);

                Utils.dismissProgress();
            }
        }.headers(headers));
    }

    @Override
    public void getOdds(Competicao competicao, final Bet bet, final Callback.GenericCallback<Bet> callback, final Callback.GenericCallback<String> failure) {
        HashMap<String, String> parametros = new HashMap<>();

        parametros.put("usuario", getBetSiteUser().getId());

        // The match id goes in the query string; the user id travels in the "usuario" map, as in
        // the match list request.
        aQuery.b(host + ODDS_ACTION + "?id=" + bet.getId(), parametros, String.class, new AjaxCallback(context, failure) {
            @Override
            public void callback(JSONObject json) {
                try {
                    // Cria lista de odds finais
                    ArrayList<Odd> odds = new ArrayList<Odd>(bet.getOddsFavoritas());

                    if (json.has("mais_odds")) {
                        JSONArray outrasOdds = json.getJSONArray("mais_odds");

                        for (int i = 0; i < outrasOdds.length(); i++) {
                            JSONObject jsonOdds = outrasOdds.getJSONObject(i);

                            if (jsonOdds.has("nome") && jsonOdds.has("taxa") && jsonOdds.has("desc") && (jsonOdds.has("nome") && !jsonOdds.isNull("nome")) && (jsonOdds.has("taxa") && !jsonOdds.isNull("taxa"))) {
                                // The server "nome" becomes the odd id and "desc" its display
                                // name. importarPin later finds odds by this id.
                                odds.add(new Odd(jsonOdds.getString("nome"), jsonOdds.getString("desc"), Float.parseFloat(jsonOdds.getString("taxa")), null, null, "0", jsonOdds.has("grupo") ? jsonOdds.getString("grupo") : null));
                            }
                        }
                    }

                    bet.setOdd(odds);

                    if (callback != null) {
                        callback.execute(bet);
                    }
                } catch (Throwable e) {
                    throw rethrow(e);
                }
            }
        });
    }

    @Override
    public boolean hasCaixaMenu() {
        return false;
    }

    @Override
    public boolean isSelectableDate() {
        return true;
    }

    @Override
    public void requestPINInterno(final String pin, final Callback.GenericCallback<Pin> callback, final Callback.Generic2Callback<Integer, String> failCallback) {
        String baseUrl = "https://api.example/betapp/";
        String urlToRequest = baseUrl + "/app/getPin/%s";
        HashMap params = new HashMap<>();

        params.put("system_id", getSystemId());
        params.putAll(API_2.getDeviceParams(this));

        G1.c(String.format(urlToRequest, pin)).u(params).B().t(new Mw() {
            @Override
            public void onResponse(Response call, JSONObject response) {
                try {
                    if (callback != null) {
                        Pin codigoPin = new Pin();

                        codigoPin.code = response.getString("pin_code");
                        codigoPin.nome = response.getString("nome");
                        codigoPin.host = response.getString("endpoint");
                        codigoPin.url_logo = response.getString("image_url");

                        // The theme name and contact are optional. "theme_app", when present, is
                        // read into a Theme object with gson.
                        if (response.has("theme") && !response.isNull("theme")) {
                            codigoPin.tema = response.getString("theme");
                        }

                        if (response.has("contact")) {
                            codigoPin.contact = response.getString("contact");
                        }

                        if (response.has("theme_app") && !response.isNull("theme_app")) {
                            JSONObject themeObj = response.getJSONObject("theme_app");

                            codigoPin.theme = gson.fromJson(themeObj.toString(), Theme.class);
                        }

                        callback.execute(codigoPin);
                    }
                } catch (Exception e) {
                    if (failCallback != null) {
                        failCallback.execute(601, "Site com PIN " + pin + " não encontrada");
                    }
                }
            }

            @Override
            public void onError(k anError) {
                // Transport errors reach failCallback with code 500; unlike the 601 path, there is
                // no null check here.
                failCallback.execute(500, anError.a());
            }
        });
    }

    @Override
    public StyleHelper.ChooseSiteStyle getChooseSiteStyle() {
        return StyleHelper.ChooseSiteStyle.TWO_PAGES;
    }

    @Override
    public void importarPin(final String pin, final int pos, final ArrayList<GenericBetItem> partidas, final Callback.Generic2Callback<Aposta, ArrayList<BetSelecionado>> callback, final Callback.GenericCallback<String> failCallback) {
        if (pin.isEmpty()) return;

        HashMap<String, String> parametros = new HashMap<>();

        parametros.put("usuario", getBetSiteUser().getId());

        // Busca as apostas do PIN
        aQuery.b(host + PIN_ACTION  + "/" + pin, parametros, String.class, new AjaxCallback(context, failCallback, false) {
            @Override
            public void callback(JSONObject json) {
                try {
                    // With showProgress false, the base callback may hand over a null object; in
                    // that case nothing is reported.
                    if(json==null) {
                        return;
                    }
                    final ArrayList<BetSelecionado> betsSelecionados = new ArrayList<>();
                    final JSONObject jsonObj = json.getJSONObject("pin");
                    final float valor = (float) jsonObj.getDouble("aposta");
                    final JSONArray apostas = jsonObj.getJSONArray("apostasPin");
                    final int totalSize = apostas.length();
                    // The header Aposta has no ticket number, client or date. Only the stake and
                    // the number of picks are known at this point.
                    final Aposta aposta = new Aposta("",getId(),"","",valor,null,0,totalSize,0,"");
                    for (int i = 0; i < apostas.length(); i++) {
                        final JSONObject jsonOdd = apostas.getJSONObject(i);
                        final int odd = jsonOdd.getInt("aposta");
                        final int idPartida = jsonOdd.getJSONObject("id").getInt("idPartida");
                        selectBetOnSite(SportsBRSite.this, totalSize, aposta, partidas, betsSelecionados, idPartida, odd,callback);
                    }
                    // When every pick was found among the loaded odds, the list is already full
                    // after the loop and callback runs here. Picks that need getOdds finish later
                    // and fire callback from selectBetByPin instead. For example, with three picks
                    // of which one needs a request, the list holds 2 after the loop, and callback
                    // runs once that reply arrives.
                    if (betsSelecionados.size() >= totalSize) {
                        callback.execute(aposta, betsSelecionados);
                    }
                }catch(Exception e){
                    Log.e("BetApp", "Falha ao buscar pin: ", e);

                    if (failCallback != null) {
                        failCallback.execute("Falha ao buscar pin: " + e.getLocalizedMessage());
                    }
                }
            }
        });
    }
    /**
     * Static entry point that forwards unchanged to the instance method selectBetByPin on the
     * given site.
     */
    static void selectBetOnSite(SportsBRSite site,int totalSize, Aposta aposta, ArrayList<GenericBetItem> partidas, ArrayList<BetSelecionado> betsSelecionados, int idPartida, int i, Callback.Generic2Callback<Aposta, ArrayList<BetSelecionado>> callback) {
        site.selectBetByPin(totalSize,aposta,partidas,betsSelecionados,idPartida,i,callback);
    }
    /**
     * Finds the loaded match whose id equals idPartida as text and picks the odd with id oddId. If
     * the odd is not among the loaded odds, getOdds fetches the extra markets and the lookup is
     * retried. A retry that misses, or a request that fails, goes to
     * Utils.addBetSelecionadoMissing with the match. Both asynchronous paths run the completion
     * check themselves.
     */
    private void selectBetByPin(final int totalSize,final Aposta aposta, final ArrayList<GenericBetItem> partidas,final ArrayList<BetSelecionado> betsSelecionados,final int idPartida,final int oddId, final Callback.Generic2Callback<Aposta, ArrayList<BetSelecionado>> callback) {
        for (final GenericBetItem partida : partidas) {
            if (partida instanceof Bet) {
                final Bet bet = (Bet) partida;
                if (bet.getId().contentEquals("" + idPartida)) {
                    Odd odd = bet.getOdd("" + oddId);
                    if (odd != null && odd.isValidId()) {
                        betsSelecionados.add(new BetSelecionado(bet, odd));
                    }else{
                        this.getOdds(null, bet, new Callback.GenericCallback<Bet>() {
                            @Override
                            public void execute(Bet bet) {
                                Odd odd = bet.getOdd("" + oddId);
                                if (odd != null && odd.isValidId()) {
                                    betsSelecionados.add(new BetSelecionado(bet, odd));
                                }else{
                                    Utils.addBetSelecionadoMissing(betsSelecionados, null, bet);
                                }

                                if (betsSelecionados.size() >= totalSize) {
                                    callback.execute(aposta, betsSelecionados);
                                }
                            }
                        }, new Callback.GenericCallback<String>() {
                            @Override
                            public void execute(String s) {
                                Utils.addBetSelecionadoMissing(betsSelecionados, null, bet);
                                if (betsSelecionados.size() >= totalSize) {
                                    callback.execute(aposta, betsSelecionados);
                                }
                            }
                        });
                    }
                    // Only the first match with that id is used.
                    return;
                }
            }
        }
        // Partida não encontrada na lista
        Utils.addBetSelecionadoMissing(betsSelecionados, null, null);
    }
    @Override
    protected void imprimirInterno(Printer printer, List<Item> itens, boolean reimpressao, boolean copiaEscritorio) {
        Aposta aposta;
        boolean imprimirCampeonato = getParams().isPrintCompetition();
        // A stored column setting of 0 means a 48-column printer; any other value gives 32
        // columns.
        int colunas = utils.getPrinterColumns() == 0 ? 48 : 32;
        // US format with its symbols swapped and two fixed decimals, so 1234.5 prints as
        // "1.234,50" and a total rate of 12.5 as "12,50".
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        DecimalFormatSymbols decimalFormatSymbols = decimalFormat.getDecimalFormatSymbols();

        decimalFormatSymbols.setGroupingSeparator('.');
        decimalFormatSymbols.setDecimalSeparator(',');

        decimalFormat.setMinimumFractionDigits(2);
        decimalFormat.setMaximumFractionDigits(2);
        decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);

        aposta = (Aposta) itens.get(0);

        String line = "";
        String separator = "";

        // Parâmetros de formatação
        for (int i = 0; i < colunas; i++) {
            line += "=";
            separator += "-";
        }

        // Inicia a impressora
        printer.escInit();

        printer.setJustification(1);

        // Imprime o nome da banca
        if (getName().length() > (colunas / 2)) {
            printer.setDoubleVertical(true);
            printer.println(getName().toUpperCase());
            printer.setDoubleVertical(false);
        } else {
            printer.setDoubleSize(true);
            printer.println(getName().toUpperCase());
            printer.setDoubleSize(false);
        }

        // Ajusta o alinhamento central
        printer.setJustification(1);

        // Imprime o contato
        printer.println(contact);
        printer.setJustification(0);
        printer.println("");

        // Concatena os dados
        printer.printInfo("Bilhete: ", formatBilhete(aposta.getBilhete()));
        printer.printInfo("Data da aposta: ", Utils.dateToStringBR(aposta.getData()));
        printer.printInfo("Cliente: ", aposta.getCliente());
        printer.printInfo("Operador: ", aposta.getCambista());
        printer.println("");

        printer.setJustification(1);
        printer.setBold(true);
        printer.println("JOGOS SELECIONADOS");
        printer.setBold(false);
        printer.setJustification(0);

        for (Item item : itens) {
            if (!(item instanceof Jogo)) continue;

            String formatedName, formatedTeams, rightStatus;

            // Cast para jogo
            Jogo jogo = (Jogo) item;

            printer.println(separator);

            // Verifica se a competição deve ser impressa
            if (imprimirCampeonato) {
                printer.setBold(true);
                printer.println(jogo.getMatch().getCompetition());
                printer.setBold(false);
            }

            // Imprime o placar e status
            if (reimpressao) {
                if (!jogo.getStatus().contains("Aberto")) {
                    formatedName = jogo.getMatch().getVersus(true);
                    rightStatus = jogo.getStatus(true).replace("(Parcial)", "").replace("(Processamento)", "").replace("(Proc.)", "");

                    printer.printInfo(formatedName + " - ", rightStatus);
                } else {
                    printer.println(jogo.getMatch().getVersus(true));
                }
            } else {
                formatedName = jogo.getMatch().getVersus(false);
                printer.println(formatedName.substring(0, Math.min(colunas, formatedName.length())));
            }

            // Imprime a data e hora
            printer.println(Utils.dateToStringBR(jogo.getMatch().getDate()));

            // Imprime o palpite do vencedor
            int tab = 0;

            // Imprime a primeira parte do texto
            if (colunas >= 48) {
                printer.print("Palpite: ");
                tab = 9;
            }

            // Cria a string e formata os outros dados
            String teams;
            String bet;

            // Marca como negrito
            printer.setBold(true);

            // Imprime a odd da partida, cortando o Vitória para caber em uma linha
            if (reimpressao) {
                teams = jogo.getVencedorProcessado();
                bet = jogo.getTaxaFormatado();

                printer.println(teams + " - " + bet);
            } else {
                // The pick gets colunas - 6 - tab characters, left-aligned, then a space and the
                // rate right-aligned in 5. On 48 columns that is 9 + 33 + 1 + 5 = 48, and on 32
                // columns 26 + 1 + 5 = 32. Text beyond the cut goes on the next line.
                teams = jogo.getVencedor().substring(0, Math.min(jogo.getVencedor().length(), (colunas - 6 - tab)));
                bet = jogo.getTaxaFormatado();
                formatedTeams = "%-" + (colunas - 6 - tab) + "s %5s";

                printer.println(String.format(formatedTeams, teams, bet));

                if (teams.length() < jogo.getVencedor().length()) {
                    printer.println(jogo.getVencedor().substring(teams.length()));
                }
            }

            // Desmarca o negrito
            printer.setBold(false);
        }

        // Imprime os dados da aposta
        printer.println(line);
        // The totals block uses the header's count, stake, total rate and possible prize. Money
        // values go through Utils.formatCurrency, and only the rate uses the decimal format above.
        printer.printInfoSpaced("Jogos: ", "" + aposta.getJogos(), colunas);
        printer.printInfoSpaced("Valor apostado: ", Utils.formatCurrency(aposta.getValorAposta()), colunas);
        printer.printInfoSpaced("Cota total: ", decimalFormat.format(aposta.getTaxaTotal()), colunas);
        printer.printInfoSpaced("Premio Possivel: ", Utils.formatCurrency(aposta.getPremio()), colunas);
        printer.println("");
        printer.setJustification(1);

        // Desenha a nota do bilhete apenas se necessário
        if (copiaEscritorio) {
            printer.println("2a via em " + Utils.dateToStringEsportenet(new Date()));
        }

        if (aposta.hasMeta("informativo")) {
            // The split pattern is the regex "\n", so each newline in the server text starts a new
            // centered line.
            String informativos[] = aposta.getMeta("informativo").split("\\n");

            for (String inf : informativos) {
                printer.setJustification(1);
                printer.println(inf);
            }
        } else {
            printer.setJustification(1);
            printer.println("Premio valido apenas com a apresentacao do bilhete original, somente um recebimento por bilhete!");
        }

        printer.println();
        printer.setJustification(1);
        printer.println("Boa sorte e volte sempre!");
        // Resets the printer, feeds three lines and cuts before the buffer is sent.
        printer.escInit();
        printer.feedAndCut(3);
        printer.send(null, null);
    }

    @Override
    public boolean canPrintSegundaVia(List<Item> jogos) {
        // Decided only by the "imprimir_segunda_via" parameter loaded at login; the list of games
        // is not consulted.
        return getParams().isImprimirSegundaVia();
    }

    @Override
    public boolean isLiquidoInvertido() {
        return true;
    }

    /**
     * A new map is built on each call, so callers such as salvarAposta can add headers without
     * affecting other requests. Without a logged-in user the map is empty.
     */
    private HashMap<String, String> getAuthHeader() {
        HashMap<String, String> header = new HashMap<>();
        BetSiteUser user = getBetSiteUser();

        if (user != null) {
            String token = user.getToken();

            header.put("authorization", "Bearer " + token);
        }

        return header;
    }

    private Odd getOddFromHash(TypedHashMap map) {
        // Keeps the text after the first "-", so "12-casa" becomes "casa". An id without "-" stays
        // whole, because indexOf returns -1 and the substring then starts at 0.
        final String id = map.getString("id").substring(map.getString("id").indexOf("-") + 1);

        return new Odd(id, map.getString("nome"), map.getFloat("taxa"), map.getString("abreviacao"), map.getString("detalhe"), "0", map.getString("mercado"));
    }

    /**
     * Extends the app's shared AjaxCallback with this backend's error format and with rethrow. The
     * anonymous callbacks use rethrow to let any exception raised while reading a reply leave
     * their callback method.
     */
    private abstract class AjaxCallback extends com.quatevik.bilhetesconsultas.utils.AjaxCallback {
        public AjaxCallback(Context context) {
            super(context);
        }

        public AjaxCallback(Context context, Callback.GenericCallback<String> failCallback, boolean showProgress) {
            super(context, failCallback, showProgress);
        }

        public AjaxCallback(Context context, Callback.GenericCallback<String> failCallback) {
            super(context, failCallback);
        }

        @Override
        protected boolean checkError(JSONObject json) {
            try {
                if (json.has("status") && json.getString("status").contentEquals("error") && json.has("data")) {
                    JSONObject data;

                    if (json.get("data") instanceof JSONArray) {
                        data = json.getJSONArray("data").getJSONObject(0);
                    } else {
                        data = json.getJSONObject("data");
                    }

                    if (data.has("data")) {
                        fail(Integer.parseInt(data.getString("code")), data.getString("data"));
                    } else {
                        fail(0, "Erro desconhecido");
                    }

                    return true;
                }
            } catch (Exception e) {
                Log.e("BetApp", "Erro ao processar erro: ", e);
                fail(0, "Erro desconhecido");

                return true;
            }

            return false;
        }

        // Relança a exceção original sem precisar declará-la
        @SuppressWarnings("unchecked")
        protected <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
