/*
 * Shows one of four lists in a single ListView, picked by the static state: the tickets saved in
 * the local database, the site's cash report for a period, the supervisor's users with their bets,
 * or a user's balance statement. Each show method sets the state, title and subtitle, calls its
 * load method and redraws the menu. Each load method refills its own backing list and hands it to
 * setList, which swaps the ListView's adapter. Network answers check the state before touching a
 * list, so an answer for a view the user has already left is dropped. Other screens talk to this
 * one through static flags such as refreshNextTime, flag_refresh_caixa and instantiated, which
 * onResume and BilheteActivity read.
 */
package com.quatevik.bilhetesconsultas;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.quatevik.bilhetesconsultas.adapters.BalanceAdapter;
import com.quatevik.bilhetesconsultas.adapters.MainAdapter;
import com.quatevik.bilhetesconsultas.adapters.UserAdapter;
import com.quatevik.bilhetesconsultas.databinding.DialogAddBalanceBinding;
import com.quatevik.bilhetesconsultas.managers.AdManager;
import com.quatevik.bilhetesconsultas.models.AdItem;
import com.quatevik.bilhetesconsultas.models.Aposta;
import com.quatevik.bilhetesconsultas.models.Banner;
import com.quatevik.bilhetesconsultas.models.BetUser;
import com.quatevik.bilhetesconsultas.models.Config;
import com.quatevik.bilhetesconsultas.models.HeaderMain;
import com.quatevik.bilhetesconsultas.models.Item;
import com.quatevik.bilhetesconsultas.services.NotificationJob;
import com.quatevik.bilhetesconsultas.utils.API;
import com.quatevik.bilhetesconsultas.utils.BD;
import com.quatevik.bilhetesconsultas.utils.Callback;
import com.quatevik.bilhetesconsultas.utils.Download;
import com.quatevik.bilhetesconsultas.utils.Settings;
import com.quatevik.bilhetesconsultas.utils.Utils;

import net.renvenex.ResultsActivity;
import net.renvenex.helpers.AppException;
import net.renvenex.models.Balance;
import net.renvenex.models.User;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.NewApiClient;

/**
 * Launcher. Outside bet mode it lists the tickets saved in the local database; in bet mode it is
 * opened from ApostarActivity for the cash report (caixa), the supervisor's users and the balance
 * statement. A first start without accepted terms goes to SetupActivity instead.
 */
public class MainActivity extends BaseActivity {

    /**
     * Passed to reloadNextTime; onResume reloads the ticket list when any value has been set and
     * then clears it.
     */
    public enum REFRESH {
        ALL,
        OPENED
    }

    /**
     * Which of the four lists the shared ListView shows; it drives menu visibility, pull to
     * refresh, back handling and the checks in every network callback.
     */
    public enum STATE {
        STATUS,
        CAIXA,
        USERS,
        BALANCE
    }

    /**
     * Filter of the STATUS list: loadApostas keeps only tickets whose isStatusPreBilhete matches
     * whether this is PRE_BILHETE.
     */
    public enum STATUS_STATE {
        BILHETES,
        PRE_BILHETE
    }

    /**
     * True while an instance is alive; BilheteActivity reopens this screen when it is false.
     */
    public static boolean instantiated = false;
    /**
     * Set by other code; askReview shows the store prompt on the next resume, clears the flag, and
     * shows nothing once the review step is no longer 0.
     */
    public static boolean ask_review = false;
    /**
     * While true, showUsers opens the users list without asking for the second password; being
     * static, it keeps its value for the whole process, across screen instances.
     */
    public static boolean secondPassLogged = false;
    /**
     * Another screen sets this to ask for a new cash report; onResume reloads it once, and only
     * while the state is CAIXA, then clears the flag.
     */
    public static boolean flag_refresh_caixa = false;
    /**
     * Commission of the logged-in user, written by each loadCaixa (0 with no user) and read
     * through getPorcentagem.
     */
    public static float porcentagem = 0;
    /**
     * Never null: MainAdapter lowercases it directly.
     */
    public static String lastSearch = "";
    /**
     * Ticket codes whose game list is expanded in the list (Aposta.showDown).
     */
    public static Map<String, Boolean> showDowns = new HashMap<>();
    /**
     * Static so it can be set while this screen is in the background; it stays set until a resume
     * happens in STATUS.
     */
    private static REFRESH refreshNextTime = null;
    /**
     * Static and shared by every instance; other classes read it through getState.
     */
    private static STATE state = STATE.STATUS;
    /**
     * This instance's own state, saved in onPause. Because state is static, another MainActivity
     * (for example one opened with somente_caixa) can change it while this one is paused, and
     * onResume puts this copy back.
     */
    private STATE ownState = null;
    /**
     * Static, so the ticket/pre-ticket choice outlives this instance.
     */
    private static STATUS_STATE statusState = STATUS_STATE.BILHETES;

    private API api;
    private BD bd;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView listView;
    private TextView tvEmpty;
    private EditText edtSearch;
    /**
     * Backing list of MainAdapter, filled by both the STATUS and the CAIXA views, each time with a
     * HeaderMain totals row first when there are rows.
     */
    private final ArrayList<Item> apostas = new ArrayList<>();
    private MainAdapter adapter;
    /**
     * Holds Object because its first element is the HeaderMain totals row and the rest are BetUser
     * rows.
     */
    private final ArrayList<Object> users = new ArrayList<>();
    UserAdapter userAdapter;
    /**
     * Kept so applyHeaderBalance can change the shown balance total without a new request to the
     * site.
     */
    private HeaderMain usersHeader;
    private final ArrayList<Balance> balances = new ArrayList<>();
    private BalanceAdapter balanceAdapter;
    /**
     * Whose statement is shown; when it is a BetUser the statement was opened from the users list,
     * and back returns there.
     */
    private User balanceUser;
    /**
     * Set from the somente_caixa extra: the screen then opens on the cash report and skips the
     * banner, version check and result job.
     */
    private boolean somenteCaixa = false;
    /**
     * Both period ends start at the moment the screen is created; pickPeriod changes only the date
     * part, and loadBalance widens them to whole days.
     */
    private Calendar dateStart;
    private Calendar dateEnd;

    /**
     * Opens the ticket screen, which looks the code up on the banca's site itself.
     */
    public static void consultar(Context context, String bilhete, int bancaId, boolean autoSave, boolean askPrint, String extraCode, boolean editStatusEnabled, int robot, boolean first) {
        Intent intent = new Intent(context, BilheteActivity.class);
        intent.putExtra("bilhete", bilhete);
        intent.putExtra("banca_id", bancaId);
        intent.putExtra("autoSave", autoSave);
        intent.putExtra("ask_print", askPrint);
        // The extra is left out rather than stored as null, so the ticket screen finds no
        // extra_code at all.
        if (extraCode != null) {
            intent.putExtra("extra_code", extraCode);
        }
        intent.putExtra("edit_status_enabled", editStatusEnabled);
        intent.putExtra("robot", robot);
        intent.putExtra("first", first);
        context.startActivity(intent);
    }

    /**
     * The list is read again from the database on the next onResume.
     */
    public static void reloadNextTime(REFRESH what) {
        refreshNextTime = what;
    }

    public static STATE getState() {
        return state;
    }

    public static STATUS_STATE getStatusState() {
        return statusState;
    }

    /**
     * Static accessors used by the helper callbacks of this screen.
     */
    static API getApi(MainActivity activity) {
        return activity.api;
    }

    static SwipeRefreshLayout getMSwipeRefreshLayout(MainActivity activity) {
        return activity.mSwipeRefreshLayout;
    }

    static List getUsers(MainActivity activity) {
        return activity.users;
    }

    static void applyHeaderBalance(MainActivity activity, float value) {
        activity.applyHeaderBalance(value);
    }

    static void runShowUsers(MainActivity activity) {
        activity.loadUsers();
    }

    static void runSecondStepLogin(MainActivity activity, Callback.VoidCallback callback) {
        activity.secondStepLogin(callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A first start goes through the terms screen, which opens this screen again when done.
        if (!utils.hasAcceptedTerms()) {
            startActivity(new Intent(this, SetupActivity.class));
            finish();
            return;
        }
        Intent intent = getIntent();
        // Read before the bet mode check, because a cash-only start must stay here even in bet
        // mode.
        somenteCaixa = intent.getBooleanExtra("somente_caixa", false);
        // In bet mode the bet screen is the main screen; this one only shows the cash views.
        if (Settings.isBetMode() && !somenteCaixa) {
            startActivity(new Intent(this, ApostarActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        setUpToolbar(somenteCaixa);
        instantiated = true;
        // lastSearch is static, so a search typed in an earlier instance would otherwise filter
        // this instance's first list.
        lastSearch = "";
        api = new API(this);
        bd = BD.getInstance(this);

        dateStart = Calendar.getInstance();
        dateEnd = Calendar.getInstance();

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        listView = (ListView) findViewById(R.id.listView);
        tvEmpty = (TextView) findViewById(R.id.tvEmpty);
        edtSearch = (EditText) findViewById(R.id.edtNameToolbar);

        // Each adapter is created once over its backing list; later loads only change the list
        // contents, and setList picks the adapter.
        adapter = new MainAdapter(this, apostas);
        userAdapter = new UserAdapter(this, users);
        balanceAdapter = new BalanceAdapter(this, balances);

        // Pull to refresh reloads whatever view is current; see refresh.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        // Only Aposta rows react; header rows and other items are ignored. The selection check
        // applies only in STATUS, so a ticket of the cash report is always opened.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                if (item instanceof Aposta) {
                    // With a selection running, a tap adds or removes the ticket instead of opening
                    // it.
                    if (state == STATE.STATUS && adapter.getSelectedCount() > 0) {
                        adapter.toggleSelection((Aposta) item);
                        invalidateOptionsMenu();
                        return;
                    }
                    Aposta aposta = (Aposta) item;
                    // Opened from the saved list: no auto save, no print prompt, status editing
                    // off, and not a first lookup.
                    consultar(MainActivity.this, aposta.getBilhete(), aposta.getBancaId(), false, false, aposta.getExtraCode(), false, aposta.getRobot(), false);
                }
            }
        });

        // A long press starts or extends the selection only on saved tickets; returning false
        // elsewhere leaves the event unhandled.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                if (state == STATE.STATUS && item instanceof Aposta) {
                    adapter.toggleSelection((Aposta) item);
                    invalidateOptionsMenu();
                    return true;
                }
                return false;
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every text change rereads the database through loadApostas; the stored search is
                // trimmed, so spaces alone act as no search.
                lastSearch = s.toString().trim();
                if (state == STATE.STATUS) {
                    loadApostas();
                }
            }
        });

        // Extras are checked in this order, so show_users wins over show_balance, and both win
        // over somente_caixa.
        if (intent.getBooleanExtra("show_users", false)) {
            showUsers();
        } else if (intent.getBooleanExtra("show_balance", false)) {
            // With no logged-in user, showBalance shows a message and closes this screen.
            showBalance(betSite.getUser());
        } else if (somenteCaixa) {
            showCaixa();
        } else {
            showStatus();
            // A list just updated by the ticket screen is not fetched again.
            if (!intent.getBooleanExtra("apostas_atualizadas", false)) {
                atualizarAbertos(false);
            }
        }

        if (!somenteCaixa) {
            // The backend's banner for this screen, stored by an earlier check, is shown full
            // screen once its image has arrived, where ads are shown (as the banner strip).
            if (Settings.getBoolean("ads", "show_ad", true)) {
                FullscreenActivity.preload(this, Banner.getLiveBanner("main", utils));
                showFullscreenWhenLoaded(10);
            }
            // The last argument is true only on a fresh start, not when the activity is recreated
            // from saved state.
            api.checkVersion(betSite, this, null, false, savedInstanceState == null);
            // The saved tickets' result checks start here as well as at boot.
            NotificationJob.enqueueWork(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first start has already handed over to SetupActivity.
        if (isFinishing()) {
            return;
        }
        // ownState is null on the first resume, so the static state set during onCreate is used as
        // it is.
        if (ownState != null) {
            state = ownState;
            invalidateOptionsMenu();
        }
        // In the other views the request stays pending until the screen is back on STATUS.
        if (state == STATE.STATUS && refreshNextTime != null) {
            refreshNextTime = null;
            loadApostas();
        }
        if (state == STATE.CAIXA && flag_refresh_caixa) {
            flag_refresh_caixa = false;
            loadCaixa();
        }
        if (!Download.checkForUpdateDownloaded(this)) {
            utils.checkForUpdateDialog(this);
        }
        askReview();
    }

    @Override
    protected void onPause() {
        // Saved before super.onPause so the value belongs to this instance before another screen
        // can change the shared state.
        ownState = state;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cleared on every destroy, including a recreation, which sets it again in onCreate.
        instantiated = false;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The statement of a user goes back to the users list, and a list of users opened from
        // the cash report goes back to it.
        if (state == STATE.BALANCE && balanceUser instanceof BetUser) {
            showUsers();
        } else if (state == STATE.USERS && !getIntent().getBooleanExtra("show_users", false)) {
            showCaixa();
        } else if (state == STATE.STATUS && adapter != null && adapter.getSelectedCount() > 0) {
            adapter.removeSelection();
            invalidateOptionsMenu();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Ticket actions show only on the saved list; cash actions only in CAIXA, each also gated
        // by the site's features or the user's role.
        boolean status = state == STATE.STATUS;
        boolean caixa = state == STATE.CAIXA;
        User user = betSite.getUser();
        menu.findItem(R.id.action_consultar).setVisible(status);
        menu.findItem(R.id.action_buscar).setVisible(status);
        // Remove shows only while at least one ticket is selected, so the item taps and long
        // presses call invalidateOptionsMenu after each change to the selection.
        menu.findItem(R.id.action_remover).setVisible(status && adapter != null && adapter.getSelectedCount() > 0);
        menu.findItem(R.id.action_pre_bilhetes).setVisible(status).setChecked(statusState == STATUS_STATE.PRE_BILHETE);
        menu.findItem(R.id.action_apostar).setVisible(status);
        menu.findItem(R.id.action_resultados).setVisible(status);
        menu.findItem(R.id.action_palpites).setVisible(status);
        menu.findItem(R.id.action_mensagens).setVisible(status);
        menu.findItem(R.id.action_backup).setVisible(status);
        menu.findItem(R.id.action_tema).setVisible(status);
        menu.findItem(R.id.action_remover_anuncios).setVisible(status);
        menu.findItem(R.id.action_sobre).setVisible(status);
        // The period picker shows in CAIXA only when the site allows choosing dates, and always on
        // the balance statement.
        menu.findItem(R.id.action_periodo).setVisible((caixa && betSite.isSelectableDate()) || state == STATE.BALANCE);
        // The checked mark comes from stored data, and is on when nothing has been stored yet.
        menu.findItem(R.id.action_mostrar_comissao).setVisible(caixa && betSite.isMostrarComissaoEnabled()).setChecked(utils.getData("menu_mostrar_comissao_checked", true));
        menu.findItem(R.id.action_resumo).setVisible(caixa && betSite.isResumoEnabled());
        // Only supervisors see the users list entry; user can be null when nobody is logged in.
        menu.findItem(R.id.action_usuarios).setVisible(caixa && user != null && user.isSupervisor());
        menu.findItem(R.id.action_extrato).setVisible(caixa && user != null && betSite.isCaixaBalanceEnabled());
        menu.findItem(R.id.action_add_user).setVisible(state == STATE.USERS);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_consultar) {
            showConsultarDialog();
        } else if (id == R.id.action_buscar) {
            // Hiding the field clears it, and that text change runs afterTextChanged, which
            // reloads the list without a filter.
            edtSearch.setVisibility(edtSearch.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            if (edtSearch.getVisibility() == View.GONE) {
                edtSearch.setText("");
            } else {
                edtSearch.requestFocus();
            }
        } else if (id == R.id.action_remover) {
            removerSelecionados();
        } else if (id == R.id.action_pre_bilhetes) {
            // Flips between tickets and pre-tickets; the reload and menu redraw show the new
            // filter and its checked mark.
            statusState = statusState == STATUS_STATE.PRE_BILHETE ? STATUS_STATE.BILHETES : STATUS_STATE.PRE_BILHETE;
            loadApostas();
            invalidateOptionsMenu();
        } else if (id == R.id.action_atualizar) {
            refresh();
        } else if (id == R.id.action_apostar) {
            startActivity(new Intent(this, ApostarActivity.class));
        } else if (id == R.id.action_resultados) {
            startActivity(new Intent(this, ResultsActivity.class));
        } else if (id == R.id.action_palpites) {
            startActivity(new Intent(this, PalpitesActivity.class));
        } else if (id == R.id.action_mensagens) {
            startActivity(new Intent(this, MessagesActivity.class));
        } else if (id == R.id.action_resumo) {
            startActivity(new Intent(this, SummaryActivity.class));
        } else if (id == R.id.action_backup) {
            startActivity(new Intent(this, BackupActivity.class));
        } else if (id == R.id.action_tema) {
            startActivity(new Intent(this, ThemeActivity.class));
        } else if (id == R.id.action_remover_anuncios) {
            startActivity(new Intent(this, RemoveAdsActivity.class));
        } else if (id == R.id.action_sobre) {
            startActivity(new Intent(this, AboutActivity.class));
        } else if (id == R.id.action_periodo) {
            pickPeriod();
        } else if (id == R.id.action_mostrar_comissao) {
            // isChecked still holds the old value here, so the stored value and the new mark are
            // both its negation.
            utils.setData("menu_mostrar_comissao_checked", !item.isChecked());
            item.setChecked(!item.isChecked());
            // The ticket list is redrawn after the setting changes.
            adapter.notifyDataSetChanged();
        } else if (id == R.id.action_usuarios) {
            showUsers();
        } else if (id == R.id.action_extrato) {
            showBalance(betSite.getUser());
        } else if (id == R.id.action_add_user) {
            showCreateUserDialog(null);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    public void showAd() {
        showAd(false);
    }

    /**
     * The banner follows the state; the interstitial is only loaded after the first open.
     */
    public void showAd(boolean firstOpen) {
        // In CAIXA the banner unit comes from the bet site, otherwise from AdManager.
        showAd("main", state == STATE.CAIXA ? betSite.getAdCaixaScreen() : AdManager.getAdMainScreen());
        if (!firstOpen) {
            loadAdInterstitial(AdManager.getInterstitialAdUnit());
        }
    }

    /**
     * Shows the banner preloaded in onCreate once its image is in, checking each second for ten
     * seconds; its result comes back to this screen.
     */
    private void showFullscreenWhenLoaded(final int tries) {
        // Stops the retries once the screen is closing, so no banner opens over a screen that is
        // going away.
        if (isFinishing()) {
            return;
        }
        if (FullscreenActivity.isLoaded()) {
            FullscreenActivity.show(this);
        } else if (tries > 0) {
            // Posting on the list view runs the next check on the main thread a second later; with
            // tries 10 there are at most ten more checks.
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showFullscreenWhenLoaded(tries - 1);
                }
            }, 1000);
        }
    }

    public void invalidateMenu() {
        invalidateOptionsMenu();
    }

    /**
     * Called after a sync with the server; the saved tickets may have changed.
     */
    public void resume() {
        // The other views come from the site, not from the database, so only the saved list is
        // read again.
        if (state == STATE.STATUS) {
            loadApostas();
        }
    }

    public float getPorcentagem() {
        return porcentagem;
    }

    /**
     * Returns the first ad row in list order, or null when the list has none.
     */
    public AdItem getFirstAdItem() {
        for (Item item : apostas) {
            if (item instanceof AdItem) {
                return (AdItem) item;
            }
        }
        return null;
    }

    void toast(String message) {
        utils.toast(message);
    }

    /**
     * On the saved list a refresh both syncs with the server and asks the site again for open
     * tickets, bypassing its cache; any state other than STATUS, CAIXA and USERS reloads the
     * statement.
     */
    private void refresh() {
        if (state == STATE.STATUS) {
            api.sync(this, false);
            atualizarAbertos(true);
        } else if (state == STATE.CAIXA) {
            loadCaixa();
        } else if (state == STATE.USERS) {
            loadUsers();
        } else {
            loadBalance();
        }
    }

    /**
     * setAdapter already redraws the list, so notifyDataSetChanged is needed only when the adapter
     * stays the same. The empty text is always set, but shown only when empty is true.
     */
    private void setList(android.widget.BaseAdapter listAdapter, boolean empty, String emptyText) {
        if (listView.getAdapter() != listAdapter) {
            listView.setAdapter(listAdapter);
        } else {
            listAdapter.notifyDataSetChanged();
        }
        tvEmpty.setText(emptyText);
        tvEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /**
     * The subtitle is cleared because the period subtitle belongs only to the cash and statement
     * views.
     */
    private void showStatus() {
        state = STATE.STATUS;
        setTitle(getString(R.string.app_name));
        setSubtitle(null);
        loadApostas();
        invalidateOptionsMenu();
    }

    /**
     * Reads the saved tickets, keeps those matching the search (code, client, bookmaker or a team
     * of one of its games) and the ticket/pre-ticket filter, and puts the totals first.
     */
    private void loadApostas() {
        // The team lookup in the database runs only when there is a search, and its results are
        // matched by ticket code below.
        ArrayList<Aposta> saved = bd.getApostas();
        ArrayList<Aposta> withTeam = lastSearch.isEmpty() ? new ArrayList<Aposta>() : bd.findApostasWithTeam(lastSearch);
        // lastSearch is already trimmed, so only the case needs changing; for example "AB" becomes
        // "ab", and a ticket coded "XAB12" is kept.
        String search = lastSearch.toLowerCase();
        ArrayList<Aposta> list = new ArrayList<>();
        for (Aposta aposta : saved) {
            // Tickets of the other kind are dropped first, whatever the search.
            if (aposta.isStatusPreBilhete() != (statusState == STATUS_STATE.PRE_BILHETE)) {
                continue;
            }
            // A ticket is kept when any of the four checks matches: its code, client or bookmaker
            // contains the search, or one of its games has a matching team.
            if (!search.isEmpty()
                    && !aposta.getBilhete().toLowerCase().contains(search)
                    && !aposta.getCliente().toLowerCase().contains(search)
                    && !aposta.getCambista().toLowerCase().contains(search)
                    && !containsBilhete(withTeam, aposta.getBilhete())) {
                continue;
            }
            list.add(aposta);
        }
        apostas.clear();
        // The header is added only when a ticket remains, so an empty result leaves the list empty
        // and the empty text shows.
        if (list.size() > 0) {
            apostas.add(buildHeader(list));
            apostas.addAll(list);
        }
        // The empty text tells whether nothing is saved or only the search matched nothing.
        setList(adapter, apostas.isEmpty(), lastSearch.isEmpty() ? getString(R.string.main_empty) : getString(R.string.main_empty_search));
    }

    /**
     * Exact, case-sensitive code match, scanning the whole list each time.
     */
    private static boolean containsBilhete(List<Aposta> list, String bilhete) {
        for (Aposta aposta : list) {
            if (aposta.getBilhete().contentEquals(bilhete)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Totals of a ticket list: open tickets count as waiting with their prize, won tickets with
     * their prize as won.
     */
    private static HeaderMain buildHeader(ArrayList<Aposta> list) {
        // Tickets neither won nor open count only in the stake, commission and refund totals.
        // Example: three tickets of 10, one won with prize 50, one open with prize 30 and one lost
        // give count 3, ganhos 1, aguardando 1, apostado 30, ganho 50, valorAguardando 30.
        int ganhos = 0, aguardando = 0;
        float apostado = 0, ganho = 0, valorAguardando = 0, comissao = 0, devolvido = 0;
        for (Aposta aposta : list) {
            apostado += aposta.getValorAposta();
            comissao += aposta.getTotalComissao();
            devolvido += aposta.getDevolvido();
            if (aposta.isStatusGanhou()) {
                ganhos++;
                ganho += aposta.getPremio();
            } else if (aposta.isStatusAberto()) {
                aguardando++;
                valorAguardando += aposta.getPremio();
            }
        }
        return new HeaderMain(list.size(), ganhos, aguardando, apostado, ganho, valorAguardando, comissao, devolvido, list);
    }

    /**
     * Asks the site again for every saved ticket that is not final; each answer updates the
     * database and the list. A refresh the user asks for (forcar) skips the site's cache of
     * recently saved tickets.
     */
    private void atualizarAbertos(boolean forcar) {
        // The spinner is turned off at once; the answers arrive later without it.
        mSwipeRefreshLayout.setRefreshing(false);
        for (Aposta aposta : bd.getApostas()) {
            // Final tickets and pre-tickets are not asked again.
            if (!aposta.isStatusNotFinal() || aposta.isStatusPreBilhete()) {
                continue;
            }
            // One request per open ticket; each answer that arrives while the saved list is shown
            // rereads the whole list from the database.
            betSite.getBilhete(aposta.getBilhete(), aposta.getBancaId(), aposta.getCategoria(), true, true, firebase, false, forcar, aposta.getExtraCode(), false,
                    new Callback.GenericCallback<List<Item>>() {
                        @Override
                        public void execute(List<Item> items) {
                            // Answers that come after the user left the saved list or closed the
                            // screen are ignored.
                            if (state == STATE.STATUS && !isFinishing()) {
                                loadApostas();
                            }
                        }
                    }, new Callback.GenericCallback<String>() {
                        @Override
                        public void execute(String message) {
                        }
                    });
        }
    }

    private void removerSelecionados() {
        // A copy is taken before the dialog opens, so the tickets removed are exactly those
        // selected when Remove was pressed.
        final ArrayList<Item> selected = new ArrayList<>(adapter.getSelectedItems());
        // The message agrees in number: one ticket gives "Remover 1 bilhete salvo?", more give
        // "bilhetes salvos?".
        utils.confirmDialog("Remover bilhetes", "Remover " + selected.size() + (selected.size() > 1 ? " bilhetes salvos?" : " bilhete salvo?"), new Callback.VoidCallback() {
            @Override
            public void execute() {
                for (Item item : selected) {
                    if (item instanceof Aposta) {
                        // Each ticket is removed both from the local database and through the API.
                        bd.deletarAposta((Aposta) item);
                        api.removerAposta((Aposta) item);
                    }
                }
                // The selection is cleared before the reload, so no removed ticket is still
                // counted as selected when the menu is redrawn.
                adapter.removeSelection();
                loadApostas();
                invalidateOptionsMenu();
            }
        }, null);
    }

    /**
     * Asks for a code, then for its banca, and opens the ticket screen.
     */
    private void showConsultarDialog() {
        utils.inputDialog("Consultar bilhete", "Digite o código do bilhete", "", InputType.TYPE_CLASS_TEXT, "Consultar", "Cancelar", new Callback.InputDialogCallback() {
            @Override
            public void execute(String codigo) {
                // A blank code closes the flow; otherwise the trimmed code is used.
                if (codigo.trim().isEmpty()) {
                    return;
                }
                dialog.showBilheteDialog(MainActivity.this, codigo.trim(), new Callback.TicketCallback() {
                    @Override
                    public void execute(String bilheteId, int siteId, String site) {
                        // A first lookup of a typed code: it is saved automatically, robot is 0
                        // and the chosen site name goes in as the extra code.
                        consultar(MainActivity.this, bilheteId, siteId, true, false, site, false, 0, true);
                    }
                }, null, null);
            }
        });
    }

    /**
     * Prompts at most once per setting of ask_review. Step 0 means never answered; accepting
     * stores 1 and opens the store, declining stores 2, and either way the prompt is not shown
     * again.
     */
    private void askReview() {
        if (!ask_review || utils.getReviewStep() != 0) {
            return;
        }
        ask_review = false;
        utils.confirmDialog("Avalie o app", "Está gostando do " + getString(R.string.app_name) + "? Deixe sua avaliação na loja.", new Callback.VoidCallback() {
            @Override
            public void execute() {
                utils.setReviewStep(1);
                utils.openPlayStore();
            }
        }, new Callback.VoidCallback() {
            @Override
            public void execute() {
                utils.setReviewStep(2);
            }
        }, "Avaliar", "Agora não");
    }

    /**
     * Two pickers in a row: the start date is stored as soon as it is picked, even if the end
     * picker is then cancelled; only picking an end date resets the page to 1 and reloads the
     * current view.
     */
    private void pickPeriod() {
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // Only year, month and day change; the time of day stays as it was. DatePicker
                // months start at 0, like Calendar's.
                dateStart.set(year, month, day);
                new DatePickerDialog(MainActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        dateEnd.set(year, month, day);
                        HeaderMain.setPage(1);
                        refresh();
                    }
                }, dateEnd.get(Calendar.YEAR), dateEnd.get(Calendar.MONTH), dateEnd.get(Calendar.DAY_OF_MONTH)).show();
            }
        }, dateStart.get(Calendar.YEAR), dateStart.get(Calendar.MONTH), dateStart.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Shows the chosen period as the subtitle of the cash and statement views.
     */
    private void setPeriodSubtitle() {
        setSubtitle(Utils.dateToStringDMY(dateStart.getTime()) + " - " + Utils.dateToStringDMY(dateEnd.getTime()));
    }

    private void showCaixa() {
        state = STATE.CAIXA;
        setTitle("Caixa");
        loadCaixa();
        invalidateOptionsMenu();
    }

    /**
     * The site's cash report for the period. Sites that send no totals get them summed here.
     */
    private void loadCaixa() {
        setPeriodSubtitle();
        User user = betSite.getUser();
        // Taken from the logged-in user at each load, so a user change shows on the next report.
        porcentagem = user != null ? user.getCommission() : 0;
        // The spinner and the adapter's loading flag are both cleared in the success and the
        // failure callbacks.
        mSwipeRefreshLayout.setRefreshing(true);
        adapter.setLoading(true);
        betSite.getCaixa(dateStart, dateEnd, HeaderMain.getPage(), new Callback.GenericCallback<ArrayList<Item>>() {
            @Override
            public void execute(ArrayList<Item> items) {
                mSwipeRefreshLayout.setRefreshing(false);
                adapter.setLoading(false);
                // The spinner is cleared first, so it stops even when a late report is dropped
                // because the user left the cash view.
                if (state != STATE.CAIXA) {
                    return;
                }
                apostas.clear();
                // When the site's first item is not a HeaderMain, a header built from the report's
                // tickets is put first; an empty report gets no header and shows the empty text.
                if (items.size() > 0 && !(items.get(0) instanceof HeaderMain)) {
                    apostas.add(buildHeader(utils.filterApostas(items)));
                }
                apostas.addAll(items);
                setList(adapter, apostas.isEmpty(), getString(R.string.main_empty_caixa));
            }
        }, new Callback.GenericCallback<String>() {
            @Override
            public void execute(String message) {
                mSwipeRefreshLayout.setRefreshing(false);
                adapter.setLoading(false);
                utils.toast(message);
            }
        });
    }

    /**
     * Supervisors confirm a second password once per run before the users list opens.
     */
    private void showUsers() {
        // The callback runs showUsers again, which opens the list only once secondPassLogged is
        // true, and otherwise asks again.
        if (betSite.requiredPasswordOnCash() && !secondPassLogged) {
            secondStepLogin(new Callback.VoidCallback() {
                @Override
                public void execute() {
                    showUsers();
                }
            });
            return;
        }
        state = STATE.USERS;
        setTitle("Usuários");
        setSubtitle(null);
        loadUsers();
        invalidateOptionsMenu();
    }

    private void secondStepLogin(Callback.VoidCallback callback) {
        // The password input type masks the typed text; LoginPasswordCallback gets this screen and
        // the callback to run after the check.
        utils.inputDialog("Senha do supervisor", "Confirme a segunda senha para continuar", "Senha", "", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, "Entrar", "Cancelar", new LoginPasswordCallback(this, callback));
    }

    /**
     * The first row sums the users' balances and their bets; applyHeaderBalance keeps it current
     * after a balance change. Each user gets its bets of the period's cash report (by seller), with
     * their totals first; a failed report leaves the users without bets.
     */
    private void loadUsers() {
        // Two requests run one after the other: the users, then the period's cash report, whose
        // tickets are spread over the users.
        mSwipeRefreshLayout.setRefreshing(true);
        betSite.getUsers(new Callback.GenericCallback<ArrayList<BetUser>>() {
            @Override
            public void execute(final ArrayList<BetUser> list) {
                final Callback.GenericCallback<ArrayList<Item>> withBets = new Callback.GenericCallback<ArrayList<Item>>() {
                    @Override
                    public void execute(ArrayList<Item> items) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (state != STATE.USERS) {
                            return;
                        }
                        float saldos = 0;
                        ArrayList<Aposta> apostasCaixa = utils.filterApostas(items);
                        ArrayList<Aposta> apostasUsers = new ArrayList<>();
                        for (BetUser user : list) {
                            saldos += user.getBalance();
                            for (Aposta aposta : apostasCaixa) {
                                // Tickets are matched to users by seller name, ignoring case, so a
                                // seller "vend1" matches user "VEND1".
                                if (aposta.getCambista().equalsIgnoreCase(user.getUsername())) {
                                    user.addAposta(aposta);
                                }
                            }
                            // A user's own totals row goes at index 0 only when the user has bets;
                            // those bets also feed the overall header.
                            if (user.getApostas().size() > 0) {
                                ArrayList<Aposta> apostasUser = utils.filterApostas(user.getApostas());
                                user.getApostas().add(0, buildHeader(apostasUser));
                                apostasUsers.addAll(apostasUser);
                            }
                        }
                        // Tickets whose seller matches no listed user are left out of these
                        // totals.
                        usersHeader = buildHeader(apostasUsers);
                        usersHeader.setTotalSaldos(saldos);
                        users.clear();
                        users.add(usersHeader);
                        users.addAll(list);
                        // The empty text depends on the user list, not on users, which always
                        // holds the header row.
                        setList(userAdapter, list.isEmpty(), getString(R.string.main_empty_users));
                    }
                };
                betSite.getCaixa(dateStart, dateEnd, HeaderMain.getPage(), withBets, new Callback.GenericCallback<String>() {
                    @Override
                    public void execute(String message) {
                        utils.toast(message);
                        // A failed report still shows the users, each with no bets.
                        withBets.execute(new ArrayList<Item>());
                    }
                });
            }
        }, new Callback.FailCallback() {
            @Override
            public void execute(String message) {
                mSwipeRefreshLayout.setRefreshing(false);
                utils.toast(message);
            }
        });
    }

    /**
     * Adds a change to the shown total: a total of 100 with value -20 becomes 80. Nothing happens
     * before the first users load, and the row is not redrawn here.
     */
    private void applyHeaderBalance(float value) {
        if (usersHeader != null) {
            usersHeader.setTotalSaldos(usersHeader.getTotalSaldos() + value);
        }
    }

    private void showBalance(User user) {
        // This runs from onCreate as well, so with no user the screen closes right after opening.
        if (user == null) {
            utils.toast("Entre com um usuário para ver o extrato");
            finish();
            return;
        }
        state = STATE.BALANCE;
        balanceUser = user;
        setTitle("Extrato de " + user.getUsername());
        loadBalance();
        invalidateOptionsMenu();
    }

    private void loadBalance() {
        setPeriodSubtitle();
        mSwipeRefreshLayout.setRefreshing(true);
        // Clones keep the stored period unchanged; the request covers whole days, so a period from
        // the 5th to the 7th runs from 00:00:00.000 on the 5th to 23:59:59.999 on the 7th.
        Calendar end = (Calendar) dateEnd.clone();
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        end.set(Calendar.MILLISECOND, 999);
        Calendar start = (Calendar) dateStart.clone();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        betSite.getBalanceHistory(balanceUser, start.getTime(), end.getTime(), new NewApiClient.BalancesCallback() {
            @Override
            public void onSuccess(List<Balance> list) {
                mSwipeRefreshLayout.setRefreshing(false);
                if (state != STATE.BALANCE) {
                    return;
                }
                balances.clear();
                balances.addAll(list);
                setList(balanceAdapter, balances.isEmpty(), getString(R.string.main_empty_balance));
            }

            @Override
            public void onFail(AppException e) {
                mSwipeRefreshLayout.setRefreshing(false);
                // Falls back to a fixed message when no exception is given.
                utils.toast(e != null ? e.getMessage() : "Falha ao buscar o extrato");
            }
        });
    }

    public void getBalanceHistory(BetUser user) {
        showBalance(user);
    }

    /**
     * Shares the user's card as an image.
     */
    public void compartilharRelatorioUser(BetUser user, View viewUser) {
        // Each side is at least 1 because Bitmap.createBitmap throws for a zero width or height,
        // as with a view not laid out yet.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, viewUser.getWidth()), Math.max(1, viewUser.getHeight()), Bitmap.Config.ARGB_8888);
        // Draws the view as it is now on screen into the bitmap.
        viewUser.draw(new Canvas(bitmap));
        utils.shareBitmap(bitmap, "Relatório de " + user.getUsername());
    }

    /**
     * The lock button of a user row: confirming flips the user's enabled flag on the site.
     */
    public void showAskForDeleteUserDialog(BetUser user) {
        // Title and message follow the user's current flag, so an enabled user is offered
        // deactivation.
        utils.confirmDialog(user.isEnabled() ? "Desativar usuário" : "Ativar usuário",
                (user.isEnabled() ? "Desativar" : "Ativar") + " o usuário " + user.getUsername() + "?",
                new ToggleUserEnabledCallback(this, user), null);
    }

    public void showBalanceDialog(BetUser user, boolean add) {
        final DialogAddBalanceBinding binding = DialogAddBalanceBinding.inflate(getLayoutInflater());
        // Created before the dialog so the button handler only passes the typed text to it.
        final SaveBalanceCallback callback = new SaveBalanceCallback(this, add, user);
        new AlertDialog.Builder(this)
                .setTitle((add ? "Adicionar saldo para " : "Retirar saldo de ") + user.getUsername())
                .setView(binding.getRoot())
                .setPositiveButton(add ? "Adicionar" : "Retirar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // A decimal comma is turned into a point, so "12,50" is sent as "12.50";
                        // the description is sent as typed.
                        callback.execute(binding.edtValue.getText().toString().replace(",", "."), binding.edtDescription.getText().toString());
                    }
                })
                .setNegativeButton("Cancelar", null)
                .show();
    }

    /**
     * The user form; user is null to create one. Saving is handled by UserDialogShowListener,
     * which keeps the dialog open until the site accepts.
     */
    public void showCreateUserDialog(BetUser user) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_user, null);
        EditText inputUser = (EditText) view.findViewById(R.id.inputUser);
        TextInputLayout inputLayoutUser = (TextInputLayout) view.findViewById(R.id.inputLayoutUser);
        EditText inputPassword = (EditText) view.findViewById(R.id.inputPassword);
        TextInputLayout inputLayoutPassword = (TextInputLayout) view.findViewById(R.id.inputLayoutPassword);
        EditText inputEmail = (EditText) view.findViewById(R.id.inputEmail);
        EditText inputName = (EditText) view.findViewById(R.id.inputName);
        EditText inputPhone = (EditText) view.findViewById(R.id.inputPhone);
        CheckBox checkComissao = (CheckBox) view.findViewById(R.id.checkComissao);
        EditText inputComissao = (EditText) view.findViewById(R.id.inputComissao);
        final TextInputLayout inputLayoutComissao = (TextInputLayout) view.findViewById(R.id.inputLayoutComissao);
        CheckBox checkAutoBalance = (CheckBox) view.findViewById(R.id.checkAutoBalance);
        CheckBox checkForceName = (CheckBox) view.findViewById(R.id.checkForceName);
        CheckBox checkCancel = (CheckBox) view.findViewById(R.id.checkCancel);
        CheckBox checkEnabled = (CheckBox) view.findViewById(R.id.checkEnabled);
        EditText inputAddBalance = (EditText) view.findViewById(R.id.inputAddBalance);
        EditText inputMinValue = (EditText) view.findViewById(R.id.inputMinValue);
        EditText inputMaxValue = (EditText) view.findViewById(R.id.inputMaxValue);
        EditText inputMinMatchOdd = (EditText) view.findViewById(R.id.inputMinMatchOdd);
        CheckBox checkNegativeBalance = (CheckBox) view.findViewById(R.id.checkNegativeBalance);
        final EditText inputNegativeBalance = (EditText) view.findViewById(R.id.inputNegativeBalance);

        // The listeners are added before the fields are filled, so filling an existing user's
        // values also shows or hides the linked inputs.
        checkComissao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                inputLayoutComissao.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        checkNegativeBalance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                inputNegativeBalance.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        if (user != null) {
            inputUser.setText(user.getUsername());
            inputName.setText(user.getName());
            inputEmail.setText(user.getEmail());
            inputPhone.setText(user.getPhone());
            inputAddBalance.setText(String.valueOf(user.getBalance()));
            // A commission of 0 leaves the box unchecked and its field empty; the same goes for
            // the negative balance limit below.
            checkComissao.setChecked(user.getCommission() > 0);
            if (user.getCommission() > 0) {
                inputComissao.setText(String.valueOf(user.getCommission()));
            }
            checkNegativeBalance.setChecked(user.getNegativeBalance() > 0);
            if (user.getNegativeBalance() > 0) {
                inputNegativeBalance.setText(String.valueOf(user.getNegativeBalance()));
            }
            checkAutoBalance.setChecked(user.isAutoBalance());
            checkCancel.setChecked(user.isCancelEnabled());
            checkEnabled.setChecked(user.isEnabled());
            // Only the first config fills the limits; fields whose value is null stay empty.
            if (user.getConfigs() != null && user.getConfigs().size() > 0) {
                Config config = user.getConfigs().get(0);
                if (config.min_value != null) inputMinValue.setText(String.valueOf(config.min_value));
                if (config.max_value != null) inputMaxValue.setText(String.valueOf(config.max_value));
                if (config.min_match_odd != null) inputMinMatchOdd.setText(String.valueOf(config.min_match_odd));
            }
            // When editing, an empty password field keeps the old one.
            inputLayoutPassword.setHint("Nova senha (deixe vazio para manter)");
        } else {
            // New users start enabled.
            checkEnabled.setChecked(true);
        }
        // Set explicitly because setChecked does not run a listener when the checked state is
        // unchanged, as with an unchecked box on a new user.
        inputLayoutComissao.setVisibility(checkComissao.isChecked() ? View.VISIBLE : View.GONE);
        inputNegativeBalance.setVisibility(checkNegativeBalance.isChecked() ? View.VISIBLE : View.GONE);

        AlertDialog alert = new AlertDialog.Builder(this)
                .setTitle(user == null ? "Novo usuário" : "Editar " + user.getUsername())
                .setView(view)
                .setPositiveButton("Salvar", null)
                .setNegativeButton("Cancelar", null)
                .create();
        // Set before show so the listener runs when the dialog first appears; it gets the dialog
        // and every field of the form.
        alert.setOnShowListener(new UserDialogShowListener(this, alert, inputUser, inputLayoutUser, inputPassword, user, inputLayoutPassword,
                inputEmail, inputName, checkComissao, inputComissao, checkAutoBalance, checkForceName, checkCancel, checkEnabled,
                inputAddBalance, inputMinValue, inputMaxValue, inputMinMatchOdd, checkNegativeBalance, inputNegativeBalance, inputPhone,
                inputLayoutComissao));
        alert.show();
    }
}
