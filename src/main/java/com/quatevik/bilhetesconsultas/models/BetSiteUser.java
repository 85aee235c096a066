/*
 * Holds the logged-in account for a bet site: id, username, token, a numeric type, and a map of
 * extra values such as balance, comissao, photo, site and configs. loadLogin rebuilds a user from
 * stored keys, storeLogin writes them back and logout clears them; the last two then ask the site
 * to reload its user. The extra values in others are persisted as one JSON string, with configs
 * nested inside it as its own JSON string.
 */
package com.quatevik.bilhetesconsultas.models;

import androidx.annotation.Nullable;

import com.quatevik.bilhetesconsultas.bet_sites.BetSite;
import com.quatevik.bilhetesconsultas.utils.Settings;
import com.quatevik.bilhetesconsultas.utils.Utils;

import java.util.ArrayList;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

public class BetSiteUser {
    public final static int TYPE_CAMBISTA = 0;
    public final static int TYPE_USER = 1;

    private BetSite site;

    private String id;
    private String username;
    private String token;

    private long expirationTime;

    private int type = TYPE_CAMBISTA;

    private TypedHashMap others = new TypedHashMap();

    private ArrayList<Config> configs = new ArrayList<>();

    public BetSiteUser(BetSite site, String id, String username, String token, long expirationTime) {
        this.site = site;
        this.id = id;
        this.username = username;
        this.token = token;

        this.expirationTime = expirationTime;
    }

    @Nullable
    public static BetSiteUser loadLogin(BetSite site, Utils utils) {
        String token;
        String user_id;
        String username;
        int type = 0;
        String others;

        if (Settings.defaultBetSite(utils) == BetSite.BetSiteEnum.SYS_BET_FIREBASE) {
            token = utils.getData(BetSiteUser.getPrefix(site) + "__token", "");
            user_id = utils.getData(BetSiteUser.getPrefix(site) + "__userid", "");
            username = utils.getData(BetSiteUser.getPrefix(site) + "__username", "");
            others = utils.getData(BetSiteUser.getPrefix(site) + "__others", "");
        } else {
            token = utils.getDataExpire(BetSiteUser.getPrefix(site) + "__token", "");
            user_id = utils.getDataExpire(BetSiteUser.getPrefix(site) + "__userid", "");
            username = utils.getDataExpire(BetSiteUser.getPrefix(site) + "__username", "");
            type = utils.getDataExpire(BetSiteUser.getPrefix(site) + "__usertype", 0);
            others = utils.getDataExpire(BetSiteUser.getPrefix(site) + "__others", "");
        }

        if (token.isEmpty() || user_id.isEmpty() || username.isEmpty())
            return null;

        BetSiteUser user = new BetSiteUser(site, user_id, username, token, 0);
        user.setType(type);


        // configs sits inside others as a JSON string, so it is parsed a second time into a list
        // of Config.
        if (!others.isEmpty()) {
            user.others = new Gson().fromJson(others, TypedHashMap.class);

            String c = user.getOthers().getString("configs");

            if (c != null) {
                user.configs = new Gson().fromJson(c, new TypeToken<ArrayList<Config>>() {
                }.getType());
            }
        }

        return user;
    }

    /**
     * Both prefix methods return an empty string, so each key is shared by all sites, e.g. the
     * token lives under __token.
     */
    public static String getPrefix(BetSite site) {
        return "";
    }

    /**
     * Clears token, user id and username in both the expiring and plain stores, matching either
     * branch of loadLogin; __usertype and __others stay, but loadLogin ignores them once the token
     * is empty.
     */
    public static void logout(BetSite site, Utils utils) {
        utils.setDataExpire(getPrefix(site) + "__token", "");
        utils.setDataExpire(getPrefix(site) + "__userid", "");
        utils.setDataExpire(getPrefix(site) + "__username", "");
        utils.deleteData(getPrefix(site) + "__token");
        utils.deleteData(getPrefix(site) + "__userid");
        utils.deleteData(getPrefix(site) + "__username");

        site.reloadUser();
    }

    /**
     * The cast is unchecked, so a wrong type surfaces as ClassCastException where the caller
     * assigns the result; a missing key gives null.
     */
    public <T> T get(String key) {
        if (has(key)) {
            return (T) getOthers().get(key);
        }

        return null;
    }

    public float getBalance() {
        return getOthers().getFloat("balance");
    }

    public float getComissao() {
        return getOthers().getFloat("comissao");
    }

    public ArrayList<Config> getConfigs() {
        if (configs == null)
            configs = new ArrayList<>();

        return configs;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    public String getId() {
        return id;
    }

    public TypedHashMap getOthers() {
        return others;
    }

    public String getPhoto() {
        if (has("photo")) {
            return getOthers().getString("photo");
        }

        return null;
    }

    public String getPrefix() {
        return "";
    }

    public String getSite() {
        if (has("site")) {
            return getOthers().getString("site");
        }

        return null;
    }

    public String getToken() {
        return token;
    }

    public int getType() {
        return type;
    }

    public String getUsername() {
        return username;
    }

    public boolean has(String key) {
        return others.containsKey(key);
    }

    /**
     * Compares to "admin" ignoring case; username must be non-null.
     */
    public boolean isAdmin() {
        return getUsername().toLowerCase().contentEquals("admin");
    }

    public void put(String key, Object value) {
        others.put(key, value);
    }

    public void remove(String key) {
        others.remove(key);
    }

    public BetSiteUser setBalance(float val) {
        put("balance", val);
        return this;
    }

    public void setComissao(float value) {
        put("comissao", value);
    }

    /**
     * Keeps the list and a JSON copy in others, so storeLogin persists it and loadLogin can
     * rebuild it.
     */
    public void setConfigs(ArrayList<Config> configs) {
        this.configs = configs;

        put("configs", new Gson().toJson(configs));
    }

    public void setExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
    }

    /**
     * A null photo removes the key, so has("photo") and getPhoto then report it absent.
     */
    public void setPhoto(String photo) {
        if (photo == null) {
            remove("photo");

            return;
        }

        getOthers().put("photo", photo);
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Always writes through the expiring store, including type and the others JSON, then reloads
     * the site's user.
     */
    public BetSiteUser storeLogin(Utils utils) {
        utils.setDataExpire(getPrefix() + "__token", token);
        utils.setDataExpire(getPrefix() + "__userid", id);
        utils.setDataExpire(getPrefix() + "__usertype", type);
        utils.setDataExpire(getPrefix() + "__username", username);
        utils.setDataExpire(getPrefix() + "__others", new Gson().toJson(others));
        site.reloadUser();

        return this;
    }
}
