package com.quatevik.bilhetesconsultas;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;
import com.quatevik.bilhetesconsultas.adapters.BetAdapter;
import com.quatevik.bilhetesconsultas.adapters.BetSelecionadoAdapter;
import com.quatevik.bilhetesconsultas.bet_sites.BetSite;
import com.quatevik.bilhetesconsultas.bet_sites.SaEsportesSite;
import com.quatevik.bilhetesconsultas.models.Bet;
import com.quatevik.bilhetesconsultas.models.BetSelecionado;
import com.quatevik.bilhetesconsultas.models.Competicao;
import com.quatevik.bilhetesconsultas.models.DateMenu;
import com.quatevik.bilhetesconsultas.models.GenericBetItem;
import com.quatevik.bilhetesconsultas.models.Odd;
import com.quatevik.bilhetesconsultas.models.OddItem;
import com.quatevik.bilhetesconsultas.models.SelectableItem;
import com.quatevik.bilhetesconsultas.models.Sport;
import com.quatevik.bilhetesconsultas.utils.Callback;
import com.quatevik.bilhetesconsultas.utils.Settings;
import com.quatevik.bilhetesconsultas.utils.StyleHelper;
import com.quatevik.bilhetesconsultas.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import okhttp3.MK;
import okhttp3.Xl;

public class ApostarActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    private ArrayList<DateMenu> filterDates = new ArrayList<>();            //Lista de datas
    private ArrayList<GenericBetItem> bets = new ArrayList<>();        //Lista de jogos
    private ArrayList<Competicao> competicoes = new ArrayList<>();
    private ArrayList<Sport> sports = new ArrayList<>();

    private View apostarHeader;

    private TextView tvPremio;
    private TextView tvPremioToolbar;
    private TextView tvPremioSite;
    private TextView tvPremioDescription;
    private View containerPremioSite;

    private LinearLayout confirmarApostaDrawer;
    private DrawerLayout mDrawerLayout;
    private AlertDialog dialogConfirmar = null;
    private boolean pinWasVisible = false;

    //ArrayList de betsSelecionados (que voce quer apostar)
    private static ArrayList<BetSelecionado> betsSelecionados = new ArrayList<>();
    private Xl gson = new Xl();

    private ArrayList<OddItem> untouchedOddsFilter = null;                       //Seleções antes de salvar
    private ArrayList<OddItem> oddsFilter = null;
    private float old_balance = 0;
    private boolean sportSelectionBlocked = false;
    private String bilheteConfirmar = null;
    private Sport sport = null;

    private SwipeRefreshLayout mSwipeRefreshLayoutBet;
    private SwipeRefreshLayout mSwipeRefreshLayoutOdd;

    private BetAdapter betAdapter;

    private ActionBarDrawerToggle mDrawerToggle;

    private BetSelecionadoAdapter betSelecionadoAdapter;
    private CircleImageView civProfile;

    private ImageButton toolbarBtnCloseSearch;

    /**
     * 0 shows the match list and 1 the odds list, as refreshUIFromState switches them. It is
     * static, so it is shared by every instance.
     */
    public static int state = 0;
    private Menu menu;

    private boolean resized = false;

    private Competicao lastCompetition = null;
    private DateMenu lastDate = null;
    private long lastRefreshButtonTime = 0;

    private boolean consultaOnLoad = false;
    private boolean canRequestCompetitionsFromSport = true;

    /**
     * Maps a ticket key to the time, in milliseconds, it was last registered.
     */
    HashMap<String, Long> lastTickets = new HashMap<>();

    private void imprimirTabela() {
        ArrayList<SelectableItem> comps = new ArrayList<>();

        // Date entries are offered only when the live competition "-1" has matches, and they come
        // before the competitions in the picker.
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

    private void initDates(Calendar to){
        filterDates.clear();
        Calendar today = Utils.todayCalendar();
        // Only `today` is advanced in the loop; the caller's calendar is compared but never
        // changed.
        Calendar limit = to;
        if(limit == null) {
            limit = Utils.todayCalendar();
            limit.add(Calendar.DATE, 6);
        }
        // Adds at most 7 days starting today and stops after the entry whose next day passes the
        // limit. With a limit of today+2 the list is today, +1 and +2; with a limit of today only
        // today is added.
        for(int i = 0; i < 7; i++){
            filterDates.add(new DateMenu(today.getTime()));
            today.add(Calendar.DATE, 1);
            if(today.compareTo(limit) > 0){
                break;
            }
        }
    }

    private void removePastBetsSelecionados(){
        utils.removePastBetsSelecionados(betsSelecionados);
    }

    // Verifica se um bilhete igual (mesmo valor e mesmas odds) foi registrado recentemente
    private boolean isTicketRepeated(float premio, ArrayList<BetSelecionado> bets, boolean add){
        // The key is the prize followed by each odd name in list order, e.g. 10.5 with odds "A"
        // and "B" gives "10.5AB"; the same odds in another order give a different key.
        StringBuilder tmp = new StringBuilder();
        tmp.append(premio);
        for(BetSelecionado b:bets){
            tmp.append(b.getOdd().getName());
        }
        String millis = tmp.toString();

        long now = new Date().getTime();

        Set<String> keys = lastTickets.keySet();

        // Removing through the key-set iterator also removes the map entry and avoids a
        // ConcurrentModificationException.
        Iterator<String> iterator = keys.iterator();
        while(iterator.hasNext()){
            String key = iterator.next();
            long date = lastTickets.get(key);
            if(date + 300 < now){
                iterator.remove();
            }
        }

        // Read before the put, so with add=true the first call for a key returns false and an
        // identical call soon after returns true.
        boolean response = lastTickets.containsKey(millis);
        if(add) {
            lastTickets.put(millis, now);
        }

        return response;
    }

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

    private void processarConfirmacao(final View view) {
        utils.launchProgress(null, "Processando...", false);
        // When no user is logged in nothing is sent and the progress dialog opened above is left
        // showing.
        if(betSite.isUserLogged()) {
            // With no pending pre-ticket a new bet is saved; otherwise the pending pre-ticket is
            // confirmed.
            if (TextUtils.isEmpty(bilheteConfirmar)) {
                // The balance is captured before saving so it can be compared once the bet goes
                // through.
                old_balance = betSite.getUser().getBalance();
                betSite.salvarAposta(getNome(), getValorAposta(), getBetsSelecionadosValidos(), new ApostaCallback(), new Callback.GenericCallback<String>() {
                    @Override
                    public void execute(String message) {
                        Utils.dismissProgress();
                        if (message.contains("seu caixa")){
                            dialog.showAskFullDialog("Verificar apostas", message, "Abrir Caixa", "Fechar", new Callback.VoidCallback() {
                                        @Override
                                        public void execute() {
                                            callShowCaixaPass(ApostarActivity.this);
                                        }
                                    }, null);
                        }else {
                            Toast.makeText(ApostarActivity.this, message, Toast.LENGTH_LONG).show();
                            // On "Access denied" the user is asked to log in and the confirm click
                            // is replayed with the same view.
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
                        String nome = getNomeOf(ApostarActivity.this);
                        setWaitingConfirm(ApostarActivity.this, false);
                        new ApostaCallback().execute(nome, getBancaOf(ApostarActivity.this).getId());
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

    private void loadBetsSelectionados() {
        // The selection list is static and outlives this activity, so the cache is read only when
        // it is empty.
        if (betsSelecionados.isEmpty()) {
            String data = utils.getData("last_bets_selecionados", "");
            if (!data.isEmpty()) {
                try {
                    ArrayList<BetSelecionado> bets = gson.i(data, new MK<ArrayList<BetSelecionado>>() {
                    }.getType());
                    betsSelecionados.addAll(bets);
                    refreshUIBetSelecionado();
                } catch (Exception e) {
                    Log.e("CasaDasApostas", "Erro ao carregar bets selecionados do cache: ", e);
                }
            }
        }
    }

    public static void loginDialog(final Context context, final Callback.VoidCallback onAfterLogin, BetSite betSite){
        loginDialog(context, onAfterLogin, false, betSite);
    }

    private void onActionJogosClicked() {
        if(betSite.getConfirmScreenStyleDef() == StyleHelper.ConfirmScreenStyle.RIGHT) {
            mDrawerLayout.openDrawer(Gravity.RIGHT);
        }else if(betSite.getConfirmScreenStyleDef() == StyleHelper.ConfirmScreenStyle.DIALOG){
            // In dialog style an empty selection gets a placeholder with blank fields and an odd
            // of -1 before the dialog opens; the placeholder stays in betsSelecionados.
            if(betsSelecionados.size() == 0){
                betsSelecionados.add(new BetSelecionado(new Bet(null, "", "", "", "", "", 0, new ArrayList<Odd>(), ""), new Odd("", "", -1)));
                betSelecionadoAdapter.notifyDataSetChanged();
            }
            dialogConfirmar = dialog.showConfirmarAposta(confirmarApostaDrawer);
        }
    }

    private void onLostFocus(){
        if(toolbarBtnCloseSearch != null && toolbarBtnCloseSearch.getVisibility() == View.VISIBLE) {
            toolbarBtnCloseSearch.performClick();
        }
    }

    private void openFusoHorario(){
        Intent intent = new Intent(android.provider.Settings.ACTION_DATE_SETTINGS);
        startActivity(intent);
    }

    private void pegarJogos(final Competicao competition, final boolean resetPosition, final boolean updateFromServer, final Callback.VoidCallback requestCallback){
        hideWarning();
        // Matches are not requested until a site is selected, and when the site has PINs, until
        // one is picked.
        if(getBanca().getId() <= 0){
            showWarning(R.string.select_site_to_continue, null);
            // setRefreshing is posted to the layout's queue so it runs after pending UI work on
            // the main thread.
            mSwipeRefreshLayoutBet.post(new Runnable() {
                @Override
                public void run() {
                    getSwipeRefreshLayoutBet(ApostarActivity.this).setRefreshing(false);
                }
            });
        }else if(getBanca().getPins().size() > 0 && getBanca().getSelectedPin() == null){
            showWarning("Selecione um PIN para continuar", null);
            mSwipeRefreshLayoutBet.post(new Runnable() {
                @Override
                public void run() {
                    getSwipeRefreshLayoutBet(ApostarActivity.this).setRefreshing(false);
                }
            });
        }else {
            // The spinner is shown only for a server request when the competition has no cached
            // matches.
            if((competition == null || competition.getCount() == 0) && updateFromServer) {
                mSwipeRefreshLayoutBet.post(new Runnable() {
                    @Override
                    public void run() {
                        getSwipeRefreshLayoutBet(ApostarActivity.this).setRefreshing(true);
                    }
                });
            }
            final String competition_id = competition != null ? competition.getStringId() : null;

            // The visible list is emptied only when both flags are set, so a plain refresh keeps
            // the old rows until the reply arrives.
            if(updateFromServer && resetPosition){
                bets.clear();
                betAdapter.notifyDataSetChanged();
            }

            // The sport id is sent only while canRequestCompetitionsFromSport is true; otherwise
            // null is passed.
            betSite.getPartidas(sports, competicoes, canRequestCompetitionsFromSport ? (sport != null ? sport.getId() : null) : null, competition_id, updateFromServer, new Callback.GenericCallback<ArrayList<GenericBetItem>>() {
                @Override
                public void execute(ArrayList<GenericBetItem> bets) {
                    // For a server request on a single competition the reply is replaced by that
                    // competition's matches from competicoes with headers added, or by an empty
                    // list when it has none.
                    if (updateFromServer && competition_id != null) {
                        ArrayList<Competicao> list = getCompeticoes(ApostarActivity.this);
                        Competicao competicaoOriginal = Competicao.getCompeticaoById(list, competition_id);
                        if (competicaoOriginal != null && competicaoOriginal.getCount() > 0) {
                            bets = betSite.insertHeaders(competicaoOriginal.getBets());
                        }else{
                            bets = new ArrayList<>();
                        }
                    }

                    // On SaEsportesSite with no competition chosen, the first competition becomes
                    // the current one.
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

                    Sport knownSport = getSport2(ApostarActivity.this);
                    // When no sport is set the first one is chosen. Competition requests per sport
                    // stay on only if some sports have no competitions and fewer than two have
                    // any. With 3 sports of which 1 has competitions this gives true; with 2 or 3
                    // of them it gives false.
                    if(knownSport == null && getSports(ApostarActivity.this).size() > 0){
                        knownSport = (Sport) getSports(ApostarActivity.this).get(0);
                        setSport(ApostarActivity.this, knownSport);

                        int count = 0;
                        ArrayList<Sport> sports = getSports(ApostarActivity.this);
                        for(Sport sport:sports){
                            if(sport.getCompetitions().size() > 0){
                                count++;
                            }
                        }

                        setCanRequestCompetitionsFromSport(ApostarActivity.this, getSports(ApostarActivity.this).size() != count && count < 2);
                    }

                    getBets(ApostarActivity.this).clear();
                    getBets(ApostarActivity.this).addAll(bets);
                    getFilterDates(ApostarActivity.this).clear();

                    // When a live competition exists, the filtered list shows only its matches
                    // with headers for today and the date menu is cut to today alone.
                    Competicao ao_vivo = Competicao.getCompeticaoById(getCompeticoes(ApostarActivity.this), "-1");
                    if(ao_vivo != null){
                        Calendar today = Utils.todayCalendar();
                        getBetsFiltered(ApostarActivity.this).clear();
                        getBetsFiltered(ApostarActivity.this).addAll(betSite.insertHeaders(ao_vivo.getBets(), today));
                        callInitDates(ApostarActivity.this, today);
                    }else{
                        getBetsFiltered(ApostarActivity.this).clear();
                        getBetsFiltered(ApostarActivity.this).addAll(bets);
                    }
                    getBetAdapter(ApostarActivity.this).notifyDataSetChanged(true);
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
                    invalidateDrawerMenu();

                    if(requestCallback != null){
                        requestCallback.execute();
                    }

                    // The flag is cleared before the query runs so it fires once per load.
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

    private void pickPhoto(){
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        // The picked image comes back through the activity result with request code 1467.
        startActivityForResult(intent, 1467);
    }

    private void mergeOdds(Bet bet, ArrayList<Odd> newOdds){
        ArrayList<Odd> oldOddList = bet.getOdds();
        // An empty odds list takes all new odds as they are.
        if(bet.getOdds().size() == 0){
            bet.getOdds().addAll(newOdds);
            return;
        }

        // Only odds not already present are appended; existing odds are kept unchanged.
        for(Odd new_odd:newOdds){
            boolean exists = hasOdd(oldOddList, new_odd);
            if(!exists){
                Log.w("Merge", "Adidiconado odd não existente: "+new_odd.getNome());
                oldOddList.add(new_odd);
            }
        }
    }

    private void recalcularPremio(){
        String premio = Utils.formatCurrency(getPremio());
        tvPremio.setText(premio);
        tvPremioToolbar.setText(premio);
        // The amount without commission is shown only when there is a positive commission and the
        // site shows it.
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
            // By Java precedence this reads (state 0 and LAYOUT_ODDS_DIREITA_SEM_DATA) or
            // LAYOUT_ODDS_DIREITA_COM_DATA, so the header shows in every state with the second
            // style.
            if (state == 0 && betSite.getSimulatorMatchStyleDef() == StyleHelper.SimulatorMatchStyle.LAYOUT_ODDS_DIREITA_SEM_DATA || betSite.getSimulatorMatchStyleDef() == StyleHelper.SimulatorMatchStyle.LAYOUT_ODDS_DIREITA_COM_DATA) {
                apostarHeader.setVisibility(View.VISIBLE);
            } else {
                apostarHeader.setVisibility(View.GONE);
            }
        }
    }

    private void refreshOddsUi(boolean clearCache){
        betSelecionadoAdapter.notifyDataSetChanged();
        contarBetsSelecionados();
        recalcularPremio();
        if(clearCache) {
            betAdapter.notifyDataSetChanged(true);
        }
    }

    private void refreshUIBetSelecionado(){
        if(betSelecionadoAdapter != null) {
            betSelecionadoAdapter.notifyDataSetChanged();
        }
        contarBetsSelecionados();
        recalcularPremio();
    }

    private void refreshUIFromState(){
        // Nothing changes until the options menu exists.
        if(menu != null) {
            MenuItem item = menu.findItem(R.id.action_filter);

            refreshHeader();

            if (state == 1) {
                if(item != null) {
                    item.setVisible(false);
                }
                mDrawerToggle.setDrawerIndicatorEnabled(false);
                mDrawerToggle.syncState();
                mSwipeRefreshLayoutBet.setVisibility(View.GONE);
                mSwipeRefreshLayoutOdd.setVisibility(View.VISIBLE);
            } else if (state == 0) {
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

                // On SaEsportesSite, coming back to the match list always reloads it.
                if(betSite instanceof SaEsportesSite){
                    refresh();
                }
            }
        }
    }

    private void refreshWait(){
        long now = new Date().getTime();
        // Manual refresh runs at most once every 10 seconds unless bet mode is on; a skipped
        // refresh only stops the spinner.
        if(Settings.isBetMode() || now - lastRefreshButtonTime > 10000) {
            lastRefreshButtonTime = now;
            refresh();
        }else{
            mSwipeRefreshLayoutBet.setRefreshing(false);
        }
    }

    private void reloadUserImageProfile(){
        String url = betSite.getUser() != null ? betSite.getUser().getPhoto() : null;
        if(url != null && !url.isEmpty()) {
            Glide.with(ApostarActivity.this).load(url).into(civProfile);
            // The tint stays on the view, so it is cleared for a real photo and set only for the
            // default image.
            civProfile.setColorFilter(null);
        }else {
            civProfile.setImageResource(R.drawable.profile);
            PorterDuffColorFilter filter = new PorterDuffColorFilter(Utils.getColor(ApostarActivity.this, R.attr.colorAccent), PorterDuff.Mode.SRC_ATOP);
            civProfile.setColorFilter(filter);
        }
    }

}
