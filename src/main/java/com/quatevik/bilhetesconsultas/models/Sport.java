/*
 * Describes a sport with an id, a display name, an icon URL and its competitions. The constructor
 * turns the name, or a non-empty url argument, into a sport key through remap. It then lets the
 * "sports" settings map that key to another value, and uses the predefined icon when the result
 * names one. The static maps are public and shared, and mapSportToFlag and getUrl(String) reuse
 * them without a Sport instance.
 */
package com.quatevik.bilhetesconsultas.models;

import android.text.TextUtils;

import com.quatevik.bilhetesconsultas.utils.Settings;

import java.util.ArrayList;
import java.util.HashMap;

public class Sport {

    private String id;
    private String name;
    private String url;
    private ArrayList<Competicao> competitions = new ArrayList<>();

    /**
     * Maps display names, with and without accents, to sport keys, for example "Futebol" to
     * "soccer". Lookups are case sensitive.
     */
    public static HashMap<String, String> remap = new HashMap<String, String>() {{
        put("Futebol", "soccer");
        put("Tenis", "tennis");
        put("Basquetebol", "basket");
        put("Basquete", "basket");
        put("Voleibol", "volley");
        put("Vôlei", "volley");
        put("Tênis", "tennis");
        put("Boxe", "fight");
        put("Boxe / UFC", "fight");
        put("UFC", "fight");
        put("Handebol", "handball");
        put("Volei de praia", "volley");
        put("Rugby", "rugby");
        put("Campeao", "champion");
        put("MMA/UFC", "fight");
        put("Automobilismo", "race");
        put("Hóquei", "hockey");
        put("Futebol Americano", "football");

    }};

    /**
     * Icon URL for each sport key; all keys are lowercase.
     */
    public static HashMap<String, String> pre_defined_icons = new HashMap<String, String>() {{
        put("soccer", "http://icons.iconarchive.com/icons/icons-land/metro-raster-sport/96/Soccer-Ball-icon.png");
        put("basket", "https://i.imgur.com/6CbtW0H.png");
        put("fight", "https://i.imgur.com/2oAxa7L.png");
        put("vaquejada", "https://www.icons.example/assets/images/ic-menu-white/ic-nav-esp-vaquejada-default@2x.png");
        put("tennis", "https://i.imgur.com/ui669sk.png");
        put("volley", "https://i.imgur.com/6nUP8RC.png");
        put("football", "https://i.imgur.com/NajsKSi.png");
        put("baseball", "https://i.imgur.com/xfiY0l0.png");
        put("golf", "https://i.imgur.com/aZ6kPrf.png");
        put("hockey", "https://i.imgur.com/AIXcqd4.png");
        put("race", "https://i.imgur.com/sD4VghA.png");
        put("handball", "https://i.imgur.com/OGjHVa1.png");
        put("rugby", "https://i.imgur.com/75pIEIo.png");
        put("futsal", "https://i.imgur.com/y7b4ocM.png");
        put("champion", "https://i.imgur.com/LsuAGoZ.png");
        put("cycling", "https://i.imgur.com/2euCjd0.png");
    }};

    public Sport(String id, String name, String url) {
        this.id = id;
        // The display name is stored before the parameter name is reused to hold the lookup key.
        this.name = name;

        // A non-empty url argument replaces the name as the source of the key.
        if (!TextUtils.isEmpty(url)) {
            name = url;
        }

        if (remap.containsKey(name)) {
            name = remap.get(name);
        } else if (remap.containsKey(name.toLowerCase())) {
            name = remap.get(name.toLowerCase());
        }

        // Settings may map the sport key to another icon key or a full URL
        String mapped = Settings.getString("sports", name, name);
        // Example: name "Futebol", an empty url and no setting give key "soccer" and mapped value
        // "soccer", so the soccer icon URL is stored. A mapped value that is not a predefined key,
        // such as a full URL, is stored as is.
        this.url = pre_defined_icons.containsKey(mapped.toLowerCase()) ? pre_defined_icons.get(mapped.toLowerCase()) : mapped;
    }

    public static Sport getSportById(ArrayList<Sport> sports, String id) {
        for (Sport sport : sports) {
            if (sport.getId().contentEquals(id)) {
                return sport;
            }
        }

        // Null when no sport in the list has that id.
        return null;
    }

    public static String mapSportToFlag(String id) {
        // Names missing from remap come back unchanged.
        return remap.containsKey(id) ? remap.get(id) : id;
    }

    // Adds competicao
    public void addCompetition(Competicao competition) {
        // Also sets the competition's back-reference to this sport.
        this.competitions.add(competition);
        competition.setSport(this);
    }

    public ArrayList<Competicao> getCompetitions() {
        return this.competitions;
    }

    // Gets id
    public String getId() {
        return this.id;
    }

    // Gets name
    public String getName() {
        return this.name;
    }

    // Gets url
    public String getUrl() {
        return this.url;
    }

    // Gets a predefined icon url
    public static String getUrl(String key) {
        // Matches the key exactly, with no lowercasing as the constructor does; unknown or null
        // keys give null.
        if (key != null && pre_defined_icons.containsKey(key)) {
            return pre_defined_icons.get(key);
        }

        return null;
    }

}
