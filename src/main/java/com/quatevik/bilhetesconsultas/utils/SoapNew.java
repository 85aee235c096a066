/*
 * Sends one SOAP call per instance to a web service and parses the comma-and-semicolon text
 * replies into ticket, match and odds models. Constructing SoapNew builds the endpoint URL and
 * starts the task at once on the thread-pool executor, so the caller supplies only the action
 * name, parameters and callbacks. doInBackground adds the user id and a token header, calls the
 * service and returns the raw reply string. On failure it cancels the task, so the message reaches
 * onCancelled and the fail callback instead of onPostExecute. The static helpers build the
 * parameter map for one action and turn the reply into models inside the success callback.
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
import com.quatevik.bilhetesconsultas.models.Item;
import com.quatevik.bilhetesconsultas.models.Jogo;
import com.quatevik.bilhetesconsultas.models.Odd;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class SoapNew extends AsyncTask<Void, Void, String> {
    private final static String TAG = "CasaDasApostas";

    /**
     * Serves both as the namespace of the payload and header elements and as the prefix of the
     * SOAPAction, which is this namespace followed by the action name.
     */
    private String namespace = "http://betting.example/";

    private Utils utils;
    private Context context;
    private Banca banca;

    private Callback.GenericCallback<String> callback;
    private String action, url;
    private String method;
    private HashMap<String, String> data;
    private Callback.GenericCallback<String> failCallback;

    /**
     * The action name is used as both the SOAP method name and the action. Because the task is
     * executed from the constructor, every construction sends a request, and an instance cannot be
     * run again since an AsyncTask executes only once.
     */
    public SoapNew(final Context context, final Banca banca, final Callback.GenericCallback<String> callback, final String address, final String action, final HashMap<String, String> data, final Callback.GenericCallback<String> failCallback) {
        this.context = context;
        this.banca = banca;
        this.utils = new Utils(context);
        this.callback = callback;
        this.action = action;
        this.method = action;
        this.data = data;
        this.failCallback = failCallback;
        String urla = address != null && !address.isEmpty() ? (!address.startsWith("http") ? "http://" + address : address) + "/ws/betmobilenovo.asmx" : address;

        this.url = urla;
        this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Used when no fail callback was given: shows the message as a short toast and dismisses the
     * progress indicator.
     */
    private Callback.GenericCallback<String> defaultFailCallback = new Callback.GenericCallback<String>() {
        @Override
        public void execute(final String message) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            Utils.dismissProgress();
        }
    };

    /**
     * The token text comes from the stored user token when non-empty, otherwise from
     * Soap.getAuthToken when Soap.getAuthId is greater than zero, otherwise it is an empty string.
     */
    private Element buildAuthHeader() {
        final Element h = new Element().createElement(namespace, "Header");

        final Element autho = new Element().createElement(namespace, "token");
        autho.addChild(Node.TEXT, !banca.getUserToken().isEmpty() ? banca.getUserToken() : Soap.getAuthId(banca) > 0 ? Soap.getAuthToken(banca) + "" : "");
        h.addChild(Node.ELEMENT, autho);

        return autho;
    }

    @Override protected String doInBackground(final Void... params) {
        final SoapObject payload = new SoapObject(namespace, method);
        // Caller parameters are added in HashMap iteration order, which is not fixed, and UsId is
        // appended after them.
        if (data != null) {
            for (final Map.Entry<String, String> s : data.entrySet()) payload.addProperty(s.getKey(), s.getValue());
        }
        // Same precedence as the token: the stored user id, then the Soap.getAuthId value when
        // positive, else an empty string.
        payload.addProperty("UsId", !banca.getUserId().isEmpty() ? banca.getUserId() : Soap.getAuthId(banca) > 0 ? Soap.getAuthId(banca) + "" : "");

        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Switches ksoap2 to its .NET-style serialization, matching the .asmx endpoint.
        envelope.dotNet = true;
        envelope.headerOut = new Element[1];
        envelope.headerOut[0] = buildAuthHeader();
        envelope.setOutputSoapObject(payload);

        final HttpTransportSE http = new HttpTransportSE(url);
        try {
            // Network errors and SOAP faults all land here; cancelling before returning makes
            // AsyncTask hand the returned message to onCancelled rather than onPostExecute.
            http.call(namespace + this.action, envelope);
        } catch (final Exception e) {
            Log.e(TAG, "Erro na chamada: " + namespace + this.action, e);
            cancel(true);
            return "Falha na conexão";
        }

        final SoapPrimitive response;
        try {
            // The cast throws ClassCastException when the reply is a complex object rather than a
            // single text value, and that is handled like any other response error.
            response = (SoapPrimitive) envelope.getResponse();
        } catch (final Exception e) {
            Log.e(TAG, "Erro na resposta: ", e);
            cancel(true);
            return "Erro na resposta " + e.getLocalizedMessage();
        }
        return response.toString();
    }

    /**
     * Runs on the main thread with the message that doInBackground returned; the progress
     * indicator is dismissed before either fail callback runs.
     */
    @Override protected void onCancelled(final String s) {
        Utils.dismissProgress();
        if (failCallback != null) {
            failCallback.execute(s);
        } else {
            defaultFailCallback.execute(s);
        }
        super.onCancelled();
    }

    /**
     * Receives the raw reply only on success, logs it with the URL and action, and forwards it
     * unchanged, so parsing happens in the callbacks supplied by the static helpers.
     */
    @Override protected void onPostExecute(final String s) {
        super.onPostExecute(s);

        Log.w(TAG, "[" + url + "] {" + action + "}: Resposta Soap:\n" + s);
        if (callback != null) callback.execute(s);
    }

    /**
     * Fetches a ticket by code and turns the reply into a list with the Aposta first, followed by
     * one Jogo per game. Any parsing exception, including one from a record with too few fields,
     * sends its message to fail.
     */
    public static void pegarBilhete(final Banca banca, final Context context, final String bilhete, final Callback.GenericCallback<ArrayList<Item>> callback, final Callback.GenericCallback<String> fail) {
        final Utils utils = new Utils(context);

        final HashMap<String, String> data = new HashMap<>();
        data.put("codBilhete", bilhete);
        data.put("intencao", "0");

        new SoapNew(context, banca, new Callback.GenericCallback<String>() {
            @Override
            public void execute(final String s) {
                try {
                    final BD bd = BD.getInstance(context);
                    final TimeZone timeZone = banca.getTimeZone();

                    final ArrayList<Item> items = new ArrayList<>();

                    Aposta aposta = null;

                    // Records are separated by ';' and fields by ','; String.split drops trailing
                    // empty strings, so a trailing ';' adds no record.
                    String[] ss = s.split(";");
                    String[] es;

                    boolean passou = false;
                    es = ss[0].split(",");
                    // A first field of "1" marks success; any other value sends field 1 of the
                    // first record to fail as the message.
                    if (es[0].contentEquals("1")) {
                        // The first record describes the ticket, the following ones its games
                        for (final String s2 : ss) {
                            // The first iteration reuses es from the first record, the header,
                            // which needs at least 14 fields; passou then switches every later
                            // record to game parsing.
                            if (!passou) {
                                final String data = es[1];
                                final String nomeAposta = es[3];
                                final String descricao = es[2];
                                final String quantidadeJogos = es[4];
                                final String valor = es[5];
                                final String odd = es[6];
                                // Shadows the bilhete parameter with the ticket code taken from
                                // the reply, and that code is what the games are linked to.
                                final String bilhete = es[7];
                                final String statusAposta = es[10];
                                final String obs = es[13];
                                final Date date;

                                date = Utils.stringToDate(data, "dd/MM/yy - HH:mm", timeZone);

                                aposta = new Aposta(bilhete, banca.getId(), descricao, nomeAposta, Float.parseFloat(valor), date, Integer.parseInt(statusAposta), Integer.parseInt(quantidadeJogos), Float.parseFloat(odd), obs);
                                items.add(aposta);

                                passou = true;
                            } else {
                                es = s2.split(",");

                                // Splits only at the first " x ": "Home x Away" gives "Home" and
                                // "Away", while a name without " x " leaves fora empty. Each game
                                // record needs at least 9 fields.
                                final String[] jogos = es[1].split(" x ", 2);

                                final String casa = jogos[0];
                                final String fora = jogos.length > 1 ? jogos[1] : "";

                                final String descricao2 = es[2];
                                final float odd2 = Float.parseFloat(es[3]);
                                final String dataJogo = es[4];
                                final String status2 = es[5];
                                final String placar2 = es[6];
                                final String sport = es[8];

                                final Date date2 = Utils.stringToDate(dataJogo, "dd/MM/yy - HH:mm", timeZone);

                                // aposta is set by this point because the header is always handled
                                // on the first iteration.
                                final Jogo match = new Jogo(bd, aposta.getBilhete(), casa, fora, date2, descricao2, odd2, status2);
                                match.setScore(placar2);
                                match.setSport(sport);
                                items.add(match);
                            }
                        }

                        callback.execute(items);
                    } else {
                        fail.execute(es[1]);
                    }
                } catch (final Exception e) {
                    Log.e(TAG, "Erro ao buscar bilhete: ", e);
                    fail.execute(e.getLocalizedMessage());
                }
            }
        }, Utils.getHostApi(banca), "PegaBilhete", data, fail);
    }

    /**
     * The competition value is sent as both campId and data, and EspId is fixed at "1". An empty
     * reply calls neither callback; otherwise processarPartidas does the parsing.
     */
    public static void pegarJogos(final BetSite betSite, final Context context, final String competition, final Callback.PartidasCallback callback, final Callback.GenericCallback<String> failCallback) {
        HashMap<String, String> data = new HashMap<>();
        data.put("UsId", "" + (!betSite.getBanca().getUserId().isEmpty() ? betSite.getBanca().getUserId() : Soap.getAuthId(betSite.getBanca()) > 0 ? Soap.getAuthId(betSite.getBanca()) + "" : ""));
        data.put("campId", "" + (competition != null ? competition : ""));
        data.put("EspId", "1");
        data.put("data", "" + (competition != null ? competition : ""));

        new SoapNew(context, betSite.getBanca(), new Callback.GenericCallback<String>() {
            @Override
            public void execute(final String s) {
                if (!s.isEmpty()) {
                    ArrayList<Bet> bets = processarPartidas(betSite.getBanca(), s);
                    if (callback != null) callback.execute(bets, true, true);
                }
            }
        }, Utils.getHost(betSite.getBanca()), "PegarJogos2", data, failCallback);
    }

    public static void pegarOdds(final Banca banca, final Context context, final Bet bet, final Callback.GenericCallback<Bet> callback, final Callback.GenericCallback<String> failCallback) {
        final HashMap<String, String> data = new HashMap<>();
        data.put("CampJogId", "" + bet.getId());

        new SoapNew(context, banca, new Callback.GenericCallback<String>() {
            @Override
            public void execute(final String s) {
                // A null result means processarOdds has already reported the failure. Otherwise
                // the bet's odds are replaced in place and the same Bet object is passed on.
                ArrayList<Odd> odds = processarOdds(s, failCallback);
                if (odds == null) return;
                bet.setOdd(odds);
                if (callback != null) callback.execute(bet);
            }
        }, Utils.getHost(banca), "PegarOdds", data, failCallback);
    }

    public static void pegarSaldo(final Context context, final Callback.GenericCallback<Double> callback, final Callback.VoidCallback failCallback) {
        final Utils utils = new Utils(context);
        if (failCallback != null) failCallback.execute();
    }

    /**
     * Each record is either an error marker, with field 0 equal to "0" and the message in field 1,
     * or an odd whose value is in field 5. An error record or any exception is reported through
     * failCallback and returns null, which discards any odds already parsed.
     */
    public static ArrayList<Odd> processarOdds(final String telaString, final Callback.GenericCallback<String> failCallback) {
        final ArrayList<Odd> odds = new ArrayList<>();

        final String[] jogos = telaString.split(";");
        String[] es;
        try {
            for (final String jogo : jogos) {
                es = jogo.split(",");
                if (es[0].contentEquals("0")) {
                    failCallback.execute(es[1]);
                    return null;
                } else {
                    final float odd = Float.parseFloat(es[5]);
                    // Only odds above 1.0 are kept: 1.85 is added, while 1.0 or 0 is skipped.
                    if (odd > 1.0f) {
                        odds.add(new Odd(es[1], es[4], odd));
                    }
                }
            }
        } catch (final Exception e) {
            Log.e(TAG, "Erro ao processar odds: ", e);
            failCallback.execute(e.getLocalizedMessage());
            return null;
        }
        return odds;
    }

    /**
     * The first record is skipped as a header. Every later record needs at least 13 fields, with
     * fields 10, 11 and 12 becoming odds labelled "Casa", "Empate" and "Fora" with ids "1", "2"
     * and "3". Parse errors are not caught here and propagate to the caller.
     */
    public static ArrayList<Bet> processarPartidas(final Banca banca, final String telaString) {
        final ArrayList<Bet> partidas = new ArrayList<>();

        final HashMap<String, ArrayList<String>> mercados = new HashMap<>();

        final String[] jogos = telaString.split(";");
        String[] es;

        boolean l = false;
        for (final String jogo : jogos) {
            if (l) {
                es = jogo.split(",");

                final String campeonatoId = es[2];
                final float oddCasa = Float.parseFloat(es[10]);
                final float oddEmpate = Float.parseFloat(es[11]);
                final float oddFora = Float.parseFloat(es[12]);

                final ArrayList<Odd> odds = new ArrayList<>();
                odds.add(new Odd("1", "Casa", oddCasa));
                odds.add(new Odd("2", "Empate", oddEmpate));
                odds.add(new Odd("3", "Fora", oddFora));

                partidas.add(new Bet(banca, es[1], es[4], es[5], es[7], es[9], -1, odds, campeonatoId));
            } else {
                l = true;
            }
        }
        return partidas;
    }
}
