/*
 * ArenaSite connects the app to one betting backend. It logs a user in and keeps the API address
 * and site branding in stored data. It loads sports, match groups and full odds, lists and sells
 * tickets, and lays a ticket out for a text printer. Most requests are built as a chain on G1 and
 * answered through ArenaRequestCallback, which parses the body as JSON, treats any codResposta
 * other than "000" as an error and passes failure text to the caller's fail callback. The lazily
 * created singleton reruns loadSetup on every getInstance call. The app login writes the business
 * server address into api_host, which later requests read, while users of type 1 are sent to
 * host_web plus "/r" for reports and sales.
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
import com.quatevik.bilhetesconsultas.models.Config;
import com.quatevik.bilhetesconsultas.models.GenericBetItem;
import com.quatevik.bilhetesconsultas.models.Item;
import com.quatevik.bilhetesconsultas.models.Jogo;
import com.quatevik.bilhetesconsultas.models.Match;
import com.quatevik.bilhetesconsultas.models.Odd;
import com.quatevik.bilhetesconsultas.models.Sport;
import com.quatevik.bilhetesconsultas.models.TypedHashMap;
import com.quatevik.bilhetesconsultas.models_sysbet.Pin;
import com.quatevik.bilhetesconsultas.utils.Callback;
import com.quatevik.bilhetesconsultas.utils.JSON;
import com.quatevik.bilhetesconsultas.utils.Printer;
import com.quatevik.bilhetesconsultas.utils.Settings;
import com.quatevik.bilhetesconsultas.utils.StyleHelper;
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

import net.renvenex.helpers.AppException;
import net.renvenex.models.User;

import okhttp3.G1;
import okhttp3.Nw;
import com.google.gson.JsonSyntaxException;
import okhttp3.hH;
import okhttp3.hp;
import okhttp3.k;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most site fields are refreshed from stored data by loadSetup. A value assigned to them elsewhere
 * therefore lasts only until the next getInstance or getParamsOnline call. host and host_web are
 * the exception, because loadSetup never touches them.
 */
public class ArenaSite extends BetSite {
    /**
     * Shared singleton, created on the first getInstance call and reused afterwards.
     */
    protected static ArenaSite instance;
    private static final String PARTIDAS_ACTION = "partidas.php";
    private static final String VALORES_ACTION = "valores.php";
    private static final String ODDS_ACTION = "odds.php";
    private static final String CAIXA_ACTION = "caixa.php";
    private static final String CONSULTA_BILHETE_ACTION = "consultar.php";
    /**
     * The cancel, pre-ticket save and pre-ticket confirm paths are appended after host and a
     * slash, as cancelarAposta, gerarPin and confirmarPreBilhete do.
     */
    private static final String CANCELAR_ACTION = "cancelar.php";
    private static final String SALVAR_APOSTA_ACTION = "finalizar.php";
    private static final String SALVAR_PREBILHETE_ACTION = "pre-bilhete.php";
    private static final String CONFIRMAR_PRE_BILHETE_ACTION = "validar.php";
    protected static int SYSTEM_ID;
    /**
     * Client id sent by the app login and in the Authorization header of type-0 users.
     * ID_CLIENT_WEB is used by the web login and by every other user type.
     */
    private static final int ID_CLIENT_APP = 12;
    private static final int ID_CLIENT_WEB = 13;

    /**
     * PIN read from the stored "bet_site_pin" value and returned by getId; it stays 0 when nothing
     * is stored.
     */
    protected int id = 0;
    protected String contact = "";
    /**
     * Base for the auth login and token exchange, pre-ticket save, cancel, confirm and GPS
     * requests, and the host handed out in requestPINInterno.
     */
    protected String host = "http://betsite.example:8000";
    /**
     * This default is replaced by the stored "bet_site_api" value in loadSetup and by the
     * serverBusiness address after an app login. Sports, events, odds, reports and sales are
     * requested from it.
     */
    protected String api_host = "http://web1.betsite.example:8001";
    /**
     * Base of the web login. With "/r" appended, it replaces api_host for type-1 users in
     * getCaixa, getBilheteInterno and salvarAposta.
     */
    protected String host_web = "https://www.betweb.example/web/";
    protected String systemName = "";
    protected String name = "";
    protected String image_url = "";
    protected String background_url = "";
    /**
     * Free text printed at the bottom of each ticket. imprimirInterno splits it into centred
     * lines.
     */
    protected String ticket_bottom = "";
    /**
     * Device IMEI, filled by loadSetup and sent in the app login and sale bodies.
     */
    protected String serial = "";

    /**
     * Builds a new map on every call, holding at most the Authorization header. With no logged-in
     * user the map is empty. A type-0 user gets idCliente 12 and any other type gets 13. For
     * example, token "abc" with type 1 gives "AuthSnet accessToken=abc, idCliente=13". Because
     * each map is new, callers such as cancelarAposta can add "codigo" without touching other
     * requests.
     */
    private HashMap<String, String> getAuthParams() {
        HashMap<String, String> params = new HashMap<>();
        User user = getUser();
        if (user != null) {
            if (user.getType() == 0)
                params.put("Authorization", "AuthSnet accessToken=" + user.getToken() + ", idCliente=" + ID_CLIENT_APP);
            else
                params.put("Authorization", "AuthSnet accessToken=" + user.getToken() + ", idCliente=" + ID_CLIENT_WEB);
        }
        return params;
    }

    protected ArenaSite(Context context) {
        super(context, BetSiteEnum.ARENA);
    }

    /**
     * The first call creates the instance. A later call only reattaches the context when the
     * stored one has become null. loadSetup runs every time, so callers always see the latest
     * stored values.
     */
    public static ArenaSite getInstance(Context context) {
        if (instance == null) {
            instance = new ArenaSite(context);
        } else if (instance.context == null) {
            instance.context = context;
        }
        instance.loadSetup();
        return instance;
    }

    /**
     * Keeps the part of "id" after the first dash. For example, "45-123" gives "123". When there
     * is no dash, indexOf returns -1 and adding 1 keeps the whole id.
     */
    private Odd getOddFromHash(TypedHashMap hash) {
        return new Odd(hash.getString("id").substring(hash.getString("id").indexOf("-") + 1), hash.getString("nome"), hash.getFloat("taxa"), hash.getString("abreviacao"), hash.getString("detalhe"), "0", hash.getString("mercado"));
    }

    /**
     * Two-step app login. The first request sends email, password, serial and client id 12 to
     * host/auth/login. Its authorizationCode and sequencial are then exchanged at
     * /auth/getAccessToken for the tokens, and the user is saved. A failure in either step falls
     * back to loginInternalUser with the same credentials, and so does an exception thrown while
     * building the first request. In the inner callback, the name failCallback resolves to the
     * enclosing ArenaRequestCallback's field, which holds callback3.
     */
    @Override
    protected void loginInternal(String usuario, final String senha, final Callback.VoidCallback callback, final Callback.GenericCallback<String> failCallback2) {
        // Falls back to the web user login when the app login fails
        Callback.GenericCallback callback3 = new Callback.GenericCallback<String>() {
            @Override
            public void execute(String t) {
                loginInternalUser(usuario, senha, callback, failCallback2);
            }
        };
        try {
            JSONObject json = new JSONObject();
            json.put("email", usuario);
            json.put("senha", senha);
            json.put("serial", serial);
            json.put("id", ID_CLIENT_APP);
            G1
                    .c(host + "/auth/login")
                    .x(json)
                    .B()
                    .u(new ArenaRequestCallback(callback3) {
                        @Override
                        public void onSuccess(Response response, JSONObject j) throws Exception {
                            // The user starts with an empty token and type 0. The token and
                            // refreshToken are filled only after the second step succeeds.
                            final String authorizationCode = j.getString("authorizationCode");
                            final long userId = j.getLong("idUsuario");
                            final long sequencial = j.getLong("sequencial");
                            final User user = new User(String.valueOf(userId), j.getString("login"), "", 0);
                            // The token exchange sends the authorization code, client id 12 and
                            // the sequencial from the first response, all inside one Authorization
                            // header.
                            G1
                                    .c(host + "/auth/getAccessToken")
                                    .v("Authorization", "AuthSnet authorizationCode=" + authorizationCode + ", idCliente=" + ID_CLIENT_APP + ", sequencial=" + sequencial)
                                    .B()
                                    .u(new ArenaRequestCallback(failCallback) {
                                        @Override
                                        public void onSuccess(Response response, JSONObject j) throws Exception {
                                            user.setToken(j.getString("accessToken"));
                                            user.put("refreshToken", j.getString("refreshToken"));
                                            JSONObject jsonObject = j.getJSONObject("serverBusiness");
                                            api_host = (jsonObject.getBoolean("security") ? "https://" : "http://") + jsonObject.getString("host") + ":" + jsonObject.getString("porta");
                                            utils.setData("bet_site_api", api_host);
                                            // The addon block is optional. If it or its name is
                                            // absent, the exception is swallowed and the stored
                                            // site name stays as it was.
                                            try {
                                                JSONObject addon = j.getJSONObject("addon");
                                                utils.setData("bet_site_nome", addon.getString("nomePersonalizadoEmpresa"));
                                            } catch (Exception e1) {
                                            }

                                            // The user is saved only after the token and the API
                                            // host are known, and before the success callback
                                            // runs, so code started by the callback sees the new
                                            // session.
                                            saveUser(user);
                                            if (callback != null) {
                                                callback.execute();
                                            }
                                        }
                                    });
                        }
                    });
        } catch (Exception e) {
            callback3.execute("Falha no login: " + e.getLocalizedMessage());
        }
    }

    /**
     * Web login. It sends user, password and idClient 13 to host_web plus "login". A response
     * without "usuario" is reported through fail, which sends "Falha no login" down the same error
     * path as network failures. Exceptions thrown while building the request go to failCallback
     * directly.
     */
    private void loginInternalUser(String usuario, String senha, final Callback.VoidCallback callback, final Callback.GenericCallback<String> failCallback) {
        try {
            JSONObject json = new JSONObject();
            json.put("user", usuario);
            json.put("password", senha);
            json.put("idClient", ID_CLIENT_WEB);
            G1
                    .c(host_web + "login")
                    .x(json)
                    .B()
                    .u(new ArenaRequestCallback(failCallback) {
                        @Override
                        public void onSuccess(Response response, JSONObject json) {
                            JSON r = new JSON(json);
                            if (r.has("usuario")) {
                                JSON usuario = r.getJSON("usuario");
                                // The login serves as both id and username, the accessToken
                                // becomes the token, and type 1 marks a web user. That type later
                                // switches getAuthParams to client id 13 and report and sale
                                // requests to host_web.
                                User user = new User(String.valueOf(usuario.getString("login")), String.valueOf(usuario.getString("login")), usuario.getString("accessToken"), 1);
                                user.setName(usuario.getString("nome"));
                                JSON configuracao = usuario.getJSON("configuracao");
                                // The balance arrives in hundredths. For example, saldo 12345
                                // becomes 123.45.
                                user.setBalance(configuracao.getFloat("saldo") / 100f);
                                Config config = new Config();
                                config.max_matches = configuracao.getInt("maxItensAposta");
                                config.max_prize = configuracao.getFloat("valorMaxPremio");
                                user.addConfig(config);
                                saveUser(user);
                                if (callback != null) {
                                    callback.execute();
                                }
                            } else {
                                fail("Falha no login");
                            }
                        }
                    });
        } catch (Exception e) {
            failCallback.execute("Falha no login: " + e.getLocalizedMessage());
        }
    }

    /**
     * Reloads the site fields from stored data. The "_2" image and background keys win whenever
     * they are non-empty, and the older keys are read only as a fallback. api_host keeps its
     * current value when nothing is stored.
     */
    @Override
    public void loadSetup() {
        systemName = "arena";
        contact = utils.getData("bet_site_contact", "");
        name = utils.getData("bet_site_nome", "");
        image_url = utils.getData("bet_site_image_url_2", "");
        if (TextUtils.isEmpty(image_url)) {
            image_url = utils.getData("bet_site_image_url", "");
        }
        background_url = utils.getData("bet_site_background_url_2", "");
        if (TextUtils.isEmpty(background_url)) {
            background_url = utils.getData("bet_site_background_url", "");
        }
        id = utils.getData("bet_site_pin", 0);
        ticket_bottom = utils.getData("bet_site_ticket_bottom", "");
        // Printer columns are set to 1 only when no value exists yet. imprimirInterno treats any
        // non-zero value as 32-column paper, so new installs print narrow tickets.
        if (utils.getData("printer_columns", -1) == -1) {
            utils.setData("printer_columns", 1);
        }
        api_host = utils.getData("bet_site_api", api_host);
        serial = utils.getIMEI();
    }

    @Override
    protected BetSiteParams getDefaultParams() {
        // Default site parameters: no minimum stake, optional client name, PIN enabled under the
        // label "PIN", and competition names left off printed tickets.
        BetSiteParams params = new BetSiteParams();
        params.setValorMinimo(0.0f);
        params.setTempoCancelamento(20000);
        params.setNameOptional(true);
        params.setPinEnabled(true);
        params.setPinName("PIN");
        params.setPrintCompetition(false);
        return params;
    }

    /**
     * The first item of bilhete must be the Aposta, because it is cast without a check. The items
     * after it supply the matches. The output runs in this order: header, ticket data, one block
     * per Jogo, totals, footer, then feed and cut. A printer-columns setting of 0 selects 48
     * columns and any other value selects 32.
     */
    @Override
    protected void imprimirInterno(Printer printer, List<Item> bilhete, boolean reimpressao, boolean segundaVia) {
        boolean showCompetition = getParams().isPrintCompetition();
        int columns = utils.getPrinterColumns() == 0 ? 48 : 32;
        // The number format starts from the US locale but swaps the separators to Brazilian style,
        // with two fixed decimals. For example, 1234.5 prints as "1.234,50".
        DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        DecimalFormatSymbols symbols = format.getDecimalFormatSymbols();
        symbols.setGroupingSeparator('.');
        symbols.setDecimalSeparator(',');
        format.setMinimumFractionDigits(2);
        format.setMaximumFractionDigits(2);
        format.setDecimalFormatSymbols(symbols);

        Aposta aposta = (Aposta) bilhete.get(0);
        String doubleSep = "";
        String simpleSep = "";
        // Both separator lines are exactly one paper width long, for example 32 "=" characters on
        // narrow paper.
        for (int i = 0; i < columns; i++) {
            doubleSep = doubleSep + "=";
            simpleSep = simpleSep + "-";
        }

        printer.escInit();

        printer.setJustification(1);
        // A name longer than half the width is printed at double height only, so its width is not
        // doubled. On 32 columns, names over 16 characters take this branch.
        if (getName().length() > columns / 2) {
            printer.setDoubleVertical(true);
            printer.println(getName().toUpperCase());
            printer.setDoubleVertical(false);
        } else {
            printer.setDoubleSize(true);
            printer.println(getName().toUpperCase());
            printer.setDoubleSize(false);
        }
        if (contact != null && !contact.isEmpty()) {
            printer.setJustification(1);
            printer.println(contact);
        }
        printer.setJustification(0);

        printer.println("");

        printer.printInfo("Bilhete: ", formatBilhete(aposta.getBilhete()));
        printer.printInfo("Data: ", Utils.dateToStringBR(aposta.getData()));
        printer.printInfo("Cliente: ", aposta.getCliente());
        printer.printInfo("Operador: ", aposta.getCambista());
        printer.println("");

        printer.setJustification(1);
        printer.setBold(true);
        printer.println("JOGOS SELECIONADOS");
        printer.setBold(false);
        printer.setJustification(0);
        // Items that are not Jogo are skipped, including the Aposta at index 0.
        for (Item item : bilhete) {
            if (item instanceof Jogo) {
                Jogo jogo = (Jogo) item;
                printer.println(simpleSep);
                if (showCompetition) {
                    printer.setBold(true);
                    printer.println(jogo.getMatch().getCompetition());
                    printer.setBold(false);
                }
                int align = 0;
                // On a reprint, settled matches show their status with the "(Parcial)",
                // "(Processamento)" and "(Proc.)" markers removed. Matches whose status contains
                // "Aberto" show only the teams.
                if (reimpressao) {
                    if (!jogo.getStatus().contains("Aberto")) {
                        printer.printInfo(jogo.getMatch().getVersus(true) + " - ", jogo.getStatus(true).replace("(Parcial)", "").replace("(Processamento)", "").replace("(Proc.)", ""));
                    } else {
                        printer.println(jogo.getMatch().getVersus(true));
                    }
                } else {
                    String t = jogo.getMatch().getVersus(false);
                    // On a first print, the teams line is cut to the paper width.
                    printer.println(t.substring(0, Math.min(columns, t.length())));
                }
                printer.println(Utils.dateToStringBR(jogo.getMatch().getDate()));
                // The "Palpite: " label appears only on 48-column paper. Its 9 characters are
                // taken from the width left for the pick.
                if (columns >= 48) {
                    printer.print("Palpite: ");
                    align = 9;
                }
                printer.setBold(true);
                if (reimpressao) {
                    printer.println(jogo.getVencedorProcessado() + " - " + jogo.getTaxaFormatado());
                } else {
                    // The pick is padded to maxColumns, then a space and the odd right-aligned in
                    // 5 characters follow, so the row fills columns minus the label. On 32
                    // columns, that is 26+1+5=32. On 48 columns, it is 33+1+5=39 after the
                    // 9-character label.
                    int maxColumns = columns - 4 - 2 - align;
                    String vencedor = jogo.getVencedor().substring(0, Math.min(jogo.getVencedor().length(), maxColumns));
                    printer.println(String.format("%-" + maxColumns + "s %5s", vencedor, jogo.getTaxaFormatado()));
                    // Any part of the pick cut off for width is printed on the next line instead
                    // of being lost.
                    if (vencedor.length() < jogo.getVencedor().length()) {
                        printer.println(jogo.getVencedor().substring(vencedor.length()));
                    }
                }
                printer.setBold(false);
            }
        }
        printer.println(doubleSep);
        printer.printInfoSpaced("Jogos: ", aposta.getJogos() + "", columns);
        printer.printInfoSpaced("Valor apostado: ", Utils.formatCurrency(aposta.getValorAposta()), columns);
        printer.printInfoSpaced("Cota total: ", format.format(aposta.getTaxaTotal()), columns);
        printer.printInfoSpaced("Premio Possivel: ", Utils.formatCurrency(aposta.getPremio()), columns);

        printer.println("");
        printer.setJustification(1);
        if (segundaVia) {
            printer.println("2a via em " + Utils.dateToStringEsportenet(new Date()));
        }

        if (!ticket_bottom.isEmpty()) {
            // The split accepts a real newline or a literal backslash followed by n, so footer
            // text stored with escaped line breaks still prints as separate lines.
            for (String line : ticket_bottom.split("\\n|\\\\n")) {
                printer.setJustification(1);
                printer.println(line);
            }
        } else {
            printer.setJustification(1);
            // This default footer is printed only when no custom ticket_bottom is stored.
            printer.println("Premio valido apenas com a apresentacao do bilhete original, somente um recebimento por bilhete!");
        }

        // The printer is initialised again before feeding 3 and cutting, so the styles set above
        // do not carry over.
        printer.escInit();
        printer.feedAndCut(3);
        printer.send(null, null);
    }

    @Override
    public void getUserInfo(Callback.VoidCallback callback, Callback.GenericCallback<String> failCallback) {

    }

    /**
     * host has a default value and is not reassigned in this class, so readiness effectively
     * depends on name. name comes from "bet_site_nome", which the app login fills from the addon
     * block.
     */
    @Override
    public boolean isSetupDone() {
        return host != null && !host.isEmpty() && name != null && !name.isEmpty();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getLoginBackgroud() {
        return background_url;
    }

    @Override
    public String getImageURL() {
        return image_url;
    }

    @Override
    public boolean isPrintEnabled() {
        return true;
    }

    /**
     * Only reloads the stored setup; no network request is made.
     */
    @Override
    public void getParamsOnline(final Callback.VoidCallback callback) {
        loadSetup();

    }

    /**
     * Runs in two phases. With an empty sports list, it first fetches the sports and then calls
     * itself again. The list is non-empty by then, so the recursion goes exactly one level deep.
     * Otherwise it loads the match groups for the requested sport, or for sport "1" when none is
     * given. It fills competicoes in place and hands the callback every match as one flat list.
     */
    @Override
    public void getPartidasInternal(final ArrayList<Sport> sports, final ArrayList<Competicao> competicoes, final String requestSportId, final String requestCompeticaoId, final Callback.PartidasCallback callback, final Callback.GenericCallback<String> failCallback) {
        if (sports.size() == 0) {
            // Loads the sports first, then requests the matches again
            G1
                    .a(api_host + "/sp/esportes")
                    .q(getAuthParams())
                    .t()
                    .u(new ArenaRequestCallback(failCallback) {
                        @Override
                        public void onSuccess(Response response, JSONObject json1) throws Exception {
                            sports.clear();
                            JSONArray data = json1.getJSONArray("esportes");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject sport = data.getJSONObject(i);
                                sports.add(new Sport(sport.getString("tipo"), sport.getString("nome"), null));
                            }
                            // If the server returns no sports, "Futebol" with id "1" is added so
                            // the recursive call takes the else branch.
                            if (sports.size() == 0) {
                                sports.add(new Sport("1", "Futebol", null));
                            }
                            getPartidasInternal(sports, competicoes, requestSportId, requestCompeticaoId, callback, failCallback);
                        }
                    });
        } else {
            final String idEsporte = TextUtils.isEmpty(requestSportId) ? "1" : requestSportId;
            G1
                    .a(api_host + "/sp/gruposEvento/full?tipoEsporte=" + idEsporte)
                    .q(getAuthParams())
                    .t()
                    .u(new ArenaRequestCallback(failCallback) {
                        @Override
                        public void onSuccess(Response response, JSONObject json1) throws Exception {
                            // Header names in "cabecalho" are matched to each event's main options
                            // by position. Option p gets header p, or null when there are fewer
                            // headers than options.
                            JSONArray mercados = json1.getJSONArray("cabecalho");
                            JSONArray data = json1.getJSONArray("grupos");
                            competicoes.clear();
                            ArrayList<Bet> listaJogos = new ArrayList<>();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject compData = data.getJSONObject(i);
                                Competicao competicao = new Competicao(compData.getString("idCompeticao"), compData.getString("nome"));
                                JSONArray jogos = compData.getJSONArray("eventos");
                                for (int j = 0; j < jogos.length(); j++) {
                                    JSONObject jogo = jogos.getJSONObject(j);
                                    JSONArray opcoes = jogo.getJSONArray("opcoesPrincipais");
                                    ArrayList<Odd> listaOdds = new ArrayList<>();
                                    for (int p = 0; p < opcoes.length(); p++) {
                                        JSONObject opcao = opcoes.getJSONObject(p);
                                        // The odd id joins sub-event and option, for example
                                        // "77:3", which salvarAposta splits back apart. cotacao
                                        // arrives in hundredths, so 250 becomes 2.5.
                                        listaOdds.add(new Odd(opcao.getString("idSubEvento") + ":" + opcao.getString("idOpcao"), opcao.getString("resultadoFormatado"), opcao.getInt("cotacao") / 100f, mercados.length() > p ? mercados.get(p).toString() : null, null, opcao.getString("idSubEvento"), opcao.getString("tituloSubEvento")));
                                    }

                                    // The title is split on the first " x " only. "A x B" gives
                                    // home "A" and away "B". A title without the separator leaves
                                    // away as "".
                                    String[] times = jogo.getString("titulo").split(" x ", 2);
                                    // The event time arrives as yyyyMMddHHmmss. salvarAposta uses
                                    // the same pattern when it sends the time back.
                                    Bet bet = new Bet(getBanca(), jogo.getString("id"), Utils.stringToDate(jogo.getString("momento"), "yyyyMMddHHmmss"), times[0], times.length > 1 ? times[1] : "", -1, listaOdds, competicao.getStringId());
                                    bet.setCompeticao(competicao);
                                    competicao.addBet(bet);
                                }
                                competicoes.add(competicao);
                                listaJogos.addAll(competicao.getBets());
                            }
                            callback.execute(listaJogos, true, true);
                        }
                    });
        }
    }

    @Override
    public void getCampeonatos(Callback.GenericCallback<ArrayList<Competicao>> callback, Callback.GenericCallback<String> failCallback) {

    }

    /**
     * Fetches every market of one event and replaces the bet's odds with them. The request carries
     * the event id under idEvento together with the Authorization header from getAuthParams.
     */
    @Override
    public void getOdds(Competicao competicao, final Bet bet, final Callback.GenericCallback<Bet> callback, final Callback.GenericCallback<String> failCallback) {
        getAuthParams().put("idEvento", bet.getId());
        G1
                .a(api_host + "/sp/subeventos/mobile")
                .q(getAuthParams())
                .r("idEvento", bet.getId())
                .t()
                .u(new ArenaRequestCallback(failCallback) {
                    @Override
                    public void onSuccess(Response response, JSONObject j) throws Exception {
                        // Three nested loops flatten modalidades, then cotacoes, then subeventos
                        // into a single list. Ids use the same "id:idOpcao" form and cotacao is
                        // divided by 100, matching the odds built in getPartidasInternal.
                        ArrayList<Odd> listaOdds = new ArrayList<>();
                        JSONArray mercados = j.getJSONArray("modalidades");
                        for (int m = 0; m < mercados.length(); m++) {
                            JSONArray cotacoes = mercados.getJSONObject(m).getJSONArray("cotacoes");
                            for (int c = 0; c < cotacoes.length(); c++) {
                                JSONArray subeventos = cotacoes.getJSONObject(c).getJSONArray("subeventos");
                                for (int s = 0; s < subeventos.length(); s++) {
                                    JSONObject sub = subeventos.getJSONObject(s);
                                    listaOdds.add(new Odd(sub.getString("id") + ":" + sub.getString("idOpcao"), sub.getString("nome"), sub.getInt("cotacao") / 100f, sub.getString("titulo"), null, sub.getString("id"), sub.getString("nomeSubevento")));
                                }
                            }
                        }

                        bet.setOdd(listaOdds);
                        if (callback != null) {
                            callback.execute(bet);
                        }
                    }
                });
    }

    @Override
    public StyleHelper.ApostaResumoStyle getApostaResumoStyle() {
        return StyleHelper.ApostaResumoStyle.CLASSIC;
    }

    @Override
    public boolean isLiquidoInvertido() {
        return true;
    }

    @Override
    protected StyleHelper.SimulatorMatchStyle getSimulatorMatchStyle() {
        return StyleHelper.SimulatorMatchStyle.LAYOUT_BET_3;
    }

    @Override
    public StyleHelper.ChooseSiteStyle getChooseSiteStyle() {
        return StyleHelper.ChooseSiteStyle.TWO_PAGES;
    }

    @Override
    public boolean hasPinSetup() {
        return true;
    }

    @Override
    public StyleHelper.SelectionStyle getSelectionStyle() {
        return StyleHelper.SelectionStyle.STYLE_2;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int getSystemId() {
        return 0;
    }

    /**
     * Passes the parent's id through when it is positive and returns 0 otherwise, so negative
     * values also read as 0. isAddBilheteEnabled depends on this being above zero.
     */
    @Override
    public int getCasaDasApostasId() {
        int casaDasApostasId = super.getCasaDasApostasId();
        if (casaDasApostasId > 0) {
            return casaDasApostasId;
        }
        return 0;
    }

    @Override
    public boolean isResumoEnabled() {
        return false;
    }

    @Override
    public boolean hasControleComissao() {
        return false;
    }

    /**
     * Lists tickets in a date range. The base address depends on the user type: host_web plus "/r"
     * for type 1 and api_host otherwise. Both range ends are sent as eight-digit year, month and
     * day strings.
     */
    @Override
    public void getCaixa(Calendar inicio, Calendar fim, final int status, final Callback.GenericCallback<ArrayList<Item>> callback, final Callback.GenericCallback<String> failCallback) {
        G1
                .a((getUser().getType() == 1 ? (host_web + "/r") : api_host) + "/sp/relatorio/bilhete/listar")
                .r("dataInicio", Utils.dateToString(inicio.getTime(), "yyyyMMdd"))
                .r("dataFim", Utils.dateToString(fim.getTime(), "yyyyMMdd"))
                .q(getAuthParams())
                .t()
                .u(new ArenaRequestCallback(failCallback) {
                    @Override
                    public void onSuccess(Response response, JSONObject json) throws Exception {
                        ArrayList<Item> list = new ArrayList<>();
                        JSONArray data = json.getJSONArray("bilhetes");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject ob = data.getJSONObject(i);
                            // Paid amount, prize and commission arrive in hundredths and are
                            // divided by 100; for example, valorPago 500 becomes 5.0. The operator
                            // is set to the current user's username.
                            Aposta aposta = new Aposta(ob.getString("idbilhete"), getBanca().getId(), null, getUser().getUsername(), (float) ob.getDouble("valorPago") / 100f, Utils.stringMomentoToDate(ob.getString("momento")), 0, ob.getInt("qtdEventos"), (float) ob.getDouble("valorPremio") / 100f, ob.getString("nomeStatus"));
                            aposta.setComissao((float) ob.getDouble("comissao") / 100f);
                            // Authentication and ticket number are optional in the response and
                            // are stored as meta only when present.
                            if (ob.has("autenticacao")) {
                                aposta.setMeta("autenticacao", ob.getString("autenticacao"));
                            }
                            if (ob.has("numeroBilhete")) {
                                aposta.setMeta("numeroBilhete", ob.getString("numeroBilhete"));
                            }
                            list.add(aposta);
                        }
                        callback.execute(list);
                    }
                });
    }

    @Override
    public StyleHelper.CaixaStyle getCaixaStyle() {
        return StyleHelper.CaixaStyle.EXPANDED;
    }

    @Override
    public void getBilheteInterno(String bilhete, int status, boolean b, boolean verifyProcess, String pass, boolean isImport, final Callback.GenericCallback<ArrayList<Item>> callback, Callback.GenericCallback<String> failCallback) {
        G1.a((getUser().getType() == 1 ? (host_web + "/r") : api_host) + "/sp/relatorio/bilhete/detalheEventos/listar?idBilhete=")
                .q(getAuthParams())
                .r("idBilhete", bilhete)
                .t()
                .u(new ArenaRequestCallback(failCallback) {
                    @Override
                    public void onSuccess(Response response, JSONObject json) {
                        new JSON(json);
                    }
                });
        failCallback.execute("Consulta não disponível");
    }

    /**
     * Ticket codes are shown and printed exactly as received.
     */
    @Override
    public String formatBilhete(String bilhete) {
        return bilhete;
    }

    @Override
    public int[] getThemes() {
        int[] t = {
                R.style.AppTheme_Light_NoAction,
                R.style.AppTheme_LightRedWhite_NoAction,
                R.style.AppTheme_DarkYellow_NoAction,
                R.style.AppTheme_LightBlack_NoAction,
                R.style.AppTheme_DarkGrayBrown_NoAction,
                R.style.AppTheme_LightBlueRedWhite_NoAction
        };
        return t;
    }

    /**
     * Answers at once without a network request, with a Pin that points at host.
     */
    @Override
    public void requestPINInterno(final String pin, Callback.GenericCallback<Pin> callback, Callback.Generic2Callback<Integer, String> failCallback) {
        Pin pinobj = new Pin();
        pinobj.code = "12";
        pinobj.host = host;
        pinobj.url_logo = "https://i.imgur.com/ubn96ty.png";
        pinobj.nome = "Arena";
        callback.execute(pinobj);
    }

    /**
     * Saves a pre-ticket. The body comes from utils.generateBilheteJson and is sent to host plus
     * pre-bilhete.php with a JSON content type. The returned codigo goes to the callback. Failures
     * from the server, from parsing or from the request all reach fail as text.
     */
    @Override
    public void gerarPin(String cliente, float taxaTotal, ArrayList<BetSelecionado> listaBetSelecionado, HashMap<String, String> extra, final Callback.PreBilheteCallback callback, final Callback.GenericCallback<String> fail) {
        try {
            JSONObject params = new JSONObject();
            params = utils.generateBilheteJson(cliente, taxaTotal, listaBetSelecionado, null);
            G1
                    .c(host + "/" + SALVAR_PREBILHETE_ACTION)
                    .v("Content-Type", "application/json")
                    .x(params)
                    .B()
                    .p(new hp() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                // status is compared as a string. A response without status counts
                                // as success and must then contain "codigo", otherwise the catch
                                // reports the error.
                                if (jsonObject.has("status") && jsonObject.getString("status").contentEquals("false")) {
                                    fail.execute(jsonObject.getString("message"));
                                    return;
                                }
                                callback.execute(jsonObject.getString("codigo"), true, null);
                            } catch (Exception e) {
                                fail.execute("Erro ao salvar pré-bilhete: " + e.getMessage());
                            }
                        }

                        @Override
                        public void onError(k error) {
                            fail.execute("Erro ao gerar pré-bilhete: " + error.getMessage());
                        }
                    });
        } catch (Exception e) {
            Log.e("CasaDasApostas", "Falha ao salvar pin: ", e);
            fail.execute("Falha ao salvar pin: " + e.getMessage());
        }
    }

    @Override
    public boolean isAtualizarEnabled() {
        return true;
    }

    @Override
    public boolean isAddBilheteEnabled() {
        return getCasaDasApostasId() > 0;
    }

    @Override
    public boolean isConfirmarButtonEnabled() {
        return true;
    }

    @Override
    public boolean isApostarHeaderEnabled() {
        return true;
    }

    @Override
    public boolean isMostrarComissaoEnabled() {
        return true;
    }

    @Override
    public boolean isShareLinkEnabled() {
        return false;
    }

    @Override
    public boolean isFilterEnabled() {
        return true;
    }

    @Override
    public boolean isGpsRequired() {
        return true;
    }

    /**
     * Rebuilds a bet slip from an existing ticket. An empty code returns without calling any
     * callback. The ticket is loaded with status -2, its first item is taken as the Aposta, and
     * each Jogo is matched against the loaded bets by selectBetByJogo.
     */
    @Override
    public void importarPin(String bilhete, int status, final ArrayList<GenericBetItem> bets, final Callback.Generic2Callback<Aposta, ArrayList<BetSelecionado>> callback, final Callback.GenericCallback<String> failCallback) {
        if (bilhete.isEmpty()) {
            return;
        }
        getBilhete(bilhete, -2, 0, false, false, null, false, true, null, false, new Callback.GenericCallback<List<Item>>() {
            @Override
            public void execute(List<Item> t) {
                final ArrayList<BetSelecionado> betsSelecionados = new ArrayList<>();
                utils.launchProgress(null, "Processando odds...");
                Aposta aposta = (Aposta) t.get(0);
                // The expected count excludes the Aposta. For example, a ticket with 3 matches
                // yields 4 items, so totalSize is 3.
                final int totalSize = t.size() - 1;
                for (final Item item : t) {
                    if (item instanceof Jogo) {
                        final Jogo jogo = (Jogo) item;
                        selectBetByJogo(totalSize, aposta, bets, betsSelecionados, jogo, callback);
                    }
                }
                // Covers the case where every match was resolved without any odds request. In that
                // case no asynchronous path has reached the count yet.
                if (betsSelecionados.size() >= t.size() - 1) {
                    callback.execute(aposta, betsSelecionados);
                }
            }
        }, new Callback.GenericCallback<String>() {
            @Override
            public void execute(String t) {
                utils.toast("Não foi possível buscar o bilhete");
                if (failCallback != null) {
                    failCallback.execute(t);
                }
            }
        });
    }

    /**
     * Looks for a loaded Bet whose home and away names equal the match's teams, ignoring case, and
     * stops at the first one. With a valid odd, the selection is added immediately. Otherwise the
     * full odds are fetched and the lookup is retried, recording the match as missing if it still
     * fails. The callback fires on whichever path makes betsSelecionados reach totalSize.
     */
    private void selectBetByJogo(final int totalSize, final Aposta aposta, final ArrayList<GenericBetItem> bets, final ArrayList<BetSelecionado> betsSelecionados, final Jogo jogo, final Callback.Generic2Callback<Aposta, ArrayList<BetSelecionado>> callback) {
        final Match match = jogo.getMatch();
        for (final GenericBetItem item : bets) {
            if (item instanceof Bet) {
                final Bet bet = (Bet) item;
                if (bet.getTimeCasa().toLowerCase().contentEquals(match.getHomeTeam().toLowerCase())) {
                    if (bet.getTimeFora().toLowerCase().contentEquals(match.getAwayTeam().toLowerCase())) {
                        Odd odd = bet.getOddByName(jogo, true);
                        if (odd == null || !odd.isValidId()) {
                            // Odd not loaded yet, fetch the full odds of the match
                            getOdds(null, bet, new Callback.GenericCallback<Bet>() {
                                @Override
                                public void execute(Bet t) {
                                    Odd odd = t.getOddByName(jogo, false);
                                    if (odd == null || !odd.isValidId()) {
                                        Utils.addBetSelecionadoMissing(betsSelecionados, jogo, t);
                                    } else {
                                        betsSelecionados.add(new BetSelecionado(t, odd));
                                    }
                                    if (betsSelecionados.size() >= totalSize) {
                                        callback.execute(aposta, betsSelecionados);
                                    }
                                }
                            }, new Callback.GenericCallback<String>() {
                                @Override
                                public void execute(String t) {
                                    // A failed odds request still records the match, with the bet
                                    // found by name, so the count can reach totalSize.
                                    Utils.addBetSelecionadoMissing(betsSelecionados, jogo, bet);
                                    if (betsSelecionados.size() >= totalSize) {
                                        callback.execute(aposta, betsSelecionados);
                                    }
                                }
                            });
                        } else {
                            betsSelecionados.add(new BetSelecionado(bet, odd));
                        }
                        return;
                    }
                }
            }
        }
        // Reached only when no loaded bet has both team names. The match is recorded with no bet.
        Utils.addBetSelecionadoMissing(betsSelecionados, jogo, null);
        if (betsSelecionados.size() >= totalSize) {
            callback.execute(aposta, betsSelecionados);
        }
    }

    @Override
    public boolean hasCaixaMenu() {
        return true;
    }

    @Override
    public boolean isCaixaBalanceEnabled() {
        return true;
    }

    /**
     * The four ticket status labels offered in the cash screen, in index order.
     */
    @Override
    public String[] getCaixaStatus() {
        String[] status = new String[4];
        status[0] = "Aberto";
        status[1] = "Ganhou";
        status[2] = "Perdeu";
        status[3] = "Cancelado";
        return status;
    }

    @Override
    public StyleHelper.BetLeftNavDrawerItemsStyle getBetDrawerItemsStyle() {
        return StyleHelper.BetLeftNavDrawerItemsStyle.FULL_MENU;
    }

    @Override
    public boolean isSelectableDate() {
        return true;
    }

    @Override
    public StyleHelper.MainHeaderStyle getMainHeaderStyle() {
        return StyleHelper.MainHeaderStyle.OLD;
    }

    /**
     * Builds the share text. Any "/api/" in host becomes "/consultar", and the URL-encoded ticket
     * code is appended as the codigo parameter. A null Aposta gives an empty string.
     */
    @Override
    public String getCustomBilheteLink(Aposta aposta) {
        if (aposta != null) {
            return "Obrigado por fazer sua aposta com a " + getName() + "! Segue o link do seu bilhete virtual:\n" + host.replace("/api/", "/consultar") + "?codigo=" + URLEncoder.encode(aposta.getBilhete());
        }
        return "";
    }

    /**
     * The stored theme name is looked up as a style resource of this package. An unknown name
     * makes getIdentifier return 0, which falls through to the light theme.
     */
    @Override
    public int getDefaultTheme() {
        String defaultTheme = utils.getData("bet_site_theme", "");
        if (!defaultTheme.isEmpty()) {
            int resourceId = context.getResources().getIdentifier(defaultTheme, "style", context.getPackageName());
            if (resourceId > 0) {
                return resourceId;
            }
        }
        return R.style.AppTheme_Light_NoAction;
    }

    @Override
    public String getSystemName() {
        return systemName;
    }

    @Override
    public boolean showLogo(int id) {
        return true;
    }

    @Override
    public boolean showComissaoIfZero() {
        return false;
    }

    @Override
    public boolean showToolbarNameInput() {
        return false;
    }

    @Override
    public boolean canPrintResult() {
        return false;
    }

    @Override
    public boolean canPrintSegundaVia(List<Item> itens) {
        return getParams().isImprimirSegundaVia();
    }

    @Override
    public boolean isConfirmarPreBilheteEnabled() {
        return false;
    }

    /**
     * Cancels a ticket. The auth parameters and the code are sent as a query string to host plus
     * cancelar.php. A status of "false", or any exception while reading the reply, closes the
     * progress dialog and shows a toast. Only a successful reply runs the callback.
     */
    @Override
    public void cancelarAposta(String bilhete, final Callback.VoidCallback callback) {
        AjaxCallback c = new AjaxCallback(context) {
            @Override
            public void callback(JSONObject json) {
                try {
                    if (json.getString("status").contentEquals("false")) {
                        Utils.dismissProgress();
                        ArenaSite.this.utils.toast(json.getString("message"));
                        return;
                    }
                    callback.execute();
                } catch (Exception e) {
                    Utils.dismissProgress();
                    ArenaSite.this.utils.toast("Falha ao confirmar pre bilhete:" + e.getLocalizedMessage());
                }
            }
        };
        // getAuthParams returns a new map each time, so adding codigo here affects only this
        // request.
        HashMap<String, String> params = getAuthParams();
        params.put("codigo", bilhete);
        aQuery.a(host + "/" + CANCELAR_ACTION + "?" + Utils.toQueryString(params), String.class, c.method(0));
    }

    /**
     * Confirms a pre-ticket with the same request shape as cancelarAposta. Errors and the server's
     * message go to failCallback instead of a toast.
     */
    @Override
    public void confirmarPreBilhete(String bilhete, final Callback.VoidCallback callback, final Callback.FailCallback failCallback) {
        AjaxCallback c = new AjaxCallback(context, failCallback) {
            @Override
            public void callback(JSONObject json) {
                try {
                    if (json.getString("status").contentEquals("false")) {
                        failCallback.execute(json.getString("message"));
                        return;
                    }
                    callback.execute();
                } catch (Exception e) {
                    failCallback.execute("Falha ao confirmar pre bilhete:" + e.getLocalizedMessage());
                }
            }

        };
        HashMap<String, String> params = getAuthParams();
        params.put("codigo", bilhete);
        aQuery.a(host + "/" + CONFIRMAR_PRE_BILHETE_ACTION + "?" + Utils.toQueryString(params), String.class, c);
    }

    @Override
    public StyleHelper.ConfirmScreenStyle getConfirmScreenStyle() {
        return StyleHelper.ConfirmScreenStyle.DIALOG;
    }

    @Override
    public StyleHelper.ApostaJogoStyle getApostaJogoStyle() {
        return StyleHelper.ApostaJogoStyle.FULL;
    }

    /**
     * Sells the slip. The stake is sent as totalPago, and each selection becomes one cart item.
     * The possible return starts from the stake and is multiplied by every odd. For example, stake
     * 10 with odds 2.0 and 1.5 gives retorno 30, so totalPago 1000 and totalGanhoPossivel 3000.
     * The new ticket id and the banca id go to the callback.
     */
    @Override
    public void salvarAposta(String nome, final float taxaTotal, final ArrayList<BetSelecionado> itens, final Callback.Generic2Callback<String, Integer> callback, Callback.GenericCallback<String> failCallback) {
        try {
            String rootAddr = api_host;
            // Web users (type 1) sell through host_web plus "/r", matching the choice made in
            // getCaixa.
            if (getUser().getType() == 1) {
                rootAddr = host_web + "/r";
            }
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json; charset=utf-8");
            JSONObject json = new JSONObject();
            json.put("confirmaPrinterAuto", true);
            json.put("naoRetornarImagemCupom", false);
            json.put("cupomvenda", true);
            json.put("nomeCliente", nome);
            json.put("preconsulta", false);
            json.put("serial", serial);
            json.put("telefoneCliente", "");
            json.put("tipo", 2);

            JSONObject carrinho = new JSONObject();
            JSONArray itensJson = new JSONArray();
            float retorno = taxaTotal;
            for (BetSelecionado selecionado : itens) {
                Bet bet = selecionado.getBet();
                Odd odd = selecionado.getOdd();
                // The odd id "77:3" yields sub-event 77 and option 3. A non-numeric part makes
                // Long.parseLong throw, which the catch reports as "Falha ao criar o bilhete".
                String[] ids = odd.getId().split(":");
                String momento = Utils.dateToString(bet.getDate(), "yyyyMMddHHmmss");
                JSONObject item = new JSONObject();
                // Odds are sent in hundredths, so 2.5 becomes 250, mirroring the division by 100
                // when they are read.
                item.put("cotacao", (int) (odd.getValor() * 100));
                item.put("idEvento", Long.parseLong(bet.getId()));
                item.put("idOpcao", Long.parseLong(ids[1]));
                item.put("idSubEvento", Long.parseLong(ids[0]));
                item.put("momento", momento);
                // Rebuilds "Home x Away", or only the home name when away is empty, which reverses
                // the title split in getPartidasInternal.
                item.put("nomeEvento", bet.getTimeCasa() + (!TextUtils.isEmpty(bet.getTimeFora()) ? (" x " + bet.getTimeFora()) : ""));
                item.put("nomeSubevento", odd.getMercado());
                item.put("resultado", odd.getNome());
                item.put("retornoPossivel", 0);
                item.put("valorPago", 0);
                itensJson.put(item);
                retorno *= odd.getValor();
            }

            carrinho.put("tipo", 2);
            carrinho.put("totalPago", (int) (taxaTotal * 100f));
            carrinho.put("totalGanhoPossivel", (int) (retorno * 100f));
            carrinho.put("itens", itensJson);

            json.put("carrinho", carrinho);

            Log.w("CasaDasApostas", "Bilhete formado: " + json.toString());

            G1
                    .c(rootAddr + "/sp/venda/")
                    .w(getAuthParams())
                    .x(json)
                    .B()
                    .u(new ArenaRequestCallback(failCallback) {
                        @Override
                        public void onSuccess(Response response, JSONObject json) throws Exception {
                            callback.execute(json.getString("idBilhete"), getBanca().getId());
                        }
                    });
        } catch (Exception e) {
            if (failCallback != null) {
                failCallback.execute("Falha ao criar o bilhete: " + e.getMessage());
            }
        }
    }

    public String getContact() {
        return contact;
    }

    @Override
    public boolean hasCardStyle() {
        return false;
    }

    /**
     * Reports the device position to host plus "/antifurto" with the auth parameters. When host is
     * empty, it returns without a request. Failures are logged only, plus a toast in debug builds.
     */
    public void sendGps(final double lat, final double lng) {
        if (host == null || host.isEmpty()) {
            return;
        }
        G1.a(host + "/antifurto")
                .s(getAuthParams())
                .r("latitude", String.valueOf(lat))
                .r("longitude", String.valueOf(lng))
                .t()
                .v(new hH() {
                    @Override
                    public void onError(k e) {
                        String content = "";
                        // Reading the request URL for the log may throw. The error is ignored so
                        // that logging still proceeds with an empty prefix.
                        try {
                            content = e.d().request().url().toString();
                        } catch (Exception ex) {
                        }
                        Log.e("CasaDasApostas", content + " Warning Localization: ", e.fillInStackTrace());
                        if (Settings.isDebug()) {
                            utils.toast("Warning Localization: " + e.toString());
                        }
                    }

                    @Override
                    public void onResponse(final String content) {
                        Log.w("CasaDasApostas", "[" + host + "antifurto]: " + content);
                        if (Settings.isDebug()) {
                            // The debug toast is posted to the main looper so it runs on the UI
                            // thread, whichever thread delivers the response.
                            new Handler(context.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    utils.debugToast("[" + host + "antifurto]: " + content);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Base for the JSON requests of this class. onResponse parses the body, hasError filters
     * backend error codes, and only clean responses reach onSuccess. Every failure passes through
     * the final onError and ends in onAnyError, which by default hands the message to
     * failCallback. The class is non-static so subclasses can use the fields and context of
     * ArenaSite.
     */
    public abstract class ArenaRequestCallback implements Nw {
        private String key;
        public Callback.GenericCallback<String> failCallback;

        public ArenaRequestCallback(Callback.GenericCallback<String> failCallback) {
            this.failCallback = failCallback;
        }

        public abstract void onSuccess(Response response, JSONObject json) throws Exception;

        /**
         * Exceptions thrown inside onSuccess land in the same catch. A missing field in a success
         * body therefore reaches failCallback as an error, not a crash. A JsonSyntaxException is
         * reported with at most the first 30 characters of the body, and any other exception is
         * wrapped whole.
         */
        @Override
        public void onResponse(Response response, String content) {
            try {
                JSONObject json = new JSONObject(content);
                if (!hasError(response, json)) {
                    onSuccess(response, json);
                }
            } catch (Exception e) {
                if (e instanceof JsonSyntaxException) {
                    if (content != null) {
                        onError(new k(content.substring(0, Math.min(30, content.length()))));
                    } else {
                        onError(new k("Resposta do servidor inválida: null"));
                    }
                } else {
                    onError(new k(e));
                }
            }
        }

        /**
         * An absent codResposta, a null one, or "000" means success. Any other code builds an
         * AppException from mensagem, logs it and returns true so that onSuccess is skipped.
         */
        private boolean hasError(Response response, JSONObject json) throws Exception {
            if (json.has("codResposta") && !json.isNull("codResposta") && !json.getString("codResposta").contentEquals("000")) {
                AppException e = new AppException(json.getString("mensagem"));
                e.log(response);
                // Code 023 ends the session
                if (json.getString("codResposta").contentEquals("023")) {
                    // This branch logs the user out and does not call onError, so failCallback is
                    // not invoked for this code.
                    Utils.logout(context, e.getMessage());
                } else {
                    onError(new k(json.toString(), response, e));
                }
                return true;
            } else if (key != null && !json.has(key)) {
                onError(new k(json.toString(), response));
                return true;
            }
            return false;
        }

        /**
         * Lets a subclass report its own message through the same path as network errors, as
         * loginInternalUser does.
         */
        public final void fail(String error) {
            onError(new k(error));
        }

        /**
         * Empty hook for subclasses. It runs only for errors whose text parses as JSON with
         * mensagem, and onAnyError is called right after it.
         */
        public void onApiError(AppException e, JSONObject json) {

        }

        /**
         * Empty hook for failures that are not parsed API errors. onAnyError still follows.
         */
        public void onNetworkError(String error, k requestError) {

        }

        /**
         * Final, so every failure closes the progress dialog and ends in onAnyError. When e.d() is
         * non-null, the text from e.a(), or the exception message when that is null, is parsed as
         * JSON and its mensagem becomes the reported error. If that parse fails, "Erro
         * desconhecido" is reported.
         */
        @Override
        public final void onError(k e) {
            // An AppException carried as the cause is kept, so its message, such as the one from
            // hasError, survives in the branch below.
            AppException exception = (e.getCause() != null && e.getCause() instanceof AppException) ? (AppException) e.getCause() : null;
            Utils.dismissProgress();
            if (e.d() != null) {
                String message = e.a();
                if (message == null) {
                    message = e.getMessage();
                }
                try {
                    JSONObject response = new JSONObject(message);
                    AppException appException = new AppException(response.getString("mensagem"));
                    appException.log(e.d());
                    onApiError(appException, response);
                    onAnyError(appException);
                } catch (Exception ex) {
                    onNetworkError("Erro desconhecido", e);
                    onAnyError(new AppException("Erro desconhecido"));
                    Log.e("CasaDasApostas", "Erro ao processar erro: " + message + ":\n", ex);
                }
            } else {
                String errorMessage = e.getMessage();
                Log.e("CasaDasApostas", "Erro ao processar request: " + errorMessage, e.fillInStackTrace());

                onNetworkError(errorMessage, e);
                if (exception != null) {
                    onAnyError(exception);
                } else {
                    onAnyError(new AppException(errorMessage));
                }
            }
        }

        /**
         * Overridable end point for every error. With a null failCallback, errors are only logged.
         */
        public void onAnyError(AppException e) {
            if (failCallback != null) {
                failCallback.execute(e.getMessage());
            }
        }
    }

    /**
     * Adapts the shared AjaxCallback to replies shaped as status "error" with a data block.
     * cancelarAposta and confirmarPreBilhete use it.
     */
    private abstract class AjaxCallback extends com.quatevik.bilhetesconsultas.utils.AjaxCallback {
        public AjaxCallback(Context context) {
            super(context);
        }

        public AjaxCallback(Context context, Callback.GenericCallback<String> failCallback) {
            super(context, failCallback);
        }

        public AjaxCallback(Context context, Callback.GenericCallback<String> failCallback, boolean throwable) {
            super(context, failCallback, throwable);
        }

        @Override
        protected boolean checkError(JSONObject json) {
            try {
                if (json.has("status") && json.getString("status").contentEquals("error") && json.has("data")) {
                    // data may be an array, in which case its first element is used, or a single
                    // object.
                    JSONObject data = json.get("data") instanceof JSONArray ? json.getJSONArray("data").getJSONObject(0) : json.getJSONObject("data");
                    if (data.has("data")) {
                        // For example, data {"code":"5","data":"msg"} leads to fail(5, "msg"). A
                        // code that is not an integer throws and is reported as "Erro
                        // desconhecido".
                        fail(Integer.parseInt(data.getString("code")), data.getString("data"));
                    } else {
                        fail(0, "Erro desconhecido");
                    }
                    return true;
                }
            } catch (Exception e) {
                Log.e("CasaDasApostas", "Erro ao processar erro: ", e);
                fail(0, "Erro desconhecido");
                return true;
            }
            return false;
        }

    }
}
