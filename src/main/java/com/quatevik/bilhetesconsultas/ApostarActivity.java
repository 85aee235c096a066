/*
 * Runs the betting screen. It loads sports, competitions and matches from the current BetSite into
 * lists shown by the adapters. The user picks one odd per match into the static betsSelecionados
 * list, which is saved as JSON so it outlives the activity. From that list it derives the total
 * odds and the prize, capped by site limits and reduced by commission. It then either stores a
 * local simulation, asks the site for a pre-ticket code, or confirms a real bet. The shared static
 * state switches the screen between the match list (STATE_MAIN) and one match's odds (STATE_ODD).
 * The left drawer menu is rebuilt from the current site, user, sports and competitions, and the
 * static accessors let the anonymous listeners reach private members.
 */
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
import com.google.gson.Gson;
import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.PopupMenu;
import com.bumptech.glide.Glide;
import com.quatevik.bilhetesconsultas.adapters.BancaAdapter;
import com.quatevik.bilhetesconsultas.adapters.BancaLogoAdapter;
import com.quatevik.bilhetesconsultas.bet_sites.BetSite;
import com.quatevik.bilhetesconsultas.bet_sites.BetVipSite;
import com.quatevik.bilhetesconsultas.bet_sites.CasaDasApostasSite;
import com.quatevik.bilhetesconsultas.bet_sites.EsportenetNetSite;
import com.quatevik.bilhetesconsultas.bet_sites.NewApiSite;
import com.quatevik.bilhetesconsultas.bet_sites.SaEsportesSite;
import com.quatevik.bilhetesconsultas.components.DropdownHandler;
import com.quatevik.bilhetesconsultas.managers.AdManager;
import com.quatevik.bilhetesconsultas.managers.BluetoothManager;
import com.quatevik.bilhetesconsultas.managers.Device;
import com.quatevik.bilhetesconsultas.models.BancaPin;
import com.quatevik.bilhetesconsultas.models.SelectableItem;
import com.quatevik.bilhetesconsultas.models_sysbet.Pin;
import com.quatevik.bilhetesconsultas.utils.API;
import com.quatevik.bilhetesconsultas.utils.JSONAjaxCallback2;
import com.quatevik.bilhetesconsultas.utils.Printer;
import com.quatevik.bilhetesconsultas.utils.StyleHelper;
import com.quatevik.bilhetesconsultas.utils.Utils;
import java.io.ByteArrayOutputStream;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import net.renvenex.helpers.AppException;
import net.renvenex.models.User;
import okhttp3.G1;
import com.google.gson.reflect.TypeToken;
import okhttp3.NewApiClient;
import okhttp3.Response;
import org.json.JSONObject;

/**
 * String concatenation in setText is used throughout, so the lint warning is suppressed for the
 * whole class; the class also serves as the drawer's item-selected listener.
 */
@SuppressLint("SetTextI18n")
public class ApostarActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * The GRUPO_* values are used both as menu group ids and as the ids of the submenu headers;
     * onNavigationItemSelected dispatches on the group id before looking at the item id.
     */
    private static final int GRUPO_ACOES = 1000;
    private static final int GRUPO_COMPETICOES = 2000;
    private static final int GRUPO_DATA = 4000;
    private static final int GRUPO_ESPORTES = 3000;
    /**
     * Item ids for the actions group. All of them lie in 1001..1026, so they never equal a group
     * id; MENU_ESPORTES lies apart, under GRUPO_ESPORTES.
     */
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
    /**
     * Request code for the gallery pick started by pickPhoto and matched in onActivityResult.
     */
    private static final int RESULT_IMAGE = 1467;
    /**
     * Values of the static state field: STATE_MAIN shows the match list and STATE_ODD shows the
     * odds of one match.
     */
    public static final int STATE_MAIN = 0;
    public static final int STATE_ODD = 1;
    private static final String TAG = "CasaDasApostas";
    /**
     * Static, so it keeps its value across activity instances; refreshUIFromState, onBackPressed
     * and the Home button read it to decide what to show or close.
     */
    public static int state;
    /**
     * Static and shared by every instance, so selections survive the activity being recreated;
     * storeBetsSelecionados mirrors it to stored data and loadBetsSelectionados reads it back only
     * while this list is empty.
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
    /**
     * Set only when the confirm screen uses the DIALOG style; tapping a selected match dismisses
     * it before opening that match's odds.
     */
    private AlertDialog dialogConfirmar = null;
    /**
     * Written when the site search hides a visible PIN spinner, so the spinner can be shown again
     * later.
     */
    private boolean pinWasVisible = false;
    private Gson gson = new Gson();
    /**
     * Day entries built by initDates; the position of each entry is used as its item id in the
     * GRUPO_DATA drawer group.
     */
    private ArrayList<DateMenu> filterDates = new ArrayList<>();
    /**
     * Backing list of betAdapter, including the header rows from betSite.insertHeaders. It is
     * always cleared and refilled in place, never replaced, so the adapter keeps pointing at it.
     */
    private ArrayList<GenericBetItem> bets = new ArrayList<>();
    /**
     * Copy of the last loaded match list, passed to importarPin; while it is empty,
     * onConsultarClick postpones an import until matches arrive.
     */
    private ArrayList<GenericBetItem> betsCache = new ArrayList<>();
    /**
     * Filled by betSite.getPartidas. An entry with id "-1" holds every match and drives the date
     * filter; the other entries' positions are the drawer item ids of GRUPO_COMPETICOES.
     */
    private ArrayList<Competicao> competicoes = new ArrayList<>();
    /**
     * Snapshot of competicoes for the ticket generator, taken when it is first opened and cleared
     * whenever the competition or sport changes.
     */
    private ArrayList<Competicao> competitionsRobot = new ArrayList<>();
    private ArrayList<Sport> sports = new ArrayList<>();
    /**
     * Maps each extra field key of the site to its input box; rebuilt by selectBanca and read by
     * gerarPin.
     */
    private HashMap<String, EditText> extraFields = new HashMap<>();
    /**
     * Every odd seen across the sample matches in showGenerateTicket. Setting it to null forces
     * the next generator launch to rebuild it.
     */
    private ArrayList<OddItem> untouchedOddsFilter = null;
    /**
     * Working filter handed to RobotActivity; rebuilt from the cached filter or from
     * untouchedOddsFilter on each launch.
     */
    private ArrayList<OddItem> oddsFilter = null;
    /**
     * Balance captured just before a bet is saved; ApostaCallback forwards it to BilheteActivity.
     */
    private float old_balance = 0.0F;
    /**
     * Raised just before the drawer sets the sport spinner in code, so the spinner listener
     * ignores that one callback and lowers the flag again.
     */
    private boolean sportSelectionBlocked = false;
    /**
     * Code of a pre-ticket being confirmed. While it is non-empty, any change to the selections,
     * stake or name first goes through checkPreBilhete or cancelPreBilhete.
     */
    private String bilheteConfirmar = null;
    private Sport sport = null;
    /**
     * One-shot guard so the cup-theme selection bar is grown under the status bar only once.
     */
    private boolean resized = false;
    /**
     * Stake. Changed only through setValorAposta, which also refreshes the views and the prize.
     */
    private float valorAposta = 0.0F;
    /**
     * Current competition filter. With lastDate, it picks the subtitle in refreshUIFromState;
     * refresh() reloads this competition.
     */
    private Competicao lastCompetition = null;
    private DateMenu lastDate = null;
    /**
     * Time of the last manual refresh, used by refreshWait to ignore refreshes within 10 seconds.
     */
    private long lastRefreshButtonTime = 0L;
    /**
     * Time of the last automatic refresh in onResume.
     */
    private long lastTimeUpdate = 0L;
    /**
     * Set when an import was asked for before any matches were loaded; pegarJogos runs
     * onConsultarClick(null) once the matches arrive.
     */
    private boolean consultaOnLoad = false;
    /**
     * When false, pegarJogos sends no sport id, so the site returns every sport's matches. The
     * pegarJogos success path and clearAll set it.
     */
    private boolean canRequestCompetitionsFromSport = true;
    /**
     * Prompt entry with id 0. Selecting it makes pegarJogos show the "select a site" warning,
     * because it requires an id above 0; delayedInit also puts it first in the site list.
     */
    private Banca banca_empty = new Banca(0, "DIGITE O SITE PARA BUSCAR", "", "BetMobile", "", "", "", true, false,
            true);
    private Handler handler = new Handler();
    /**
     * Maps a ticket signature to the time in milliseconds it was last seen; isTicketRepeated reads
     * and prunes it.
     */
    HashMap<String, Long> lastTickets = new HashMap<>();

    // Refreshes the user info every 9 seconds while the activity is alive
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Once the activity is destroyed the runnable is not posted again, which ends the
            // loop. The first post comes from setUpToolbar, and only in the bottom-bar toolbar
            // style.
            if (!ApostarActivity.this.isDestroyed()) {
                getUserInfo();
                handler.postDelayed(ApostarActivity.this.runnable, 9000L);
            }
        }
    };

    /**
     * Cancels a pending pre-ticket and shows the "code changed" toast.
     */
    private void cancelPreBilhete() {
        cancelPreBilhete(true);
    }

    /**
     * Runs openCallback behind the password dialog when the stored flag under key_type is set;
     * only_if_active is the fallback used when no flag is stored. For example, showCaixaPass
     * passes false, so an unset flag opens the Caixa directly.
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
     * Returns true when a pre-ticket code is pending and the change dialog was shown, in which
     * case the caller must stop. Callers usually pass themselves as confirm, so the change is
     * retried after the code is cleared.
     */
    private boolean checkPreBilhete(final Callback.VoidCallback confirm, Callback.VoidCallback cancel) {
        if (!TextUtils.isEmpty(bilheteConfirmar)) {
            dialog.showAskFullDialog("Pré-Bilhete modificado",
                    "Você está alterando um pré-bilhete, o código será alterado se continuar com a modificação, deseja continuar?",
                    "Sim, continuar alteração", "Manter original",
                    new Callback.VoidCallback() {

                        @Override
                        public void execute() {
                            // The code is cleared before confirm runs, so the retried call finds
                            // bilheteConfirmar empty and this method returns false for it.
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

    /**
     * Resets filters, sports, competitions and match lists before a site or PIN change;
     * betsSelecionados is left alone. It sets state without redrawing, so callers call
     * refreshUIFromState afterwards.
     */
    private void clearAll() {
        lastCompetition = null;
        lastDate = null;

        sports.clear();
        sport = null;

        untouchedOddsFilter = null;

        competitionsRobot.clear();
        // Only sportAdapter is notified here; callers notify betAdapter after selecting the new
        // site or PIN.
        sportAdapter.notifyDataSetChanged();
        canRequestCompetitionsFromSport = true;

        setSubtitle(null);
        state = STATE_MAIN;

        competicoes.clear();
        bets.clear();
        betsCache.clear();
    }

    /**
     * Opens the stored simulation in BilheteActivity by its code, with auto-save and the
     * simulation confirmation turned on.
     */
    private void consultar(String bilhete) {
        Intent intent = new Intent(this, BilheteActivity.class);
        intent.putExtra("banca_id", getBanca().getId());
        intent.putExtra("bilhete", bilhete);
        intent.putExtra("autoSave", true);
        intent.putExtra("show_simulation_confirmation", true);
        startActivity(intent);
    }

    /**
     * Updates the badge count on the action_jogos icon and the "Suas seleções" label. It does
     * nothing to the badge until onCreateOptionsMenu has stored the menu.
     */
    private void contarBetsSelecionados() {
        if (menu != null) {
            View actionJogos = menu.findItem(R.id.action_jogos).getActionView();

            if (actionJogos != null) {
                ((TextView) actionJogos.findViewById(R.id.hotlist_hot))
                        .setText("" + betsSelecionados.size());

                // A custom action view does not forward its clicks to onOptionsItemSelected, so
                // the view gets its own listener that opens the selections.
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
     * Multiplies the odds of the valid selections and caps the result. For example, odds 1.5, 2.0
     * and 3.0 give 9.0, and with a cap of 8 the result is 8. With no valid selection the result is
     * 0.
     */
    private float cotacaoTotal() {
        float taxaMaxima;

        // Outside the isCasaDasApostas() and exclusive modes, the cap comes from the site
        // parameters; inside them it comes from the site configuration for this stake and these
        // matches.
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
                // Odds without a valid id add no factor, so a selection whose odd is unknown
                // counts as 1.0.
                if (selecionado.getOdd().isValidId()) {
                    cotacao_total *= selecionado.getOdd().getValor();
                }
            }
        } else {
            cotacao_total = 0;
        }

        // A cap of 0 or less means no cap.
        if (taxaMaxima > 0 && cotacao_total > taxaMaxima) {
            cotacao_total = taxaMaxima;
        }

        return cotacao_total;
    }

    /**
     * Saves the selections locally as a "pre-bilhete" bet named "Simulação N" and opens it. Each
     * selection becomes an "Aberto" Jogo row that also carries its market, competition and sport
     * when known.
     */
    private void createSimulation(String bilhete,
                                                float valor,
                                                float cotacao,
                                                ArrayList<BetSelecionado> betsSelecionados,
                                                HashMap<String, String> extras) {
        // Counter of simulations in the local database. It starts at 1 when unset and must hold
        // digits, or parseInt throws.
        String simulacao_id = bd.getSetting("simulacao_id");
        final int novo_id = Integer.parseInt(simulacao_id == null ? "1" : simulacao_id);

        // The given bilhete becomes the stored ticket code that consultar later opens.
        final Aposta aposta = new Aposta("Simulação " + novo_id, getBanca().getId(), bilhete, "pre-bilhete", valor, new Date(), 0, betsSelecionados.size(), cotacao, "Simulação");
        aposta.setExtras(extras);
        aposta.setRobot(getRobotId());

        // The bet row is inserted first so that each Jogo can be attached to it by insertBet.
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
            // Competition and sport are copied only when the match has a competition, and the
            // sport only when that competition has one.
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

        // Bumped only after every row is written; for example, an unset counter gives "Simulação
        // 1" and stores "2".
        bd.setSetting("simulacao_id", String.valueOf((novo_id + 1)));

        consultar(aposta.getBilhete());
    }

	/**
	 * Picks the starting site outside bet mode and wires the toolbar site search. In exclusive
	 * mode the site is fixed; otherwise the user can search the sites that have matches and are
	 * not in maintenance.
	 */
	private void delayedInit() {
		if (Settings.isBetMode()) {
			return;
		}

		Intent intent = getIntent();
		// In exclusive mode the site comes from settings and the search toolbar is never wired.
		if (Settings.isExclusiveMode()) {
			final int bancaSite = Settings.getExclusiveBancaId();
			selectBanca(Banca.getBancaById(this.utils, bancaSite));
		} else {
			findViewById(R.id.toolbarDropdownContainer).setVisibility(View.VISIBLE);

			final ArrayList<Banca> bancas = Banca.getBancasHasMatchesNotMaintenance(this.utils);
			// The prompt entry is put first, so the list opens with the "type the site" hint.
			bancas.add(0, banca_empty);

			Integer bancaSite = null;
			if (intent.hasExtra("codigo") && intent.hasExtra("banca")) {
				bancaSite = intent.getIntExtra("banca", 0);
			}
			// An id from the intent wins only when it came together with a code; otherwise the
			// last site the user chose is restored.
			if (bancaSite == null) {
				bancaSite = utils.getData("apostar.last_site_selected_id", 0);
			}

			// 0 means nothing is stored; onCreate has already selected the empty site in that
			// case.
			if (bancaSite > 0) {
				final Banca banca = Banca.getBancaById(this.utils, bancaSite);
				selectBanca(banca);
			}

			// The adapter gets its own copy of the list, so its filtering does not touch bancas.
			final ArrayAdapter<Banca> adapter = new BancaLogoAdapter(this,
					android.R.layout.simple_spinner_dropdown_item, new ArrayList<>(bancas));
			adapter.setDropDownViewResource(R.layout.spinner_section_item_banca);

			final ImageButton toolbarBtnSearch = findViewById(R.id.toolbarSearchBtn);
			toolbarBtnCloseSearch = findViewById(R.id.toolbarCloseSearchBtn);
			autoCompleteSite = findViewById(R.id.toolbarAutoComplete);
			autoCompleteSite.setVisibility(View.VISIBLE);
			final View toolbarSpinerWrapper = findViewById(R.id.toolbarDropdown);
			toolbarSpinerWrapper.setVisibility(View.GONE);
			autoCompleteSite.setAdapter(adapter);
			// Shows the current site's name, or the prompt text when no site is chosen.
			autoCompleteSite.setText(getBanca().getName());

			autoCompleteSite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Matches the threshold of 4 set below, so a tap reopens the dropdown only
					// when typing would already show it.
					if (getAutoCompleteSite(ApostarActivity.this).getText().length() >= 4) {
						getAutoCompleteSite(ApostarActivity.this).showDropDown();
					}
				}
			});
			autoCompleteSite.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						// The field is cleared on focus so the user types a fresh query;
						// resetAutoComplete puts the site name back later.
						getAutoCompleteSite(ApostarActivity.this).setText("");
						toolbarBtnSearch.setVisibility(View.GONE);
						getToolbarBtnCloseSearch(ApostarActivity.this).setVisibility(View.VISIBLE);
					}
				}
			});
			autoCompleteSite.setThreshold(4);
			Utils.setDrawableBackground(autoCompleteSite, utils.getColor(R.attr.highlight));

			autoCompleteSite.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					final Banca banca = adapter.getItem(position);

					// Closing the search first restores the field to the current site; selectBanca
					// then writes the new name.
					getToolbarBtnCloseSearch(ApostarActivity.this).performClick();
					toolbarBtnSearch.setVisibility(View.VISIBLE);
					getToolbarBtnCloseSearch(ApostarActivity.this).setVisibility(View.GONE);

					// Selections are cleared only when a different site is picked, so picking the
					// same site keeps them.
					if (getSelectedBanca(ApostarActivity.this).getId() != banca.getId()) {
						cancelarSelecao();
					}

					// Stored so the next delayedInit restores this site.
					utils.setData("apostar.last_site_selected_id", banca.getId());
					callSelectBanca(ApostarActivity.this, banca);
				}
			});
			autoCompleteSite.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Every editor action is consumed, but only Done closes the search.
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						callResetAutoComplete(ApostarActivity.this);
						toolbarBtnSearch.setVisibility(View.VISIBLE);
						getToolbarBtnCloseSearch(ApostarActivity.this).setVisibility(View.GONE);
					}
					return true;
				}
			});

			// The search button starts visible and the close button hidden, so the field is closed
			// until the user opens it.
			toolbarBtnSearch.setVisibility(View.VISIBLE);
			toolbarBtnCloseSearch.setVisibility(View.GONE);
			toolbarBtnSearch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// esconder o picker de banca
					ApostarActivity.this.findViewById(R.id.toolbarDropdown).setVisibility(View.GONE);
					// esconder o picker de pin
					if (getSpinnerPin(ApostarActivity.this).getVisibility() == View.VISIBLE) {
						// agora que ja poderiamos esconde-lo, salvamos a informacao
						// em um campo que dara o comando para ser reexibido
						callSetPinVisible(ApostarActivity.this, true);
					}
					getSpinnerPin(ApostarActivity.this).setVisibility(View.GONE);
					// adicionar o botao de voltar para cancelar a busca
					getToolbarBtnCloseSearch(ApostarActivity.this).setVisibility(View.VISIBLE);
					v.setVisibility(View.GONE);
					// mostrar o campo para pesquisar / trocar o site
					getAutoCompleteSite(ApostarActivity.this).setVisibility(View.VISIBLE);
					getAutoCompleteSite(ApostarActivity.this).setText("");
					getAutoCompleteSite(ApostarActivity.this).requestFocus();
					// The keyboard is asked for only when the input service is available.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.showSoftInput(getAutoCompleteSite(ApostarActivity.this), InputMethodManager.SHOW_IMPLICIT);
					}
				}
			});
			toolbarBtnCloseSearch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// esconder o campo para pesquisar / trocar o site
					toolbarBtnSearch.setVisibility(View.VISIBLE);
					v.setVisibility(View.GONE);
					callResetAutoComplete(ApostarActivity.this);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.hideSoftInputFromWindow(getAutoCompleteSite(ApostarActivity.this).getWindowToken(), 0);
					}
				}
			});

			// Leaves the field showing the selected site name, without focus.
			resetAutoComplete();

		}

		// When opened with a code and a site, the code is imported right away; with no matches
		// loaded yet, onConsultarClick postpones it through consultaOnLoad.
		if (intent.hasExtra("codigo") && intent.hasExtra("banca")) {
			edtPin.setText(intent.getStringExtra("codigo"));
			onConsultarClick(edtPin);
		}
	}

	/**
	 * Package-level accessors that read or write the named field directly, with no other effect,
	 * for the anonymous listener classes.
	 */
	static TextView getTvNome(ApostarActivity activity) {
		return activity.tvNome;
	}

	static TextView getTvSupervisor(ApostarActivity activity) {
		return activity.tvSupervisor;
	}

	static TextView getTvWarningTitle(ApostarActivity activity) {
		return activity.tvWarningTitle;
	}

	static ArrayList getUntouchedOddsFilter(ApostarActivity activity) {
		return activity.untouchedOddsFilter;
	}

	static void setCanRequestCompetitionsFromSport(ApostarActivity activity, boolean canRequestCompetitionsFromSport) {
		activity.canRequestCompetitionsFromSport = canRequestCompetitionsFromSport;
	}

	/**
	 * Restores the match list after showWarning hid it.
	 */
	private void hideWarning() {
		llWarning.setVisibility(View.GONE);
		ivWarning.setVisibility(View.GONE);
		tvWarningTitle.setVisibility(View.GONE);
		betContent.setVisibility(View.VISIBLE);
	}

	/**
	 * Two odds match when their names are equal and their markets are equal, where a null market
	 * matches only another null market; ids and values are not compared. For example, "Casa" in
	 * "1X2" and "Casa" with no market are different odds.
	 */
	private boolean hasOdd(ArrayList<Odd> odds, Odd odd) {
		for (Odd item : odds) {
			if (item.getName().contentEquals(odd.getName()) && (item.getMercado() == null ? odd.getMercado() == null
					: odd.getMercado() != null && item.getMercado().contentEquals(odd.getMercado()))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Prints the matches of a competition or of a day. A competition's matches are first fetched
	 * from the site; a day's matches are filtered locally from the "-1" competition.
	 */
	private void imprimirCampeonato(final SelectableItem item) {

		if (item instanceof Competicao) {
			final Competicao competicao = (Competicao) item;

			// The fetch uses the current sport when one is chosen, and does not force a server
			// update.
			betSite.getPartidas(this.sports, this.competicoes, sport != null ? sport.getId() : null, competicao.getStringId(), false,
					new Callback.GenericCallback<ArrayList<GenericBetItem>>() {

						@Override
						public void execute(final ArrayList<GenericBetItem> bets_) {
							app.bluetoothManager = new BluetoothManager(ApostarActivity.this, true,
									new Callback.GenericCallbackThrows<Printer>() {

										@Override
										public void execute(Printer printer) {
											// Column setting 0 selects the wide layout of 48
											// characters with 9 spaces; any other value selects 32
											// characters with 6 spaces.
											final int columns = utils.getPrinterColumns();
											final int length = columns == 0 ? 48 : 32;
											final int spaces = columns == 0 ? 9 : 6;

											utils.toast("Imprimindo " + competicao.getName() + "...");
											betSite.imprimirCampeonatos(competicao, bets_,
													printer, columns,
													length, spaces);
										}
									});
						}
					}, new Callback.FailCallback() {
						@Override
						public void execute(String message) {
							utils.toast("Falha ao buscar jogos do campeonato para impressão");
						}
					});
		} else if (item instanceof DateMenu) {
			// Days need no fetch; the printer is opened at once.
			final DateMenu date = (DateMenu) item;

			app.bluetoothManager = new BluetoothManager(ApostarActivity.this, true,
					new Callback.GenericCallbackThrows<Printer>() {

						@Override
						public void execute(Printer printer) {
							// Built only to carry the day's name into imprimirCampeonatos as the
							// printed heading.
							final Competicao competicao = new Competicao("-10", date.getName());

							final int columns = utils.getPrinterColumns();
							final int length = columns == 0 ? 48 : 32;
							final int spaces = columns == 0 ? 9 : 6;

							utils.toast("Imprimindo " + date.getName() + "...");

							betSite.imprimirCampeonatos(competicao, getBetsByDate(ApostarActivity.this, date),
									printer, columns,
									length, spaces);
						}
					});
		}

	}

	/**
	 * Shows the matches of the "-1" competition for one day, or all of them when date is null, and
	 * sets the subtitle to match.
	 */
	private void filterByDate(DateMenu date) {
		// The list jumps back to the top only when the chosen day changed, so reapplying the same
		// day keeps the scroll position.
		boolean forceReload = date != lastDate;
		lastDate = date;

		// Without the "-1" competition or its matches there is nothing to filter, so a toast is
		// shown and the list is left as it was.
		final Competicao competicao = Competicao.getCompeticaoById(this.competicoes, "-1");

		if (competicao == null || competicao.getBets().size() == 0) {
			utils.toast("Não foi possível filtrar");
			return;
		}

		if (date == null) {
			this.lastCompetition = null;
			this.bets.clear();
			this.bets.addAll(betSite.insertHeaders(competicao.getBets()));
			betAdapter.notifyDataSetChanged();
			if (forceReload) {
				lvBets.setSelection(0);
			}
			setSubtitle("Todos os jogos");
		} else {
			setSubtitle(date.getName());

			final Calendar dateCal = Calendar.getInstance();
			dateCal.setTime(date.getDate());

			final ArrayList<Bet> betsByDate = new ArrayList<>();
			for (GenericBetItem bet : competicao.getBets()) {
				if (bet instanceof Bet) {
					final Bet bet_ = (Bet) bet;
					final Calendar betCal = Calendar.getInstance();
					betCal.setTime(bet_.getDate());
					// Only the day of the year is compared, so any match on that calendar day is
					// kept whatever its time.
					if (betCal.get(Calendar.DAY_OF_YEAR) == dateCal.get(Calendar.DAY_OF_YEAR)) {
						betsByDate.add(bet_);
					}
				}
			}

			this.bets.clear();
			this.bets.addAll(betSite.insertHeaders(betsByDate));
			betAdapter.notifyDataSetChanged();
			if (forceReload) {
				lvBets.setSelection(0);
			}
		}
	}

	/**
	 * Same filter as filterByDate, but it returns a new list for printing and leaves the visible
	 * list alone; an empty list comes back when nothing can be filtered.
	 */
	private ArrayList<GenericBetItem> getByDate(DateMenu date) {
		ArrayList<GenericBetItem> betsToPrint = new ArrayList<>();
		final Competicao competicao = Competicao.getCompeticaoById(this.competicoes, "-1");

		if (competicao == null || competicao.getBets().size() == 0) {
			utils.toast("Não foi possível filtrar");
			return betsToPrint;
		}

		// A null date also clears lastCompetition, as filterByDate does.
		if (date == null) {
			this.lastCompetition = null;
			betsToPrint.clear();
			betsToPrint.addAll(betSite.insertHeaders(competicao.getBets()));
			return betsToPrint;
		} else {
			final Calendar dateCal = Calendar.getInstance();
			dateCal.setTime(date.getDate());

			final ArrayList<Bet> betsByDate = new ArrayList<>();
			for (GenericBetItem bet : competicao.getBets()) {
				if (bet instanceof Bet) {
					final Bet bet_ = (Bet) bet;
					final Calendar betCal = Calendar.getInstance();
					betCal.setTime(bet_.getDate());
					if (betCal.get(Calendar.DAY_OF_YEAR) == dateCal.get(Calendar.DAY_OF_YEAR)) {
						betsByDate.add(bet_);
					}
				}
			}

			betsToPrint.addAll(betSite.insertHeaders(betsByDate));
		}

		return betsToPrint;
	}

	/**
	 * Adds generated selections to the slip. Mode 0 asks whether to add or replace when some are
	 * already chosen, 1 adds, and 2 replaces. It then tries to generate a pre-ticket.
	 */
	private boolean finishBot(final ArrayList<BetSelecionado> selecionados, final String nome, final float valor, int mode) {
		// mode 0 pergunta ao usuario, 1 adiciona aos jogos atuais, 2 substitui
		if (betsSelecionados.size() > 0 && mode == 0) {
			// The dialog reruns this method with mode 1 or 2, and true is returned at once because
			// the real work happens in that rerun.
			utils.confirmThreeOptionsDialog("Substituir jogos",
					"Voc\u00ea j\u00e1 tem jogos selecionados, o que deseja fazer?", "Cancelar", "Adicionar",
					"Substituir", null, new Callback.VoidCallback() {
						@Override
						public void execute() {
							callFinishBot(ApostarActivity.this, selecionados, nome, valor, 1);
						}
					}, new Callback.VoidCallback() {
						@Override
						public void execute() {
							callFinishBot(ApostarActivity.this, selecionados, nome, valor, 2);
						}
					});
			return true;
		}

		// Replacing clears the old list only now, after the user chose it.
		if (mode == 2) {
			betsSelecionados.clear();
		}
		// Saved before the name and stake are set, so the stored list already holds the new
		// selections when gerarPin validates them.
		betsSelecionados.addAll(selecionados);
		storeBetsSelecionados();
		betAdapter.notifyDataSetChanged(true);
		edtNome.setText(nome);
		setValorAposta(valor);
		refreshUIBetSelecionado();
		// The result is gerarPin's: false when a site rule blocks the slip, true when generation
		// started.
		return gerarPin();
	}

	private ArrayList<BetSelecionado> getBetsSelecionadosValidos() {
		return utils.getBetsSelecionadosValidos(betsSelecionados);
	}

	/**
	 * Returns one of two fixed marker strings for fully or partly generated slips when the site
	 * setting allows it, and an empty string otherwise.
	 */
	private String getRobotCode() {
		// The setting defaults to true when the site does not define it.
		if (Settings.get(getBanca(), "general", "enable_robot_name", Boolean.TRUE).booleanValue()) {
			final int robotId = getRobotId();
			if (robotId == 1) {
				return "\u200b";
			}
			if (robotId == 2) {
				return "\u200c";
			}
		}
		return "";
	}

	// 1 quando todos os jogos vieram do robo, 2 quando apenas alguns, 0 quando nenhum
	private int getRobotId() {
		// Counts selections marked as coming from the generator. An empty list gives 0 robots out
		// of 0, which returns 1.
		int robots = 0;
		for (BetSelecionado item : betsSelecionados) {
			if (item.isIsRobot()) {
				robots++;
			}
		}
		// For example, 3 generated out of 3 gives 1, 1 out of 3 gives 2, and 0 out of 3 gives 0.
		if (robots == betsSelecionados.size()) {
			return 1;
		}
		if (robots > 0) {
			return 2;
		}
		return 0;
	}

	/**
	 * Reloads the user from the site and updates balance, name, supervisor, site name, photo and
	 * ad. It is called by the 9-second timer, when the drawer opens, on a balance tap and after
	 * bets.
	 */
	private void getUserInfo() {
		Log.w("CasaDasApostas", "UserInfo Start");
		// The bar spinner exists only in the bottom-bar toolbar style, so it may be null.
		if (this.barProgressBar != null) {
			this.barProgressBar.setVisibility(View.VISIBLE);
			this.ivRefreshBar.setVisibility(View.GONE);
		}
		// The success path reads betSite.getUser() without a null check, so it relies on the site
		// having a user once the call succeeds.
		this.betSite.getUserInfo(new Callback.VoidCallback() {

			@Override
			public void execute() {
				if (getBarProgressBar(ApostarActivity.this) != null) {
					getBarProgressBar(ApostarActivity.this).setVisibility(View.GONE);
					getIvRefreshBar(ApostarActivity.this).setVisibility(View.VISIBLE);
				}

				// Also updates the negative limit through mostrarSaldo.
				mostrarSaldo(betSite.getUser().getBalance());
				if (tvNome != null) {
					tvNome.setText(betSite.getUser().getName());
				}
				if (tvSupervisor != null) {
					if (betSite.getUser().getSupervisor() != null) {
						tvSupervisor
								.setText("Supervisor: " + betSite.getUser().getSupervisor().getUsername());
						tvSupervisor.setVisibility(View.VISIBLE);
					} else {
						tvSupervisor.setVisibility(View.GONE);
					}
				}

				if (getTvDrawerSite(ApostarActivity.this) != null) {
					getTvDrawerSite(ApostarActivity.this).setVisibility(View.VISIBLE);
					getTvDrawerSite(ApostarActivity.this).setText(betSite.getBanca().getName());
				}
				callReloadUserImageProfile(ApostarActivity.this);

				// The site decides on every refresh whether the banner is shown.
				if (betSite.showAd()) {
					showAd();
				} else {
					hideAd();
				}
			}
		}, new Callback.FailCallback() {

			@Override
			public void execute(String error) {
				Log.w("CasaDasApostas", "UserInfo FAIL: " + error);
				if (getBarProgressBar(ApostarActivity.this) != null) {
					getBarProgressBar(ApostarActivity.this).setVisibility(View.GONE);
					getIvRefreshBar(ApostarActivity.this).setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * The site object held by betSite is the single source of the current site.
	 */
	private Banca getBanca() {
		return this.betSite.getBanca();
	}

	/**
	 * Commission in percent. Outside the isCasaDasApostas() and exclusive modes it is always 0.
	 */
	private float getComission() {
		if (!Settings.isCasaDasApostas() && !Settings.isExclusiveMode()) {
			return 0.0f;
		}

		// The configuration value depends on the stake and the selections, so changing either one
		// can change it.
		final float comission = getBanca().getConfigComission(getValorAposta(), getBetsSelecionadosValidos());

		// A configuration value of 0 falls back to the site's COMISSION limit, which defaults to
		// 0.
		return comission == 0 ? getBanca().getLimit(Banca.Limit.COMISSION, 0.0f) : comission;
	}

	/**
	 * The name is trimmed, so a name of only spaces counts as empty in gerarPin and
	 * onConfirmarClick.
	 */
	private String getNome() {
		return this.edtNome.getText().toString().trim();
	}

	/**
	 * Net prize after commission. For example, a gross prize of 100 with 10 percent commission
	 * gives 100 × 90 / 100 = 90.
	 */
	private float getPremio() {
		final float comission = getComission();
		final float premio = getPremioSemComissao();

		float premioComComissao = premio;
		if (comission > 0) {
			premioComComissao = premioComComissao * (100.0f - comission) / 100;
		}

		return premioComComissao;
	}

	/**
	 * Gross prize, which is stake times the capped total odds, then capped by a maximum prize and
	 * scaled by the guaranteed-bet share. For example, stake 10 with odds 9 gives 90; with a
	 * maximum of 50 it gives 50.
	 */
	private float getPremioSemComissao() {
		float premio = getValorAposta() * cotacaoTotal();
		float premioMaximo = this.betSite.getParams().getPremioMaximo();

		// In these modes the site configuration replaces the parameter maximum. When it is 0 and
		// awards are not blocked, the MAX_AWARD limit is used as a silent cap; gerarPin rejects
		// instead when BLOCK_AWARD is 1.
		if (Settings.isCasaDasApostas() || Settings.isExclusiveMode()) {
			premioMaximo = getBanca().getConfigMaxPrize(getValorAposta(), getBetsSelecionadosValidos());
			if (premioMaximo == 0 && getBanca().getLimit(Banca.Limit.BLOCK_AWARD, 0.0f) == 0.0f) {
				premioMaximo = getBanca().getLimit(Banca.Limit.MAX_AWARD, 0.0f);
			}
		}

		if (premioMaximo > 0 && premio > premioMaximo) {
			premio = premioMaximo;
		}

		// A share of 0 or less leaves the prize unchanged.
		if (this.betSite.getParams().getApostaGarantidaParticipacao() > 0) {
			premio = premio * this.betSite.getParams().getApostaGarantidaParticipacao();
		}

		// For a name accepted by Utils.isSpecial, the text after "::" is an exponent applied to
		// the first selection's odd, and the caps above are skipped. For example, odd 2.0, "::3"
		// and stake 10 give 2^3 × 10 = 80.
		if (Utils.isSpecial(betsSelecionados, getNome())) {
			String[] parts = getNome().split("::");
			double valor = betsSelecionados.get(0).getOdd().getValor();
			return (float) Math.pow(valor, Integer.parseInt(parts[1])) * getValorAposta();
		}

		return premio;
	}

    /**
     * Lets the user pick a day or a competition to print. The day entries come first and are
     * offered only when the "-1" competition has matches.
     */
    private void imprimirTabela() {
        ArrayList<SelectableItem> comps = new ArrayList<>();

        // Competitions are listed after the days, and the "-1" competition itself is among them.
        Competicao ao_vivo = Competicao.getCompeticaoById(competicoes, "-1");
        if(ao_vivo != null && ao_vivo.getBets().size() > 0){
            comps.addAll(filterDates);
        }

        comps.addAll(competicoes);
        dialog.showSpinnerDialog("Imprimir tabela", "Escolha um campeonato:", comps, new Callback.GenericCallback<SelectableItem>() {
            @Override
            public void execute(SelectableItem obj) {
                ApostarActivity.callImprimirCampeonato(ApostarActivity.this, obj);
            }
        });
    }

    /**
     * Rebuilds filterDates from today up to the limit, with at most 7 entries. A null limit means
     * today plus 6 days, which gives 7 entries.
     */
    private void initDates(Calendar to){
        filterDates.clear();
        Calendar today = Utils.todayCalendar();
        Calendar limit = to;
        // The limit is a fresh calendar, so the caller's calendar is never moved.
        if(limit == null) {
            limit = Utils.todayCalendar();
            limit.add(Calendar.DATE, 6);
        }
        for(int i = 0; i < 7; i++){
            filterDates.add(new DateMenu(today.getTime()));
            today.add(Calendar.DATE, 1);
            // The day is added before the check, so at least today is always listed; when the
            // limit is today's calendar, the loop stops after that one entry.
            if(today.compareTo(limit) > 0){
                break;
            }
        }
    }

    /**
     * Drops selections whose match has already started, as decided by utils.
     */
    private void removePastBetsSelecionados(){
        utils.removePastBetsSelecionados(betsSelecionados);
    }

    // Verifica se um bilhete igual (mesmo valor e mesmas odds) foi registrado recentemente
    private boolean isTicketRepeated(float premio, ArrayList<BetSelecionado> bets, boolean add){
        // The key joins the prize text and each odd's name in order. For example, prize 90.0 with
        // odds "Casa" and "Fora" gives "90.0CasaFora".
        StringBuilder tmp = new StringBuilder();
        tmp.append(premio);
        for(BetSelecionado b:bets){
            tmp.append(b.getOdd().getName());
        }
        String millis = tmp.toString();

        // Timestamps are milliseconds since the epoch.
        long now = new Date().getTime();

        Set<String> keys = lastTickets.keySet();

        Iterator<String> iterator = keys.iterator();
        // Removal goes through the iterator, which is the only way to delete from a HashMap while
        // iterating over its keys.
        while(iterator.hasNext()){
            String key = iterator.next();
            long date = lastTickets.get(key);
            // Entries more than 300 milliseconds old are dropped before the lookup.
            if(date + 300 < now){
                iterator.remove();
            }
        }

        // The answer reflects the map before this call's insert, so the first call with add = true
        // returns false and a quick second one returns true.
        boolean response = lastTickets.containsKey(millis);
        if(add) {
            lastTickets.put(millis, now);
        }

        return response;
    }

    /**
     * Plain setters for the anonymous classes; each one writes its field and does nothing else,
     * with no UI refresh.
     */
    static void setConsultaOnLoad(ApostarActivity activity, boolean consultaOnLoad) {
        activity.consultaOnLoad = consultaOnLoad;
    }

    static void setLastCompetition(ApostarActivity activity, Competicao lastCompetition) {
        activity.lastCompetition = lastCompetition;
    }

    static void setLastDate(ApostarActivity activity, DateMenu lastDate) {
        activity.lastDate = lastDate;
    }

    static void setOddsFilter(ApostarActivity activity, ArrayList<OddItem> oddsFilter) {
        activity.oddsFilter = oddsFilter;
    }

    static void setPinWasVisible(ApostarActivity activity, boolean pinWasVisible) {
        activity.pinWasVisible = pinWasVisible;
    }

    static void setResized(ApostarActivity activity, boolean resized) {
        activity.resized = resized;
    }

    static void setSport(ApostarActivity activity, Sport sport) {
        activity.sport = sport;
    }

    static void setSportSelectionBlocked(ApostarActivity activity, boolean sportSelectionBlocked) {
        activity.sportSelectionBlocked = sportSelectionBlocked;
    }

    static void setUntouchedOddsFilter(ApostarActivity activity, ArrayList<OddItem> untouchedOddsFilter) {
        activity.untouchedOddsFilter = untouchedOddsFilter;
    }

    /**
     * Saves the slip as a real bet, or confirms the pending pre-ticket, while a progress dialog is
     * shown. Success in both paths ends in ApostaCallback, which dismisses the progress.
     */
    private void processarConfirmacao(final View view) {
        utils.launchProgress(null, "Processando...", false);
        if(betSite.isUserLogged()) {
            // With no pending code a new bet is created; otherwise the pending code is confirmed.
            if (TextUtils.isEmpty(bilheteConfirmar)) {
                // Captured before saving so the ticket screen can show the balance from before the
                // bet.
                old_balance = betSite.getUser().getBalance();
                betSite.salvarAposta(getNome(), getValorAposta(), getBetsSelecionadosValidos(), new ApostaCallback(), new Callback.GenericCallback<String>() {
                    @Override
                    public void execute(String message) {
                        Utils.dismissProgress();
                        // A message that mentions "seu caixa" offers to open the Caixa, behind its
                        // password check, instead of showing a toast.
                        if (message.contains("seu caixa")){
                            dialog.showAskFullDialog("Verificar apostas", message, "Abrir Caixa", "Fechar", new Callback.VoidCallback() {
                                        @Override
                                        public void execute() {
                                            callShowCaixaPass(ApostarActivity.this);
                                        }
                                    }, null);
                        }else {
                            Toast.makeText(ApostarActivity.this, message, Toast.LENGTH_LONG).show();
                            // On an "Access denied" message the user logs in again and the whole
                            // confirm flow, with its checks, is repeated.
                            if (message.contentEquals("Access denied")) {
                                loginDialog(ApostarActivity.this, new Callback.VoidCallback() {
                                    @Override
                                    public void execute() {
                                        onConfirmarClick(view);
                                    }
                                }, false, ApostarActivity.this.betSite);
                            }
                        }
                    }
                });
            } else {
                betSite.confirmarPreBilhete(bilheteConfirmar, new Callback.VoidCallback() {
                    @Override
                    public void execute() {
                        // The code is read before setWaitingConfirm(false) clears it through
                        // cancelPreBilhete.
                        String bilhete = getBilheteConfirmar(ApostarActivity.this);
                        setWaitingConfirm(ApostarActivity.this, false);
                        // The confirmed code and the current site id go into the same handler as a
                        // newly saved bet.
                        new ApostaCallback().execute(bilhete, getBancaOf(ApostarActivity.this).getId());
                    }
                }, new com.quatevik.bilhetesconsultas.utils.Callback.FailCallback() {
                    @Override
                    public void execute(String e) {
                        utils.toast(e);
                        Utils.dismissProgress();
                    }
                });
            }
        }
    }

    /**
     * Restores saved selections only when the shared list is empty, so a recreated activity does
     * not add them twice.
     */
    private void loadBetsSelectionados() {
        if (betsSelecionados.isEmpty()) {
            String data = utils.getData("last_bets_selecionados", "");
            if (!data.isEmpty()) {
                try {
                    // A parse failure is only logged and the list stays empty.
                    ArrayList<BetSelecionado> bets = gson.fromJson(data, new TypeToken<ArrayList<BetSelecionado>>() {
                    }.getType());
                    betsSelecionados.addAll(bets);
                    refreshUIBetSelecionado();
                } catch (Exception e) {
                    Log.e("CasaDasApostas", "Erro ao carregar bets selecionados do cache: ", e);
                }
            }
        }
    }

    /**
     * Normal user login, with the supervisor flag off.
     */
    public static void loginDialog(final Context context, final Callback.VoidCallback onAfterLogin, BetSite betSite){
        loginDialog(context, onAfterLogin, false, betSite);
    }

    /**
     * Opens the selections in the right drawer or in a dialog, depending on the site's confirm
     * style.
     */
    private void onActionJogosClicked() {
        if(betSite.getConfirmScreenStyleDef() == StyleHelper.ConfirmScreenStyle.RIGHT) {
            mDrawerLayout.openDrawer(Gravity.RIGHT);
        }else if(betSite.getConfirmScreenStyleDef() == StyleHelper.ConfirmScreenStyle.DIALOG){
            // In dialog style an empty slip gets one blank selection with odd value -1. Its id is
            // not valid, so taps on it are ignored, and selecionarBet removes it when a real odd
            // is added.
            if(betsSelecionados.size() == 0){
                betsSelecionados.add(new BetSelecionado(new Bet(null, "", "", "", "", "", 0, new ArrayList<Odd>(), ""), new Odd("", "", -1)));
                betSelecionadoAdapter.notifyDataSetChanged();
            }
            dialogConfirmar = dialog.showConfirmarAposta(confirmarApostaDrawer);
        }
    }

    /**
     * Closes the site search if it is open, which also restores the site name in the field.
     */
    private void onLostFocus(){
        if(toolbarBtnCloseSearch != null && toolbarBtnCloseSearch.getVisibility() == View.VISIBLE) {
            toolbarBtnCloseSearch.performClick();
        }
    }

    /**
     * Opens the system date and time settings so the user can fix the time zone.
     */
    private void openFusoHorario(){
        Intent intent = new Intent(android.provider.Settings.ACTION_DATE_SETTINGS);
        startActivity(intent);
    }

    /**
     * Loads the matches of one competition, or of all competitions when it is null, and refreshes
     * lists, subtitle, sport, date menu and drawer. It refuses to load, and shows a warning
     * instead, when no site is chosen or a PIN is needed.
     */
    private void pegarJogos(final Competicao competition, final boolean resetPosition, final boolean updateFromServer, final Callback.VoidCallback requestCallback){
        hideWarning();
        // The empty site has id 0, so this branch covers the state right after start.
        if(getBanca().getId() <= 0){
            showWarning(R.string.select_site_to_continue, null);
            mSwipeRefreshLayoutBet.post(new Runnable() {
                @Override
                public void run() {
                    getSwipeRefreshLayoutBet(ApostarActivity.this).setRefreshing(false);
                }
            });
        }else if(getBanca().getPins().size() > 0 && getBanca().getSelectedPin() == null){
            // Sites with PINs need one chosen before matches can be loaded.
            showWarning("Selecione um PIN para continuar", null);
            mSwipeRefreshLayoutBet.post(new Runnable() {
                @Override
                public void run() {
                    getSwipeRefreshLayoutBet(ApostarActivity.this).setRefreshing(false);
                }
            });
        }else {
            // The spinner is shown only for a server load of a competition with no cached matches.
            if((competition == null || competition.getCount() == 0) && updateFromServer) {
                mSwipeRefreshLayoutBet.post(new Runnable() {
                    @Override
                    public void run() {
                        getSwipeRefreshLayoutBet(ApostarActivity.this).setRefreshing(true);
                    }
                });
            }
            // A null id asks for every competition.
            final String competition_id = competition != null ? competition.getStringId() : null;

            // The list is emptied at once only for a server load that also resets the position, so
            // a plain refresh keeps showing the old rows until the new ones arrive.
            if(updateFromServer && resetPosition){
                bets.clear();
                betAdapter.notifyDataSetChanged();
            }

            // The sport id is sent only while canRequestCompetitionsFromSport is true and a sport
            // is chosen.
            betSite.getPartidas(sports, competicoes, canRequestCompetitionsFromSport ? (sport != null ? sport.getId() : null) : null, competition_id, updateFromServer, new Callback.GenericCallback<ArrayList<GenericBetItem>>() {
                @Override
                public void execute(ArrayList<GenericBetItem> bets) {
                    // After a server load of one competition, its matches are taken from the
                    // refreshed competicoes entry; an entry with no matches gives an empty list.
                    if (updateFromServer && competition_id != null) {
                        ArrayList<Competicao> list = getCompeticoes(ApostarActivity.this);
                        Competicao competicaoOriginal = Competicao.getCompeticaoById(list, competition_id);
                        if (competicaoOriginal != null && competicaoOriginal.getCount() > 0) {
                            bets = betSite.insertHeaders(competicaoOriginal.getBets());
                        }else{
                            bets = new ArrayList<>();
                        }
                    }

                    // On SaEsportesSite the first competition becomes current when none was asked
                    // for; on other sites a null competition stays null.
                    if(competition == null && getCompeticoes(ApostarActivity.this).size() > 0 && betSite instanceof SaEsportesSite){
                        setLastCompetition(ApostarActivity.this, (Competicao) getCompeticoes(ApostarActivity.this).get(0));
                    }else{
                        setLastCompetition(ApostarActivity.this, competition);
                    }
                    if (getLastCompetition(ApostarActivity.this) == null) {
                        callSetSubtitle(ApostarActivity.this, "Todos os jogos");
                    }else{
                        callSetSubtitle(ApostarActivity.this, getLastCompetition(ApostarActivity.this).getName());
                    }

                    // The first sport becomes the current one when none is chosen yet.
                    Sport knownSport = getSport2(ApostarActivity.this);
                    if(knownSport == null && getSports(ApostarActivity.this).size() > 0){
                        knownSport = (Sport) getSports(ApostarActivity.this).get(0);
                        setSport(ApostarActivity.this, knownSport);

                        // Counts the sports that already carry competitions.
                        int count = 0;
                        ArrayList<Sport> sports = getSports(ApostarActivity.this);
                        for(Sport sport:sports){
                            if(sport.getCompetitions().size() > 0){
                                count++;
                            }
                        }

                        // Sport ids are sent only when some sports lack competitions and fewer
                        // than 2 have them. For example, 3 sports with 1 filled gives true; 2
                        // sports both filled gives false.
                        setCanRequestCompetitionsFromSport(ApostarActivity.this, getSports(ApostarActivity.this).size() != count && count < 2);
                    }

                    // getBetsFiltered returns this same bets list, so the clear just below
                    // replaces what is added here.
                    getBets(ApostarActivity.this).clear();
                    getBets(ApostarActivity.this).addAll(bets);
                    getBetsCache(ApostarActivity.this).clear();
                    getBetsCache(ApostarActivity.this).addAll(bets);
                    getFilterDates(ApostarActivity.this).clear();

                    // With a "-1" competition, the visible list becomes today's matches with
                    // headers and the date menu holds today only; otherwise the loaded list is
                    // shown as it is.
                    Competicao ao_vivo = Competicao.getCompeticaoById(getCompeticoes(ApostarActivity.this), "-1");
                    if(ao_vivo != null){
                        Calendar today = Utils.todayCalendar();
                        getBetsFiltered(ApostarActivity.this).clear();
                        getBetsFiltered(ApostarActivity.this).addAll(betSite.insertHeaders(ao_vivo.getBets(), today));
                        // The same calendar is passed as the limit, so initDates stops after one
                        // day.
                        callInitDates(ApostarActivity.this, today);
                    }else{
                        getBetsFiltered(ApostarActivity.this).clear();
                        getBetsFiltered(ApostarActivity.this).addAll(bets);
                    }
                    getBetAdapter(ApostarActivity.this).notifyDataSetChanged(true);
                    // Checks the loaded list, not the displayed one, so the warning appears only
                    // when the site returned nothing.
                    if (bets.size() == 0) {
                        callShowWarningById(ApostarActivity.this, R.string.bet_screen_no_matches, null);
                    }
                    getSwipeRefreshLayoutBet(ApostarActivity.this).post(new Runnable() {
                        @Override
                        public void run() {
                            getSwipeRefreshLayoutBet(ApostarActivity.this).setRefreshing(false);
                        }
                    });
                    if(resetPosition){
                        getLvBets(ApostarActivity.this).setSelection(0);
                    }
                    // Competitions, sports and dates may have changed, so the drawer is rebuilt.
                    invalidateDrawerMenu();

                    if(requestCallback != null){
                        requestCallback.execute();
                    }

                    // An import asked for before the matches loaded now runs, with a null view so
                    // it skips the confirmation.
                    if(isConsultaOnLoad(ApostarActivity.this)){
                        setConsultaOnLoad(ApostarActivity.this, false);
                        onConsultarClick(null);
                    }
                }
            }, new Callback.FailCallback() {
                @Override
                public void execute(String s) {
                    getSwipeRefreshLayoutBet(ApostarActivity.this).post(new Runnable() {
                        @Override
                        public void run() {
                            getSwipeRefreshLayoutBet(ApostarActivity.this).setRefreshing(false);
                        }
                    });
                    showWarning(s, null);
                }
            });
        }
    }

    /**
     * Asks the system gallery for any image.
     */
    private void pickPhoto(){
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        // The picked image comes back through the activity result with request code RESULT_IMAGE.
        startActivityForResult(intent, RESULT_IMAGE);
    }

    /**
     * Adds to the bet's odds every new odd that hasNot already matched by name and market. The
     * odds list is changed in place, so odds added during the loop also block later duplicates.
     */
    private void mergeOdds(Bet bet, ArrayList<Odd> newOdds){
        ArrayList<Odd> oldOddList = bet.getOdds();
        // An empty list takes every new odd unchecked.
        if(bet.getOdds().size() == 0){
            bet.getOdds().addAll(newOdds);
            return;
        }

        for(Odd new_odd:newOdds){
            boolean exists = hasOdd(oldOddList, new_odd);
            if(!exists){
                Log.w("Merge", "Adidiconado odd não existente: "+new_odd.getNome());
                oldOddList.add(new_odd);
            }
        }
    }

    /**
     * Shows the net prize in the slip and the toolbar. When there is commission and the site-pays
     * option is on, it also shows the gross prize in an extra row.
     */
    private void recalcularPremio(){
        String premio = Utils.formatCurrency(getPremio());
        tvPremio.setText(premio);
        tvPremioToolbar.setText(premio);
        if(getComission() > 0 && showSitePaga()){
            containerPremioSite.setVisibility(View.VISIBLE);
            tvPremioSite.setText(Utils.formatCurrency(getPremioSemComissao()));
            tvPremioDescription.setText("OPERADOR PAGA:");
        }else{
            containerPremioSite.setVisibility(View.GONE);
            tvPremioDescription.setText("PRÊMIO:");
        }
    }

    private void refreshHeader(){
        if(apostarHeader != null) {
            // The header shows only in STATE_MAIN, with either LAYOUT_ODDS_DIREITA_SEM_DATA or
            // LAYOUT_ODDS_DIREITA_COM_DATA.
            if (state == STATE_MAIN && (betSite.getSimulatorMatchStyleDef() == StyleHelper.SimulatorMatchStyle.LAYOUT_ODDS_DIREITA_SEM_DATA || betSite.getSimulatorMatchStyleDef() == StyleHelper.SimulatorMatchStyle.LAYOUT_ODDS_DIREITA_COM_DATA)) {
                apostarHeader.setVisibility(View.VISIBLE);
            } else {
                apostarHeader.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Redraws the selection views and the prize; clearCache also makes betAdapter rebuild its
     * cached rows.
     */
    private void refreshOddsUi(boolean clearCache){
        betSelecionadoAdapter.notifyDataSetChanged();
        contarBetsSelecionados();
        recalcularPremio();
        if(clearCache) {
            betAdapter.notifyDataSetChanged(true);
        }
    }

    /**
     * The adapter is null until init creates it, so only the null check guards early calls.
     */
    private void refreshUIBetSelecionado(){
        if(betSelecionadoAdapter != null) {
            betSelecionadoAdapter.notifyDataSetChanged();
        }
        contarBetsSelecionados();
        recalcularPremio();
    }

    /**
     * Applies the current state to the toolbar, drawer icon and visible list. It does nothing
     * until onCreateOptionsMenu stores the menu.
     */
    private void refreshUIFromState(){
        if(menu != null) {
            MenuItem item = menu.findItem(R.id.action_filter);

            refreshHeader();

            // In STATE_ODD the search is hidden and the drawer icon becomes an arrow; the toolbar
            // navigation listener set in init sends taps to onBackPressed.
            if (state == STATE_ODD) {
                if(item != null) {
                    item.setVisible(false);
                }
                mDrawerToggle.setDrawerIndicatorEnabled(false);
                mDrawerToggle.syncState();
                mSwipeRefreshLayoutBet.setVisibility(View.GONE);
                mSwipeRefreshLayoutOdd.setVisibility(View.VISIBLE);
            } else if (state == STATE_MAIN) {
                if(item != null) {
                    item.setVisible(true);
                }
                setDefaultTitle();
                if(lastDate != null){
                    setSubtitle(lastDate.getName());
                }else if(lastCompetition != null){
                    setSubtitle(lastCompetition.getName());
                }else{
                    setSubtitle("Todos os jogos");
                }
                mDrawerToggle.setDrawerIndicatorEnabled(true);
                mDrawerToggle.syncState();
                mSwipeRefreshLayoutOdd.setVisibility(View.GONE);
                mSwipeRefreshLayoutBet.setVisibility(View.VISIBLE);
                betAdapter.notifyDataSetChanged(false);

                // On SaEsportesSite returning to the match list reloads it from the site.
                if(betSite instanceof SaEsportesSite){
                    refresh();
                }
            }
        }
    }

    /**
     * Refreshes at most once every 10 seconds, with no limit in bet mode. For example, a pull at 0
     * s refreshes, and a pull at 5 s only stops the spinner.
     */
    private void refreshWait(){
        long now = new Date().getTime();
        if(Settings.isBetMode() || now - lastRefreshButtonTime > 10000) {
            lastRefreshButtonTime = now;
            refresh();
        }else{
            mSwipeRefreshLayoutBet.setRefreshing(false);
        }
    }

    /**
     * Loads the user's photo with Glide and clears the tint; with no user or no photo it shows the
     * default picture tinted with the accent color.
     */
    private void reloadUserImageProfile(){
        String url = betSite.getUser() != null ? betSite.getUser().getPhoto() : null;
        if(url != null && !url.isEmpty()) {
            Glide.with(ApostarActivity.this).load(url).into(civProfile);
            civProfile.setColorFilter(null);
        }else {
            civProfile.setImageResource(R.drawable.profile);
            PorterDuffColorFilter filter = new PorterDuffColorFilter(Utils.getColor(ApostarActivity.this, R.attr.colorAccent), PorterDuff.Mode.SRC_ATOP);
            civProfile.setColorFilter(filter);
        }
    }

    /**
     * Asks for a ticket code to repeat and imports it as if typed into edtPin. BetVipSite gets its
     * own title and message; other sites pass null for both.
     */
    private void repetirBilhete() {
        String title;
        String msg = null;
        if (this.betSite instanceof BetVipSite) {
            title = "Confirmar pré-bilhete";
            msg = "Digite o código do pré-bilhete para realizar a importação";
        } else {
            title = null;
        }
        this.dialog.showRepetirBilheteDialog(this, getBanca(), new Callback.InputDialogCallback() {
            public void execute(String preticket) {
                // A non-null view is passed, so importing over existing selections asks first.
                ApostarActivity.getEdtPin(ApostarActivity.this).setText(preticket);
                ApostarActivity.this.onConsultarClick(ApostarActivity.getEdtPin(ApostarActivity.this));
            }
        }, title, msg);
    }

    /**
     * Puts the selected site's name back in the search field and drops focus.
     */
    private void resetAutoComplete() {
        this.autoCompleteSite.setText(getBanca().getName());
        this.autoCompleteSite.clearFocus();
    }

    // Gives nested callbacks access to the site field
    static AutoCompleteTextView getAutoCompleteSite(ApostarActivity activity) {
        return activity.autoCompleteSite;
    }

    // Gives nested callbacks access to cancelPreBilhete()
    static void callCancelPreBilhete(ApostarActivity activity) {
        activity.cancelPreBilhete();
    }

    /**
     * Opens printer selection, behind a password only when the site asks for it and a printer is
     * already set, unless a stored flag says otherwise.
     */
    private void selecionarImpressora() {
        checkPass("menu_senha_printer_checked", this.betSite.showPassToSelectPrinter() && !this.utils.getPrinterName().isEmpty(), new Callback.VoidCallback() {
            public void execute() {
                // A new BluetoothManager replaces the application's one, with no printing
                // callback, so this path only selects a printer.
                ApostarActivity.this.app.bluetoothManager = new BluetoothManager(ApostarActivity.this, false, null);
                ApostarActivity.this.app.bluetoothManager.setOnSelectPrinterCallback(new Callback.GenericCallback<Device>() {
                    public void execute(Device printer) {
                        ApostarActivity.this.invalidateDrawerMenu();
                    }
                });
                ApostarActivity.this.app.bluetoothManager.checkDevicesBounded(false, false);
            }
        });
    }

    /**
     * Switches to a site: resets lists, rebuilds buttons and extra fields, and sets up the PIN
     * spinner; a load follows through selectPin or refresh.
     */
    private void selectBanca(Banca banca) {
        // Outside bet mode every site is served by the EsportenetNetSite instance.
        if (!Settings.isBetMode() && !(this.betSite instanceof EsportenetNetSite)) {
            this.betSite = EsportenetNetSite.getInstance(this);
        }
        // Must run before the new site is set, since clearAll empties lists that belong to the old
        // site.
        clearAll();
        this.betSite.setBanca(banca);
        TextView tvSiteBanca = this.autoCompleteSite;
        if (tvSiteBanca != null) {
            tvSiteBanca.setText(banca.getName());
            tvSiteBanca.clearFocus();
        }
        refreshUIFromState();
        invalidateDrawerMenu();
        this.betAdapter.notifyDataSetChanged();
        // Sites with PINs get the "generate PIN" button and lose the share button; others get the
        // reverse.
        if (getBanca().hasPin()) {
            this.btnGerarPin.setVisibility(View.VISIBLE);
            this.btnCompartilhar2.setVisibility(View.GONE);
        } else {
            this.btnGerarPin.setVisibility(View.GONE);
            this.btnCompartilhar2.setVisibility(View.VISIBLE);
        }
        // Old fields are removed first, so fields never pile up across site changes.
        this.extraFields.clear();
        this.llExtraFields.removeAllViews();
        recalcularPremio();
        final com.quatevik.bilhetesconsultas.models.System sys = banca.getSystem(this.utils);
        // The site's own fields win, then the system's pre-ticket fields; when neither exists
        // there are no extra fields.
        HashMap<String, String> arrExtraFields = banca.getFields() != null && !banca.getFields().isEmpty() ? banca.getFields() : (sys == null || sys.getPreticketFields() == null) ? null : sys.getPreticketFields();
        ArrayList<BancaPin> banquinhas = banca.getPins();
        // With two or more PINs, the user picks one from a spinner; with one, it is chosen
        // automatically; with none, matches load at once.
        if (banquinhas.size() >= 2) {
            this.spinnerPin.setVisibility(View.VISIBLE);
            ArrayList<BancaPin> bancasPin = new ArrayList<>();
            // The "0" entry means no PIN; choosing it clears the PIN, so pegarJogos shows the
            // "select a PIN" warning.
            bancasPin.add(0, new BancaPin("0", "PIN"));
            bancasPin.addAll(banquinhas);
            final ArrayList<BancaPin> finalBancasPin = bancasPin;
            BancaAdapter bancaAdapter = new BancaAdapter<>(this, R.layout.spinner_layout, finalBancasPin);
            bancaAdapter.setShowLogo(false);
            new DropdownHandler<>(this, this.spinnerPin, R.layout.spinner_section_item_banca, bancaAdapter, finalBancasPin, "apostar.last_site_pin_selected_id", new Callback.Generic2Callback<BancaPin, Boolean>() {
                public void execute(BancaPin bp, Boolean changed) {
                    if (!bp.getStringId().contentEquals("0")) {
                        ApostarActivity.this.selectPin(bp);
                    } else {
                        ApostarActivity.this.selectPin((BancaPin) null);
                    }
                }
            }, null);
        } else if (banquinhas.size() == 1) {
            // selectPin also clears and refreshes, so this single PIN starts a load.
            selectPin(banquinhas.get(0));
        } else {
            refresh();
            this.spinnerPin.setVisibility(View.GONE);
        }
        if (arrExtraFields != null) {
            // HashMap order is not insertion order, so the fields appear in the order the map
            // iterates.
            for (String key : arrExtraFields.keySet()) {
                String value = arrExtraFields.get(key);
                LinearLayout extraField = (LinearLayout) this.inflater.inflate(R.layout.item_extra_field, null);
                ((TextView) extraField.findViewWithTag("tv_field_name")).setText(value + ": ");
                EditText edtFieldValue = (EditText) extraField.findViewWithTag("edt_field");
                this.llExtraFields.addView(extraField);
                this.extraFields.put(key, edtFieldValue);
            }
        }
    }

    /**
     * Outside bet mode the title is the app name; in bet mode it is the site's name.
     */
    private void setDefaultTitle() {
        if (!Settings.isBetMode()) {
            setTitle(getString(R.string.app_name));
        } else {
            setTitle(this.betSite.getName());
        }
    }

    /**
     * Does nothing when the activity has no action bar.
     */
    private void setSubtitle(String subtitle) {
        ActionBar appBar = getSupportActionBar();
        if (appBar != null) {
            appBar.setSubtitle(subtitle);
        }
    }

    /**
     * Styles the left drawer and wires its header. The header views that show user data are looked
     * up only in bet mode with the header enabled, so elsewhere they stay null and their users
     * check for null.
     */
    private void setUpNavDrawer() {
        // In dialog style the right drawer is locked, since the selections open in a dialog
        // instead.
        if (this.betSite.getConfirmScreenStyleDef() == StyleHelper.ConfirmScreenStyle.DIALOG) {
            this.mDrawerLayout.setDrawerLockMode(1, this.ll_drawer_right);
        }
        if (this.utils.isCupTheme()) {
            ColorStateList textColor = new ColorStateList(new int[][]{new int[]{16842910}}, new int[]{Utils.getColor(this, R.attr.colorAccent)});
            // The top padding is two thirds of the status bar height; for example, 24 px gives 16
            // px.
            this.mNavigationView.setPadding(0, Math.round(this.utils.getStatusBarHeight() / 1.5f), 0, 0);
            this.mNavigationView.setItemTextColor(textColor);
            this.mNavigationView.setItemIconTintList(textColor);
            this.mNavigationView.setBackgroundColor(Color.TRANSPARENT);
            ImageView ivBackground = (ImageView) findViewById(R.id.iv_menu_background);
            ivBackground.setImageResource(R.drawable.cup_menu_background);
            ivBackground.setVisibility(View.VISIBLE);
        }
        // Colors from the theme override the cup colors; the icon color falls back to the text
        // color.
        Integer textColor2 = Settings.getTheme().getColor("menu_text");
        Integer iconColor = Settings.getTheme().getColor("menu_icon");
        if (textColor2 != null) {
            if (iconColor == null) {
                iconColor = textColor2;
            }
            ColorStateList textColor3 = new ColorStateList(new int[][]{new int[]{16842910}}, new int[]{textColor2.intValue()});
            ColorStateList iconTint = new ColorStateList(new int[][]{new int[]{16842910}}, new int[]{iconColor.intValue()});
            this.mNavigationView.setItemTextColor(textColor3);
            this.mNavigationView.setItemIconTintList(iconTint);
        }
        this.mNavigationView.setNavigationItemSelectedListener(this);
        View headerLayout = this.mNavigationView.getHeaderView(0);
        this.tvNegativeLimit = (TextView) headerLayout.findViewById(R.id.tvNegativeLimit);
        // Only this branch sets tvNome, tvSaldoUser, tvSupervisor and tvDrawerSite.
        if (Settings.isBetMode() && this.betSite.isApostarHeaderEnabledDef()) {
            this.civProfile = (CircleImageView) headerLayout.findViewById(R.id.civ_profile);
            // The photo is tappable only when the site allows changing it.
            if (this.betSite.canChangePhoto()) {
                this.civProfile.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ApostarActivity.callPickPhoto(ApostarActivity.this);
                    }
                });
            }
            reloadUserImageProfile();
            this.tvNome = (TextView) headerLayout.findViewById(R.id.tv_nome_usuario);
            this.tvSaldoUser = (TextView) headerLayout.findViewById(R.id.tv_saldo);
            this.tvSupervisor = (TextView) headerLayout.findViewById(R.id.tv_drawer_supervisor);
            this.tvDrawerSite = (TextView) headerLayout.findViewById(R.id.tv_drawer_site);
            final View settings = headerLayout.findViewById(R.id.settings);
            settings.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    TypedValue tv = new TypedValue();
                    ApostarActivity.this.getTheme().resolveAttribute(R.attr.popupMenuStyle, tv, true);
                    ContextThemeWrapper ctw = new ContextThemeWrapper(ApostarActivity.this, tv.resourceId);
                    PopupMenu popup = new PopupMenu(ctw, settings);
                    Menu menu = popup.getMenu();
                    if (ApostarActivity.this.betSite.canChangePassword()) {
                        // Popup items share group GRUPO_ACOES and are dispatched through
                        // onNavigationItemSelected, so their ids must be ones that method handles.
                        menu.add(GRUPO_ACOES, MENU_CHANGE_PASS, 0, "Alterar senha");
                    }
                    if (ApostarActivity.this.betSite.canChangePhoto()) {
                        menu.add(GRUPO_ACOES, MENU_CHANGE_PHOTO, 0, "Alterar foto");
                    }
                    // Reads the logged user's photo, so it relies on a user being present when the
                    // settings popup opens.
                    if (!TextUtils.isEmpty(ApostarActivity.this.betSite.getUser().getPhoto())) {
                        menu.add(GRUPO_ACOES, MENU_REMOVE_PHOTO, 0, "Remover foto");
                    }
                    if (ApostarActivity.this.betSite.getThemes().length > 1) {
                        menu.add(GRUPO_ACOES, MENU_TEMAS, 0, "Temas");
                    }
                    menu.add(GRUPO_ACOES, MENU_FUSO_HORARIO, 0, "Fuso horário");
                    menu.add(GRUPO_ACOES, MENU_SOBRE_CASA, 0, "Sobre");
                    // Popup taps reuse the drawer handler, so both menus behave the same.
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            return ApostarActivity.this.onNavigationItemSelected(item);
                        }
                    });
                    popup.show();
                }
            });
        }
        // Builds the drawer items now that the header and colors are set.
        invalidateDrawerMenu();
        Settings.getTheme().applyColors(this.mNavigationView);
        Settings.getTheme().applyColors(headerLayout);
    }

    /**
     * Opens MainActivity in Caixa-only mode.
     */
    private void showCaixa() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("somente_caixa", true);
        startActivity(intent);
    }

    /**
     * The Caixa opens directly unless the stored password flag is set.
     */
    private void showCaixaPass() {
        checkPass("menu_senha_caixa_checked", false, new Callback.VoidCallback() {
            public void execute() {
                ApostarActivity.callShowCaixa(ApostarActivity.this);
            }
        });
    }

    /**
     * Explains why a captcha is needed, then shows the captcha dialog and reruns callback once it
     * is solved.
     */
    private void showCaptcha(final Banca banca, final Callback.VoidCallback callback) {
        this.dialog.showAlertDialog("Acesso à " + banca.getName(), "Para criar pré-bilhetes, o site " + banca.getName().toUpperCase() + " está exigindo uma confirmação de captcha. Por favor, clique em seguir para resolver a captcha e criar seu pré-bilhete.\n\nObs: Esse procedimento não é do Palpite Certo, o site " + banca.getName() + " solicita a resolução da captcha para permitir o acesso.", "Seguir", new Callback.VoidCallback() {
            public void execute() {
                ApostarActivity.this.utils.launchProgress(null, "Carregando captcha...");
                // The progress is dismissed only on success; on failure a toast asks the user to
                // solve the captcha.
                ApostarActivity.this.dialog.showCaptchaDialog(banca, new Callback.VoidCallback() {
                    public void execute() {
                        Utils.dismissProgress();
                        callback.execute();
                    }
                }, new Callback.FailCallback() {
                    public void execute(String error) {
                        ApostarActivity.this.utils.toast("Acesso cancelado, por favor, resolva a captcha para criar seu pré-bilhete");
                    }
                });
            }
        });
    }

    /**
     * Builds the generator's odds filter from a few sample matches and opens RobotActivity.
     * Generated slips come back through addRobotBets.
     */
    private void showGenerateTicket(final ArrayList<DateMenu> dates, ArrayList<Competicao> competicoes) {
        // The "-1" competition is preferred; otherwise the current competition is used.
        Competicao competicao = Competicao.getCompeticaoById(competicoes, "-1");
        if (competicao == null) {
            competicao = this.lastCompetition;
        }
        // Collects the odds of the samples; its ids and team names are only placeholders for
        // merging.
        final Bet betMerge = new Bet(getBanca(), "0", null, null, "Casa", "Fora", 0, new ArrayList<Odd>(), "0");
        final Callback.GenericCallback<Boolean> successCallback = new Callback.GenericCallback<Boolean>() {
            public void execute(Boolean fromState) {
                Utils.dismissProgress();
                // A fresh build replaces the untouched filter with the merged odds; a rebuild from
                // state keeps the old one.
                if (!fromState) {
                    ApostarActivity.setUntouchedOddsFilter(ApostarActivity.this, betMerge.getAllOdds());
                }
                // With no odds collected, the generator cannot start and only a toast is shown.
                if (ApostarActivity.getUntouchedOddsFilter(ApostarActivity.this).size() > 0) {
                    if (ApostarActivity.getOddsFilter(ApostarActivity.this) == null) {
                        ApostarActivity.setOddsFilter(ApostarActivity.this, new ArrayList<>());
                    }
                    ApostarActivity.getOddsFilter(ApostarActivity.this).clear();
                    Bet filterBet = new Bet(ApostarActivity.callGetBanca(ApostarActivity.this), "0", null, null, "Casa", "Fora", 0, new ArrayList<Odd>(), "0");
                    // Each site has its own cached filter, keyed by the site id.
                    String cachedFilter = ApostarActivity.this.utils.getData("banca_" + ApostarActivity.callGetBanca(ApostarActivity.this).getId() + "_cache_odds_filter", "");
                    // A cached filter is merged with the fresh odds, keeping cached entries and
                    // adding new ones; without a cache the working filter copies the untouched
                    // one.
                    if (!cachedFilter.isEmpty()) {
                        try {
                            ArrayList cachedOdds = (ArrayList) ApostarActivity.getGson(ApostarActivity.this).fromJson(cachedFilter, new TypeToken<ArrayList<Odd>>() {}.getType());
                            ApostarActivity.callMergeOdds(ApostarActivity.this, filterBet, cachedOdds);
                        } catch (Exception e) {
                            Log.e("PalpiteCerto", "Não foi possível carregar filtro do cache: ", e);
                        }
                        // Runs even when the cache failed to parse, so the fresh odds are still
                        // added.
                        ApostarActivity.callMergeOdds(ApostarActivity.this, filterBet, betMerge.getOdds());
                        ApostarActivity.getOddsFilter(ApostarActivity.this).addAll(filterBet.getAllOdds());
                    } else {
                        ApostarActivity.getOddsFilter(ApostarActivity.this).addAll(ApostarActivity.getUntouchedOddsFilter(ApostarActivity.this));
                    }
                    RobotActivity.newActivity(ApostarActivity.this, ApostarActivity.this.betSite, ApostarActivity.callGetBanca(ApostarActivity.this), ApostarActivity.getRobotBets(ApostarActivity.this), dates, ApostarActivity.getUntouchedOddsFilter(ApostarActivity.this), ApostarActivity.getOddsFilter(ApostarActivity.this), new Callback.RobotCallback() {
                        public boolean execute(ArrayList<BetSelecionado> list, String description, float value) {
                            // Generated slips replace the current ones unless the setting asks the
                            // user first.
                            return ApostarActivity.addRobotBets(ApostarActivity.this, list, description, value, !Settings.getBoolean("general", "simulator_robot_ask_replace", false) ? 2 : 0);
                        }
                    });
                    return;
                }
                ApostarActivity.this.utils.toast("Não foi possível inicializar os filtros");
            }
        };
        // A filter already built for this competition is reused without any fetch.
        ArrayList<OddItem> untouchedOddsFilter = this.untouchedOddsFilter;
        if (untouchedOddsFilter != null && untouchedOddsFilter.size() != 0) {
            successCallback.execute(Boolean.TRUE);
            return;
        }
        // Checked after the reuse path, so a cached filter works even with no competition.
        if (competicao == null) {
            this.utils.toast("Selecione um campeonato para utilizar o gerador");
            return;
        }
        // No matches means no odds to sample.
        ArrayList<Bet> competicaoBets = competicao.getBets();
        if (competicaoBets.size() == 0) {
            this.utils.toast("Nenhum jogo disponível");
            return;
        }
        // Slots 0-2 keep the bets with most odds, slot 3 the one with fewest
        ArrayList<Bet> sampleBets = new ArrayList<>();
        // All four slots start with the first match and are updated as the loop finds more or
        // fewer odds. For example, odds counts 5, 9, 3, 12 end as slots 12, 9, 5, 3.
        sampleBets.add(competicaoBets.get(0));
        sampleBets.add(competicaoBets.get(0));
        sampleBets.add(competicaoBets.get(0));
        sampleBets.add(competicaoBets.get(0));
        // A match with more odds than slot 0 shifts slots 0 and 1 down; a match with fewer than
        // slot 3 takes slot 3.
        for (Bet bet : competicao.getBets()) {
            if (bet.getTotalOdds() > sampleBets.get(0).getTotalOdds()) {
                sampleBets.set(2, sampleBets.get(1));
                sampleBets.set(1, sampleBets.get(0));
                sampleBets.set(0, bet);
            }
            if (bet.getTotalOdds() < sampleBets.get(3).getTotalOdds()) {
                sampleBets.set(3, bet);
            }
        }
        this.utils.launchProgress(null, "Inicializando filtros...");
        // Counts down once per sample on success, failure or local reuse, so the success callback
        // runs once, after the last one.
        final AtomicInteger pending = new AtomicInteger(sampleBets.size());
        for (Bet bet : sampleBets) {
            // Odds already on the match are reused, except on SaEsportesSite, which always fetches
            // them. When one match fills several slots, merging it again adds nothing, because
            // mergeOdds skips known odds.
            if (bet.getOdds() != null && bet.getOdds().size() != 0 && !(this.betSite instanceof SaEsportesSite)) {
                mergeOdds(betMerge, bet.getOdds());
                if (pending.decrementAndGet() == 0) {
                    successCallback.execute(Boolean.FALSE);
                }
                continue;
            }
            this.betSite.getOdds(bet.getCompeticao(), bet, new Callback.GenericCallback<Bet>() {
                public void execute(Bet loadedBet) {
                    Log.w("Merge", "Size: " + loadedBet.getOdds().size());
                    ApostarActivity.callMergeOdds(ApostarActivity.this, betMerge, loadedBet.getOdds());
                    if (pending.decrementAndGet() == 0) {
                        successCallback.execute(Boolean.FALSE);
                    }
                }
            }, new Callback.FailCallback() {
                // A failed fetch still counts down, so one bad match does not block the generator.
                public void execute(String error) {
                    if (pending.decrementAndGet() == 0) {
                        successCallback.execute(Boolean.FALSE);
                    }
                }
            });
        }
    }

    /**
     * Whether the gross "OPERADOR PAGA" amount is shown. It is always false outside the
     * isCasaDasApostas() and exclusive modes.
     */
    private boolean showSitePaga() {
        if (!Settings.isCasaDasApostas() && !Settings.isExclusiveMode()) {
            return false;
        }
        boolean sitePays = getBanca().getConfigSitePays(getValorAposta(), getBetsSelecionadosValidos());
        if (!sitePays) {
            // Without the configuration flag, a SHOW_SITE_PAYS limit of exactly 1 turns it on.
            return getBanca().getLimit(Banca.Limit.SHOW_SITE_PAYS, 0.0f) == 1.0f;
        }
        return sitePays;
    }

    /**
     * Opens MainActivity in Caixa mode on the users screen.
     */
    private void showUsers() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("somente_caixa", true);
        intent.putExtra("show_users", true);
        startActivity(intent);
    }

    /**
     * Hides the match list and shows title as the message. A non-null second argument is loaded as
     * an image URL, and it also turns on the image and the title view.
     */
    private void showWarning(String title, String warning) {
        this.llWarning.setVisibility(View.VISIBLE);
        // Glide errors are logged so that a bad image cannot stop the warning from showing.
        if (warning != null) {
            try {
                Glide.with(getApplicationContext()).load(warning).into(this.ivWarning);
            } catch (Exception e) {
                Log.e("PalpiteCerto", "Glide", e);
            }
            this.ivWarning.setVisibility(View.VISIBLE);
            this.tvWarningTitle.setVisibility(View.VISIBLE);
        } else {
            this.ivWarning.setVisibility(View.GONE);
            this.tvWarningTitle.setVisibility(View.GONE);
        }
        this.tvFirstTime.setText(title);
        this.betContent.setVisibility(View.GONE);
    }

    /**
     * An empty list deletes the key, so loadBetsSelectionados later finds nothing to restore.
     */
    private void storeBetsSelecionados() {
        if (betsSelecionados.isEmpty()) {
            this.utils.deleteData("last_bets_selecionados");
        } else {
            this.utils.setData("last_bets_selecionados", this.gson.toJson(betsSelecionados));
        }
    }

    // Acessores estáticos usados pelas classes internas
    static ProgressBar getProgressBar(ApostarActivity activity) {
        return activity.barProgressBar;
    }

    static void callCancelPreBilhete(ApostarActivity activity, boolean showMessage) {
        activity.cancelPreBilhete(showMessage);
    }

    static BetAdapter getBetAdapter(ApostarActivity activity) {
        return activity.betAdapter;
    }

    static boolean callCheckPreBilhete(ApostarActivity activity, Callback.VoidCallback callback, Callback.VoidCallback callback1) {
        return activity.checkPreBilhete(callback, callback1);
    }

    /**
     * Uploads the new profile photo and stores its link on the user through betSite.changePhoto.
     * Every error path goes through onAnyError, which dismisses the progress and shows a toast.
     */
    private void uploadImage(final Bitmap bmp){
        dialog.launchProgress("Carregando...");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The quality value has no effect on PNG, which is lossless.
        bmp.compress(Bitmap.CompressFormat.PNG, 90, bos);
        byte[] image = bos.toByteArray();

        // The client id comes from the "general" settings, with a fallback text when it is unset.
        String clientId = Settings.get("general", "imgur_key", "YOUR_IMGUR_CLIENT_ID");
        G1.c("https://api.imgur.com/3/upload").v("Authorization", "Client-ID " + clientId)
                .t("image", Base64.encodeToString(image, Base64.DEFAULT)).B().t(new JSONAjaxCallback2() {
            @Override
            public void onAnyError(String error) {
                dialog.dismissProgress();
                utils.toast(error);
                super.onAnyError(error);
            }

            @Override
            public void onSuccess(Response object, JSONObject result) {
                try {
                    dialog.dismissProgress();
                    // The expected reply carries data.link on success and data.error on failure.
                    if(result.has("data")) {
                        JSONObject data = result.getJSONObject("data");
                        if(data.has("link")) {
                            String url = data.getString("link");
                            // The photo is shown only after the site accepts the link, and the
                            // drawer is reopened so the user sees it.
                            betSite.changePhoto(url, new NewApiClient.BooleanCallback() {
                                @Override
                                public void onFail(AppException e) {
                                    onAnyError("Falha ao salvar imagem: " + e.getMessage());
                                }

                                @Override
                                public void onSuccess(Boolean result) {
                                    civProfile.setColorFilter(null);
                                    civProfile.setImageBitmap(bmp);
                                    utils.toast("Foto alterada com sucesso!");
                                    getDrawerLayout(ApostarActivity.this).openDrawer(Gravity.LEFT);
                                    callGetUserInfo(ApostarActivity.this);
                                }
                            });
                        } else {
                            if(data.has("error")) {
                                onAnyError("Falha no upload: " + data.getString("error"));
                            } else {
                                onAnyError("Falha no upload: link não encontrado!");
                            }
                        }
                    } else {
                        onAnyError("Falha no upload");
                    }
                } catch (Exception e) {
                    onAnyError("Falha no upload: " + e.getMessage());
                }
            }

        });
    }

    static BetSelecionadoAdapter getBetSelecionadoAdapter(ApostarActivity activity) {
        return activity.betSelecionadoAdapter;
    }

    static void callFilterByDate(ApostarActivity activity, DateMenu menu) {
        activity.filterByDate(menu);
    }

    static ArrayList getBets(ApostarActivity activity) {
        return activity.bets;
    }

    static boolean callFinishBot(ApostarActivity activity, ArrayList list, String name, float value, int mode) {
        return activity.finishBot(list, name, value, mode);
    }

    static ArrayList getBetsCache(ApostarActivity activity) {
        return activity.betsCache;
    }

    static Banca callGetBanca(ApostarActivity activity) {
        return activity.getBanca();
    }

    static String getBilheteConfirmar(ApostarActivity activity) {
        return activity.bilheteConfirmar;
    }

    static ArrayList callGetByDate(ApostarActivity activity, DateMenu menu) {
        return activity.getByDate(menu);
    }

    static CircleImageView getCivProfile(ApostarActivity activity) {
        return activity.civProfile;
    }

    static int callGetRobotId(ApostarActivity activity) {
        return activity.getRobotId();
    }

    /**
     * Opens the ticket lookup screen, with a pre-ticket and the current site only when a code is
     * given.
     */
    public void abrirConsultarBilhete(@Nullable String preBilhete) {
        Intent intent = new Intent(this, BilheteActivity.class);
        intent.putExtra("consultar", true);
        if (preBilhete != null) {
            intent.putExtra("prebilhete", preBilhete);
            intent.putExtra("banca_id", getBanca().getId());
        }
        startActivity(intent);
    }

    /**
     * Clears the selections and the site cookies and redraws. In bet mode it also clears the name
     * and the stake.
     */
    public void cancelarSelecao() {
        // The shared cookie store is cleared before the selection, so the next site session starts
        // without the old slip.
        if(app.cookie != null) {
            app.cookie.clear();
        }
        betsSelecionados.clear();
        refreshUIBetSelecionado();
        storeBetsSelecionados();
        // setValorAposta goes through checkPreBilhete, so with a pending code it asks before
        // resetting the stake.
        if(Settings.isBetMode()) {
            edtNome.setText("");
            setValorAposta(0);
        }
        // The adapters may not exist yet, so each one is checked for null.
        if(betAdapter != null) {
            betAdapter.notifyDataSetChanged(true);
        }
        if(oddAdapter != null) {
            oddAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds one tall image of every selection row plus the confirm block and shares it with
     * texto.
     */
    public void compartilharPrintScreen(String texto) {
        ListView listView = this.lvRight;
        Adapter adapter = listView.getAdapter();
        // One extra pass past the last row draws the ll_confirmar_aposta block at the bottom.
        int count = adapter.getCount();
        List<Bitmap> partes = new ArrayList<>();
        int alturaTotal = 0;

        // desenha cada item da lista e, por último, o bloco de confirmação
        for (int i = 0; i < count + 1; i++) {
            View view;
            // Rows are created fresh from the adapter, not taken from the screen, so rows scrolled
            // out of view are drawn as well.
            if (i == count) {
                view = findViewById(R.id.ll_confirmar_aposta);
            } else {
                view = adapter.getView(i, null, listView);
            }
            // Width is forced to the list width; height is whatever each view needs.
            view.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            partes.add(Bitmap.createBitmap(view.getDrawingCache()));
            alturaTotal += view.getMeasuredHeight();
            view.setDrawingCacheEnabled(false);
        }

        // The height is the sum of the parts; for example, rows of 100, 100 and 80 px plus a 200
        // px block give 480 px.
        Bitmap bitmap = Bitmap.createBitmap(listView.getMeasuredWidth(), alturaTotal, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        canvas.drawColor(Utils.getColor(this, R.attr.appBackground));

        int topo = 0;
        // Parts are stacked top to bottom and each is recycled right after it is drawn.
        for (int i = 0; i < partes.size(); i++) {
            Bitmap parte = partes.get(i);
            canvas.drawBitmap(parte, 0.0F, topo, paint);
            topo += parte.getHeight();
            parte.recycle();
        }

        utils.shareBitmap(bitmap, texto);
        // Redraws the real list after its rows were laid out off-screen.
        betSelecionadoAdapter.notifyDataSetChanged();
    }

    /**
     * Checks the slip against the site's rules and then either stores a local simulation or asks
     * the site for a pre-ticket code. It returns false at the first rule that fails, after a
     * toast, and true once generation has started, before any result arrives.
     */
    public boolean gerarPin() {
        final Banca banca = getBanca();

        final ArrayList<BetSelecionado> betsSelecionadosValidos = getBetsSelecionadosValidos();

        float valorAposta = getValorAposta();
        float premio = getPremio();

        final int quantity = betsSelecionadosValidos.size();
        // Starts at the MAX_MATCHES limit or 20; validatePreticket receives the holder and may
        // change it.
        AtomicInteger maxMatches = new AtomicInteger((int) banca.getLimit(Banca.Limit.MAX_MATCHES, 20));
        // Any error from the site's own pre-ticket rules stops the flow first.
        String error = getBanca().validatePreticket(valorAposta, maxMatches, betsSelecionadosValidos);
        if (error != null) {
            utils.toast(error);
            return false;
        }

        // Limits are truncated to integers by the casts here and below; for example, a MIN_VALUE
        // of 2.5 becomes 2, so a stake of 2.2 passes.
        int minJogos = (int) banca.getLimit(Banca.Limit.MIN_MATCHES, 1);
        // A minimum below 1 is raised to 1, so an empty slip is always rejected.
        if (minJogos < 1) minJogos = 1;
        if (quantity < minJogos) {
            utils.toast("A quantidade mínima de jogos do site é " + minJogos);
            return false;
        }

        // When the limit is absent, the value left in the holder by validatePreticket is used; 0
        // or less means no maximum.
        int maxJogos = (int) banca.getLimit(Banca.Limit.MAX_MATCHES, maxMatches.get());
        if(maxJogos > 0 && quantity > maxJogos) {
            utils.toast("A quantidade máxima de jogos do site é " + maxJogos);
            return false;
        }

        if(valorAposta <= 0){
            utils.toast("Escolha ou digite um valor");
            return false;
        }

        // A minimum of 0 lets any positive stake through.
        float minValor = (int) banca.getLimit(Banca.Limit.MIN_VALUE, 0);
        if(valorAposta < minValor) {
            utils.toast("O valor mínimo do site é " + Utils.formatCurrency(minValor));
            return false;
        }

        // A maximum of 0 means no maximum.
        float maxValor = (int) banca.getLimit(Banca.Limit.MAX_VALUE, 0);
        if(maxValor > 0 && valorAposta > maxValor) {
            utils.toast("O valor máximo do site é " + Utils.formatCurrency(maxValor));
            return false;
        }

        // Rejects when the capped total odds are below the minimum; for example, a minimum of 5
        // and odds of 4.2 are rejected.
        float minMultiply = (int) banca.getLimit(Banca.Limit.MIN_MULTIPLY, 0);
        if(minMultiply > 0 && cotacaoTotal() < minMultiply) {
            utils.toast("A cotação mínima do site é " + (int) minMultiply + "x, adicione mais jogos ou odds maiores");
            return false;
        }

        float minAward = (int) banca.getLimit(Banca.Limit.MIN_AWARD, 0);
        if(minAward > 0 && premio < minAward) {
            utils.toast("O site exige um prêmio maior ou igual a " + Utils.formatCurrency(minAward));
            return false;
        }

        // With BLOCK_AWARD set to 1, an excess prize is rejected here instead of being capped in
        // getPremioSemComissao.
        float maxAward = (int) banca.getLimit(Banca.Limit.MAX_AWARD, 0);
        if(banca.getLimit(Banca.Limit.BLOCK_AWARD, 0) == 1 && maxAward > 0 && premio > maxAward) {
            utils.toast("O prêmio máximo permitido é " + Utils.formatCurrency(maxAward));
            return false;
        }

        // With BLOCK_MULTIPLY set to 1, an excess total odds value is rejected; the cap inside
        // cotacaoTotal may already keep it in range.
        float maxMultiply = (int) banca.getLimit(Banca.Limit.MAX_MULTIPLY, 0);
        if(banca.getLimit(Banca.Limit.BLOCK_MULTIPLY, 0) == 1 && maxMultiply > 0 && cotacaoTotal() > maxMultiply) {
            utils.toast("A cotação total máxima permitida é " + (int) maxMultiply + "x");
            return false;
        }

        // Current text of each extra field, sent with the pre-ticket.
        HashMap<String, String> extraFields = new HashMap<>();

        // A failure while reading the fields skips them and the code still goes on.
        try {
            if(this.extraFields != null && !this.extraFields.isEmpty()) {
                Set<String> keys = this.extraFields.keySet();

                for(String key : keys) {

                    EditText edt = this.extraFields.get(key);
                    if(edt != null) {
                        String value = edt.getText().toString();
                        extraFields.put(key, value);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("ExampleBetApp", "Não foi possível enviar campos extras");
            utils.toast("Campos extras ignorados");
        }


        // The name is checked last, after all amount rules.
        final String nome = getNome();
        if (nome.isEmpty()) {
            utils.toast("Preencha o nome");
            return false;
        }

        // Stored so that init refills the name field next time.
        utils.setData("last_simulator_name", nome);

        // The isCasaDasApostas() mode stores a local simulation and opens it; every other mode
        // asks the site for a code.
        if(Settings.isCasaDasApostas()) {
            createSimulation(nome, valorAposta, premio, betsSelecionadosValidos, extraFields);
        } else {
            // The progress is dismissed in both the success and the failure callback.
            utils.launchProgress(null, "Gerando pré-bilhete...", false);
            final float finalValorAposta = valorAposta;
            final float finalPremio = premio;
            betSite.gerarPin(nome, valorAposta, betsSelecionadosValidos, extraFields, new Callback.PreBilheteCallback() {
                @Override
                public void execute(String codigo, boolean abrir, String message) {
                    Utils.dismissProgress();

                    String match = null;
                    String replace = null;

                    // A pattern for this site's id wins over one for its type; both default to
                    // three groups of three characters, for example "ABC123XYZ" becomes "ABC 123
                    // XYZ".
                    if(Settings.exists("patterns", "pattern_match_pre_bilhete_banca_"+ getBanca().getId())) {
                        match = Settings.get("patterns", "pattern_match_pre_bilhete_banca_" + getBanca().getId(), "(.{3})(.{3})(.{3})");
                        replace = Settings.get("patterns", "pattern_replace_pre_bilhete_banca_"+ getBanca().getId(), "$1 $2 $3");
                    } else if(Settings.exists("patterns", "pattern_match_pre_bilhete_banca_"+ getBanca().getType().toLowerCase())) {
                        match = Settings.get("patterns", "pattern_match_pre_bilhete_banca_" + getBanca().getType().toLowerCase(), "(.{3})(.{3})(.{3})");
                        replace = Settings.get("patterns", "pattern_replace_pre_bilhete_banca_"+ getBanca().getType().toLowerCase(), "$1 $2 $3");
                    }

                    // The code is reformatted only when the whole code matches the pattern;
                    // otherwise it is shown unchanged.
                    String prebilhete = match != null && codigo.matches(match) ? codigo.replaceFirst(match, replace) : codigo;

                    // The logged values are the stake and prize from before the request.
                    utils.logAnalyticsPreTicket(banca, prebilhete, finalValorAposta, finalPremio, quantity);

                    // Builds the dialog body: the code in large text and a share button.
                    if (!Settings.isCasaDasApostas()) {
                        final String finalPrebilhete = prebilhete;
                        LinearLayout linear = new LinearLayout(ApostarActivity.this);
                        linear.setOrientation(LinearLayout.VERTICAL);
                        linear.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                        TextView tv = new TextView(ApostarActivity.this);
                        tv.setText(finalPrebilhete);
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                        tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        linear.addView(tv);

                        View btn_whatsapp = getInflater(ApostarActivity.this).inflate(R.layout.btn_whatsapp, null);
                        linear.addView(btn_whatsapp);

                        btn_whatsapp.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                utils.compartilharWhatsapp(finalPrebilhete);
                            }
                        });

                        // Buttons are OK, Compartilhar, and an "Abrir" button only when the site
                        // says the pre-ticket can be opened.
                        utils.confirmThreeOptionsDialog(
                            "Pré-bilhete",
                            message != null ? message : "Seu pré-bilhete da " + betSite.getBanca().getName() + " foi gerado:",
                            "OK",
                            "Compartilhar",
                            abrir ? Settings.get("button", "ApostarActivity.Abrir", "Abrir") : null,
                            null,
                            new Callback.VoidCallback() {
                                @Override
                                public void execute() {
                                    utils.compartilhar("Pré-bilhete", finalPrebilhete);
                                }
                            },
                            new Callback.VoidCallback() {
                                @Override
                                public void execute() {
                                    MainActivity.consultar(ApostarActivity.this, finalPrebilhete, betSite.getBanca().getId(), Settings.get("general", "abrir_pre_bilhete_auto_save", Boolean.FALSE).booleanValue(), false, null, false, getRobotId(), false);
                                }
                            },
                            linear
                        );
                    }

                    // On SaEsportesSite the slip is cleared after a code is made; other sites keep
                    // it.
                    if(betSite instanceof SaEsportesSite) {
                        cancelarSelecao();
                    }
                }
            }, new Callback.GenericCallback<String>() {
                @Override
                public void execute(String result) {
                    // A captcha reply asks the user to solve it and then reruns generation; other
                    // failures are shown as a toast.
                    if (result != null && result.contentEquals("captcha")) {
                        callShowCaptcha(ApostarActivity.this, banca, new Callback.VoidCallback() {
                            @Override
                            public void execute() {
                                onGerarPinClick(null);
                            }
                        });
                    } else {
                        utils.toast(result);
                        Utils.dismissProgress();
                    }
                }
            });
        }

        // True means the request started, not that a code was made.
        return true;
    }

    /**
     * Stake currently stored by setValorAposta.
     */
    public float getValorAposta() {
        return valorAposta;
    }

	/**
	 * Binds every view and listener, creates the adapters over the shared lists, and restores
	 * saved selections. The order matters: setUpToolbar sets the toolbar value views that
	 * setValorAposta writes, and the adapters exist before the saved selections are loaded.
	 */
	public void init() {
		bd = BD.getInstance(this);
		// Must come before anything that writes tvValorToolbar or tvPremioToolbar, since
		// setUpToolbar assigns them.
		setUpToolbar();

		inflater = LayoutInflater.from(this);
		confirmarApostaDrawer = (LinearLayout) findViewById(R.id.confirmarApostaContainer);
        llExtraFields = (LinearLayout) findViewById(R.id.ll_extra_fields);
        apostarHeader = findViewById(R.id.apostar_header);
		llWarning = findViewById(R.id.ll_warning);
		ivWarning = (ImageView) findViewById(R.id.iv_warning);
		tvWarningTitle = (TextView) findViewById(R.id.tv_warning_title);
		tvFirstTime = (TextView) findViewById(R.id.tv_first_time);
        betContent = findViewById(R.id.bet_content);
        lvBets = (ListView) findViewById(R.id.lvBets);
        lvOdds = (ListView) findViewById(R.id.lvOdds);
		lvRight = (ListView) findViewById(R.id.lvRight);
        tvPremio = findViewById(R.id.premio);
        tvPremioSite = findViewById(R.id.premio_site);
        tvPremioDescription = findViewById(R.id.premio_description);
        containerPremioSite = findViewById(R.id.premio_site_container);
		tvSelecoes = (TextView) findViewById(R.id.selecoes);
		edtValorApostado = (TextView) findViewById(R.id.valorApostado);
		// Shows a zero stake until one is set.
		edtValorApostado.setText(Utils.formatCurrency(0f));

		edtPin = (EditText) findViewById(R.id.edtPin);
		btnConfirmar = (Button) findViewById(R.id.btnConfirmar);
		btnGerarPin = (Button) findViewById(R.id.btnGerarPin);
		btnCompartilhar2 = (Button) findViewById(R.id.btnCompartilhar2);
		tvSaldo = (TextView) findViewById(R.id.saldoRightSlider);
		ll_drawer_right = findViewById(R.id.drawer_right);
		spinnerPin = (Spinner) findViewById(R.id.toolbarDropdownPin);

		// The right drawer takes the theme colors before it is shown.
		Settings.getTheme().applyColors(ll_drawer_right);

		final View paste = findViewById(R.id.btn_paste);
		// Pasting a code into edtPin imports it right away.
		dialog.setClipboardPaste(paste, edtPin, new Callback.GenericCallback<String>() {
			@Override
			public void execute(String value) {
				onConsultarClick(paste);
			}
		});

		mDrawerLayout = (DrawerLayout) findViewById(R.id.nav_drawer);
		// The toggle links the toolbar button with the left drawer.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		mDrawerLayout.addDrawerListener(mDrawerToggle);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		mDrawerToggle.syncState();
		// Used while the drawer indicator is off, which is the odds view, so the arrow acts like
		// Back.
		mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {

			}

			@Override
			public void onDrawerOpened(View drawerView) {
				// Opening the drawer refreshes the user data it shows, but only when a user
				// exists.
				if (betSite != null && betSite.getUser() != null)
					callGetUserInfo(ApostarActivity.this);
			}

			@Override
			public void onDrawerClosed(View drawerView) {

			}

			@Override
			public void onDrawerStateChanged(int newState) {

			}
		});

		mNavigationView = findViewById(R.id.nav_view);
		setUpNavDrawer();

		// The code field shows only in bet mode when the site turns PINs on, with the site's own
		// name for the PIN as its hint.
		if (Settings.isBetMode() && betSite.getParams().isPinEnabled()) {
			edtPin.setHint(betSite.getParams().getPinName());
			((View) edtPin.getParent()).setVisibility(View.VISIBLE);
		} else {
			((View) edtPin.getParent()).setVisibility(View.GONE);
		}

		// The drawer name field and the toolbar name field are kept equal by their text watchers.
		final EditText edtNameDrawer = (EditText) findViewById(R.id.edtNameDrawer);
		edtNome = (EditText) findViewById(R.id.edtNameToolbar);
		// Focusing the name with a pending code asks first; choosing to keep the code drops focus
		// so the name is not edited.
		edtNome.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					handleFocusGain(ApostarActivity.this, null, new Callback.VoidCallback() {
						@Override
						public void execute() {
							edtNome.clearFocus();
						}
					});
				}
			}
		});
		edtNome.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

			@Override
			public void afterTextChanged(Editable editable) {
				// Any edit cancels a pending code. The contentEquals check stops the two watchers
				// from updating each other forever.
				cancelPreBilheteFrom(ApostarActivity.this);
				if (!edtNameDrawer.getText().toString().contentEquals(editable.toString())) {
					edtNameDrawer.setText(editable.toString());
				}
			}
		});
		edtNameDrawer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					handleFocusGain(ApostarActivity.this, null, new Callback.VoidCallback() {
						@Override
						public void execute() {
							edtNameDrawer.clearFocus();
						}
					});
				}
			}
		});
		edtNameDrawer.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

			@Override
			public void afterTextChanged(Editable editable) {
				cancelPreBilheteFrom(ApostarActivity.this);
				if (!edtNome.getText().toString().contentEquals(editable.toString())) {
					edtNome.setText(editable.toString());
				}
			}
		});
		// Restores the last name used; with no pending code, the watcher's cancel does nothing.
		edtNome.setText(utils.getData("last_simulator_name", ""));

		// The cup theme pans the window for the keyboard and draws its own backgrounds.
		if (utils.isCupTheme()) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

			// Delayed by 100 ms so the views exist when the backgrounds are set.
			ll_drawer_right.postDelayed(new Runnable() {
				@Override
				public void run() {
					ll_drawer_right.setBackgroundDrawable(utils.getCupBackground(true));
					ImageView background = findViewById(R.id.selections_bar_background);
					background.setImageDrawable(utils.getCupActionBar(true));
					background.setVisibility(View.VISIBLE);

					final View bar = findViewById(R.id.selections_bar);
					bar.setBackgroundColor(Color.TRANSPARENT);

					ViewTreeObserver viewTreeObserver = bar.getViewTreeObserver();
					if (viewTreeObserver.isAlive()) {
						viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								// grow the bar under the status bar only once
								if (!isResized(ApostarActivity.this)) {
									// The flag and the listener removal both ensure the resize
									// happens once.
									setResized(ApostarActivity.this, true);
									bar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
									// The bar grows by the status bar height and its content moves
									// down the same amount; for example, 56 px with a 24 px status
									// bar becomes 80 px with 24 px more top padding.
									bar.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, utils.getStatusBarHeight() + bar.getHeight()));
									bar.setPadding(bar.getPaddingLeft(), utils.getStatusBarHeight() + bar.getPaddingTop(), bar.getPaddingRight(), bar.getPaddingBottom());
								}
							}
						});
					}
				}
			}, 100);
		}

		final View btnLimpar = (Button) findViewById(R.id.btnLimpar);
		final View btnCompartilhar = (ImageButton) findViewById(R.id.btnCompartilhar);

		mSwipeRefreshLayoutBet = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshBet);
		mSwipeRefreshLayoutOdd = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshOdd);

		// Only the match list can be pulled to refresh; the odds list cannot.
		mSwipeRefreshLayoutBet.setEnabled(true);
		mSwipeRefreshLayoutOdd.setEnabled(false);

		// Pull-to-refresh goes through the 10-second limit.
		mSwipeRefreshLayoutBet.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				callRefreshWait(ApostarActivity.this);
			}
		});
		lvOdds.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// The odd already chosen for this match, if any; tapping it again removes it, and
				// tapping another one replaces it.
				Odd oddSelecionado = oddSelecionado(getOddAdapter(ApostarActivity.this).getBet());

				final OddItem item = getOddAdapter(ApostarActivity.this).getItem(position);
				if (item instanceof Odd) {
					final Odd odd = (Odd) item;
					// desseleciona odd se clicar de novo
					if (oddSelecionado != null && oddSelecionado.getId().contentEquals(odd.getId())) {
						// Removal here is counted as user-driven, so sites that wait for the
						// server show a progress.
						removerBet(getOddAdapter(ApostarActivity.this).getBet(), false, new Callback.VoidCallback() {
							@Override
							public void execute() {
								getOddAdapter(ApostarActivity.this).notifyDataSetChanged();
							}
						}, true);
					}

					// seleciona odd
					else {
						// The tapped odd's text view is passed so that its value can be updated
						// with the site's price.
						selecionarBet(getOddAdapter(ApostarActivity.this).getBet(), odd, ((TextView) view.findViewById(R.id.odd)));
					}
					getOddAdapter(ApostarActivity.this).notifyDataSetChanged();
				}
			}
		});
		lvRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a selection opens that match's odds and closes the drawer or dialog.
				BetSelecionado betSelecionado = getBetSelecionadoAdapter(ApostarActivity.this).getItem(position);
				// The blank selection added for dialog style has no valid id, so tapping it does
				// nothing.
				if (betSelecionado.isValidId()) {
					pegarOdds(betSelecionado.getBet());
					getDrawerLayout(ApostarActivity.this).closeDrawer(Gravity.RIGHT);
					if (getDialogConfirmar(ApostarActivity.this) != null)
						getDialogConfirmar(ApostarActivity.this).dismiss();
				}
			}
		});

		// Clear also drops the PIN flag and the code field before clearing selections.
		if (btnLimpar != null) {
			btnLimpar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setPinEnabled(ApostarActivity.this, false);
					getEdtPin(ApostarActivity.this).setText("");
					cancelarSelecao();
				}
			});
		}

		// Bet mode confirms real bets; the other modes use the PIN or share button chosen by
		// selectBanca.
		if (Settings.isBetMode()) {
			btnConfirmar.setVisibility(View.VISIBLE);
			btnGerarPin.setVisibility(View.GONE);
			btnCompartilhar2.setVisibility(View.GONE);
		} else {
			btnConfirmar.setVisibility(View.GONE);
		}

		// Both share buttons open the same screenshot share; a long press only explains the
		// button.
		if (btnCompartilhar != null) {
			btnCompartilhar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mostrarMenuCompartilhar();
				}
			});
			btnCompartilhar2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mostrarMenuCompartilhar();
				}
			});
			btnCompartilhar.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					utils.toast("Compartilhar jogos selecionados");
					return true;
				}
			});
		}
		
		// Uses only betSite, so it can run before the adapters exist.
		refreshHeader();
		
		// The adapters hold the shared lists, which are changed in place elsewhere, so they must
		// not be replaced.
		betAdapter = new BetAdapter(this, bets);
		betSelecionadoAdapter = new BetSelecionadoAdapter(this, betsSelecionados);

		lvBets.setAdapter(betAdapter);
		lvRight.setAdapter(betSelecionadoAdapter);
		// The sport adapter is bound to a spinner later, when the drawer is built.
		sportAdapter = new SportAdapter(this, sports);

		// Restores first and then prunes matches that have already started.
		loadBetsSelectionados();
		removePastBetsSelecionados();
        
		// Shows the banner ad without the interstitial.
		showAd();
	}

    /**
     * Rebuilds the left drawer from the current site, user, sports, dates and competitions. It is
     * called after any of these change.
     */
    public void invalidateDrawerMenu()
    {
        NavigationView navigationView = mNavigationView;
        Menu menu = navigationView.getMenu();
        // The menu is rebuilt from scratch on every call. Groups are GRUPO_ACOES for the main menu,
        // GRUPO_COMPETICOES for competitions, GRUPO_ESPORTES for sports and GRUPO_DATA for dates.
        // Each main item id, such as MENU_CAIXA for "Caixa", means the same action in every layout.
        menu.clear();
        // The header is updated on every rebuild, so login and logout show at once.
        invalidateUserSaldoView();
        // Bet mode offers a short or a full menu according to the site style; other modes get the
        // simulator menu.
        if (Settings.isBetMode()) {
            if (betSite.getBetDrawerItemsStyleDef() == StyleHelper.BetLeftNavDrawerItemsStyle.FEW_MENU)
            {
                SubMenu mainMenu = menu.addSubMenu(GRUPO_ACOES, GRUPO_ACOES, 0, utils.getDrawerCategoryTitle("Menu"));
                // The tips item and its badge appear only when the site turns the feature on.
                if (Settings.get(betSite.getBanca(), "features", "enable_tips", false).booleanValue()) {
                    MenuItem tipsItem = mainMenu.add(GRUPO_ACOES, MENU_PALPITES_DO_DIA, 0, "Palpites do dia").setIcon(R.drawable.ic_idea);
                    utils.addTipsBadge(tipsItem);
                }
                // Logged users get Caixa and Sair; others get only LOGIN.
                if (betSite.isUserLogged())
                {
                    mainMenu.add(GRUPO_ACOES, MENU_CAIXA, 0, "Caixa").setIcon(R.drawable.apostado_white);
                    mainMenu.add(GRUPO_ACOES, MENU_SAIR, 0, "Sair").setIcon(R.drawable.ic_exit);
                }
                else
                {
                    mainMenu.add(GRUPO_ACOES, MENU_ENTRAR, 0, "LOGIN").setIcon(R.drawable.ic_exit);
                }
            }
            else if (betSite.getBetDrawerItemsStyleDef() == StyleHelper.BetLeftNavDrawerItemsStyle.FULL_MENU)
            {
                // The full menu shows most actions only to logged users.
                SubMenu mainMenu = menu.addSubMenu(GRUPO_ACOES, GRUPO_ACOES, 0, utils.getDrawerCategoryTitle("Menu"));
                if (betSite.isUserLogged())
                {
                    mainMenu.add(GRUPO_ACOES, MENU_REFRESH, 0, "Atualizar").setIcon(R.drawable.ic_refresh_white_24dp);
                    // Visitors see "Consultar Bilhete" instead of the confirm title, and on
                    // BetVipSite visitors get neither.
                    if (betSite.isConfirmarPreBilheteEnabled())
                    {
                        BetSite site = betSite;
                        if ((!(site instanceof BetVipSite)) || (!betSite.isUserVisitante()))
                        {
                            boolean visitante = betSite.isUserVisitante();
                            String preTicketTitle = "Confirmar Pré-bilhete";
                            if (visitante) {
                                preTicketTitle = "Consultar Bilhete";
                            }
                            mainMenu.add(GRUPO_ACOES, MENU_CONSULTAR, 0, preTicketTitle).setIcon(R.drawable.apostado_white);
                        }
                    }
                    // Visitors get no Caixa or balance items.
                    if (!betSite.isUserVisitante())
                    {
                        User user = betSite.getUser();
                        int userType = user.getType();
                        String caixaTitle = "Minhas Apostas (Caixa)";
                        // User type 1 sees "Minhas Apostas (Caixa)" plus the balance summary;
                        // other types see "Caixa".
                        if (userType != 1) {
                            caixaTitle = "Caixa";
                        }
                        mainMenu.add(GRUPO_ACOES, MENU_CAIXA, 0, caixaTitle).setIcon(R.drawable.apostado_white);
                        if (user.getType() == 1) {
                            mainMenu.add(GRUPO_ACOES, MENU_RESUMO_SALDO, 0, "Resumo do Saldo").setIcon(R.drawable.ic_dollar_money);
                        }
                    }
                    if (Settings.get(betSite.getBanca(), "features", "enable_tips", false).booleanValue())
                    {
                        MenuItem tipsItem = mainMenu.add(GRUPO_ACOES, MENU_PALPITES_DO_DIA, 0, "Palpites do dia").setIcon(R.drawable.ic_idea);
                        utils.addTipsBadge(tipsItem);
                    }
                    // The tablet registration item appears only for users the site marks as device
                    // managers, with a check badge when it is turned on.
                    if (betSite.getUser().getExtras().getBoolean("device_manager", false))
                    {
                        MenuItem tabletItem = mainMenu.add(GRUPO_ACOES, MENU_DEVICE_OWNER, 0, "Registro de Tablet").setIcon(R.drawable.calculator_icon);
                        if (utils.getData("device_enabled", false)) {
                            utils.setMenuBadgeIcon(tabletItem, R.drawable.icon_ok_yes_success);
                        }
                    }
                    mainMenu.add(GRUPO_ACOES, MENU_QR, 0, "Leitor de QR").setIcon(R.drawable.ic_action_qr_code);
                    if (betSite.getUser().isUsersEnabled()) {
                        mainMenu.add(GRUPO_ACOES, MENU_USERS, 0, "Usuários").setIcon(R.drawable.ic_group_white_24dp);
                    }
                    MenuItem printerItem = mainMenu.add(GRUPO_ACOES, MENU_IMPRESSORA, 0, "Impressora").setIcon(R.drawable.ic_print_white_24dp);
                    // The printer item shows the chosen printer's name as a badge.
                    if (!utils.getPrinterName().isEmpty()) {
                        utils.setMenuBadgeText(printerItem, utils.getPrinterName());
                    }
                    mainMenu.add(GRUPO_ACOES, MENU_IMPRIMIR_JOGOS, 0, "Imprimir Jogos").setIcon(R.drawable.ic_print_white_24dp);
                    if (Settings.isCasaDasApostas()) {
                        mainMenu.add(GRUPO_ACOES, MENU_LAYOUT, 0, "Estilo do Simulador").setIcon(R.drawable.ic_palette_white_24dp);
                    }
                    mainMenu.add(GRUPO_ACOES, MENU_SAIR, 0, "Sair").setIcon(R.drawable.ic_exit);
                }
                else
                {
                    mainMenu.add(GRUPO_ACOES, MENU_ENTRAR, 0, "LOGIN").setIcon(R.drawable.ic_exit);
                }
            }
        } else {
            // Simulator mode always offers refresh and layout; repeat is not offered on
            // SaEsportesSite.
            SubMenu mainMenu = menu.addSubMenu(GRUPO_ACOES, GRUPO_ACOES, 0, utils.getDrawerCategoryTitle("Menu"));
            mainMenu.add(GRUPO_ACOES, MENU_REFRESH, 0, "Atualizar").setIcon(R.drawable.ic_refresh_white_24dp);
            if (!(betSite instanceof SaEsportesSite)) {
                mainMenu.add(GRUPO_ACOES, MENU_REPETIR, 0, "Repetir bilhete").setIcon(R.drawable.ic_repeat_black_24dp);
            }
            mainMenu.add(GRUPO_ACOES, MENU_LAYOUT, 0, "Estilo do Simulador").setIcon(R.drawable.ic_palette_white_24dp);
            // The generator shows only in the isCasaDasApostas() mode, with the robot setting on
            // and debug builds.
            if ((Settings.isCasaDasApostas()) && (Settings.get(getBanca(), "general", "enable_robot", true).booleanValue()) && (Settings.isDebug()))
            {
                MenuItem robotItem = mainMenu.add(GRUPO_ACOES, MENU_GERADOR, 0, "Gerador de Bilhetes").setIcon(R.drawable.ic_robot);
                utils.setMenuBadgeText(robotItem, "DEBUG");
                // The "new" badge stays until the generator is first opened, which sets
                // item_robot_seen.
                if (!utils.getData("item_robot_seen", false)) {
                    utils.setMenuBadgeText(robotItem, getString(R.string.badge_new));
                }
            }
            // Print items need the menu_imprimir feature and are hidden in presentation mode.
            if ((!Settings.isPresentationMode()) && (Settings.getBoolean("features", "menu_imprimir", false)))
            {
                mainMenu.add(GRUPO_ACOES, MENU_IMPRESSORA, 0, "Impressora").setIcon(R.drawable.ic_print_white_24dp);
                mainMenu.add(GRUPO_ACOES, MENU_IMPRIMIR_JOGOS, 0, "Imprimir Jogos").setIcon(R.drawable.ic_print_white_24dp);
            }
        }
        // The sports group is a single row holding a spinner rather than one item per sport.
        if (sports.size() > 0)
        {
            SubMenu sportsMenu = menu.addSubMenu(GRUPO_ESPORTES, GRUPO_ESPORTES, 0, "Esportes");
            // The spinner is built inside the row's action view.
            View actionView = sportsMenu.add(GRUPO_ESPORTES, MENU_ESPORTES, 0, null).setActionView(R.layout.action_sports).getActionView();
            Spinner spinner = (Spinner)actionView.findViewById(R.id.spinner);
            spinner.setAdapter(sportAdapter);
            // Choosing a sport clears competitions, selections and filters, then reloads. It asks
            // the server only when the chosen sport carries no competitions.
            spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    // Ignores the callback caused by setting the selection in code below.
                    if (ApostarActivity.isSportSelectionBlocked(ApostarActivity.this))
                    {
                        ApostarActivity.setSportSelectionBlocked(ApostarActivity.this, false);
                        return;
                    }
                    // getSelectedBets returns the shared slip, so changing sport also empties it.
                    ApostarActivity.setSport(ApostarActivity.this, (Sport)ApostarActivity.getSportAdapter(ApostarActivity.this).getItem(position));
                    ApostarActivity.getCompeticoes(ApostarActivity.this).clear();
                    ApostarActivity.getSelectedBets(ApostarActivity.this).clear();
                    ApostarActivity.getBetAdapter(ApostarActivity.this).notifyDataSetChanged();
                    ApostarActivity.this.invalidateDrawerMenu();
                    ApostarActivity.getDrawerLayout(ApostarActivity.this).closeDrawers();
                    ApostarActivity.setLastCompetition(ApostarActivity.this, null);
                    ApostarActivity.setUntouchedOddsFilter(ApostarActivity.this, null);
                    ApostarActivity.getCompetitionsRobot(ApostarActivity.this).clear();
                    ApostarActivity.setLastDate(ApostarActivity.this, null);
                    // Passes a null competition and resets the position, so the sport's full match
                    // list shows from the top.
                    ApostarActivity.callPegarJogos(ApostarActivity.this, null, true, ApostarActivity.getSport2(ApostarActivity.this).getCompetitions().size() == 0, null);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {}
            });
            int i;
            // Shows the current sport in the new spinner, raising the flag so the listener does
            // not reload.
            if (sport != null) {
                for (i = 0; i < sports.size(); i++) {
                    if (sports.get(i).getId().equals(sport.getId()))
                    {
                        // Raised only when the current sport is in the list.
                        sportSelectionBlocked = true;
                        spinner.setSelection(i);
                        break;
                    }
                }
            }
        }
        // The date group appears only when the "-1" competition has matches.
        Competicao allCompetition = Competicao.getCompeticaoById(competicoes, "-1");
        if ((allCompetition != null) && (allCompetition.getBets().size() > 0))
        {
            Menu datesMenu = menu.addSubMenu(GRUPO_DATA, GRUPO_DATA, 0, utils.getDrawerCategoryTitle("Jogos por Data"));
            // Item id -1 means every day; the other ids are positions in filterDates.
            datesMenu.add(GRUPO_DATA, -1, 0, "Todos os jogos");
            for (int dateIndex = 0; dateIndex < filterDates.size(); dateIndex++) {
                datesMenu.add(GRUPO_DATA, dateIndex, 0, filterDates.get(dateIndex).getName());
            }
        }
        // Competition items use their position in competicoes as id, which
        // onNavigationItemSelected turns back into the competition.
        SubMenu competitionsMenu = menu.addSubMenu(GRUPO_COMPETICOES, GRUPO_COMPETICOES, 0, utils.getDrawerCategoryTitle("Competições"));
        for (int k = 0; k < competicoes.size(); k++)
        {
            Competicao competicao = competicoes.get(k);
            // The "-1" competition is skipped here, since it is reached through the date group.
            if ((competicao != null) && (!competicao.getStringId().contentEquals("-1")))
            {
                TextView itemView = (TextView)inflater.inflate(R.layout.item_campeonato_menu, null, false);
                Settings.getTheme().applyColors(itemView);
                itemView.setText(competicao.getName());
                // Each item shows a styled text view instead of a plain title.
                competitionsMenu.add(GRUPO_COMPETICOES, k, 0, null).setActionView(itemView);
            }
        }
        // Exclusive checkable, so at most one competition looks chosen.
        menu.setGroupCheckable(GRUPO_COMPETICOES, true, true);
    }

    /**
     * Shows the logged user's name and balance in the drawer header.
     */
    public void invalidateUserSaldoView()
    {
        // In bet mode without a logged user the header is hidden.
        View headerView = mNavigationView.getHeaderView(0);
        // Other modes, or a site with the header off, hide the header.
        if ((Settings.isBetMode()) && (betSite.isApostarHeaderEnabledDef()))
        {
            if (!betSite.isUserLogged()) {
                headerView.setVisibility(View.GONE);
                return;
            }
            User user = betSite.getUser();
            tvNome.setText(user.getName());
            mostrarSaldo(user.getBalance());
            headerView.setVisibility(View.VISIBLE);
        }
        else if (headerView != null)
        {
            headerView.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the slip and logs out. In bet mode it then opens the login screen and ends the whole
     * process.
     */
    public void logout()
    {
        cancelarSelecao();
        betSite.logout();
        if (Settings.isBetMode())
        {
            startActivity(new Intent(this, LoginActivity.class));
            betSite = null;
            // Ending the process drops all static state, including state and the shared slip in
            // memory.
            Runtime.getRuntime().exit(0);
        }
        else
        {
            invalidateDrawerMenu();
        }
    }

    /**
     * Shares the selections as an image, with no text; an empty slip only shows a toast.
     */
    public void mostrarMenuCompartilhar()
    {
        if (betsSelecionados.size() == 0)
        {
            utils.toast("Nenhum jogo selecionado");
            return;
        }
        compartilharPrintScreen("");
    }

    /**
     * Shows the balance in every balance view that exists, in the device's currency format, and
     * the negative limit when the user has one.
     */
    public void mostrarSaldo(double value)
    {
        // The right drawer balance always exists; the header and bar views may be null.
        String formatted = NumberFormat.getCurrencyInstance(Locale.getDefault()).format(value);
        ((View) tvSaldo.getParent()).setVisibility(View.VISIBLE);
        tvSaldo.setText(formatted);
        if (tvSaldoUser != null) {
            tvSaldoUser.setText(formatted);
        }
        if (tvSaldoApostarBar != null) {
            tvSaldoApostarBar.setText(formatted);
        }
        // A positive negative-balance allowance is shown as a negative limit; for example, 50 is
        // shown as formatCurrency(-50).
        if ((tvNegativeLimit != null) && (betSite.getUser() != null) && (betSite.getUser().getNegativeBalance() > 0.0F))
        {
            tvNegativeLimit.setVisibility(View.VISIBLE);
            tvNegativeLimit.setText("LIMITE: " + Utils.formatCurrency(-betSite.getUser().getNegativeBalance()));
        }
        else if (tvNegativeLimit != null)
        {
            tvNegativeLimit.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the odd chosen for this match, found by match id, or null when the match has no
     * selection.
     */
    public Odd oddSelecionado(Bet bet)
    {
        for (BetSelecionado bs: betsSelecionados) {
            if (bs.getBet().getId().contentEquals(bet.getId())) {
                return bs.getOdd();
            }
        }
        return null;
    }

    /**
     * Handles the photo picked through pickPhoto.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_IMAGE is the request code for picking an image. The image is re-oriented with 300
        // passed to the helper before upload.
        if ((resultCode == RESULT_OK) && (requestCode == RESULT_IMAGE)) {
            try
            {
                // The image is oriented by the helper and uploaded; on success the return skips
                // the error toast.
                uploadImage(utils.getCorrectlyOrientedImage(data.getData(), 300));
                return;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                utils.toast("Não foi possível carregar imagem: " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Handles Back in the order given by the existing comment.
     */
    @Override
    public void onBackPressed()
    {
        // Back closes things in order: STATE_ODD first, then the left drawer (3, Gravity.LEFT), then
        // the right drawer (5, Gravity.RIGHT), then an open search. Only then does it leave the
        // activity.
        if (state == STATE_ODD)
        {
            state = STATE_MAIN;
            refreshUIFromState();
            return;
        }
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT))
        {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
            return;
        }
        if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT))
        {
            mDrawerLayout.closeDrawer(Gravity.RIGHT);
            return;
        }
        if ((searchView != null) && (!searchView.isIconified()))
        {
            searchView.setIconified(true);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Checks the slip and the user, then asks for confirmation before saving a real bet. It
     * refreshes the user first, without waiting.
     */
    public void onConfirmarClick(View view)
    {
        String title = "Confirmar aposta";
        String messagePrefix = "confirmar aposta de ";
        // Starts an async refresh; the checks below use the user data already loaded.
        getUserInfo();
        float valor = getValorAposta();
        ArrayList<BetSelecionado> validBets = getBetsSelecionadosValidos();
        // The user's own settings become extra site settings, so the limits below reflect this
        // user.
        getBanca().setExtraConfigs(betSite.getUser().getConfigs());
        // NewApiSite uses the site's pre-ticket rules; other sites use the parameter minimum and
        // maximum counts and amounts.
        if (betSite instanceof NewApiSite)
        {
            // Reads the valorAposta field directly; the limit on matches falls back to the
            // parameter maximum.
            String error = getBanca().validatePreticket(valorAposta, new AtomicInteger((int)getBanca().getLimit(Banca.Limit.MAX_MATCHES, betSite.getParams().getMaximoPalpite())), validBets);
            if (error != null)
            {
                utils.toast(error);
                return;
            }
        }
        else
        {
            // Example: a minimum of 2 with one selection is rejected.
            if (validBets.size() < betSite.getParams().getMinimoPalpite())
            {
                utils.toast("Deve selecionar pelo menos " + betSite.getParams().getMinimoPalpite() + " palpites");
                return;
            }
            if (validBets.size() > betSite.getParams().getMaximoPalpite())
            {
                utils.toast("Permitido no máximo " + betSite.getParams().getMaximoPalpite() + " palpites");
                return;
            }
            if (valor == 0.0F)
            {
                utils.toast("O valor deve ser maior que R$ 0,00");
                return;
            }
            if (valor < betSite.getParams().getValorMinimo())
            {
                utils.toast("O valor deve ser maior ou igual a " + Utils.formatCurrency(betSite.getParams().getValorMinimo()));
                return;
            }
            if ((betSite.getParams().getValorMaximo() > 0.0F) && (valor > betSite.getParams().getValorMaximo()))
            {
                utils.toast("O valor deve ser menor ou igual a " + Utils.formatCurrency(betSite.getParams().getValorMaximo()));
                return;
            }
        }
        // The name can be optional per site.
        if ((!betSite.getParams().isNameOptional()) && (getNome().isEmpty()))
        {
            utils.toast("Preencha o nome");
            return;
        }
        // Not logged in: the user logs in and the whole flow runs again.
        if (!betSite.isUserLogged())
        {
            loginDialog(this, new Callback.VoidCallback()
            {
                @Override
                public void execute()
                {
                    onConfirmarClick(view);
                }
            }, betSite);
            return;
        }
        // A pending code changes the title and message to confirm that pre-ticket.
        if (!TextUtils.isEmpty(bilheteConfirmar))
        {
            title = "Confirmar Pré-Bilhete: " + bilheteConfirmar;
            messagePrefix = "confirmar Pré-Bilhete de ";
        }
        // Only Cancelar and Confirmar have labels; Confirmar runs confirmarAposta, which leads to
        // processarConfirmacao.
        utils.confirmThreeOptionsDialog(title, (betSite.isUserLogged() ? betSite.getUser().getName() + ", " : "") + messagePrefix + NumberFormat.getCurrencyInstance(Locale.getDefault()).format(valor) + " e prêmio " + NumberFormat.getCurrencyInstance(Locale.getDefault()).format(getPremio()) + "?", "Cancelar", null, "Confirmar", null, new Callback.VoidCallback()
        {
            @Override
            public void execute()
            {
                loginDialog(ApostarActivity.this, new Callback.VoidCallback()
                {
                    @Override
                    public void execute()
                    {
                        onConfirmarClick(view);
                    }
                }, betSite);
            }
        }, new Callback.VoidCallback()
        {
            @Override
            public void execute()
            {
                confirmarAposta(view);
            }
        });
    }

    /**
     * Inflates the toolbar menu, sets up match search, the selections badge and icon tint.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_apostar, menu);
        this.menu= menu;

        // Bet mode without the full drawer keeps its toolbar actions, hiding summary or refresh
        // when the site turns them off; every other case hides the whole bet group.
        if(Settings.isBetMode() && betSite.getBetDrawerItemsStyleDef() != StyleHelper.BetLeftNavDrawerItemsStyle.FULL_MENU) {
            if(!betSite.isResumoEnabled()) menu.findItem(R.id.action_resumo).setVisible(false);
            if(!betSite.isAtualizarEnabled()) menu.findItem(R.id.action_atualizar).setVisible(false);
        } else {
            menu.setGroupVisible(R.id.groupBetMode, false);
        }

        // The search item may be absent from the menu, so searchView may stay null.
        MenuItem itemFilter = menu.findItem(R.id.action_filter);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = null;
        if (itemFilter != null) {
            searchView = (SearchView) itemFilter.getActionView();
        }
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setQueryHint("Time, hora ou competição");

            // Each keystroke filters the match list in the adapter; on submit, returning false
            // leaves the default handling in place.
            SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
                public boolean onQueryTextChange(String newText) {
                    getBetAdapter(ApostarActivity.this).getFilter().filter(newText);
                    return true;
                }
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }
            };
            searchView.setOnQueryTextListener(queryTextListener);
        }

        // The menu now exists, so the badge count can be written.
        contarBetsSelecionados();

        Integer iconColor = Settings.getTheme().getColor("textColorPrimary");
        if(iconColor != null) {
            for(int i = 0; i < menu.size(); i++) {
                MenuItem menuItem = menu.getItem(i);
                Drawable icon = menuItem.getIcon();
                if(icon != null) {
                    // mutate gives this icon its own state, so the tint does not spread to other
                    // uses of the same drawable.
                    icon.mutate();
                    icon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Builds the screen and decides the start path. Bet mode may leave for setup or login, and the
     * other modes start on the empty site. Then deep links, version and PIN checks, title, site
     * picker and GPS follow.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apostar);

        // Views and adapters must exist before any site is selected below.
        ApostarActivity.this.init();

        Intent intent = this.getIntent();


        // Bet mode requires a finished setup and a logged user; if either is missing it opens that
        // screen and stops.
        if(Settings.isBetMode()) {
            betSite.loadSetup();
            if(betSite.hasPinSetup() && !betSite.isSetupDone()) {
                finish();
                startActivity(new Intent(this, ChooseSiteActivity.class));
                return;
            }

            if(!betSite.isUserLogged()) {
                finish();
                startActivity(new Intent(this, LoginActivity.class));
                return;
            }
            // Loads the site parameters and user data in the background.
            betSite.getParamsOnline();
            getUserInfo();
        } else {
            // The empty site shows the "select a site" warning until the user picks one.
            selectBanca(banca_empty);
        }

        // A VIEW link to the checked host imports the code in its cod parameter.
        if(intent.getAction() != null && intent.getAction().contentEquals("android.intent.action.VIEW") && intent.getData().getHost().contains("esportenet.net")) {
            String pinId = intent.getData().getQueryParameter("cod");
            if(pinId != null) {
                this.edtPin.setText(pinId);
                onConsultarClick(this.edtPin);
            }
        }

        // Logins made just now skip the version and PIN checks.
        if(Settings.isBetMode() && !intent.hasExtra("from_login")) {
            final API api = new API(this);
            api.checkVersion(betSite, this, utils.newVersionCallback(this, betSite), true);
            // On success without GPS permission, a login with zero coordinates is logged and the
            // drawer is rebuilt for device managers.
            betSite.requestPIN("" + betSite.getId(), new Callback.GenericCallback<Pin>() {
                @Override
                public void execute(Pin param) {
                    if (!utils.isGpsAllowed()) {
                        betSite.logDeviceLogin(0.0, 0.0, new Callback.VoidCallback() {
                            @Override
                            public void execute() {
                                if(betSite.getUser().getExtras().getBoolean("device_manager", false)) {
                                    invalidateDrawerMenu();
                                }
                            }
                        });
                    }
                    utils.newVersionCallback(ApostarActivity.this, betSite);

                }
            }, new Callback.Generic2Callback<Integer, String>() {
                @Override
                public void execute(Integer param1, String param2) {
                    // Codes 601 and 602 log the user out, open setup or login, and end the
                    // process; other codes are ignored.
                    switch (param1) {
                        case 601:
                        case 602:
                            utils.toast(param2);
                            betSite.logout();
                            if(betSite.hasPinSetup()) {
                                startActivity(new Intent(ApostarActivity.this, ChooseSiteActivity.class));
                            } else {
                                startActivity(new Intent(ApostarActivity.this, LoginActivity.class));
                            }
                            Runtime.getRuntime().exit(0);
                            break;
                    }
                }
            });
        }
        setDefaultTitle();

        // Runs after the bet-mode checks; in bet mode it returns at once.
        delayedInit();

        sendGps();

        Settings.getTheme().applyColors(findViewById(android.R.id.content));
    }

    /**
     * Imports the ticket code in edtPin into the slip, filling name, stake and selections. A
     * non-null view means the user started it, so it can ask first; null means a confirmed or
     * delayed rerun.
     */
    public void onConsultarClick(View view) {
        final String pin = edtPin.getText().toString();
        // With no matches loaded, an import by the user waits for pegarJogos; a rerun uses
        // whatever is in bets.
        if(betsCache.size() == 0) {
            if(view != null) {
                consultaOnLoad = true;
                return;
            }
            betsCache.addAll(bets);
        }

        // Existing selections would be lost, so the user is asked and the method reruns with a
        // null view.
        if(view != null && betsSelecionados.size() > 0) {
            dialog.showAskDialog("Os seus jogos selecionados serão apagados, continuar?", new Callback.VoidCallback() {
                @Override
                public void execute() {
                    onConsultarClick(null);
                }
            });
            return;
        }

        // Any pending code is dropped quietly, without the cancel toast.
        bilheteConfirmar = null;
        btnConfirmar.setText("CONFIRMAR");
        btnConfirmar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        cancelarSelecao();
        // Guards against the import result being applied more than once
        final Competicao competicao = new Competicao("", "false");
        utils.launchProgress(null, "Processando odds...");
        // The import matches the code's matches against betsCache.
        betSite.importarPin(pin, getBanca().getId(), betsCache, new Callback.Generic2Callback<Aposta, ArrayList<BetSelecionado>>() {
            @Override
            public void execute(final Aposta aposta, final ArrayList<BetSelecionado> betSelecionados) {
                // The result is applied 100 ms later on the UI thread, guarded so it is applied
                // once.
                getEdtPin(ApostarActivity.this).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (competicao.getName().contentEquals("true")) return;
                        competicao.setName("true");

                        cancelarSelecao();
                        String cliente = aposta.getCliente();
                        // Drops a " #" suffix from the client name; for example, "Cliente #12"
                        // becomes "Cliente".
                        if(cliente.contains(" #")) {
                            cliente = cliente.substring(0, cliente.indexOf(" #"));
                        }
                        setValorAposta(aposta.getValorAposta());
                        getEdtNome(ApostarActivity.this).setText(cliente);
                        // The imported selections are stored, so they survive a restart.
                        getBetsSelecionados().addAll(betSelecionados);
                        callRefreshUIBetSelecionado(ApostarActivity.this);
                        callStoreBetsSelecionados(ApostarActivity.this);
                        Utils.dismissProgress();

                        ArrayList<BetSelecionado> selecionados = getBetsSelecionados();
                        // Matches or odds not found keep invalid ids; one alert covers all of
                        // them.
                        for (BetSelecionado betSelecionado : selecionados) {
                            if (!betSelecionado.getBet().isValidId() || !betSelecionado.getOdd().isValidId()) {
                                dialog.showAlertDialog("Importar", "Alguns jogos não foram encontrados, verifique a lista de jogos selecionados", "OK", null);
                                break;
                            }
                        }
                        // On BetVipSite the imported slip opens right away.
                        if(betSite instanceof BetVipSite)
                            callOnActionJogosClicked(ApostarActivity.this);
                        }
                }, 100);
            }
        }, new Callback.GenericCallback<String>() {
            @Override
            public void execute(String param) {
                Utils.dismissProgress();
                utils.toast(param);
            }
        });
    }

    /**
     * Same as gerarPin, for the button in the layout.
     */
    public void onGerarPinClick(View view) {
        gerarPin();
    }

    /**
     * Dispatches drawer and popup taps by group: actions, competitions, or dates. It returns
     * false, so NavigationView does not mark the item as chosen.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // Any drawer action first closes an open site search.
        onLostFocus();
        int itemId = menuItem.getItemId();

        // Actions are told apart by their MENU_* id within GRUPO_ACOES.
        if(menuItem.getGroupId() == GRUPO_ACOES) {

            if(itemId == MENU_CAIXA) {
                showCaixaPass();
            } else if(itemId == MENU_FUSO_HORARIO) {
                openFusoHorario();
            } else if(itemId == MENU_USERS) {
                // The users screen takes a password unless a stored flag turns it off.
                checkPass("menu_senha_users_checked", true, new Callback.VoidCallback() {
                    @Override
                    public void execute() {
                        callShowUsers(ApostarActivity.this);
                    }
                });
            } else if(itemId == MENU_TEMAS) {
                dialog.showThemeDialog(ApostarActivity.this);
            } else if(itemId == MENU_ENTRAR) {
                loginDialog(this, new Callback.VoidCallback() {
                    @Override
                    public void execute() {
                        invalidateDrawerMenu();
                    }
                }, betSite);
            } else if(itemId == MENU_SAIR) {
                logout();
            } else if(itemId ==  MENU_QR) {
                // The callback is set before the scan starts so that it is ready when the result
                // for request Utils.QR_REQUEST comes back.
                setQrCallback(new Callback.GenericCallback<String>() {
                    @Override
                    public void execute(String param) {
                        if(getEdtPin(ApostarActivity.this) != null) {
                            getEdtPin(ApostarActivity.this).setText(param);
                            onConsultarClick(getEdtPin(ApostarActivity.this));
                        }
                    }
                });
                // Scans a QR code and feeds the result to the import, as if typed in edtPin.
                startActivityForResult(new Intent("QRActivity"), Utils.QR_REQUEST);

            } else if(itemId ==  MENU_IMPRESSORA) {
                selecionarImpressora();
            } else if(itemId == MENU_IMPRIMIR_JOGOS) {
                imprimirTabela();
            } else if(itemId == MENU_REFRESH) {
                refreshWait();
            } else if(itemId == MENU_CONSULTAR) {
                abrirConsultarBilhete(null);
            } else if(itemId ==  MENU_REPETIR) {
                repetirBilhete();
            }else if(itemId ==  MENU_PALPITES_DO_DIA) {
                startActivity(new Intent(this, PalpitesActivity.class));
            } else if(itemId == MENU_LAYOUT) {
                dialog.showSimulatorStyleDialog(this);
            } else if(itemId == MENU_GERADOR) {
                // Marks the generator as seen, so its "new" badge goes away.
                utils.setData("item_robot_seen", true);

                // The snapshot is taken once and kept until the competition or sport changes.
                if(competitionsRobot.size() == 0) {
                    competitionsRobot.addAll(this.competicoes);
                }
                showGenerateTicket(this.filterDates, competitionsRobot);

            } else if(itemId == MENU_DEVICE_OWNER) {
                // Toggles tablet registration, asking differently depending on whether it is
                // already on.
                if(utils.getData("device_enabled", false)) {
                    dialog.showAskFullDialog("Registro de Tablet", "O registro de atividades desse dispositivo está ativado, fazendo registros de GPS e usuário logado. Deseja desativar?", "Desativar", "Não", new Callback.VoidCallback() {
                        @Override
                        public void execute() {
                            betSite.setDeviceOwner(false, new Callback.VoidCallback() {
                                @Override
                                public void execute() {
                                    utils.toast("Registro excluído");
                                    invalidateDrawerMenu();
                                }
                            });

                        }
                    }, null);
                } else {
                    dialog.showAskFullDialog("Registro de Tablet", "Você é dono do tablet? Ative o registro para manter o rastreio via GPS ativado e qual usuário está logado.", "Sou dono, ativar!", "Agora não", new Callback.VoidCallback() {
                        @Override
                        public void execute() {
                            betSite.setDeviceOwner(true, new Callback.VoidCallback() {
                                @Override
                                public void execute() {
                                    utils.toast("Registro realizado");
                                    invalidateDrawerMenu();
                                }
                            });
                        }
                    }, null);
                }
            } else if (itemId == MENU_CHANGE_PASS) {
                dialog.showChangePassDialog(betSite);
            } else if (itemId == MENU_CHANGE_PHOTO) {
                pickPhoto();
            } else if (itemId == MENU_REMOVE_PHOTO) {
                // Removes the photo on the site, then clears it locally, saves the user and
                // reloads the header.
                betSite.changePhoto(null, new NewApiClient.BooleanCallback() {
                    @Override
                    public void onFail(AppException e) {
                        utils.toast("Falha ao remover foto: " + e.getMessage());
                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        utils.toast("Foto removida!");
                        betSite.getUser().setPhoto(null);
                        betSite.saveUser();
                        callReloadUserImageProfile(ApostarActivity.this);
                        callGetUserInfo(ApostarActivity.this);
                    }
                });
            } else if(itemId == MENU_SOBRE_CASA) {
                // The "about" text adds the supervisor and the site when they are known.
                String msg = "";
                User user = betSite.getUser();
                if(user != null && betSite.getUser().getSupervisor() != null) {
                    msg += "\nSeu Supervisor: " + betSite.getUser().getSupervisor().getUsername();
                }
                if (getBanca() != null) {
                    msg += "\nSite: " + getBanca().getName();
                }
                dialog.showAlertDialog("Sobre prêmios e recebimentos", "O Casa das Apostas APENAS desenvolveu o aplicativo, não é responsável por pagamento ou recebimento de prêmios. Para isso contate seu supervisor ou site responsável.\n" + msg, "OK", null);
            } else if(itemId == MENU_RESUMO_SALDO) {
                // The balance summary shares the Caixa password flag.
                checkPass("menu_senha_caixa_checked", false, new Callback.VoidCallback() {
                    @Override
                    public void execute() {
                        Intent intent = new Intent(ApostarActivity.this, MainActivity.class);
                        intent.putExtra("somente_caixa", true);
                        intent.putExtra("show_balance", true);
                        startActivity(intent);
                    }
                });
            }
        } else if(menuItem.getGroupId() == GRUPO_COMPETICOES) {
            // Clears the visible list and the generator data before loading the chosen
            // competition.
            bets.clear();

            this.untouchedOddsFilter = null;

            this.competitionsRobot.clear();

            // The item id is the competition's position in competicoes.
            Competicao competicao = this.competicoes.get(itemId);
            lastCompetition = competicao;
            lastDate = null;
            // Asks the server only when the competition has no cached matches.
            pegarJogos(competicao, true,  competicao.getCount() == 0, null);
            // If state is STATE_ODD, it is reset to STATE_MAIN and the UI is redrawn.
            if(state == STATE_ODD) {
                state = STATE_MAIN;
                refreshUIFromState();
            }
        } else if(menuItem.getGroupId() == GRUPO_DATA) {
            // -1 shows every day; other ids are positions in filterDates.
            if(itemId == -1) {
                filterByDate(null);
            } else {
                filterByDate(filterDates.get(itemId));
            }
        } else if(itemId == MENU_ESPORTES) {
            // The sport row is handled by its spinner, so the drawer stays open.
            return false;
        }

        // Every other tap closes the drawers.
        this.mDrawerLayout.closeDrawers();
        return false;
    }


    /**
     * Closes the selections and focuses the name with the keyboard shown.
     */
    public void onNomeDescrClick(View view) {
        mDrawerLayout.closeDrawer(Gravity.RIGHT);
        edtNome.requestFocus();
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edtNome,InputMethodManager.SHOW_IMPLICIT);
    }


    /**
     * After an app update, bet mode logs the user out before the base handling.
     */
    @Override
    protected void onVersionCodeChanged(int oldVersion) {
        // Other modes keep their state across updates.
        if(Settings.isBetMode()) {
            betSite.logout();
        }
        super.onVersionCodeChanged(oldVersion);
    }

    /**
     * Handles toolbar actions; Home returns from odds or opens the drawer.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_jogos) {
            onActionJogosClicked();
        } else if(id == R.id.action_caixa) {
            showCaixaPass();
        } else  if(id == R.id.action_atualizar) {
            refresh();
        } else if(id == R.id.action_sair) {
            logout();
        } else if(id == R.id.action_resumo) {
            startActivity(new Intent(this, SummaryActivity.class));
        } else if(id == R.id.action_imprimir_tabela) {
            imprimirTabela();
        } else if(id == R.id.action_impressora) {
            selecionarImpressora();
        } else if(id == R.id.action_tema) {
            dialog.showThemeDialog(this);
        } else if(id == R.id.action_layout) {
            dialog.showLayoutDialog(this);
        } else if(id == R.id.action_timezone) {
            openFusoHorario();
        } else if(id == android.R.id.home) {
            // While state is STATE_ODD, Home returns to STATE_MAIN instead of opening the drawer.
            if(state == STATE_ODD) {
                state = STATE_MAIN;
                refreshUIFromState();
            }  else {
                mDrawerLayout.openDrawer(Gravity.LEFT);
            }

            // Home returns false after it is handled here, skipping the base handling.
            return false;
        }



        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // GPS sending is retried only when request REQUEST_GPS_PERMISSION_CODE comes back with its
        // first permission granted.
        if(requestCode == REQUEST_GPS_PERMISSION_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            sendGps();
        }
    }



    /**
     * Refreshes matches when the screen comes back after 2 minutes or more, and rechecks the user
     * in bet mode.
     */
    @Override
    protected void onResume() {
        super.onResume();

        long now = new Date().getTime();

        // 120000 ms is 2 minutes; bet mode with refresh turned off uses 99999999 ms, about 27.8
        // hours.
        int delay = 120000;
        if(Settings.isBetMode() && !betSite.isAtualizarEnabled()) {
            delay = 99999999;
        }
        // The first resume only records the time, without refreshing.
        if(lastTimeUpdate == 0) {
            lastTimeUpdate = now;
        }
        // For example, coming back 3 minutes after the last update refreshes, and after 1 minute
        // it does not.
        if(lastTimeUpdate+delay < now) {
            lastTimeUpdate = now;
            refresh();
        }



        // Bet mode shows the stored balance and logs out when the session is gone.
        if(Settings.isBetMode()) {
            if(betSite != null && betSite.getUser() != null)
                mostrarSaldo(betSite.getUser().getBalance());
            if(betSite != null && !betSite.isUserLogged()) logout();
        }
    }

    /**
     * Asks for the stake, allowing decimals only when the site setting allows them.
     */
    public void onValorClick(View v) {
        dialog.showValorDialog(getValorAposta(),  Settings.get(getBanca(), "site_setup", "decimal_enabled", Boolean.FALSE).booleanValue(), new Callback.GenericCallback<Float>() {
            @Override
            public void execute(Float param) {
                setValorAposta(param);
            }
        });
    }

    /**
     * A tap on the balance reloads the user.
     */
    public void onSaldoClick(View v) {
        getUserInfo();
    }

    /**
     * Chooses between the top toolbar and the bottom bar for the stake and prize views.
     */
    @Override
    protected void setUpToolbar() {

        super.setUpToolbar();

        if (mToolbar != null) {

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // Top style binds only the value and prize views; the bar's balance, spinner and
            // refresh views stay null.
            if (betSite.getApostarToolbarStyleDef() == StyleHelper.ToolbarStyle.TOP) {

                findViewById(R.id.toolbarApostaContainer).setVisibility(View.VISIBLE);
                findViewById(R.id.item_apostar_bar_container).setVisibility(View.GONE);

                tvValorToolbar = (TextView) findViewById(R.id.tvValorToolbar);
                tvPremioToolbar = (TextView) findViewById(R.id.tvPremioToolbar);

            } else {
                
                // The bar style also shows the balance and a refresh spinner.
                findViewById(R.id.item_apostar_bar_container).setVisibility(View.VISIBLE);

                tvValorToolbar = (TextView) findViewById(R.id.tvValorApostarBar);
                tvPremioToolbar = (TextView) findViewById(R.id.tvPremioApostarBar);
                tvSaldoApostarBar = (TextView) findViewById(R.id.tvSaldoApostarBar);
                
                barProgressBar = (ProgressBar) findViewById(R.id.barProgressBar);
                ivRefreshBar = (ImageView) findViewById(R.id.ivRefreshBar);

                // Starts the 9-second user refresh loop, in the bar style only.
                handler.postDelayed(runnable, 9 * 1000); //  9 sec
            }

            // Bet mode can show the name field in the toolbar.
            if (Settings.isBetMode() && betSite.showToolbarNameInputDef()) {

                findViewById(R.id.toolbarNameContainer).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the odds of one match. Odds already on the match are used as they are, except on
     * SaEsportesSite, which always fetches them.
     */
    public void pegarOdds(final Bet bet) {

        onLostFocus();

        // Stops the match list spinner so it does not keep running behind the odds.
        mSwipeRefreshLayoutBet.setRefreshing(false);

        // Each match gets a new adapter bound to the match itself.
        oddAdapter = new OddAdapter(ApostarActivity.this, bet);
        lvOdds.setAdapter(oddAdapter);

        // State is set before the UI is redrawn, so the odds view shows.
        state = STATE_ODD;

        if (bet.getCompeticao() != null){

            setTitle(bet.getCompeticao().getName());

            setSubtitle(bet.getTimeCasa() + " - " + bet.getTimeFora());
        }

        // Title and subtitle show the competition and teams only when the match has a competition.
        refreshUIFromState();

        //chamada ao site
        if (bet.getOdds() != null && bet.getOdds().size() != 0 && !(betSite instanceof SaEsportesSite)) return;

        // Posted, so the spinner shows even before the layout has run.
        mSwipeRefreshLayoutOdd.post(new Runnable() {
            @Override
            public void run() {

                getSwipeRefreshLayoutOdd(ApostarActivity.this).setRefreshing(true);
            }
        });

        // Uses the current competition, which may be null, and redraws the list when the odds
        // arrive.
        betSite.getOdds(lastCompetition, bet, new Callback.GenericCallback<Bet>() {
            @Override
            public void execute(Bet _bet) {

                getOddAdapter(ApostarActivity.this).notifyDataSetChanged();

                getSwipeRefreshLayoutOdd(ApostarActivity.this).setRefreshing(false);
            }
        }, new Callback.GenericCallback<String>() {
            @Override
            public void execute(String erro) {

                // A captcha reply asks the user to solve it and retries the same match.
                if (erro.contentEquals("captcha")) {

                    callShowCaptcha(ApostarActivity.this, betSite.getBanca(), new Callback.VoidCallback() {
                        @Override
                        public void execute() {

                            pegarOdds(bet);
                        }
                    });

                } else {

                    // The error names the site when its name is known, and "o site" otherwise.
                    String nomeMaquina = "o site";

                    if (getBancaFrom(ApostarActivity.this) != null) {

                        if (getBancaFrom(ApostarActivity.this).getName() != null) {

                            nomeMaquina = getBancaFrom(ApostarActivity.this).getName();
                        }
                    }

                    Toast.makeText(ApostarActivity.this, "Não foi possível se conectar com " + nomeMaquina, Toast.LENGTH_SHORT).show();
                    
                    getSwipeRefreshLayoutOdd(ApostarActivity.this).setRefreshing(false);

                    // A failure returns to the match list.
                    state = STATE_MAIN;
                    callRefreshUIFromState(ApostarActivity.this);
                }
            }
        });
    }

    /**
     * Reloads the current competition from the site without moving the list.
     */
    public void refresh() {

        mSwipeRefreshLayoutBet.post(new Runnable() {
            @Override
            public void run() {

                getSwipeRefreshLayoutBet(ApostarActivity.this).setRefreshing(true);
            }
        });

        // The competition is captured before the load, which may change lastCompetition.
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

    /**
     * Rebinds a new match adapter to the same list, so rows use the current layout style, and
     * updates the header.
     */
    public void refreshBetLayout() {

        betAdapter = new BetAdapter(ApostarActivity.this, bets);
        lvBets.setAdapter(betAdapter);

        refreshHeader();
    }

    /**
     * Removes the selection for this match. Sites that wait for the server remove it in their
     * callbacks; other sites remove it here at once.
     */
    public void removerBet(final Bet bet, final boolean notifyMain, final Callback.VoidCallback callback, final boolean involving) {

        // A pending code asks first; on confirmation the removal is retried.
        if (checkPreBilhete(new Callback.VoidCallback() {
            @Override
            public void execute() {

                removerBet(bet, notifyMain, callback, involving);
            }
        }, null)) return;

        // Finds the selection by match id; a match without one is skipped.
        for (int i = 0; i < betsSelecionados.size(); i++) {

            if (bet.getId().contentEquals(betsSelecionados.get(i).getBet().getId())) {

                // Falls back to the first competition when none is current.
                Competicao competicao = lastCompetition;
                if (competicao == null && competicoes.size() > 0) competicao = competicoes.get(0);

                // The progress shows only for user-driven removals on waiting sites.
                if (involving && betSite.waitLoadOdd()) {

                    utils.launchProgress(null, "Removendo odd...", false);
                }

                // The site callbacks redraw, save, run callback and end the progress, on both
                // success and failure.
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

                // Sites that do not wait have the selection removed and saved at once.
                if (!betSite.waitLoadOdd()) {

                    betsSelecionados.remove(i);
                    storeBetsSelecionados();
                }

                break;
            }
        }

        // Without waiting, the redraw and callback also run here.
        if (!betSite.waitLoadOdd()) {

            refreshOddsUi(notifyMain);

            if (callback != null) callback.execute();
        }
    }

    /**
     * Adds or replaces the selection for this match with odd. There is at most one selection per
     * match: a second odd on the same match first removes the old one.
     */
    public void selecionarBet(final Bet bet, final Odd odd, final TextView tvTaxa) {

        // The match takes the current sport when its competition has none.
        if (bet.getCompeticao() != null && bet.getCompeticao().getSport() == null) {

            bet.getCompeticao().setSport(sport);
        }

        // A pending code asks first; confirming retries, and keeping the code redraws to undo the
        // tap.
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

        // Odds below 1 cannot be chosen.
        if (_odd.getValor() < 1) return;

        // Drops the blank selection from onActionJogosClicked before adding a real one.
        if (betsSelecionados.size() == 1 && betsSelecionados.get(0).getOdd().getValor() == -1) betsSelecionados.remove(0);

        // When the match already has a selection, it is removed and this method runs again from
        // the removal callback.
        for (int i = 0; i < betsSelecionados.size(); i++) {

            if (betsSelecionados.get(i).getBet().getId().contentEquals(bet.getId())) {

                if (betSite.waitLoadOdd()) utils.launchProgress(null, "Selecionando odd...");

                removerBet(bet, false, new Callback.VoidCallback() {
                    @Override
                    public void execute() {

                        selecionarBet(bet, odd, tvTaxa);
                    }
                }, false);

                return;
            }
        }

        // Starts at the MAX_MATCHES limit or 20; validatePreticket may change it, and its returned
        // error is not used here.
        AtomicInteger qtdMaxJogos = new AtomicInteger((int) getBanca().getLimit(Banca.Limit.MAX_MATCHES, 20));
        getBanca().validatePreticket(getValorAposta(), qtdMaxJogos, getBetsSelecionadosValidos());

        // Full slip: for example, 20 selections with a maximum of 20 block the 21st.
        if (betsSelecionados.size() >= qtdMaxJogos.get()) {

            if (tvTaxa != null) {

                // The redraw after 100 ms undoes the highlight of the refused odd.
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

        // Selections are added locally at once, unless the site waits for the server.
        final BetSelecionado betSelecionado = new BetSelecionado(bet, _odd);

        if (!betSite.waitLoadOdd()) {

            betsSelecionados.add(betSelecionado);

            refreshUIBetSelecionado();

            storeBetsSelecionados();
        }

        // Falls back to the first competition when none is current.
        Competicao competicao = lastCompetition;
        if (competicao == null && competicoes.size() > 0) competicao = competicoes.get(0);

        // The site callbacks redraw and save in both cases, so the views show what the site kept.
        betSite.selectOdd(competicao, bets, betsSelecionados, betSelecionado, new Callback.VoidCallback() {
            @Override
            public void execute() {

                if (betSelecionado.getBet().getCompeticao() == null) {

                    utils.debugToast("Jogo sem competição: " + betSelecionado.getBet().getVersus());
                }

                // Shows the odd value the site returned, which may differ from the one tapped.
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
     * Runs after a bet is saved or a pre-ticket is confirmed. It clears the slip and opens the
     * ticket with a print prompt.
     */
    private class ApostaCallback implements Callback.Generic2Callback<String, Integer> {

        @Override
        public void execute(String bilhetesTexto, Integer versionNumber) {

            // These two sites keep the PIN and only clear the slip; the others also clear the code
            // field and cookies through cancelarSelecao.
            if (betSite instanceof CasaDasApostasSite || betSite instanceof EsportenetNetSite) {

                getBetsSelecionados().clear();
                callRefreshUIBetSelecionado(ApostarActivity.this);
                callStoreBetsSelecionados(ApostarActivity.this);
                getBetAdapter(ApostarActivity.this).notifyDataSetChanged(true);

            } else {

                getEdtPin(ApostarActivity.this).setText("");

                cancelarSelecao();
            }

            // The saved ticket is opened without auto-save, and the print prompt is shown.
            Intent intent = new Intent(ApostarActivity.this, BilheteActivity.class);
            intent.putExtra("autoSave", false);
            intent.putExtra("bilhete", bilhetesTexto);
            // The second value, passed by both callers, is the site id.
            intent.putExtra("banca_id", versionNumber);
            intent.putExtra("ask_print", true);
            // Lets the ticket screen compare balances before and after.
            intent.putExtra("old_balance", getOldBalance(ApostarActivity.this));

            Utils.dismissProgress();

            startActivity(intent);

            callGetUserInfo(ApostarActivity.this);
        }
    }

    /**
     * Switches the PIN, which may be null for none, and reloads matches.
     */
    public void selectPin(BancaPin bancaPin){
        
        clearAll();
        
        // Set after clearAll and before refresh, so pegarJogos sees the new PIN.
        getBanca().setSelectedPin(bancaPin);
        
        refreshUIFromState();

        invalidateDrawerMenu();

        betAdapter.notifyDataSetChanged();
        
        refresh();
    }

    /**
     * Sets the stake and updates both stake views and the prize. A pending code asks first and the
     * call is retried.
     */
    public void setValorAposta(final float valor) {

        if (checkPreBilhete(new Callback.VoidCallback() {
            @Override
            public void execute() {

                setValorAposta(valor);
            }
        }, null)) return;

        // Written only after the check, so a kept code leaves the stake unchanged.
        valorAposta = valor;

        edtValorApostado.setText(Utils.formatCurrency(valor));

        // toolbar
        tvValorToolbar.setText(Utils.formatCurrency(valorAposta));
        // The prize depends on the stake, so it is recomputed on every change.
        recalcularPremio();
    }

    /**
     * Banner only, no interstitial.
     */
    public void showAd() {

        showAd(false);
    }

    
    /**
     * Drops a pending code, resets the confirm button and clears edtPin; it does nothing when no
     * code is pending.
     */
    private void cancelPreBilhete(boolean showMessage){

        if (!TextUtils.isEmpty(bilheteConfirmar)) {

            if (showMessage) utils.toast("Código do pré-bilhete alterado");

            btnConfirmar.setText("CONFIRMAR");
            btnConfirmar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            bilheteConfirmar = null;
            
            // Clearing the field does not go through the name watchers, since this is the code
            // field.
            edtPin.setText(null);
        }
    }

    /**
     * Shows a login dialog that stays open until login succeeds or the user cancels. Supervisor
     * logins go through API.supervisorLogin; others go through betSite.login.
     */
    public static void loginDialog(final Context context, final Callback.VoidCallback callback, final boolean supervisor, final BetSite betSite) {

        // A new Utils for the given context, since this method is static.
        final Utils utils = new Utils(context);

        LinearLayout innerLayout = new LinearLayout(context);

        innerLayout.setOrientation(LinearLayout.VERTICAL);

        int padding = utils.dpToPx(16);

        innerLayout.setPadding(padding, padding, padding, padding);

        final EditText edtLogin = new EditText(context);
        edtLogin.setHint("Usuário");
        // Prefills the last username; it is not stored here.
        edtLogin.setText(utils.getData("last_login_username", ""));

        final EditText edtPass = new EditText(context);
        edtPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        edtPass.setHint("Senha");

        innerLayout.addView(edtLogin);
        innerLayout.addView(edtPass);

        // Not cancelable, so only the buttons close it.
        final AlertDialog alert = new AlertDialog.Builder(context)
        .setTitle("Entrar para continuar")
        .setView(innerLayout)
        .setPositiveButton("OK", null)
        .setNegativeButton("Cancelar", null)
        .setCancelable(false)
        .create();

        // The OK handler is set after the dialog shows, replacing the default one, so empty fields
        // or a failed login keep it open.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                alert.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        final String username = edtLogin.getText().toString().trim();
                        final String password = edtPass.getText().toString().trim();

                        // Both fields are trimmed, so spaces alone count as empty.
                        if (username.isEmpty()) {

                            utils.toast("Digite um login");

                        } else if (password.isEmpty()) {

                            utils.toast("Digite uma senha");

                        } else {

                            utils.launchProgress(null, "Efetuando login...");

                            // Only success closes the dialog and runs callback; failure shows the
                            // reason.
                            if (supervisor) {

                                new API(context).supervisorLogin(betSite, username, password, new Callback.VoidCallback() {
                                    @Override
                                    public void execute() {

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

                                // On success the toast names the user, and the callback runs
                                // before the progress is dismissed.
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

    /**
     * Shows the simulator-screen ad, taking its unit from the site in bet mode and from AdManager
     * otherwise.
     */
    public void showAd(boolean interstitial) {

        String unid;

        if (Settings.isBetMode()){

            unid = betSite.getAdApostaScreen();
        } else {

            unid = AdManager.getAdApostaScreen();
        }

        showAd("simulator", unid, interstitial);
    }

    /**
     * Resolves a string resource and forwards the second argument as showWarning's image URL.
     */
    private void showWarning(@StringRes int resId, String title){

        showWarning(getText(resId).toString(), title);
    }

    // Static accessors used by the anonymous classes above and by the Apostar* helper classes.
    static boolean addRobotBets(ApostarActivity activity, ArrayList<BetSelecionado> list, String name, float value, int mode) { return activity.finishBot(list, name, value, mode); }
    /**
     * Focus on a name field goes through the pre-ticket check, with null confirm, so editing
     * simply continues after cancelling.
     */
    static boolean handleFocusGain(ApostarActivity activity, Callback.VoidCallback confirm, Callback.VoidCallback cancel) { return activity.checkPreBilhete(confirm, cancel); }
    static void cancelPreBilheteFrom(ApostarActivity activity) { activity.cancelPreBilhete(); }
    static void callGetUserInfo(ApostarActivity activity) { activity.getUserInfo(); }
    static void callImprimirCampeonato(ApostarActivity activity, SelectableItem item) { activity.imprimirCampeonato(item); }
    static void callInitDates(ApostarActivity activity, Calendar to) { activity.initDates(to); }
    static void callMergeOdds(ApostarActivity activity, Bet bet, ArrayList<Odd> odds) { activity.mergeOdds(bet, odds); }
    static void callOnActionJogosClicked(ApostarActivity activity) { activity.onActionJogosClicked(); }
    static void callPegarJogos(ApostarActivity activity, Competicao competition, boolean resetPosition, boolean updateFromServer, Callback.VoidCallback requestCallback) { activity.pegarJogos(competition, resetPosition, updateFromServer, requestCallback); }
    static void callPickPhoto(ApostarActivity activity) { activity.pickPhoto(); }
    static void callRefreshOddsUi(ApostarActivity activity, boolean b) { activity.refreshOddsUi(b); }
    static void callRefreshUIBetSelecionado(ApostarActivity activity) { activity.refreshUIBetSelecionado(); }
    static void callRefreshUIFromState(ApostarActivity activity) { activity.refreshUIFromState(); }
    static void callRefreshWait(ApostarActivity activity) { activity.refreshWait(); }
    static void callReloadUserImageProfile(ApostarActivity activity) { activity.reloadUserImageProfile(); }
    static void callResetAutoComplete(ApostarActivity activity) { activity.resetAutoComplete(); }
    static void callSelectBanca(ApostarActivity activity, Banca banca) { activity.selectBanca(banca); }
    /**
     * Both setters write pinWasVisible.
     */
    static void callSetPinVisible(ApostarActivity activity, boolean pinWasVisible) { activity.pinWasVisible = pinWasVisible; }
    static void setPinEnabled(ApostarActivity activity, boolean pinWasVisible) { activity.pinWasVisible = pinWasVisible; }
    static void callSetSubtitle(ApostarActivity activity, String subtitle) { activity.setSubtitle(subtitle); }
    static void callShowCaixa(ApostarActivity activity) { activity.showCaixa(); }
    static void callShowCaixaPass(ApostarActivity activity) { activity.showCaixaPass(); }
    static void callShowCaptcha(ApostarActivity activity, Banca banca, Callback.VoidCallback callback) { activity.showCaptcha(banca, callback); }
    static void callShowUsers(ApostarActivity activity) { activity.showUsers(); }
    static void callShowWarning(ApostarActivity activity, String title, String warning) { activity.showWarning(title, warning); }
    static void callShowWarningById(ApostarActivity activity, int resId, String title) { activity.showWarning(resId, title); }
    static void callStoreBetsSelecionados(ApostarActivity activity) { activity.storeBetsSelecionados(); }
    /**
     * These four accessors all return the current site from betSite.
     */
    static Banca getBanca(ApostarActivity activity) { return activity.getBanca(); }
    static Banca getBancaFrom(ApostarActivity activity) { return activity.getBanca(); }
    static Banca getBancaOf(ApostarActivity activity) { return activity.getBanca(); }
    static Banca getSelectedBanca(ApostarActivity activity) { return activity.getBanca(); }
    static String getNomeOf(ApostarActivity activity) { return activity.getNome(); }
    static ArrayList<GenericBetItem> getBetsByDate(ApostarActivity activity, DateMenu date) { return activity.getByDate(date); }
    /**
     * The same list as getBets, not a separate filtered copy.
     */
    static ArrayList<GenericBetItem> getBetsFiltered(ApostarActivity activity) { return activity.bets; }
    /**
     * The static shared slip; the activity argument is not used.
     */
    static ArrayList<BetSelecionado> getSelectedBets(ApostarActivity activity) { return betsSelecionados; }
    ArrayList<BetSelecionado> getBetsSelecionados() { return betsSelecionados; }
    static ProgressBar getBarProgressBar(ApostarActivity activity) { return activity.barProgressBar; }
    static ArrayList<Competicao> getCompeticoes(ApostarActivity activity) { return activity.competicoes; }
    static ArrayList<Competicao> getCompetitionsRobot(ApostarActivity activity) { return activity.competitionsRobot; }
    static ArrayList<Competicao> getRobotBets(ApostarActivity activity) { return activity.competitionsRobot; }
    static AlertDialog getDialogConfirmar(ApostarActivity activity) { return activity.dialogConfirmar; }
    static DrawerLayout getDrawerLayout(ApostarActivity activity) { return activity.mDrawerLayout; }
    static EditText getEdtNome(ApostarActivity activity) { return activity.edtNome; }
    static EditText getEdtPin(ApostarActivity activity) { return activity.edtPin; }
    static ArrayList<DateMenu> getFilterDates(ApostarActivity activity) { return activity.filterDates; }
    static Gson getGson(ApostarActivity activity) { return activity.gson; }
    static LayoutInflater getInflater(ApostarActivity activity) { return activity.inflater; }
    static ImageView getIvRefreshBar(ApostarActivity activity) { return activity.ivRefreshBar; }
    static ImageView getIvWarning(ApostarActivity activity) { return activity.ivWarning; }
    static Competicao getLastCompetition(ApostarActivity activity) { return activity.lastCompetition; }
    static DateMenu getLastDate(ApostarActivity activity) { return activity.lastDate; }
    static ListView getLvBets(ApostarActivity activity) { return activity.lvBets; }
    static OddAdapter getOddAdapter(ApostarActivity activity) { return activity.oddAdapter; }
    static ArrayList<OddItem> getOddsFilter(ApostarActivity activity) { return activity.oddsFilter; }
    static float getOldBalance(ApostarActivity activity) { return activity.old_balance; }
    static Spinner getSpinnerPin(ApostarActivity activity) { return activity.spinnerPin; }
    static Sport getSport2(ApostarActivity activity) { return activity.sport; }
    static SportAdapter getSportAdapter(ApostarActivity activity) { return activity.sportAdapter; }
    static ArrayList<Sport> getSports(ApostarActivity activity) { return activity.sports; }
    static SwipeRefreshLayout getSwipeRefresh(ApostarActivity activity) { return activity.mSwipeRefreshLayoutBet; }
    static SwipeRefreshLayout getSwipeRefreshLayoutBet(ApostarActivity activity) { return activity.mSwipeRefreshLayoutBet; }
    static SwipeRefreshLayout getSwipeRefreshLayoutOdd(ApostarActivity activity) { return activity.mSwipeRefreshLayoutOdd; }
    static ImageButton getToolbarBtnCloseSearch(ApostarActivity activity) { return activity.toolbarBtnCloseSearch; }
    static TextView getTvDrawerSite(ApostarActivity activity) { return activity.tvDrawerSite; }
    static TextView getTvMessage(ApostarActivity activity) { return activity.tvWarningTitle; }
    static boolean isConsultaOnLoad(ApostarActivity activity) { return activity.consultaOnLoad; }
    static boolean isResized(ApostarActivity activity) { return activity.resized; }
    static boolean isSportSelectionBlocked(ApostarActivity activity) { return activity.sportSelectionBlocked; }
    /**
     * False drops a pending code without the toast; true does nothing.
     */
    static void setWaitingConfirm(ApostarActivity activity, boolean waiting) { if (!waiting) activity.cancelPreBilhete(false); }
    /**
     * Used by the Confirmar button in onConfirmarClick.
     */
    private void confirmarAposta(View view) { processarConfirmacao(view); }
}
