package com.quatevik.bilhetesconsultas.utils;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.AttrRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.zxing.EncodeHintType;
import com.quatevik.bilhetesconsultas.BaseActivity;
import com.quatevik.bilhetesconsultas.BilheteActivity;
import com.quatevik.bilhetesconsultas.LoginActivity;
import com.quatevik.bilhetesconsultas.R;
import com.quatevik.bilhetesconsultas.WebActivity;
import com.quatevik.bilhetesconsultas.WelcomeActivity;
import com.quatevik.bilhetesconsultas.bet_sites.BetSite;
import com.quatevik.bilhetesconsultas.components.DMWebVideoView;
import com.quatevik.bilhetesconsultas.models.Aposta;
import com.quatevik.bilhetesconsultas.models.Banca;
import com.quatevik.bilhetesconsultas.models.Bet;
import com.quatevik.bilhetesconsultas.models.BetSelecionado;
import com.quatevik.bilhetesconsultas.models.Competicao;
import com.quatevik.bilhetesconsultas.models.Event;
import com.quatevik.bilhetesconsultas.models.Item;
import com.quatevik.bilhetesconsultas.models.Jogo;
import com.quatevik.bilhetesconsultas.models.Match;
import com.quatevik.bilhetesconsultas.models.Odd;
import com.quatevik.bilhetesconsultas.models.Sport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URI;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

import net.renvenex.UpdateActivity;

import okhttp3.Bz;
import okhttp3.G1;
import okhttp3.Kw;
import okhttp3.Nw;
import okhttp3.Response;
import com.google.gson.Gson;
import okhttp3.jH;
import okhttp3.k;
import okhttp3.t;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    public static String IMEI;
    public static final int QR_REQUEST = 4327;
    private Context context;
    private FirebaseAnalytics firebase;
    public static final String TAG = "CasaDasApostas";
    public static final String EXTRA_QR_RESULT = "EXTRA_QR_RESULT";

    public static final String APOSTAR_SITE_SELECTED_KEY = "apostar.last_site_selected_id";
    public static final String MAIN_SITE_SELECTED_KEY = "main.last_site_selected_id";
    public static final String APOSTAR_SITE_PIN_SELECTED_KEY = "apostar.last_site_pin_selected_id";
    private static DecimalFormat currencyFormat;

    public static final String COPA_DO_MUNDO = "comp:5930";

    private static int cancelTime = -1;

    public static DrawableTransitionOptions fadeIn = DrawableTransitionOptions.withCrossFade(new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(false).build());


    public Utils(Context context) {
        this.context = context;
        this.firebase = FirebaseAnalytics.getInstance(context);
    }

    public void openBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }

    public void openInternalBrowser(String url, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    public int getPackageVersionCode(String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public String getStringResource(String key) {
        String packageName = context.getPackageName();
        int stringId = context.getResources().getIdentifier(key, "string", packageName);
        if (stringId > 0) return context.getString(stringId);
        else return null;
    }

    public void uninstallDialog(String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE);
        intent.setData(Uri.parse("package:" + packageName));
        context.startActivity(intent);
    }

    public int getTheme(Activity activity) {
        TypedValue typedValue = new TypedValue();
        if (activity.getTheme().resolveAttribute(R.attr.theme_self_style_id, typedValue, true)) {
            return typedValue.data;
        }
        return 0;
    }

    private static final HashMap<Integer, String> mapStyleAd = new HashMap<Integer, String>() {{
        put(R.style.AppTheme_Dark_NoAction, "escuro");
        put(R.style.AppTheme_Light_NoAction, "claro");
        put(R.style.AppTheme_Light_Green_NoAction, "claro_verde");
    }};

    public String getCurrentStyleString(Activity activity) {
        return mapStyleAd.get(getTheme(activity));
    }

    public int getTheme(Activity activity, @AttrRes int attr) {
        TypedValue typedValue = new TypedValue();
        if (activity.getTheme().resolveAttribute(attr, typedValue, true)) {
            return typedValue.data;
        }
        return 0;
    }

    public static int getColor(Context context, @AttrRes int attr) {
        Integer color = Settings.getTheme().getColor(context.getResources().getResourceEntryName(attr));
        if (color != null)
            return color;

        TypedValue typedValue = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, typedValue, true)) {
            return typedValue.data;
        }
        return 0;
    }

    public int getColor(@AttrRes int attr) {
        return getColor(context, attr);
    }

    public int getValueColor(float value) {
        if (value == 0)
            return getColor(context, R.attr.bodyItemValue);
        else if (value < 0)
            return getColor(context, R.attr.valorNegativo);
        else return getColor(context, R.attr.valorPositivo);
    }

    public CharSequence getDrawerCategoryTitle(String title) {
        Integer color = Settings.getTheme().getColor("drawer_menu_title");
        if (color != null) {
            SpannableString word = new SpannableString(title);
            word.setSpan(new ForegroundColorSpan(color), 0, word.length(), 0);
            return word;
        }
        return title;
    }

    public static void slideDownAnim(View v){
        v.setVisibility(View.VISIBLE);
    }

    public static void slideUpAnim(View v){
        v.setVisibility(View.GONE);
    }

    public String getDataExpire(String key, String defaultValue) {
        String value = cache.containsKey(key) ? (String) cache.get(key) : context.getSharedPreferences("CasaDasApostas", Context.MODE_PRIVATE).getString(key, defaultValue);

        long create = getDataExpireTime(key);

        if (System.currentTimeMillis() < (create + getExpireTimeSeconds())) {
            return value;
        } else {
            deleteData(key);
            deleteData(key + "_createTime");
        }

        return defaultValue;
    }

    public void setDataExpire(String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences("CasaDasApostas", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);

        cache.put(key, value);
        setDataCreateTime(key);

        editor.commit();
    }

    public String getDataExpire(String key, long expireTimeSeconds) {
        String value = context.getSharedPreferences("CasaDasApostas", Context.MODE_PRIVATE).getString(key, "");

        long create = getDataExpireTime(key);

        if (System.currentTimeMillis() < (create + (expireTimeSeconds * 1000))) {
            return value;
        } else {
            deleteData(key);
            deleteData(key + "_createTime");
        }

        return "";
    }

    private static HashMap<String, Object> cache = new HashMap<>();

    private int getExpireTimeSeconds() {
        return Settings.getInt("general", "login_expire_time_seconds", 21600) * 1000;
    }

    private void setDataCreateTime(String key) {
        SharedPreferences prefs = context.getSharedPreferences("CasaDasApostas", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String dataKey = key + "_createTime";
        long time = System.currentTimeMillis();
        editor.putLong(dataKey, time);

        cache.put(dataKey, time);

        editor.apply();
    }

    private long getDataExpireTime(String key) {
        String dataKey = key + "_createTime";
        if (cache.containsKey(dataKey))
            return (long) cache.get(dataKey);

        return context.getSharedPreferences("CasaDasApostas", Context.MODE_PRIVATE).getLong(dataKey, System.currentTimeMillis() - getExpireTimeSeconds());
    }

    public void setDataExpire(String key, int value) {
        SharedPreferences prefs = context.getSharedPreferences("CasaDasApostas", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);

        cache.put(key, value);
        setDataCreateTime(key);

        editor.commit();
    }

    public void setDataExpire(String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences("CasaDasApostas", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);

        cache.put(key, value);
        setDataCreateTime(key);

        editor.commit();
    }

    public int getDataExpire(String key, int defaultValue) {
        int value = context.getSharedPreferences("CasaDasApostas", Context.MODE_PRIVATE).getInt(key, defaultValue);

        long create = getDataExpireTime(key);

        if (System.currentTimeMillis() < (create + getExpireTimeSeconds())) {
            return value;
        } else {
            deleteData(key);
            deleteData(key + "_createTime");
        }

        return defaultValue;
    }

    public boolean getDataExpire(String key, boolean defaultValue, int expireTimeSeconds) {
        boolean value = context.getSharedPreferences("CasaDasApostas", Context.MODE_PRIVATE).getBoolean(key, defaultValue);

        long create = getDataExpireTime(key);

        if (System.currentTimeMillis() < (create + (expireTimeSeconds * 1000))) {
            return value;
        } else {
            deleteData(key);
            deleteData(key + "_createTime");
        }

        return defaultValue;
    }

    public String getData(String key, String defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences("CasaDasApostas", Context.MODE_PRIVATE);
        return prefs.getString(key, defaultValue);
    }

    public void setData(String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences("CasaDasApostas", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);

        editor.commit();
    }

    public void setDataBackground(String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences("CasaDasApostas", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);

        editor.apply();
    }

    public int getData(String key, int defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences("CasaDasApostas", Context.MODE_PRIVATE);
        return prefs.getInt(key, defaultValue);
    }

    public void setData(String key, int value) {
        SharedPreferences prefs = context.getSharedPreferences("CasaDasApostas", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);

        editor.commit();
    }

    public boolean getData(String key, boolean defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences("CasaDasApostas", Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defaultValue);
    }

    public void setData(String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences("CasaDasApostas", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);

        editor.commit();
    }

    public long getData(String key, long defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences("CasaDasApostas", Context.MODE_PRIVATE);
        return prefs.getLong(key, defaultValue);
    }

    public void setData(String key, long value) {
        SharedPreferences prefs = context.getSharedPreferences("CasaDasApostas", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);

        editor.commit();
    }

    public float getData(String key, float defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences("CasaDasApostas", Context.MODE_PRIVATE);
        return prefs.getFloat(key, defaultValue);
    }

    public void setData(String key, float value) {
        SharedPreferences prefs = context.getSharedPreferences("CasaDasApostas", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(key, value);

        editor.commit();
    }

    public void deleteData(String key) {
        SharedPreferences prefs = context.getSharedPreferences("CasaDasApostas", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.commit();
    }

    public void clearData() {
        SharedPreferences prefs = context.getSharedPreferences("CasaDasApostas", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
    }

    public void checkForUpdateDialog(BaseActivity activity) {
        try {
            int api = getApiVersion();
            int last = getData("new_version", 0);
            String url = getNewVersionUrl();
            String news = getData("novidades", "");
            String title = getData("update_title", "");
            String message = getData("update_message", "");
            String webUrl = getData("web_url", "");
            boolean force = getData("forcado", false);

            if (last > api && !url.isEmpty()) {
                showVersaoModalOrDownloadIt(activity, url, last, news, force, title, message, webUrl);
            }

        } catch (Exception e) {
            Log.e(TAG, "Erro ao processar cache de update: ", e);
        }
    }

    public int getApiVersion() {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }

    public String getAppVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        return "0.0.0";
    }

    public static void showVersaoModalOrDownloadIt(final BaseActivity activity, final String url, final int lastVersion, final String news, final boolean force, final String title, final String content, final String webUrl) {
        if (activity == null)
            return;

        Intent intent = new Intent(activity, UpdateActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("url", url);
        intent.putExtra("news", news);
        intent.putExtra("force", force);
        intent.putExtra("title", title);
        intent.putExtra("message", content);
        intent.putExtra("web_url", webUrl);
        intent.putExtra("last_version", lastVersion);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        if (force) {
            activity.finish();
        }
    }

    public boolean is3GMobileConnected() {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null) {
            NetworkInfo mWifi = connManager.getActiveNetworkInfo();
            return mWifi != null && mWifi.isConnected() && mWifi.getType() == ConnectivityManager.TYPE_MOBILE;
        }
        return false;
    }

    public boolean isConnectedToWifi() {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo ni : connManager.getAllNetworkInfo()) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
                if (ni.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isWifiOn() {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
    }

    public void toast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    private static ProgressDialog progress;

    public static void dismissProgress() {
        try {
            if (progress != null) {
                progress.dismiss();
            }
        } catch (Exception ignore) {
        }
    }

    public void launchProgress(String title, String message) {
        launchProgress(title, message, null, true);
    }

    public void launchProgress(String title, String message, boolean canCancel) {
        launchProgress(title, message, null, canCancel);
    }


    public void launchProgress(String title, String message, DialogInterface.OnDismissListener onDismiss, boolean canCancel) {
        try {
            if (progress != null && progress.isShowing()) {
                progress.setTitle(title);
                progress.setMessage(message);
            } else {
                TypedValue typedValue = new TypedValue();
                context.getTheme().resolveAttribute(R.attr.alertDialogTheme, typedValue, true);
                int attributeResourceId = typedValue.resourceId;
                ProgressDialog dialog = new ProgressDialog(context, attributeResourceId);
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.setTitle(title);
                dialog.setMessage(message);
                dialog.show();
                progress = dialog;
            }
            progress.setCancelable(canCancel);
            if (onDismiss != null) progress.setOnDismissListener(onDismiss);
        } catch (Exception e) {
            Log.e(TAG, "Error launch progress loading: ", e);
        }
    }

    public void confirmDialog(String title, String message, final Callback.VoidCallback yes, final Callback.VoidCallback no) {
        confirmDialog(title, message, yes, no, "OK", "Cancelar");
    }

    public void confirmDialog(String title, String message, final Callback.VoidCallback yes, final Callback.VoidCallback no, String yesTitle, String noTitle) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton(yesTitle, (yes == null) ? null : new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                yes.execute();
            }
        });
        alertDialogBuilder.setNegativeButton(noTitle, (no == null) ? null : new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                no.execute();
            }
        });
        alertDialogBuilder.show();
    }

    public void confirmThreeOptionsDialog(String title, String message, String btn1Title, String btn2Title, String btn3Title, final Callback.VoidCallback btn1Callback, final Callback.VoidCallback btn2Callback, final Callback.VoidCallback btn3Callback) {
        confirmThreeOptionsDialog(title, message, btn1Title, btn2Title, btn3Title, btn1Callback, btn2Callback, btn3Callback, null);
    }

    public void confirmThreeOptionsDialog(String title, String message, String btn1Title, String btn2Title, String btn3Title, final Callback.VoidCallback btn1Callback, final Callback.VoidCallback btn2Callback, final Callback.VoidCallback btn3Callback, final View extraView) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setView(extraView);
        if (btn3Title != null) {
            alertDialogBuilder.setPositiveButton(btn3Title, (btn3Callback == null) ? null : new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    btn3Callback.execute();
                }
            });
        }
        if (btn1Title != null) {
            alertDialogBuilder.setNeutralButton(btn1Title, (btn1Callback == null) ? null : new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    btn1Callback.execute();
                }
            });
        }
        if (btn2Title != null) {
            alertDialogBuilder.setNegativeButton(btn2Title, (btn2Callback == null) ? null : new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    btn2Callback.execute();
                }
            });
        }
        alertDialogBuilder.show();
    }

    public static BetSelecionado getMissingBetSelecionado(Jogo jogo, Bet bet, String reason) {
        if (bet != null)
            return new BetSelecionado(bet, new Odd("0", reason == null ? "Odd não encontrada" : reason, 0));

        if (jogo != null)
            return new BetSelecionado(new Bet(null, "0", "Jogo não encontrado", "", jogo.getMatch().getHomeTeam(), jogo.getMatch().getAwayTeam(), 0, new ArrayList<Odd>(), "0"), new Odd("0", "", 0));

        return new BetSelecionado(new Bet(null, "0", "Jogo não encontrado", "", "", "", 0, new ArrayList<Odd>(), "0"), new Odd("0", "", 0));
    }

    public void removePastBetsSelecionados(ArrayList<BetSelecionado> betSelecionados) {
        try {
            Date now = getServerTimeNow();

            if (getData("s_time", 0L) > 0) {
                for (int i = 0; i < betSelecionados.size(); i++) {
                    BetSelecionado betSelecionado = betSelecionados.get(i);
                    if (betSelecionado.getBet().getDate() != null) {
                        if (betSelecionado.getBet().getDate().before(now)) {
                            betSelecionados.set(i, getMissingBetSelecionado(null, betSelecionado.getBet(), "Jogo já iniciado"));
                        }
                    }
                }
            }
        } catch (Exception e) {
            debugToast("Falha ao detectar jogos já iniciados da seleção: " + e.getMessage());
            Log.e(TAG, "Falha ao detectar jogos já iniciados da seleção: ", e);
        }
    }

    public String clearTicketCode(String s) {
        return s.replaceAll("[^0-9a-zA-Z]", "").toUpperCase();
    }

    public void debugReportToast(final String message) {
        if (Settings.isDebug())
            Log.d(TAG, message);

        if (Settings.getBoolean("general", "debug_toast", false)) {
            long cur = new Date().getTime();
            relatorio += dateToStringDB(new Date()) + "[" + ((lastTimeDebug > 0) ? (cur - lastTimeDebug) : 0) + "]: " + message + "\n";
            lastTimeDebug = cur;
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static String relatorio = "";
    public static long lastTimeDebug;

    public void debugToast(final String message) {
    }

    public void checkWelcomeScreen() {
        if (Settings.isCasaDasApostas() && !Settings.missingCache() && getData("show_site_welcome_screen", false)) {
            if (Settings.isDebug())
                toast("Has Welcolme");
            int lastId = getData(MAIN_SITE_SELECTED_KEY, 0);
            if (lastId > 0 && Banca.getBancaOrNull(this, lastId) != null) {
                deleteData("show_site_welcome_screen");
                Intent it = new Intent(context, WelcomeActivity.class);
                // The install receiver's context is not an activity.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(it);
            }
        }
    }

    public void setSetupSite(int siteId) {
        setData(APOSTAR_SITE_SELECTED_KEY, siteId);
        setData(MAIN_SITE_SELECTED_KEY, siteId);
        setData("show_site_welcome_screen", true);
    }

    public static String getHost(Banca banca) {
        String url = banca.getUrl();

        String forceProtocol = Settings.get(banca, "site_setup", "url_scheme", "http");

        if (!url.startsWith("http"))
            url = forceProtocol + "://" + url;

        String prefix = Settings.get(banca, "site_setup", "url_prefix", "");
        if (prefix.isEmpty()) return url;
        if (!url.contains(prefix)) {
            try {
                URI oldURI = new URI(url);
                url = oldURI.getScheme() + "://" + prefix + oldURI.getHost();
            } catch (Exception ignore) {
            }
        }
        return url;
    }

    public static String getHostApi(Banca banca, String urlKey) {
        String apiUrl = banca.getSetupString("host_" + urlKey);
        if (apiUrl == null)
            apiUrl = banca.getApiUrl();

        String forceProtocol = Settings.get(banca, "site_setup", "url_scheme", "http");

        if (!apiUrl.startsWith("http"))
            return forceProtocol + "://" + apiUrl;
        else
            return apiUrl;
    }

    public static String getHostApi(Banca banca) {
        return getHostApi(banca, null);
    }

    public static void addBetSelecionadoMissing(ArrayList<BetSelecionado> betsSelecionados, Jogo jogo, Bet bet) {
        betsSelecionados.add(getMissingBetSelecionado(jogo, bet, null));
    }

    public String getPolicyUrl() {
        return Settings.getString("general", "privacy_policy_url", "https://policy.example/privacy_policy/");
    }

    public void setPrivacyPolicyButton(TextView button) {
        if (button == null)
            return;

        final String policyUrl = getPolicyUrl();
        if (!policyUrl.isEmpty()) {
            button.setText(Html.fromHtml("<a>" + context.getString(R.string.privacy_policy) + "</a>"));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openInternalBrowser(policyUrl, context.getString(R.string.privacy_policy));
                }
            });
        } else {
            button.setVisibility(View.GONE);
        }
    }

    public ColorStateList getTintList(int color) {
        return new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_enabled}
        }, new int[]{color});
    }

    public static String formatMinute(float minute) {
        if (minute >= 0) {
            int hours = (int) Math.floor(minute);
            float floatMinutes = minute < 1 ? minute : minute % hours;
            int minutes = (int) (floatMinutes * 60);
            return String.format("%d:%02d", hours, minutes);
        } else {
            return "00:00";
        }
    }

    public static String convertFormatMinutes(int totalMinutes) {
        return String.format("%d:%02d", totalMinutes / 60, totalMinutes % 60);
    }

    public static String formatSimpleFloat(float f) {
        long longValue = (long) f;

        if (f == longValue)
            return String.format("%d", longValue);
        else
            return String.format("%s", f);
    }

    public static String formatTwoDecimal(float f) {
        f = (float) Math.floor(f * 100) / 100;
        return String.format(Locale.US, "%.2f", f);
    }

    public static float convertValueBRToFloat(String value) {
        String number = value.replaceAll("[^0-9,]", "").replaceAll(",", ".");
        try {
            return Float.parseFloat(number);
        } catch (Exception e) {
            Log.e(TAG, "Erro ao converter o número: ", e);
            return 0;
        }
    }

    public static String formatCurrency(double df) {
        return formatCurrency((float) df);
    }

    public void setCurrencyAndColor(TextView view, float value, boolean showPlus) {
        setCurrencyAndColor(view, value, showPlus, true);
    }

    public void setCurrencyAndColor(TextView view, float value, boolean showPlus, boolean colorize) {
        String text = formatCurrency(value);
        view.setText(showPlus && value > 0 ? "+" + text : text);
        if (colorize)
            view.setTextColor(getValueColor(value));
    }

    public void setCurrencyAndColor(TextView view, float value, boolean showPlus, boolean colorize, DecimalFormat format) {
        String text = format.format(value);
        view.setText(showPlus && value > 0 ? "+" + text : text);
        if (colorize)
            view.setTextColor(getValueColor(value));
    }

    public String dateToStringDefaultFormat(Date date) {
        return DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE);
    }

    public String dateToBeautyString(Date date) {
        return dateToString(date, "d MMM, yyyy '•' HH:mm");
    }

    public static Date today() {
        return todayCalendar().getTime();
    }

    public static Calendar todayCalendar() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today;
    }

    public static boolean isToday(Date date) {
        Calendar dateCal = Calendar.getInstance();
        dateCal.setTime(date);
        Calendar todayCal = todayCalendar();

        return (todayCal.get(Calendar.DAY_OF_YEAR) == dateCal.get(Calendar.DAY_OF_YEAR) &&
                todayCal.get(Calendar.YEAR) == dateCal.get(Calendar.YEAR));
    }

    public static Date getOnlyDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public Date oneHourLaterDate() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.HOUR, 1);
        return cal.getTime();
    }

    public Date addHoursToDate(Date date, int hours) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.HOUR, hours);
        return cal.getTime();
    }

    public static String dateToCardTitle(Date date) {
        Calendar today = todayCalendar();
        Calendar dateCal = Calendar.getInstance();
        dateCal.setTime(getOnlyDate(date));
        long days = Math.round((dateCal.getTimeInMillis() - today.getTimeInMillis()) / 86400000d);
        if (days == 0)
            return "Hoje";
        if (days == 1)
            return "Amanhã";
        if (days == -1)
            return "Ontem";
        return dateToString(date, "EEEE, dd/MM");
    }

    public static String dateToStringMenu(Date date) {
        Calendar today = todayCalendar();
        Calendar dateCal = Calendar.getInstance();
        dateCal.setTime(date);
        long days = (date.getTime() - today.getTimeInMillis()) / 86400000L;
        String title;
        if (days == 0) {
            title = "Jogos de Hoje";
        } else if (days == 1) {
            title = "Jogos de Amanhã";
        } else {
            String weekDay = dateCal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
            title = weekDay.substring(0, 1).toUpperCase() + weekDay.substring(1);
        }
        return title + " (" + dateToString(date, "dd/MM/yyyy") + ")";
    }

    public static String dateToStringWeek(Date date) {
        Calendar today = todayCalendar();
        Calendar dateCal = Calendar.getInstance();
        if (date == null)
            return "";
        dateCal.setTime(date);
        long diff = date.getTime() - today.getTimeInMillis();
        long days = Math.abs(diff) / 86400000L;
        if (diff >= 0 && days == 0)
            return "Hoje";
        if (diff > 0 && days == 1)
            return "Amanhã";
        String weekDay = dateCal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
        return weekDay.substring(0, 1).toUpperCase() + weekDay.substring(1);
    }

    public static String dateToString(Date date, String format) {
        DateFormat dateFormat = new SimpleDateFormat(format);
        return date != null ? dateFormat.format(date) : "";
    }

    public static String dateToStringEsportenet(Date date) {
        return dateToString(date, "dd/MM/yyyy - HH:mm");
    }

    public static String dateToStringBR(Date date) {
        return dateToString(date, "dd/MM/yyyy HH:mm");
    }

    public static String dateToStringDB(Date date) {
        return dateToString(date, "yyyy-MM-dd HH:mm:ss");
    }

    public static String dateToStringYMD(Date date) {
        return dateToString(date, "yyyy-MM-dd");
    }

    public static String dateToStringDMY(Date date) {
        return dateToString(date, "dd/MM/yyyy");
    }

    public static String dateToStringHour(Date date) {
        return dateToString(date, "HH:mm");
    }

    public static String dateToStringUTC(Date date) {
        return dateToString(date, "yyyy-MM-dd'T'HH:mm:ssZ");
    }

    public static Date stringUTCToDate(String date) {
        return stringToDate(date, "yyyy-MM-dd'T'HH:mm:ssZ");
    }

    public static Date stringUTCDotToDate(String date) {
        return stringToDate(date, "yyyy-MM-dd'T'HH:mm:ssZZZZZ");
    }

    public static Date stringMomentoToDate(String date) {
        return stringToDate(date, "yyyyMMddHHmmss");
    }

    public static Date stringDBToDate(String date) {
        return stringToDate(date, "yyyy-MM-dd HH:mm:ss");
    }

    public static Date stringISO8601ToDate(String date) {
        if (date.matches("([+-][0-9]{2}):([0-9]{2})"))
            date = date.replaceAll("([+-][0-9]{2}):([0-9]{2})", "$1$2");
        return stringUTCDotToDate(date);
    }

    public static Date stringToDate(String string, String format) {
        try {
            DateFormat dateFormat = new SimpleDateFormat(format);
            return dateFormat.parse(string);
        } catch (Exception e) {
            return null;
        }
    }

    public static Date stringToDate(String string, String format, TimeZone timeZone) {
        try {
            DateFormat dateFormat = new SimpleDateFormat(format);
            dateFormat.setTimeZone(timeZone);
            return dateFormat.parse(string);
        } catch (Exception e) {
            return null;
        }
    }

    public static Date switchTimeZone(String date, String dateFormatInput, TimeZone timeZoneInput, String dateFormatOutput, TimeZone timeZoneOutput) {
        try {
            DateFormat inputFormat = new SimpleDateFormat(dateFormatInput);
            inputFormat.setTimeZone(timeZoneInput);
            DateFormat outputFormat = new SimpleDateFormat(dateFormatOutput);
            outputFormat.setTimeZone(timeZoneOutput);
            return outputFormat.parse(outputFormat.format(inputFormat.parse(date)));
        } catch (ParseException e) {
            return null;
        }
    }

    public Date switchTimeZone(Date date, String dateFormatInput, TimeZone timeZoneInput, String dateFormatOutput, TimeZone timeZoneOutput) {
        return switchTimeZone((new SimpleDateFormat(dateFormatInput)).format(date), dateFormatInput, timeZoneInput, dateFormatOutput, timeZoneOutput);
    }

    public Date toLocalTimeZone(Date serverDate) {
        String formatServer = "dd/MM/yyyy - HH:mm";
        return switchTimeZone(serverDate, formatServer, TimeZone.getTimeZone("America/Sao_Paulo"), formatServer, TimeZone.getDefault());
    }

    public Date toLocalTimeZone(String serverDate) {
        String formatServer = "dd/MM/yyyy - HH:mm";
        return switchTimeZone(serverDate, formatServer, TimeZone.getTimeZone("America/Sao_Paulo"), formatServer, TimeZone.getDefault());
    }

    public Date toLocalTimeZone(String serverDate, String formatServer) {
        return switchTimeZone(serverDate, formatServer, TimeZone.getTimeZone("America/Sao_Paulo"), formatServer, TimeZone.getDefault());
    }

    public static String formatCurrency(float f) {
        boolean minus = false;
        if (f < 0) {
            f *= -1;
            minus = true;
        }
        return Settings.isCasaDasApostas() ? (minus ? "-" : "") + String.format(Locale.getDefault(), "%.2f", f) : (minus ? "-" : "") + String.format(Locale.getDefault(), "R$%.2f", f);
    }

    public String getIMEI() {
        if (TextUtils.isEmpty(IMEI) && isPhoneStateAllowed()) {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            IMEI = manager.getDeviceId();
        }
        return IMEI;
    }

    public String getPhone() {
        try {
            if (isPhoneStateAllowed()) {
                TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                mTelephonyMgr.getLine1Number();
            }
        } catch (Exception e) {
            if (Settings.isDebug()) {
                Log.e(TAG, "Erro de ID", e);
            }
        }
        return "";
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model.toUpperCase();
        } else {
            return manufacturer.toUpperCase() + " " + model;
        }
    }

    public Map<String, String> getAuthParams() {
        HashMap<String, String> map = new HashMap<>();
        map.put("package_name", context.getPackageName());
        map.put("android_api_int", String.valueOf(getApiVersion()));
        map.put("device", getDeviceName());
        map.put("key", getKey());

        if (hasAcceptedTerms()) {
            String email = getEmail();
            String userToken = getUserToken();
            if (!email.isEmpty()) {
                map.put("email", email);
                map.put("token", userToken);
            }

            String phone = getPhone();
            if (phone != null && !phone.isEmpty()) {
                map.put("auth_num", AES.crypt(phone));
            }
        }

        return map;
    }

    public void addJsonHeader(HashMap<String, String> headers) {
        headers.put("Content-Type", "application/json; charset=utf-8");
    }

    private String deviceId() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
                try {
                    return Build.getSerial();
                } catch (Exception e) {
                    Log.e(TAG, "Falha ao pegar serial: ", e);
                    return "UNKNOWN";
                }
            return "UNKNOWN";
        } else {
            return Build.SERIAL;
        }
    }

    public HashMap<String, String> getDeviceParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("device_model", Build.MODEL);
        params.put("device_manufacturer", Build.MANUFACTURER);
        params.put("device_serial", deviceId());
        try {
            params.put("device_imei", getIMEI());
        } catch (Exception e) {
            Log.e(TAG, "Não foi possível buscar IMEI: ", e);
        }
        return params;
    }

    public String getKey() {
        String text = (getServerTimeNow().getTime() / 1000) + ":" + getDeviceName();
        return AES.crypt(text);
    }

    public int cas(EditText output) {
        try {
            for (Signature signature : context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures) {
                signature.toByteArray();
                MessageDigest digest = MessageDigest.getInstance("SHA");
                digest.update(signature.toByteArray());
                String hash = Base64.encodeToString(digest.digest(), Base64.DEFAULT);
                output.setText(hash);
                if (StringUtils.CAS.equals(hash))
                    return 0;
            }
            return 1;
        } catch (Exception e) {
            return 0;
        }
    }

    public BetSite.BetSiteEnum getBetSiteSelected() {
        String bsStr = getData("betSite_selected", "");
        if (!bsStr.isEmpty()) {
            try {
                return BetSite.BetSiteEnum.valueOf(bsStr);
            } catch (Exception e) {
                Log.e(TAG, "BetSite não encontrado: ", e);
            }
        }
        return null;
    }

    public void setBetSiteSelected(BetSite.BetSiteEnum betsite) {
        setData("betSite_selected", betsite.toString());
    }

    public File getApplicationDatabasePath() {
        return context.getDatabasePath("apostas");
    }

    public static String getBilheteFormatado(String bilhete, String separator, int[] sections) {
        String bilheteFormatado = "";
        try {
            String code = bilhete.replaceAll("[^0-9A-Za-z]", "");
            for (int i = 0; i < sections.length; i++)
                bilheteFormatado += code.substring(i == 0 ? 0 : sections[i - 1], sections[i]) + separator;
            bilheteFormatado += code.substring(sections[sections.length - 1]);
        } catch (Exception e) {
            Log.e(TAG, "Falha ao formatar bilhete: ", e);
            return bilhete;
        }
        return bilheteFormatado;
    }

    public String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(s.getBytes());
            byte[] hash = digest.digest();
            String md5 = new BigInteger(1, hash).toString(16);
            while (md5.length() < 32) {
                md5 = "0" + md5;
            }
            return md5;
        } catch (Exception e) {
            Log.e(TAG, "Erro ao fazer MD5: ", e);
            return "";
        }
    }

    public Callback.GenericCallback<Boolean> newVersionCallback(final BaseActivity activity, final BetSite bet) {
        return new Callback.GenericCallback<Boolean>() {
            @Override
            public void execute(Boolean aBoolean) {
                try {
                    int lastVersion;
                    String url;
                    String news = "";
                    String title = "";
                    String content = "";
                    String webUrl = "";

                    boolean force;

                    int betSiteLastVersion = getData("bet_site_app_version", 0);
                    String betSiteUrl = getData("bet_site_app_url", "");

                    if (betSiteLastVersion != 0 && !betSiteUrl.isEmpty()) {
                        lastVersion = betSiteLastVersion;
                        url = betSiteUrl;
                        force = true;
                    } else {
                        lastVersion = Settings.getInt(bet.getSystemName(), "app_last_version", 0);
                        url = Settings.getString(bet.getSystemName(), "download_url", "");
                        news = Settings.getString(bet.getSystemName(), "download_news", "");
                        title = Settings.getString(bet.getSystemName(), "download_title", "");
                        content = Settings.getString(bet.getSystemName(), "download_message", "");
                        webUrl = Settings.getString(bet.getSystemName(), "download_web_url", "");
                        force = Settings.getBoolean(bet.getSystemName(), "force_download_last_version", false);
                    }

                    if (getApiVersion() < lastVersion) {
                        showVersaoModalOrDownloadIt(activity, url, lastVersion, news, force, title, content, webUrl);
                    }

                } catch (Exception e) {
                    Log.e(TAG, e.getLocalizedMessage(), e);
                }
            }
        };
    }

    public void addCompeticoesDefault(ArrayList<Competicao> competicoes) {
        competicoes.add(getTodosComp());
    }

    public void initCompeticoesDefault(ArrayList<Competicao> competicoes) {
        for (int i = 0; i < 3; i++) {
            if (i >= competicoes.size())
                break;
            Competicao comp = competicoes.get(i);
            if (competicoes.get(i) != null) {
                if (competicoes.get(i).getStringId().equals("-1")) {
                    comp.setName(getTodosComp().getName());
                } else if (competicoes.get(i).getStringId().equals("-2")) {
                    comp.setName(getHojeComp().getName());
                } else if (competicoes.get(i).getStringId().equals("-3")) {
                    comp.setName(getAmanhaComp().getName());
                }
            }
        }
    }

    public Competicao getTodosComp() {
        return new Competicao("-1", "Todos os jogos");
    }

    public Competicao getHojeComp() {
        return new Competicao("-2", "Jogos de hoje (" + dateToString(new Date(), "dd/MM/yyyy") + ")");
    }

    public Competicao getAmanhaComp() {
        return new Competicao("-3", "Jogos de amanhã (" + dateToString(addHoursToDate(new Date(), 24), "dd/MM/yyyy") + ")");
    }

    public ArrayList<BetSelecionado> convertMatchesToBetSelecionados(ArrayList<Jogo> jogos) {
        ArrayList<BetSelecionado> betsSelecionados = new ArrayList<>();
        for (int i = 0; i < jogos.size(); i++) {
            Jogo jogo = jogos.get(i);
            Bet bet = new Bet(null, jogo.getPartidaId(), jogo.getMatch().getDate(), jogo.getMatch().getHomeTeam(), jogo.getMatch().getAwayTeam(), 0, new ArrayList<Odd>(), jogo.getCompetitionId());
            Competicao competicao = new Competicao(jogo.getCompetitionId(), jogo.getCompetition());
            if (jogo.getSportId() != null || jogo.getSport() != null)
                competicao.setSport(new Sport(jogo.getSportId(), jogo.getSport(), null));
            bet.setCompeticao(competicao);
            betsSelecionados.add(new BetSelecionado(bet, new Odd(jogo.getVencedorId(), jogo.getVencedor(), jogo.getTaxa(), null, null, jogo.getMercadoId(), jogo.getMercado())));
        }
        return betsSelecionados;
    }

    public ArrayList<BetSelecionado> getBetsSelecionadosValidos(ArrayList<BetSelecionado> betsSelecionados) {
        ArrayList<BetSelecionado> validos = new ArrayList<>();
        for (BetSelecionado betSelecionado : betsSelecionados) {
            if (betSelecionado != null && betSelecionado.getBet() != null && betSelecionado.getOdd() != null
                    && betSelecionado.getBet().isValidId() && betSelecionado.getOdd().isValidId()) {
                validos.add(betSelecionado);
            }
        }
        return validos;
    }

    public static boolean isSpecial(ArrayList<BetSelecionado> betsSelecionados, String code) {
        return betsSelecionados.size() == 1 && Settings.getBoolean("features", "menu_imprimir", false) && code.matches(".*::\\d+");
    }

    public Date getServerTimeNow() {
        // Se não obtivemos ainda a hora do servidor, salva a hora do client nas duas
        long sTime = getData("s_time", 0L);
        long cTime = getData("c_time", 0L);
        if (sTime == 0 || cTime == 0) {
            sTime = (new Date().getTime() / 1000l);
            cTime = sTime;
        }

        // Diff entre a hora do cliente no momento e o salvo
        long diffTime = (new Date().getTime() / 1000l) - cTime;

        // Se passou tempo, soma com a hora do servidor
        long now = (diffTime > 0) ? diffTime + sTime : sTime;
        return new Date(now * 1000l);
    }

    public void setServerTime(long serverTime) {
        setData("s_time", serverTime);
        setData("c_time", new Date().getTime() / 1000L);
    }

    public String getCaptchaId(Banca banca) {
        int expire = Settings.getInt("general", "captcha_token_expire_sec", 21600);
        return getDataExpire(Settings.getBancaKey(banca.getId()) + "_captcha_id", (long) expire);
    }

    public String getCaptchaToken(Banca banca) {
        int expire = Settings.getInt("general", "captcha_token_expire_sec", 21600);
        return getDataExpire(Settings.getBancaKey(banca.getId()) + "_captcha_token", (long) expire);
    }

    public boolean checkPass(String password) {
        String login_token0 = getData("login_token0", "");
        return login_token0.contentEquals(md5(password));
    }

    public void storePass(String password) {
        setData("login_token0", md5(password));
    }

    public String getUserToken() {
        return getData("userToken", "");
    }

    public int getAppDay() {
        return getData("app_day", 0);
    }

    public int getTipsDay() {
        return getData("tips_day", 0);
    }

    public int getReviewStep() {
        return getData("review_sent", 0);
    }

    public void setReviewStep(int step) {
        setData("review_sent", step);
    }

    public void increaseAppDay() {
        String utimo = getData("last_increase_app_date", "");
        String hoje = dateToStringDMY(new Date());
        if (!utimo.contentEquals(hoje)) {
            int appDay = getData("app_day", 0) + 1;
            setData("app_day", appDay);
            setData("last_increase_app_date", hoje);
            debugToast("Increased app day to: " + appDay);
        }
    }

    public void resetReviewDelay() {
        deleteData("app_day");
        deleteData("tips_day");
    }

    public void increaseTipsDay() {
        String utimo = getData("last_increase_tips_date", "");
        String hoje = dateToStringDMY(new Date());
        if (!utimo.contentEquals(hoje)) {
            int dayCount = getData("tips_day", 0) + 1;
            setData("tips_day", dayCount);
            setData("last_increase_tips_date", hoje);
            debugToast("Increased tips day to: " + dayCount);
        }
    }

    public String getEmail() {
        return getData("email", "");
    }

    public boolean isGpsAllowed() {
        return (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    public boolean isPhoneStateAllowed() {
        return (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
    }

    public boolean isPackageExisted(String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isResourceIdInResources(int resId) {
        try {
            context.getResources().getResourceName(resId);
            return true;
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }

    public int getUserTheme() {
        String themeName = getData("user_theme_string", "");
        if (themeName == null || themeName.isEmpty())
            themeName = context.getResources().getString(R.string.default_theme);

        int themeId;
        if (themeName != null && !themeName.isEmpty())
            themeId = context.getResources().getIdentifier(themeName, "style", context.getPackageName());
        else
            themeId = 0;

        if (themeId == 0)
            themeId = getData("user_theme", 0);

        if (themeId > 0 && isResourceIdInResources(themeId))
            return themeId;
        return 0;
    }

    public void setUserTheme(int themeId) {
        if (themeId == 0) {
            deleteData("user_theme_string");
            return;
        }
        setData("user_theme_string", context.getResources().getResourceEntryName(themeId));
    }

    public boolean isColorDark(int color) {
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return darkness > 0.5;
    }

    public static int manipulateColor(int color, float factor) {
        int alpha = Color.alpha(color);
        int red = Math.round(Color.red(color) * factor);
        int green = Math.round(Color.green(color) * factor);
        int blue = Math.round(Color.blue(color) * factor);
        return Color.argb(alpha, Math.min(red, 255), Math.min(green, 255), Math.min(blue, 255));
    }

    public static <T> void async(Callback.ReturnCallback<T> callback) {
        async(callback, null);
    }

    public static <T> void async(Callback.ReturnCallback<T> callback, Callback.GenericCallback<T> postExecute) {
        async(callback, postExecute, true);
    }

    public static <T> void async(final Callback.ReturnCallback<T> executeBackground, final Callback.GenericCallback<T> postExecute, boolean parallel) {
        AsyncTask<Void, Void, T> task = new AsyncTask<Void, Void, T>() {
            @Override
            protected T doInBackground(Void... voids) {
                return executeBackground.execute();
            }

            @Override
            protected void onPostExecute(T obj) {
                if (postExecute != null)
                    postExecute.execute(obj);
                super.onPostExecute(obj);
            }
        };
        if (parallel)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    public void runMain(@NonNull final Callback.VoidCallback callback) {
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.execute();
            }
        });
    }

    public void log(String error) {
        log(error, null, true);
    }

    public void log(String error, boolean doRequest) {
        log(error, null, doRequest);
    }

    public void log(String error, Exception e, boolean doRequest) {
    }

    public int getTipsUnlockedQuantity(Date date) {
        return Integer.parseInt(AES.decrypt(getData(AES.crypt("tips_qty_" + dateToString(date, "yyyy-MM-dd")), AES.crypt("0"))));
    }

    public int getLastTipSeen(Date date) {
        return Integer.parseInt(AES.decrypt(getData(AES.crypt("tips_seen_" + dateToString(date, "yyyy-MM-dd")), AES.crypt("0"))));
    }

    public void addTipsBadge(MenuItem item) {
        int tipsQuantity = getData("tips_quantity", 0);
        int unlocked = getTipsUnlockedQuantity(new Date());
        int seen = Math.max(getLastTipSeen(new Date()), unlocked);
        if (tipsQuantity > 0 && tipsQuantity > seen)
            setMenuBadgeText(item, "+" + (tipsQuantity - seen));
    }

    public void setMenuBadgeIcon(MenuItem item, @DrawableRes int icon) {
        item.setActionView(R.layout.menu_item_badge_icon);
        View actionView = item.getActionView();
        if (actionView != null) {
            ((ImageView) actionView.findViewById(R.id.image)).setImageResource(icon);
        }
    }

    public void setMenuBadgeText(MenuItem item, String text) {
        item.setActionView(R.layout.menu_item_badge);
        View actionView = item.getActionView();
        if (actionView != null) {
            TextView badge = (TextView) actionView.findViewById(R.id.text);
            setDrawableBackground(badge, getColor(context, R.attr.colorAccent));
            badge.setText(text);
        }
    }

    public Map<String, String> getPostData(String term) {
        Map<String, String> params = new HashMap<>();
        params.put("ctl00$ContentPlaceHolder1$txtPesq", term);
        params.put("ctl00$ContentPlaceHolder1$btPesq", "Pesquisar");
        params.put("__ASYNCPOST", "true");
        params.put("__EVENTVALIDATION", getData("__EVENTVALIDATION", Settings.getString("esportenet_bilhete", "__EVENTVALIDATION", "")));
        params.put("__VIEWSTATEGENERATOR", getData("__VIEWSTATEGENERATOR", Settings.getString("esportenet_bilhete", "__VIEWSTATEGENERATOR", "")));
        params.put("__VIEWSTATE", getData("__VIEWSTATE", Settings.getString("esportenet_bilhete", "__VIEWSTATE", "")));
        return params;
    }

    public static String toQueryString(HashMap<String, String> params) {
        String query;
        try {
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
            query = "";
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                query += URLEncoder.encode(entry.getKey(), "UTF-8") + "=" + URLEncoder.encode(entry.getValue(), "UTF-8") + "&";
            }
        } catch (Exception e) {
            Log.e(TAG, "Error when encoding params: ", e);
            return null;
        }
        if (query.isEmpty())
            return query;
        return query.substring(0, query.length() - 1);
    }

    public boolean hasAcceptedTerms() {
        return getData("terms_accepted", false) || Settings.isExclusiveMode();
    }

    public void storeAcceptedTerms() {
        setData("terms_accepted", true);
    }

    public String getNewVersionUrl() {
        return getData("url_new_version", "");
    }

    public String getShareText(BetSite betSite, Aposta aposta, Jogo jogo) {
        int siteId = aposta.getBancaId();

        if (Settings.isBetMode() && betSite.getCasaDasApostasId() > 0)
            siteId = betSite.getCasaDasApostasId();

        String text = aposta.getJogos() + " " + ((aposta.getJogos() == 1 && jogo != null) ? ("Jogo - " + jogo.getVencedorNome()) : "Jogos");
        if (aposta.isStatusGanhou())
            text += " - Ganhou";
        else if (aposta.isStatusPerdeu())
            text += " - Perdeu";

        text += "\n" +
                "Data: " + dateToBeautyString(aposta.getData());
        text += "\n" +
                "Valor apostado: " + aposta.getValorApostaFormatado();
        text += "\n" +
                "Prêmio: " + aposta.getPremioFormatado();

        text += "\n" + getLink(siteId, aposta);

        return text;
    }

    public String getLink(int siteId, Aposta aposta) {
        String text;

        String profile = Settings.getString("general", "share_link_host", "https://app.example/");
        text = profile + "bilhete?banca=" + siteId + "&codigo=" + URLEncoder.encode(aposta.getBilhete());
        if (aposta.getExtraCode() != null && !aposta.getExtraCode().isEmpty()) {
            text += "&extra=" + URLEncoder.encode(aposta.getExtraCode());
        }

        return text;
    }

    public void compartilhar(String title, String link) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, link);
        context.startActivity(Intent.createChooser(share, title));
    }

    public void compartilharWhatsapp(String title) {
        compartilharWhatsapp(title, null);
    }

    public void compartilharWhatsapp(String title, String packagename) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.setPackage(packagename != null ? packagename : "com.whatsapp");
        sendIntent.putExtra(Intent.EXTRA_TEXT, title);
        try {
            context.startActivity(sendIntent);
        } catch (android.content.ActivityNotFoundException ex) {
            if (packagename == null)
                compartilharWhatsapp(title, "com.whatsapp.w4b");
            else
                toast("Whatsapp não está instalado");
        }
    }

    public boolean setClipboardText(String copyText) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("casa_das_apostas", copyText));
            return true;
        }

        return false;
    }

    public void sendEmail(String target, String text) {
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", target, null));
        email.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(email, context.getString(R.string.about_send_email)));
    }

    public void sendEmailSupport() {
        String target = Settings.getString("general", "email", "suporte@app.example");
        int siteId = getData("last_ticket_site", 0);
        String message = "";
        message += "\n Last Site: " + (siteId > 0 ? siteId : "None");
        message += "\n Last Code: " + getData("last_ticket_code", "None");
        message += "\n App Version: " + getAppVersionName() + "." + getApiVersion();
        message += "\n OS Version: " + System.getProperty("os.version") + " (" + Build.VERSION.INCREMENTAL + ")";
        message += "\n OS API Level: " + Build.VERSION.SDK_INT;
        message += "\n Device: " + Build.DEVICE;
        message += "\n Model: " + Build.MODEL + " (" + Build.MANUFACTURER + ")";

        try {
            File folder = new File(context.getCacheDir(), "images");
            folder.mkdirs();
            File imageFile = new File(folder, "info.txt");
            FileOutputStream fos = new FileOutputStream(imageFile);
            fos.write(message.getBytes());
            fos.close();

            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", imageFile);

            Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", target, null));

            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(email, 0);

            List<LabeledIntent> labeledIntentList = new ArrayList<LabeledIntent>();
            for (ResolveInfo resInfo : resolveInfos) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setComponent(new ComponentName(resInfo.activityInfo.packageName, resInfo.activityInfo.name));
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{target});
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType("text/plain");
                labeledIntentList.add(new LabeledIntent(intent, resInfo.activityInfo.packageName, resInfo.loadLabel(context.getPackageManager()), resInfo.icon));
            }

            Intent chooser = Intent.createChooser(labeledIntentList.remove(labeledIntentList.size() - 1), "Enviar e-mail");

            // convert List to array
            LabeledIntent[] extraIntents = labeledIntentList.toArray(new LabeledIntent[labeledIntentList.size()]);

            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
            context.startActivity(chooser);
        } catch (Exception e) {
            message = "Sua mensagem:\n\n\n" + "-----------------------------------\n" + "As informações a seguir podem nos ajudar a resolver o problema:\n" + message;
            sendEmail(target, message);
        }
    }

    public static String getIdFromName(String nameId) {
        int idIndex = nameId.lastIndexOf(" •");
        if (idIndex >= 0) {
            idIndex += 2;
            return nameId.substring(Math.min(idIndex, nameId.length() - 1));
        }
        return "";
    }

    public static ArrayList<Aposta> getApostasById(ArrayList<Item> items, String id) {
        ArrayList<Aposta> filterApostas = new ArrayList<>();
        for (Item item : items) {
            Aposta i = (item instanceof Aposta) ? (Aposta) item : null;
            if (i != null && getIdFromName(i.getCliente()).equals(id)) {
                filterApostas.add(i);
            }
        }
        return filterApostas;
    }

    public ArrayList<Aposta> filterApostas(ArrayList<Item> items) {
        ArrayList<Aposta> apostas = new ArrayList<>();
        for (Item item : items) {
            if (item instanceof Aposta)
                apostas.add((Aposta) item);
        }
        return apostas;
    }

    public int processCardTitle(List<Item> items) {
        String lastTitle = "";
        int firstPosition = 0;
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            if (item instanceof Jogo) {
                Jogo jogo = (Jogo) item;
                if (jogo.getMatch() != null && jogo.getMatch().getDate() != null) {
                    String title = dateToCardTitle(jogo.getMatch().getDate());
                    if (!lastTitle.contentEquals(title)) {
                        jogo.setCardTitle(title);
                        Calendar today = todayCalendar();
                        Calendar dateCal = Calendar.getInstance();
                        dateCal.setTime(jogo.getMatch().getDate());
                        if (firstPosition == 0 && !dateCal.before(today))
                            firstPosition = i;
                        lastTitle = title;
                    }
                }
            }
        }
        return firstPosition;
    }

    public static <T extends Item> void sort(List<T> items) {
        try {
            if (items != null && items.size() > 0) {
                Collections.sort(items, new Comparator<T>() {
                    @Override
                    public int compare(T item, T otherItem) {
                        if (otherItem instanceof Jogo && item instanceof Jogo) {
                            Date d1 = ((Jogo) item).getMatch().getDate();
                            Date d2 = ((Jogo) otherItem).getMatch().getDate();
                            if (d2 != null && d1 != null)
                                return d1.compareTo(d2);
                        }
                        return 0;
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "Erro ao ordenar por data: ", e);
        }
    }

    private static Bitmap appLogo;

    public Bitmap getAppLogo() {
        if (appLogo == null)
            appLogo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        return appLogo;
    }

    public void showDialogApostaDividida(final BaseAdapter adapter, final Aposta aposta) {
        showDialogApostaDividida(adapter, aposta, null);
    }

    public void showDialogApostaDividida(final BaseAdapter adapter, final Aposta aposta, final Callback.VoidCallback callback) {
        showDialogApostaDividida(adapter, new ArrayList<Aposta>() {{
            add(aposta);
        }}, callback);
    }

    public void showDialogApostaDividida(final BaseAdapter adapter, final ArrayList<Aposta> apostas) {
        showDialogApostaDividida(adapter, apostas, null);
    }

    public void showDialogApostaDividida(final BaseAdapter adapter, final ArrayList<Aposta> apostas, final Callback.VoidCallback callback) {
        if (apostas.size() == 0)
            return;
        final BD bd = BD.getInstance(context);
        final API api = new API(context);
        LayoutInflater factory = LayoutInflater.from(context);
        final View deleteDialogView = factory.inflate(R.layout.dialog_aposta_dividida, null);
        final EditText valor = (EditText) deleteDialogView.findViewById(R.id.edtValor);
        valor.setHint("" + apostas.get(0).getValorDividido());
        new AlertDialog.Builder(context)
                .setTitle("Aposta dividida com amigos")
                .setMessage("Digite o valor que você pagou nessa aposta")
                .setView(deleteDialogView)
                .setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (!valor.getText().toString().isEmpty()) {
                            try {
                                float novo_valor = Float.parseFloat(valor.getText().toString());
                                for (Aposta aposta : apostas) {
                                    if (novo_valor > 0 && novo_valor <= aposta.getValorAposta()) {
                                        aposta.setValorDividido(novo_valor);
                                        aposta.setSyncTime(new Date());
                                        bd.updateValorDividido(aposta);

                                        api.sendAposta(aposta);

                                        if (novo_valor == aposta.getValorAposta()) {
                                            Toast.makeText(context, "Divisão excluída, valor igual ao apostado!", Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        Toast.makeText(context, "O valor deve ser menor que total apostado!", Toast.LENGTH_LONG).show();
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                if (callback != null)
                                    callback.execute();
                            } catch (Exception e) {
                                Log.e(TAG, "Valor inválido na divisão: ", e);
                                Toast.makeText(context, "Valor inválido!", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }).setNegativeButton("Remover divisão", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        for (Aposta aposta : apostas) {
                            aposta.setValorDividido(0);
                            aposta.setSyncTime(new Date());
                            bd.updateValorDividido(aposta);
                        }
                        adapter.notifyDataSetChanged();
                        if (callback != null)
                            callback.execute();
                    }
                }).setNeutralButton("Cancelar", null).show();
    }

    public static boolean setDrawableBackground(Drawable drawable, int color) {
        if (drawable instanceof ShapeDrawable) {
            ((ShapeDrawable) drawable).getPaint().setColor(color);
            return true;
        } else if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(color);
            return true;
        } else if (drawable instanceof ColorDrawable) {
            ((ColorDrawable) drawable).setColor(color);
            return true;
        }

        return false;
    }

    public static void setDrawableBackground(View view, int color) {
        Drawable drawable = view.getBackground();
        if (!setDrawableBackground(drawable, color)) {
            view.setBackgroundColor(color);
        }
    }

    public void setDrawableStatus(TextView tv_status, Aposta aposta) {
        tv_status.setText(aposta.getStatus(true));
        setDrawableBackground(tv_status, aposta.getStatusColor(context));
    }

    public void inputDialog(String title, String text, String inputText, int inputType, String yesTitle, String noTitle, final Callback.InputDialogCallback callback) {
        inputDialog(title, "", text, inputText, inputType, yesTitle, noTitle, callback);
    }

    public void inputDialog(String title, String message, String hintText, String text, int inputType, String yesTitle, String noTitle, final Callback.InputDialogCallback callback) {
        inputDialog(title, message, hintText, text, inputType, yesTitle, noTitle, null, callback, null);
    }

    public void inputDialog(String title, String message, String hintText, String text, int inputType, String yesTitle, String noTitle, String neutralTitle, final Callback.InputDialogCallback callback, Callback.VoidCallback neutralCallback) {
        inputDialog(title, message, hintText, text, inputType, yesTitle, noTitle, neutralTitle, callback, neutralCallback, false);
    }

    public void inputDialog(String title, String message, String hintText, String text, int inputType, String yesTitle, String noTitle, String neutralTitle, final Callback.InputDialogCallback callback, final Callback.VoidCallback neutralCallback, boolean disabled) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        if (message != null && !message.isEmpty())
            builder.setMessage(message);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int dip16 = dpToPx(16);
        layout.setPadding(dip16, dip16, dip16, dip16);

        final EditText input = new EditText(context);
        if (hintText != null)
            input.setHint(hintText);
        if (text != null)
            input.setText(text);
        if (inputType > 0)
            input.setInputType(inputType);
        if (disabled)
            input.setEnabled(false);

        layout.addView(input);
        builder.setView(layout);

        builder.setPositiveButton(yesTitle, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.execute(input.getText().toString());
            }
        });

        if (noTitle != null)
            builder.setNegativeButton(noTitle, null);

        if (neutralTitle != null)
            builder.setNeutralButton(neutralTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (neutralCallback != null)
                        neutralCallback.execute();
                }
            });

        builder.show();
    }

    public int dpToPx(int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dp2px(Context context, int dip) {
        return (int) ((float) dip * context.getResources().getDisplayMetrics().density);
    }

    public static int px2dp(Context context, int px) {
        return (int) ((float) px / context.getResources().getDisplayMetrics().density);
    }

    public static DisplayMetrics getScreenMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        try {
            if (context instanceof Activity)
                ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        } catch (Exception e) {
            Log.e(TAG, "Erro ao pegar screen metrics");
        }
        return metrics;
    }

    public static <T extends View> T findView(View view, @IdRes int id) {
        return view.findViewById(id);
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    public static int getMeasuredHeight(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(getParentWidth(view), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    private static int getParentWidth(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof View) {
            int width = ((View) parent).getWidth();
            if (width > 0)
                return width;
        }
        return 0;
    }

    public static void appendAdViewParent(LinearLayout container, View adView) {
        if (container.getChildCount() > 0)
            container.removeAllViews();

        ViewParent parent = adView.getParent();
        if (parent != null)
            ((ViewGroup) parent).removeView(adView);

        container.addView(adView);
    }

    public View transformCardItem(LayoutInflater inflater, ViewGroup parent, View content, boolean withPadding) {
        View card = inflater.inflate(R.layout.item_card, parent, false);
        LinearLayout cardContainer = (LinearLayout) card.findViewById(R.id.cardContainer);
        if (!withPadding)
            cardContainer.setPadding(0, 0, 0, 0);
        cardContainer.addView(content);
        return card;
    }

    public void refreshUiGame(final BilheteActivity bilheteActivity, final View jogoLayout, final Jogo jogo, boolean firstTimeShown, int jogosTam, boolean isWidget) {
        if (jogoLayout == null) {
            return;
        }

        BD bd = BD.getInstance(context);

        Match match = jogo.getMatch();

        DMWebVideoView videoView = (DMWebVideoView) jogoLayout.findViewById(R.id.dmWebVideoView);

        TextView data = (TextView) jogoLayout.findViewById(R.id.data);
        TextView placar = (TextView) jogoLayout.findViewById(R.id.placar);
        TextView tempo = (TextView) jogoLayout.findViewById(R.id.tempo);
        TextView tvAddedTime = (TextView) jogoLayout.findViewById(R.id.tvAddedTime);
        TextView status = (TextView) jogoLayout.findViewById(R.id.status);
        TextView status_aguardando = (TextView) jogoLayout.findViewById(R.id.status_aguardando);
        TextView vencedor = (TextView) jogoLayout.findViewById(R.id.vencedor);
        TextView mercado = (TextView) jogoLayout.findViewById(R.id.mercado);
        View circleView = jogoLayout.findViewById(R.id.circle);
        final WebView lmtPageView = (WebView) jogoLayout.findViewById(R.id.lmtPageView);
        TextView tvTvs = (TextView) jogoLayout.findViewById(R.id.tvTvs);
        TextView tvMaisDetalhes = (TextView) jogoLayout.findViewById(R.id.tvMaisDetalhes);
        ImageView setaLanceLance = (ImageView) jogoLayout.findViewById(R.id.setaLanceLance);
        TextView stadium = (TextView) jogoLayout.findViewById(R.id.stadium);
        TextView competition = (TextView) jogoLayout.findViewById(R.id.competition);
        ImageView iv_sport = (ImageView) jogoLayout.findViewById(R.id.iv_sport);
        TextView tv_sport_name = (TextView) jogoLayout.findViewById(R.id.tv_sport_name);

        ViewGroup eventos = (ViewGroup) jogoLayout.findViewById(R.id.eventos);

        if (data != null) {
            data.setText(dateToString(match.getDate(), "dd/MM"));
        }

        if (placar != null && tempo != null) {
            tvAddedTime.setVisibility(View.GONE);
            if ((!match.isLive() && !match.isFinished() && !Settings.isBetMode() || match.getHomeGoalsRegularTime() <= -1 || match.getAwayGoalsRegularTime() <= -1) && !jogo.isScoreFromBetSite()) {
                if (jogo.isLoading())
                    circleView.setVisibility(View.VISIBLE);
                else
                    circleView.setVisibility(View.GONE);

                data.setTextColor(getColor(context, R.attr.placarInfo));
                placar.setTextColor(getColor(context, R.attr.placar));

                if (match.getDate() != null) {
                    placar.setText(dateToString(match.getDate(), "HH:mm"));
                } else {
                    placar.setTextColor(getColor(context, R.attr.resultadoAberto));
                    placar.setText("x");
                }

                if (match.isMatchAdiado()) {
                    tempo.setTextColor(getColor(context, R.attr.placarInfo));
                    tempo.setText(match.getMatchTimeString());
                    tempo.setVisibility(View.VISIBLE);
                } else {
                    tempo.setVisibility(View.GONE);
                }
            } else {
                if (!jogo.isLoading())
                    circleView.setVisibility(View.GONE);

                tempo.setVisibility(View.VISIBLE);

                placar.setText(jogo.getPlacar());

                if (!jogo.isCupBet()) {
                    if (jogo.isPlacarAguardandoBanca()) {
                        placar.setTextColor(getColor(context, R.attr.resultadoAberto));
                    } else {
                        placar.setTextColor(jogo.getStatusColor(context));
                    }
                }

                if (match.isLive()) {
                    data.setText("Ao vivo");
                    data.setTextColor(getColor(context, R.attr.aovivo));
                    tempo.setTextColor(getColor(context, R.attr.aovivo));
                    if (!match.isInterval()) {
                        String matchTime = formatMinute(match.getMatchTime());

                        if (matchTime.contentEquals("00:00")) {
                            if (jogo.isSoccer())
                                circleView.setVisibility(View.VISIBLE);

                            tempo.setVisibility(View.GONE);
                        } else {
                            tempo.setText(matchTime);
                            if (match.getAddedTime() > 0) {
                                tvAddedTime.setText("+" + match.getAddedTime());
                                tvAddedTime.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        tempo.setText(match.getMatchTimeString());
                    }
                } else {
                    data.setTextColor(getColor(context, R.attr.placarInfo));
                    tempo.setTextColor(getColor(context, R.attr.placarInfo));
                    tempo.setText(match.getMatchTimeString());

                    if (match.getHomeGoals() < 0 && jogo.getGolsCasa() < 0 && match.getDate() == null) {
                        placar.setTextColor(getColor(context, R.attr.resultadoAberto));
                        placar.setText("x");
                    }
                }
            }

            if (!isWidget) {
                if (!match.getStadium().isEmpty()) {
                    View stadiumContainer = (View) stadium.getParent();
                    stadiumContainer.setVisibility(View.VISIBLE);
                    stadium.setText(match.getStadium().trim());
                } else {
                    ((View) stadium.getParent()).setVisibility(View.GONE);
                }

                if (videoView.getVideoId() == null || jogo.getActiveVideoId() == null || (!videoView.getVideoId().equals(jogo.getActiveVideoId()) && videoView.getVisibility() == View.VISIBLE)) {
                    videoView.loadUrl("");
                    videoView.hideVideoView();
                    videoView.setVisibility(View.GONE);
                }

                if (jogosTam == -1 && (match.getWidgetUrl() != null && jogo.getMatch().canShowWidget() || match.getEvents().size() > 0 || (match.getMatchTime() > 45 && match.getHomeGoals() > -1))) {
                    View v = (View) setaLanceLance.getParent();
                    v.setVisibility(View.VISIBLE);
                    if (jogo.isLTDEnabled()) {
                        Log.d(TAG, "IS LTDEnabled");
                        eventos.setVisibility(View.VISIBLE);
                        setaLanceLance.setImageDrawable(context.getResources().getDrawable(R.drawable.arrow_up));

                        if (match.getWidgetUrl() != null && jogo.getMatch().canShowWidget()) {
                            tvMaisDetalhes.setText(R.string.acompanhar_lance_a_lance);

                            if (((View) lmtPageView.getParent()).getVisibility() != View.VISIBLE) {
                                ((View) lmtPageView.getParent()).setVisibility(View.VISIBLE);
                                Log.w(TAG, "URL: " + match.getWidgetUrl());
                                lmtPageView.loadUrl(match.getWidgetUrl());
                            }
                        } else {
                            tvMaisDetalhes.setText(R.string.ocultar_detalhes);
                        }
                    } else {
                        eventos.setVisibility(View.GONE);
                        if (jogo.getMatch().getWidgetUrl() != null && jogo.getMatch().canShowWidget()) {
                            tvMaisDetalhes.setText(R.string.acompanhar_lance_a_lance);
                        } else {
                            tvMaisDetalhes.setText(R.string.mostrar_detalhes);
                        }

                        setaLanceLance.setImageDrawable(context.getResources().getDrawable(R.drawable.arrow_down));
                    }
                } else {
                    View v = (View) setaLanceLance.getParent();
                    v.setVisibility(View.GONE);
                }

                if (jogo.getMercado() != null && !jogo.getMercado().isEmpty()) {
                    mercado.setText(jogo.getMercado().trim() + ":");
                }

                if (!jogo.getVencedor().isEmpty()) {
                    vencedor.setText(jogo.getVencedorProcessado() + " - " + jogo.getTaxaFormatado());

                    status.setText(jogo.getStatus());
                    status.setTextColor(jogo.getStatusColor(context));
                } else {
                    jogoLayout.findViewById(R.id.bet_container).setVisibility(View.GONE);
                }

                if (!Settings.isBetMode() && status_aguardando != null) {
                    if (jogo.isPlacarAguardandoBanca()) {
                        status_aguardando.setVisibility(View.VISIBLE);
                    } else {
                        status_aguardando.setVisibility(View.GONE);
                    }
                }

                if (jogo.isDataChanged() || firstTimeShown) {
                    new t(jogoLayout);
                    ImageView escudoTimeCasa = (ImageView) jogoLayout.findViewById(R.id.escudoTimeCasa);
                    ImageView escudoTimeFora = (ImageView) jogoLayout.findViewById(R.id.escudoTimeFora);

                    if (escudoDefault == null) {
                        escudoDefaultDrawable = context.getResources().getDrawable(R.drawable.escudo_default);
                        escudoDefault = new t(context).f(R.drawable.escudo_default);
                    }

                    if (!jogo.isSoccer()) {
                        escudoTimeCasa.setImageBitmap(escudoDefault);
                        escudoTimeFora.setImageBitmap(escudoDefault);
                    } else {
                        if (match.getHomeTeamId() > 0 || match.homeLogo != null) {
                            Glide.with(context).load(match.getHomeTeamLogo()).fallback(escudoDefaultDrawable).error(escudoDefaultDrawable).transition(fadeIn).into(escudoTimeCasa);
                        }

                        if (match.getAwayTeamId() > 0 || match.awayLogo != null) {
                            Glide.with(context).load(match.getAwayTeamLogo()).fallback(escudoDefaultDrawable).error(escudoDefaultDrawable).transition(fadeIn).into(escudoTimeFora);
                        }
                    }

                    if (match.getLTID() > 0 && match.isLive()) {
                        View v = (View) setaLanceLance.getParent();
                        v.setVisibility(View.VISIBLE);
                    }

                    if (match.getTvs().size() > 0 && !match.getTvsString().contentEquals("false") && !jogo.isEncerrado()) {
                        for (int tvIndex = 0; tvIndex < match.getTvs().size(); tvIndex++) {
                            if (TextUtils.isDigitsOnly(match.getTvs().get(tvIndex))) {
                                String tvName = bd.getTV(Integer.parseInt(match.getTvs().get(tvIndex)));
                                if (tvName != null && !tvName.contentEquals("bet365")) {
                                    match.getTvs().set(tvIndex, tvName);
                                } else {
                                    match.getTvs().remove(tvIndex);
                                    tvIndex--;
                                }
                                bd.insertMatch(match);
                            } else {
                                if (match.getTvs().get(tvIndex).contentEquals("bet365")) {
                                    match.getTvs().remove(tvIndex);
                                    tvIndex--;
                                }
                            }
                        }

                        if (match.getTvs().size() > 0) {
                            ((View) tvTvs.getParent()).setVisibility(View.VISIBLE);
                            tvTvs.setText(jH.j(match.getTvs(), " • ").trim());
                        }
                    } else {
                        ((View) tvTvs.getParent()).setVisibility(View.GONE);
                    }

                    if (!jogo.getCompetition().isEmpty() && !jogo.isCupBet()) {
                        ((View) competition.getParent()).setVisibility(View.VISIBLE);
                        competition.setText(jogo.getCompetition());

                        if (match.getCountry() > 0) {
                            ImageView iv_country_flag = (ImageView) jogoLayout.findViewById(R.id.iv_country_flag);
                            iv_country_flag.setVisibility(View.VISIBLE);
                            Glide.with(context)
                                    .load("http://imagescache.365scores.com/image/upload/w_68,h_42,c_limit,f_webp,q_90/Countries/" + match.getCountry())
                                    .into(iv_country_flag);
                        } else {
                            jogoLayout.findViewById(R.id.iv_country_flag).setVisibility(View.GONE);
                        }
                    } else {
                        ((View) competition.getParent()).setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(jogo.getSportFlag())) {
                        ((View) iv_sport.getParent()).setVisibility(View.VISIBLE);
                        Glide.with(context)
                                .load(Sport.getUrl(jogo.getSportFlag()))
                                .into(iv_sport);

                        tv_sport_name.setText(jogo.getSport(this));
                    } else {
                        ((View) iv_sport.getParent()).setVisibility(View.GONE);
                    }

                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    eventos.removeAllViews();

                    boolean intervalAdded = false;
                    boolean regularTimeAdded = false;

                    for (int eventIndex = 0; eventIndex < match.getEvents().size(); eventIndex++) {
                        Event e = match.getEvents().get(eventIndex);

                        if (!intervalAdded && e.getTempo() > 45 && match.getMatchTime() > 45 && match.getAwayGoalsFirstTime() > -1 && match.getHomeGoalsFirstTime() > -1) {
                            intervalAdded = true;
                            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.item_evento_info, (ViewGroup) jogoLayout, false);
                            TextView tvInfoTitle = (TextView) layout.findViewById(R.id.tvInfoHeader);
                            TextView tvInfoValue = (TextView) layout.findViewById(R.id.tvInfoValue);
                            tvInfoTitle.setText("Resultado no Intervalo: ");
                            tvInfoValue.setText(match.getHomeGoalsFirstTime() + " x " + match.getAwayGoalsFirstTime());
                            eventos.addView(layout);
                        }

                        if (!regularTimeAdded && e.getTempo() > 90 && match.getMatchTime() >= 90 && match.getHomeGoalsRegularTime() > -1 && match.getAwayGoalsRegularTime() > -1) {
                            regularTimeAdded = true;
                            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.item_evento_info, (ViewGroup) jogoLayout, false);
                            TextView tvInfoTitle = (TextView) layout.findViewById(R.id.tvInfoHeader);
                            TextView tvInfoValue = (TextView) layout.findViewById(R.id.tvInfoValue);
                            tvInfoTitle.setText("Resultado no Tempo Regular: ");
                            tvInfoValue.setText(match.getHomeGoalsRegularTime() + " x " + match.getAwayGoalsRegularTime());
                            eventos.addView(layout);
                        }


                        int resId = e.getComp() == Event.CASA ? R.layout.item_evento_casa : R.layout.item_evento_fora;
                        LinearLayout layout = (LinearLayout) inflater.inflate(resId, (ViewGroup) jogoLayout, false);

                        TextView tvTempo = (TextView) layout.findViewById(R.id.tvTempo);
                        TextView tvTempoExtra = (TextView) layout.findViewById(R.id.tvTempoExtra);
                        TextView tvArtilheiro = (TextView) layout.findViewById(R.id.tvArtilheiro);
                        TextView tvAssistencia = (TextView) layout.findViewById(R.id.tvAssistencia);

                        tvTempo.setText(e.getTempo() + "'");
                        if (e.getTempoExtra() > 0) {
                            tvTempoExtra.setVisibility(View.VISIBLE);
                            tvTempoExtra.setText("+" + e.getTempoExtra());
                        } else {
                            tvTempoExtra.setVisibility(View.INVISIBLE);
                        }
                        tvArtilheiro.setText(e.getArtilheiro());

                        if (e.getAssistencia() != null) {
                            tvAssistencia.setText("Assistência: " + e.getAssistencia());
                        } else {
                            tvAssistencia.setVisibility(View.GONE);
                        }

                        ((ImageView) layout.findViewById(R.id.icon)).setImageDrawable(context.getResources().getDrawable(e.getIcon()));

                        if (e.getType() == Event.PENALTI_PERDIDO)
                            tvArtilheiro.setTextColor(getColor(context, R.attr.penaltiPerdidoNome));

                        if (!e.getVideo().isEmpty()) {
                            bilheteActivity.loadAdInterstitial(true);

                            layout.findViewById(R.id.iv_video_icon).setVisibility(View.VISIBLE);
                            final String video = e.getVideo();

                            final DMWebVideoView videoTarget = videoView;
                            layout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "1");
                                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "video");

                                    bilheteActivity.firebase.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                                    if (video.contains("dailymotion.com")) {
                                        final TextView avisoPropaganda = (TextView) jogoLayout.findViewById(R.id.tvAdVideoWarning);

                                        bilheteActivity.addVideoToListener(videoTarget);

                                        final String video_id = video.substring(video.lastIndexOf("/") + 1);

                                        jogo.setActiveVideo(video_id);

                                        if (!jogo.isAdShown()) {
                                            jogo.setAdShown(true);
                                            bilheteActivity.showAdInterstitial(new Callback.VoidCallback() {
                                                @Override
                                                public void execute() {
                                                    onVideoClick(videoTarget, avisoPropaganda, video_id);
                                                }
                                            });
                                        } else {
                                            onVideoClick(videoTarget, avisoPropaganda, video_id);
                                        }
                                    } else {
                                        jogo.setActiveVideo(null);

                                        if (!jogo.isAdShown()) {
                                            jogo.setAdShown(true);
                                            bilheteActivity.showAdInterstitial(new Callback.VoidCallback() {
                                                @Override
                                                public void execute() {
                                                    openBrowser(video);
                                                }
                                            });
                                        } else {
                                            openBrowser(video);
                                        }
                                    }
                                }
                            });
                        }

                        eventos.addView(layout);
                    }

                    if (!intervalAdded && match.getMatchTime() > 45 && match.getAwayGoalsFirstTime() > -1 && match.getHomeGoalsFirstTime() > -1) {
                        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.item_evento_info, (ViewGroup) jogoLayout, false);

                        TextView tvInfoTitle = (TextView) layout.findViewById(R.id.tvInfoHeader);
                        TextView tvInfoValue = (TextView) layout.findViewById(R.id.tvInfoValue);
                        tvInfoTitle.setText("Resultado no Intervalo: ");
                        tvInfoValue.setText(match.getHomeGoalsFirstTime() + " x " + match.getAwayGoalsFirstTime());
                        eventos.addView(layout);
                    }

                    if (!regularTimeAdded && match.getMatchTime() >= 90 && match.getHomeGoalsRegularTime() > -1 && match.getAwayGoalsRegularTime() > -1) {
                        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.item_evento_info, (ViewGroup) jogoLayout, false);
                        TextView tvInfoTitle = (TextView) layout.findViewById(R.id.tvInfoHeader);
                        TextView tvInfoValue = (TextView) layout.findViewById(R.id.tvInfoValue);
                        tvInfoTitle.setText("Resultado no Tempo Regular: ");
                        tvInfoValue.setText(match.getHomeGoalsRegularTime() + " x " + match.getAwayGoalsRegularTime());
                        eventos.addView(layout);
                    }
                }

                if (jogosTam >= 1) {
                    ((View) competition.getParent()).setVisibility(View.GONE);
                    ((View) stadium.getParent()).setVisibility(View.GONE);
                }

                if (jogosTam == 1) {
                    int giantContalizeShield = dpToPx(24);
                    View escudoTimeCasa = jogoLayout.findViewById(R.id.escudoTimeCasa);
                    LinearLayout.LayoutParams paramsCasa = (LinearLayout.LayoutParams) escudoTimeCasa.getLayoutParams();
                    paramsCasa.height = giantContalizeShield;
                    paramsCasa.width = giantContalizeShield;
                    escudoTimeCasa.setLayoutParams(paramsCasa);

                    View escudoTimeFora = jogoLayout.findViewById(R.id.escudoTimeFora);
                    escudoTimeFora.setLayoutParams(paramsCasa);
                } else if (jogosTam > 1) {
                    jogoLayout.findViewById(R.id.escudoTimeCasa).setVisibility(View.GONE);
                    jogoLayout.findViewById(R.id.escudoTimeFora).setVisibility(View.GONE);
                }

                if (jogosTam > -1 && Settings.isBetMode()) {
                    jogoLayout.findViewById(R.id.escudoTimeCasa).setVisibility(View.GONE);
                    jogoLayout.findViewById(R.id.escudoTimeFora).setVisibility(View.GONE);
                }

                jogo.setDataChanged(false);
            }
        }
    }

    private void onVideoClick(DMWebVideoView videoView, final TextView avisoPropaganda, String video_id) {
        videoView.setVisibility(View.VISIBLE);
        videoView.setEventListener(new DMWebVideoView.Listener() {
            @Override
            public void onEvent(String s) {
                if (s.equals("video_start")) {
                    String text = Settings.getString("bilhete_activity", "aviso_ad_video", "");
                    if (!text.isEmpty())
                        avisoPropaganda.setText(text);

                    avisoPropaganda.setVisibility(View.GONE);
                } else if (s.equals("ad_start")) {
                    avisoPropaganda.setVisibility(View.VISIBLE);
                }
            }
        });
        videoView.setVideoId(video_id);
        videoView.load();
    }

    private static Drawable escudoDefaultDrawable = null;
    private static Bitmap escudoDefault = null;

    public void shareBitmap(Bitmap mBitmap, String text) {
        shareBitmap(mBitmap, text, "");
    }

    public void shareBitmap(Bitmap mBitmap, String text, String subject) {
        String authority = context.getPackageName() + ".fileprovider";
        try {
            int number = getData("printnumber", 1);
            File folder = new File(context.getCacheDir(), "images");
            folder.mkdirs();

            String last_filename = "print" + number + ".png";
            String filename = "print" + (++number) + ".png";

            File last_imageFile = new File(folder, last_filename);
            File imageFile = new File(folder, filename);

            last_imageFile.delete();

            FileOutputStream fos = new FileOutputStream(imageFile);

            setData("printnumber", number);
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();

            Uri uri = FileProvider.getUriForFile(context, authority, imageFile);

            if (uri != null) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setType(context.getContentResolver().getType(uri));
                intent.putExtra(Intent.EXTRA_TEXT, text);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                context.startActivity(Intent.createChooser(intent, "Compartilhar jogos"));
            }
        } catch (Exception e) {
            Log.e(TAG, "Erro ao compartilhar: ", e);
        }
    }

    public void sharePdf(File file, String text) {
        String authority = context.getPackageName() + ".fileprovider";
        Uri url = FileProvider.getUriForFile(context, authority, file);
        if (url != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType(context.getContentResolver().getType(url));
            if (text != null) {
                intent.putExtra(Intent.EXTRA_TEXT, text);
            }

            intent.putExtra(Intent.EXTRA_STREAM, url);
            context.startActivity(Intent.createChooser(intent, "Compartilhar jogos"));
        }
    }

    public static void clearDirectory(File directory) {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files)
                file.delete();
        }
    }

    public void openPlayStore() {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    public static void logout(Context context, String warning) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("warning", warning);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        BetSite.instance.logout();
        Runtime.getRuntime().exit(0);
    }

    public static void restartApp(Context context, Class<? extends Activity> activityClass) {
        Intent intent = new Intent(context, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        Runtime.getRuntime().exit(0);
    }

    public static int getDefaultFlag() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            return PendingIntent.FLAG_MUTABLE;
        return 0;
    }

    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public Drawable getCupActionBar(boolean createBitmap) {
        if (createBitmap) {
            if (cup_action_bar == null) {
                int resid = context.getTheme().obtainStyledAttributes(R.style.AppTheme, new int[]{R.attr.action_bar_background_drawable}).getResourceId(0, 0);
                cup_action_bar = BitmapFactory.decodeResource(context.getResources(), resid);
            }
            return new BitmapDrawable(cup_action_bar);
        }

        if (cup_action_bar_drawable == null) {
            int resid = context.getTheme().obtainStyledAttributes(R.style.AppTheme, new int[]{R.attr.action_bar_background_drawable}).getResourceId(0, 0);
            cup_action_bar_drawable = context.getResources().getDrawable(resid);
        }

        return cup_action_bar_drawable;
    }

    private static Bitmap cup_background;
    private static Bitmap cup_action_bar;

    private static Drawable cup_background_drawable;
    private static Drawable cup_action_bar_drawable;

    public Drawable getCupBackground(boolean createBitmap) {
        if (createBitmap) {
            if (cup_background == null) {
                cup_background = BitmapFactory.decodeResource(context.getResources(), R.drawable.cup_background);
            }
            return new BitmapDrawable(cup_background);
        }

        if (cup_background_drawable == null) {
            cup_background_drawable = context.getResources().getDrawable(R.drawable.cup_background);
        }

        return cup_background_drawable;
    }

    public boolean isCupTheme() {
        TypedValue outValue = new TypedValue();
        return context.getTheme().resolveAttribute(R.attr.is_cup, outValue, true);
    }

    public Bitmap getCorrectlyOrientedImage(Uri photoUri, int factor) {
        try {
            InputStream is = context.getContentResolver().openInputStream(photoUri);
            BitmapFactory.Options dbo = new BitmapFactory.Options();
            dbo.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, dbo);
            is.close();

            int rotatedWidth, rotatedHeight;
            int orientation = getOrientation(context, photoUri);

            if (orientation == 90 || orientation == 270) {
                rotatedWidth = dbo.outHeight;
                rotatedHeight = dbo.outWidth;
            } else {
                rotatedWidth = dbo.outWidth;
                rotatedHeight = dbo.outHeight;
            }

            Bitmap srcBitmap;
            is = context.getContentResolver().openInputStream(photoUri);
            if (rotatedWidth > factor || rotatedHeight > factor) {
                float widthRatio = ((float) rotatedWidth) / ((float) factor);
                float heightRatio = ((float) rotatedHeight) / ((float) factor);
                float maxRatio = Math.max(widthRatio, heightRatio);

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = (int) maxRatio;
                srcBitmap = BitmapFactory.decodeStream(is, null, options);
            } else {
                srcBitmap = BitmapFactory.decodeStream(is);
            }
            is.close();

            /*
             * if the orientation is not 0 (or -1, which means we don't know), we
             * have to do a rotation.
             */
            if (orientation > 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(orientation);

                srcBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(),
                        srcBitmap.getHeight(), matrix, true);
            }

            return srcBitmap;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    public static int getOrientation(Context context, Uri photoUri) {
        Cursor cursor = context.getContentResolver().query(photoUri,
                new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);

        if (cursor == null) {
            return -1;
        }

        try {
            if (cursor.getCount() != 1) {
                return -1;
            }

            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }

    public static Bitmap squareBitmap(Bitmap bitmap) {
        if (bitmap == null)
            return null;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int diff = Math.abs(width - height);
        int size = Math.max(width, height);
        Bitmap square = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        new Canvas(square).drawBitmap(bitmap, width > height ? 0 : diff / 2f, height <= width ? diff / 2f : 0, null);
        return square;
    }

    public static Bitmap padBitmap(Bitmap bitmap, int paddingX, int paddingY) {
        if (bitmap == null)
            return null;

        Bitmap padded = Bitmap.createBitmap(bitmap.getWidth() + paddingX, bitmap.getHeight() + paddingY, Bitmap.Config.ARGB_8888);
        new Canvas(padded).drawBitmap(bitmap, paddingX / 2f, paddingY / 2f, null);
        return padded;
    }

    public static Bitmap mergeBitmap(Bitmap first, Bitmap second) {
        if (first == null || second == null)
            return null;

        Bitmap base = squareBitmap(first);
        Bitmap overlay = Bitmap.createScaledBitmap(squareBitmap(second), base.getWidth(), base.getHeight(), false);
        int width = base.getWidth() + (int) (overlay.getWidth() * 0.5);
        int height = base.getHeight() + (int) (overlay.getHeight() * 0.5);
        Bitmap merged = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(merged);
        canvas.drawBitmap(base, 0, 0, null);
        canvas.drawBitmap(overlay, width - overlay.getWidth(), height - overlay.getHeight(), null);
        return merged;
    }

    public void setWallpaper(boolean forceDownload) {
        String url = getData("wallpaper", "");
        String fileName = getData("wallpaper_name", "wallpaper.png");
        File folder = new File(context.getCacheDir(), "images");
        folder.mkdirs();
        final File wallpaperFile = new File(folder, fileName);

        if (url.isEmpty())
            return;

        final Callback.GenericCallback<Bitmap> applyWallpaper = new Callback.GenericCallback<Bitmap>() {
            @Override
            public void execute(final Bitmap bitmap) {
                if (bitmap != null) {
                    Utils.async(new Callback.ReturnCallback<Bitmap>() {
                        @Override
                        public Bitmap execute() {
                            WallpaperManager manager = WallpaperManager.getInstance(context);
                            try {
                                manager.setBitmap(bitmap);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                    });
                }
            }
        };

        if (!forceDownload && wallpaperFile.exists()) {
            applyWallpaper.execute(BitmapFactory.decodeFile(wallpaperFile.getAbsolutePath()));
            debugToast("From cache wallpaper");
            return;
        }

        G1.a(url).t().r(new Kw() {
            @Override
            public void onError(k error) {
                debugToast("Erro ao baixar imagem");
                error.printStackTrace();
            }

            @Override
            public void onResponse(Response response, final Bitmap bitmap) {
                debugToast("Baixando wallpaper");
                Log.w(TAG, "Wallpaper baixado: " + response.request().url() + " == " + (bitmap != null ? "true" : "null"));
                if (bitmap != null) {
                    debugToast("From download wallpaper");
                    Utils.async(new Callback.ReturnCallback<Object>() {
                        @Override
                        public Object execute() {
                            try {
                                FileOutputStream fos = new FileOutputStream(wallpaperFile);
                                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                                applyWallpaper.execute(bitmap);
                                fos.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                    });
                }
            }
        });
    }

    public static Nw getStringTest() {
        return new Nw() {
            @Override
            public void onError(k error) {
                Utils.dismissProgress();
                Log.e("DEBUG REQUEST", "Error: " + error.a(), error.fillInStackTrace());
            }

            @Override
            public void onResponse(Response response, String body) {
                Utils.dismissProgress();
                Log.e("DEBUG REQUEST", "[" + response.request().url() + "] {" + response.code() + "}:" + body);
            }
        };
    }

    public String getSitesResource() {
        InputStream is = null;
        try {
            is = context.getResources().openRawResource(R.raw.sites);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            return new String(buffer);
        } catch (Exception e) {
            Log.e(TAG, "Erro ao ler sites.raw", e);
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    public void load365TeamsId() {
        String teams = getData("teams_id", "");
        if (!teams.isEmpty()) {
            try {
                JSONObject jsonObj = new JSONObject(teams);
                teamsMap.clear();

                for (Iterator<String> iterator = jsonObj.keys(); iterator.hasNext(); ) {
                    String key = iterator.next();
                    Object value = jsonObj.get(key);

                    ArrayList<Integer> data = new ArrayList<>();
                    if (value instanceof Integer) {
                        data.add((Integer) value);
                    } else if (value instanceof JSONArray) {
                        JSONArray arr = (JSONArray) value;
                        for (int i = 0; i < arr.length(); i++) {
                            data.add(arr.getInt(i));
                        }
                    }
                    teamsMap.put(stripAccents(key.toLowerCase()), data);
                }

            } catch (Exception ignore) {
                Log.e(TAG, "Erro no parser do log dos 365ScoresTeams");
            }

        }
    }

    public static String stripAccents(String s) {
        s = Normalizer.normalize(s, Normalizer.Form.NFD);
        s = s.replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
        return s;
    }

    public static HashMap<String, List<Integer>> teamsMap = new HashMap<>();

    public List<Integer> get365ScoresTeamId(String team) {
        if (teamsMap.isEmpty())
            load365TeamsId();
        team = stripAccents(team.toLowerCase());
        if (teamsMap.containsKey(team))
            return teamsMap.get(team);

        return null;
    }

    private String prepareTeam(String timeCasa) {
        timeCasa = timeCasa.toLowerCase();
        timeCasa = timeCasa.replaceAll("-", "");
        timeCasa = timeCasa.replaceAll("  ", " ");
        return timeCasa;
    }

    public void setPrinterMac(String mac) {
        setData("printer_mac", mac);
    }

    public String getPrinterMac() {
        return getData("printer_mac", "");
    }

    public void setPrinterName(String name) {
        setData("printer_name", name);
    }

    public String getPrinterName() {
        return getData("printer_name", "");
    }

    public void setPrinterColumns(int columns) {
        setData("printer_columns", columns);
    }

    public int getPrinterColumns() {
        return getData("printer_columns", 1);
    }

    public StyleHelper.SimulatorMatchStyle loadSimulatorMatch(StyleHelper.SimulatorMatchStyle defaultStyle) {
        String json = getData("simulator_match", "");
        return !TextUtils.isEmpty(json) ? new Gson().fromJson(json, StyleHelper.SimulatorMatchStyle.class) : defaultStyle;
    }

    public static boolean isValidEmailAddress(String email) {
        return Pattern.compile("^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$")
                .matcher(email).matches();
    }

    public JSONObject generateBilheteJson(String nome, float total, ArrayList<BetSelecionado> bets, HashMap<String, String> extraFields) {
        try {
            JSONObject json = new JSONObject();

            json.put("cliente", nome);
            json.put("valor", total);

            if (extraFields != null && !extraFields.isEmpty()) {
                for (String key : extraFields.keySet()) {
                    json.put(key, extraFields.get(key));
                }
            }

            JSONArray palpites = new JSONArray();
            for (BetSelecionado bet : bets) {
                JSONObject palpite = new JSONObject();
                palpite.put("bet_id", bet.getBet().getId());
                palpite.put("odd_id", bet.getOdd().getId());
                palpite.put("taxa", Double.parseDouble(String.valueOf(bet.getOdd().getValor())));
                palpite.put("nome", bet.getOdd().getNome());
                palpite.put("mercado_id", bet.getOdd().getMercadoId());
                palpite.put("mercado", bet.getOdd().getMercado());
                palpite.put("data", dateToString(bet.getBet().getDate(), "yyyy-MM-dd'T'HH:mm:ssZ"));

                if (bet.getBet().getCompeticao() != null) {
                    if (bet.getBet().getCompeticao().getSport() != null) {
                        palpite.put("esporte", bet.getBet().getCompeticao().getSport().getId());
                        palpite.put("esporte_nome", bet.getBet().getCompeticao().getSport().getName());
                    }

                    palpite.put("campeonato_id", bet.getBet().getCompeticao().getStringId());
                    palpite.put("campeonato", bet.getBet().getCompeticao().getName());
                }

                palpite.put("time_casa", bet.getBet().getTimeCasa());
                palpite.put("time_fora", bet.getBet().getTimeFora());

                if (bet.getOdd().getCustomData() != null) {
                    palpite.put("custom_data", bet.getOdd().getCustomData());
                }

                palpites.put(palpite);
            }
            json.put("palpites", palpites);

            return json;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    public void qr(final Activity activity, final String text, final int dip, final ImageView qrCode, final View progress_view, boolean useRemote) {
        if (useRemote) {
            try {
                String qr_json = (String) Settings.get("general", "qr_json", "{\"body\":\"japnese\",\"eye\":\"frame5\",\"eyeBall\":\"ball11\",\"erf1\":[\"fh\"],\"erf2\":[],\"erf3\":[\"fh\",\"fv\"],\"brf1\":[\"fh\"],\"brf2\":[],\"brf3\":[\"fh\",\"fv\"],\"bodyColor\":\"#000000\",\"bgColor\":\"#FFFFFF\",\"eye1Color\":\"{color3}\",\"eye2Color\":\"{color3}\",\"eye3Color\":\"{color3}\",\"eyeBall1Color\":\"{color2}\",\"eyeBall2Color\":\"{color2}\",\"eyeBall3Color\":\"{color2}\",\"gradientColor1\":\"{color1}\",\"gradientColor2\":\"{color2}\",\"gradientType\":\"radial\",\"gradientOnEyes\":false,\"logo\":\"https://i.imgur.com/uh1zBtK.png\",\"logoMode\":\"default\"}");
                qr_json = qr_json.replaceAll("\\{color1\\}", "#1b93dc");
                qr_json = qr_json.replaceAll("\\{color2\\}", "#0c57a8");
                qr_json = qr_json.replaceAll("\\{color3\\}", "#193466");

                String url = (String) Settings.get("general", "qr_api", "https://qr-generator.qrcode.studio/qr/custom?download=true&file=png&data={data}&size={size}");

                url += "&config=" + URLEncoder.encode(qr_json, "UTF-8");

                url = url.replace("{data}", URLEncoder.encode(text, "UTF-8"));
                url = url.replace("{size}", dip + "");

                url = url.replace("https://", "http://");

                Log.w(TAG, "QR URL: " + url);

                progress_view.setVisibility(View.VISIBLE);
                qrCode.setVisibility(View.GONE);

                Glide.with(activity).load(url).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(new MyTarget<Drawable>() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        Log.e(TAG, "Carregamento de QR FALHA!");
                        progress_view.setVisibility(View.GONE);
                        qrCode.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        Log.w(TAG, "Carregamento de QR concluído!");
                        progress_view.setVisibility(View.GONE);
                        qrCode.setVisibility(View.VISIBLE);
                        qrCode.setImageDrawable(resource);
                    }
                });
            } catch (Exception e) {
                Log.e(TAG, "Não foi possível exibir o QR", e);
                progress_view.setVisibility(View.GONE);
                qrCode.setVisibility(View.VISIBLE);
            }

            return;
        }

        async(new Callback.ReturnCallback<Bitmap>() {
            @Override
            public Bitmap execute() {
                return Bz.c(text).e(dip, dip).d(EncodeHintType.MARGIN, "1").b();
            }
        }, new Callback.GenericCallback<Bitmap>() {
            @Override
            public void execute(Bitmap bitmap) {
                qrCode.setImageBitmap(bitmap);
                qrCode.setVisibility(View.VISIBLE);
                progress_view.setVisibility(View.GONE);
            }
        });
    }

    public void logAnalyticsTicket(final Aposta aposta) {
        if (Settings.getBoolean("general", "send_ticket_analytics", true))
            Utils.async(new Callback.ReturnCallback<Object>() {
                @Override
                public Object execute() {
                    Bundle bundle = new Bundle();
                    bundle.putInt("site_id", aposta.getBancaId());
                    bundle.putString("code", clearTicketCode(aposta.getBilhete()));
                    bundle.putInt("value", (int) aposta.getValorAposta());
                    bundle.putInt("prize", (int) aposta.getPremio());
                    bundle.putString("status", aposta.getStatus(false));
                    bundle.putInt("status_pre", aposta.isStatusPreBilhete() ? 1 : 0);
                    bundle.putLong("date", (aposta.getData().getTime() / 1000));
                    firebase.logEvent("ticket", bundle);

                    return null;
                }
            });
    }

    public void logAnalyticsPreTicket(final Banca site, final String code, final float value, final float prize, final int odds) {
        if (Settings.getBoolean("general", "send_preticket_analytics", true))
            Utils.async(new Callback.ReturnCallback<Object>() {
                @Override
                public Object execute() {
                    String cleanCode = clearTicketCode(code);
                    Bundle bundle = new Bundle();
                    bundle.putInt("site_id", site.getId());
                    bundle.putString("code", cleanCode);
                    bundle.putInt("value", (int) value);
                    bundle.putInt("prize", (int) prize);
                    bundle.putInt("quantity", odds);
                    firebase.logEvent("preticket", bundle);

                    return null;
                }
            });
    }

    public void showMessageModal(String title) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(title);
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        alertDialogBuilder.show();
    }

    public void showLinkModal(String title, String message, final String url) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(myIntent);
            }
        });
        alertDialogBuilder.setNegativeButton("Cancelar", null);
        alertDialogBuilder.show();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
