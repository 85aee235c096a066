/*
 * Central source of AdMob request objects and ad unit identifiers. getNewAdRequest builds a new
 * AdRequest on each call, passing its builder through addTestDevices first. Several getters return
 * another getter's value, so these screens share one unit: cup with bilhete, robot and banner
 * competition with aposta, remove-ads with main, interstitial video with interstitial, and robot
 * interstitial with tips.
 */
package com.quatevik.bilhetesconsultas.managers;

import com.google.android.gms.ads.AdRequest;
import com.quatevik.bilhetesconsultas.models.AdModel;

import java.util.Arrays;
import java.util.List;

public class AdManager {

    private static String[] testDevices = new String[] { };
    public static final String ORIGIN_ADMOB = "admob";

    @Deprecated
    public static void addTestDevices(AdRequest.Builder builder) {
    }

    public static AdRequest getNewAdRequest() {

        AdRequest.Builder builder = new AdRequest.Builder();

        addTestDevices(builder);

        return builder.build();
    }

    /**
     * Holds four fixed entries with ids 0 to 3, all on the main-screen unit. Arrays.asList gives a
     * fixed-size list, so add or remove throws, while set replaces entries in place.
     */
    public static List<AdModel> models = Arrays.asList(
            new AdModel(0, getAdMainScreen(), 0.28f, 0),
            new AdModel(1, getAdMainScreen(), 0.28f, 32),
            new AdModel(2, getAdMainScreen(), 0.37f, 32),
            new AdModel(3, getAdMainScreen(), 0.88f, 32));

    /**
     * Returns the array itself, so a caller that writes into it changes the shared static state.
     */
    public static String[] getTestDevices() { return testDevices; }

    public static String getAdBilheteScreen()
    {
        return "<ADMOB_BILHETE_SCREEN_UNIT_ID>";
    }
    public static String getAdApostaScreen()
    {
        return "<ADMOB_APOSTA_SCREEN_UNIT_ID>";
    }
    public static String getAdCupScreen()
    {
        return getAdBilheteScreen();
    }
    public static String getAdRobotScreen()
    {
        return getAdApostaScreen();
    }
    public static String getAdMainScreen()
    {
        return "<ADMOB_MAIN_SCREEN_UNIT_ID>";
    }
    public static String getRemoveAdsScreenUnitAd() { return getAdMainScreen(); }
    public static String getInterstitialAdUnit() {
        return "<ADMOB_INTERSTITIAL_UNIT_ID>";
    }
    public static String getInterstitialVideoAdUnit()
    {
        return getInterstitialAdUnit();
    }
    public static String getInterstitialTipsAdUnit()
    {
        return "<ADMOB_INTERSTITIAL_TIPS_UNIT_ID>";
    }
    public static String getInterstitialRobotAdUnit() { return getInterstitialTipsAdUnit(); }
    public static String getRewardedVideoAdUnit()
    {
        return "<ADMOB_REWARDED_VIDEO_UNIT_ID>";
    }
    public static String getNativeMatchId() { return "<ADMOB_NATIVE_MATCH_UNIT_ID>";}
    public static String getNativeResultsId() { return "<ADMOB_NATIVE_RESULTS_UNIT_ID>";}
    public static String getBannerCompetitionId()
    {
        return getAdApostaScreen();
    }
}
