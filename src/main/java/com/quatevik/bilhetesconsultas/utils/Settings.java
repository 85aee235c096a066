/*
 * Holds server-provided configuration in a static two-level map, keyed first by category and then
 * by setting name, with typed getters that return the caller's default when a key is absent or
 * unreadable. init restores the map from an encrypted JSON string stored through Utils, and save
 * writes it back the same way, so values put in with add persist only after save runs. The
 * Banca-aware getters try a key suffixed with the banca id, then with its lowercased type, then
 * the plain key. The class also holds the current Theme and fixed mode flags.
 */
package com.quatevik.bilhetesconsultas.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quatevik.bilhetesconsultas.bet_sites.BetSite;
import com.quatevik.bilhetesconsultas.models.Banca;

import java.util.HashMap;
import java.util.regex.Pattern;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

public class Settings {
    public static final String sports = "sports";
    public static final String general = "general";
    public static final String bilhete_activity = "bilhete_activity";
    public static final String notifications = "notifications";
    public static final String ads = "ads";
    public static final String ads_new = "ads_new";
    public static final String app_update = "app_update";
    public static final String odd_replace = "odd_replace";
    public static final String button = "button";
    public static final String features = "features";
    public static final String site_setup = "site_setup";
    public static final String sync = "sync";
    public static final String tokens = "tokens";
    public static final String mercados = "mercados";
    public static final String patterns = "patterns";
    public static final String themes = "themes";
    public static final boolean force_connected_to_server = false;
    /**
     * The outer key is a category such as the constants above and the inner key is the setting
     * name. init replaces the whole map when a stored cache exists.
     */
    private static HashMap<String, HashMap<String, Object>> settings = new HashMap<>();
    public static boolean  debug = false, log_enabled = false;
    private static final boolean is_presenation_mode = false;
    public static Theme theme;

    /**
     * Creates the category map on first use. A repeated type overwrites the earlier value.
     */
    public static void add(String category, String type, Object value){
        if(!settings.containsKey(category)){
            settings.put(category, new HashMap<>());
        }
        settings.get(category).put(type, value);
    }

    /**
     * valueOf with this literal yields ESPORTENET_NET, so the first branch runs and a non-null
     * stored selection from utils takes precedence.
     */
    public static BetSite.BetSiteEnum defaultBetSite(Utils utils){
        BetSite.BetSiteEnum defaultSite = BetSite.BetSiteEnum.valueOf("ESPORTENET_NET");
        if(defaultSite == BetSite.BetSiteEnum.ESPORTENET_NET || defaultSite ==  BetSite.BetSiteEnum.CASA_DAS_APOSTAS){
            BetSite.BetSiteEnum choice = utils.getBetSiteSelected();
            if(choice != null){
                return choice;
            }
            else {
                return defaultSite;
            }
        } else {
            return defaultSite;
        }
    }

    public static boolean exists(String category, String type){
        if(settings == null){
            return false;
        }

        return settings.containsKey(category) && settings.get(category).containsKey(type);
    }

    /**
     * Because of generic erasure the cast checks nothing here. A wrong type fails later at the
     * caller's assignment, outside this try. getBoolean and getString wrap their calls for that
     * reason.
     */
    public static <T> T get(String category, String type, T defaultValue){
        try {
            T ret;
            if (exists(category, type)) {
                ret = (T) settings.get(category).get(type);
                return ret;
            }

        } catch (Exception e){
            Log.e("CasaDasApostas", "Erro no parsing do settings: ", e);
        }

        return defaultValue;
    }

    /**
     * For example, with type "limit" and a banca with id 7 and type "Loja", the lookup tries
     * "limit_7", then "limit_loja", then "limit".
     */
    public static <T> T get(Banca banca, String category, String type, T defaultValue){
        if(banca == null){
            return get(category, type, defaultValue);
        } else if(exists(category, type+"_"+banca.getId())){
            return get(category, type+"_"+banca.getId(), defaultValue);
        } else if(exists(category, type+"_"+banca.getType().toLowerCase())){
            return get(category, type+"_"+banca.getType().toLowerCase(), defaultValue);
        } else
            return get(category, type, defaultValue);
    }

    public static String getBancaKey(int id_banca){
        return "banca_"+id_banca;
    }

    public static int getExclusiveBancaId(){
        return 0;
    }

    /**
     * Loading happens only when missingCache reports an empty map or an empty category. An empty
     * or unreadable cache clears the stored settings_timestamp.
     */
    public static void init(Context context){
        if(missingCache()){
            Utils utils = new Utils(context);

            try {
                String cacheString = utils.getData("server_settings_new", "");
                if(!cacheString.isEmpty()){
                    String dec = AES.decrypt(cacheString);
                    // For Object values, Gson turns JSON numbers into Double. For that reason
                    // getInt and getFloat read numbers through a double default.
                    settings = new Gson().fromJson(dec, new TypeToken<HashMap<String, HashMap<String, Object>>>(){}.getType());
                    // The debug and log flags are reloaded only when a cached settings string
                    // exists.
                    debug = utils.getData("debug", false);
                    log_enabled = utils.getData("log_enabled", false);
                } else {
                    Utils util = new Utils(context);
                    util.deleteData("settings_timestamp");
                }

            }catch (Exception e){
                Utils util = new Utils(context);
                util.deleteData("settings_timestamp");
                Log.e("CasaDasApostas", "Error on get settings from local: ", e);
            }

            try {
                String themeCache = utils.getData("theme", "");
                // A missing or malformed theme string falls back to a default Theme.
                if(!TextUtils.isEmpty(themeCache)){
                    theme = new Gson().fromJson(themeCache, Theme.class);
                } else {
                    theme = new Theme();
                }

            }catch (Exception e){
                theme = new Theme();
                Utils util = new Utils(context);
                util.deleteData("settings_timestamp");
                Log.e("CasaDasApostas", "Error on get settings from local: ", e);
            }
        }
    }

    /**
     * Integer values, such as those put in with add, are returned as they are. Any other value is
     * read as Double and truncated, so 3.9 becomes 3.
     */
    public static int getInt(String category, String type, int defaultValue){
        if(exists(category, type)){
            if(settings.get(category).get(type) instanceof Integer){
                try{
                    return get(category, type, defaultValue);
                }catch(Exception e){
                    try {
                        return get(category, type, (double) defaultValue).intValue();
                    }catch(Exception ex){
                        return defaultValue;
                    }
                }
            } else {
                return get(category, type, (double) defaultValue).intValue();
            }
        } else {
            return defaultValue;
        }
    }

    /**
     * Uses the same id, then type, then plain key order as the generic Banca get, but each step
     * goes through getInt's numeric handling.
     */
    public static int getInt(Banca banca, String category, String type, int defaultValue){
        if(banca == null){
            return getInt(category, type, defaultValue);
        } else if(exists(category, type+"_"+banca.getId())){
            return getInt(category, type+"_"+banca.getId(), defaultValue);
        } else if(exists(category, type+"_"+banca.getType().toLowerCase())){
            return getInt(category, type+"_"+banca.getType().toLowerCase(), defaultValue);
        } else
            return getInt(category, type, defaultValue);
    }

    public static String getSystemKey(Banca banca){
        return "system_"+banca.getType().toLowerCase();
    }

    public static Theme getTheme(){
        if(theme == null){
            theme = new Theme();
        }

        return theme;
    }

    public static boolean isBetMode(){

        return false;
    }

    /**
     * With getExclusiveBancaId returning 0 and isBetMode returning false, isExclusiveMode is false
     * and this returns true.
     */
    public static boolean isCasaDasApostas(){
        return !isExclusiveMode() && !isBetMode();
    }

    public static boolean isDebug(){
        return debug;
    }

    public static boolean isExclusiveMode() {
        return !isBetMode() && getExclusiveBancaId() != 0;
    }

    public static boolean isLogEnabled() {
        return log_enabled;
    }
    public static boolean isPresentationMode(){return is_presenation_mode;}

    public static boolean getBoolean(String category, String type, boolean def){

        try {
            // The unboxing assignment is where a non-Boolean value fails. It happens inside this
            // try, so the default is returned.
            boolean ret = get(category, type, def);
            return ret;
        } catch (Exception e){
            Log.e("CasaDasApostas", "Error on get Settings: ", e);
        }

        return def;
    }

    public static String getString(String category, String type, String def){
        try {
            // The return converts the value to String inside the try, so a value of another type
            // yields def.
            return get(category, type, def);
        } catch (Exception e){
            return def;
        }
    }

    public static float getFloat(String category, String type, float def){
        // Reads the value as Double, the form Gson produces, and narrows it to float. Precision
        // beyond float is lost.
        return (float) get(category, type, (double) def).doubleValue();
    }

    /**
     * Treats a null map, an empty map, or any null or empty category as missing. init then reloads
     * the map from storage.
     */
    public static boolean missingCache(){
        if(settings == null) return true;
        if(settings.size() == 0) return true;
        for(String key: settings.keySet()){
            if(settings.get(key) == null || settings.get(key).size() == 0) return true;
        }
        return false;
    }

    public static void reset() {
        settings.clear();
    }

    /**
     * Skips the write when the map is empty, so an empty map never replaces the stored copy.
     */
    static void save(Context context){
        if(settings.size() > 0) {
            String save = new Gson().toJson(settings);
            (new Utils(context)).setData("server_settings_new", AES.crypt(save));
        }
    }

    private static Pattern patternNoSearch;

    /**
     * The pattern is compiled once and cached. Later changes to regex_no_search, or a call to
     * reset, do not affect it.
     */
    public static Pattern getRegexNoSearch(){
        if(patternNoSearch == null){
            patternNoSearch = Pattern.compile(getString(general, "regex_no_search", " (sub ?\\d{2}|u\\d{2}|reservas|ii)$"));
        }
        return patternNoSearch;
    }

}
