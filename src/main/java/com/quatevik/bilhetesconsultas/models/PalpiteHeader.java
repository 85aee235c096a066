/*
 * Holds the totals for a set of tips: quantity, wins, losses and nulls, together with a warning
 * text.
 */
package com.quatevik.bilhetesconsultas.models;

public class PalpiteHeader {

    private int wins;
    private int loses;
    private int quantity;
    private String warning;
    private int nulls;

    public PalpiteHeader(String warning, int quantity, int wins, int loses, int nulls) {
        this.warning = warning;
        this.quantity = quantity;
        this.wins = wins;
        this.loses = loses;
        this.nulls = nulls;
    }

    /**
     * Win rate over decided tips only, ignoring nulls: 3 wins and 1 loss give 0.75. With no wins
     * or losses it returns 0 instead of dividing by zero.
     */
    public float getAvarage() {
        int decided = this.getWins() + this.getLoses();
        return decided == 0 ? 0f : (float) this.wins / decided;
    }

    public int getLoses() {
        return this.loses;
    }

    public int getNulls() {
        return nulls;
    }

    public int getQuantity() {
        return this.quantity;
    }

    public String getWarning() {
        return this.warning;
    }

    public int getWins() {
        return this.wins;
    }

}
