/*
 * Shows one competition's matches and classification in two pager tabs, under a collapsing app bar
 * whose two title containers fade in or out as it scrolls. onCreate reads the competition from the
 * intent as JSON and then calls loadMatches. loadMatches fills the main list and replaces the
 * classification list from one getCompetition call. After that, taps on LoadMoreItem rows and
 * swipe refreshes call getEvents to add earlier matches at the top or later ones before the list's
 * last two rows. Every path edits the list returned by getItems for a tab in place and then
 * notifies the main page's adapter with matching indexes.
 */
package net.renvenex;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;

import androidx.databinding.DataBindingUtil;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.quatevik.bilhetesconsultas.databinding.ActivityCompetitionBinding;
import com.quatevik.bilhetesconsultas.managers.AdManager;
import com.quatevik.bilhetesconsultas.utils.Utils;
import com.quatevik.casadasapostas.R;

import java.util.ArrayList;
import java.util.Date;

import net.renvenex.helpers.AppException;
import net.renvenex.helpers.SportsApi;
import net.renvenex.models.Competition;
import net.renvenex.models.Match;

import okhttp3.LoadMoreItem;
import okhttp3.ModulePagerAdapter;
import okhttp3.FeedAdapter;
import okhttp3.ModuleListFragment;
import com.google.gson.Gson;
import okhttp3.t;
import okhttp3.CountryItem;
import okhttp3.DateTitleItem;

/**
 * Acts as the swipe-refresh listener for both tabs and as the app bar offset listener, so both
 * kinds of callback arrive here.
 */
public class CompetitionActivity extends SportsBaseActivity implements FeedAdapter.RefreshListener, AppBarLayout.OnOffsetChangedListener {

    private ActivityCompetitionBinding binding;

    /**
     * Both pages are created in setupTabs, which must run before loadMatches or any callback can
     * use mainPage.
     */
    private ModuleListFragment mainPage;
    private ModuleListFragment classificationPage;
    private ModulePagerAdapter pagerAdapter;

    private Competition competition;

    /**
     * These two flags hold each container's current fade state, so a fade starts only when a
     * threshold is crossed and not on every offset event; this one starts false because init fades
     * the toolbar title out straight away.
     */
    private boolean toolbarTitleVisible = false;
    private boolean expandedTitleVisible = true;
    /**
     * Reassigned in onCreate and sent only to getCompetition, so the initial load is tied to the
     * moment the screen was created.
     */
    private Date requestDate = new Date();

    /**
     * Fills both tabs from one getCompetition call for requestDate. Main rows are inserted from
     * index 0 in match order, with a DateTitleItem before each new day-month-year, and a trailing 12 marker
     * is appended.
     */
    private void loadMatches() {
        // The spinner is turned on before the request, and both callbacks turn it off.
        mainPage.setRefreshing(true);

        sportsApi.getCompetition(competition.getId(), requestDate, new SportsApi.CompetitionCallback() {
            @Override
            public void onSuccess(ArrayList<CountryItem> data, int total, ArrayList<Object> classificationModules) {
                // The main list is not cleared: new rows go in front of any rows it already holds.
                ArrayList<Object> items = getItems(MatchActivity.Tab.MAIN);

                int i = 0;
                String lastDate = "";
                // finished and scheduled count matches dated before and after today, position is
                // the scroll target, and total from the server is later compared with the two
                // counts.
                int finished = 0, scheduled = 0, position = 0;
                Date today = Utils.today();

                for (CountryItem group : data)
                    for (Competition competition : group.getEntries())
                        for (Match m : competition.getMatches()) {
                            Date date = Utils.getOnlyDate(m.getDate());

                            // Marks where the list should scroll to. i is the index of the next
                            // insert, so i - 1 is the last row already placed, just above the
                            // first match dated today or later. For example, a DateTitleItem, a past match
                            // and another past match give i = 3, so position = 2. If the very
                            // first match is already upcoming, position becomes -1. It is never
                            // reassigned, because the check needs 0, and no scroll happens.
                            if (position == 0 && date.compareTo(today) >= 0)
                                position = i - 1;

                            String d = Utils.dateToStringDMY(m.getDate());

                            // Only consecutive matches are compared, so the grouping relies on
                            // data arriving in date order; dates A, B, A would give three headers.
                            if (!d.contentEquals(lastDate)) {
                                items.add(i++, new DateTitleItem(m.getDate()));
                                lastDate = d;
                            }

                            items.add(i++, m);

                            // A match dated exactly today counts as neither finished nor
                            // scheduled.
                            if (date.compareTo(today) < 0)
                                finished++;
                            else if (date.compareTo(today) > 0)
                                scheduled++;
                        }

                // Added without an index, so it lands after every row, including rows that were
                // already in the list.
                items.add(12);

                ArrayList<Object> newClassificationModules = getItems(MatchActivity.Tab.CLASSIFICATION);

                // Unlike the main list, this one is cleared and fully replaced, then given the
                // same 12 marker at its end.
                newClassificationModules.clear();
                newClassificationModules.addAll(classificationModules);
                newClassificationModules.add(12);

                // When the counts match the total, a LoadMoreItem is offered on that side: 10 of
                // 10 past matches gives one at the top. If total is 0 and no match falls on either
                // side, both flags are true.
                final boolean moreFinished = finished == total, moreScheduled = scheduled == total;

                // Runs 300 ms later, after refreshPages and the scroll below, so the extra rows
                // are inserted with their own notifications.
                mainPage.getRecyclerView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (moreFinished) {
                            items.add(0, new LoadMoreItem());
                            mainPage.getAdapter().notifyItemInserted(0);
                        }

                        if (moreScheduled) {
                            // indexOf boxes 12 to an Integer and finds the marker by equals, so
                            // the row goes just before it and the marker stays last; if there is
                            // no marker it goes at the end, and an empty list gets nothing.
                            int pos = items.indexOf(12);
                            pos = pos >= 0 ? pos : items.size();

                            if (pos > 0) {
                                items.add(pos, new LoadMoreItem());
                                mainPage.getAdapter().notifyItemInserted(pos);
                            }
                        }
                    }
                }, 300);

                pagerAdapter.refreshPages();

                // Values of 0 and -1 both skip the scroll.
                if (position > 0)
                    mainPage.getRecyclerView().scrollToPosition(position);

                mainPage.setRefreshing(false);
            }

            @Override
            public void onError(AppException error) {
                // On failure neither list is touched; only the spinner stops and the message is
                // shown.
                mainPage.setRefreshing(false);
                utils.toast(error.getMessage());
            }
        });
    }

    /**
     * The expanded title fades out once the bar is at least 30% collapsed and back in below that
     * point.
     */
    private void updateExpandedTitleVisibility(float percentage) {
        if (percentage >= .3f) {
            if (expandedTitleVisible) {
                fadeView(binding.toolbarExpandedTitleContainer, 200, View.INVISIBLE);
                expandedTitleVisible = false;
            }
        }
        else {
            if (!expandedTitleVisible) {
                fadeView(binding.toolbarExpandedTitleContainer, 200, View.VISIBLE);
                expandedTitleVisible = true;
            }
        }
    }

    /**
     * The compact title needs 60%, so between 30% and 60% neither title is visible; at 45%, for
     * example, the expanded one is already hidden and this one has not yet appeared.
     */
    private void updateToolbarTitleVisibility(float percentage) {
        if (percentage >= .6f) {
            if (!toolbarTitleVisible) {
                fadeView(binding.toolbarTitleContainer, 200, View.VISIBLE);
                toolbarTitleVisible = true;
            }
        }
        else {
            if (toolbarTitleVisible) {
                fadeView(binding.toolbarTitleContainer, 200, View.INVISIBLE);
                toolbarTitleVisible = false;
            }
        }
    }

    /**
     * Each tab is registered with createRequest, its listener and, for the main tab, its bind
     * handler before pendingRequests is passed to the pager adapter.
     */
    private void setupTabs() {
        mainPage = createRequest(MatchActivity.Tab.MAIN, "Jogos");
        classificationPage = createRequest(MatchActivity.Tab.CLASSIFICATION, "Classificação");

        setListener(MatchActivity.Tab.MAIN, this);
        setListener(MatchActivity.Tab.CLASSIFICATION, this);

        setHandler(MatchActivity.Tab.MAIN, new FeedAdapter.BindListener() {
            @Override
            public void onBind(final FeedAdapter adapter, final ArrayList<Object> items, final int position, final Object item) {
                // Taps on anything but a LoadMoreItem are ignored. Index 0 prepends matches requested with
                // the first listed match's date. Any later index appends matches requested with
                // the last listed match's date.
                if (!(item instanceof LoadMoreItem))
                    return;

                // Index 0 is where loadMatches and the prepend paths place the top LoadMoreItem.
                if (position == 0) {
                    Date d = null;

                    for (Object obj : items)
                        if (obj instanceof Match) {
                            d = ((Match) obj).getDate();
                            break;
                        }

                    // With no Match left to take a date from, the row is removed instead of
                    // starting a request.
                    if (d == null) {
                        items.remove(position);
                        adapter.notifyItemRemoved(position);

                        return;
                    }

                    final Date date = d;

                    sportsApi.getEvents(null, date, null, competition, competition.getSport(), new SportsApi.EventsCallback() {
                        @Override
                        public void onSuccess(ArrayList<CountryItem> data, int total, Date requestDate, Date nextDate, Date previousDate) {
                            // The tapped row is removed first, so the prepended rows start at
                            // index 0 and added equals both their count and the first old row's
                            // index.
                            items.remove(position);
                            adapter.notifyItemRemoved(position);

                            String lastDate = "";
                            boolean more = false;
                            int i = 0;
                            // added counts headers plus matches and is the range used for
                            // notifying; i counts matches only and is compared with total.
                            int added = 0;

                            for (CountryItem group : data)
                                for (Competition competition : group.getEntries())
                                    for (Match match : competition.getMatches()) {
                                        String d = Utils.dateToStringDMY(match.getDate());

                                        if (!d.contentEquals(lastDate)) {
                                            items.add(added++, new DateTitleItem(match.getDate()));
                                            lastDate = d;
                                        }

                                        items.add(added++, match);
                                        i++;
                                    }

                            // A full page, with i equal to a nonzero total, means more may exist
                            // before these, so a new top LoadMoreItem is queued.
                            if (total > 0 && i == total)
                                more = true;

                            adapter.notifyItemRangeInserted(0, added);

                            // The last prepended match and the old top row can share a
                            // day-month-year string. In that case the old DateTitleItem is dropped so that
                            // day is headed once.
                            if (added < items.size() && items.get(added) instanceof DateTitleItem) {
                                DateTitleItem header = (DateTitleItem) items.get(added);

                                if (lastDate.contentEquals(Utils.dateToStringDMY(header.getDate()))) {
                                    items.remove(added);
                                    adapter.notifyItemRemoved(added);
                                }
                            }

                            final boolean more2 = more;

                            // Delayed by 300 ms like in loadMatches, so the top row comes back
                            // after the insert and header removal have been notified.
                            mainPage.getRecyclerView().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (more2) {
                                        items.add(0, new LoadMoreItem());
                                        adapter.notifyItemInserted(0);
                                    }
                                }
                            }, 300);
                        }

                        @Override
                        public void onError(AppException error) {
                            // Any failure removes the row and reports that there are no more
                            // matches, whatever the error message says.
                            items.remove(position);
                            adapter.notifyItemRemoved(position);

                            utils.toast("Não há mais jogos para exibir");
                        }
                    });
                }
                else if (position > 0) {
                    Date d = null;

                    // Scans from the end so that the date comes from the last listed match, which
                    // is the starting point for the later request.
                    for (int i = items.size() - 1; i >= 0; i--)
                        if (items.get(i) instanceof Match) {
                            d = ((Match) items.get(i)).getDate();
                            break;
                        }

                    // Unlike the top branch, the row is kept when no match exists.
                    if (d == null)
                        return;

                    final Date date = d;

                    sportsApi.getEvents(null, null, date, competition, competition.getSport(), new SportsApi.EventsCallback() {
                        @Override
                        public void onSuccess(ArrayList<CountryItem> data, int total, Date requestDate, Date nextDate, Date previousDate) {
                            int size = items.size();
                            // Captured before inserting. Each new row goes at items.size() - 2,
                            // which keeps the last two rows at the end, so the new rows occupy
                            // startIndex onward. d starts as the last listed match's day, so that
                            // day gets no second DateTitleItem.
                            int startIndex = size - 2;

                            String d = Utils.dateToStringDMY(date);
                            int added = 0, i = 0;

                            for (CountryItem group : data)
                                for (Competition competition : group.getEntries())
                                    for (Match match : competition.getMatches()) {
                                        String x = Utils.dateToStringDMY(match.getDate());

                                        if (!x.contentEquals(d)) {
                                            items.add(items.size() - 2, new DateTitleItem(match.getDate()));
                                            added++;
                                            d = x;
                                        }

                                        items.add(items.size() - 2, match);
                                        i++;
                                        added++;
                                    }

                            // items has already grown by this point. When getAdapter() is null, no
                            // notifications are sent.
                            if (mainPage.getAdapter() == null)
                                return;

                            mainPage.getAdapter().notifyItemRangeInserted(startIndex, added);
                            // Redraws the row just before the new block; with size 10, the new
                            // rows start at 8 and row 7 is refreshed.
                            mainPage.getAdapter().notifyItemChanged(size - 3);

                            // Inserts went before the LoadMoreItem, which loadMatches places just
                            // before the 12 marker, so when i equals total it is still at size - 2
                            // and is only refreshed.
                            if (i == total)
                                mainPage.getAdapter().notifyItemChanged(items.size() - 2);
                            else {
                                // The row is looked up again because the inserts moved it from its
                                // tapped index.
                                int pos = items.indexOf(item);
                                items.remove(pos);
                                mainPage.getAdapter().notifyItemRemoved(pos);
                            }
                        }

                        @Override
                        public void onError(AppException error) {
                            // A failure here removes the row silently, with no toast.
                            items.remove(position);

                            if (mainPage.getAdapter() != null)
                                mainPage.getAdapter().notifyItemRemoved(position);
                        }
                    });
                }
            }
        });

        pagerAdapter = new ModulePagerAdapter(getSupportFragmentManager(), this, pendingRequests);
        binding.viewPager.setAdapter(pagerAdapter);

        // Found by id rather than through the binding and linked to the pager so that the tab
        // labels come from the pager adapter.
        TabLayout tabLayout = findViewById(R.id.tab);
        tabLayout.setupWithViewPager(binding.viewPager);
    }

    /**
     * The visibility argument only picks the direction of the fade; setFillAfter keeps the final
     * alpha, and the view's own visibility property is never changed.
     */
    public static void fadeView(final View view, long duration, int visibility) {
        if (visibility == View.VISIBLE) {
            AlphaAnimation animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(duration);
            animation.setFillAfter(true);
            view.startAnimation(animation);
        }
        else {
            AlphaAnimation animation = new AlphaAnimation(1f, 0f);
            animation.setDuration(duration);
            animation.setFillAfter(true);
            view.startAnimation(animation);
        }
    }

    /**
     * Listens for app bar offsets and, with a zero-length fade, hides the compact title at once,
     * matching toolbarTitleVisible being false.
     */
    private void init() {
        setupTabs();

        binding.appBarLayout.addOnOffsetChangedListener(this);

        fadeView(binding.toolbarTitleContainer, 0, View.INVISIBLE);
    }

    /**
     * verticalOffset is 0 when the bar is fully expanded and grows negative as it collapses; with
     * a range of 400 and an offset of -150 the percentage is 0.375.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int max = appBarLayout.getTotalScrollRange();
        float percentage = (float)Math.abs(verticalOffset) / (float)max;

        updateExpandedTitleVisibility(percentage);
        updateToolbarTitleVisibility(percentage);
    }

    /**
     * Uses the same request as the top LoadMoreItem, anchored on the first listed match's date,
     * and prepends the result.
     */
    @Override
    public void onRefresh(final SwipeRefreshLayout swipeLayout) {
        ArrayList<Object> items = getItems(MatchActivity.Tab.MAIN);
        Date d = null;

        for (Object obj : items)
            if (obj instanceof Match) {
                d = ((Match) obj).getDate();
                break;
            }

        if (d == null) {
            // The spinner is stopped through post, both here and in the callbacks.
            swipeLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                }
            });

            return;
        }

        final Date date = d;

        sportsApi.getEvents(null, date, null, competition, competition.getSport(), new SportsApi.EventsCallback() {
            @Override
            public void onSuccess(ArrayList<CountryItem> data, int total, Date requestDate, Date nextDate, Date previousDate) {
                swipeLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeLayout.setRefreshing(false);
                    }
                });

                String lastDate = "";
                int i = 0, added = 0;

                for (CountryItem group : data)
                    for (Competition competition : group.getEntries())
                        for (Match match : competition.getMatches()) {
                            String d = Utils.dateToStringDMY(match.getDate());

                            if (!d.contentEquals(lastDate)) {
                                items.add(added++, new DateTitleItem(match.getDate()));
                                lastDate = d;
                            }

                            items.add(added++, match);
                            i++;
                        }

                // The prepended block is notified as one range from index 0; unlike the
                // LoadMoreItem path, no matching day header is merged here.
                mainPage.getAdapter().notifyItemRangeInserted(0, added);

                // Swipe stays enabled only when the page was full or total is 0; fewer matches
                // than total disables it.
                if (total > 0 && i < total)
                    swipeLayout.setEnabled(false);
            }

            @Override
            public void onError(AppException error) {
                swipeLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeLayout.setRefreshing(false);
                    }
                });

                // Any error also disables further swipes on this layout.
                swipeLayout.setEnabled(false);

                utils.toast("Não há mais jogos para exibir");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_competition);

        setUpToolbar(true);
        setTransparentStatusBar();
        // Calls the superclass directly because the override below only writes the toolbar text
        // views, so the default activity title would otherwise remain.
        super.setTitle(null);

        // init runs before competition is parsed; only later callbacks read it.
        init();

        String json = getIntent().getStringExtra("competition");
        Gson parser = new Gson();

        // Every later request and title needs this value, so loadMatches is called last.
        competition = parser.fromJson(json, Competition.class);
        requestDate = new Date();

        setSubtitle(competition.getCountry());
        setTitle(competition.getName());

        new t(binding.ivLogo).m(competition.getLogo(), true, true, 0, 0, null, -1);

        showAd("competition", AdManager.getBannerCompetitionId(), true);

        loadMatches();
    }

    /**
     * Writes the same text into the compact and expanded views so that whichever container is
     * faded in shows it.
     */
    @Override
    public void setSubtitle(CharSequence title) {
        binding.toolbarSubtitle.setText(title);
        binding.toolbarExpandedSubtitle.setText(title);
    }

    /**
     * Like setSubtitle, this sets both title views, and onCreate relies on it when it passes the
     * competition name.
     */
    @Override
    public void setTitle(CharSequence title) {
        binding.toolbarTitle.setText(title);
        binding.toolbarExpandedTitle.setText(title);
    }
}
