/*
 * One selection on a ticket: the fixture's teams and date as plain strings, the chosen odd with
 * its market, competition and sport identifiers, a status and an optional score.
 * Ticket.getSelectionsWins counts selections whose status equals Ticket.STATUS_WON.
 */
package net.renvenex.models;

import java.util.Date;

public class Selection {

    private String id;
    /**
     * country_name, country_flag and sport_flag are set by neither constructor, and nor are status
     * and score below, so through these constructors they stay null or 0.
     */
    private String competition_id, competition_name, country_name, country_flag, sport_id, sport_flag, sport_name;
    private String home, away;
    private int status;
    private Date date;
    private SelectionOdd odd;
    private Score score;

    /**
     * The short form leaves competition_name, sport_id and sport_name null; the longer constructor
     * delegates here and then fills those three.
     */
    public Selection(String id, String home, String away, Date date, SelectionOdd odd, String competition_id) {
        this.id = id;
        this.home = home;
        this.away = away;
        this.date = date;
        this.odd = odd;
        this.competition_id = competition_id;
    }

    public Selection(String id, String home, String away, Date date, SelectionOdd odd, String competition_id, String competition_name, String sport_id, String sport_name) {
        this(id, home, away, date, odd, competition_id);
        this.competition_name = competition_name;
        this.sport_id = sport_id;
        this.sport_name = sport_name;
    }

    public String getAway() {
        return away;
    }

    public String getCompetitionId() {
        return competition_id;
    }

    public String getCompetitionName() {
        return competition_name;
    }

    public String getCountryFlag() {
        return country_flag;
    }

    public String getCountryName() {
        return country_name;
    }

    public Date getDate() {
        return date;
    }

    public String getHome() {
        return home;
    }

    public String getId() {
        return id;
    }

    public SelectionOdd getOdd() {
        return odd;
    }

    public Score getScore() {
        return score;
    }

    public String getSportFlag() {
        return sport_flag;
    }

    public String getSportId() {
        return sport_id;
    }

    public String getSportName() {
        return sport_name;
    }

    /**
     * Read against Ticket status codes; an unset status is 0, which equals Ticket.STATUS_OPEN.
     */
    public int getStatus() {
        return status;
    }

}
