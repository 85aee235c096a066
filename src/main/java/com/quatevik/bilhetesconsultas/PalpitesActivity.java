/*
 * Shows one day's betting tips fetched from the tips endpoint, revealing them one at a time after
 * the user watches a rewarded video, with an interstitial ad as the fallback. getPalpites requests
 * the day's data and, on success, fills all_palpites, total, message and the date bounds, then
 * calls refreshUI. refreshUI rebuilds the adapter's items: a header, a play-video card whose state
 * follows whichever ad is loaded, and as many tips as getTipsQuantity allows. The ad callbacks
 * share mRewardedVideoAd, mInterstitialAd, isShowingAd, isLoadingInterstitial and
 * failedAllAttempsToLoadAd, and most of them end with refreshUI so the card keeps up. A reward
 * calls unlockTip, which stores an incremented encrypted count for the date and fetches the tips
 * again.
 */
package com.quatevik.bilhetesconsultas;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.quatevik.bilhetesconsultas.adapters.PalpiteAdapter;
import com.quatevik.bilhetesconsultas.managers.AdManager;
import com.quatevik.bilhetesconsultas.models.Palpite;
import com.quatevik.bilhetesconsultas.models.PalpiteCardWarning;
import com.quatevik.bilhetesconsultas.models.PalpiteFooter;
import com.quatevik.bilhetesconsultas.models.PalpiteHeader;
import com.quatevik.bilhetesconsultas.models.PalpiteOdd;
import com.quatevik.bilhetesconsultas.models.PalpitePlayVideo;
import com.quatevik.bilhetesconsultas.utils.AES;
import com.quatevik.bilhetesconsultas.utils.API;
import com.quatevik.bilhetesconsultas.utils.JSONAjaxCallback2;
import com.quatevik.bilhetesconsultas.utils.Settings;
import com.quatevik.bilhetesconsultas.utils.Utils;
import com.quatevik.bilhetesconsultas.views.WarningView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import net.renvenex.MatchActivity;
import net.renvenex.models.Competition;
import net.renvenex.models.Match;
import net.renvenex.models.Score;
import net.renvenex.models.Team;

import okhttp3.G1;
import com.google.gson.Gson;
import okhttp3.k;
import okhttp3.n;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Relies on members inherited from BaseActivity (utils, betSite, firebase, putData, setUpToolbar)
 * for storage, toasts, progress dialogs, analytics and handing data to other screens.
 */
public class PalpitesActivity extends BaseActivity {

    private static final String TAG = "TIPS";
    private static final String TAG_AD = "ADS_VIDEO";
    private static final String TAG_AD_IN = "ADS_INTERSTITIAL";

    /**
     * The adapter renders items, which refreshUI clears and refills on every call. It mixes
     * Palpite, PalpiteHeader, PalpitePlayVideo, PalpiteCardWarning, WarningView and PalpiteFooter
     * objects, so the click handler checks each row's type.
     */
    private PalpiteAdapter adapter;
    private ArrayList<Object> items = new ArrayList<>();
    private API api;
    private ListView lv;
    private TextView tvWarningNoTips;

    /**
     * Null means no ad is ready, either because none has loaded yet or because the last one was
     * used or failed. refreshUI reports LOADED whenever either field is set.
     */
    private RewardedAd mRewardedVideoAd;
    private InterstitialAd mInterstitialAd;

    /**
     * Tips parsed from the last successful response, in server order; unlocking reveals them from
     * the front of this list.
     */
    private ArrayList<Palpite> all_palpites = new ArrayList<>();
    /**
     * Taken from the response's "total" field; zero makes refreshUI show only the no-tips warning,
     * and getTipsQuantity returns it for past dates or when ads are off.
     */
    private int total = 0;
    /**
     * Optional HTML text from the server, shown only when total is zero; reset to an empty string
     * when the response has none.
     */
    private String message = "";
    /**
     * Unlike message, this is reset to null when absent, and it is passed straight into the
     * header.
     */
    private String top_warning = "";
    /**
     * Stops tryInterstitial from starting a second interstitial load while one is still in flight;
     * both load callbacks clear it.
     */
    private boolean isLoadingInterstitial = false;

    /**
     * Set when showAd starts and cleared on reward, on close, on show failure, or when no ad is
     * available, so repeated taps cannot show two ads at once.
     */
    private boolean isShowingAd = false;
    /**
     * Set to true only when the interstitial fallback fails to load, which turns the card from
     * LOADING to FAILED. Every new load attempt resets it.
     */
    private boolean failedAllAttempsToLoadAd = false;

    /**
     * The day on display. Each successful response replaces it with the server's "date", so the
     * server can move the view to another day.
     */
    private Date date = Utils.today();
    /**
     * Bounds for the date picker, taken from the response's "first" and "last"; maxDate also
     * decides whether the link to tomorrow's tips is offered.
     */
    private Date minDate = new Date(), maxDate = new Date();

    /**
     * The order matters: api must exist before getPalpites, and initComponents creates the adapter
     * that refreshUI notifies. The ad load runs alongside the tips request, and the last call
     * redraws the list while it is still empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_palpites);

        api = new API(this);

        initComponents();
        initAd();
        getPalpites();

        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tips, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_calendar) {
            showDatePicker();
        }else if(item.getItemId() == Menu.FIRST+1){
            String key_qtd = "tips_qty_" + Utils.dateToString(date, "yyyy-MM-dd");
            utils.deleteData(AES.crypt(key_qtd));
            getPalpites();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads "show_ad" from the "ads" settings group and defaults to true. When it is false,
     * getTipsQuantity returns total and the request reports 20 unlocked tips.
     */
    private boolean hasAds(){
        return Settings.getBoolean("ads", "show_ad", true);
    }

    /**
     * force is true, so a rewarded load always starts when the screen opens.
     */
    private void initAd() {
        loadRewardedVideoAd(true);
    }

    private void initComponents() {
        adapter = new PalpiteAdapter(this, items);
        tvWarningNoTips = findViewById(R.id.tvWarningNoTips);
        lv = findViewById(R.id.lv);
        lv.setAdapter(adapter);

        // Only Palpite and PalpitePlayVideo rows react to taps; headers, warnings and the footer
        // are ignored.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Object obj = adapter.getItem(i);
                if(obj instanceof Palpite) {
                    Palpite item = (Palpite)obj;
                    // Only tips with a positive live id open match details. The parser uses -1 for
                    // home goals when there is no scores object, so in that case the Match gets no
                    // Score. Team ids are null, and the competition carries only its name.
                    if(item.getLiveId() > 0){
                        Match match = new Match(
                                item.getLiveId() + "",
                                new Team(null, item.getHomeTeam(), item.getHomeTeamLogo(100)),
                                new Team(null, item.getAwayTeam(), item.getAwayTeamLogo(100)),
                                item.getDate(), item.getHomeGoals() > -1 ? new Score(item.getHomeGoals(), item.getAwayGoals()) : null
                        );
                        match.setCompetition(new Competition("", item.getCompetition(), null, null, null, null));
                        Intent intent = new Intent(PalpitesActivity.this, MatchActivity.class);
                        // The match is handed over through putData, under MatchActivity's class
                        // and the "match" key, rather than as an intent extra.
                        putData(MatchActivity.class, "match", match);
                        startActivity(intent);
                    }
                }else if(obj instanceof PalpitePlayVideo) {
                    PalpitePlayVideo item = (PalpitePlayVideo)obj;

                    // The card responds only while tips remain. LOADED shows an ad. FAILED
                    // restarts the rewarded load, which resets failedAllAttempsToLoadAd, so the
                    // redraw shows LOADING again. Taps during LOADING do nothing.
                    if(item.getRemainTips()>0){
                        if(item.getState() == PalpitePlayVideo.State.LOADED){
                            showAd();
                        }else if(item.getState() == PalpitePlayVideo.State.FAILED){
                            loadRewardedVideoAd(true);
                            refreshUI();
                        }
                    }
                }
            }
        });

        setUpToolbar(true);
    }

    /**
     * Adds one to the current getTipsQuantity value and stores it encrypted under
     * "tips_qty_<yyyy-MM-dd>", then fetches again so the server receives the new count. For
     * example, a count of 2 stores 3.
     */
    public void unlockTip() {
        String key = Utils.dateToString(date, "yyyy-MM-dd");
        int old_qty = getTipsQuantity();
        int new_qty = old_qty + 1;
        String key_qty = "tips_qty_" + key;

        utils.setData(AES.crypt(key_qty), AES.crypt(String.valueOf(new_qty)));
        // getPalpites is asynchronous, so the log line and the index below still read all_palpites
        // from the previous response.
        getPalpites();
        Log.w(TAG, "Unlock tip - old: " + old_qty + " new: " + getTipsQuantity());

        try {
            // Log Unlock Tip
            int unlockedIndex = getTipsQuantity() - 1;
            if(unlockedIndex < all_palpites.size()) {
                Palpite palpite = all_palpites.get(unlockedIndex);

                Bundle bundle = new Bundle();
                bundle.putInt("id", palpite.getId());
                bundle.putString("tip_date", key);
                bundle.putString("unlock_time", Utils.dateToStringUTC(new Date()));
                firebase.a("tip_unlock", bundle);
            }
        }catch (Exception ex){
            Log.e("CasaDasApostas", "Falha ao mandar tip para Analytics: ", ex);
        }
    }

    /**
     * Without force, the method returns early if a rewarded ad is already held; with force, it
     * loads a new one that replaces it. The ad unit comes from AdManager in normal mode and from
     * betSite in bet mode. Clearing failedAllAttempsToLoadAd lets the card show LOADING while the
     * load runs.
     */
    private void loadRewardedVideoAd(boolean force) {
        Log.d(TAG_AD, "loadRewardedVideoAd function call: " + (mRewardedVideoAd == null) + " || " + force);

        if(mRewardedVideoAd != null && !force)
            return;

        AdRequest.Builder builder = new AdRequest.Builder();
        AdManager.addTestDevices(builder);
        failedAllAttempsToLoadAd = false;

        RewardedAd.load(this,
                !Settings.isBetMode() ? AdManager.getRewardedVideoAdUnit() : betSite.getAdVideoTips(),
                builder.build(),
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // A failed rewarded load drops any held ad and moves on to the
                        // interstitial fallback.
                        mRewardedVideoAd = null;
                        onRewardedVideoAdFailedToLoad();
                    }

                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        mRewardedVideoAd = rewardedAd;
                        // The content callbacks are attached here, on load, so that dismissal and
                        // show failures lead back into this activity's state handling.
                        mRewardedVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                Log.d(TAG_AD, "onAdDismissedFullScreenContent");
                                onRewardedVideoAdClosed();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                Log.d(TAG_AD, "onAdFailedToShowFullScreenContent");
                                // After a show failure the ad is dropped and isShowingAd is
                                // released. The load that follows is not forced, but it still runs
                                // because the field is now null.
                                mRewardedVideoAd = null;
                                isShowingAd = false;
                                loadRewardedVideoAd(false);
                                refreshUI();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent();
                                Log.d(TAG_AD, "onRewardedVideoAdShowed");
                            }
                        });

                        // The redraw switches the play-video card to LOADED.
                        onRewardedVideoAdLoaded();
                    }
                });
    }

    /**
     * The toast appears only in debug mode. After it, the interstitial fallback is tried and the
     * card is redrawn.
     */
    public void onRewardedVideoAdFailedToLoad() {
        Log.d(TAG_AD, "onRewardedVideoAdFailedToLoad");
        if(Settings.isDebug())
            utils.toast("Falha ao carregar o vídeo");

        tryInterstitial();
        refreshUI();
    }

    /**
     * Starts the fallback only when no interstitial is held and none is already loading.
     */
    private void tryInterstitial(){
        if(mInterstitialAd == null && !isLoadingInterstitial) {
            failedAllAttempsToLoadAd = false;
            loadInterstitial();
        }
    }

    /**
     * Drops any held interstitial and marks a load as in flight; both load callbacks clear that
     * mark.
     */
    private void loadInterstitial(){
        failedAllAttempsToLoadAd = false;
        mInterstitialAd = null;
        isLoadingInterstitial = true;

        InterstitialAd.load(this,
                !Settings.isBetMode() ? AdManager.getInterstitialTipsAdUnit() : betSite.getAdInterstitialTips(),
                AdManager.getNewAdRequest(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        isLoadingInterstitial = false;
                        mInterstitialAd = null;
                        Log.d(TAG_AD_IN, "onAdFailedToLoad");
                        // This is the only place the flag becomes true, so the card shows FAILED
                        // and the user can tap it to retry.
                        failedAllAttempsToLoadAd = true;
                        utils.toast("Não foi possível carregar o novo palpite, verifique a conexão e tente novamente!");
                        refreshUI();
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        isLoadingInterstitial = false;
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                Log.d(TAG_AD_IN, "onAdClosed");
                                // Closes the progress dialog that showAd opened. If the list holds
                                // more tips than getTipsQuantity reveals, a rewarded load is
                                // forced. The held interstitial is then cleared.
                                Utils.dismissProgress();
                                if (all_palpites.size() - getTipsQuantity() > 0) {
                                    loadRewardedVideoAd(true);
                                }

                                mInterstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent();
                            }
                        });
                        Log.d(TAG_AD_IN, "onAdLoaded");
                        refreshUI();
                        super.onAdLoaded(interstitialAd);
                    }
                });
    }

    public void onRewardedVideoAdLoaded() {
        Log.d(TAG_AD, "onRewardedVideoAdLoaded");
        refreshUI();
    }

    /**
     * Returns how many tips to reveal. A null date becomes today first. Past dates and the no-ads
     * mode reveal total. Otherwise the result is the larger of utils.getTipsUnlockedQuantity(date)
     * and the size of all_palpites; for example, an unlocked count of 2 with an empty list gives
     * 2.
     */
    private int getTipsQuantity() {
        if(date == null)
            date = Utils.today();

        // antigos
        if(date.compareTo(Utils.today()) < 0)
            return total;
        if(!hasAds())
            return total;

        return Math.max(utils.getTipsUnlockedQuantity(date), all_palpites.size());
    }

    /**
     * Prefers the rewarded ad, whose reward callback calls onRewarded. With only an interstitial,
     * a progress dialog opens and a 2-second timer posted on the list view grants the reward on
     * its own, whatever happens to the ad. With neither, the guard is released, a toast is shown
     * and a non-forced rewarded load starts.
     */
    public void showAd(){
        if(!isShowingAd) {
            isShowingAd = true;
            if(mRewardedVideoAd != null){
                mRewardedVideoAd.show(this, this::onRewarded);
            }else if(mInterstitialAd != null){
                utils.launchProgress(null, "Carregando...");
                lv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onRewarded();
                    }
                }, 2000);
                mInterstitialAd.show(this);
            }else{
                isShowingAd = false;
                utils.toast("Não foi possível mostrar o vídeo, verifique sua conexão");
                loadRewardedVideoAd(false);
            }
        }
    }

    /**
     * Shared by both ad paths: it releases the showing guard, unlocks one more tip and redraws.
     */
    private void onRewarded(){
        isShowingAd = false;
        unlockTip(); // add +1 no máximo de palpites permitidos
        refreshUI();
    }

    /**
     * Used as the method reference for RewardedAd.show. The RewardItem is ignored, so every reward
     * unlocks exactly one tip.
     */
    public void onRewarded(RewardItem rewardItem) {
        Log.d(TAG_AD, "onRewarded");
        onRewarded();
    }

    /**
     * Drops the used ad and loads another only if total is larger than the revealed count.
     * isShowingAd is cleared here as well, because the ad can be closed without a reward.
     */
    public void onRewardedVideoAdClosed() {
        mRewardedVideoAd = null;
        if(total - getTipsQuantity() > 0)
            loadRewardedVideoAd(false);

        isShowingAd = false;
        refreshUI();
    }

    /**
     * Builds the list from scratch on each call. With total at zero, the list stays empty and the
     * warning shows the server's HTML message in mixed case if there is one, or otherwise the
     * in-analysis string in capitals.
     */
    private void refreshUI(){
        items.clear();
        if(total == 0)
        {
            tvWarningNoTips.setVisibility(View.VISIBLE);
            if(message != null && !message.isEmpty()) {
                tvWarningNoTips.setAllCaps(false);
                tvWarningNoTips.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT));
            }else{
                tvWarningNoTips.setAllCaps(true);
                tvWarningNoTips.setText(R.string.tips_in_analysis_yet);
            }

        }else {
            tvWarningNoTips.setVisibility(View.GONE);
            int total_seen = getTipsQuantity();

            // The header gets top_warning and total; its other three arguments are always zero.
            items.add(new PalpiteHeader(top_warning, total, 0, 0, 0));

            Log.d(TAG_AD, "Checking state: " +
                    "mRewardedVideoAd.isLoaded() = " + (mRewardedVideoAd != null) +
                    " || mInterstitialAd.isLoaded() = " + (mInterstitialAd == null ? false : true));
            Log.d(TAG_AD, "isShowingAd = " + isShowingAd);
            // LOADED if either ad is held. Otherwise it is FAILED only after the interstitial
            // fallback has failed, and LOADING in every other case.
            PalpitePlayVideo.State state =
                    mRewardedVideoAd == null && mInterstitialAd == null ?
                            (failedAllAttempsToLoadAd ?
                                    PalpitePlayVideo.State.FAILED :
                                    PalpitePlayVideo.State.LOADING) :
                            PalpitePlayVideo.State.LOADED;

            // The click handler later reads getRemainTips from this card to decide whether a tap
            // does anything.
            items.add(new PalpitePlayVideo(total, total_seen, state));

            // A sad-face card is added while no tip is revealed.
            if(total_seen == 0)
                items.add(new PalpiteCardWarning(R.drawable.sad_triste, R.string.tips_no_tips_unlocked));

            // remover qtd de palpites a vizualizar
            if( all_palpites.size() <= total_seen) {
                items.addAll(all_palpites);

                if(this.maxDate.after(this.date) && this.date.compareTo(Utils.today()) == 0){
                    WarningView warning = new WarningView(this);
                    warning.setText("Palpites de amanhã disponíveis, clique aqui para acessá-los.");
                    warning.setIconSrc(R.drawable.baseline_lock_open_white_48);

                    warning.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tomorrow is computed from today's calendar rather than from date. On
                            // success, the response replaces date with the day it returns.
                            Calendar todayCalendar = Utils.todayCalendar();
                            todayCalendar.add(Calendar.DATE, 1);
                            getPalpites(todayCalendar.getTime());
                        }
                    });

                    items.add(warning);
                }
            }else {
                for(int i = 0; i < all_palpites.size() ; i++){
                    if(i < total_seen)
                        items.add(all_palpites.get(i));
                }
            }

            // The footer appears only when at least one tip is revealed.
            if(total_seen > 0)
                items.add(new PalpiteFooter());
        }

        adapter.notifyDataSetChanged();
    }

    private void getPalpites() {
        getPalpites(date);
    }

    /**
     * The parameters combine auth and device data with "unlocked", which is the stored count for
     * the requested date, or "20" when ads are off. The progress dialog opened here is closed in
     * every callback. The date goes out as yyyy-MM-dd and is left out when null.
     */
    private void getPalpites(Date date) {
        Map<String, String> params = utils.getAuthParams();
        params.putAll(api.getDeviceParams(betSite));
        params.put("unlocked", hasAds() ? String.valueOf(utils.getTipsUnlockedQuantity(date)) : "20");

        utils.launchProgress(null, "Carregando itens...");
        n.i builder = G1.c(API.URL_API_NEW + "tips/");
        if(date != null){
            builder.t("date", Utils.dateToStringYMD(date));
        }
        builder.u(params)
                .B()
                .t(new JSONAjaxCallback2() {
                    @Override
                    public void onApiError(String message, JSONObject json) {
                        super.onApiError(message, json);
                        Utils.dismissProgress();
                        utils.toast(message);
                        refreshUI();
                    }

                    @Override
                    public void onNetworkError(String message, k e) {
                        super.onNetworkError(message, e);
                        Utils.dismissProgress();

                        utils.toast("Não foi possível buscar os items, verifique sua conexão!");
                        refreshUI();
                    }

                    @Override
                    public void onSuccess(Response request, JSONObject json) {
                        try {
                            Utils.dismissProgress();

                            if (!json.has("date")) {
                                fail("Faltando data do palpite");
                                return;
                            }

                            if (!json.has("matches")) {
                                fail("Faltando items");
                                return;
                            }

                            if(json.has("message") && !json.isNull("message"))
                                message = json.getString("message");
                            else
                                message = "";

                            if(json.has("top_warning") && !json.isNull("top_warning"))
                                top_warning = json.getString("top_warning");
                            else
                                top_warning = null;

                            // "total" is read with getInt and has no fallback, so a missing value
                            // throws, and the exception is rethrown by the catch below.
                            total = json.getInt("total");
                            // The displayed date follows the server's answer, so the title, the
                            // storage keys and later fetches all use it.
                            PalpitesActivity.this.date = Utils.stringToDate(json.getString("date"), "yyyy-MM-dd");

                            // "first" and "last" are optional; when either is absent, the earlier
                            // bound is kept.
                            if(json.has("first") && !json.isNull("first"))
                                minDate = Utils.stringToDate(json.getString("first"), "yyyy-MM-dd");

                            if(json.has("last") && !json.isNull("last"))
                                maxDate = Utils.stringToDate(json.getString("last"), "yyyy-MM-dd");

                            setTitle("Palpites do Dia " + Utils.dateToString(PalpitesActivity.this.date, "dd/MM"));
                            // A new list replaces the old one, so the old list is not changed.
                            all_palpites = new ArrayList<>();

                            JSONArray jsonMatches = json.getJSONArray("matches");
                            for (int i = 0; i < jsonMatches.length(); i++) {
                                JSONObject jsonMatch = jsonMatches.getJSONObject(i);
                                // competition and scores are optional, while "markets" is
                                // required. Each market adds only its first odd. The tip's status
                                // is taken from the first market's odd, so a match with no markets
                                // throws an index error.
                                JSONObject jsonCompetition = jsonMatch.has("competition") ?
                                        jsonMatch.getJSONObject("competition") : null;
                                JSONObject jsonScore = jsonMatch.has("scores") ?
                                        jsonMatch.getJSONObject("scores") : null;

                                ArrayList<PalpiteOdd> odds = new ArrayList<>();
                                JSONArray jsonMarkets = jsonMatch.getJSONArray("markets");
                                for (int j = 0; j < jsonMarkets.length(); j++) {
                                    JSONObject jsonMarket = jsonMarkets.getJSONObject(j);
                                    JSONObject jsonOdd = jsonMarket.getJSONArray("odds").getJSONObject(0);
                                    odds.add(new PalpiteOdd(
                                            jsonOdd.getString("name"),
                                            (float)jsonOdd.getDouble("price"),
                                            jsonOdd.getInt("status"),
                                            jsonMarket.getString("name"))
                                    );
                                }

                                JSONObject jsonHome = jsonMatch.getJSONObject("home");
                                JSONObject jsonAway = jsonMatch.getJSONObject("away");
                                Palpite palpite = new Palpite(
                                        jsonHome.getString("name"),
                                        jsonAway.getString("name"),
                                        jsonCompetition != null ? jsonCompetition.getString("name") : null,
                                        Utils.stringISO8601ToDate(jsonMatch.getString("date")),
                                        odds,
                                        jsonScore != null ? jsonScore.getInt("home") : -1,
                                        jsonScore != null ? jsonScore.getInt("away") : -1,
                                        jsonScore != null && jsonScore.has("home_t1") ? jsonScore.getInt("home_t1") : -1,
                                        jsonScore != null && jsonScore.has("away_t1") ? jsonScore.getInt("away_t1") : -1,
                                        odds.get(0).getStatus(),
                                        jsonHome.has("logo") ? jsonHome.getString("logo") : null,
                                        jsonAway.has("logo") ? jsonAway.getString("logo") : null,
                                        jsonMatch.getInt("status")
                                );

                                // optInt gives 0 when live_id is missing, so that tip cannot be
                                // tapped to open match details.
                                palpite.setLiveId(jsonMatch.optInt("live_id"));
                                all_palpites.add(palpite);
                            }

                            // Stores the revealed count, encrypted, under "tips_seen_<date>"; this
                            // key is separate from the "tips_qty_" key that unlockTip writes.
                            String key_seen = "tips_seen_" + Utils.dateToString(PalpitesActivity.this.date, "yyyy-MM-dd");
                            utils.setData(AES.crypt(key_seen), AES.crypt(String.valueOf(getTipsQuantity())));

                            refreshUI();

                        } catch (Throwable ex) {
                            // JSON errors propagate unchanged, without wrapping
                            throw rethrow(ex);
                        }
                    }

                    // The cast to T is unchecked and erased, so the Throwable passed in is thrown
                    // unchanged, checked or not. The RuntimeException return type exists only so
                    // the caller can write throw.
                    @SuppressWarnings("unchecked")
                    private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                        throw (T) thrown;
                    }
                });
    }

    /**
     * The picker opens on the displayed date, or on now when that date is null. Only year, month
     * and day are set on the chosen date, so it keeps the current time of day. The list is cleared
     * and redrawn before the fetch, so the old tips disappear at once.
     */
    private void showDatePicker() {
        Calendar cal = Calendar.getInstance();
        if(date != null)
            cal.setTime(date);

        int y = cal.get(Calendar.YEAR);
        int m = cal.get(Calendar.MONTH);
        int d = cal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int y, int m, int d) {
                Calendar dateCal = Calendar.getInstance();
                dateCal.set(Calendar.YEAR, y);
                dateCal.set(Calendar.MONTH, m);
                dateCal.set(Calendar.DAY_OF_MONTH, d);

                all_palpites.clear();
                refreshUI();
                getPalpites(dateCal.getTime());
            }
        };

        DatePickerDialog dialog = new DatePickerDialog(this, dateSetListener, y, m, d);
        // A null bound becomes today, and a maximum earlier than today is raised to today, so
        // today can always be picked. Raising maxDate also changes the tomorrow-link check in
        // refreshUI.
        if(minDate == null)
            minDate = Utils.today();
        if(maxDate == null)
            maxDate = Utils.today();

        if(maxDate.before(Utils.today()))
            maxDate = Utils.today();

        dialog.getDatePicker().setMinDate(minDate.getTime());
        dialog.getDatePicker().setMaxDate(maxDate.getTime());
        dialog.show();
    }
}
