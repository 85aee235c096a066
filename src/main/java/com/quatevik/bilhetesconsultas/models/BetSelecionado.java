/*
 * Pairs a Bet with the Odd chosen from it, plus a robot flag that starts false and is set fluently
 * through setRobot.
 */
package com.quatevik.bilhetesconsultas.models;

public class BetSelecionado  {
    private Bet bet;
    private Odd odd;
    private boolean is_robot = false;

    public BetSelecionado(Bet bet, Odd odd) {
        this.bet = bet;
        this.odd = odd;
    }

    public Bet getBet() {
        return bet;
    }

    public Odd getOdd() {
        return odd;
    }

    public boolean isIsRobot() {
        return is_robot;
    }

    /**
     * Valid only when both the bet and the odd report a valid id; both must be non-null.
     */
    public boolean isValidId() {
        return bet.isValidId() && odd.isValidId();
    }

    public void setBet(Bet bet) {
        this.bet = bet;
    }

    public void setOdd(Odd odd) {
        this.odd = odd;
    }

    public BetSelecionado setRobot(boolean is_robot) {
        this.is_robot = is_robot;
        return this;
    }
}
