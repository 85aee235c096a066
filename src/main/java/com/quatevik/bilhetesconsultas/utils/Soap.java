/*
 * Calls the betting web service over SOAP and turns its comma- and semicolon-delimited text
 * replies into app models. Each static helper fills a map of request fields, builds a Soap task
 * with a reply handler and the host of the site's bank, and the constructor starts the task at
 * once. The task sends the request on a background thread with a token header and passes the raw
 * reply text to the handler on the main thread. On transport or SOAP faults it cancels itself, so
 * the fail callback, or a default toast, gets the error text instead. The process helpers parse
 * reply strings where the first item's first field is a status and "0", or anything but "1", means
 * failure.
 */
package com.quatevik.bilhetesconsultas.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.quatevik.bilhetesconsultas.bet_sites.BetSite;
import com.quatevik.bilhetesconsultas.models.Aposta;
import com.quatevik.bilhetesconsultas.models.Banca;
import com.quatevik.bilhetesconsultas.models.Bet;
import com.quatevik.bilhetesconsultas.models.BetSelecionado;
import com.quatevik.bilhetesconsultas.models.BetSiteUser;
import com.quatevik.bilhetesconsultas.models.Competicao;
import com.quatevik.bilhetesconsultas.models.Item;
import com.quatevik.bilhetesconsultas.models.Jogo;
import com.quatevik.bilhetesconsultas.models.Odd;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class Soap extends AsyncTask<Void, Void, String> {

    /**
     * Receives the raw reply string in onPostExecute; the static helpers pass handlers that parse
     * it.
     */
    private Callback.GenericCallback<String> callback;
    /**
     * Always set equal to method; it is appended to the namespace to form the SOAPAction header
     * value.
     */
    private String action;
    private String method;
    private HashMap<String, String> data;
    /**
     * Used both as the XML namespace of the request and header elements and as the prefix of the
     * SOAPAction.
     */
    private String namespace = "http://sl7.com.br/";
    /**
     * Default endpoint, replaced in the constructor only when a non-empty host is given.
     */
    private String url = "http://esportenet.net/ws/betmobilenovo.asmx";
    private Context context;
    /**
     * When false, buildAuthHeader sends the fixed literal token and ignores the token field and
     * the logged-in user.
     */
    private boolean needAuth = true;
    private Callback.GenericCallback<String> failCallback;
    /**
     * Explicit token for the header; when null and auth is needed, the logged-in user's token is
     * used.
     */
    private String token;
    private Utils utils;
    /**
     * Used by onCancelled only when no failCallback was given: it shows the error as a short toast
     * and closes any progress dialog.
     */
    private Callback.GenericCallback<String> defaultFailCallback = new Callback.GenericCallback<String>() {
        @Override
        public void execute(String data) {
            Toast.makeText(context, data, Toast.LENGTH_SHORT).show();
            Utils.dismissProgress();
        }
    };
    private final static String TAG = "CasaDasApostas";

    public Soap(Context context, Callback.GenericCallback<String> callback, String url, String method, HashMap<String, String> data, boolean needAuth, Callback.GenericCallback<String> failCallback) {
        this(context, callback, url, method, data, needAuth, failCallback, null);
    }

    public Soap(Context context, Callback.GenericCallback<String> callback, String url, String method, HashMap<String, String> data, boolean needAuth, Callback.GenericCallback<String> failCallback, String token) {
        this.token = token;
        this.context = context;
        utils = new Utils(context);
        this.callback = callback;
        this.action = method;
        this.method = method;
        this.data = data;
        this.needAuth = needAuth;
        this.failCallback = failCallback;
        if (url != null && !url.isEmpty()) {
            this.url = url.startsWith("http") ? url : "http://" + url;
            this.url += "/ws/betmobilenovo.asmx";
        }
        this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Dates go out as ddMMyyyy, so March 5 2024 becomes "05032024". The reply handler looks up the
     * ESPORTENET_NET site again rather than using the bet_site argument, and it takes the username
     * from that site's logged-in user.
     */
    static public void pegarCaixa(BetSite bet_site, BetSiteUser user, Calendar start, Calendar end, final Context context, final Callback.GenericCallback<ArrayList<Item>> callback, final Callback.GenericCallback<String> failCallback) {
        HashMap<String, String> data = new HashMap<>();
        data.put("UsId", user.getId());
        data.put("dtIni", Utils.dateToString(start.getTime(), "ddMMyyyy"));
        data.put("dtFim", Utils.dateToString(end.getTime(), "ddMMyyyy"));
        data.put("statusAtual", "0");
        new Soap(context, new Callback.GenericCallback<String>() {
            @Override
            public void execute(String data) {
                BetSite bet_site = BetSite.getBetSite(context, BetSite.BetSiteEnum.ESPORTENET_NET);
                processarCaixa(bet_site, data, bet_site.getBetSiteUser().getUsername(), callback, failCallback);
            }
        }, bet_site.getBanca() != null ? Utils.getHost(bet_site.getBanca()) : null, "PegaCaixa", data, true, failCallback);
    }

    /**
     * Every non-empty item, the first included, is read as a ticket once the first item's status
     * field is "1". In each item, field 1 is the ticket code, 2 the slave id, 3 the status, 4 the
     * value, 5 the odd, 6 the commission and 8 the nsu. The given username fills the master slot,
     * and the bank id falls back to 1 when the site has no bank.
     */
    public static void processarCaixa(BetSite bet_site, String dados, String username, Callback.GenericCallback<ArrayList<Item>> callback, Callback.GenericCallback<String> failCallback) {
        ArrayList<Item> apostas = new ArrayList<>();
        String[] itens = dados.split(";");
        if (itens.length > 0) {
            String[] status = itens[0].split(",");
            if (status.length > 0) {
                // Any status other than "1" sends field 1 of the first item to failCallback as the
                // error text and delivers no list.
                if (!status[0].contentEquals("1")) {
                    if (failCallback != null)
                        failCallback.execute(status[1]);
                    return;
                } else {
                    for (String item : itens) {
                        if (item.isEmpty())
                            continue;
                        String[] aposta_data = item.split(",");
                        Aposta a = new Aposta(aposta_data[1], bet_site.getBanca() != null ? bet_site.getBanca().getId() : 1, aposta_data[2], username, Float.parseFloat(aposta_data[4]), null, -1, Integer.parseInt(aposta_data[3]), Float.parseFloat(aposta_data[5]), aposta_data[8]);
                        a.setComissao(Float.parseFloat(aposta_data[6]));
                        apostas.add(a);
                    }
                }
            }
        } else if (failCallback != null) {
            failCallback.execute("Problema na conexão, nada foi retornado!");
            return;
        }
        // Reached on success; the list is delivered even when it is empty.
        if (callback != null) {
            callback.execute(apostas);
        }
    }

    /**
     * The user id and token start as the values stored for the site's bank, 0 and "" when none are
     * stored, and the logged-in user's id and token override them. The token is passed to the
     * constructor, so it is what goes into the header.
     */
    public static void pegarBilhete(final BetSite bet_site, final Context context, String codBilhete, final Callback.GenericCallback<ArrayList<Item>> callback, final Callback.GenericCallback<String> failCallback) {
        Utils utils = new Utils(context);
        final HashMap<String, String> data = new HashMap<>();
        String user_id = "" + getAuthId(bet_site);
        String token = getAuthToken(bet_site);
        if (bet_site.isUserLogged()) {
            BetSiteUser user = bet_site.getBetSiteUser();
            user_id = user.getId();
            token = user.getToken();
        }
        data.put("codBilhete", codBilhete);
        data.put("UsId", user_id);
        data.put("intencao", "0");
        new Soap(context, new Callback.GenericCallback<String>() {
            @Override
            public void execute(String result) {

                try {
                    BD db = BD.getInstance(context);
                    ArrayList<Item> aposta = new ArrayList<>();
                    String[] itens = result.split(";");
                    // The first item describes the ticket. Field 1 is the server time, 2 the slave
                    // id, 3 the master id, 4 the status, 5 the value, 6 the odd, 7 the ticket
                    // code, 10 the return and 13 the nsu.
                    String[] aposta_data = itens[0].split(",");
                    if (!aposta_data[0].contentEquals("1")) {
                        failCallback.execute(aposta_data[1]);
                        return;
                    }
                    String ur_time = aposta_data[1];
                    String master_id = aposta_data[3];
                    String slave_id = aposta_data[2];
                    String status = aposta_data[4];
                    String valor = aposta_data[5];
                    String odd = aposta_data[6];
                    String bilhete = aposta_data[7];
                    String retorno = aposta_data[10];
                    String nsu = aposta_data[13];
                    Aposta a = new Aposta(bilhete, bet_site.getBanca() != null ? bet_site.getBanca().getId() : 1, slave_id, master_id, Float.parseFloat(valor), utils.toLocalTimeZone(ur_time, "dd/MM/yy - HH:mm"), Integer.parseInt(retorno), Integer.parseInt(status), Float.parseFloat(odd), nsu);
                    aposta.add(a);
                    // The first item holds the ticket itself; the rest are its games
                    boolean bilheteCompleto = false;
                    for (String item : itens) {
                        if (!bilheteCompleto) {
                            bilheteCompleto = true;
                            continue;
                        }
                        String[] data = item.split(",");
                        String jogo = data[1];
                        // Splits on the first " x " only, so "A x B" gives home "A" and away "B";
                        // a name with no separator leaves the away team empty.
                        String[] time2 = jogo.split(" x ", 2);
                        String sugestao = data[2];
                        float odd_jogo = Float.parseFloat(data[3]);
                        String relevantData = data[4];
                        String status_jogo = data[5];
                        String ponto_jogo = data[6];
                        String esporte = data[8];
                        Jogo j = new Jogo(db, a.getBilhete(), time2[0], time2.length > 1 ? time2[1] : "", utils.toLocalTimeZone(relevantData), sugestao, odd_jogo, status_jogo);
                        j.setScore(ponto_jogo);
                        j.setSport(esporte);
                        aposta.add(j);
                    }
                    callback.execute(aposta);
                } catch (Exception e) {
                    Log.e(Soap.TAG, "Erro ao buscar bilhete: ", e);
                    failCallback.execute(e.getLocalizedMessage());
                }
            }
        }, bet_site.getBanca() != null ? Utils.getHost(bet_site.getBanca()) : null, "PegaBilhete", data, true, failCallback, token);
    }

    /**
     * The reply must have exactly three comma fields or it is ignored silently. A first field of
     * "1" runs the callback, and otherwise field 1 is shown as a toast. With a null failCallback,
     * connection errors fall to the default toast.
     */
    public static void cancelarAposta(final BetSite bet_site, final Context context, final String nsu, final Callback.VoidCallback callback) {
        Utils utils = new Utils(context);
        HashMap<String, String> data = new HashMap<>();
        String user_id = "" + bet_site.getBetSiteUser().getId();
        data.put("UsId", user_id);
        data.put("codBilhete", nsu);
        new Soap(context, new Callback.GenericCallback<String>() {
            @Override
            public void execute(String result) {
                String[] answer = result.split(",");
                if (answer.length != 3)
                    return;
                if (answer[0].contentEquals("1")) {
                    if (callback != null)
                        callback.execute();
                } else {
                    utils.toast(answer[1]);
                }
            }
        }, bet_site.getBanca() != null ? Utils.getHost(bet_site.getBanca()) : null, "SolicCancel", data, true, null);
    }

    /**
     * needAuth is false here, so the header carries the fixed literal token whatever token is
     * passed.
     */
    public static void pegarCompeticoes(final BetSite bet_site, final Context context, final Callback.GenericCallback<ArrayList<Competicao>> callback, final Callback.GenericCallback<String> failCallback) {
        String user_id = "" + getAuthId(bet_site);
        String token = getAuthToken(bet_site);
        if (bet_site.isUserLogged()) {
            BetSiteUser user = bet_site.getBetSiteUser();
            user_id = user.getId();
            token = user.getToken();
        }
        HashMap<String, String> data = new HashMap<>();
        data.put("UsId", "" + user_id);
        new Soap(context, new Callback.GenericCallback<String>() {
            @Override
            public void execute(String response) {
                ArrayList<Competicao> comp = processarCampeonatos(response);
                if (comp == null) {
                    if (failCallback != null)
                        failCallback.execute("Não foi possível carregar as competições");
                    return;
                }
                if (callback != null) {
                    callback.execute(comp);
                }
            }
        }, bet_site.getBanca() != null ? Utils.getHost(bet_site.getBanca()) : null, "PegaCampAtivos", data, false, failCallback, token);
    }

    /**
     * The bet object is changed in place by setOdd and then handed back through the callback. When
     * processarOdds returns null it has already reported the failure, so the handler only returns.
     */
    public static void pegarOdds(final BetSite bet_site, Context context, final Bet bet, final Callback.GenericCallback<Bet> callback, final Callback.GenericCallback<String> failCallback) {
        HashMap<String, String> data = new HashMap<>();
        String user_id = "" + getAuthId(bet_site);
        String token = getAuthToken(bet_site);
        if (bet_site.isUserLogged()) {
            BetSiteUser user = bet_site.getBetSiteUser();
            user_id = user.getId();
            token = user.getToken();
        }
        data.put("UsId", "" + user_id);
        data.put("CampJogId", "" + bet.getId());
        new Soap(context, new Callback.GenericCallback<String>() {
            @Override
            public void execute(String result) {
                ArrayList<Odd> odds = processarOdds(result, failCallback);
                if (odds == null)
                    return;
                bet.setOdd(odds);
                if (callback != null) {
                    callback.execute(bet);
                }
            }
        }, bet_site.getBanca() != null ? Utils.getHost(bet_site.getBanca()) : null, "PegarOdds", data, false, failCallback, token);
    }

    /**
     * A login counts as valid only if field 0 is not "0", field 3 (the token) is longer than three
     * characters, and field 1 matches the typed user name ignoring case. Fields 0, 1 and 3 become
     * the stored user's id, name and token.
     */
    public static void login(final BetSite bet_site, final Context context, final String usuario, String senha, final Callback.VoidCallback callback, final Callback.GenericCallback<String> failCallback) {
        Utils utils = new Utils(context);
        HashMap<String, String> data = new HashMap<>();
        data.put("Usuario", usuario);
        data.put("Senha", senha);
        new Soap(context, new Callback.GenericCallback<String>() {
            @Override
            public void execute(String response) {
                String[] itens = response.split(",");
                if (itens[0].contentEquals("0") || itens[3].length() <= 3 || !itens[1].toLowerCase().contentEquals(usuario.toLowerCase())) {
                    if (failCallback != null)
                        failCallback.execute("Login inválido");
                    return;
                }
                BetSite bs = BetSite.getBetSite(context, BetSite.BetSiteEnum.ESPORTENET_NET);
                BetSiteUser bsu = new BetSiteUser(bs, itens[0], itens[1], itens[3], 0L);
                bsu.storeLogin(utils);
                if (callback != null)
                    callback.execute();
            }
        }, bet_site.getBanca() != null ? Utils.getHost(bet_site.getBanca()) : null, "Autenticar", data, false, failCallback);
    }

    /**
     * Reports no balance: it only runs failCallback, when one is given.
     */
    public static void pegarSaldo(Context context, Callback.GenericCallback<Double> callback, Callback.VoidCallback failCallback) {
        new Utils(context);
        if (failCallback != null)
            failCallback.execute();
    }

    /**
     * Returns null when the first item's first field is "0". Otherwise every item, the first
     * included, becomes a competition built from fields 1 and 2.
     */
    public static ArrayList<Competicao> processarCampeonatos(String dados) {
        ArrayList<Competicao> competicoes = new ArrayList<>();
        String[] partes = dados.split(";");
        if (partes[0].split(",")[0].contentEquals("0")) {
            return null;
        }
        for (String campeonato : partes) {
            String[] infos = campeonato.split(",");
            Competicao c = new Competicao(infos[1], infos[2]);
            competicoes.add(c);
        }
        return competicoes;
    }

    /**
     * A status of "0" in any item aborts the whole parse, so earlier odds are dropped,
     * failCallback gets field 1 and the method returns null; failCallback must be non-null in that
     * case. Odds of 1.0 or less are skipped, so 1.0 is left out and 1.35 is kept.
     */
    public static ArrayList<Odd> processarOdds(String dados, Callback.GenericCallback<String> failCallback) {
        ArrayList<Odd> odds = new ArrayList<>();
        String[] var = dados.split(";");
        for (String odd_data : var) {
            String[] infos = odd_data.split(",");
            if (infos[0].contentEquals("0")) {
                failCallback.execute(infos[1]);
                return null;
            }
            float odd = Float.parseFloat(infos[5]);
            String horario = infos[4];
            String sugestao = infos[1];
            if (odd > 1.0F)
                odds.add(new Odd(sugestao, horario, odd));
        }
        return odds;
    }

    /**
     * The first item is a header and is skipped. Each game gets three odds labelled Casa, Empate
     * and Fora, built from fields 33–35 with the values in fields 10–12. The Bet uses fields 1, 4,
     * 5, 7 and 9, with field 32 as an integer and field 2 as the sport.
     */
    public static ArrayList<Bet> processarPartidas(Banca banca, String dados) {
        ArrayList<Bet> partidas = new ArrayList<>();
        HashMap<String, ArrayList<Odd>> partidasMap = new HashMap<>();
        String[] jogos = dados.split(";");
        boolean headers = false;
        ArrayList<Odd> odds;
        for (String jogo : jogos) {
            if (!headers) {
                headers = true;
                continue;
            }
            String[] dados_jogo = jogo.split(",");
            String esporte = dados_jogo[2];
            odds = new ArrayList<>();
            odds.add(new Odd(dados_jogo[33], "Casa", Float.parseFloat(dados_jogo[10])));
            odds.add(new Odd(dados_jogo[34], "Empate", Float.parseFloat(dados_jogo[11])));
            odds.add(new Odd(dados_jogo[35], "Fora", Float.parseFloat(dados_jogo[12])));
            partidas.add(new Bet(banca, dados_jogo[1], dados_jogo[4], dados_jogo[5], dados_jogo[7], dados_jogo[9], Integer.parseInt(dados_jogo[32]), odds, esporte));
        }
        return partidas;
    }

    @Override
    protected String doInBackground(Void... voids) {
        SoapObject request = new SoapObject(namespace, method);
        if (data != null) {
            for (Map.Entry<String, String> i : data.entrySet()) {
                request.addProperty(i.getKey(), i.getValue());
            }
        }
        SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // ksoap2's dotNet flag makes the envelope use the encoding style that ASP.NET asmx
        // services expect.
        envelop.dotNet = true;
        envelop.headerOut = new Element[1];
        envelop.headerOut[0] = buildAuthHeader();
        envelop.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
        try {
            androidHttpTransport.call(namespace + action, envelop);
        } catch (Exception e) {
            Log.e(TAG, "Erro na chamada: ", e);
            // Cancelling makes AsyncTask run onCancelled with this return value instead of
            // onPostExecute, so the error text reaches the fail path and not the reply parser.
            cancel(true);
            return "Falha na conexão";
        }
        SoapPrimitive response = null;
        try {
            // The reply is read as a single primitive, the delimited text that the helpers split.
            response = (SoapPrimitive) envelop.getResponse();
        } catch (SoapFault e) {
            Log.e(TAG, "Erro na resposta: ", e);
            cancel(true);
            return "Erro na resposta " + e.getLocalizedMessage();
        }
        return response.toString();
    }

    /**
     * The token text goes into a "token" element in the service namespace, and that element is
     * what doInBackground puts in the outgoing header. The logged-in user's token is used only
     * when needAuth is true and no explicit token was given.
     */
    private Element buildAuthHeader() {
        BetSite bet_site = BetSite.getBetSite(context, BetSite.BetSiteEnum.ESPORTENET_NET);
        Element header1 = new Element().createElement(namespace, "Header");
        Element auth = new Element().createElement(namespace, "token");
        if (needAuth) {
            String tk = token != null ? token : (bet_site.isUserLogged() ? bet_site.getBetSiteUser().getToken() : "tkteste");
            auth.addChild(Node.TEXT, tk);
        } else {
            auth.addChild(Node.TEXT, "tkteste");
        }
        header1.addChild(Node.ELEMENT, auth);
        return auth;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Logs the endpoint, the method and the full reply at warning level before handing it on.
        Log.w(TAG, "[" + url + "] {" + action + "}: Resposta Soap:\n" + s);
        if (callback != null) {
            callback.execute(s);
        }
    }

    @Override
    protected void onCancelled(String result) {
        Utils.dismissProgress();
        if (failCallback != null) {
            failCallback.execute(result);
        } else {
            defaultFailCallback.execute(result);
        }
        super.onCancelled();
    }

    /**
     * Sends nothing when no user is logged in. Dados starts with "userId|value|totalOdds|0;" and
     * adds "betId|oddId|0;" for each selection. User 7, value 10.0, odds "3.5" and picks (11,21)
     * and (12,22) give "7|10.0|3.5|0;11|21|0;12|22|0;".
     */
    public static void salvarAposta(Context context, final BetSite betsite, String total_odds, final float valor, ArrayList<BetSelecionado> betSelecionados, final Callback.Generic2Callback<String, Integer> callback, final Callback.GenericCallback<String> failCallback) {
        if (!betsite.isUserLogged()) {
            if (failCallback != null) {
                failCallback.execute("Faça login antes de efetuar uma aposta");
            }
            return;
        }
        String mult = "";
        String token = betsite.getBetSiteUser().getId() + "|" + valor + "|" + total_odds + "|0" + ";";
        for (BetSelecionado bet : betSelecionados) {
            mult += bet.getBet().getId() + "|" + bet.getOdd().getId() + "|0" + ";";
        }
        token += mult;
        Log.w(TAG,token);
        HashMap<String, String> data = new HashMap<>();
        data.put("UsId", "" + betsite.getBetSiteUser().getId());
        data.put("Dados", token);
        data.put("Versao", "1.6.40");
        new Soap(context, new Callback.GenericCallback<String>() {
            @Override
            public void execute(String result) {
                String[] answer = result.split(",");
                // Success needs three fields, a status of "1" and a ticket code of 4+4+4–10
                // characters with optional single spaces between groups, such as "ABCD EFGH IJKL".
                // The callback gets that code and the bank id, or 1 when the site has no bank.
                if (answer.length == 3 && answer[0].contentEquals("1") && answer[1].matches("^.{4} ?.{4} ?.{4,10}$")) {
                    if (callback != null) {
                        callback.execute(answer[1], betsite.getBanca() != null ? betsite.getBanca().getId() : 1);
                    }
                } else {
                    // Reports the server's message in field 1 when there is one, otherwise the
                    // whole reply.
                    if (failCallback != null)
                        failCallback.execute(answer.length > 1 ? answer[1] : result);
                }
            }
        }, betsite.getBanca() != null ? Utils.getHost(betsite.getBanca()) : null, "SalvarAposta", data, true, failCallback);
    }

    public static int getAuthId(BetSite site) {
        return getAuthId(site.getBanca());
    }

    public static String getAuthToken(BetSite site) {
        return getAuthToken(site.getBanca());
    }

    /**
     * Reads "<bankId>_user_id" from the "tokens" settings, so bank 3 uses "3_user_id". It returns
     * 0 for a null bank or a missing key.
     */
    public static int getAuthId(Banca ba) {
        int id = 0;
        if (ba == null || !Settings.exists("tokens", ba.getId() + "_user_id"))
            return id;
        id = Settings.getInt("tokens", ba.getId() + "_user_id", 0);
        return id;
    }

    /**
     * Same lookup as getAuthId but with "<bankId>_token"; it returns "" for a null bank or a
     * missing key.
     */
    public static String getAuthToken(Banca ba) {
        String token = "";
        if (ba == null || !Settings.exists("tokens", ba.getId() + "_token"))
            return token;
        token = Settings.getString("tokens", ba.getId() + "_token", "");
        return token;
    }
}
