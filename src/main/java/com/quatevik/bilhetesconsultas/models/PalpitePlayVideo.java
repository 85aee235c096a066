/*
 * Tracks how many tips are unlocked out of a total, along with a loading state from the State
 * enum.
 */
package com.quatevik.bilhetesconsultas.models;

public class PalpitePlayVideo {
    
    private int tips_unlocked;
    private int tips_size;

    public enum State {
        LOADING,
        LOADED,
        FAILED
    }

    private State state;

    public PalpitePlayVideo(int tips_size, int tips_unlocked, State state) {
        this.tips_size = tips_size;
        this.state = state;
        this.tips_unlocked = tips_unlocked;
    }

    /**
     * Counts the remaining locked tips: 10 in total with 3 unlocked gives 7. The result is not
     * clamped at zero.
     */
    public int getRemainTips() {
        return getTipsSize() - getTipsUnlocked();
    }

    public State getState() {
        return state;
    }

    public int getTipsSize() {
        return tips_size;
    }

    public int getTipsUnlocked() {
        return tips_unlocked;
    }
}
