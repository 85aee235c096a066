package com.quatevik.bilhetesconsultas;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.android.material.navigation.NavigationView;
import com.quatevik.bilhetesconsultas.adapters.BetAdapter;
import com.quatevik.bilhetesconsultas.adapters.BetSelecionadoAdapter;
import com.quatevik.bilhetesconsultas.adapters.OddAdapter;
import com.quatevik.bilhetesconsultas.adapters.SportAdapter;
import com.quatevik.bilhetesconsultas.models.Aposta;
import com.quatevik.bilhetesconsultas.models.Banca;
import com.quatevik.bilhetesconsultas.models.Bet;
import com.quatevik.bilhetesconsultas.models.BetSelecionado;
import com.quatevik.bilhetesconsultas.models.Competicao;
import com.quatevik.bilhetesconsultas.models.DateMenu;
import com.quatevik.bilhetesconsultas.models.GenericBetItem;
import com.quatevik.bilhetesconsultas.models.Jogo;
import com.quatevik.bilhetesconsultas.models.Odd;
import com.quatevik.bilhetesconsultas.models.OddItem;
import com.quatevik.bilhetesconsultas.models.Sport;
import com.quatevik.bilhetesconsultas.utils.BD;
import com.quatevik.bilhetesconsultas.utils.Callback;
import com.quatevik.bilhetesconsultas.utils.Settings;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import okhttp3.Xl;

public class ApostarActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {
    private static final int GRUPO_ACOES = 1000;
    private static final int GRUPO_COMPETICOES = 2000;
    private static final int GRUPO_DATA = 4000;
    private static final int GRUPO_ESPORTES = 3000;
    private static final int MENU_CAIXA = 1001;
    private static final int MENU_CHANGE_PASS = 1023;
    private static final int MENU_CHANGE_PHOTO = 1024;
    private static final int MENU_CONSULTAR = 1008;
    private static final int MENU_DEVICE_OWNER = 1022;
    private static final int MENU_ENTRAR = 1003;
    private static final int MENU_ESPORTES = 3001;
    private static final int MENU_FUSO_HORARIO = 1021;
    private static final int MENU_GERADOR = 1012;
    private static final int MENU_IMPRESSORA = 1005;
    private static final int MENU_IMPRIMIR_JOGOS = 1006;
    private static final int MENU_LAYOUT = 1010;
    private static final int MENU_PALPITES_DO_DIA = 1015;
    private static final int MENU_QR = 1013;
    private static final int MENU_REFRESH = 1007;
    private static final int MENU_REMOVE_PHOTO = 1025;
    private static final int MENU_REPETIR = 1009;
    private static final int MENU_RESUMO_SALDO = 1014;
    private static final int MENU_SAIR = 1004;
    private static final int MENU_SOBRE_CASA = 1026;
    private static final int MENU_TEMAS = 1002;
    private static final int MENU_USERS = 1011;
    private static final int RESULT_IMAGE = 1467;
    public static final int STATE_MAIN = 0;
    public static final int STATE_ODD = 1;
    private static final String TAG = "CasaDasApostas";
    public static int state;
    /**
     * The list is static, so selections are shared across instances and survive the activity being
     * recreated.
     */
    private static ArrayList<BetSelecionado> betsSelecionados = new ArrayList<>();
    private View apostarHeader;
    private AutoCompleteTextView autoCompleteSite;
    private ProgressBar barProgressBar;
    private BD bd;
    private BetAdapter betAdapter;
    private View betContent;
    private BetSelecionadoAdapter betSelecionadoAdapter;
    private Button btnCompartilhar2;
    private Button btnConfirmar;
    private Button btnGerarPin;
    private CircleImageView civProfile;
    private LinearLayout confirmarApostaDrawer;
    private View containerPremioSite;
    private EditText edtNome;
    private EditText edtPin;
    private TextView edtValorApostado;
    private LayoutInflater inflater;
    private ImageView ivRefreshBar;
    private ImageView ivWarning;
    private LinearLayout llExtraFields;
    private View llWarning;
    private View ll_drawer_right;
    private ListView lvBets;
    private ListView lvOdds;
    private ListView lvRight;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private NavigationView mNavigationView;
    private SwipeRefreshLayout mSwipeRefreshLayoutBet;
    private SwipeRefreshLayout mSwipeRefreshLayoutOdd;
    private Menu menu;
    private OddAdapter oddAdapter;
    private SearchView searchView;
    private Spinner spinnerPin;
    private SportAdapter sportAdapter;
    private ImageButton toolbarBtnCloseSearch;
    private TextView tvDrawerSite;
    private TextView tvFirstTime;
    private TextView tvNegativeLimit;
    private TextView tvNome;
    private TextView tvPremio;
    private TextView tvPremioDescription;
    private TextView tvPremioSite;
    private TextView tvPremioToolbar;
    private TextView tvSaldo;
    private TextView tvSaldoApostarBar;
    private TextView tvSaldoUser;
    private TextView tvSelecoes;
    private TextView tvSupervisor;
    private TextView tvValorToolbar;
    private TextView tvWarningTitle;
    private AlertDialog dialogConfirmar = null;
    private boolean pinWasVisible = false;
    private Xl gson = new Xl();
    private ArrayList<DateMenu> filterDates = new ArrayList<>();
    private ArrayList<GenericBetItem> bets = new ArrayList<>();
    private ArrayList<GenericBetItem> betsCache = new ArrayList<>();
    private ArrayList<Competicao> competicoes = new ArrayList<>();
    private ArrayList<Competicao> competitionsRobot = new ArrayList<>();
    private ArrayList<Sport> sports = new ArrayList<>();
    private HashMap<String, EditText> extraFields = new HashMap<>();
    private ArrayList<OddItem> untouchedOddsFilter = null;
    private ArrayList<OddItem> oddsFilter = null;
    private float old_balance = 0.0F;
    private boolean sportSelectionBlocked = false;
    private String bilheteConfirmar = null;
    private Sport sport = null;
    private boolean resized = false;
    private float valorAposta = 0.0F;
    private Competicao lastCompetition = null;
    private DateMenu lastDate = null;
    private long lastRefreshButtonTime = 0L;
    private long lastTimeUpdate = 0L;
    private boolean consultaOnLoad = false;
    private boolean canRequestCompetitionsFromSport = true;
    private Banca banca_empty = new Banca(0, "DIGITE O SITE PARA BUSCAR", "", "BetMobile", "", "", "", true, false,
            true);
    private Handler handler = new Handler();
    HashMap<String, Long> lastTickets = new HashMap<>();

    // Refreshes the user info every 9 seconds while the activity is alive
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Once the activity is destroyed, the loop stops rescheduling itself. Until then it
            // keeps re-posting on the same handler.
            if (!ApostarActivity.this.isDestroyed()) {
                getUserInfo();
                handler.postDelayed(ApostarActivity.this.runnable, 9000L);
            }
        }
    };

    private void cancelPreBilhete() {
        cancelPreBilhete(true);
    }

    /**
     * When the setting for key_type is on, the password dialog must pass before openCallback runs.
     * Otherwise openCallback runs immediately.
     */
    private void checkPass(final String key_type, boolean only_if_active, final Callback.VoidCallback openCallback) {
        if (utils.getData(key_type, only_if_active)) {
            dialog.checkPass(new Callback.VoidCallback() {

                @Override
                public void execute() {
                    openCallback.execute();
                }
            });
        } else {
            openCallback.execute();
        }
    }

    /**
     * Returns true only when a pre-bilhete is being edited and the question dialog was shown. In
     * that case the caller must stop and leave the follow-up to the callbacks. On false, nothing
     * was shown and the caller proceeds itself.
     */
    private boolean checkPreBilhete(final Callback.VoidCallback confirm, Callback.VoidCallback cancel) {
        if (!TextUtils.isEmpty(bilheteConfirmar)) {
            dialog.showAskFullDialog("Pré-Bilhete modificado",
                    "Você está alterando um pré-bilhete, o código será alterado se continuar com a modificação, deseja continuar?",
                    "Sim, continuar alteração", "Manter original",
                    new Callback.VoidCallback() {

                        @Override
                        public void execute() {
                            // The pre-bilhete is discarded before the confirm callback runs, so
                            // the callback sees no pending bilhete. The confirm callback may be
                            // null.
                            cancelPreBilhete();
                            if (confirm != null) {
                                confirm.execute();
                            }
                        }
                    },
                    cancel
            );
            return true;
        }
        return false;
    }

    private void clearAll() {
        lastCompetition = null;
        lastDate = null;

        sports.clear();
        sport = null;

        untouchedOddsFilter = null;

        competitionsRobot.clear();
        sportAdapter.notifyDataSetChanged();
        // Competitions can be fetched again on the next sport selection.
        canRequestCompetitionsFromSport = true;

        setSubtitle(null);
        // Returns to the main list state. The field is static, so the state is shared by every
        // instance.
        state = STATE_MAIN;

        competicoes.clear();
        bets.clear();
        betsCache.clear();
    }

    private void consultar(String bilhete) {
        Intent intent = new Intent(this, BilheteActivity.class);
        intent.putExtra("banca_id", getBanca().getId());
        intent.putExtra("bilhete", bilhete);
        intent.putExtra("autoSave", true);
        intent.putExtra("show_simulation_confirmation", true);
        startActivity(intent);
    }

    private void contarBetsSelecionados() {
        // The options menu and its action view can both be missing, for example before the menu is
        // created. The selection label below is updated either way.
        if (menu != null) {
            View actionJogos = menu.findItem(R.id.action_jogos).getActionView();

            if (actionJogos != null) {
                ((TextView) actionJogos.findViewById(R.id.hotlist_hot))
                        .setText("" + betsSelecionados.size());

                // The click listener is set again on every count refresh.
                actionJogos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onActionJogosClicked();
                    }
                });
            }
        }

        tvSelecoes.setText("Suas seleções (" + betsSelecionados.size() + "):");
    }

    /**
     * Multiplies the odds of the valid selections and caps the result at the house maximum. Odds
     * 1.5, 2.0 and 3.0 give 9.0, and a maximum of 5 returns 5.0. With no valid selections the
     * result is 0, not 1.
     */
    private float cotacaoTotal() {
        float taxaMaxima;

        // Outside the CasaDasApostas and exclusive modes, the cap is a fixed site parameter.
        // Otherwise it comes from the banca and may depend on the stake and on the current
        // selections.
        if (!Settings.isCasaDasApostas() && !Settings.isExclusiveMode()) {
            taxaMaxima = betSite.getParams().getTaxaMaxima();
        } else {
            taxaMaxima = getBanca().getConfigMaxMultiply(getValorAposta(), getBetsSelecionadosValidos());
        }

        float cotacao_total;
        ArrayList<BetSelecionado> selecionados = getBetsSelecionadosValidos();

        if (selecionados.size() > 0) {
            cotacao_total = 1;
            for (int i = 0; i < selecionados.size(); i++) {
                BetSelecionado selecionado = selecionados.get(i);
                // A selection whose odd has no valid id is skipped, so it counts as a factor of 1
                // instead of zeroing the total.
                if (selecionado.getOdd().isValidId()) {
                    cotacao_total *= selecionado.getOdd().getValor();
                }
            }
        } else {
            cotacao_total = 0;
        }

        // A maximum of zero or below means no cap.
        if (taxaMaxima > 0 && cotacao_total > taxaMaxima) {
            cotacao_total = taxaMaxima;
        }

        return cotacao_total;
    }

    private void createSimulation(String bilhete,
                                                float valor,
                                                float cotacao,
                                                ArrayList<BetSelecionado> betsSelecionados,
                                                HashMap<String, String> extras) {
        String simulacao_id = bd.getSetting("simulacao_id");
        // The counter starts at 1 when no setting exists yet. A stored value that is not an
        // integer makes parseInt throw, and nothing is inserted.
        final int novo_id = Integer.parseInt(simulacao_id == null ? "1" : simulacao_id);

        // The simulated bet is stored under "Simulação N" with status "pre-bilhete" and a paid
        // value of 0.
        final Aposta aposta = new Aposta("Simulação " + novo_id, getBanca().getId(), bilhete, "pre-bilhete", valor, new Date(), 0, betsSelecionados.size(), cotacao, "Simulação");
        aposta.setExtras(extras);
        aposta.setRobot(getRobotId());

        // The bet row is inserted before its games, and each game is keyed by the same bilhete.
        bd.inserirAposta(aposta);

        for (int i = 0; i < betsSelecionados.size(); i++) {
            BetSelecionado item = betsSelecionados.get(i);
            Bet bet = item.getBet();
            Odd odd = item.getOdd();
            Jogo jogo = new Jogo(bd, aposta.getBilhete(), bet.getTimeCasa(), bet.getTimeFora(), bet.getDate(), odd.getNome(), odd.getValor(), "Aberto");
            jogo.setPartidaId(bet.getId());
            jogo.setVencedorId(odd.getId());
            jogo.setMercado(odd.getMercado());
            jogo.setMercadoId(odd.getMercadoId());
            // Without a competition, the game is saved with no competition or sport fields. A
            // competition without a sport keeps only the competition fields.
            if (item.getBet().getCompeticao() != null) {
                jogo.setCompetition(bet.getCompeticao().getName());
                jogo.setCompetitionId(bet.getCompeticao().getStringId());
                Sport sport = item.getBet().getCompeticao().getSport();
                if (sport != null) {
                    jogo.setSport(sport.getName());
                    jogo.setSportId(sport.getId());
                }
            }
            bd.insertBet(aposta, jogo);
        }

        // The counter advances only after the bet and all its games are inserted. If an insert
        // throws, the same number is used again next time. A stored "7" yields "Simulação 7" and
        // stores "8".
        bd.setSetting("simulacao_id", String.valueOf((novo_id + 1)));

        // Opens the saved ticket right away, with auto-save and the simulation confirmation turned
        // on.
        consultar(aposta.getBilhete());
    }
}
