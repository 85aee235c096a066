/*
 * Shows one match: a header with team logos, names, competition, date, score and clock, over a
 * tabbed pager of details, statistics and classification lists. onCreate binds the header from the
 * Match passed in as "match", starts a count-up clock and posts a task that re-fetches the event
 * every 15 seconds. Each fetch rebuilds or updates the item lists behind each tab, refreshes the
 * pager and rebinds the header. Polling ends when the activity is destroyed or the fetched match
 * reports STATUS_FINISHED.
 */
package net.renvenex;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.quatevik.bilhetesconsultas.utils.Utils;
import com.quatevik.bilhetesconsultas.views.WarningView;
import com.quatevik.casadasapostas.R;

import java.util.ArrayList;

import net.renvenex.helpers.AppException;
import net.renvenex.helpers.CountUpTimer;
import net.renvenex.helpers.SportsApi;
import net.renvenex.models.Event;
import net.renvenex.models.Match;
import net.renvenex.models.Team;

import okhttp3.EventsItem;
import okhttp3.ModulePagerAdapter;
import okhttp3.PromoItem;
import okhttp3.StatisticsItem;
import okhttp3.ModuleListFragment;
import okhttp3.Statistic;

public class MatchActivity extends SportsBaseActivity {

    /**
     * Keys that pick a tab's request and its item list in createRequest, getItems and setListener.
     */
    public enum Tab {
        MAIN, STATISTICS, LINEUP, SUPPORTERS, CLASSIFICATION
    }

    private AppBarLayout appBarLayout;
    private CardView betCard;
    private LinearLayout versusLayout;
    private ImageView homeLogo;
    private ImageView awayLogo;
    private TextView homeNameText;
    private TextView awayNameText;
    private TextView competitionText;
    private LinearLayout scoreLayout;
    private CardView timeCard;
    private CardView currentTimeCard;
    private TextView homeScoreText;
    private TextView awayScoreText;
    private TextView timeText;
    private TextView currentTimeText;
    private TextView extraTimeText;
    private boolean destroyed = false;
    private Handler handler = new Handler();
    private ModulePagerAdapter pagerAdapter;
    private ModuleListFragment detailsTab;
    private ModuleListFragment statisticsTab;
    private ModuleListFragment classificationTab;

    private Match match;
    private PromoItem summary;
    private EventsItem eventsItem;
    private StatisticsItem statisticsItem;

    /**
     * Fetches the match, then schedules itself again 15 seconds later. It stops rescheduling once
     * isDestroyed() reports true. onDestroy and a finished match also remove it from the handler.
     */
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (!isDestroyed()) {
                loadMatch(match);
                handler.postDelayed(refreshTask, 15 * 1000);
            }
        }
    };

    /**
     * Ticks update the clock text only while the match held in the field reports isLive(). The
     * tick's second count is formatted by Utils.convertFormatMinutes.
     */
    private CountUpTimer timer = new CountUpTimer(this, 0) {
        @Override
        public void onTick(int second) {
            if (match.isLive()) {
                currentTimeText.setText(Utils.convertFormatMinutes(second));
            }
        }
    };

    /**
     * Skips the request when there is no match or the activity is paused, though refreshTask still
     * reschedules itself either way. The callback uses pagerAdapter, so setupPager must have run
     * first.
     */
    private void loadMatch(Match match) {
        if (match == null || isPaused()) return;
        sportsApi.getEvent(match, new SportsApi.EventCallback() {
            @Override
            public void onError(AppException error) {
                // Refreshes the pages even on error so the tabs redraw with whatever items they
                // already hold.
                pagerAdapter.refreshPages();
                utils.toast(error.getMessage());
            }

            // The callback's match parameter shadows the field. The header is rebound from the
            // fetched match, but the field keeps the one passed to the activity.
            @Override
            public void onSuccess(Match match, PromoItem summary, ArrayList<Statistic> statistics,
                                  ArrayList<net.renvenex.models.Event> events, ArrayList<Object> standings) {
                // Classification is rebuilt from scratch on each success: a competition header,
                // then the standings, then the Integer 12. When there are no standings, a single
                // warning view takes their place.
                ArrayList<Object> classificationTabItems = getItems(Tab.CLASSIFICATION);
                classificationTabItems.clear();
                if (standings.size() > 0) {
                    classificationTabItems.add(match.getCompetition());
                    classificationTabItems.addAll(standings);
                    classificationTabItems.add(Integer.valueOf(12));
                } else {
                    classificationTabItems.add(new WarningView(MatchActivity.this).setText("Informações ainda não disponíveis para essa competição"));
                }
                ArrayList<Object> mainTabItems = getItems(Tab.MAIN);
                // The first summary is inserted at the top of the details list. Later fetches only
                // copy their promos into that stored object, so the list never holds two
                // summaries. Before the first one is stored, indexOf looks up null and returns -1.
                if (summary != null) {
                    if (mainTabItems.indexOf(MatchActivity.this.summary) == -1) {
                        MatchActivity.this.summary = summary;
                        mainTabItems.add(0, summary);
                    } else {
                        MatchActivity.this.summary.setPromos(summary.getPromos());
                    }
                }
                // Events are appended after the summary once and then updated in place. An empty
                // events list leaves any earlier events item unchanged.
                if (events.size() > 0) {
                    if (mainTabItems.indexOf(eventsItem) == -1) {
                        eventsItem = new EventsItem(match, events);
                        mainTabItems.add(eventsItem);
                    } else {
                        eventsItem.setEvents(events);
                    }
                }
                // Statistics are added or updated even when the fetched list is empty, so the tab
                // always has one statistics item.
                ArrayList<Object> statisticsTabItems = getItems(Tab.STATISTICS);
                if (statisticsTabItems.indexOf(statisticsItem) == -1) {
                    statisticsItem = new StatisticsItem(statistics);
                    statisticsTabItems.add(statisticsItem);
                } else {
                    statisticsItem.setStatistics(statistics);
                }
                pagerAdapter.refreshPages();
                bindMatchViews(match);
                // STATUS_FINISHED is the same status bindMatchViews shows as "FINAL", so polling
                // stops once the match has ended.
                if (match.getStatus() == Match.STATUS_FINISHED) {
                    handler.removeCallbacks(refreshTask);
                }
            }
        });
    }

    /**
     * Registers three tabs, wires the details and classification tabs to this activity as
     * listener, then builds the adapter over pendingRequests.
     */
    private void setupPager() {
        ViewPager viewPager = findViewById(R.id.viewPager);
        detailsTab = createRequest(Tab.MAIN, "Detalhes");
        statisticsTab = createRequest(Tab.STATISTICS, "Estatísticas");
        classificationTab = createRequest(Tab.CLASSIFICATION, "Classificação");
        setListener(Tab.MAIN, this);
        setListener(Tab.CLASSIFICATION, this);
        // A limit of the request count minus one keeps every page besides the visible one alive,
        // so lists updated off screen are not torn down.
        viewPager.setOffscreenPageLimit(pendingRequests.size() - 1);
        viewPager.setAdapter(pagerAdapter = new ModulePagerAdapter(getSupportFragmentManager(), this, pendingRequests));
        TabLayout tabLayout = findViewById(R.id.tab);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Needs the views found by init. Called with the intent's match on create and with each
     * fetched match afterwards.
     */
    private void bindMatchViews(Match match) {

        Team home = match.getHome();
        Team away = match.getAway();
        home.setLogo(this, homeLogo);
        away.setLogo(this, awayLogo);
        homeNameText.setText(home.getName());
        awayNameText.setText(away.getName());
        competitionText.setText(match.getCompetition().getName() + " - " +
                Utils.dateToStringDMY(match.getDate()));
        // Status above STATUS_NOT_STARTED shows the running clock card; STATUS_FINISHED and
        // STATUS_POSTPONED get fixed labels, any other positive status restarts the timer from the
        // match time; STATUS_NOT_STARTED or below shows the kickoff time as HH:mm.
        if (match.getStatus() > Match.STATUS_NOT_STARTED) {
            timeCard.setVisibility(View.GONE);
            currentTimeCard.setVisibility(View.VISIBLE);
            if (match.getStatus() == Match.STATUS_FINISHED) {
                currentTimeText.setText("FINAL");
            } else if(match.getStatus() == Match.STATUS_POSTPONED) {
                currentTimeText.setText("ADIADO");
            } else {
                timer.setTime(match.getTime());
            }
        } else {
            timeCard.setVisibility(View.VISIBLE);
            timeText.setText(Utils.dateToString(match.getDate(), "HH:mm"));
            currentTimeCard.setVisibility(View.GONE);
        }
        // Extra minutes show only when positive; for example, 3 gives "+ 3".
        if (match.getExtraTime() > 0) {
            extraTimeText.setVisibility(View.VISIBLE);
            extraTimeText.setText("+ " + match.getExtraTime());
        } else {
            extraTimeText.setVisibility(View.GONE);
        }
        // The score row shows only when a score exists with a non-null home score. The away score
        // is printed as given.
        if (match.getScore() != null && match.getScore().getHomeScore() != null) {
            scoreLayout.setVisibility(View.VISIBLE);
            homeScoreText.setText(String.valueOf(match.getScore().getHomeScore()));
            awayScoreText.setText(String.valueOf(match.getScore().getAwayScore()));
        } else {
            scoreLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Looks up every header view; it must run before bindMatchViews, which writes to them.
     */
    private void init() {
        appBarLayout = findViewById(R.id.appBarLayout);
        betCard = findViewById(R.id.cardBet);
        versusLayout = findViewById(R.id.llMatchVersus);
        homeLogo = findViewById(R.id.ivLogoHomeTeam);
        awayLogo = findViewById(R.id.ivLogoAwayTeam);
        homeNameText = findViewById(R.id.tvHomeTeam);
        awayNameText = findViewById(R.id.tvAwayTeam);
        competitionText = findViewById(R.id.tvCompetitionHeader);
        scoreLayout = findViewById(R.id.llScore);
        timeCard = findViewById(R.id.cardTime);
        homeScoreText = findViewById(R.id.tvHomeGoals);
        awayScoreText = findViewById(R.id.tvAwayGoals);
        currentTimeText = findViewById(R.id.tvCurrentTime);
        extraTimeText = findViewById(R.id.tvExtraTime);
        timeText = findViewById(R.id.tvTime);
        currentTimeCard = findViewById(R.id.cardCurrentTime);
    }

    /**
     * Order matters here: the views and pager must exist before the header is bound and the first
     * refresh is posted. post runs refreshTask after onCreate returns rather than immediately.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match);
        setUpToolbar(true);
        getSupportActionBar().setTitle(null);
        setTransparentStatusBar();
        init();
        setupPager();
        match = (Match) getData("match");
        bindMatchViews(match);
        timer.start();
        handler.post(refreshTask);
    }

    @Override
    protected void onDestroy() {
        // Sets the flag and removes any pending refresh before the base class tears down.
        destroyed = true;
        handler.removeCallbacks(refreshTask);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button acts as back; the event is still passed to the base class.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
