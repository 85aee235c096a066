/*
 * Extends the library User with a list of bet items for that user. Both constructors hand every
 * value to the User constructor, the second by reading each one from an existing User through its
 * getters; apostas starts empty and is not copied.
 */
package com.quatevik.bilhetesconsultas.models;

import java.util.ArrayList;

import net.renvenex.models.User;

public class BetUser extends User {
    private ArrayList<Item> apostas = new ArrayList<>();

    public BetUser(String id, Integer siteId, String username, String pass, String token, String name, String email, String photo, String phone, float balance, float value, float commission, boolean cancelPenabled, boolean usersEnabled, boolean autoBalance, boolean supervisor, boolean disableBet, boolean enabled, boolean ad, ArrayList<Config> configs) {
        super(id, siteId, username, pass, token, name, email, photo, phone, balance, value, commission, cancelPenabled, usersEnabled, autoBalance, supervisor, disableBet, ad, enabled, configs);
    }

    public BetUser(User user) {
        this(user.getId(), user.getSiteId(), user.getUsername(), user.getPass(), user.getToken(), user.getName(), user.getEmail(), user.getPhoto(), user.getPhone(), user.getBalance(), user.getNegativeBalance(), user.getCommission(), user.isCancelEnabled(), user.isUsersEnabled(), user.isAutoBalance(), user.isSupervisor(), user.isDisableBet(), user.isEnabled(), user.isAd(), user.getConfigs());
    }

    public void addAposta(Aposta item) {
        this.apostas.add(item);
    }

    /**
     * Replaces a null list with an empty one, e.g. after setApostas(null), so callers never get
     * null here.
     */
    public ArrayList<Item> getApostas() {
        if (apostas == null)
            apostas = new ArrayList<>();

        return apostas;
    }

    /**
     * Returns the first item only when it is a HeaderMain, and null for an empty list or any other
     * first item.
     */
    public HeaderMain getHeaderApostas() {
        if (getApostas().size() > 0 && apostas.get(0) instanceof HeaderMain) {
            return (HeaderMain) apostas.get(0);
        }

        return  null;
    }

    public void setApostas(ArrayList<Item> apostas) {
        this.apostas = apostas;
    }
}
