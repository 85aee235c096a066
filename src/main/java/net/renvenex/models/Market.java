/*
 * Holds one betting market of a match together with its odds. linkChildren sets each odd's
 * back-reference to this market; Match.linkChildren calls it right after setting this market's
 * match.
 */
package net.renvenex.models;

import java.util.ArrayList;

public class Market {

    private String id, name;
    private Match match;

    /**
     * The constructor replaces this initial list with the one passed in, and addOdd appends to
     * that same list, so a caller holding the list sees the additions.
     */
    private ArrayList<Odd> odds = new ArrayList<>();

    public Market(String id, String name, ArrayList<Odd> odds) {
        this.id = id;
        this.name = name;
        this.odds = odds;
    }

    public void addOdd(Odd odd) {
        odds.add(odd);
    }

    public String getId() {
        return id;
    }

    public Match getMatch() {
        return match;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Odd> getOdds() {
        return odds;
    }

    public void linkChildren() {
        for (Odd odd : odds) {
            odd.setMarket(this);
        }
    }

    public void setMatch(Match match) {
        this.match = match;
    }
}
