/*
 * Bundles a name, a stake value and the chosen selections, with an optional map of extra fields,
 * for a ticket that has no code, date or status yet.
 */
package net.renvenex.models;

import java.util.ArrayList;
import java.util.HashMap;

public class PreTicket {

    private String name;
    /**
     * prize is set by neither constructor, so it stays 0 unless it is filled some other way.
     */
    private float value, prize;
    private ArrayList<Selection> selections;
    /**
     * Null when built with the three-argument constructor.
     */
    private HashMap<String, Object> extras;

    public PreTicket(String name, float value, ArrayList<Selection> selections) {
        this.name = name;
        this.value = value;
        this.selections = selections;
    }

    public PreTicket(String name, float value, ArrayList<Selection> selections, HashMap<String, Object> extras) {
        this(name, value, selections);
        this.extras = extras;
    }

    public HashMap<String, Object> getExtras() {
        return extras;
    }

    public String getName() {
        return name;
    }
    public float getPrize() {
        return prize;
    }

    public ArrayList<Selection> getSelections() {
        return selections;
    }

    public float getValue() {
        return value;
    }

}
