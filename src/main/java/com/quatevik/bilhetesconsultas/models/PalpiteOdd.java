/*
 * One odd within a tip, holding a name, market, price and a status coded by the STATUS_ constants
 * below.
 */
package com.quatevik.bilhetesconsultas.models;

import java.util.Locale;

public class PalpiteOdd {
    public static final int STATUS_CANCELED = 4;
    public static final int STATUS_LOSE = 2;
    public static final int STATUS_OPEN = 0;
    public static final int STATUS_POSTPONED = 5;
    public static final int STATUS_STARTED = 6;

    public static final int STATUS_WON = 1;

    private String description;
    private String market;
    private String name;

    private int status;

    private float value;

    public PalpiteOdd(String name, float value, int status, String market) {
        this.market = market;
        this.name = name;
        this.value = value;
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public String getMarket() {
        return market;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return this.status;
    }

    public float getValue() {
        return value;
    }

    /**
     * Locale.US fixes the decimal separator as a dot, so 1.5 becomes "1.50" whatever the device
     * locale is.
     */
    public String getValueFormatted() {
        return String.format(Locale.US, "%.2f", getValue());
    }
}
