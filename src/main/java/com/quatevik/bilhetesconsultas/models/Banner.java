/*
 * Loads ad banners from stored JSON into a static cache and chooses which one to show on a screen.
 * getLiveBanner checks, in order, the screen, the date range, the daily time window and a
 * display-then-cooldown cycle. That cycle is timed from a per-banner epoch-seconds value that
 * setLastExibition writes and getLastExibition reads. getStaticBanner ignores timing and only
 * matches the screen.
 */
package com.quatevik.bilhetesconsultas.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.ViewGroup;

import com.quatevik.bilhetesconsultas.utils.Callback;
import com.quatevik.bilhetesconsultas.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

public class Banner {
    private static final String TAG = "CustomAds";
    /**
     * Null means not yet parsed. resetCache sets it back to null to force a reread.
     */
    private static ArrayList<Banner> banners;
    private int id;
    private String url;
    private String image_url;
    private String frame_url;
    private String screen;
    private int height;
    private int duration;
    private int interval;
    private Date date_start;
    private Date date_end;
    private String time_start;
    private String time_end;
    private Callback.VoidCallback onFinish;

    public Bitmap image;

    public Banner(String url, String image_url, String frame_url, String screen, int height, int duration, int interval) {
        this.url = url;
        this.image_url = image_url;
        this.frame_url = frame_url;
        this.screen = screen;
        this.height = height;
        this.duration = duration;
        this.interval = interval;
    }

    public static ArrayList<Banner> getBanners(Utils utils) {
        if (banners == null) {
            String data = utils.getData("banners", null);
            if (data != null) {
                try {
                    if (!data.isEmpty()) {
                        ArrayList<Banner> list = new Gson().fromJson(data, new TypeToken<ArrayList<Banner>>() {
                        }.getType());
                        if (list != null) {
                            banners = list;
                            return list;
                        }
                    }
                } catch (Exception e) {
                    Log.e("CustomAds", "Falha ao processar sites: ", e);
                }
            }
            // On empty, missing or unreadable data this returns a new empty list without caching
            // it, so the next call retries.
            return new ArrayList<>();
        }
        return banners;
    }

    public static Banner getLiveBanner(String screen, Utils utils) {
        try {
            ArrayList<Banner> allBanners = getBanners(utils);
            if (allBanners.size() == 0) return null;
            Calendar now = Calendar.getInstance();
            Calendar start = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            for (Banner b : allBanners) {
                Log.d(TAG, "Check screen: " + screen + "; banner: " + b.screen);
                // A null screen on either side matches every banner, and otherwise the names must
                // be equal.
                if (b.screen != null && screen != null && !b.screen.contentEquals(screen)) continue; // Procura banner nessa tela
                Calendar date_start = Calendar.getInstance();
                date_start.setTime(b.getDateStart());
                Calendar date_end = Calendar.getInstance();
                date_end.setTime(b.getDateEnd());
                // Verifica se o dia está correto
                Log.w(TAG, "Now: " + Utils.dateToStringDB(now.getTime()));
                Log.w(TAG, "Start: " + Utils.dateToStringDB(date_start.getTime()) + " - " + date_start.before(now));
                Log.w(TAG, "End: " + Utils.dateToStringDB(date_end.getTime()) + " - " + now.before(date_end));
                // Both comparisons are strict, so a banner is live only after date_start and
                // before date_end.
                if (date_start.before(now) && now.before(date_end)) {
                    // Verifica se o horario está correto
                    String[] horarios = (b.getTimeStart() != null ? b.getTimeStart() : "00:00:00").split(":");
                    start.set(Calendar.HOUR_OF_DAY, Integer.parseInt(horarios[0]));
                    start.set(Calendar.MINUTE, Integer.parseInt(horarios[1]));
                    start.set(Calendar.SECOND, Integer.parseInt(horarios[2]));
                    horarios = (b.getTimeEnd() != null ? b.getTimeEnd() : "23:59:59").split(":");
                    end.set(Calendar.HOUR_OF_DAY, Integer.parseInt(horarios[0]));
                    end.set(Calendar.MINUTE, Integer.parseInt(horarios[1]));
                    end.set(Calendar.SECOND, Integer.parseInt(horarios[2]));
                    Log.w(TAG, "Start: " + Utils.dateToStringDB(start.getTime()) + " - " + start.before(now));
                    Log.w(TAG, "End: " + Utils.dateToStringDB(end.getTime()) + " - " + now.before(end));
                    // Começou e não terminou?
                    if ((b.getTimeStart() == null || start.before(now)) && (b.getTimeEnd() == null || now.before(end))) {
                        // Verifica se o horario já passou / não chegou
                        long lastExibition = b.getLastExibition(utils);
                        Log.w(TAG, lastExibition + " + " + b.getDuration() + " + " + b.getInterval() + " < " + (now.getTime().getTime() / 1000));
                        // Skips the banner during its cooldown. With a last exhibition at 1000,
                        // duration 30 and interval 60, it is shown at 1020 (still in its display
                        // time), skipped from 1030 to 1090, and shown again at 1100. A banner
                        // never shown reads 0, so it qualifies at once.
                        if (lastExibition + b.getDuration() <= now.getTime().getTime() / 1000 && now.getTime().getTime() / 1000 <= lastExibition + b.getDuration() + b.getInterval()) {
                            continue; // Não é hora desse banner aparecer (mas pode ser o proximo)
                        }
                        Log.w(TAG, "SIM");
                        return b;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Falha ao carregar custom ads: ", e);
        }
        return null;
    }

    /**
     * Returns the first banner whose screen equals the given one, with no date or time checks.
     */
    public static Banner getStaticBanner(Utils utils, String screen) {
        if (screen == null) {
            Log.e(TAG, "Banner fixo precisa de screen");
            return null;
        }
        ArrayList<Banner> allBanners = getBanners(utils);
        if (allBanners.size() == 0) return null;
        for (Banner b : allBanners) {
            Log.d(TAG, "Check screen: " + screen + "; banner: " + b.screen);
            if (b.screen != null && b.screen.contentEquals(screen)) return b;
        }
        return null;
    }

    public static void resetCache() {
        banners = null;
    }

    public Date getDateEnd() {
        return date_end;
    }

    public Date getDateStart() {
        return date_start;
    }

    public int getDuration() {
        return duration;
    }

    public String getFrameUrl() {
        return frame_url;
    }

    public int getHeight(Context context) {
        // A non-positive height means wrap content. Otherwise the stored value goes through
        // Utils.px2dp.
        return height > 0 ? Utils.px2dp(context, height) : ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return image_url;
    }

    public int getInterval() {
        return interval;
    }

    public long getLastExibition(Utils utils) {
        // Epoch seconds stored under "last_exibition_" plus the id, with 0 when the banner was
        // never shown.
        return utils.getData("last_exibition_" + getId(), 0L);
    }

    public Callback.VoidCallback getOnFinish() {
        return onFinish;
    }

    /**
     * Seconds left in the current display. With a last exhibition at 1000, the time now at 1010
     * and duration 30, it returns 20. It turns negative once the duration has passed.
     */
    public long getRemainTime(Utils utils) {
        long lastExibition = getLastExibition(utils);
        long kl = (new Date().getTime() / 1000);
        long difference = kl - lastExibition;
        return getDuration() - difference;
    }

    public String getTimeEnd() {
        return time_end;
    }

    public String getTimeStart() {
        return time_start;
    }

    public String getUrl() {
        return url;
    }

    public void setLastExibition(Utils utils) {
        // Stores the current time in seconds, which starts the display-then-cooldown cycle checked
        // by getLiveBanner.
        utils.setData("last_exibition_" + getId(), (new Date().getTime() / 1000));
    }

    public void setOnFinish(Callback.VoidCallback onFinish) {
        this.onFinish = onFinish;
    }

}
