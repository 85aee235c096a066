/*
 * Holds one fixture: its teams, kickoff date, score, status, elapsed time and extra time, plus its
 * markets and a back-reference to its Competition. The status code decides isLive and the two
 * clock labels. The score can arrive either as a Score object or as a raw two-number list, and
 * getScore reconciles the two. linkChildren sets each market's match and links that market's odds,
 * completing the back-references from Sport down to Odd.
 */
package net.renvenex.models;

import com.quatevik.bilhetesconsultas.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.BaseModel;

public class Match extends BaseModel {

    private String id;
    public static final int STATUS_NOT_STARTED = 0;
    public static final int STATUS_FIRST_TIME = 1;
    public static final int STATUS_SECOND_TIME = 2;
    public static final int STATUS_INTERVAL = 3;
    public static final int STATUS_FINISHED = 4;
    public static final int STATUS_EXTRA_TIME = 5;
    public static final int STATUS_PENALTY = 6;
    public static final int STATUS_POSTPONED = 7;
    public static final int STATUS_CANCELED = 8;
    private Team home, away;
    private Date date;
    private Score score;
    /**
     * New matches start as STATUS_NOT_STARTED, so isLive is false until a status is set.
     */
    private int time, status = STATUS_NOT_STARTED;
    private Competition competition;
    private ArrayList<Market> markets;

    private int total_odds;
    /**
     * Raw goals as [home, away], read only when score is null.
     */
    private List<Integer> scores;

    private int extra_time;
    public Match(String id, Team home, Team away, Date date, Score score) {
        this.id = id;
        this.home = home;
        this.away = away;
        this.date = date;
        this.score = score;
    }

    public Team getAway() {
        return away;
    }

    public Competition getCompetition() {
        return competition;
    }

    public Date getDate() {
        return date;
    }

    public int getExtraTime() {
        return extra_time;
    }

    public Team getHome() {
        return home;
    }

    public String getId() {
        return id;
    }

    public ArrayList<Market> getMarkets() {
        return markets;
    }

    public Score getScore() {
        // The sports API sends the goals as "scores" [home, away].
        if (score == null && scores != null && scores.size() >= 2) return new Score(scores.get(0), scores.get(1));
        // The Score built from the list is new on each call and not stored, so changes to it do
        // not reach this match. With no score and fewer than two list entries, this returns null.
        return score;
    }

    public List<Integer> getScores() {
        return scores;
    }

    public String getShortTimeString() {
        // Checks in order: finished gives "FIM", interval gives "INT.", a positive time gives
        // whole minutes from time / 60, and anything else falls back to getTimeString. For
        // example, time 2730 gives "45'".
        return status == STATUS_FINISHED ? "FIM" : status == STATUS_INTERVAL ? "INT." : time > 0 ? (getTime() / 60) + "'" : getTimeString();
    }

    public int getStatus() {
        return status;
    }

    public int getTime() {
        return time;
    }

    public String getTimeString() {
        if (status == STATUS_FINISHED) return "FINAL";
        else if (status == Match.STATUS_POSTPONED) return "ADIADO";
        else if (status == Match.STATUS_INTERVAL) return "INTERVALO";
        else if (time > 0) return Utils.convertFormatMinutes(time);
        // Empty string for any other status when no time has elapsed, for example a match not yet
        // started.
        return "";
    }

    public int getTotalOdds() {
        return total_odds;
    }

    public boolean isFinished() {
        return status == STATUS_FINISHED;
    }

    public boolean isLive() {
        // Live means any status other than not started, postponed, finished or canceled: first or
        // second half, interval, extra time, penalties, and any unlisted code.
        return status != STATUS_NOT_STARTED && status != STATUS_POSTPONED && status != STATUS_FINISHED && status != STATUS_CANCELED;
    }

    public void linkChildren() {
        for (Market market : markets) {
            market.setMatch(this);
            market.linkChildren();
        }
    }

    public void setCompetition(Competition competition) {
        this.competition = competition;
    }

    public void setExtraTime(int extra_time) {
        this.extra_time = extra_time;
    }

    public void setScore(Score score) {
        this.score = score;
    }

    public void setScores(List<Integer> scores) {
        this.scores = scores;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTime(int time) {
        this.time = time;
    }

}
