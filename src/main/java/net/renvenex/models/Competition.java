/*
 * Groups matches under one competition with its country, flag and logo, and keeps a back-reference
 * to its Sport. linkChildren walks down the tree, setting each match's back-reference to this
 * competition and then having the match link its markets. It must run after the match list is
 * filled in.
 */
package net.renvenex.models;

import java.util.ArrayList;

import okhttp3.BaseModel;
import okhttp3.Qh;

public class Competition extends BaseModel {

    private String id;
    private String name;
    private String country;
    private String flag;
    private String logo;
    @Qh
    private ArrayList<Match> matches;

    private Sport sport;

    public Competition(String id, String name, String country, ArrayList<Match> matches, String flag, String logo) {
        this.id = id;
        this.name = name;
        this.country = country;
        this.matches = matches;
        this.flag = flag;
        this.logo = logo;
    }

    public String getCountry() {
        return country;
    }

    public String getFlag() {
        return flag;
    }

    public String getId() {
        return id;
    }

    public String getLogo() {
        return logo;
    }

    public ArrayList<Match> getMatches() {
        // Lazily swaps a null list for an empty one and keeps it, so linkChildren and callers can
        // iterate without a null check, and later additions persist.
        if (matches == null) matches = new ArrayList<>();
        return matches;
    }

    public String getName() {
        return name;
    }

    public Sport getSport() {
        return sport;
    }

    public void linkChildren() {
        for (Match match : getMatches()) {
            match.setCompetition(this);
            match.linkChildren();
        }
    }

    public void setSport(Sport sport) {
        this.sport = sport;
    }

}
