/*
 * Models one football match: team names and ids, goals per phase, match clock, status codes, TV
 * channels and timeline events, with helpers that turn these values into display text, widget and
 * logo URLs. Goal, id and clock fields hold -1 while unknown, and the second-half and regular-time
 * getters fall back on total goals when a phase score is missing. The static findMatch reuses the
 * database copy of a match or builds a new one, and getBestBetForThisMatch queries bets once and
 * caches the chosen one with a back-reference to this match. Across repeated calls, setBestMatch
 * keeps only the highest-scoring candidate JSON object. Logos are fetched asynchronously through
 * Glide, and the result is handed to a callback.
 */
package com.quatevik.bilhetesconsultas.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.quatevik.bilhetesconsultas.utils.BD;
import com.quatevik.bilhetesconsultas.utils.Callback;
import com.quatevik.bilhetesconsultas.utils.GameUtils;
import com.quatevik.bilhetesconsultas.utils.MyTarget;
import com.quatevik.bilhetesconsultas.utils.Settings;
import com.quatevik.bilhetesconsultas.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.jH;

import org.json.JSONObject;

public class Match {

    private static HashMap<Integer, String> logoMap = new HashMap<Integer, String>() {};
    private static String sport_futebol = "";

    private int _id = -1;
    private int id365Scores = -1;
    private int homeTeamId = -1;
    private int awayTeamId = -1;
    private String homeTeam = "";
    private String awayTeam = "";
    /**
     * -1 means the score is not yet known: getVersus leaves out the score while homeGoals is -1,
     * and result() treats an unknown -1 against -1 as a draw.
     */
    private int homeGoals = -1;
    private int awayGoals = -1;
    private int homeGoalsFirstTime = -1;
    private int awayGoalsFirstTime = -1;
    private int homeGoalsRegularTime = -1;
    private int awayGoalsRegularTime = -1;
    private int homeGoalsPenalty = -1;
    private int awayGoalsPenalty = -1;
    //cronometro
    private float matchTime = -1;
    private int addedTime = 0;

    private String stadium = "";
    private String referer = "";
    private String competition = "";
    private int country = 0;
    private boolean live = false;
    private boolean interval = false;

    private int previousLTID = 0;
    private int LTID = 0;
    public String widgetUrl = null;

    private int matchStatus = 0;
    private boolean matchFoundByTeamsId = false;

    private static final int IMAGE_SIZE = 128;

    private ArrayList<Event> events = new ArrayList<Event>();
    private ArrayList<String> tvs = new ArrayList<String>();

    /**
     * The candidate score pair starts at {0, 0}, so a candidate whose two values sum to 0 is never
     * kept. Java serialization skips transient fields, which makes this lookup state per instance.
     */
    private transient int[] bestMatch = {0, 0};
    private transient JSONObject bestMatchJson = null;
    private transient Jogo jogo = null;

    private Date date;

    /**
     * Returns true when id is absent from ids, so an empty list gives true. This is a linear scan
     * that compares unboxed ints.
     */
    private boolean checkAllIdsAreDifferents(int id, List<Integer> ids) {
        for (int i = 0; i < ids.size(); i++) {
            if (id == ids.get(i)) {
                return false;
            }
        }
        return true;
    }

    /*
    Obtem do Banco de dados o Match baseado nos times e na data. Se não possuir este match ele cria um novo
     baseado no conteudo exato dos parametros; se possuir com outra data, atualiza a data.
     */
    public static Match findMatch(BD bd, Date date, String w1, String w2, int homeScore, int awayScore) {
        // The stored date and the given date are compared by milliseconds, and only a differing
        // value is written back to the reused match. This method does not save a newly built
        // match.
        Match there = bd.findMatch(w1, w2, date);
        if (there == null) {
            // The short constructor sets only the date, names and total goals, so ids, phase
            // scores and the clock keep their -1 defaults.
            there = new Match(date, w1, w2, homeScore, awayScore);
        } else if (date.getTime() != there.getDate().getTime()) {
            there.setDate(date);
        }
        return there;
    }

    /**
     * mph/mpa are first-half goals, mrh/mra regular-time goals and mph2/mpa2 penalty goals. The
     * float live is stored as the match clock, and the live flag itself stays false.
     */
    public Match(int id365Scores, int homeTeamId, int awayTeamId, Date date, String home, String away, int homeScore, int awayScore,
                 int mph, int mpa, int mrh, int mra, int mph2, int mpa2, float live, String stadium, String referer, String comp,
                 int country, boolean matchFoundByTeamsId) {
        this.id365Scores = id365Scores;

        this.homeTeamId = homeTeamId;
        this.awayTeamId = awayTeamId;

        // A date whose millisecond value is below this threshold is discarded and stored as null,
        // so getDate() can return null for such input.
        if (date != null && date.getTime() < 946684800)
            date = null;

        this.date = date;

        this.homeTeam = home;
        this.awayTeam = away;
        this.homeGoals = homeScore;
        this.awayGoals = awayScore;
        this.homeGoalsFirstTime = mph;
        this.awayGoalsFirstTime = mpa;
        this.homeGoalsRegularTime = mrh;
        this.awayGoalsRegularTime = mra;
        this.homeGoalsPenalty = mph2;
        this.awayGoalsPenalty = mpa2;

        this.matchTime = live;
        this.stadium = stadium;
        this.referer = referer;
        this.competition = comp;
        this.country = country;
        this.matchFoundByTeamsId = matchFoundByTeamsId;
    }

    private Match(Date date, String home, String away, int homeScore, int awayScore) {
        this.date = date;
        this.homeTeam = home;
        this.awayTeam = away;
        this.homeGoals = homeScore;
        this.awayGoals = awayScore;
    }

    public void setId(int id) {
        this._id = id;
    }

    public int getId() {
        return _id;
    }

    /**
     * Returns this so the setter can be chained with setMatchTime and the other fluent setters.
     */
    public Match setLive(boolean a) {
        this.live = a;
        return this;
    }

    public void setFinished() {
        setMatchTime(90);
        setLive(false);
    }

    /**
     * A match counts as finished when it is not live and its clock has reached 10 or more.
     * setFinished sets the clock to 90 and live to false, so it always satisfies this check. A
     * fresh match, not live with clock -1, does not.
     */
    public boolean isFinished() {
        return (!isLive() && getMatchTime() >= 10);
    }

    public Match setMatchTime(float a) {
        this.matchTime = a;
        return this;
    }

    public boolean isLive() {
        return live;
    }

    public float getMatchTime() {
        return matchTime;
    }

    public int getHomeTeamId() {
        return homeTeamId;
    }

    public void setHomeTeamId(int homeTeamId) {
        this.homeTeamId = homeTeamId;
    }

    public int getAwayTeamId() {
        return awayTeamId;
    }

    public void setAwayTeamId(int awayTeamId) {
        this.awayTeamId = awayTeamId;
    }

    public List<Integer> getHomeTeam365ScoresId(Utils utils) {
        return utils.get365ScoresTeamId(getHomeTeam());
    }

    public List<Integer> getAwayTeam365ScoresId(Utils utils) {
        return utils.get365ScoresTeamId(getAwayTeam());
    }

    public ArrayList<Event> getEvents() {
        return events;
    }

    public Match setEvents(ArrayList<Event> a) {
        if (a != null)
            events = a;
        else
            events = new ArrayList<Event>();
        return this;
    }

    /**
     * An event whose id is already present is ignored. Otherwise the scan from the end inserts the
     * event right after the last event with a strictly smaller tempo, which keeps the list ordered
     * by tempo. An event that ties an existing tempo goes before the earlier ones: with tempos
     * [10, 20, 20], a new 20 lands at index 1. With no smaller tempo, the event goes to the front.
     */
    public Match addEvento(Event evento) {
        int id = evento.getId();
        for (int i = 0; i < this.events.size(); i++) {
            if (id == this.events.get(i).getId())
                return this;
        }
        boolean hasSet = false;
        for (int i = this.events.size() - 1; i >= 0; i--) {
            if (this.events.get(i).getTempo() < evento.getTempo()) {
                events.add(i + 1, evento);
                hasSet = true;
                break;
            }
        }
        if (hasSet == false) {
            events.add(0, evento);
        }

        return this;
    }

    public String getVersus() {
        return getVersus(true);
    }

    /**
     * Shows the score only when asked and homeGoals is not -1, e.g. "A 2 x 1 B". Otherwise it
     * returns "A x B".
     */
    public String getVersus(boolean withResult) {
        if (withResult && getHomeGoals() > -1)
            return getHomeTeam() + " " + getHomeGoals() + " x " + getAwayGoals() + " " + getAwayTeam();
        return getHomeTeam() + " x " + getAwayTeam();
    }

    public ArrayList<String> getTvs() {
        //Quick fix
        if (tvs.size() == 1 && tvs.get(0).contentEquals("false"))
            tvs.clear();
        return tvs;
    }

    public String getTvsString() {
        return jH.j(getTvs(), ";");
    }

    public Match setTvs(ArrayList<String> a) {
        if (a != null)
            tvs = a;
        else
            tvs = new ArrayList<String>();
        return this;
    }

    /**
     * A null or empty string leaves the current list untouched instead of clearing it. The -1
     * split limit keeps trailing empty entries, so "a;;b;" yields ["a", "", "b", ""].
     */
    public void setTvsString(String a) {
        if (tvs == null) {
            tvs = new ArrayList<String>();
        }
        if (a == null || a.isEmpty())
            return;
        tvs.clear();
        String[] split = a.split(";", -1);
        for (String s : split) {
            tvs.add(s);
        }
    }

    public int getAddedTime() {
        return addedTime;
    }

    public void setAddedTime(int addedTime) {
        this.addedTime = addedTime;
    }

    /**
     * With the first-half score unknown, the total is returned. Otherwise the result is regular
     * time minus the first half, e.g. regular 3 and first half 1 give 2. Regular time itself falls
     * back to the total when it is -1.
     */
    public int getHomeGoalsSecondTime() {
        if (homeGoalsFirstTime == -1)
            return getHomeGoals();
        return getHomeGoalsRegularTime() - getHomeGoalsFirstTime();
    }

    public int getHomeGoals() {
        return homeGoals;
    }

    public void setHomeGoals(int a) {
        homeGoals = a;
    }

    public int getAwayGoalsSecondTime() {
        if (awayGoalsFirstTime == -1)
            return getAwayGoals();
        return getAwayGoalsRegularTime() - getAwayGoalsFirstTime();
    }

    public int getAwayGoals() {
        return awayGoals;
    }

    public void setAwayGoals(int a) {
        awayGoals = a;
    }

    public int getHomeGoalsPenalty() {
        return homeGoalsPenalty;
    }

    public void setHomeGoalsPenalty(int a) {
        homeGoalsPenalty = a;
    }

    public int getAwayGoalsPenalty() {
        return awayGoalsPenalty;
    }

    public void setAwayGoalsPenalty(int a) {
        awayGoalsPenalty = a;
    }

    /**
     * If the regular-time score was never set (-1), total goals stand in for it, so
     * getMatchTimeString sees the two as equal and shows "Fim".
     */
    public int getHomeGoalsRegularTime() {
        if (homeGoalsRegularTime == -1)
            return getHomeGoals();
        return homeGoalsRegularTime;
    }

    public void setHomeGoalsRegularTime(int a) {
        homeGoalsRegularTime = a;
    }

    public int getAwayGoalsRegularTime() {
        if (awayGoalsRegularTime == -1)
            return getAwayGoals();
        return awayGoalsRegularTime;
    }

    public void setAwayGoalsRegularTime(int a) {
        awayGoalsRegularTime = a;
    }


    public int getHomeGoalsFirstTime() {
        return homeGoalsFirstTime;
    }

    public void setHomeGoalsFirstTime(int a) {
        homeGoalsFirstTime = a;
    }

    public int getAwayGoalsFirstTime() {
        return awayGoalsFirstTime;
    }

    public void setAwayGoalsFirstTime(int a) {
        awayGoalsFirstTime = a;
    }

    public String getHomeTeam() {
        return homeTeam;
    }

    public String getAwayTeam() {
        return awayTeam;
    }

    // Times cujo nome casa com a regex de exclusão não são buscados pelo nome
    public boolean canSearchTeamName() {
        // Both names are lowercased and matched with find(), so a hit anywhere in either name
        // blocks the search. When no pattern is configured, searching is allowed.
        Pattern regexNoSearch = Settings.getRegexNoSearch();
        if (regexNoSearch != null) {
            if (regexNoSearch.matcher(homeTeam.toLowerCase()).find())
                return false;
            if (regexNoSearch.matcher(awayTeam.toLowerCase()).find())
                return false;
        }
        return true;
    }

    public boolean canShowWidget() {
        return isLive();
    }


    public void setWidgetUrl(String a) {
        widgetUrl = a;
    }

    public String getWidgetUrl() {
        // A positive LTID takes precedence over any stored widget URL. A stored value of null or
        // "0" counts as having no widget.
        if (LTID > 0)
            return "http://lmt.365scores.com/SportRadar?gameId=" + LTID + "&langId=31&timeZoneId=1";
        if (widgetUrl == null || widgetUrl.contentEquals("0"))
            return null;
        return widgetUrl;
    }

    /**
     * Returns 1 for a home win, 2 for an away win and 0 for a draw, compared on total goals.
     */
    public int result() {
        if (getHomeGoals() > getAwayGoals())
            return 1;
        if (getAwayGoals() > getHomeGoals())
            return 2;
        return 0;
    }

    public String getCompetition() {
        if (competition == null)
            return "";
        return competition;
    }

    public void setCompetition(String competition) {
        this.competition = competition;
    }

    public int getCountry() {
        return country;
    }

    public void setCountry(int country) {
        this.country = country;
    }

    public String getStadium() {
        return stadium;
    }

    public void setStadium(String stadium) {
        this.stadium = stadium;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date a) {
        date = a;
    }

    public int getId365Scores() {
        return id365Scores;
    }

    public void setId365Scores(int id365Scores) {
        this.id365Scores = id365Scores;
    }

    @Override
    public String toString() {
        return "Match{" +
                "_id=" + _id +
                ", id365Scores=" + id365Scores +
                ", versus='" + getVersus() + '\'' +
                ", tvs=" + tvs +
                '}';
    }

    public int[] getBestMatch() {
        return bestMatch;
    }

    /**
     * Keeps the candidate whose h + w sum is strictly larger than the current best. On a tie the
     * earlier one stays: after {2,1}, a {1,2} is ignored and a {3,1} replaces it.
     */
    public void setBestMatch(JSONObject a, int h, int w) {
        if (h + w > bestMatch[0] + bestMatch[1]) {
            bestMatch = new int[]{h, w};
            bestMatchJson = a;
        }
    }

    public JSONObject getBestMatchJson() {
        return bestMatchJson;
    }

    public Jogo getBestBetForThisMatch(BD bd) {
        // The cache is only hit when a bet was found earlier. A null result means bd.findBets runs
        // again on the next call.
        if (jogo != null) {
            return jogo;
        }

        ArrayList<Jogo> jogos = bd.findBets(this);

        // The first bet whose item is not lost wins and stops the loop. If every item is lost, the
        // last bet with a non-null item is kept. Bets with no item are skipped.
        for (Jogo jogo : jogos) {
            Item item = jogo.findAposta();
            if (item != null && !item.isStatusPerdeu()) {
                this.jogo = jogo;
                break;
            } else if (item != null) {
                this.jogo = jogo;
            }
        }

        if (this.jogo != null) {
            // The chosen bet gets a back-reference to this match, so both sides point at each
            // other.
            this.jogo.setMatch(this);
        }

        return this.jogo;
    }

    public String getAwayTeamLogo() {
        if (awayLogo != null) {
            return awayLogo;
        }
        return getLogoUrl(getAwayTeamId());
    }

    public String getHomeTeamLogo() {
        // A logo set explicitly through setHomeLogo wins over the URL built from the team id. The
        // same holds for the away side.
        if (homeLogo != null) {
            return homeLogo;
        }
        return getLogoUrl(getHomeTeamId());
    }

    public void getAwayTeamLogoBitmap(Context context, Callback.GenericCallback<Bitmap> bitmapCallback) {
        getLogoBitmap(context, getAwayTeamId(), bitmapCallback);
    }

    public void getHomeTeamLogoBitmap(Context context, Callback.GenericCallback<Bitmap> bitmapCallback) {
        getLogoBitmap(context, getHomeTeamId(), bitmapCallback);
    }

    public void getLogoBitmap(Context context, int id, Callback.GenericCallback<Bitmap> bitmapCallback) {
        // Loading is asynchronous. The callback later receives the bitmap, or null if the load
        // fails, so callers must handle a null bitmap.
        Glide.with(context).asBitmap()
                .load(getLogoUrl(id))
                .into(new MyTarget<Bitmap>() {
                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                Log.w("CasaDasApostas", "Imagem de notificação fail: " + id);
                                bitmapCallback.execute(null);
                            }

                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                Log.w("CasaDasApostas", "Imagem de notificação ready: " + id);
                                bitmapCallback.execute(resource);
                            }
                        }
                );
    }

    public String getLogoUrl(int id) {
        // The system property logos.url can override the base address. The fixed 128-pixel limit
        // and the team id are appended to form the image path.
        return java.lang.System.getProperty("logos.url", "https://res.cloudinary.com/scores365/image/upload") + "/w_" + IMAGE_SIZE + ",h_" + IMAGE_SIZE + ",c_limit/Competitors/" + id;
    }

    public void setAwayLogo(String awayLogo) {
        this.awayLogo = awayLogo;
    }

    public void setHomeLogo(String homeLogo) {
        this.homeLogo = homeLogo;
    }

    public String awayLogo;

    public String homeLogo;

    public int getMatchStatus() {
        return matchStatus;
    }

    public void setMatchStatus(int matchStatus) {
        this.matchStatus = matchStatus;
    }

    public int getPreviousLTID() {
        return previousLTID;
    }

    public void setPreviousLTID(int previousLTID) {
        this.previousLTID = previousLTID;
    }

    public int getLTID() {
        return LTID;
    }

    /**
     * The checks run in a fixed order: interval, postponed (status 5), custom status, then
     * finished, then live. The first match decides the text. A finished match with penalties lists
     * both the final and the penalty score. When the totals differ from regular time, e.g. 2-1
     * after 1-1, the result is "Placar Final:2 - 1". A match that is neither finished nor live
     * yields "".
     */
    public String getMatchTimeString() {
        if (isInterval())
            return "Intervalo";
        if (isMatchAdiado())
            return "Adiado";
        if (getCustomMatchStatus() != null) {
            return getCustomMatchStatus();
        }
        if (isFinished()) {
            if (getHomeGoalsPenalty() > -1)
                return "Placar Final:\n" + getHomeGoals() + " - " + getAwayGoals() + "\nPênaltis:\n" + getHomeGoalsPenalty() + " - " + getAwayGoalsPenalty();
            // Totals equal to regular time mean no goals were scored after regular time, so the
            // short final label is enough.
            if (getHomeGoals() == getHomeGoalsRegularTime() && getAwayGoals() == getAwayGoalsRegularTime())
                return "Fim";
            return "Placar Final:" + getHomeGoals() + " - " + getAwayGoals();
        } else if (isLive())
            return Utils.formatMinute(getMatchTime());

        return "";
    }

    public void setLTID(int LTID) {
        this.LTID = LTID;
    }

    public boolean isInterval() {
        return getMatchStatus() == GameUtils.STID_INTERVALO;
    }

    public boolean isInverted() {
        return inverted;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    private boolean inverted;

    /**
     * Only status codes 50, 101 and 102 have custom labels. Any other code gives null, so
     * getMatchTimeString moves on to its later checks.
     */
    private String getCustomMatchStatus() {
        switch (getMatchStatus()) {
            case 50:
                return "Pênaltis";
            case 101:
                return "Após Prorrogação";
            case 102:
                return "Após Pênaltis";
        }
        return null;
    }

    public boolean isMatchFoundByTeamsId() {
        return matchFoundByTeamsId;
    }

    public void setMatchFoundByTeamsId(boolean matchFoundByTeamsId) {
        this.matchFoundByTeamsId = matchFoundByTeamsId;
    }

    public boolean isMatchAdiado() {
        return getMatchStatus() == 5;
    }

    public boolean mustGetById(Utils utils) {
        // Returns true when either side's looked-up id list is non-null and either holds more than
        // one id or lacks the stored team id. Home ids [42] with homeTeamId 42 make the home side
        // false, while [42, 7] make it true. A null list never triggers the check.
        List<Integer> homeIds = getHomeTeam365ScoresId(utils);
        List<Integer> awayIds = getAwayTeam365ScoresId(utils);
        return (homeIds != null && (homeIds.size() > 1 || checkAllIdsAreDifferents(getHomeTeamId(), homeIds)))
                || (awayIds != null && (awayIds.size() > 1 || checkAllIdsAreDifferents(getAwayTeamId(), awayIds)));
    }
}
