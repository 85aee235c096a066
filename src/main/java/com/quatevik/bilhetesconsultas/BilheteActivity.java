/*
 * Shows one betting ticket and keeps it current. onCreate works out the ticket code and site from
 * intent extras or a deep link. It first renders any copy cached in the local database, then
 * fetches the ticket online through betSite. Each result goes through CallbackRequest, which
 * merges it into the shared `items` list (an Aposta header first, then Jogo rows) that
 * ApostasAdapter renders. After each online result, and every 20 seconds while the screen is
 * visible, MatchResult looks up match data off the UI thread, recounts wins and losses and
 * refreshes the rows on screen; a one-second timer advances the clocks of live games. Menu actions
 * share the ticket as code, link, image or PDF, print it, split the stake, and generate a
 * shareable pre-ticket code from simulator bets through gerarPin.
 */
package com.quatevik.bilhetesconsultas;

import android.animation.Animator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;
import com.quatevik.bilhetesconsultas.adapters.ApostasAdapter;
import com.quatevik.bilhetesconsultas.components.DMWebVideoView;
import com.quatevik.bilhetesconsultas.managers.AdManager;
import com.quatevik.bilhetesconsultas.models.AdItem;
import com.quatevik.bilhetesconsultas.models.Aposta;
import com.quatevik.bilhetesconsultas.models.Aviso;
import com.quatevik.bilhetesconsultas.models.Banca;
import com.quatevik.bilhetesconsultas.models.BetSelecionado;
import com.quatevik.bilhetesconsultas.models.Item;
import com.quatevik.bilhetesconsultas.models.Jogo;
import com.quatevik.bilhetesconsultas.models.Logo;
import com.quatevik.bilhetesconsultas.models.Match;
import com.quatevik.bilhetesconsultas.utils.API;
import com.quatevik.bilhetesconsultas.utils.BD;
import com.quatevik.bilhetesconsultas.utils.Callback;
import com.quatevik.bilhetesconsultas.utils.GameUtils;
import com.quatevik.bilhetesconsultas.utils.Settings;
import com.quatevik.bilhetesconsultas.utils.UserSettings;
import com.quatevik.bilhetesconsultas.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BilheteActivity extends BaseActivity
{
    public static final String TAG = "CasaDasApostas";

    /**
     * Assigned only in cup mode inside onCreate; loadUrl, the cup toolbar buttons and
     * MyAppWebViewClient all use it and assume that setup ran.
     */
    private WebView mWebView;
    //Skips the match refresh on the first onResume
    private boolean first_resume = true;

    /**
     * Category sent with every getBilhete call: it defaults to 1, can be replaced by the
     * "categoria" extra, and cup mode sets it to -10.
     */
    private int current_category   = 1;
    private ListView lv;
    private EditText edtBilhete;
    private View btnPaste;
    private MatchResult matchResult;
    private SubMenu print_sub_menu;
    private TextView tvInformativo;
    private TextView tvBilhete;
    private ApostasAdapter adapter;
    /**
     * Shared between the UI thread and MatchResult's background thread, which is why it is
     * copy-on-write: it can be iterated while another thread replaces rows. When an Aposta is
     * present it sits at index 0 and the Jogo rows follow; an AdItem may also be present, which
     * checkAdItem accounts for.
     */
    private List<Item> items                  = new CopyOnWriteArrayList<>();
    /**
     * Ticket code. It comes from the deep link or the "bilhete" extra; when it is still empty and
     * the screen is not in consult mode, onCreate closes the activity.
     */
    private String     bilhete                = "";
    private String     extra_code             = "";
    /**
     * Set from the "ask_print" extra. CallbackRequest clears it the first time it shows the
     * balance/print dialog, so that dialog appears at most once per activity.
     */
    private boolean    ask_print              = false;
    /**
     * Bet loaded from the local database in onCreate or updated by gerarPin. getAposta prefers the
     * header held in items and falls back to this field.
     */
    private Aposta aposta                 = null;
    private boolean    firstAdLoaded          = false;
    private boolean    isPrintEnabled         = true;
    //only scroll once after clicking on game icon
    private boolean toScroll = true;
    private boolean scrolling = false;
    private int scrollToMatchId = 0;
    private boolean edit_status_enabled = false;

    /**
     * Read from the deep link; when set, CallbackRequest shows a toast and closes the activity
     * after the first result.
     */
    private boolean auto_close = false;
    /**
     * When greater than 0, CallbackRequest copies it onto the header Aposta and stores the bet if
     * autoSave is on.
     */
    private int        robot                     = 0;
    /**
     * Set to true in onResume and false in onPause/onDestroy; the 20-second task starts a
     * MatchResult only while this is true.
     */
    private boolean    isVisible;
    private boolean    autoSave         = false;
    private API api;
    /**
     * Set by MatchResult.onPreExecute and cleared in onPostExecute, so a task that starts while
     * another is loading cancels itself.
     */
    private boolean    isLoading        = false;
    private BD       bd;
    /**
     * banca_id and banca are written only through setBancaId, so they change together; banca_id 0
     * means no site has been chosen yet.
     */
    private int        banca_id         = 0;
    private Banca    banca            = null;
    private boolean    firstTime        = false;

    /**
     * Both lists are filled only by CallbackRequest for bets that came from the simulator.
     * gerarPin compares them to find selections that are no longer available.
     */
    public ArrayList<BetSelecionado> selecionados;
    public ArrayList<BetSelecionado> validos;

    /**
     * Drives updateTime once per second; it is separate from mHandler so the clock can be stopped
     * on its own.
     */
    private Handler mHandlerTimer    = new Handler();
    /**
     * Balance passed in through the "old_balance" extra; the print dialog shows it together with
     * the negated stake.
     */
    private float old_balance = 0;

    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

    /**
     * Keeps each video view once, so onResume, onPause and onBackPressed forward lifecycle calls
     * to it a single time.
     */
    public void addVideoToListener(DMWebVideoView webView)
    {
        if(!videos.contains(webView))
            videos.add(webView);
    }

    public void gerarPin(boolean todo)
    {
        betSite.setBanca(banca);
        //Alerta caso nenhum jogo seja válido
        if (validos.size() == 0)
        {
            dialog.showAlertDialog("Não há jogos disponíveis para gerar o código", null, "Ok", null);
        }
        // Todos os jogos são válidos ou o usuário já confirmou
        else if (todo || validos.size() == selecionados.size())
        {
            // The progress dialog opened here is dismissed by whichever of the two callbacks runs,
            // success or failure.
            utils.launchProgress(null, "Gerando pré-bilhete...", false);
            betSite.gerarPin(aposta.getCliente(),
                    aposta.getValorAposta(),
                    validos,
                    aposta.getExtras(),

                new Callback.PreBilheteCallback()
            {
                @Override
                public void execute(String bilhete, boolean jaConsultado, String info)
                {
                    Utils.dismissProgress();

                    // Logs the pre-ticket before the bet is changed, so the analytics event
                    // carries the stake, prize and game count as simulated.
                    utils.logAnalyticsPreTicket(banca,
                            bilhete,
                            aposta.getValorAposta(),
                            aposta.getPremio(),
                            aposta.getJogos());

                    // A null or empty info from the site is replaced by a default message, so the
                    // share dialog always has text.
                    info = info == null || info.isEmpty() ? "Seu código foi gerado. Agora é possível compartilhar sua simulação com seus amigos." : info;
                    //Altera a aposta atual com info retornada
                    //Deleta a aposta atual
                    bd.deletarAposta(aposta);
                    //Atualiza código da aposta
                    aposta.setBilhete(bilhete);
                    //Deliga modo cambista (trocar código)
                    aposta.setCambista("");
                    //Liga modo pré-bilhete
                    aposta.setStatus("Pré-bilhete");
                    //Indica quais jogos foram levados em conta na hora da geração
                    aposta.setMatches(getJogosValidos());
                    //Atualiza datahora de atualização para atual
                    aposta.setData(new Date());
                    //Atualiza no objeto visual, evitando precisar carregar novamente
                    items.clear();
                    // Rebuilds the visible list in the same shape CallbackRequest expects: the
                    // updated Aposta at index 0, followed only by the games that were valid when
                    // the code was generated.
                    items.add(aposta);
                    items.addAll(aposta.getMatches());

                    //Atualiza no BD
                    bd.inserirApostaWithMatches(aposta);

                    //Atualiza menu
                    invalidateOptionsMenu();

                    // Replays the rebuilt list through CallbackRequest with old status
                    // "Simulador". The bet's status is now "Pré-bilhete", so the status check
                    // there requests an OPENED refresh of MainActivity and logs the ticket to
                    // analytics.
                    new CallbackRequest("Simulador", aposta.getPremio(), false).execute(items);

                    MainActivity.reloadNextTime(MainActivity.REFRESH.ALL);

                    //Se jaConsultado, consulta automaticamente o bilhete gerado
                    if (jaConsultado && canOpenTicket())
                    {
                        //Consulta bilhete online
                        betSite.getBilhete(bilhete,
                                banca_id,
                                current_category,
                                true,
                                false,
                                firebase,
                                true, true,
                                extra_code,
                                firstTime,
                                new CallbackRequest(aposta.getStatus(), aposta.getPremio(), false),
                                new Callback.GenericCallback<String>()
                        {
                            @Override
                            public void execute(String s)
                            {
                                // On a failed lookup the locally updated bet is still stored. The
                                // activity closes only when no game rows remain, that is when
                                // items holds fewer than two entries.
                                bd.inserirAposta(aposta);
                                invalidateOptionsMenu();
                                utils.debugReportToast("Falha ao buscar bilhete online: "+s);
                                if(items.size() < 2)
                                {
                                    utils.toast(s);
                                    finish();
                                }
                            }
                        });
                    }
                    //Exibe alerta e oferece opção de compartilhar bilhete
                    showShareDialog(bilhete, info);
                }
            }, new Callback.GenericCallback<String>() {
                @Override
                public void execute(String s) {
                    utils.toast(s);
                    Utils.dismissProgress();
                }
            });
        }
        // Caso a aposta tenha jogos inválidos, ele pergunta se deseja continuar sem eles
        else
        {
            // Removes each unavailable selection's odd from the estimated return. For example, a
            // prize of 100 with one dropped selection at odd 2.0 gives 50.00 in the dialog.
            double newPremio = aposta.getPremio();

            String bilhetes = "";

            for(BetSelecionado b : selecionados)
            {
                if(!found(b, validos))
                {
                    newPremio /= b.getOdd().getValor();
                    bilhetes +=  b.getBet().getVersus()+"\n";
                }
            }

            dialog.showAskDialog("Alguns jogos não estão mais disponíveis", bilhetes+"\n\nNovo retorno estimado: "+String.format("%.2f", newPremio)+"\nDeseja continuar?", new Callback.VoidCallback()
            {
                @Override
                public void execute()
                {
                    gerarPin(true);
                }
            });
        }
    }

    /**
     * Linear search that matches selections by the text of their bet id rather than by object
     * identity.
     */
    private boolean found(BetSelecionado b, ArrayList<BetSelecionado> data)
    {
        for(BetSelecionado item : data)
            if(b.getBet().getId().contentEquals(item.getBet().getId()))
                return true;
        return false;
    }

    /**
     * The dialog's callback does nothing, so closing it has no further effect here.
     */
    public void showShareDialog(String codigo, final String msg)
    {
        dialog.showPreBilheteDialog(BilheteActivity.this, codigo, msg, new Callback.VoidCallback()
        {
            @Override
            public void execute()
            {
            }
        });
    }

    /**
     * Used by CallbackRequest to leave the ad row out of the size comparison that decides whether
     * to update rows in place.
     */
    private boolean checkAdItem()
    {
        if(items == null || items.size() <= 0)
            return false;

        for(Item item : items)
            if(item instanceof AdItem)
                return true;

        return false;
    }

    /**
     * Common handler for every ticket result, whether cached, fetched online or generated.
     * oldStatus and oldReward are captured before the request so changes can be detected
     * afterwards. fromCache suppresses the MatchResult run that other results trigger.
     */
    private class CallbackRequest implements Callback.GenericCallback<List<Item>>
    {
        private float oldReward = 0.0f;
        private String oldStatus = "";
        private boolean fromCache = false;

        private CallbackRequest(String oldStatus, float oldReward, boolean fromCache)
        {
            this.oldStatus = oldStatus;
            this.oldReward = oldReward;
            this.fromCache = fromCache;
        }

        /**
         * Replaces, in place, each Jogo whose hash matches the incoming game, so list positions
         * stay stable and the rows do not jump.
         */
        private void updateItem(Item item)
        {
            if(item instanceof Jogo)
            {
                Jogo jogo = (Jogo) item;

                for(int i = 0; i < items.size(); i++)
                    if(items.get(i) instanceof Jogo && ((Jogo)items.get(i)).getHash() == jogo.getHash())
                        items.set(i, jogo);
            }
        }

        @Override
        public void execute(List<Item> result)
        {
            // When a bet is already known, any game without a Match empties the list and abandons
            // the whole update, so a partial ticket is never shown.
            if (aposta != null)
            {
                for (Item item : result) {
                    if (item instanceof Jogo) {
                        Jogo jogo = (Jogo) item;

                        jogo.setAposta(aposta);

                        try {
                            if (jogo.getMatch() == null) {
                                items.clear();
                                adapter.notifyDataSetChanged();
                                return;
                            }
                        } catch (Exception e) {
                            String msg = "Falha ao fechar bilhete com jogos sem match: " + e.getMessage();
                            utils.debugToast(msg);
                            crashlytics.log(msg);
                        }
                    }
                }
            }

            // Fecha dialog de progresso
            Utils.dismissProgress();

            /*
                Itens são feitos de aposta ou jogos
                O primeiro item é sempre a aposta e
                os restantes são jogos

                items.get(0) == Aposta
            * */
            utils.debugReportToast("Reordenando por data...");

            //Ordenar jogos por data
            Utils.sort(result);

            // Result rows are sorted by date before this point; the header Aposta is still
            // expected at index 0.
            if (result.get(0) instanceof Aposta)
            {
                utils.debugReportToast("Gerando cabeçalho...");
                // This local variable shadows the activity's aposta field for the rest of the
                // block.
                Aposta aposta = (Aposta) result.get(0);

                // For the special print case the header is rebound to the platform's own site id,
                // so the next setBancaId picks that site.
                if(isSpecialPrint(aposta))
                    aposta.setBancaId(Banca.bancaCasaDasApostas.getId());

                //Asks for an app review
                if(aposta.isStatusGanhou() && utils.getAppDay() >= 7)
                {
                    utils.debugToast("Ask review");
                    MainActivity.ask_review = true;
                    utils.setData("last_review_strategy", 1);
                }

                // Rebinds banca to the site recorded on the ticket, so the subtitle and logo below
                // match the fetched bet.
                setBancaId(aposta.getBancaId());
                bilhete = aposta.getBilhete();
                extra_code = aposta.getExtraCode();
                if(banca != null)
                    setSubtitle((extra_code != null && extra_code.isEmpty() == false ? extra_code + " • " : "") + banca.getName());

                setTitle(bilhete);
                tvBilhete.setText(bilhete.toUpperCase());

                if(aposta.hasMeta("informativo"))
                    tvInformativo.setText(aposta.getMeta("informativo"));

                if(Settings.isBetMode() == false && banca != null)
                {
                    if(banca.hasLogo())
                        adapter.logo = new Logo(banca);
                }

                //Atualiza MainActivity data pos aposta abrir
                if(oldStatus.contentEquals(aposta.getStatus()) == false)
                {
                    // A status change such as "Aberto" to "Ganhou" refreshes the opened list in
                    // MainActivity. Analytics are skipped when oldStatus is empty, as on a first
                    // fetch with nothing cached.
                    MainActivity.reloadNextTime(MainActivity.REFRESH.OPENED);

                    if(!oldStatus.isEmpty())
                        utils.logAnalyticsTicket(aposta);
                }

                // A changed prize also refreshes MainActivity; an oldReward of 0, as passed by
                // onConsultarClick, disables this check.
                if(oldReward > 0 && aposta.getPremio() != oldReward)
                    MainActivity.reloadNextTime(MainActivity.REFRESH.OPENED);

                if (robot > 0) {
                    aposta.setRobot(robot);
                    if (autoSave)
                        bd.inserirAposta(aposta);
                }
            }

            // Updates rows in place when the row count is unchanged. For example, a header, 3
            // games and an ad make 5 items; removing the ad gives 4, which matches a 4-row result.
            // Any other count replaces the list entirely.
            if (items.size() - (checkAdItem()?1:0) == result.size())
            {
                if (result.size() > 0 && result.get(0) instanceof Aposta)
                    items.set(0, result.get(0));

                for(Item item : result)
                    updateItem(item);
            } else
            {
                items.clear();
                items.addAll(result);
            }

            // For simulator bets the selections are rebuilt from the current games, past ones are
            // removed, and the still-valid subset is kept for gerarPin.
            if(aposta != null && aposta.isFromSimulator())
            {
                selecionados = utils.convertMatchesToBetSelecionados(getJogos());
                Log.d(TAG, ""+selecionados.size());

                utils.removePastBetsSelecionados(selecionados);

                validos = utils.getBetsSelecionadosValidos(selecionados);
                Log.d(TAG, ""+validos.size());
            }

            showAdItem();

            utils.debugReportToast("Itens: "+items.size()+"; Processando titulo...");

            // processCardTitle returns a position, but the scroll logic below overrides it except
            // when a later result arrives during a running scroll.
            int pos = utils.processCardTitle(items);

            // A scroll target is computed only before the first scroll or while one is in
            // progress, never in cup mode, and only for a game id passed in the intent.
            if(toScroll || scrolling)
            {
                if(!isCupBet())
                {
                    //Only scroll if came from a push notification
                    if(scrollToMatchId > 0)
                    {
                        //Get position of the notified game and scroll to this position
                        int p = 0;
                        boolean matchFound = false;
                        for(Item item : items)
                        {
                            if(item instanceof Jogo)
                            {
                                Jogo matchTo = (Jogo) item;
                                // p counts only Jogo rows before the target, so it is an offset
                                // among the games. It becomes an adapter position only when added
                                // to findFirstPosition(Jogo.class).
                                if(((Jogo) item).getMatch().getId365Scores() == scrollToMatchId)
                                {
                                    // The game that was scrolled to is marked with
                                    // setLTDEnabled(true).
                                    matchTo.setLTDEnabled(true);
                                    matchFound = true;
                                    break;
                                }
                                p++;
                            }
                        }
                        pos = matchFound ? p : 0;
                    }
                    else
                        pos = 0;
                }
            }
            else
                pos = 0;

            adapter.notifyDataSetChanged();

            // Results that came from the cache do not start MatchResult; the online result that
            // follows will.
            if(fromCache == false)
            {
                matchResult = new MatchResult();

                matchResult.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            showButtonAdd();

            if(ask_print && betSite.isPrintEnabled())
            {
                ask_print = false;
                // The second argument is the negated stake, so the dialog shows the balance before
                // and after the bet. Its two callbacks print the ticket or export it.
                dialog.showBalancePrintDialog(old_balance, -((Aposta) items.get(0)).getValorAposta(), new Callback.VoidCallback()
                {
                    @Override
                    public void execute()
                    {
                        betSite.imprimir(BilheteActivity.this, items, false, false);
                    }
                }, new Callback.VoidCallback()
                {
                    @Override
                    public void execute()
                    {
                        exportCasaDasApostas();
                    }
                });
            }
            // Returning here skips the scroll step, because the activity is already closing.
            if(auto_close)
            {
                utils.toast("Bilhete adicionado!");
                finish();
                return;
            }
            else
            {
                // The notice appears at most once per calendar day: showInfoDialog stores today's
                // date under the same key this line compares against.
                if ( !Settings.isBetMode() && utils.getData("last_warning_seen_2", "").contentEquals(Utils.dateToStringDMY(new Date())) == false)
                    showInfoDialog();
            }

            //Scroll to position after showing form
            try
            {
                if(pos > 0)
                {
                    //Only scroll once
                    if(toScroll)
                    {
                        toScroll = false;

                        // For example, if the first game row is at adapter position 2 and the
                        // target is the third game (p=2), the list scrolls to position 4.
                        final int posTo = adapter.findFirstPosition(Jogo.class) + pos;
                        scrolling = true;
                        // The 100 ms delay lets the ListView lay out the rows just notified.
                        // scrolling is cleared once the 400 ms scroll duration has passed.
                        lv.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                lv.smoothScrollToPositionFromTop(posTo,0, 400);
                                lv.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrolling = false;
                                    }
                                }, 400);
                            }
                        }, 100);
                    }
                }
            }
            catch (Exception exc)
            {
                Log.e(TAG, "Falha no scroll da lista de jogos: ", exc);
            }
        }
    }

    private Handler mHandler = new Handler();
    /**
     * Starts a fresh MatchResult every 20 seconds while the screen is visible. It reposts itself
     * even while hidden, so the loop runs until stopRepeatingTask removes it.
     */
    Runnable mHandlerTask = new Runnable()
    {
        @Override
        public void run()
        {
            if(isVisible)
            {
                matchResult = new MatchResult();
                matchResult.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            mHandler.postDelayed(mHandlerTask, 20000L);
        }
    };

    /**
     * Deletes the stored extra info for this game's match and redraws the list.
     */
    private void atualizarPlacar(final Jogo jogo)
    {
        bd.apagarInfoMatch(jogo.getMatch());
        adapter.notifyDataSetChanged();
    }

    /**
     * Lets the user type a final score. The fields are prefilled only when a regular-time score
     * exists; -1 marks a missing score.
     */
    private void showDialogPlacar(final Jogo jogo)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Digite o placar correto");

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_placar, null);

        ((TextView) view.findViewById(R.id.timeCasa)).setText(jogo.getMatch().getHomeTeam());
        ((TextView) view.findViewById(R.id.timeFora)).setText(jogo.getMatch().getAwayTeam());

        final EditText golsCasa = (EditText) view.findViewById(R.id.golsCasa);
        if(jogo.getMatch().getHomeGoalsRegularTime() > -1)
            golsCasa.setText("" + jogo.getMatch().getHomeGoalsRegularTime());

        final EditText golsFora = (EditText) view.findViewById(R.id.golsFora);
        if(jogo.getMatch().getAwayGoalsRegularTime() > -1)
            golsFora.setText("" + jogo.getMatch().getAwayGoalsRegularTime());

        builder.setView(view);
        builder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int which)
            {
                // Nothing is saved unless both fields contain text.
                if(!golsCasa.getText().toString().isEmpty() && !golsFora.getText().toString().isEmpty())
                {
                    try
                    {
                        int homeGoals = Integer.valueOf(golsCasa.getText().toString());
                        int awayGoals = Integer.valueOf(golsFora.getText().toString());

                        // The typed values are set as the goals, and the regular-time and penalty
                        // scores are reset to the -1 sentinel that the prefill treats as absent.
                        jogo.getMatch().setHomeGoals(homeGoals);
                        jogo.getMatch().setAwayGoals(awayGoals);
                        jogo.getMatch().setHomeGoalsRegularTime(-1);
                        jogo.getMatch().setAwayGoalsRegularTime(-1);
                        jogo.getMatch().setHomeGoalsPenalty(-1);
                        jogo.getMatch().setAwayGoalsPenalty(-1);

                        bd.insertMatch(jogo.getMatch());
                    } catch (Exception e)
                    {
                        //Invalid score is ignored
                    }
                }
            }
        }).setNegativeButton("Cancelar", null);
        builder.show();
    }

    /**
     * Must run after setContentView, because every findViewById here assumes the activity_bilhete
     * layout. It also binds the adapter to the shared items list.
     */
    private void init()
    {
        setUpToolbar(true);

        bd = BD.getInstance(this);
        api = new API(this);
        tvBilhete = (TextView) findViewById(R.id.tv_bilhete);
        tvInformativo = (TextView) findViewById(R.id.tv_informativo);
        edtBilhete = (EditText) findViewById(R.id.edt_bilhete);
        btnPaste = findViewById(R.id.btn_paste);
        // Pasting a ticket code into the field starts a lookup right away through
        // onConsultarClick.
        dialog.setClipboardPaste(btnPaste, edtBilhete, new Callback.GenericCallback<String>()
        {
            @Override
            public void execute(String responseInfo)
            {
                onConsultarClick(edtBilhete);
            }
        });

        lv = (ListView) findViewById(R.id.lv);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int postition, long id) {
                // Tapping a row does nothing in cup mode.
                if (isCupBet() == false)
                    showOptions(postition);
            }
        });
        adapter = new ApostasAdapter(this, items);

        lv.setAdapter(adapter);
        //Apply selected theme and theme custom settings
        Settings.getTheme().applyColors(findViewById(android.R.id.content));
    }

    /**
     * Returns the header held in items when there is one, because the field may be stale after a
     * refresh.
     */
    private Aposta getAposta()
    {
        if(items == null)
            return aposta;

        if(items.size() > 0 && items.get(0) instanceof Aposta)
            return (Aposta) items.get(0);
        else
            return aposta;
    }

    /**
     * Returns a new list each time; changing it does not change items.
     */
    public ArrayList<Jogo> getJogos()
    {
        ArrayList<Jogo> jogos = new ArrayList<>();
        for(Item item : items)
            if(item instanceof Jogo)
                jogos.add((Jogo) item);
        return jogos;
    }

    /**
     * Keeps only the games whose match id equals some valid selection's bet id. The break stops a
     * game from being added twice when several selections share that id.
     */
    public ArrayList<Jogo> getJogosValidos()
    {
        ArrayList<Jogo> jogos = new ArrayList<>();
        for(Jogo jogo : getJogos())
            for(BetSelecionado bet : validos)
                if(bet.getBet().getId().contentEquals(jogo.getPartidaId()))
                {
                    jogos.add(jogo);
                    break;
                }
        return jogos;
    }

    private void setSubtitle(String text)
    {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null)
            actionBar.setSubtitle(text);
    }

    /**
     * Stores today's date before showing the dialog, which is what limits CallbackRequest to one
     * automatic notice per day. Exclusive mode reads a different setting with its own default
     * text.
     */
    private void showInfoDialog()
    {
        utils.setData("last_warning_seen_2", Utils.dateToStringDMY(new Date()));

        String aviso = Settings.getString("bilhete_activity", "aviso", "");

        if(Settings.isExclusiveMode())
            aviso = Settings.getString("bilhete_activity", "aviso_exclusivo", "Resultado com o símbolo * (asterisco) é parcial e existe a possibilidade de estar incorreto, aguarde o resultado sem o *");

        dialog.showAlertDialog("Aviso", aviso, "OK", null);
    }

    /**
     * Help text comes from remote settings, with a built-in default.
     */
    private void showHelp()
    {
        dialog.showAlertDialog("Ajuda", Settings.getString("bilhete_activity", "ajuda", "O símbolo de ? no placar do jogo significa o resultado ainda não foi enviado pela esportenet"), "Ok", null);
    }

    /**
     * Cup mode is recognised only by this exact ticket code.
     */
    private boolean isCupBet() { return bilhete != null && bilhete.contentEquals("comp:5930"); }

    /**
     * With a null argument the bet comes from getAposta. A known bet that is not a pre-ticket
     * returns false. Otherwise the result depends only on the stored e-mail matching a fixed
     * value.
     */
    private boolean isSpecialPrint(Aposta aposta)
    {
        if(aposta == null)
            aposta = getAposta();

        if(aposta != null && aposta.isStatusPreBilhete() == false)
            return false;

        return utils.getData("email", "").contentEquals("tester@mail.example");
    }

    public void onImprimirClick(View view)
    {
        betSite.imprimir(this, items, false, false);
    }

    /**
     * Slides the list up by the first row's height over 400 ms. When the animation ends it records
     * the current notice as understood, hides the notice row and resets the translation.
     */
    public void hideWarning()
    {
        lv.animate().translationY(-lv.getChildAt(0).getHeight()).setDuration(400L).setListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {

            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                utils.setData("aviso_entendido", utils.getData("aviso", ""));
                adapter.aviso.setVisible(false);
                adapter.notifyDataSetChanged();
                lv.setTranslationY(0);
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {

            }
        });
    }

    /**
     * The "add" button appears only outside cup and bet modes, and only when the ticket is not
     * already stored locally.
     */
    private void showButtonAdd()
    {
        if (isCupBet() == false && Settings.isBetMode() == false && bd.temAposta(bilhete) == false)
            findViewById(R.id.bt_add_bilhete).setVisibility(View.VISIBLE);
    }

    /**
     * Looks up the code typed into edtBilhete. A non-null view with a logged-in user runs a
     * pre-ticket lookup and shows the confirm button. A null view, as used after confirmation,
     * shows the print button instead.
     */
    public void onConsultarClick(View v)
    {
        if(canOpenTicket() == false)
            return;

        // Printing stays off while the request runs; the success callback turns it back on only
        // for non-pre-ticket results.
        isPrintEnabled = false;
        invalidateOptionsMenu();

        final boolean isPreBilhete = !betSite.isUserVisitante() && v != null;
        //Esconde opção de enviar e imprimir boleto
        final View btnConfirmarPreBilhete = findViewById(R.id.btnConfirmarPreBilhete);
        final View btnImprimir = findViewById(R.id.btnImprimir);

        btnConfirmarPreBilhete.setVisibility(View.GONE);
        btnImprimir.setVisibility(View.GONE);

        utils.launchProgress(null, "Buscando bilhete...");

        // Clearing first means the failure handler sees fewer than two items and shows the error.
        items.clear();
        adapter.notifyDataSetChanged();

        betSite.getBilhete(edtBilhete.getText().toString(),
                banca_id,
                current_category,
                false,
                false,
                firebase,
                true,
                isPreBilhete,
                null,
                false,
                new Callback.GenericCallback<List<Item>>()
        {
            @Override
            public void execute(List<Item> response)
            {
                //Exibe botões de acordo com tipo de busca
                new CallbackRequest("Aberto", 0, false).execute(response);

                if(isPreBilhete)
                {
                    isPrintEnabled = false;
                    invalidateOptionsMenu();

                    btnConfirmarPreBilhete.setVisibility(View.VISIBLE);
                }
                else
                {
                    isPrintEnabled = true;
                    invalidateOptionsMenu();

                    btnImprimir.setVisibility(View.VISIBLE);
                }
            }
        }, new Callback.GenericCallback<String>()
                {
                    @Override
                    public void execute(String s)
                    {
                        Utils.dismissProgress();
                        if(items.size() < 2)
                            utils.toast(s);
                    }
                });
    }

    public void onConfirmarPreBilheteClick(View view)
    {
        utils.launchProgress(null, "Confirmando...");
        // After confirmation the ticket is looked up again with a null view, so it is displayed as
        // a normal, printable ticket.
        betSite.confirmarPreBilhete(bilhete, new Callback.VoidCallback()
        {
            @Override
            public void execute()
            {
                onConsultarClick(null);
            }
        }, new Callback.FailCallback()
        {
            @Override
            public void execute(String info)
            {
                Utils.dismissProgress();
                utils.toast("Falha ao confirmar pre bilhete: "+info);
            }
        });
    }

    /**
     * Order matters: the layout must be inflated before init, extras are read before the deep
     * link, and the "bilhete" and "banca_id" extras are read afterwards so they override the
     * link's values.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bilhete);

        utils.debugReportToast("Inicializando componentes...");
        initAds();

        init();

        Intent iin = getIntent();

        if (iin.hasExtra("extra_code"))
            this.extra_code = iin.getStringExtra("extra_code");

        if (iin.hasExtra("first"))
            firstTime = iin.getBooleanExtra("first", false);

        if (iin.hasExtra("robot"))
            robot = iin.getIntExtra("robot", 0);

        if (iin.hasExtra("old_balance"))
            old_balance = iin.getFloatExtra("old_balance", 0);

        edit_status_enabled = iin.getBooleanExtra("edit_status_enabled", false);

        scrollToMatchId = iin.getIntExtra("id365", 0);

        if (iin.getAction() != null && iin.getAction().contentEquals(Intent.ACTION_VIEW) && iin.getData() != null)
        {
            // The code can come from the "codigo" query parameter and, failing that, from "cod".
            this.bilhete = iin.getData().getQueryParameter("codigo");

            if(this.bilhete == null)
              this.bilhete = iin.getData().getQueryParameter("cod");

            int banca = 0;

            String extra_banca = iin.getData().getQueryParameter("banca");

            if(extra_banca != null)
            {
              // A non-numeric "banca" parameter is logged and leaves the site id at 0.
              try {
                banca = Integer.parseInt(extra_banca);
              } catch (NumberFormatException e) {
                Log.e(TAG, "Error converting site to int: ", e);
              }
            }

            if(iin.getData().getQueryParameter("url") != null)
            {
                // A "url" parameter takes priority over "banca"; a host that matches no known site
                // closes the activity.
                Banca b = Banca.getBancaByHost(utils, iin.getData().getQueryParameter("url"));

                if (b == null)
                {
                    utils.toast("Site não encontrado no Casa das Apostas");
                    finish();
                    return;
                }

                banca = b.getId();
            }

            // When no site was given, it is looked up from the link's own host, unless that host
            // contains the app's own domain string.
            if(banca == 0 && iin.getData().getHost() != null && iin.getData().getHost().contains("bilhetes.example") == false)
            {
              /* Encontra o id do site pelo host da url */
              Banca b = Banca.getBancaByHost(utils, iin.getData().getHost());

              if(b == null)
              {
                utils.toast("Site não encontrado no Casa das Apostas");
                finish();
                return;
              }

              banca = b.getId();
            }

            if(banca > 0)
                setBancaId(banca);

            // These parameters overwrite extra_code even when absent, so it may become null; later
            // checks treat null like an empty code.
            this.extra_code = iin.getData().getQueryParameter("extra");
            this.autoSave = iin.getData().getBooleanQueryParameter("auto_save", false);

            this.auto_close = iin.getData().getBooleanQueryParameter("auto_close", false);

        }
        if (iin.hasExtra("bilhete"))
            this.bilhete = iin.getStringExtra("bilhete");

        if (iin.hasExtra("banca_id"))
            setBancaId(iin.getIntExtra("banca_id", 0));

        boolean consultar = iin.getBooleanExtra("consultar", false);

        // Consult mode: an empty code does not close the activity, and the lookup form is shown
        // further down.
        if(consultar)
        {
            setTitle("Confirmar pré-bilhete");
        }
        if (iin.hasExtra("autoSave"))
            autoSave = iin.getBooleanExtra("autoSave", false);

        this.ask_print = iin.getBooleanExtra("ask_print", false);

        if (iin.hasExtra("categoria"))
            this.current_category = iin.getIntExtra("categoria", 1);

        utils.debugReportToast("Verificando logo da banca...");
        // Bet mode takes the logo from betSite. Otherwise it comes from the site record, or a
        // hidden logo is used for the special print case.
        if(Settings.isBetMode())
        {
            if(betSite.showLogo(banca_id))
                adapter.logo = new Logo(betSite.getImageURL(), banca_id);
        }
        else
        {
            if(banca != null && banca.hasLogo())
                adapter.logo = new Logo(banca);
            else if(isSpecialPrint(null))
            {
                adapter.logo = new Logo("https://i.imgur.com/dYc5x4C.png", 0);
                adapter.logo.setVisible(false);

            }
        }

        if(bilhete != null && bilhete.isEmpty() == false)
        {
            if(isCupBet())
            {
                // Cup mode turns off saving, uses category -10 and sets up the embedded web page
                // with its buttons.
                autoSave = false;
                current_category = -10;

                //Cup
                findViewById(R.id.toolbarCupContainer).setVisibility(View.VISIBLE);
                mWebView = (WebView) findViewById(R.id.webView);
                mWebView.setWebViewClient(new MyAppWebViewClient());

                //Setup buttons for groups, teams and back to games
                String groupsText = Settings.getString("button", "CopaDoMundo.Grupos", "Grupos");

                TextView btnGrupos = (TextView) findViewById(R.id.btnCupGrupos);
                // An empty label in settings hides the matching cup button instead of wiring it.
                if(groupsText.isEmpty() == false)
                    btnGrupos.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadUrl(Settings.get("features", "CopaDoMundo.Grupos.Link", API.BASE_URL + "site/copadomundo/"));
                        }
                    });
                else btnGrupos.setVisibility(View.GONE);

                String selecoesText = Settings.getString("button", "CopaDoMundo.Selecoes", "Seleções");

                TextView btnSelecoes = (TextView) findViewById(R.id.btnCupSelecoes);
                if(selecoesText.isEmpty() == false)
                    btnSelecoes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadUrl(Settings.get("features", "CopaDoMundo.Selecoes.Link", API.BASE_URL + "site/copadomundo/selecoes.html"));
                        }
                    });
                else btnSelecoes.setVisibility(View.GONE);

                // The games button switches back from the web page to the ticket list.
                findViewById(R.id.btnCupJogos).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view) {
                        mWebView.setVisibility(View.GONE);
                        lv.setVisibility(View.VISIBLE);
                    }
                });
            }
            setTitle(this.bilhete.toUpperCase());
            tvBilhete.setText(this.bilhete.toUpperCase());

            utils.debugReportToast("Buscando aposta no banco de dados local...");
            // The cache lookup includes the extra code only when there is one, because tickets can
            // share a code and differ by extra code.
            if (extra_code == null || extra_code.isEmpty())
                aposta = bd.getAposta(bilhete);
            else
                aposta = bd.getAposta(bilhete, extra_code);

            boolean shouldLog = true;
            //If there's a valid cached bet, auto complete and request UI update before requesting new ticket cache
            if (aposta != null)
            {
                extra_code = aposta.getExtraCode();
                ArrayList<Jogo> jogos = bd.findBets(aposta.getBilhete());

                if(jogos.size() > 0 && jogos.get(0).getMatch() != null)
                {
                    utils.debugReportToast("Aposta encontrada");
                    ArrayList<Item> itemsCache = new ArrayList<>();
                    itemsCache.add(aposta);
                    itemsCache.addAll(jogos);

                    new CallbackRequest(aposta.getStatus(), aposta.getPremio(), true).execute(itemsCache);
                }
            }
            else
            {
                // With nothing cached, MainActivity will reload everything, since this ticket may
                // be new to it.
                MainActivity.reloadNextTime(MainActivity.REFRESH.ALL);
            }


            // A progress dialog appears only when the cache showed nothing. When the cache did
            // show rows, logging is turned off for the online request.
            if (items.size() == 0)
            {
                if(Settings.isBetMode() == false)
                    utils.launchProgress(null, "Conectando-se ao site selecionado...");
                else
                    utils.launchProgress(null, "Consultando bilhete...");
            } else
                shouldLog = false;

            final boolean log = shouldLog;

            // Snapshot taken before the online fetch, so CallbackRequest can tell whether status
            // or prize changed.
            final String oldStatus = aposta != null ? aposta.getStatus() : "";
            final float oldReward = aposta != null ? aposta.getPremio() : 0.0f;

            boolean fetchOnline = true;

            // With no site chosen, the code is matched against known sites. More than one match
            // opens a picker that fetches after the choice. Exactly one is selected automatically.
            // None leaves banca_id at 0 for the fetch.
            if((banca_id == 0) && !isCupBet())
            {
                utils.debugReportToast("Nenhuma banca selecionada, buscando bancas...");
                ArrayList<Banca> bancas = Banca.getBancas(utils, bilhete);

                //If the selected bet cods has more than one banca associated to it, asks user to select one
                if (bancas.size() > 1)
                {
                    //Load bet site list into a popup
                    dialog.showBilheteDialog(this, bilhete, new Callback.TicketCallback() {
                        @Override
                        public void execute(String tkt, int site, String cambista) {
                            setBancaId(site);
                            betSite.getBilhete(tkt,
                                    site,
                                    current_category,
                                    autoSave,
                                    false,
                                    firebase,
                                    log,
                                    false,
                                    cambista,
                                    firstTime,
                                    new CallbackRequest(oldStatus, oldReward, false),
                                    new Callback.GenericCallback<String>() {
                                        @Override
                                        public void execute(String s) {
                                            if(items.size() < 2) {
                                                utils.toast(s);
                                                finish();
                                            }
                                        }
                                    });
                        }
                    }, new Callback.FailCallback() {
                        @Override
                        public void execute(String info) {
                            finish();
                        }
                    }, null);

                    //The ticket is fetched once the user picks a bet site
                    fetchOnline = false;
                } else if (bancas.size() == 1)
                    setBancaId(bancas.get(0).getId());
            }
            if(fetchOnline)
            {
                utils.debugReportToast("Buscando bilhete online...");
                //Don't fetch ticket if it is simulator
                //But fetch from bet site, if there's no cached aposta
                if(aposta == null || aposta.isFromSimulator() == false)
                {
                    if(canOpenTicket())
                    {
                        betSite.getBilhete(bilhete,
                                banca_id,
                                current_category,
                                autoSave,
                                false,
                                firebase,
                                log,
                                false,
                                extra_code,
                                firstTime,
                                new CallbackRequest(oldStatus, oldReward, false),
                                new Callback.GenericCallback<String>() {
                                    @Override
                                    public void execute(String s) {
                                        utils.debugReportToast("Falha ao buscar bilhete online: "+s);
                                        if(items.size() < 2) {
                                            utils.toast(s);
                                            finish();
                                        }
                                    }
                                });
                    }
                }
            }

            // Starts the periodic refresh and the clock for any ticket code, even when no online
            // fetch was started.
            startRepeatingTask();
        }
        else if(consultar == false)
        {
            Toast.makeText(BilheteActivity.this,
                    "É necessário um número de bilhete",
                    Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // Consult mode shows the lookup form; a "prebilhete" extra fills it in and runs the lookup
        // immediately.
        if(consultar)
        {
            isPrintEnabled = false;
            findViewById(R.id.consultarContainer).setVisibility(View.VISIBLE);

            String mBilhete = null;

            if(iin.hasExtra("prebilhete"))
                mBilhete = iin.getStringExtra("prebilhete");

            if(mBilhete != null && !mBilhete.isEmpty())
            {
                edtBilhete.setText(mBilhete);

                onConsultarClick(edtBilhete);
            }
        }

        //Increase days using the app
        utils.increaseAppDay();

        showAdItem();
    }

    // Show ads
    private void showAdItem()
    {
        showAdBottomOrTop();
    }

    /**
     * Returns false only when the site, the bet and the site's system are all known, that system
     * refuses pre-tickets, and the bet is a pre-ticket; every other case allows opening.
     */
    private boolean canOpenTicket()
    {
        com.quatevik.bilhetesconsultas.models.System system;
        //Pre-tickets can't be opened when the bet site's system doesn't allow it
        if(banca != null && aposta != null)
        {
            system = banca.getSystem(utils);


            if(system != null)
            {
                if(system.canOpenPreTicket() == false && aposta.isStatusPreBilhete())
                {
                    return false;
                }
            }
        }
        return true;
    }

    private void showAdBottomOrTop()
    {
        // Bet mode takes the ticket-screen ad settings from betSite instead of AdManager.
        showAd("ticket", !Settings.isBetMode() ? AdManager.getAdBilheteScreen() : betSite.getAdBilheteScreen());
    }

    private Handler relatorioHandler = new Handler();

    /**
     * Every 10 seconds it shares the collected debug report, but only if more than 30 seconds have
     * passed since the last debug entry and the report is not empty; it then clears the report and
     * reposts itself.
     */
    Runnable relatorio = new Runnable()
    {
        @Override
        public void run()
        {
            if(Utils.lastTimeDebug > 0 && new Date().getTime() - Utils.lastTimeDebug > 1000 * 30 && Utils.relatorio.isEmpty() == false)
            {
                utils.compartilhar("Compartilhar relatório", Utils.relatorio);
                Utils.relatorio = "";
            }
            relatorioHandler.postDelayed(relatorio, 1000 * 10);
        }
    };

    /**
     * Runs once per second: it redraws the rows on screen and moves the live match clocks forward,
     * then reposts itself.
     */
    Runnable updateTime = new Runnable() {
        @Override
        public void run() {
            updateVisibleGames(true);
            //Atualiza o relógio que mostra o tempo de cada jogo
            mHandlerTimer.postDelayed(updateTime, 1000L);
        }
    };

    /**
     * Walks the adapter rows and redraws each game that is live, loading or marked as changed. A
     * call with timePassed=false first marks every game as changed, so all of them redraw. Row
     * views are found by subtracting the first visible position from the adapter index.
     */
    private void updateVisibleGames(boolean timePassed)
    {
        try
        {
            for (int i = 0; i < lv.getCount() && i < adapter.getCount(); i++)
            {
                if(adapter.getItem(i) instanceof Jogo)
                {
                    final Jogo mJogo = (Jogo) adapter.getItem(i);

                    if(timePassed == false)
                        mJogo.setDataChanged(true);

                    if(mJogo.getMatch().isLive() == false && mJogo.isLoading() == false && !mJogo.isDataChanged())
                        continue;

                    //List visible positions
                    final int currentVisiblePosition = lv.getFirstVisiblePosition();
                    View itemView = lv.getChildAt(i - currentVisiblePosition);
                    utils.refreshUiGame(BilheteActivity.this, itemView, mJogo, false, -1, timePassed);

                    //Adds 1/60 to the match time on every tick
                    if(timePassed)
                    {
                        float time = mJogo.getMatch().getMatchTime();

                        // Match time is kept in minutes, so a 1/60 step per one-second tick adds a
                        // minute every 60 ticks; 45.0 becomes 45.5 after 30 ticks.
                        time += (1f / 60f);

                        mJogo.getMatch().setMatchTime(time);
                    }
                }
            }

        }
        catch (Exception e)
        {
            // Errors are caught here, so updateTime still reposts and the clock keeps running.
            Log.e(TAG, "Falha ao atualizar UI: ", e);
        }
    }

    void startRepeatingTask()
    {
        // The first MatchResult runs after 1 second and mHandlerTask then repeats every 20
        // seconds; the clock starts immediately.
        mHandler.postDelayed(mHandlerTask, 1000L);
        mHandlerTimer.post(updateTime);
    }

    void stopRepeatingTask()
    {
        mHandlerTimer.removeCallbacks(updateTime);
        mHandler.removeCallbacks(mHandlerTask);
    }

    @Override
    protected void onDestroy()
    {
        // Cancels the running background lookup and removes both repeating callbacks, so neither
        // touches the activity after it is destroyed.
        if(matchResult != null)
            matchResult.cancel(true);
        stopRepeatingTask();
        isVisible = false;
        super.onDestroy();
    }

    public boolean isEditStatusEnabled()
    {
        // Returns true on every call.
        return true;
    }
  /**
   * Renders the ticket off screen as an image or a one-page PDF and shares it. The 50 ms delay
   * lets the progress dialog appear before the rendering work starts.
   */
  public void compartilharPrintScreen(final String text, final boolean isPdf)
  {
      //Exibe barra de progresso
      utils.launchProgress(null, "Gerando "+(isPdf?"pdf":"print")+"...");

      new Handler().postDelayed(new Runnable()
      {
          @Override
          public void run()
          {
              final int count = adapter.getCount();

              List<Bitmap> bitmaps = new ArrayList<>();
              List<Image> images = new ArrayList<>();
              int height = 0;
              float pageWidth = 0;
              float pageHeight = 0;

              // PDF and image modes pass different arguments to setShareMode; both reset it to
              // false afterwards, including on error.
              if (isPdf)
                  adapter.setShareMode(0);
              else
                  adapter.setShareMode(true);

              List<View> headers = new ArrayList<>();
              List<View> footers = new ArrayList<>();

              // The code header is left out for the special print case; the information text is
              // added as a footer only when it is not empty.
              if(isSpecialPrint(null) == false)
                  headers.add(tvBilhete);

              if(tvInformativo.getText().toString().isEmpty() == false)
                  footers.add(tvInformativo);

              int hsize = headers.size();
              int fsize = footers.size();

              try
              {
                  // One index runs over header, body and footer. With 1 header, 5 rows and 1
                  // footer, i=0 is the header, i=1..5 are adapter rows 0..4 and i=6 is the footer.
                  for (int i = 0, total = hsize + count + fsize; i < total; i++)
                  {
                      View view;

                      //Header
                      if(i < hsize)
                          view = headers.get(i);
                      //Body
                      else if(i < hsize + count)
                      {
                          final int body_index = i - hsize;

                          // Skips rows if the adapter shrank after count was read.
                          if(adapter.getCount() <= body_index)
                              continue;

                          Item item = adapter.getItem(body_index);

                          // Ad and notice rows are left out of the shared image.
                          if (item instanceof AdItem || item instanceof Aviso)
                              continue;

                          view = adapter.getView(body_index, null, lv);
                      }
                      //Footer
                      else
                          view = footers.get(i - (hsize + count));

                      int visibility = View.VISIBLE;

                      // A hidden view is made visible only for the capture, then hidden again
                      // below.
                      if(view.getVisibility() == View.GONE)
                      {
                          visibility = View.GONE;
                          view.setVisibility(View.VISIBLE);
                      }

                      // Width is fixed to the list's width and height is unspecified, so each view
                      // is measured at its full content height.
                      view.measure(View.MeasureSpec.makeMeasureSpec(lv.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                      view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                      view.setDrawingCacheEnabled(true);
                      view.buildDrawingCache();
                      // Copies the drawing cache, because the cache is released when drawing
                      // caching is turned off a few lines later.
                      Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache());

                      if (!isPdf)
                          bitmaps.add(bmp);

                      height += view.getMeasuredHeight();

                      view.setDrawingCacheEnabled(false);

                      if(visibility == View.GONE)
                          view.setVisibility(View.GONE);

                      if (isPdf)
                      {
                          ByteArrayOutputStream stream = new ByteArrayOutputStream();

                          //Compress Bitmap
                          Bitmap scaledBitmap = Bitmap.createScaledBitmap(bmp, bmp.getWidth() / 2, bmp.getHeight() / 2, true);
                          scaledBitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);

                          Image image = Image.getInstance(stream.toByteArray());
                          // Every row is measured at the list width, so each scaled image has the
                          // same width and the last one sets the page width.
                          pageWidth = scaledBitmap.getWidth();
                          image.scaleToFit(pageWidth, scaledBitmap.getHeight());
                          image.setAlignment(Element.ALIGN_CENTER);

                          images.add(image);
                          // Page height is the sum of all scaled rows, so the whole ticket fits on
                          // one tall page.
                          pageHeight += image.getScaledHeight();

                          scaledBitmap.recycle();
                      }
                  }

                  adapter.setShareMode(false);

                  if (isPdf)
                  {
                      File imagePath = new File(getCacheDir(), "images");
                      Utils.clearDirectory(imagePath);
                      imagePath.mkdirs();

                      // Removes characters that are not allowed in file names from the code before
                      // using it as the PDF name.
                      File newFile = new File(imagePath, bilhete.replaceAll("[|\\?*<\":>+/']|\\[|\\]", "") + ".pdf");

                      // Two extra points of height on a page with zero margins.
                      Rectangle pageSize = new Rectangle(pageWidth, pageHeight + 2);
                      pageSize.setBackgroundColor(new BaseColor(Utils.getColor(BilheteActivity.this, R.attr.bilheteBackground)));

                      Document document = new Document(pageSize, 0, 0, 0, 0);
                      PdfWriter.getInstance(document, new FileOutputStream(newFile));

                      document.open();

                      for (int i = 0; i < images.size(); i++)
                          document.add(images.get(i));

                      utils.sharePdf(newFile, text);

                      document.close();
                  } else
                  {
                      int y = 0;
                      // The final bitmap's height is the sum of the measured row heights, and rows
                      // are drawn one below the other starting from y=0.
                      Bitmap bitmap = Bitmap.createBitmap(lv.getMeasuredWidth(), height, Bitmap.Config.ARGB_8888);

                      Canvas canvas = new Canvas(bitmap);
                      Paint paint = new Paint();

                      canvas.drawColor(Utils.getColor(BilheteActivity.this, R.attr.bilheteBackground));

                      for (int i = 0; i < bitmaps.size(); i++)
                      {
                          Bitmap bmp = bitmaps.get(i);

                          canvas.drawBitmap(bmp, 0f, (float) y, paint);

                          y += bmp.getHeight();

                          // Each row bitmap is recycled as soon as it is drawn, to limit memory
                          // use.
                          bmp.recycle();
                      }

                      utils.shareBitmap(bitmap, text);
                  }

                  //Dismiss progress bar
                  Utils.dismissProgress();
              } catch (Exception e)
              {
                  // On any error the share mode is reset, the error is reported, and the code is
                  // shared as plain text instead.
                  Utils.dismissProgress();
                  adapter.setShareMode(false);
                  //Notice error
                  crashlytics.log("Não foi possível criar printscreen");
                  crashlytics.recordException(e);
                  utils.toast("Não é possível criar o print do bilhete: " + e.getLocalizedMessage());
                  //Fallback compartilhar texto
                  utils.compartilhar("Compartilhar codigo: ", text);
              }
          }
      }, 50);
  }
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Cup mode returns true without inflating anything, which leaves the menu empty.
        if(isCupBet())
            return true;

        // `simulator` is true when there is no bet or the bet did not come from the simulator.
        boolean simulator = aposta != null && aposta.isFromSimulator() ? false : true;

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_bilhete, menu);

        boolean onlyLoggedIn = UserSettings.getBoolean("features", "print_only_logged", false);
        boolean menuImprimir = Settings.getBoolean("features", "menu_imprimir", false);
        //Workaround, reuses is print enabled and also check bet site option
        if(isPrintEnabled && (menuImprimir || onlyLoggedIn == false || betSite.isUserLogged()) && (betSite.isPrintEnabled() || menuImprimir))
        {
            MenuItem printMenu = menu.findItem(R.id.action_print_menu);
            printMenu.setVisible(true);
            print_sub_menu = printMenu.getSubMenu();
            MenuItem printResult = print_sub_menu.findItem(R.id.action_print_resultado);
            MenuItem printOriginalSegundaVia = print_sub_menu.findItem(R.id.action_print_original_segunda_via);

            printOriginalSegundaVia.setVisible(true);

            printResult.setVisible(betSite.canPrintResult());

            if (menuImprimir)
            {
                MenuItem printOriginal = print_sub_menu.findItem(R.id.action_print_original);
                printOriginal.setVisible(true);
            }
        }

        if(Settings.isBetMode())
        {
            // Bet mode hides the whole group tied to the external results source and may show the
            // save-to-app action.
            menu.setGroupVisible(R.id.groupEsportenet, false);

            if(betSite.isAddBilheteEnabled())
                menu.findItem(R.id.salvar_casa_das_apostas).setVisible(true);
        }
        if(betSite.getCustomBilheteLink(null) != null)
        {
            menu.findItem(R.id.action_share_link_sysbet).setVisible(true);
        }

        menu.findItem(R.id.action_share_pdf).setVisible(Settings.isExclusiveMode() == false);

        // Because && binds tighter than ||, QR is offered when either the app-wide flag is set, or
        // exclusive mode is off and the site has an id; in both cases only for a non-simulator
        // bet.
        if((Settings.isCasaDasApostas() || Settings.isExclusiveMode() == false && betSite.getCasaDasApostasId() > 0) && simulator)
          menu.findItem(R.id.action_show_qr).setVisible(true);

        if(simulator)
            menu.findItem(R.id.action_copy_code).setVisible(true);

        menu.findItem(R.id.action_share_code).setVisible(true);

        // Without link sharing, a negative site id hides the link action, while any other id keeps
        // it with a new title.
        if(!betSite.isShareLinkEnabled())
        {
            if(betSite.getCasaDasApostasId() < 0)
                menu.findItem(R.id.action_share_link).setVisible(false);
            else
            {
                menu.findItem(R.id.action_share_link).setTitle("Compartilhar Casa das Apostas");
            }

            menu.findItem(R.id.action_share_image_link).setVisible(false);
        }

        //Removes shared bet feature from simulator
        if(simulator == false)
        {
            menu.findItem(R.id.action_share_link).setVisible(false);
            menu.findItem(R.id.action_share_image_link).setVisible(false);
        }

        return true;
    }

    private void loadUrl(String url)
    {
        // The web view stays invisible until onPageFinished shows it, with the list hidden and a
        // progress dialog up meanwhile.
        mWebView.setVisibility(View.INVISIBLE);
        utils.launchProgress(null, "Carregando...");
        lv.setVisibility(View.GONE);
        mWebView.loadUrl(url);
    }

    private ArrayList<DMWebVideoView> videos = new ArrayList<>();

    private void showOptions(int i)
    {
        // Bet mode disables the per-game options dialog.
        if(Settings.isBetMode())
            return;

        if(adapter.getItem(i) instanceof Jogo)
        {
            Jogo jogo = (Jogo) adapter.getItem(i);

            dialog.showJogoDialog(getAposta(), jogo);
        }
    }

    private void repeatBet()
    {
        //Go to simulator
        Intent it = new Intent(this, ApostarActivity.class);
        it.putExtra("banca", banca_id);
        it.putExtra("codigo", bilhete);
        startActivity(it);
    }

    /**
     * Background refresh of match data. doInBackground picks the games that need lookup and hands
     * them to GameUtils. onProgressUpdate recounts wins and losses, may settle the bet
     * automatically, and redraws the rows.
     */
    public class MatchResult extends AsyncTask<Jogo, Boolean, String>
    {
        @Override
        protected void onPreExecute()
        {
            // The task is skipped in bet mode and when the code, with characters from space
            // through period removed, equals a configured value. A task that starts while another
            // is loading cancels itself.
            if(!Settings.isBetMode() && !bilhete.replaceAll("[ -.]", "").equals(Settings.getString("general", "bilhete_d", "E3YX8RMLTWQU9"))) {
                if (isLoading)
                    cancel(true);

                isLoading = true;
                super.onPreExecute();
            } else
            {
                this.cancel(true);
                isLoading = false;
            }
        }

        /**
         * Called from GameUtils so partial results can be shown; passing true makes
         * onProgressUpdate skip the recount and only redraw.
         */
        public void refresh()
        {
            if(isCupBet() == false)
                publishProgress(true);
        }
        @Override
        protected String doInBackground(Jogo... jogo)
        {
            try
            {
                // A task cancelled in onPreExecute still reaches this method and returns at once.
                if(isCancelled())
                    return null;

                final List<Item> requesting = new ArrayList<>();
                // The loop walks a snapshot, so concurrent changes to items do not affect which
                // games are chosen.
                final List<Item> list = new CopyOnWriteArrayList<>(items);

                //Check wether it should query match stats from apis
                for (Item item : list)
                {
                    if (item instanceof Jogo)
                    {
                        Jogo jogo_item = (Jogo) item;
                        Match match = jogo_item.getMatch();

                        //Only football matches are looked up
                        if(jogo_item.getSport() != null && jogo_item.getSport().toLowerCase().contentEquals("futebol") == false)
                            continue;

                        // A lookup is needed when the match must be fetched by id. It is also
                        // needed when the team name is searchable and either there is no external
                        // id (-1), or the game starts within the next hour or has no TV info,
                        // while it is unfinished, under 90 minutes, or missing goal events.
                        if (match.mustGetById(utils) || match.canSearchTeamName() && (match.getId365Scores() == -1 ||
                                (match.getDate().before(utils.oneHourLaterDate()) || match.getTvsString().isEmpty())
                                && (jogo_item.isEncerrado() == false || match.getMatchTime() < 90 || jogo_item.hasAllGoalsEvents() == false)))
                        {
                            if(match.getDate() != null)
                            {
                                jogo_item.setLoading(true);
                                requesting.add(item);
                            }
                        }

                        if (jogo_item.isStatusCancelado() && jogo_item.getMatch().getHomeTeamId() > 0)
                            jogo_item.reset365();
                    }
                }

                publishProgress();

                if (requesting.size() > 0)
                {
                    try
                    {
                        // This runs on the background thread and receives this task, so GameUtils
                        // can call refresh() during the lookup.
                        GameUtils.requestGamesDataThread(BilheteActivity.this, banca, this, items);
                    } catch (Exception e)
                    {
                        Log.e(TAG, "Erro ao pegar os Dados dos jogos: ", e);
                        // On failure every game's loading flag is cleared, so none stays stuck in
                        // the loading state.
                        for(Item item : list)
                            if(item instanceof Jogo)
                                ((Jogo)item).setLoading(false);
                    }

                    publishProgress();
                }
            } catch (Exception e)
            {
                Log.e(TAG, "Falha ao atualizar partidas em plano de fundo: ", e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result)
        {
            // Clearing the flag lets the next scheduled task run instead of cancelling itself.
            isLoading = false;

            if(result != null && !result.isEmpty() && result.contains("sorry"))
            {
                Toast.makeText(BilheteActivity.this, "O Google bloqueou a pesquisa, tente novamente mais tarde ou use outra conexão de rede", Toast.LENGTH_SHORT).show();
                stopRepeatingTask();
            }

            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(Boolean... refreshUI)
        {
            boolean refresh = refreshUI.length > 0 ? refreshUI[0] : false;

            long refresh_start = new Date().getTime();

            // A full update recounts won and lost games; a refresh-only update skips straight to
            // redrawing.
            if(!refresh)
            {
                int games_wins = 0;
                int games_loses = 0;

                for(Item item : items)
                {
                    if(item instanceof Jogo)
                    {
                        Jogo jogo = (Jogo) item;

                        jogo.isScoreFromBetSite();

                        if(jogo.isStatusGanhou())
                            games_wins++;

                        if(jogo.isStatusPerdeu())
                        {
                            jogo.isScoreFromBetSite();
                            games_loses++;
                        }
                    }
                }

                Log.w(TAG, "Percorreu os jogos: "+(new Date().getTime() - refresh_start));

                long save_start = new Date().getTime();

                // Built only to carry the code for the check of whether the ticket is already
                // stored.
                Aposta newItem = new Aposta(bilhete, 0, "", "", 0.0f, new Date(), 0, 1, 0.0f, "Aberto");

                boolean temAposta = bd.temAposta(newItem.getBilhete());

                if (items.size() > 0)
                {
                    Aposta aposta = adapter.findFirst(Aposta.class);

                    if (aposta != null)
                    {
                        boolean updateGrid = false;

                        if(Settings.isCasaDasApostas())
                        {
                            //Encerrar bilhetes automaticamente
                            if (aposta.isStatusPreBilhete() && aposta.getStatusManual() == 0)
                            {
                                //Caso tenha jogos perdidos, muda o status do bilhete para perdedor
                                if (games_loses > 0)
                                {
                                    updateGrid = true;
                                    aposta.setStatusManual(2);
                                }
                                //Caso todos os jogos tenham sido ganhos, muda status do bilhete para ganhador
                                else if (games_wins == aposta.getJogos())
                                {
                                    updateGrid = true;
                                    aposta.setStatusManual(1);
                                }
                            }


                            // Keeps the bet's hit count equal to the number of games won.
                            if (games_wins != aposta.getAcertos())
                            {
                                updateGrid = true;
                                aposta.setAcertos(games_wins);
                            }

                        }
                        if(updateGrid)
                        {
                            adapter.notifyDataSetChanged();
                            // Changes are saved only for stored tickets or when autoSave is on;
                            // MainActivity reloads opened bets if the ticket was stored before,
                            // and everything if it is new.
                            if(temAposta || autoSave)
                            {
                                bd.inserirAposta(aposta);
                                MainActivity.reloadNextTime(temAposta ? MainActivity.REFRESH.OPENED : MainActivity.REFRESH.ALL);
                            }
                        }
                    }
                }

                Log.w(TAG, "Salvou os jogos: "+(new Date().getTime() - save_start));
                refresh_start = new Date().getTime();

            }

            //Atualiza UI dos jogos
            updateVisibleGames(false);
            Log.w(TAG, "Atualizou UI dos jogos: "+(new Date().getTime() - refresh_start));

            super.onProgressUpdate(refreshUI);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu selection asks MainActivity to reload everything next time.
        MainActivity.reloadNextTime(MainActivity.REFRESH.ALL);

        // Placeholder used when items is empty; otherwise the header from the adapter is used.
        Aposta aposta = new Aposta(bilhete, 0, "", "", 0.0f, new Date(), 0, 1, 0.0f, "Aberto");

        if (items.size() > 0)
            aposta = adapter.findFirst(Aposta.class);

        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_share_code:

                // Simulator bets generate a pre-ticket code first; other tickets share
                // "code:extra", or just the code when there is no extra code.
                if (aposta.isFromSimulator())
                {
                    gerarPin(false);
                }
                else {
                    utils.compartilharWhatsapp(bilhete + (extra_code != null ? ":" + extra_code : ""), null);
                }
                break;

            case R.id.action_share_link_sysbet:
                utils.compartilhar("Compartilhar bilhete virtual", betSite.getCustomBilheteLink(aposta));
                break;

            case R.id.action_share_link:

                //Compartilhar link do bilhete da banca
                if(Settings.isBetMode() && !betSite.isShareLinkEnabled())
                {

                    if (betSite.getCasaDasApostasId() == 0)
                    {
                        dialog.showAlertDialog("Casa das Apostas", "Seu site não está no Casa das Apostas. Solicite ao dono do site para entrar em contato pelo e-mail suporte@bilhetes.example", "OK", null);
                    } else
                    {
                        utils.compartilhar("Compartilhar link Casa das Apostas", betSite.getCasaDasApostasLink(aposta));
                    }
                } else
                {
                    String text = utils.getShareText(betSite, aposta, adapter.findFirst(Jogo.class));

                    utils.compartilhar("Compartilhar bilhete", text);
                }
                // Returns here without calling super, unlike the other cases, which break.
                return true;
            case R.id.action_share_image:
                //Compartilhar print do app, compartilhar o link (sempre que for aposta)
                compartilharPrintScreen(betSite.getShareText(bilhete), false);
                break;
            case R.id.action_share_image_link:
                //Compartilhar print do app, compartilhar o link (sempre que for aposta)
                final Jogo jogo = adapter.findFirst(Jogo.class);
                compartilharPrintScreen(utils.getShareText(betSite, aposta, jogo), false);
                break;

            case R.id.action_share_pdf:
                //Compartilhar print do app, compartilhar o link (sempre que for aposta)
                final Jogo jogoPdf = adapter.findFirst(Jogo.class);
                compartilharPrintScreen(utils.getShareText(betSite, aposta, jogoPdf), true);
                break;

            case R.id.action_copy_code:
                utils.setClipboardText(bilhete + (extra_code != null ? ":" + extra_code : ""));

                utils.toast("Bilhete copiado!");

                break;
            case R.id.action_show_qr:
                dialog.showQrDialog(BilheteActivity.this, aposta);

                break;
            case R.id.action_repeat:
                repeatBet();
                break;
            case R.id.action_people:
                utils.showDialogApostaDividida(adapter, aposta);
                break;
            case R.id.action_divide_na_metade :
                if (aposta != null)
                {
                    // Splits the stake in half, for example 10 becomes 5; the split value is
                    // stored locally, sent through the API, and shown.
                    aposta.setValorDividido(aposta.getValorAposta() / 2f);
                    bd.updateValorDividido(aposta);
                    api.sendAposta(aposta);
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.action_remove_divisao:
                aposta.setValorDividido(0);
                bd.updateValorDividido(aposta);
                api.sendAposta(aposta);
                adapter.notifyDataSetChanged();
                break;
            case R.id.action_remove_aposta:
                dialog.showRemoverDialog(aposta, new Callback.VoidCallback()
                {
                    @Override
                    public void execute()
                    {
                        finish();
                    }
                });
                break;
            case R.id.action_info:
                showNotificationTest();
                showInfoDialog();
                break;
              case R.id.salvar_casa_das_apostas:
                exportCasaDasApostas();
                break;

            case R.id.action_print_resultado:
                betSite.imprimir(this, items, true, false);
                break;
            case R.id.action_print_original:
                onImprimirClick(null);
                break;
            case R.id.action_print_original_segunda_via:
                if(betSite.canPrintSegundaVia(items))
                {
                    betSite.imprimir(this, items, false, true);
                } else
                {
                    utils.toast("Segunda via não permitida!");
                }
                break;
            case R.id.action_print_menu:
                // When the submenu has no visible entries, tapping the print item prints the
                // result directly.
                if (print_sub_menu.hasVisibleItems() == false)
                {
                    betSite.imprimir(this, items, true, false);
                }
                break;
            case R.id.action_ajuda:
                showHelp();
                break;

            case R.id.action_repeat_bet:
                showRepeatBetDialog();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showRepeatBetDialog()
    {
        try
        {
            // Asks before opening the simulator. The bet is read only when the user confirms, so
            // it reflects the latest header.
            dialog.showAskFullDialog("Repetir bilhete", "Quer repetir as seleções dessa aposta na " +
                            "tela do simulador?", "Sim", "Cancelar",

                    new Callback.VoidCallback()
                    {
                        @Override
                        public void execute() {
                            //Simulate from current bet
                            Aposta aposta = getAposta();

                            if (aposta != null)
                            {
                                //Go to simulator
                                Intent it = new Intent(BilheteActivity.this, ApostarActivity.class);
                                it.putExtra("banca", aposta.getBancaId());
                                it.putExtra("codigo", aposta.getBilhete());
                                startActivity(it);
                            } else
                                utils.toast("Não foi possível repetir aposta!");
                        }
                    }, null);
        } catch (Exception e)
        {
            utils.toast("Erro ao repetir aposta!");
            crashlytics.recordException(e);
        }
    }

    /**
     * Opens a deep link carrying auto_save, auto_close, the site id and the URL-encoded code, the
     * same query parameters onCreate reads. A site id of 0 falls back to betSite's id. Any
     * failure, such as a missing header, opens the new-version page instead.
     */
    private void exportCasaDasApostas()
    {
        try

        {
            Aposta acasadasapostas = adapter.findFirst(Aposta.class);
            int originalStore = acasadasapostas.getBancaId();

            if (originalStore == 0)
                originalStore = betSite.getCasaDasApostasId();

            String code = acasadasapostas.getBilhete();

            utils.openBrowser("casadasapostas://bilhetes.example/bilhete?auto_save=true&auto_close=true&banca=" + originalStore + "&codigo=" + URLEncoder.encode(code));
        } catch (Exception e) {
            utils.openBrowser(utils.getNewVersionUrl());
        }
    }

    @Override
    protected void onResume()
    {
        isVisible = true;

        // The first resume follows onCreate, which has already started the fetch and the timers,
        // so the refresh is skipped once.
        if(!first_resume)
        {
            matchResult = new MatchResult();
            matchResult.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        first_resume = false;

        for(DMWebVideoView webview : videos)
            if(webview != null)
                webview.onResume();

        super.onResume();
    }

    @Override
    protected void onPause()
    {
        isVisible = false;

        super.onPause();

        // Each video view is paused and receives onPause after the activity itself pauses.
        for(DMWebVideoView webview : videos)
            if(webview != null)
            {
                webview.pause();
                webview.onPause();
            }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

        // Loading an empty page into each video view stops its content before the list is dropped.
        for(DMWebVideoView webview : videos)
        {
            if(webview != null)
            {
                webview.loadUrl("");
            }
        }

        videos.clear();

        //Opens MainActivity when it isn't running
        if(Settings.isBetMode() == false && MainActivity.instantiated == false)
        {
            Intent i = new Intent(BilheteActivity.this, MainActivity.class);
            i.putExtra("apostas_atualizadas", true);
            startActivity(i);
        }
    }

    public void loadAdInterstitial(boolean onlyFirstTime)
    {
        // Returns early unless both ad settings allow interstitials; with onlyFirstTime it also
        // does nothing after the first call, because it only records that the first ad was loaded.
        if(Settings.getBoolean("ads", "show_ad", true) == false ||
                Settings.getBoolean("ads", "bilhete_activity_show_ad_interstitial", false) == false)
            return;


        if(onlyFirstTime && firstAdLoaded)
            return;

        Log.d(TAG, "Loading interstitial ad for the first time");

        firstAdLoaded = true;
    }

    /**
     * Runs the callback directly, so callers continue without waiting for an ad.
     */
    public void showAdInterstitial(final Callback.VoidCallback callback)
    {
        callback.execute();
    }

    private void showNotificationTest()
    {
    }

    @Override
    public void setTitle(CharSequence title)
    {
        // Cup mode replaces any title with a fixed one.
        if(isCupBet())
        {
            super.setTitle("Copa do Mundo 2018");
            return;
        }
        super.setTitle(title);
    }

    /**
     * Bet mode exports the ticket and hides the button. Otherwise a category dialog saves the bet,
     * setting a sync time if it is new, and afterwards stores each game row before hiding the
     * button.
     */
    public void onAddBilhete(View view)
    {
        MainActivity.reloadNextTime(MainActivity.REFRESH.ALL);
        final Aposta ha = adapter.findFirst(Aposta.class);

        if(Settings.isBetMode())
        {
            exportCasaDasApostas();
            view.setVisibility(View.GONE);
        } else
        {
            dialog.showSpinnerCategorias(ha, null, "Adicionar", new Callback.VoidCallback()
            {
                @Override
                public void execute()
                {
                    if (!bd.temAposta(ha.getBilhete())) {
                        ha.setSyncTime(new Date());
                        MainActivity.reloadNextTime(MainActivity.REFRESH.ALL);
                    }

                    bd.inserirAposta(ha);
                }
            }, new Callback.VoidCallback()
            {
                @Override
                public void execute()
                {
                    Toast.makeText(BilheteActivity.this, "Aposta adicionada", Toast.LENGTH_LONG).show();

                    for (int i = 0; i < items.size(); i++)
                    {
                        if (items.get(i) instanceof Jogo)
                        {
                            Jogo jogo = (Jogo) items.get(i);

                            // update or insert bet
                            bd.insertBet(ha, jogo);
                        }
                    }
                    view.setVisibility(View.GONE);
                }
            }, null);
        }
    }

    /**
     * Looks up the site record for the id; every site change goes through here so the id and the
     * record stay paired.
     */
    private void setBancaId(int bancaId)
    {
        this.banca_id = bancaId;
        this.banca = Banca.getBancaById(utils, bancaId);
    }

    /**
     * The page stays hidden while it loads, with the progress dialog up. It becomes visible when
     * loading finishes, and the dialog closes 100 ms later.
     */
    private class MyAppWebViewClient extends WebViewClient
    {
        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);

            mWebView.setVisibility(View.VISIBLE);
            mWebView.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    Utils.dismissProgress();
                }
            }, 100);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
        {
            mWebView.setVisibility(View.INVISIBLE);
            utils.launchProgress(null, "Carregando...");
            return super.shouldOverrideUrlLoading(view, request);
        }
    }

}
