package com.quatevik.bilhetesconsultas;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.android.material.navigation.NavigationView;
import com.quatevik.bilhetesconsultas.adapters.BetAdapter;
import com.quatevik.bilhetesconsultas.adapters.OddAdapter;
import com.quatevik.bilhetesconsultas.bet_sites.BetSite;
import com.quatevik.bilhetesconsultas.bet_sites.CasaDasApostasSite;
import com.quatevik.bilhetesconsultas.bet_sites.EsportenetNetSite;
import com.quatevik.bilhetesconsultas.bet_sites.SaEsportesSite;
import com.quatevik.bilhetesconsultas.managers.AdManager;
import com.quatevik.bilhetesconsultas.models.Banca;
import com.quatevik.bilhetesconsultas.models.BancaPin;
import com.quatevik.bilhetesconsultas.models.Bet;
import com.quatevik.bilhetesconsultas.models.BetSelecionado;
import com.quatevik.bilhetesconsultas.models.Competicao;
import com.quatevik.bilhetesconsultas.models.GenericBetItem;
import com.quatevik.bilhetesconsultas.models.Odd;
import com.quatevik.bilhetesconsultas.models.Sport;
import com.quatevik.bilhetesconsultas.utils.API;
import com.quatevik.bilhetesconsultas.utils.Callback;
import com.quatevik.bilhetesconsultas.utils.Settings;
import com.quatevik.bilhetesconsultas.utils.StyleHelper;
import com.quatevik.bilhetesconsultas.utils.Utils;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Betting screen: lists games and their odds, keeps the selected odds (the pre-ticket) and sends
 * the bet through the current betSite.
 */
public class ApostarActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    //controles
    private Button btnConfirmar;
    private ListView lvOdds, lvBets;
    private OddAdapter oddAdapter;
    private BetAdapter betAdapter;
    private EditText edtPin;
    private TextView edtValorApostado;
    private TextView tvValorToolbar, tvPremioToolbar, tvSaldoApostarBar;
    private ProgressBar barProgressBar;
    private ImageView ivRefreshBar;
    
    private ArrayList<GenericBetItem> bets = new ArrayList<>();
    private ArrayList<Competicao> competicoes = new ArrayList<>();

    private SwipeRefreshLayout mSwipeRefreshLayoutBet, mSwipeRefreshLayoutOdd;

    //var
    private String bilheteConfirmar = null;
    /**
     * Public and static, so every instance and other classes share it; 1 means the odds list of
     * one game is shown, 0 the game list.
     */
    public static int state;
    private Sport sport = null;
    private float valorAposta = 0;
    /**
     * Static, so the selection outlives this activity instance and is shared by all of them.
     */
    private static ArrayList<BetSelecionado> betsSelecionados = new ArrayList<>();

    //object
    private Competicao lastCompetition = null;

    private Handler handler = new Handler();
    /**
     * Polls the user info every 9 seconds and re-posts itself; the isDestroyed check is what ends
     * the loop once the activity is gone.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {

            if (isDestroyed()) return;

            callGetUserInfo(ApostarActivity.this);

            // schedule the next update
            getHandler(ApostarActivity.this).postDelayed(runnable, 9 * 1000); //  9 sec
        }
    };

    @Override
    protected void setUpToolbar() {

        super.setUpToolbar();

        if (mToolbar != null) {

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // TOP style uses the toolbar fields; any other style uses the bottom bar, whose fields
            // replace the toolbar ones.
            if (betSite.getApostarToolbarStyleDef() == StyleHelper.ToolbarStyle.TOP) {

                findViewById(R.id.toolbarApostaContainer).setVisibility(View.VISIBLE);
                findViewById(R.id.item_apostar_bar_container).setVisibility(View.GONE);

                tvValorToolbar = (TextView) findViewById(R.id.tvValorToolbar);
                tvPremioToolbar = (TextView) findViewById(R.id.tvPremioToolbar);

            } else {
                
                findViewById(R.id.item_apostar_bar_container).setVisibility(View.VISIBLE);

                tvValorToolbar = (TextView) findViewById(R.id.tvValorApostarBar);
                tvPremioToolbar = (TextView) findViewById(R.id.tvPremioApostarBar);
                tvSaldoApostarBar = (TextView) findViewById(R.id.tvSaldoApostarBar);
                
                barProgressBar = (ProgressBar) findViewById(R.id.barProgressBar);
                ivRefreshBar = (ImageView) findViewById(R.id.ivRefreshBar);

                // Polling runs only with the bottom bar, which holds tvSaldoApostarBar and the
                // refresh controls.
                handler.postDelayed(runnable, 9 * 1000); //  9 sec
            }

            if (Settings.isBetMode() && betSite.showToolbarNameInputDef()) {

                findViewById(R.id.toolbarNameContainer).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the odds of one game and loads them from the site unless they are already present.
     */
    public void pegarOdds(final Bet bet) {

        onLostFocus();

        mSwipeRefreshLayoutBet.setRefreshing(false);

        oddAdapter = new OddAdapter(ApostarActivity.this, bet);
        lvOdds.setAdapter(oddAdapter);

        // Set before refreshUIFromState so the UI switches to the odds list.
        state = 1;

        if (bet.getCompeticao() != null){

            setTitle(bet.getCompeticao().getName());

            setSubtitle(bet.getTimeCasa() + " - " + bet.getTimeFora());
        }

        refreshUIFromState();

        //chamada ao site
        if (bet.getOdds() != null && bet.getOdds().size() != 0 && !(betSite instanceof SaEsportesSite)) return;

        // Posted rather than set directly, so the spinner also shows when the layout has not been
        // laid out yet.
        mSwipeRefreshLayoutOdd.post(new Runnable() {
            @Override
            public void run() {

                getSwipeRefreshLayoutOdd(ApostarActivity.this).setRefreshing(true);
            }
        });

        betSite.getOdds(lastCompetition, bet, new Callback.GenericCallback<Bet>() {
            @Override
            public void execute(Bet _bet) {

                getOddAdapter(ApostarActivity.this).notifyDataSetChanged();

                getSwipeRefreshLayoutOdd(ApostarActivity.this).setRefreshing(false);
            }
        }, new Callback.GenericCallback<String>() {
            @Override
            public void execute(String erro) {

                // A captcha error shows the captcha and then retries this whole method with the
                // same game.
                if (erro.contentEquals("captcha")) {

                    callShowCaptcha(ApostarActivity.this, betSite.getBanca(), new Callback.VoidCallback() {
                        @Override
                        public void execute() {

                            pegarOdds(bet);
                        }
                    });

                } else {

                    String nomeMaquina = "o site";

                    if (getBancaFrom(ApostarActivity.this) != null) {

                        if (getBancaFrom(ApostarActivity.this).getName() != null) {

                            nomeMaquina = getBancaFrom(ApostarActivity.this).getName();
                        }
                    }

                    Toast.makeText(ApostarActivity.this, "Não foi possível se conectar com " + nomeMaquina, Toast.LENGTH_SHORT).show();
                    
                    getSwipeRefreshLayoutOdd(ApostarActivity.this).setRefreshing(false);

                    // On failure the screen goes back to the game list.
                    state = 0;
                    callRefreshUIFromState(ApostarActivity.this);
                }
            }
        });
    }

    public void refresh() {

        mSwipeRefreshLayoutBet.post(new Runnable() {
            @Override
            public void run() {

                getSwipeRefreshLayoutBet(ApostarActivity.this).setRefreshing(true);
            }
        });

        // Captured before the call, since lastCompetition may change while the games load.
        final Competicao competicao = lastCompetition;

        pegarJogos(competicao, false, true, new Callback.VoidCallback() {
            @Override
            public void execute() {

                if (getLastCompetition(ApostarActivity.this) != null && competicao != null) {

                    Competicao novaCompeticao = getLastCompetition(ApostarActivity.this);
                }

                if (getLastDate(ApostarActivity.this) != null) {

                    setLastDate(ApostarActivity.this, getLastDate(ApostarActivity.this));
                }
            }
        });
    }

    public void refreshBetLayout() {

        betAdapter = new BetAdapter(ApostarActivity.this, bets);
        lvBets.setAdapter(betAdapter);

        refreshHeader();
    }

    /**
     * checkPreBilhete returning true means it took over; the same call is replayed through the
     * callback later.
     */
    public void removerBet(final Bet bet, final boolean notifyMain, final Callback.VoidCallback callback, final boolean involving) {

        if (checkPreBilhete(new Callback.VoidCallback() {
            @Override
            public void execute() {

                removerBet(bet, notifyMain, callback, involving);
            }
        }, null)) return;

        for (int i = 0; i < betsSelecionados.size(); i++) {

            // Only the first selection with this game id is removed; the loop breaks after it.
            if (bet.getId().contentEquals(betsSelecionados.get(i).getBet().getId())) {

                Competicao competicao = lastCompetition;
                // Without a current competition the first loaded one is passed to the site; it
                // stays null if none are loaded.
                if (competicao == null && competicoes.size() > 0) competicao = competicoes.get(0);

                if (involving && betSite.waitLoadOdd()) {

                    utils.launchProgress(null, "Removendo odd...", false);
                }

                betSite.deselectOdd(competicao, bets, betsSelecionados, betsSelecionados.get(i), new Callback.VoidCallback() {
                    @Override
                    public void execute() {

                        callRefreshOddsUi(ApostarActivity.this, notifyMain);

                        callStoreBetsSelecionados(ApostarActivity.this);

                        if (callback != null) callback.execute();

                        if (involving && betSite.waitLoadOdd()) {

                            Utils.dismissProgress();
                        }
                    }
                }, new Callback.FailCallback() {
                    @Override
                    public void execute(String erro) {

                        utils.toast(erro);

                        callRefreshOddsUi(ApostarActivity.this, notifyMain);

                        callStoreBetsSelecionados(ApostarActivity.this);

                        if (involving && betSite.waitLoadOdd()) {

                            Utils.dismissProgress();
                        }
                    }
                });

                // If the site does not wait for odds, the selection is dropped here at once;
                // otherwise deselectOdd must update betsSelecionados.
                if (!betSite.waitLoadOdd()) {

                    betsSelecionados.remove(i);
                    storeBetsSelecionados();
                }

                break;
            }
        }

        // When the site waits, the callback runs only from deselectOdd's success path, so it never
        // runs on failure or when no selection matched.
        if (!betSite.waitLoadOdd()) {

            refreshOddsUi(notifyMain);

            if (callback != null) callback.execute();
        }
    }

    /**
     * Adds an odd to the pre-ticket; a game that already has one gets it replaced.
     */
    public void selecionarBet(final Bet bet, final Odd odd, final TextView tvTaxa) {

        if (bet.getCompeticao() != null && bet.getCompeticao().getSport() == null) {

            bet.getCompeticao().setSport(sport);
        }

        if (checkPreBilhete(new Callback.VoidCallback() {
            @Override
            public void execute() {

                selecionarBet(bet, odd, tvTaxa);

                getOddAdapter(ApostarActivity.this).notifyDataSetChanged();
            }
        }, new Callback.VoidCallback() {
            @Override
            public void execute() {

                getBetAdapter(ApostarActivity.this).notifyDataSetChanged(true);

                getOddAdapter(ApostarActivity.this).notifyDataSetChanged();
            }
        })) return;

        Odd _odd = odd;

        onLostFocus();

        // Odds below 1 are ignored, and so is the -1 used for the lone entry dropped below.
        if (_odd.getValor() < 1) return;

        // A lone selection whose odd is -1 is discarded before any other is added.
        if (betsSelecionados.size() == 1 && betsSelecionados.get(0).getOdd().getValor() == -1) betsSelecionados.remove(0);

        for (int i = 0; i < betsSelecionados.size(); i++) {

            if (betsSelecionados.get(i).getBet().getId().contentEquals(bet.getId())) {

                if (betSite.waitLoadOdd()) utils.launchProgress(null, "Selecionando odd...");

                // Replacing: the old odd of this game is removed first, then this method runs
                // again. The "Selecionando odd..." progress stands in for the one removerBet would
                // show, since involving is false.
                removerBet(bet, false, new Callback.VoidCallback() {
                    @Override
                    public void execute() {

                        selecionarBet(bet, odd, tvTaxa);
                    }
                }, false);

                return;
            }
        }

        // Default limit is 20 games. It is wrapped in an AtomicInteger so validatePreticket can
        // change the value read below.
        AtomicInteger qtdMaxJogos = new AtomicInteger((int) getBanca().getLimit(Banca.Limit.MAX_MATCHES, 20));
        getBanca().validatePreticket(getValorAposta(), qtdMaxJogos, getBetsSelecionadosValidos());

        // Uses >= because one more game is about to be added, e.g. with a limit of 20 and 20
        // selected the new odd is refused.
        if (betsSelecionados.size() >= qtdMaxJogos.get()) {

            if (tvTaxa != null) {

                // The odds list is refreshed after 100 ms through the view's queue, so the tapped
                // odd redraws as not selected.
                tvTaxa.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        callRefreshOddsUi(ApostarActivity.this, true);

                    }
                }, 100);
            }

            utils.toast("Limite máximo de jogos é " + qtdMaxJogos.get() + " jogos");

            return;
        }

        final BetSelecionado betSelecionado = new BetSelecionado(bet, _odd);

        // If the site does not wait, the selection is added and stored before the site confirms;
        // otherwise selectOdd must add it.
        if (!betSite.waitLoadOdd()) {

            betsSelecionados.add(betSelecionado);

            refreshUIBetSelecionado();

            storeBetsSelecionados();
        }

        Competicao competicao = lastCompetition;
        if (competicao == null && competicoes.size() > 0) competicao = competicoes.get(0);

        betSite.selectOdd(competicao, bets, betsSelecionados, betSelecionado, new Callback.VoidCallback() {
            @Override
            public void execute() {

                if (betSelecionado.getBet().getCompeticao() == null) {

                    utils.debugToast("Jogo sem competição: " + betSelecionado.getBet().getVersus());
                }

                // The odd may differ from the tapped one after selectOdd, so the value is read
                // back from betSelecionado.
                if (tvTaxa != null) tvTaxa.setText("" + betSelecionado.getOdd().getValor());

                if (getOddAdapter(ApostarActivity.this) != null){

                    getOddAdapter(ApostarActivity.this).notifyDataSetChanged();
                }

                callRefreshUIBetSelecionado(ApostarActivity.this);

                callStoreBetsSelecionados(ApostarActivity.this);

                getBetAdapter(ApostarActivity.this).notifyDataSetChanged(true);
            }
        }, new Callback.FailCallback() {
            @Override
            public void execute(String erro) {

                utils.toast(erro);

                if (getOddAdapter(ApostarActivity.this) != null) {

                    getOddAdapter(ApostarActivity.this).notifyDataSetChanged();
                }

                callRefreshUIBetSelecionado(ApostarActivity.this);

                callStoreBetsSelecionados(ApostarActivity.this);

                getBetAdapter(ApostarActivity.this).notifyDataSetChanged(true);
            }
        });
    }

    /**
     * Runs after a bet is placed: clears the selection and opens the ticket screen.
     */
    private class ApostaCallback implements Callback.Generic2Callback<String, Integer> {

        @Override
        public void execute(String bilhetesTexto, Integer versionNumber) {

            // For these two sites only the selection is cleared and the PIN stays; other sites
            // clear the PIN and cancel the whole selection.
            if (betSite instanceof CasaDasApostasSite || betSite instanceof EsportenetNetSite) {

                getBetsSelecionados().clear();
                callRefreshUIBetSelecionado(ApostarActivity.this);
                callStoreBetsSelecionados(ApostarActivity.this);
                getBetAdapter(ApostarActivity.this).notifyDataSetChanged(true);

            } else {

                getEdtPin(ApostarActivity.this).setText("");

                cancelarSelecao();
            }

            Intent intent = new Intent(ApostarActivity.this, BilheteActivity.class);
            intent.putExtra("autoSave", false);
            intent.putExtra("bilhete", bilhetesTexto);
            // The key is "banca_id" but it receives versionNumber.
            intent.putExtra("banca_id", versionNumber);
            intent.putExtra("ask_print", true);
            intent.putExtra("old_balance", getOldBalance(ApostarActivity.this));

            // Progress is dismissed before the ticket screen opens, so it does not stay over the
            // new activity.
            Utils.dismissProgress();

            startActivity(intent);

            callGetUserInfo(ApostarActivity.this);
        }
    }

    public void selectPin(BancaPin bancaPin){
        
        // Changing the PIN starts a clean pre-ticket, then reloads the games for it.
        clearAll();
        
        getBanca().setSelectedPin(bancaPin);
        
        refreshUIFromState();

        invalidateDrawerMenu();

        betAdapter.notifyDataSetChanged();
        
        refresh();
    }

    public void setValorAposta(final float valor) {

        // When checkPreBilhete takes over, the same amount is applied again through the callback.
        if (checkPreBilhete(new Callback.VoidCallback() {
            @Override
            public void execute() {

                setValorAposta(valor);
            }
        }, null)) return;

        valorAposta = valor;

        edtValorApostado.setText(Utils.formatCurrency(valor));

        // toolbar
        tvValorToolbar.setText(Utils.formatCurrency(valorAposta));
        // The prize depends on valorAposta, so it is recalculated after each change.
        recalcularPremio();
    }

    public void showAd() {

        showAd(false);
    }
    
    /**
     * Does nothing unless a pre-ticket code is pending; then it clears the code and the PIN and
     * resets the button.
     */
    private void cancelPreBilhete(boolean showMessage){

        if (!TextUtils.isEmpty(bilheteConfirmar)) {

            if (showMessage) utils.toast("Código do pré-bilhete alterado");

            btnConfirmar.setText("CONFIRMAR");
            btnConfirmar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            bilheteConfirmar = null;
            
            edtPin.setText(null);
        }
    }

    /**
     * Modal login dialog; supervisor picks the API supervisor login instead of the site login.
     */
    public static void loginDialog(final Context context, final Callback.VoidCallback callback, final boolean supervisor, final BetSite betSite) {

        final Utils utils = new Utils(context);

        LinearLayout innerLayout = new LinearLayout(context);

        innerLayout.setOrientation(LinearLayout.VERTICAL);

        int padding = utils.dpToPx(16);

        innerLayout.setPadding(padding, padding, padding, padding);

        final EditText edtLogin = new EditText(context);
        edtLogin.setHint("Usuário");
        edtLogin.setText(utils.getData("last_login_username", ""));

        final EditText edtPass = new EditText(context);
        edtPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        edtPass.setHint("Senha");

        innerLayout.addView(edtLogin);
        innerLayout.addView(edtPass);

        // The positive button has no listener here; one is set in onShow so a tap with empty
        // fields or a failed login leaves the dialog open.
        final AlertDialog alert = new AlertDialog.Builder(context)
        .setTitle("Entrar para continuar")
        .setView(innerLayout)
        .setPositiveButton("OK", null)
        .setNegativeButton("Cancelar", null)
        .setCancelable(false)
        .create();

        alert.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                alert.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        final String username = edtLogin.getText().toString().trim();
                        // The password is trimmed too, so leading or trailing spaces never reach
                        // the login.
                        final String password = edtPass.getText().toString().trim();

                        if (username.isEmpty()) {

                            utils.toast("Digite um login");

                        } else if (password.isEmpty()) {

                            utils.toast("Digite uma senha");

                        } else {

                            utils.launchProgress(null, "Efetuando login...");

                            if (supervisor) {

                                new API(context).supervisorLogin(betSite, username, password, new Callback.VoidCallback() {
                                    @Override
                                    public void execute() {

                                        // The dialog closes only on a successful login; on failure
                                        // it stays for another try.
                                        alert.dismiss();

                                        if (callback != null) callback.execute();

                                        Utils.dismissProgress();
                                    }
                                }, new Callback.GenericCallback<String>() {
                                    @Override
                                    public void execute(String mensagem) {

                                        utils.toast("Falha no login: " + mensagem);

                                        Utils.dismissProgress();
                                    }
                                });

                            } else {

                                betSite.login(username, password, new Callback.VoidCallback() {
                                    @Override
                                    public void execute() {

                                        alert.dismiss();

                                        utils.toast("Login efetuado como " + username);

                                        if (callback != null) {

                                            callback.execute();
                                        }

                                        Utils.dismissProgress();
                                    }

                                }, new Callback.GenericCallback<String>() {
                                    @Override
                                    public void execute(String objeto) {

                                        Utils.dismissProgress();

                                        utils.toast("Falha no login: " + objeto);
                                    }
                                });
                            }
                        }
                    }
                });
            }
        });

        alert.show();
    }

    public void showAd(boolean interstitial) {

        String unid;

        // In bet mode the ad unit comes from the site, otherwise from AdManager.
        if (Settings.isBetMode()){

            unid = betSite.getAdApostaScreen();
        } else {

            unid = AdManager.getAdApostaScreen();
        }

        showAd("simulator", unid, interstitial);
    }

    private void showWarning(@StringRes int resId, String title){

        showWarning(getText(resId).toString(), title);
    }
}
