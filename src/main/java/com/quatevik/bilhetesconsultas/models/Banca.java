/*
 * Describes one betting site and looks it up from a stored list that is decrypted with AES, parsed
 * with Gson and held in a static cache until resetCache clears it. When a lookup by id fails, it
 * falls back to three built-in entries and then to a placeholder. Text typed by the user is tested
 * against each entry's regex to find which sites it fits. The config getters merge stored and
 * extra configs, pick a value-based and a matches-based config, and reduce them to one commission,
 * limit or flag for a list of selections. Per-type System data sits in a second static map that
 * every instance shares.
 */
package com.quatevik.bilhetesconsultas.models;

import android.util.Log;

import androidx.annotation.NonNull;

import com.quatevik.bilhetesconsultas.bet_sites.BetSite;
import com.quatevik.bilhetesconsultas.utils.AES;
import com.quatevik.bilhetesconsultas.utils.Settings;
import com.quatevik.bilhetesconsultas.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import com.google.gson.reflect.TypeToken;
import com.google.gson.JsonObject;
import com.google.gson.Gson;

public class Banca implements IdName {
    private int id;
    /**
     * Holds the enum constant's name, "BetMobileSite", and is the type given to the built-in
     * entries and to the placeholder made by getBancaById.
     */
    public static final String BET_MOBILE_SITE = Type.BetMobileSite.toString();
    /**
     * The built-in pattern accepts three groups of word characters (4, 4 and 4 to 11) with an
     * optional single space between them. For example, "ABCD EFGH 1234" matches, while "ABC EFGH
     * 1234" does not.
     */
    public static Banca bancaEsportenet = new Banca(1, "esportenet.net", "\\w{4} ?\\w{4} ?\\w{4,11}", BET_MOBILE_SITE, "esportenet.net", "", "", true, true, false);
    public static Banca bancaEsportenetVip = new Banca(51, "esportenetvip.com.br", "\\w{4} ?\\w{4} ?\\w{4,11}", BET_MOBILE_SITE, "esportenetvip.com.br", "", "", true, true, false);
    public static Banca bancaCasaDasApostas = new Banca(2, "casadasapostas.net", "\\w{4} ?\\w{4} ?\\w{4,11}", BET_MOBILE_SITE, "casadasapostas.net", "https://i.imgur.com/mg2PTXq.png", "", true, true, false);
    /**
     * Null means the stored list has not been parsed yet. It is static, so every caller shares the
     * same list until resetCache sets it back to null.
     */
    private static ArrayList<Banca> bancasCache;
    private String name;
    private String pattern;
    private String type;
    private String url;
    private String logo;
    private String theme;
    private int order;
    private boolean hasPin;
    private boolean hasMatches;
    private JsonObject setup;
    /**
     * Gson skips transient fields, so the selected pin and the extra configs live only in memory
     * and are never read from or written to the stored JSON.
     */
    private transient BancaPin selectedPin;
    private boolean match_report;
    private String timezone;
    private String api_url;
    private int api;
    /**
     * Banca has no no-argument constructor, so Gson builds instances without running these
     * initializers. A field missing from the JSON therefore stays null, which is why getConfigs,
     * getFields and getLimit check for null.
     */
    private ArrayList<Config> configs = new ArrayList<>();
    private transient ArrayList<Config> extraConfigs;
    private String user_id;
    private String user_token;
    private HashMap<String, String> fields = new HashMap<>();
    private HashMap<String, Float> limits = new HashMap<>();
    private String maintenance_message;
    private ArrayList<BancaPin> pins = null;

    /**
     * The constructor leaves api at 0 and api_url unset, so getApiUrl falls back to url. order,
     * setup and timezone also keep their defaults.
     */
    public Banca(int id, String name, String pattern, String type, String url, String logo, String theme, boolean hasMatches, boolean hasPin, boolean sync) {
        this.id = id;
        this.name = name;
        this.pattern = pattern;
        this.type = type;
        this.url = url;
        this.logo = logo;
        this.hasPin = hasPin;
        this.hasMatches = hasMatches;
        this.theme = theme;
        this.api = 0;
    }

    /**
     * Keeps only the id and name. The empty pattern makes matches succeed only for empty text.
     */
    public static Banca generateFromBetSite(BetSite site) {
        return new Banca(site.getId(), site.getName(), "", "", "", "", "", false, false, false);
    }

    /**
     * Uses a substring test and returns the first entry in list order. For example, host
     * "example.com" matches the url "m.example.com".
     */
    public static Banca getBancaByHost(Utils utils, String host) {
        for (Banca b : getBancas(utils)) {
            if (b.getUrl().contains(host)) return b;
        }
        return null;
    }

    /**
     * Searches the stored list first, then the three built-in entries, then builds a placeholder,
     * so it never returns null.
     */
    public static Banca getBancaById(Utils utils, int id) {
        for (Banca b : getBancas(utils)) {
            if (b.getId() == id) return b;
        }
        if (id == bancaCasaDasApostas.getId()) {
            return bancaCasaDasApostas;
        } else if (id == bancaEsportenetVip.getId()) {
            return bancaEsportenetVip;
        } else if (id == bancaEsportenet.getId()) {
            return bancaEsportenet;
        }

        // The placeholder's ".+" pattern accepts any non-empty text. Its name is empty and its
        // theme is null.
        return new Banca(id, "", ".+", BET_MOBILE_SITE, "", "", null, true, true, false);
    }

    /**
     * Unlike getBancaById, this has no built-in or placeholder fallback and returns null when the
     * id is not in the list.
     */
    public static Banca getBancaOrNull(Utils utils, int id) {
        for (Banca b : getBancas(utils)) {
            if (b.getId() == id) return b;
        }
        return null;
    }

    public static ArrayList<Banca> getBancas(Utils utils) {
        if (bancasCache == null) {
            String data = utils.getData("bancas", null);
            if (data != null) {
                try {
                    if (!data.isEmpty()) {
                        // The stored text is encrypted, so it must be decrypted before Gson can
                        // read it as JSON.
                        data = AES.decrypt(data);
                        ArrayList<Banca> bancas = new Gson().fromJson(data, new TypeToken<ArrayList<Banca>>() {
                        }.getType());
                        // Gson returns null for the literal JSON "null". In that case nothing is
                        // cached, and the method falls through to the fallback list.
                        if (bancas != null) {
                            bancasCache = bancas;
                            return bancas;
                        }
                    }
                } catch (Exception e) {
                    // Decryption and parse failures are only logged. The caller still receives the
                    // fallback list.
                    Log.e("CasaDasApostas", "Falha ao processar sites: ", e);
                }
            }
        }
        if (bancasCache != null) return bancasCache;
        // Builds a new one-element list with the id 1 built-in entry on each call without caching
        // it, so the next call retries reading the stored data.
        return new ArrayList<Banca>() {{
            add(bancaEsportenet);
        }};
    }

    /**
     * Trims the text once per entry and keeps every entry whose whole pattern fits. The result is
     * empty when none fit.
     */
    public static ArrayList<Banca> getBancas(Utils utils, String text) {
        ArrayList<Banca> list = new ArrayList<>();
        for (Banca b : getBancas(utils)) {
            if (b.matches(text.trim())) {
                list.add(b);
            }
        }
        return list;
    }

    public static ArrayList<Banca> getBancasHasMatchesNotMaintenance(Utils utils) {
        ArrayList<Banca> bancas = getBancas(utils);
        ArrayList<Banca> list = new ArrayList<>();
        for (Banca b : bancas) {
            if (b.hasMatches) {
                list.add(b);
            }
        }
        return list;
    }

    private boolean matches(String text) {
        try {
            // matches() requires the entire text to fit, not just a part of it. The pattern is
            // compiled on every call, and an invalid pattern is logged and counts as no match.
            return Pattern.compile(pattern).matcher(text).matches();
        } catch (Exception e) {
            Log.e("CasaDasApostas", "Falha ao dar match na banca " + name + ": ", e);
        }
        return false;
    }

    public static void resetCache() {
        bancasCache = null;
    }

    /**
     * Maps a type string to its System. It is static and shared by all entries, and
     * resetSystemsCache forces a reparse.
     */
    private static HashMap<String, System> systems = null;

    public static void resetSystemsCache() {
        systems = null;
    }

    public int getApi() {
        return api;
    }

    public String getApiUrl() {
        return (api_url != null && !api_url.isEmpty()) ? api_url : url;
    }

    /**
     * The value config is checked first and the matches config second. A positive commission in
     * the second overrides the first: value 5 and matches 10 give 10, and value 5 with no matches
     * config gives 5. The result is 0 when neither has a positive commission.
     */
    public float getConfigComission(float value, ArrayList<BetSelecionado> selecionados) {
        float result = 0;
        int total = selecionados.size();
        Config valueConfig = getValueConfig(value, total);
        Config matchesConfig = getMatchesConfig(value, total);
        for (Config config : new ArrayList<Config>() {
            {
                add(valueConfig);
                add(matchesConfig);
            }
        })
            if (config != null && config.comission != null && config.comission > 0) {
                result = config.comission;
            }
        return result;
    }

    public int getConfigMaxMatches(float value, ArrayList<BetSelecionado> selecionados) {
        int result = 0;
        int total = selecionados.size();

        Config valueConfig = getValueConfig(value, total);
        Config matchesConfig = getMatchesConfig(value, total);
        for (Config config : new ArrayList<Config>() {
            {
                add(valueConfig);
                add(matchesConfig);
            }
        }) {
            // Uses the same rule as the commission: the last config with a positive max_matches
            // wins, otherwise the result is 0.
            if (config != null && config.max_matches != null && config.max_matches > 0)
                result = config.max_matches;
        }
        return result;
    }

    public float getConfigMaxMultiply(float value, ArrayList<BetSelecionado> selecionados) {
        float result = 0;
        int total = selecionados.size();
        // The product of all selected odds, which is 1 for an empty list. For odds 1.5 and 2.0 it
        // is 3.0.
        float multiply = 1;
        for (BetSelecionado b : selecionados)
            multiply *= b.getOdd().getValor();

        Config valueConfig = getValueConfig(value, total);
        Config matchesConfig = getMatchesConfig(value, total);
        for (Config config : new ArrayList<Config>() {
            {
                add(valueConfig);
                add(matchesConfig);
            }
        }) {
            // Reports max_multiply only when the product exceeds it and block_multiply is 0. When
            // both configs qualify, the matches config wins.
            if (config != null && config.max_multiply != null && config.max_multiply > 0 && multiply > config.max_multiply && config.block_multiply == 0)
                result = config.max_multiply;
        }
        return result;
    }

    public float getConfigMaxPrize(float value, ArrayList<BetSelecionado> selecionados) {
        float result = 0;
        int total = selecionados.size();
        float multiply = 1;
        for (BetSelecionado b : selecionados) {
            multiply *= b.getOdd().getValor();
        }
        // Potential prize, the stake times the odds product. A stake of 10 with odds 2 and 3 gives
        // 60.
        float prize = multiply * value;

        Config valueConfig = getValueConfig(value, total);
        Config matchesConfig = getMatchesConfig(value, total);
        for (Config config : new ArrayList<Config>() {
            {
                add(valueConfig);
                add(matchesConfig);
            }
        }) {
            // Keeps the smallest qualifying max_prize. With a prize of 60 and configs of 50 and 40
            // the result is 40. If both limits were 70, neither is exceeded and the result is 0.
            if (config != null && config.max_prize != null && config.max_prize > 0 && prize > config.max_prize && config.block_prize == 0 && (result == 0 || config.max_prize < result))
                result = config.max_prize;
        }
        return result;
    }

    public boolean getConfigSitePays(float value, ArrayList<BetSelecionado> selecionados) {
        int total = selecionados.size();

        Config valueConfig = getValueConfig(value, total);
        Config matchesConfig = getMatchesConfig(value, total);
        for (Config config : new ArrayList<Config>() {
            {
                add(valueConfig);
                add(matchesConfig);
            }
        }) {
            // True as soon as either config has show_site_pays equal to 1.
            if (config != null && config.show_site_pays == 1) return true;
        }
        return false;
    }

    public ArrayList<Config> getConfigs() {
        // Returns a new list on each call with the stored configs followed by the extra ones, so
        // callers can change the list without touching either field.
        ArrayList<Config> list = new ArrayList<>();
        if (configs != null) {
            list.addAll(configs);
        }
        if (extraConfigs != null) {
            list.addAll(extraConfigs);
        }
        return list;
    }

    public HashMap<String, String> getFields() {
        // A missing map yields a new empty map that is not stored back.
        return fields == null ? new HashMap<>() : fields;
    }

    @Override
    public int getId() {
        return id;
    }

    public float getLimit(Limit limit, float defaultValue) {
        // The key is the enum name in lower case, so Limit.MAX_VALUE looks up "max_value".
        String key = limit.toString().toLowerCase();
        if (this.limits != null && this.limits.containsKey(key)) {
            return this.limits.get(key);
        } else {
            return defaultValue;
        }
    }

    public String getLogo() {
        // Turns a literal "null" string from the stored data into a real null and stores it, so
        // later calls see null too.
        if (logo != null && logo.equals("null")) logo = null;
        return logo;
    }

    public String getMaintenanceMessage() {
        return maintenance_message;
    }

    public Config getMatchesConfig(float value, int total) {
        return Config.getMatchesConfig(getConfigs(), value, total);
    }

    @Override
    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    @NonNull
    public ArrayList<BancaPin> getPins() {
        // Created lazily and stored, so the returned list is never null and additions to it
        // persist.
        if (pins == null) pins = new ArrayList<>();
        return pins;
    }

    public BancaPin getSelectedPin() {
        return selectedPin;
    }

    public JsonObject getSetup() {
        if (setup == null) setup = new JsonObject();
        return setup;
    }

    public String getSetupString(String key) {
        if (getSetup().has(key)) {
            try {
                // getAsString throws for objects and for arrays that do not hold exactly one
                // element. That is logged, and null is returned.
                return getSetup().get(key).getAsString();
            } catch (Exception e) {
                Log.e("CasaDasApostas", e.getMessage(), e);
            }
        }
        return null;
    }

    @Override
    public String getStringId() {
        return String.valueOf(id);
    }

    public System getSystem(Utils utils) {
        if (systems == null) {
            String data = utils.getData("systems", null);
            // Missing data returns null without caching anything, so a later call tries again.
            // Unlike the site list, this JSON is not decrypted.
            if (data == null || data.isEmpty()) return null;
            systems = new Gson().fromJson(data, new TypeToken<HashMap<String, System>>() {
            }.getType());
        }
        if (systems == null) return null;
        // Entries are keyed by this site's type string, so sites of the same type share one
        // System.
        if (systems.containsKey(type)) return systems.get(type);
        return null;
    }

    public String getTheme() {
        return theme;
    }

    public TimeZone getTimeZone() {
        TimeZone timezone;
        try {
            if (this.timezone != null && !this.timezone.isEmpty()) {
                // TimeZone.getTimeZone returns GMT for an unknown id, so a misspelled zone yields
                // GMT rather than an error.
                timezone = TimeZone.getTimeZone(this.timezone);
            } else {
                String defaultTimezone = Settings.get(this, "general", "default_timezone", "America/Maceio");
                timezone = TimeZone.getTimeZone(defaultTimezone);
            }
        } catch (Exception e) {
            // An exception from the settings lookup or the zone lookup falls back to the
            // hard-coded zone.
            timezone = TimeZone.getTimeZone("America/Maceio");
        }
        return timezone;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getUserId() {
        // Null becomes an empty string and is stored, so callers can concatenate the result
        // without a null check.
        if (user_id == null) user_id = "";
        return user_id;
    }

    public String getUserToken() {
        if (user_token == null) user_token = "";
        return user_token;
    }

    public Config getValueConfig(float value, int total) {
        return Config.getValueConfig(getConfigs(), value, total);
    }

    public boolean hasLogo() {
        return logo != null && !logo.isEmpty();
    }

    public boolean hasMatches() {
        return hasMatches;
    }

    public boolean hasPin() {
        return hasPin;
    }

    public boolean isMaintenance() {
        // Any non-null message, even an empty one, counts as maintenance.
        return maintenance_message != null;
    }

    public boolean isMatchReport() {
        return match_report;
    }

    public void setExtraConfigs(ArrayList<Config> extraConfigs) {
        // These configs are appended after the stored ones in getConfigs. Because they are
        // transient, they must be set again after each reload.
        this.extraConfigs = extraConfigs;
    }

    /**
     * Returns this so the call can be chained.
     */
    public Banca setOrder(int order) {
        this.order = order;
        return this;
    }

    public void setSelectedPin(BancaPin selectedPin) {
        this.selectedPin = selectedPin;
    }

    @Override
    public String toString() {
        return name;
    }

    public String validatePreticket(float value, @NonNull AtomicInteger maxPerDay, ArrayList<BetSelecionado> selecionados) {
        return Config.validatePreticket(getConfigs(), value, maxPerDay, selecionados);
    }

    /**
     * Each constant's lower-case name is a key into the limits map read by getLimit.
     */
    public enum Limit {
        MIN_VALUE, MAX_VALUE, MIN_AWARD, MAX_AWARD, MIN_MATCHES, MAX_MATCHES, MIN_MULTIPLY, MAX_MULTIPLY, BLOCK_MULTIPLY, BLOCK_AWARD, COMISSION, SHOW_SITE_PAYS
    }

    public enum Type {
        BetMobileSite, SysbetFirebaseSite, CasaDasApostasSite, SaEsportesSite, BetMobileSiteForced
    }

}
