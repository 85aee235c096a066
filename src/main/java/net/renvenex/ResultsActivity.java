/*
 * Shows the sports matches for one date, with a side drawer for sport, date and country or
 * competition, filter tabs, text search and native ads mixed into the list. onCreate runs init to
 * build three FeedAdapters over the items, filteredItems and menuItems lists, then loadSports and
 * loadEvents fetch data. Each events response fills competitions and the drawer list, and
 * buildItemsForFilter or buildMatchList rebuilds items for the current view. refreshItems then
 * puts the tabs row on top and places ads. The lists are never reassigned, only cleared and
 * refilled, with the matching adapter notified after each change.
 */
package net.renvenex;

import android.app.DatePickerDialog;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.quatevik.bilhetesconsultas.managers.AdManager;
import com.quatevik.bilhetesconsultas.utils.Settings;
import com.quatevik.bilhetesconsultas.utils.Utils;
import com.quatevik.bilhetesconsultas.views.WarningView;
import com.quatevik.casadasapostas.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.renvenex.components.MyDrawerLayout;
import net.renvenex.helpers.ApiListCallback;
import net.renvenex.helpers.AppException;
import net.renvenex.helpers.SportsApi;
import net.renvenex.models.Competition;
import net.renvenex.models.Match;
import net.renvenex.models.Sport;

import okhttp3.NewApiClient;
import okhttp3.G1;
import okhttp3.CompetitionHolder;
import okhttp3.FeedAdapter;
import okhttp3.SportsItem;
import okhttp3.TabItem;
import com.google.gson.Gson;
import okhttp3.FilterTabsView;
import okhttp3.TitleItem;
import okhttp3.NewApiHttpClient;
import okhttp3.CountryItem;
import okhttp3.DateTitleItem;
import okhttp3.Response;

/**
 * Fields and calls not declared here, such as dialog, sportsApi, utils, mToolbar, setUpToolbar,
 * getData and the base onItemClick, come from SportsBaseActivity. The activity itself is the click
 * listener for every FeedAdapter it creates.
 */
public class ResultsActivity extends SportsBaseActivity {

    /**
     * Mixed rows for the main list: the FilterTabsView at index 0, then TitleItem, DateTitleItem,
     * Competition, Match, UnifiedNativeAd or WarningView entries, depending on which builder last
     * ran.
     */
    private ArrayList<Object> items = new ArrayList<>();
    /**
     * Search results shown through searchAdapter: each Competition header is followed only by its
     * matches that fit the query, in the same order they have in items.
     */
    private ArrayList<Object> filteredItems = new ArrayList<>();
    /**
     * Drawer rows: the SportsItem selector at 0 when sports are known, then the date row, the "all
     * games" CountryItem with id -1, then one CountryItem per country. After a failed load it
     * holds a warning instead.
     */
    private ArrayList<Object> menuItems = new ArrayList<>();

    private FeedAdapter matchesAdapter;
    private FeedAdapter searchAdapter;
    private FeedAdapter menuAdapter;
    private FilterTabsView filterTabs;
    private RecyclerView matchesRecycler;
    private RecyclerView menuRecycler;
    /**
     * Every competition of every country group from the last successful events load, used as the
     * source for all tab builds.
     */
    private List<Competition> competitions = new ArrayList<>();
    /**
     * Non-null while the list is narrowed to one competition picked in the drawer; a back press or
     * the "all games" row clears it through resetToCompetitions.
     */
    private Competition competitionFilter;
    private MyDrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private MenuItem filterItem;
    private SearchView searchView;



    private Sport selectedSport;
    /**
     * Static, so a later instance of this activity reuses the loaded sports and loadSports skips
     * the network call. Each Sport's selected flag is kept in step with selectedSport.
     */
    private static List<Sport> sports = new ArrayList<>();
    /**
     * The country row currently expanded in the drawer, kept so a back press can collapse it.
     */
    private CountryItem selectedGroup;
    /**
     * selectedDate, minDate and maxDate are overwritten from each events response; minDate and
     * maxDate bound the date picker.
     */
    private Date selectedDate, minDate, maxDate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results);
        setUpToolbar(true);
        setTitle("Futebol");
        // init must run first, because loadSports and loadEvents use the adapters, the recyclers
        // and filterTabs that it creates.
        init();
        loadSports();
        // Passing a null date leaves the choice of day to the events call, and the callback stores
        // the day it returns as selectedDate.
        loadEvents(null);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_results, menu);
        filterItem = menu.findItem(R.id.action_filter);
        // Runs on every menu inflation, including the ones caused by invalidateOptionsMenu in
        // updateTitle, so searchView and filterItem are replaced each time.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = null;
        if (filterItem != null) {
            searchView = (SearchView) filterItem.getActionView();
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setQueryHint("Time, hora ou competição");
            // Every keystroke refilters the list. Submit returns false, so the SearchView keeps
            // its default submit handling.
            SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String s) {
                    filter(s);
                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String s) {
                    return false;
                }
            };
            searchView.setOnQueryTextListener(textChangeListener);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The calendar action opens the picker but still falls through to super, which handles the
        // other items.
        if (item.getItemId() == R.id.action_calendar) showDatePicker();
        return super.onOptionsItemSelected(item);
    }

    private void closeDrawer() {
        drawerLayout.closeDrawer(Gravity.LEFT);
    }

    /**
     * Goes back to the per-competition list of every loaded competition, whichever tab is
     * selected, and closes the drawer.
     */
    private void resetToCompetitions() {
        resetSearch();
        competitionFilter = null;
        buildMatchList(competitions, false);
        closeDrawer();
        updateTitle();
    }

    private void refreshMenuAdapter() {
        // Adds the sport selector only when row 0 is not already a SportsItem, so repeated calls
        // do not stack selectors. createSportMenu returns null only when sports is null.
        if (menuItems.size() == 0 ||  !(menuItems.get(0) instanceof SportsItem)) {
            SportsItem menu = createSportMenu();
            if (menu != null) menuItems.add(0, menu);
        }
        menuAdapter.notifyDataSetChanged();
    }



    @Override
    protected void onResume() {
        // When returning from MatchActivity, only the row of the match it handed back is redrawn.
        // indexOf relies on Match equality, and the index is an adapter position because
        // matchesAdapter shows items.
        Match match = (Match) getData(MatchActivity.class, "match");
        if (match != null) {
            int matchIndex = items.indexOf(match);
            if (matchIndex > -1) matchesAdapter.notifyItemChanged(matchIndex);
        }
        super.onResume();
    }

    private void updateTitle() {
        if (selectedSport != null) {
            setTitle(selectedSport.getName());
        } else {
            setTitle("Futebol");
        }
        if (selectedDate != null) {

            // The subtitle joins the weekday and the day-month-year forms of the selected day;
            // with no date yet there is no subtitle.
            setSubtitle(Utils.dateToStringWeek(selectedDate) + " - " + Utils.dateToStringDMY(selectedDate));
        } else {
            setSubtitle(null);
        }
        // Rebuilds the options menu, which calls onCreateOptionsMenu again.
        invalidateOptionsMenu();
    }


    private void resetSearch() {

    }


    /**
     * Marks only the given sport as selected and refreshes the title and drawer, without loading
     * events. sport must be non-null, since setSelected is called on it.
     */
    private void selectSport(Sport sport) {
        selectedSport = sport;
        for (Sport sportItem : sports) {
            sportItem.setSelected(false);
        }
        selectedSport.setSelected(true);
        updateTitle();
        refreshMenuAdapter();
    }

    private SportsItem createSportMenu() {
        if (sports == null) return null;
        NewApiClient.RequestCallback<Sport> sportListener = new NewApiClient.RequestCallback<Sport>() {
            @Override
            public void onSuccess(Sport sport) {
                if (ResultsActivity.this.selectedSport != sport) {
                    ResultsActivity.this.selectedSport = sport;

                    for (Sport item : ResultsActivity.sports) {
                        item.setSelected(false);
                    }

                    ResultsActivity.this.selectedSport.setSelected(true);
                    ResultsActivity.this.updateTitle();
                    ResultsActivity.this.menuAdapter.notifyItemChanged(0);
                    ResultsActivity.this.loadEvents(ResultsActivity.this.selectedDate);
                }

            }

            @Override
            public void onFail(final AppException e) {
            }
        };
        return new SportsItem(sports, sportListener);
    }

    /**
     * Walks items backwards so that each Match is checked before the Competition header that
     * precedes it. Each hit is inserted at index 0, and a header is inserted only when at least
     * one of its following matches was a hit. Example: items C1,m1,m2,C2,m3 with m2 and m3
     * matching gives m3, then C2,m3, then m2,C2,m3, then C1,m2,C2,m3.
     */
    private void filter(String query) {
        filteredItems.clear();
        if (query != null && query.length() > 0) {
            String normalized = query.toLowerCase();
            normalized = Utils.stripAccents(normalized);
            resetSearch();
            Competition competition = null;
            boolean add = false;
            if(items != null && items.size() > 0) {
                for(int i = items.size() - 1; i >= 0; --i) {
                    Object section = items.get(i);
                    if(section instanceof Match) {
                        Match match = (Match)section;
                        competition = match.getCompetition();
                        // The text searched is the match date's toString, the competition name,
                        // and "home - away", with accents stripped and lowercased the same way as
                        // the query.
                        String paste = match.getDate().toString() + competition.getName() + " " + match.getHome().getName() + " - " + match.getAway().getName();
                        paste = Utils.stripAccents(paste);
                        paste = paste.toLowerCase();
                        if(paste.contains("sant")) {
                            Log.w("CasaDasApostas", "Search: " + query + " Where: " + paste);
                        }

                        if(paste.contains(normalized)) {
                            filteredItems.add(0, match);
                            add = true;
                        }
                    } else if(section instanceof Competition) {
                        if(add) filteredItems.add(0, section);
                        add = false;
                    }
                }

            }

            // Switching adapters rebinds the whole list; if the search adapter is already showing,
            // it only needs a notify because filteredItems was refilled in place.
            if(matchesRecycler.getAdapter() != searchAdapter) {
                matchesRecycler.setAdapter(searchAdapter);
            } else {
                searchAdapter.notifyDataSetChanged();
            }
        } else {
            // An empty or null query puts back the full list, which was not changed by searching.
            matchesRecycler.setAdapter(matchesAdapter);
        }
    }

    private WarningView createEmptyWarning() {
        WarningView warning = new WarningView(ResultsActivity.this);
        warning.setText("Não há jogos para " + (selectedSport != null ? selectedSport.getName() : "Futebol") + " no dia " + Utils.dateToStringDMY(selectedDate));
        return warning;
    }

    /**
     * Defaults for ad placement: the first ad goes after row 12, then the scan skips adSpacing
     * rows after each ad. init replaces both with values from Settings.
     */
    private int adInitialPosition = 12;
    private int adSpacing = 15;
    private List<UnifiedNativeAd> nativeAds = new ArrayList<>();
    private AdLoader adLoader;
    /**
     * Requests five native ads. Each loaded ad is stored, and once the loader reports no more
     * loading the stored ads are placed into the current list. Ads that arrive before the list is
     * built are placed later by refreshItems.
     */
    private void loadNativeAds() {

        new AtomicInteger(5);
        adLoader = new AdLoader.Builder(ResultsActivity.this, AdManager.getNativeResultsId())
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        nativeAds.add(unifiedNativeAd);
                        if (!adLoader.isLoading()) insertNativeAds();
                    }
                })
                .build();

        adLoader.loadAds(AdManager.getNewAdRequest(), 5);
    }

    /**
     * Scans from adInitialPosition and inserts an ad right after row pos whenever the next row is
     * not a Match, so an ad never splits a competition's matches. Stored ads are reused in a
     * cycle. Example with 12 and 15: if row 13 is a Competition, an ad goes to 13 and the scan
     * jumps to 28. If row 13 is a Match, the scan moves to 13 and checks 14. The scan stops at the
     * end of the list or at an ad already placed, so a second call adds nothing in front of
     * existing ads.
     */
    private void insertNativeAds() {
        if (nativeAds.size() == 0) return;
        int index = 0;
        int pos = adInitialPosition;
        while (true) {
            // stop at the end of the list or at the first ad already placed
            if (pos + 1 >= items.size() || items.get(pos) instanceof UnifiedNativeAd || items.get(pos + 1) instanceof UnifiedNativeAd) {
                return;
            }
            if (!(items.get(pos + 1) instanceof Match)) {
                if (index >= nativeAds.size()) index = 0;
                items.add(pos + 1, nativeAds.get(index));
                matchesAdapter.notifyItemInserted(pos + 1);
                pos += adSpacing;
                index++;
            }
            pos++;
        }
    }

    /**
     * Each caller clears items first, so the tabs row is added once at index 0 and scrolls with
     * the list. Ads are placed after the notify.
     */
    private void refreshItems() {
        items.add(0, filterTabs);
        items.add(12);
        matchesAdapter.notifyDataSetChanged();
        insertNativeAds();
    }

    /**
     * Ad spacing values are read before any list is built. The five tabs have ids 0 to 4, and
     * buildItemsForFilter branches on those ids. Tab 0 starts selected.
     */
    private void init() {
        adInitialPosition = Settings.get("ads", "results_initial_position", adInitialPosition);
        adSpacing = Settings.get("ads", "results_item_space", adSpacing);
        TabItem allTab = new TabItem( 0, "Todos");
        filterTabs = new FilterTabsView(ResultsActivity.this, new ArrayList<TabItem>() {{
            add(allTab);
            add(new TabItem(1, "Favoritos"));
            add(new TabItem(2, "Ao Vivo"));
            add(new TabItem(3, "Por Hora"));
            add(new TabItem(4, "Por Campeonato"));
        }});
        filterTabs.selectTab(allTab);
        filterTabs.setOnItemClickListener(new FeedAdapter.ItemClickListener() {
            @Override
            public void onItemClick(Object o, int index) {
                TabItem tab = (TabItem) o;
                filterTabs.selectTab(tab);
                // Changing tab rebuilds items from the already loaded competitions without a new
                // request.
                buildItemsForFilter(tab);
            }
        });
        menuAdapter = new FeedAdapter(ResultsActivity.this, menuItems);
        matchesAdapter = new FeedAdapter(ResultsActivity.this, items);
        searchAdapter = new FeedAdapter(ResultsActivity.this, filteredItems);
        matchesRecycler = (RecyclerView) findViewById(R.id.recycler);
        menuRecycler = (RecyclerView) findViewById(R.id.recyclerMenu);
        // Each recycler starts on its main adapter. Search and drawer expansion later swap
        // adapters, and the code detects those states by comparing against these fields.
        matchesRecycler.setAdapter(matchesAdapter);
        menuRecycler.setAdapter(menuAdapter);

        drawerLayout = (MyDrawerLayout) findViewById(R.id.drawer);
        drawerLayout.setInterceptTouchEventChildId(R.id.scroll);
        drawerToggle = new ActionBarDrawerToggle(ResultsActivity.this, drawerLayout, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        drawerToggle.syncState();
        // The toolbar navigation button goes through onBackPressed, so it first collapses an
        // expanded group or leaves a single-competition view before leaving the screen.
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        matchesAdapter.setOnItemClickListener(ResultsActivity.this);
        searchAdapter.setOnItemClickListener(ResultsActivity.this);
        menuAdapter.setOnItemClickListener(ResultsActivity.this);
        loadNativeAds();
    }

    private void buildItemsForFilter(final TabItem tab) {
        // Tab 0 orders competitions by the date of their first match, so each competition must
        // have at least one match. Each match goes into the finished, live or upcoming section,
        // and a competition header is added the first time that competition contributes to a
        // section.
        if (tab.getId() == 0) {
            ArrayList<Competition> sortedCompetitions = new ArrayList<>(competitions);
            Collections.sort(sortedCompetitions, new Comparator<Competition>() {
                @Override
                public int compare(Competition competition, Competition competition2) {
                    Date date = competition.getMatches().get(0).getDate();
                    Date date2 = competition2.getMatches().get(0).getDate();
                    return date.compareTo(date2);
                }
            });
            ArrayList<Object> finished = new ArrayList<>();
            ArrayList<Object> liveMatches = new ArrayList<>();
            ArrayList<Object> waitingMatches = new ArrayList<>();
            Competition lastFinished = null;
            Competition lastLive = null;
            Competition lastWaiting = null;
            Competition lastCompetition = null;
            for (int i = 0; i < sortedCompetitions.size(); i++) {
                lastCompetition = sortedCompetitions.get(i);
                for (Match match : lastCompetition.getMatches()) {
                    if (match.isFinished()) {
                        if (lastCompetition != lastFinished) {
                            finished.add(lastCompetition);
                            lastFinished = lastCompetition;
                        }
                        finished.add(match);
                    } else if (match.isLive()) {
                        if (lastCompetition != lastLive) {
                            liveMatches.add(lastCompetition);
                            lastLive = lastCompetition;
                        }
                        liveMatches.add(match);
                    } else {
                        if (lastCompetition != lastWaiting) {
                            waitingMatches.add(lastCompetition);
                            lastWaiting = lastCompetition;
                        }
                        waitingMatches.add(match);
                    }
                }
            }
            items.clear();
            items.add(new TitleItem("Jogos encerrados"));
            items.addAll(finished);
            items.add(new TitleItem("Jogos Ao Vivo"));
            items.addAll(liveMatches);
            items.add(new TitleItem("Próximos jogos"));
            items.addAll(waitingMatches);
            refreshItems();
            // With the tabs row at 0 and the first title at 1, f finished rows occupy 2 to f+1,
            // the live title is at f+2 and the first live header at f+3. So f+4 is the first live
            // match, when live matches exist and no ad was inserted earlier.
            matchesRecycler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d("CasaDasApostas", "Posição " + (finished.size() + 4));
                    matchesRecycler.scrollToPosition(finished.size() + 4);
                }
            }, 5000);
        } else if (tab.getId() == 4) {
            buildMatchList(competitions, false);
        } else if (tab.getId() == 3) {
            ArrayList<Match> sorted = new ArrayList<>();
            for (int i = 0; i < competitions.size(); i++) {
                sorted.addAll(competitions.get(i).getMatches());
            }
            // Ties on time are broken by competition name, then by home team name, keeping each
            // competition's matches together within the same time.
            Collections.sort(sorted, new Comparator<Match>() {
                @Override
                public int compare(Match match, Match match2) {
                    Date date = match.getDate();
                    Date date2 = match2.getDate();
                    int compare = date.compareTo(date2);
                    if (compare == 0) compare = match.getCompetition().getName().compareTo(match2.getCompetition().getName());
                    if (compare == 0) compare = match.getHome().getName().compareTo(match2.getHome().getName());
                    return compare;
                }
            });
            items.clear();
            String lastLabel = "";
            Competition lastCompetition = null;
            for (Match match : sorted) {
                Date date = match.getDate();
                String hourLabel = Utils.dateToStringHour(date);
                // A new hour title is added whenever the hour label changes, and a competition
                // header whenever the competition differs from the previous match's. The same
                // competition can therefore appear again under a later hour.
                if (!lastLabel.contentEquals(hourLabel)) {
                    items.add(new TitleItem(hourLabel));
                    lastLabel = hourLabel;
                }
                if (lastCompetition != match.getCompetition()) {
                    lastCompetition = match.getCompetition();
                    items.add(lastCompetition);
                }
                items.add(match);
            }
            refreshItems();
        } else {
            // Any other tab id leaves only the tabs row in the list.
            items.clear();
            refreshItems();
        }
    }

    /**
     * With group false, each competition with matches gives a header followed by all its matches.
     * With group true, a date title and the header are repeated each time the match day changes,
     * so a competition spanning three days appears as three blocks. Competitions without matches
     * are left out in both modes.
     */
    private void buildMatchList(List<Competition> competitions, boolean group) {
        resetSearch();
        items.clear();
        for (Competition competition : competitions) {
            if (competition.getMatches().size() > 0) {
                if (!group) items.add(competition);

                String lastSection = "";
                for (Match match : competition.getMatches()) {
                    if (!group) {
                        items.add(match);
                    } else {
                        Date date = match.getDate();
                        String section = Utils.dateToStringYMD(date);
                        if (!section.contentEquals(lastSection)) {
                            items.add(new DateTitleItem(match.getDate()));
                            items.add(competition);
                            lastSection = section;
                        }
                        items.add(match);
                    }
                }
            }
        }
        refreshItems();
    }

    public void loadSports() {
        // Fetches only when the shared list is empty. The callback stores the list and selects its
        // first sport.
        if (sports == null || sports.size() == 0) {
            G1.c(NewApiHttpClient.NEW_API_URL + "sports/getSports")
                    .w(utils.getAuthParams())
                    .B()
                    .u(new ApiListCallback<Sport>("sports", Sport[].class) {
                        @Override
                        public void onSuccess(Response response, List<Sport> items) {
                            sports = items;
                            selectSport(sports.get(0));
                        }
                    });
        } else {
            // With sports already cached, the first one is selected only when none is selected
            // yet; otherwise the title and drawer are just refreshed.
            if (selectedSport == null ) {
                selectSport(sports.get(0));
            } else {
                updateTitle();
                refreshMenuAdapter();
            }
        }
    }

    /**
     * The picker opens on selectedDate, or on today when no day is known. Calendar months are
     * zero-based, as DatePickerDialog expects, so they are passed through unchanged.
     */
    private void showDatePicker() {
        Calendar cal = Calendar.getInstance();
        if (selectedDate != null) {
            cal.setTime(selectedDate);
        }
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(ResultsActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int y, int m, int d) {
                // The picked day keeps the current time of day, because only year, month and day
                // are set on a fresh Calendar.
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, y);
                cal.set(Calendar.MONTH, m);
                cal.set(Calendar.DAY_OF_MONTH, d);
                selectedDate = cal.getTime();
                loadEvents(selectedDate);
            }
        }, year, month, day);
        // When no lower bound has been set yet, the earliest selectable day falls back to a fixed
        // calendar day.
        if (minDate == null) {
            minDate = Utils.today();
            Calendar calendar = Utils.todayCalendar();
            calendar.set(Calendar.YEAR, 2019);
            calendar.set(Calendar.MONTH, Calendar.JUNE);
            calendar.set(Calendar.DAY_OF_MONTH, 8);
            minDate = calendar.getTime();
        }
        if (maxDate == null) {
            maxDate = Utils.today();
        }
        // The upper bound is never earlier than today, even if the server returned an earlier
        // maximum.
        if (maxDate.before(Utils.today())) maxDate = Utils.today();

        dialog.getDatePicker().setMinDate(minDate.getTime());
        dialog.getDatePicker().setMaxDate(maxDate.getTime());
        dialog.show();
    }

    @Override
    public void onItemClick(Object item, int viewType) {
        super.onItemClick(item, viewType);
        // Any click first collapses an open search, which relies on the options menu having been
        // created.
        if(!searchView.isIconified()) {
            searchView.setIconified(true);
            filterItem.collapseActionView();
        }
        if (item instanceof CountryItem) {
            CountryItem group = (CountryItem) item;
            // Id -1 marks the "all games" row built in loadEvents.
            if (group.getId() == -1) {
                resetToCompetitions();
            } else {
                if (group.isExpanded()) {
                    selectedGroup = null;
                    group.setExpanded(false);
                    menuRecycler.setAdapter(menuAdapter);
                } else {
                    // Expanding a country swaps in a temporary adapter that shows the country row
                    // followed by one CompetitionHolder per competition. Collapsing it puts back
                    // the main drawer adapter.
                    ArrayList<Object> menuExpandedItems = new ArrayList<>();
                    selectedGroup = group;
                    group.setExpanded(true);
                    menuExpandedItems.add(item);
                    for (Competition competition : group.getEntries()) {
                        menuExpandedItems.add(new CompetitionHolder(competition));
                    }
                    // This local adapter shadows the field on purpose, so the field keeps the main
                    // drawer adapter that onBackPressed and loadEvents compare with and restore.
                    FeedAdapter menuAdapter = new FeedAdapter(ResultsActivity.this, menuExpandedItems);
                    menuAdapter.setOnItemClickListener(this);
                    menuRecycler.setAdapter(menuAdapter);
                }
            }
        } else if (item instanceof CompetitionHolder) {
            competitionFilter = ((CompetitionHolder) item).getCompetition();
            closeDrawer();
            // Picking a competition shows only that competition, grouped by match day.
            buildMatchList(new ArrayList<Competition>(){{add(competitionFilter);}}, true);
        } else if (item instanceof DateTitleItem) {
            // Date rows also appear inside the grouped match list, and they open the picker only
            // when the drawer is open.
            if(drawerLayout.isDrawerOpen(Gravity.LEFT)) showDatePicker();
        }
    }

    public void loadEvents(Date date) {
        dialog.launchProgress("Carregando jogos...");
        if (selectedSport != null)Log.w("CasaDasApostas", "Pegando jogos de: " + new Gson().toJson(selectedSport));
        sportsApi.getEvents(date, null, null, null, selectedSport, new SportsApi.EventsCallback() {
            @Override
            public void onSuccess(ArrayList<CountryItem> groups, int id, Date newSelectedDate, Date minDate, Date maxDate) {
                selectedDate = newSelectedDate;
                ResultsActivity.this.minDate = minDate;
                ResultsActivity.this.maxDate = maxDate;
                dialog.dismissProgress();
                menuItems.clear();
                menuItems.add(new DateTitleItem(selectedDate));
                CountryItem allGroups = new CountryItem("Todos os jogos", null, new ArrayList<>());
                allGroups.setId(-1);
                menuItems.add(allGroups);
                competitions.clear();
                for (CountryItem group : groups) {
                    menuItems.add(group);
                    competitions.addAll(group.getEntries());
                }
                allGroups.getEntries().addAll(competitions);
                // Rebuilds items for whichever tab is selected, so a reload keeps the current
                // view.
                buildItemsForFilter(filterTabs.getSelectedTab());
                // menuItems was just cleared, so this puts the sport selector back at index 0.
                refreshMenuAdapter();
                updateTitle();
                // Restores the main drawer adapter in case an expanded country was showing its own
                // adapter.
                menuRecycler.setAdapter(menuAdapter);
                // The drawer stays open on a day with no competitions, so another date can be
                // picked.
                if (competitions.size() > 0) closeDrawer();
            }

            @Override
            public void onError(AppException e) {
                dialog.dismissProgress();
                Log.e("CasaDasApostas", "Falha ao acessar parametros dos eventos: ", e);
                menuItems.clear();
                // Both the drawer and the match list get a fresh warning view each, since one view
                // cannot be shown in two places. refreshMenuAdapter then adds the sport selector
                // above the drawer warning.
                menuItems.add(createEmptyWarning());
                items.clear();
                items.add(createEmptyWarning());
                competitions.clear();

                refreshMenuAdapter();

                refreshItems();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded country while the drawer is open, then leaves a
        // single-competition view, and only then closes the screen.
        if (menuRecycler.getAdapter() != menuAdapter && drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            if (selectedGroup != null) {
                selectedGroup.setExpanded(false);
                selectedGroup = null;
            }
            menuRecycler.setAdapter(menuAdapter);
        } else if (competitionFilter != null) {
            resetToCompetitions();
        } else {
            super.onBackPressed();
        }
    }
}
