/*
 * Holds home and away goals plus separate ft_ home and away counts, all as nullable Integers with
 * setters.
 */
package net.renvenex.models;

public class Score {

    /**
     * Integer rather than int, so a missing count stays null and differs from a real 0.
     */
    private Integer home_score;
    private Integer away_score;
    private Integer ft_home_score;
    private Integer ft_away_score;

    public Score(Integer home, Integer away, Integer ft_home, Integer ft_away) {
        this.home_score = home;
        this.away_score = away;
        this.ft_home_score = ft_home;
        this.ft_away_score = ft_away;
    }

    /**
     * Leaves both ft_ counts null; Match.getScore uses this form when it builds a Score from a raw
     * [home, away] list.
     */
    public Score(Integer home, Integer away) {
        this.home_score = home;
        this.away_score = away;
    }

    public Integer getAwayScore() {
        return away_score;
    }

    public Integer getFtAwayScore() {
        return ft_away_score;
    }

    public Integer getFtHomeScore() {
        return ft_home_score;
    }

    public Integer getHomeScore() {
        return home_score;
    }

    public void setAwayScore(Integer away_score) {
        this.away_score = away_score;
    }

    public void setFtAwayScore(Integer ft_away_score) {
        this.ft_away_score = ft_away_score;
    }

    public void setFtHomeScore(Integer ft_home_score) {
        this.ft_home_score = ft_home_score;
    }

    public void setHomeScore(Integer home_score) {
        this.home_score = home_score;
    }


}
