/*
 * Runs a ticket-generator screen that picks random matches and one odd per match according to user
 * filters, then passes the chosen bets back through a callback. newActivity stores the inputs,
 * onCreate reads them through loadParams and seeds the competition, date and market selections
 * through initData, and refreshUI draws the current filter. The quantity and the odd range live in
 * static fields, so they stay the same across instances of the screen until resetFilter restores
 * 3, 1.50 and 2.50. Pressing generate runs findBets, which fetches odds one match at a time until
 * it has enough or runs out of tries, and then shows showConfirmDialog.
 */
package com.quatevik.bilhetesconsultas;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaygoo.widget.RangeSeekBar;
import com.quatevik.bilhetesconsultas.bet_sites.BetSite;
import com.quatevik.bilhetesconsultas.managers.AdManager;
import com.quatevik.bilhetesconsultas.models.Banca;
import com.quatevik.bilhetesconsultas.models.Bet;
import com.quatevik.bilhetesconsultas.models.BetSelecionado;
import com.quatevik.bilhetesconsultas.models.Categoria;
import com.quatevik.bilhetesconsultas.models.Competicao;
import com.quatevik.bilhetesconsultas.models.DateMenu;
import com.quatevik.bilhetesconsultas.models.Odd;
import com.quatevik.bilhetesconsultas.models.OddItem;
import com.quatevik.bilhetesconsultas.utils.Callback;
import com.quatevik.bilhetesconsultas.utils.Settings;
import com.quatevik.bilhetesconsultas.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OddSelectableAdapter;
import com.google.gson.Gson;
import okhttp3.Yw;
import okhttp3.SelectableAdapter;

public class RobotActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "DemoBrand";

    /**
     * Static, so a value chosen on one opening of the screen is still there the next time;
     * resetFilter is the only place that puts back the defaults.
     */
    private static int quantity = 3;
    private static float min = 1.50f;
    private static float max = 2.50f;

    /**
     * Element 0 of this list works as the "all competitions" entry: updateSelectedBets and
     * refreshBetsUI both read its selected flag.
     */
    private ArrayList<Competicao> competitions;
    /**
     * Built by initDatesSelection with a null-date "all days" entry at index 0, followed by the
     * DateMenu objects passed in by the caller.
     */
    private ArrayList<DateMenu> dates = new ArrayList<>();
    /**
     * Kept aside so that a clean can refill odds from it after the market dialog has changed the
     * working list.
     */
    private ArrayList<OddItem> untouchedOdds = new ArrayList<>();
    private ArrayList<OddItem> odds = new ArrayList<>();
    private ArrayList<Bet> selectedBets = new ArrayList<>();
    /**
     * Holds a single null when every day is selected; otherwise it holds only real dates.
     */
    private ArrayList<Date> selectedDates = new ArrayList<>();
    private ArrayList<Odd> selectedOdds = new ArrayList<>();
    private BetSite betSite;
    /**
     * Receives the final bets; its boolean result decides whether the screen closes after
     * confirmation.
     */
    private Callback.RobotCallback callbackFinish;
    private Banca banca;

    private TextView tvCompetitions, tvDates;
    private TextView tvMinOdd, tvMaxOdd, tvMinTotalOdd, tvMaxTotalOdd;
    private TextView tvQuantity;

    private TextView btnMinus, btnPlus;
    private RangeSeekBar seekBar;
    private Button btnSelectMarket, btnGenerate, btnClean;
    /**
     * Replaced in onCreate by the site's limits; min_matches is raised to at least 1, and
     * max_matches is enforced only when it is above 0.
     */
    private int min_matches = 1, max_matches = 20;


    /**
     * Keeps an existing competition selection unless clean is true. If nothing is selected, or the
     * selection is being cleaned, every competition is selected and only the bets of entry 0 are
     * used. The list must not be empty, because get(0) is read.
     */
    private void initCompetitionsSelection(boolean clean) {
        for (Competicao competicao : competitions) {
            if (competicao.isSelected()) {
                if (clean) {
                    break;
                }

                updateSelectedBets(competitions);
                return;
            }
        }

        for (Competicao competicao : competitions) {
            competicao.setSelected(true);
        }

        selectBets(competitions.get(0).getBets());
    }

    /**
     * Rebuilds dates from the "dates" hand-off list. When no day is selected, or clean is set,
     * only today's date is selected. Example: with 3 menus all selected and clean false, the "all
     * days" entry is selected and selectedDates becomes a single null.
     */
    private void initDatesSelection(boolean clean) {
        ArrayList<DateMenu> dateMenus = (ArrayList<DateMenu>) getData("dates");
        int countSelected = 0;
        for (DateMenu dateMenu : dateMenus) {
            if (dateMenu.isSelected()) {
                countSelected++;
            }
        }

        if (clean) {
            countSelected = 0;
        }

        //ESSA PRIMEIRA LINHA É PRA APARECER A OPT. "TODOS OS DIAS" NO TOPO
        DateMenu todosDias = new DateMenu((Date) null);
        dates.clear();
        dates.add(0, todosDias);
        // An empty list also makes the entry selected, because 0 equals the size 0.
        todosDias.setSelected(countSelected == dateMenus.size());

        for (DateMenu data : dateMenus) {
            // Only runs when the count is zero, so an existing selection is kept as it was apart
            // from the top entry.
            if (countSelected == 0) {
                if (Utils.isToday(data.getDate())) {
                    data.setSelected(true);
                } else {
                    data.setSelected(false);
                }
            }
            dates.add(data);
        }

        updateSelectedDates(dates);
    }

    /**
     * Keeps an existing Odd selection unless clean is set. Otherwise it selects items in list
     * order until a fourth distinct market name shows up. Example: markets A, A, B, C, D, A select
     * the first four items only; the last A is also unselected, because the set of names already
     * holds four.
     */
    private void initMarketsSelection(boolean clean) {
        boolean hasSelection = false;

        for (OddItem oddItem : odds) {
            if (oddItem instanceof Odd && oddItem.isSelected()) {
                hasSelection = true;
                break;
            }
        }

        if (clean) {
            // Removes the same cache key that showSelectMarketDialog writes, so the restored list
            // is not overridden by the filter saved earlier.
            utils.deleteData("banca_" + banca.getId() + "_cache_odds_filter");
            odds.clear();
            odds.addAll(untouchedOdds);
        }

        if (!hasSelection || clean) {
            ArrayList<String> allMarkets = new ArrayList<>();
            int maxCount = 3;

            for (OddItem oddItem : odds) {
                String mercado;
                if (oddItem instanceof Odd) {
                    mercado = ((Odd) oddItem).getMercado();
                } else {
                    mercado = ((Categoria) oddItem).getNome();
                }

                if (!allMarkets.contains(mercado)) {
                    allMarkets.add(mercado);
                }

                // Every item that is not an Odd is cast to Categoria above, and its name counts as
                // a market the same way.
                if (allMarkets.size() <= maxCount) {
                    oddItem.setSelected(true);
                } else {
                    oddItem.setSelected(false);
                }
            }
        }

        // Shadows the field of the same name; selectOdds copies this list into the field.
        ArrayList<Odd> selectedOdds = new ArrayList<>();
        for (OddItem oddItem : odds) {
            if (oddItem.isSelected() && oddItem instanceof Odd) {
                selectedOdds.add((Odd) oddItem);
            }
        }
        selectOdds(selectedOdds);
    }

    /**
     * Looks up every view the handlers in onCreate use, so it has to run before those listeners
     * are attached.
     */
    private void initViews() {
        tvCompetitions = findViewById(R.id.tvCompetitions);
        tvDates = findViewById(R.id.tvDates);

        tvMinOdd = findViewById(R.id.minOdd);
        tvMaxOdd = findViewById(R.id.maxOdd);
        tvMinTotalOdd = findViewById(R.id.minOddTotal);
        tvMaxTotalOdd = findViewById(R.id.maxOddTotal);

        btnSelectMarket = findViewById(R.id.btnSelectMarket);
        btnGenerate = findViewById(R.id.btnGenerate);
        btnClean = findViewById(R.id.btnClean);

        seekBar = (RangeSeekBar) findViewById(R.id.seek);
        // Positions come from realValueToRange: odd 1.00 is 16 and odd 0.05 is 0.8 on the 0–100
        // bar scale that rangeValueToReal reads back.
        seekBar.i(realValueToRange(1), 100, realValueToRange(0.05f));
        seekBar.setIndicatorTextDecimalFormat("0.00");

        tvQuantity = findViewById(R.id.tvQuantity);
        btnMinus = findViewById(R.id.btnMinus);
        btnPlus = findViewById(R.id.btnPlus);

        Utils.setDrawableBackground(btnSelectMarket, Utils.getColor(this, R.attr.colorAccent));

        showAd("robot", AdManager.getAdRobotScreen());
    }

    /**
     * Reads the values newActivity stored for this class. If any is missing, it shows a message
     * and finishes, and onCreate then stops through isFinishing.
     */
    private void loadParams() {
        competitions = (ArrayList<Competicao>) getData("competitions");
        odds = (ArrayList<OddItem>) getData("odds");
        untouchedOdds = (ArrayList<OddItem>) getData("untouchedOdds");
        betSite = (BetSite) getData("betSite");
        banca = (Banca) getData("banca");

        callbackFinish = (Callback.RobotCallback) getData("callback");

        if (banca == null) {
            utils.toast("Erro ao carregar filtros do site");
            finish();
            return;
        }

        if (competitions == null || callbackFinish == null || odds == null || untouchedOdds == null || betSite == null) {
            utils.toast("Não foi possível abrir o gerador de bilhetes");
            finish();
            return;
        }
    }

    /**
     * Copies the elements, so changes made later to the list passed in do not change the
     * selection.
     */
    private void selectBets(ArrayList<Bet> bets) {
        selectedBets.clear();
        selectedBets.addAll(bets);
    }

    private void selectDates(ArrayList<Date> datesSelected) {
        selectedDates.clear();
        selectedDates.addAll(datesSelected);
    }

    private void selectOdds(ArrayList<Odd> odds) {
        selectedOdds.clear();
        selectedOdds.addAll(odds);
    }

    /**
     * The dialog edits the flags of the same OddItem objects that live in odds, so on confirm the
     * selection is read from the full list rather than from filteredOdds.
     */
    private void showSelectMarketDialog(ArrayList<OddItem> filteredOdds) {
        OddSelectableAdapter adapter = new OddSelectableAdapter(this, filteredOdds);
        dialog.showSelectDialog("Selecionar mercados e odds", adapter, new Callback.VoidCallback() {
            @Override
            public void execute() {
                ArrayList<Odd> oddsSelected = new ArrayList<>();
                for (OddItem oddItem : odds) {
                    if (oddItem.isSelected() && oddItem instanceof Odd) {
                        oddsSelected.add((Odd) oddItem);
                    }
                }

                selectOdds(oddsSelected);
                refreshOddsUI();

                Utils.async(new Callback.ReturnCallback<Void>() {
                    @Override
                    public Void execute() {

                        ArrayList<Odd> allOddsSelected = new ArrayList<>();
                        for (OddItem oddItem : odds) {
                            if (oddItem instanceof Odd) {
                                allOddsSelected.add((Odd) oddItem);
                            }
                        }

                        // Saves every Odd, whether selected or not, as Gson JSON under a key for
                        // each bank, off the UI thread.
                        utils.setData("banca_" + banca.getId() + "_cache_odds_filter", new Gson().toJson(allOddsSelected));

                        return null;
                    }
                });
            }
        });
    }

    /**
     * If entry 0 is selected, its bets alone stand for all competitions; otherwise the bets of
     * every selected competition are joined together.
     */
    private void updateSelectedBets(ArrayList<Competicao> competitions) {
        Competicao todoCampeonato = competitions.get(0);

        if (todoCampeonato == null || !todoCampeonato.isSelected()) {
            ArrayList<Bet> betsSelected = new ArrayList<>();
            for (Competicao competicao : competitions) {
                if (competicao.isSelected()) {
                    betsSelected.addAll(competicao.getBets());
                }
            }
            selectBets(betsSelected);
        } else {
            selectBets(todoCampeonato.getBets());
        }
    }

    private void updateSelectedDates(ArrayList<DateMenu> dates) {
        DateMenu todasDatas = dates.get(0);

        ArrayList<Date> dateSelected = new ArrayList<>();

        // When the "all days" entry is off, only the real dates of the other selected entries are
        // collected.
        if (!todasDatas.isSelected()) {
            for (DateMenu date : dates) {
                if (todasDatas.isSelected() || (date.isSelected() && date != todasDatas)) {
                    dateSelected.add(date.getDate());
                }
            }
        } else {
            // The lone null is the marker that refreshDayUI and getFilteredBetsByDates read as
            // "all days".
            dateSelected.add(null);
        }

        selectDates(dateSelected);

    }

    /**
     * Set when a thumb drag starts, so onRangeChanged knows which thumb's value to show as
     * indicator text.
     */
    private boolean isLeft;

    private void refreshUI() {
        refreshValueUI();
        refreshOddsUI();
        refreshBetsUI();
        refreshDayUI();
        refreshRangeUI();
    }

    /**
     * Turns the stored odds into bar positions; for example, the defaults 1.50 and 2.50 become 24
     * and 40.
     */
    private void refreshRangeUI() {
        Log.w(TAG, "refreshRangeUI");

        seekBar.k(realValueToRange(min), realValueToRange(max));
    }

    /**
     * Total odds are the per-match limit raised to quantity. Example: 1.50 with quantity 3 gives
     * 3.375, shown as "3.38x", and 2.50 gives 15.625, shown as "15.63x". A max of 20 or more is
     * shown as ∞.
     */
    private void refreshValueUI() {
        Log.w(TAG, "refreshValueUI");

        tvMinOdd.setText(String.format("%.2fx", min));

        if (max < 20) {
            tvMaxOdd.setText(String.format("%.2fx", max));
            tvMaxTotalOdd.setText(String.format("%.2fx", Math.pow(max, quantity)));
        } else {
            tvMaxOdd.setText("∞");
            tvMaxTotalOdd.setText("∞");
        }

        tvMinTotalOdd.setText(String.format("%.2fx", Math.pow(min, quantity)));
        tvQuantity.setText("" + quantity);
    }

    /**
     * The market's name as its chip shows and tags it; a blank market is "Principal".
     */
    private static String marketTag(Odd odd) {
        String mercado = odd.getMercado();
        // Chips and onClick both go through this method, so tags and matches use the same name for
        // a blank market.
        return mercado == null || mercado.isEmpty() ? "Principal" : mercado;
    }

    /**
     * Rebuilds the chip row from scratch, with one chip for each distinct market in selectedOdds,
     * in the order each market first appears.
     */
    private void refreshOddsUI() {
        Log.w(TAG, "refreshOddsUI");

        ArrayList<String> mercadosSelecionados = new ArrayList<>();
        LinearLayout marketsContainer = findViewById(R.id.marketsContainer);
        marketsContainer.removeAllViews();

        for (Odd object : selectedOdds) {
            String mercado = marketTag(object);

            if (!mercadosSelecionados.contains(mercado)) {
                mercadosSelecionados.add(mercado);

                View viewCategoria = getLayoutInflater().inflate(R.layout.item_card_market, null, false);
                // onClick picks up chip clicks by the id R.id.item_card_market and then reads the
                // market back from this tag.
                viewCategoria.setTag(mercado);
                ((TextView) viewCategoria.findViewById(R.id.name)).setText(mercado);
                viewCategoria.setOnClickListener(this);
                marketsContainer.addView(viewCategoria);
            }
        }
    }

    /**
     * Works in two linear pieces. Example: position 24 gives 5*24/80 = 1.5, and after rounding to
     * twentieths it stays 1.50. Position 90 gives (15*90 − 1100)/20 = 12.5, rounded to tenths.
     */
    private float rangeValueToReal(float value) {
        if (value < 80) {  //Primeiro trecho: 0 a 80 da barra equivale a odds de 0 a 5 (passos de 0.05)
            return Math.round((5 * value / 80) * 20) / 10f / 2f;
        }

        //Segundo trecho: 80 a 100 da barra equivale a odds de 5 a 20 (passos de 0.1)
        return Math.round((1600 + (value - 100) * 5 - value * 20) / (-20f) * 10) / 10f;
    }

    /**
     * Reverse of rangeValueToReal: below 5 the odd is multiplied by 16, and from 5 up it is (20*v
     * + 1100)/15. Example: 5 gives 80, 12.5 gives 90 and 20 gives 100.
     */
    private float realValueToRange(float value) {
        if (value < 5) {  //Odds de 0 a 5 ocupam 0 a 80 da barra
            return value / 0.0625f;
        }

        //Odds de 5 a 20 ocupam 80 a 100 da barra
        return ((value - 20) * 80 + (5 - value) * 100) / -15f;
    }

    /**
     * With specific competitions, it shows the first distinct name and how many others there are.
     * Example: names A, B and C give "A,  +2", because ", " is added before " +2"; a single name
     * shows just "A".
     */
    private void refreshBetsUI() {
        Log.w(TAG, "refreshBetsUI");

        if (selectedBets.size() == 0) {
            tvCompetitions.setText("Nenhum campeonato");
        } else if (competitions.get(0).isSelected()) {
            tvCompetitions.setText("Todos os campeonatos");
        } else {
            ArrayList<String> campeonatos = new ArrayList<>();

            for (Bet bet : selectedBets) {
                if (bet != null) {
                    String compet = bet.getCompeticao().getName();

                    if (!campeonatos.contains(compet)) {
                        campeonatos.add(compet);
                    }
                }
            }

            int countString = 0;
            String text = "";

            for (String s : campeonatos) {
                countString++;
                text += s;

                // Any list of more than one name gets the comma, and the count follows it and then
                // stops the loop.
                if (campeonatos.size() > 1) {
                    text += ", ";
                }

                if (countString == 1) {
                    if (campeonatos.size() - countString > 0) {
                        text += " +" + (campeonatos.size() - countString);
                        break;
                    }
                }
            }

            tvCompetitions.setText(text);
        }
    }

    /**
     * Uses the same rule as refreshBetsUI: two dates show the first formatted date followed by ",
     * +1".
     */
    private void refreshDayUI() {
        Log.w(TAG, "refreshDayUI");

        if (selectedDates.size() == 0) {
            tvDates.setText("Nenhum dia");
        } else if (selectedDates.get(0) == null) {
            tvDates.setText("Todos os dias");
        } else {
            int countString = 0;
            String text = "";

            for (Date s : selectedDates) {
                if (s != null) {
                    countString++;
                    text += Utils.dateToStringMenu(s);

                    if (selectedDates.size() > 1) {
                        text += ", ";
                    }

                    if (countString == 1) {
                        if (selectedDates.size() - countString > 0) {
                            text += " +" + (selectedDates.size() - countString);
                            break;
                        }
                    }
                }
            }

            tvDates.setText(text);
        }
    }

    /**
     * Puts back the static defaults first, so the clean passes and refreshUI below use 3, 1.50 and
     * 2.50.
     */
    private void resetFilter() {
        quantity = 3;
        min = 1.5f;
        max = 2.5f;

        initDatesSelection(true);
        initCompetitionsSelection(true);
        initMarketsSelection(true);

        refreshUI();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_card_market:
                String mercadoSelected = (String) v.getTag();
                ArrayList<OddItem> aSelecionar = new ArrayList<>();
                for (OddItem object : odds) {
                    if (object instanceof Odd) {
                        String mercado = marketTag((Odd) object);

                        if (mercado.contentEquals(mercadoSelected)) {
                            object.setVisible(true);
                            aSelecionar.add(object);
                        }
                    } else if (object instanceof Categoria) {
                        if (((Categoria) object).getNome().contentEquals(mercadoSelected)) {
                            object.setVisible(true);
                            aSelecionar.add(object);
                        }
                    }
                }

                showSelectMarketDialog(aSelecionar);
                break;
        }
    }

    /**
     * Hands the parameters over through putData keyed by this class; loadParams reads them back
     * under the same keys.
     */
    public static void newActivity(BaseActivity activity, BetSite betSite, Banca banca, ArrayList<Competicao> competitions, ArrayList<DateMenu> datas, ArrayList<OddItem> untouchedOdds, ArrayList<OddItem> odds, Callback.RobotCallback callback) {
        activity.putData(RobotActivity.class, "competitions", competitions);
        activity.putData(RobotActivity.class, "dates", datas);
        activity.putData(RobotActivity.class, "odds", odds);
        activity.putData(RobotActivity.class, "untouchedOdds", untouchedOdds);
        activity.putData(RobotActivity.class, "betSite", betSite);
        activity.putData(RobotActivity.class, "banca", banca);
        activity.putData(RobotActivity.class, "callback", callback);

        activity.startActivity(new Intent(activity, RobotActivity.class));
    }

    /**
     * A lone null returns selectedBets itself rather than a copy. Otherwise a bet is kept when its
     * date falls on the same day of the year as any selected date; the year is not compared.
     */
    private ArrayList<Bet> getFilteredBetsByDates() {
        if (selectedDates.size() == 0) {
            return new ArrayList<>();
        } else if (selectedDates.get(0) == null) {
            return selectedBets;
        } else {
            ArrayList<Bet> filteredBets = new ArrayList<>();
            for (Bet match : selectedBets) {
                Calendar calendarDate = Calendar.getInstance();
                calendarDate.setTime(match.getDate());

                for (Date date : selectedDates) {
                    if (date != null) {
                        Calendar validCalendarDate = Calendar.getInstance();
                        validCalendarDate.setTime(date);

                        if (calendarDate.get(Calendar.DAY_OF_YEAR) == validCalendarDate.get(Calendar.DAY_OF_YEAR)) {
                            filteredBets.add(match);
                            break;
                        }
                    }
                }
            }
            return filteredBets;
        }
    }

    /**
     * Kept in a field so that the odds callbacks can run the next search step from inside
     * themselves.
     */
    private Callback.VoidCallback getNewRandomMatch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!Settings.isCasaDasApostas()) {
            finish();
            return;
        }

        if (!Settings.isDebug()) {
            finish();
            return;
        }

        setContentView(R.layout.activity_robot_generator);
        setUpToolbar(true);
        setTitle("Gerador de Bilhetes");

        loadParams();
        // loadParams finishes the screen when its parameters are missing.
        if (isFinishing()) {
            return;
        }
        initViews();
        loadAdInterstitial(AdManager.getInterstitialRobotAdUnit());

        min_matches = (int) banca.getLimit(Banca.Limit.MIN_MATCHES, 1f);
        // A site minimum of 0 or below is raised to 1, so quantity can never drop under 1.
        min_matches = min_matches < 1 ? 1 : min_matches;

        max_matches = (int) banca.getLimit(Banca.Limit.MAX_MATCHES, 20f);

        btnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quantity--;

                if (quantity < 1) {
                    quantity = 1;
                }

                // Example: with min_matches 2 and quantity 2, a tap drops quantity to 1, shows the
                // message and sets it back to 2; the display did not change, so it is not
                // refreshed.
                if (quantity < min_matches) {
                    utils.toast("A quantidade mínima de jogos do site é " + min_matches);
                    quantity = min_matches;
                    return;
                }

                refreshValueUI();
            }
        });

        btnPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quantity++;

                if (quantity > 20) {
                    quantity = 20;
                }

                // A site maximum of 0 or below turns this check off, and the cap of 20 above still
                // holds.
                if (max_matches > 0 && quantity > max_matches) {
                    utils.toast("A quantidade máxima de jogos do site é " + max_matches);
                    quantity = max_matches;
                    return;
                }

                refreshValueUI();
            }
        });

        seekBar.setOnRangeChangedListener(new Yw() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                min = rangeValueToReal(leftValue);
                max = rangeValueToReal(rightValue);
                // The indicator text uses the thumb recorded in onStartTrackingTouch.
                seekBar.setIndicatorText(String.format("%.2f", rangeValueToReal(isLeft ? leftValue : rightValue)));
                refreshValueUI();
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
                RobotActivity.this.isLeft = isLeft;
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });

        tvCompetitions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SelectableAdapter adapter = new SelectableAdapter<>(RobotActivity.this, competitions);
                dialog.showSelectDialog("Selecionar competições", adapter, new Callback.VoidCallback() {
                    @Override
                    public void execute() {
                        // The adapter works on the competitions list itself, so its items carry
                        // the flags the user just changed.
                        updateSelectedBets(adapter.getItems());
                        refreshBetsUI();
                    }
                });
            }
        });

        tvDates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SelectableAdapter adapter = new SelectableAdapter<>(RobotActivity.this, dates);
                dialog.showSelectDialog("Selecionar dias", adapter, new Callback.VoidCallback() {
                    @Override
                    public void execute() {
                        // Reads the flags the dialog set on the same DateMenu objects held in
                        // dates.
                        updateSelectedDates(dates);
                        refreshDayUI();
                    }
                });
            }
        });

        btnSelectMarket.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   boolean hasSelection = true;

                                                   for (OddItem object : odds) {
                                                       object.setVisible(false);
                                                       if (!object.isSelected() && object instanceof Odd) {
                                                           hasSelection = false;
                                                           //sem break: todos os itens precisam ficar invisíveis
                                                       }
                                                   }

                                                   if (odds.isEmpty() || !(odds.get(0) instanceof Categoria) || ((Categoria) odds.get(0)).getId() > -1) {
                                                       Categoria categoriaAll = new Categoria(-1, "Todos os mercados");
                                                       odds.add(0, categoriaAll);
                                                   }

                                                   // The top entry starts selected only when every Odd
                                                   // in the list is selected.
                                                   odds.get(0).setSelected(hasSelection);

                                                   showSelectMarketDialog(odds);
                                               }
                                           }
        );

        btnClean.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            resetFilter();
                                        }
                                    }
        );

        btnGenerate.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               final ArrayList<Bet> selectedMatches = getFilteredBetsByDates();
                                               final ArrayList<Odd> selectedOdds = RobotActivity.this.selectedOdds;
                                               final float minOdd = min;
                                               final float maxOddmax;
                                               // A max of 20 or more, shown as ∞, is passed to
                                               // findBets as 0f.
                                               if (RobotActivity.max < 20)
                                                   maxOddmax = max;
                                               else
                                                   maxOddmax = 0f;

                                               if (selectedMatches.size() == 0)

                                               {
                                                   utils.toast("Não há jogos para gerar");
                                                   return;
                                               }

                                               if (quantity < 1 || quantity > 20)

                                               {
                                                   utils.toast("A quantidade de jogos permitida é de 1 a 20");
                                                   return;
                                               }

                                               if (maxOddmax > 20f)

                                               {
                                                   utils.toast("A odd máxima por jogo é 20");
                                                   return;
                                               }

                                               // Turned back on in showConfirmDialog, which every
                                               // ending of the search reaches, except for the early
                                               // returns in findBets.
                                               btnGenerate.setEnabled(false);

                                               findBets(selectedMatches, selectedOdds, quantity, minOdd, maxOddmax);
                                           }
                                       }

        );

        initData();
        refreshUI();
    }

    private void initData() {
        initDatesSelection(false);
        initCompetitionsSelection(false);
        initMarketsSelection(false);
    }

    /**
     * Copies the arguments into finals that shadow the static fields, so moving the slider during
     * the search does not change it. Each step picks one match and waits for its odds before the
     * next step runs.
     */
    public void findBets(ArrayList<Bet> selectedMatches, ArrayList<Odd> markets, int qtd, float minLimit, float
            maxLimit) {
        final ArrayList<Bet> validMatches = selectedMatches;
        final ArrayList<Odd> oddsFilter = markets;
        final int quantity = qtd;
        final float min = minLimit;
        final float max = maxLimit;

        if (validMatches.size() == 0) {
            utils.toast("Não há jogos para gerar");
            return;
        }

        if (quantity < 1 || quantity > 20) {
            utils.toast("A quantidade de jogos permitida é de 1 a 20");
            return;
        }

        if (max > 20) {
            utils.toast("A odd máxima por jogo é 20");
            return;
        }

        dialog.launchProgress("Buscando odds com os critérios selecionados...");

        // A limit of 100 means the 100th call stops the search, so at most 99 matches are fetched.
        final AtomicInteger LIMIT_TRY = new AtomicInteger(100);
        final ArrayList<BetSelecionado> betsFound = new ArrayList<>();
        final ArrayList<Integer> bannedMatches = new ArrayList<>();
        final Random random = new Random(new Date().getTime());

        getNewRandomMatch = new Callback.VoidCallback() {
            @Override
            public void execute() {
                // The target is capped by the number of matches, so 2 matches with quantity 3 stop
                // after 2 bets are found.
                int minValidosQuantity = Math.min(validMatches.size(), quantity);

                if (LIMIT_TRY.decrementAndGet() <= 0 || betsFound.size() >= minValidosQuantity) {
                    showConfirmDialog(betsFound, quantity);
                    return;
                }

                int random_num;

                random_num = random.nextInt(validMatches.size());
                Log.w("Robot", "Tentativa " + (100 - LIMIT_TRY.get()) + ": Busca " + random_num + " | Selecionados " + betsFound.size());

                // Steps forward past matches already tried, wrapping to 0. Example: with 2 matches
                // both tried, the index goes round until i reaches 2 and the search ends with what
                // it has.
                for (int i = 0; i <= validMatches.size(); i++) {
                    if (bannedMatches.indexOf(random_num) != -1) {
                        random_num++;
                        Log.w("Robot", "Tentativa " + (100 - LIMIT_TRY.get()) + ": Busca " + random_num);
                        if (random_num == validMatches.size()) {
                            random_num = 0;
                        }
                    } else {
                        break;
                    }

                    if (i == validMatches.size()) {
                        showConfirmDialog(betsFound, quantity);
                        return;
                    }
                }

                // Marks the match as tried, so each match is fetched at most once in a search.
                bannedMatches.add(random_num);

                Bet randomMatch = validMatches.get(random_num);

                getOddsWithoutUi(randomMatch, new Callback.GenericCallback<Bet>() {
                    @Override
                    public void execute(Bet oddsFind) {
                        if (oddsFind.getOdds().size() > 0) {
                            // Only odds that pass the selected markets and the min/max limits can
                            // be picked, and one of them is chosen at random.
                            ArrayList<Odd> oddsFilters = Odd.findOddsByMarketsAndLimit(oddsFind.getOdds(), oddsFilter, min, max);

                            if (oddsFilters.size() > 0) {
                                Random random = new Random(new Date().getTime());
                                int odd_num = random.nextInt(oddsFilters.size());

                                betsFound.add(new BetSelecionado(oddsFind, oddsFilters.get(odd_num)).setRobot(true));
                            }
                        }

                        // The next step runs whether or not an odd was found; a failed fetch below
                        // also moves on, so one bad match does not stop the search.
                        getNewRandomMatch.execute();
                    }
                }, new Callback.FailCallback() {
                    @Override
                    public void execute(String message) {
                        getNewRandomMatch.execute();
                    }
                });
            }
        };

        getNewRandomMatch.execute();
    }

    private void getOddsWithoutUi(final Bet betBusca, Callback.GenericCallback<Bet> onSuccess, Callback.FailCallback onFail) {
        // Matches that have 3 or fewer odds loaded are fetched from betSite; otherwise the loaded
        // odds are passed straight to onSuccess.
        if (betBusca.getOdds() == null || betBusca.getOdds().size() <= 3) {
            betSite.getOdds(betBusca.getCompeticao(), betBusca, onSuccess, onFail);
        } else {
            onSuccess.execute(betBusca);
        }
    }

    /**
     * When nothing was found, it shows a message and returns without a dialog. A partial result
     * adds a note, e.g. 1 found out of 3 gives "Só foi possível encontrar 1 jogo com os filtros
     * selecionados.".
     */
    public void showConfirmDialog(ArrayList<BetSelecionado> betsFound, int quantidade) {
        dialog.dismissProgress();
        btnGenerate.setEnabled(true);
        String msg = null;

        if (quantidade - betsFound.size() > 0) {
            if (betsFound.size() > 0) {
                msg = "Só foi possível encontrar " + betsFound.size() + (betsFound.size() > 1 ? " jogos" : " jogo") + " com os filtros selecionados.";
            } else {
                utils.toast("Não foi encontrado nenhum jogo com os filtros selecionados, tente outras opções de filtros.");
                return;
            }
        }

        // The decimal setting is read from the bank's site setup and is false when it is absent.
        dialog.showConfirmRobot(betSite, betsFound, msg, (Boolean) Settings.get(banca, "site_setup", "decimal_enabled", false), new Callback.RobotCallback() {
            @Override
            public boolean execute(final ArrayList<BetSelecionado> bets, String betCode, final float mOdd) {
                // The screen closes only after the caller accepts the bets; a refusal returns
                // false and leaves the screen open.
                if (callbackFinish.execute(bets, betCode, mOdd)) {
                    dialog.launchProgress("Gerando pré-bilhete...");
                    showAdInterstitialAndReload(new Callback.VoidCallback() {
                        @Override
                        public void execute() {
                            dialog.dismissProgress();
                            finish();
                        }
                    });
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

}
