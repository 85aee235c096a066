/*
 * Holds one match report record: a long id365 key, a site id, the match date, both team names and
 * two timestamps, site_time and app_time. The full constructor sets them together, while the empty
 * one leaves them to be filled field by field.
 */
package com.quatevik.bilhetesconsultas.models;

import java.util.Date;

import okhttp3.MH;
import okhttp3.eL;

public class MatchReport extends MH {

    @eL
    public long id365;

    public int site_id;
    public Date date;

    public String home;
    public String away;

    public Date site_time;
    public Date app_time;

    public MatchReport() {
    }

    public MatchReport(long id365, int site_id, Date date, String home, String away, Date site_time, Date app_time) {
        this.id365 = id365;
        this.site_id = site_id;
        this.date = date;
        this.home = home;
        this.away = away;
        this.site_time = site_time;
        this.app_time = app_time;
    }
}
