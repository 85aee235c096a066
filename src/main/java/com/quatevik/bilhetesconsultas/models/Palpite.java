/*
 * Holds one tip for a match: the teams, competition, kickoff date, the PalpiteOdd list, current
 * and full-time scores, the tip status and the match status. Goal counts below zero mean no score,
 * and getScore and getScoreFt then return null. isFinished tests the match status against the
 * three finished codes declared below. Team logos come from the stored logo URL, or else are built
 * from the team id.
 */
package com.quatevik.bilhetesconsultas.models;

import java.util.ArrayList;
import java.util.Date;

public class Palpite{

    /**
     * Match status codes that isFinished accepts as a finished match.
     */
    public static final int STATUS_FINISHED_AET = 11;
    public static final int STATUS_FINISHED_AP = 9;
    public static final int STATUS_FINISHED = 4;

    private int competitionId;
    private String competition;

    private int homeTeamId;
    private String homeTeam;

    private int away_goals;
    private int awayTeamId;
    private String awayTeam;

    private Date date;

    private ArrayList<PalpiteOdd> odds;

    private int home_goals;
    /**
     * Status of the tip itself, taken from the constructor's tip_status and kept separate from
     * match_status.
     */
    private int status;

    private String homeTeamLogo;
    private String awayTeamLogo;

    private Integer match_status;
    /**
     * Stays 0 until setSelectedOdd changes it.
     */
    private int selectedOdd = 0;

    private int id;

    private int live_id;

    private int id365;

    private String description;

    private boolean show_description = false;

    private int ft_home_goals;
    private int ft_away_goals;

    public Palpite(String home, String away, String competition, Date date, ArrayList<PalpiteOdd> odds, int home_goals, int away_goals, int ft_home_goals, int ft_away_goals, int tip_status, String home_logo, String away_logo, int match_status) {
        this.competition = competition;

        this.homeTeam = home;
        this.awayTeam = away;

        this.date = date;
        this.odds = odds;

        this.home_goals = home_goals;
        this.away_goals = away_goals;

        this.ft_home_goals = ft_home_goals;
        this.ft_away_goals = ft_away_goals;

        this.status = tip_status;

        this.homeTeamLogo = home_logo;
        this.awayTeamLogo = away_logo;

        this.match_status = match_status;
    }

    public int getAwayGoals() {
        return away_goals;
    }

    public String getAwayTeam() {
        return awayTeam;
    }

    public int getAwayTeamId() {
        return awayTeamId;
    }

    /**
     * Uses the stored logo when present, in which case size is ignored. Otherwise it builds an
     * image URL limited to size by size pixels from the team id, or returns null when the id is
     * not positive.
     */
    public String getAwayTeamLogo(int size) {
        if (awayTeamLogo != null) {
            return awayTeamLogo;
        } else {
            return getAwayTeamId() > 0  ? "http://res.cloudinary.com/scores365/image/upload/w_" + size + ",h_" + size + ",c_limit/Competitors/" + getAwayTeamId() : null;
        }
    }

    /**
     * Never returns null: a missing competition becomes an empty string.
     */
    public String getCompetition() {
        if (competition != null) {
            return competition;
        }

        return "";
    }

    public int getCompetitionId() {
        return competitionId;
    }

    public Date getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public int getHomeGoals() {
        return home_goals;
    }

    public String getHomeTeam() {
        return homeTeam;
    }

    public int getHomeTeamId() {
        return homeTeamId;
    }

    public String getHomeTeamLogo(int size) {
        if (homeTeamLogo != null) {
            return homeTeamLogo;
        } else {
            return getHomeTeamId() > 0  ? "http://res.cloudinary.com/scores365/image/upload/w_" + size + ",h_" + size + ",c_limit/Competitors/" + getHomeTeamId() : null;
        }
    }

    public int getId() {
        return id;
    }

    public int getId365() {
        return id365;
    }

    public int getLiveId() {
        return live_id;
    }

    public void setLiveId(int live_id) {
        this.live_id = live_id;
    }

    public Integer getMatchStatus() {
        return match_status;
    }

    public ArrayList<PalpiteOdd> getOdds() {
        return odds;
    }

    /**
     * Formats home before away, so 2 and 1 give "2 - 1". A negative count on either side gives
     * null.
     */
    public String getScore() {
        return home_goals > -1 && away_goals > -1 ? this.home_goals + " - " + this.away_goals : null;
    }

    /**
     * Same format and null rule as getScore, applied to the full-time fields.
     */
    public String getScoreFt() {
        return ft_home_goals > -1 && ft_away_goals > -1 ? this.ft_home_goals + " - " + this.ft_away_goals : null;
    }

    public int getSelectedOdd() {
        return selectedOdd;
    }

    public int getStatus() {
        return status;
    }

    /**
     * True only for match status 4, 9 or 11.
     */
    public boolean isFinished() {
        return this.match_status == STATUS_FINISHED || this.match_status == STATUS_FINISHED_AET || this.match_status == STATUS_FINISHED_AP;
    }

    public boolean isShowDescription() {
        return show_description;
    }

    public void setMatchStatus(Integer matchStatus) {
        this.match_status = matchStatus;
    }

    public void setSelectedOdd(int selectedOdd) {
        this.selectedOdd = selectedOdd;
    }

    public void setShowDescription(boolean show_description) {
        this.show_description = show_description;
    }
}
