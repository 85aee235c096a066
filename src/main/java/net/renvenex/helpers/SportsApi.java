/*
 * Fetches sports data from the remote API and turns the JSON replies into model objects and list
 * items. Each of the three request methods passes an endpoint path built from NEW_API_URL, the
 * auth parameters from Utils and its query values through the request chain, then a JSONCallback
 * whose onSuccess parses the reply and calls the caller's typed callback. getCompetition and
 * getEvents share processSportsResponse to build country groups of competitions and matches, while
 * getCompetition and getEvent share processTable to flatten a standings table into one mixed list.
 * A single Gson instance decodes nested arrays such as scores, events, statistics and odds.
 */
package net.renvenex.helpers;

import android.content.Context;
import android.util.Log;

import com.quatevik.bilhetesconsultas.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import lombok.SneakyThrows;

import net.renvenex.models.Competition;
import net.renvenex.models.Destination;
import net.renvenex.models.Event;
import net.renvenex.models.Match;
import net.renvenex.models.Site;
import net.renvenex.models.Sport;
import net.renvenex.models.Team;

import okhttp3.G1;
import okhttp3.PromoItem;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import okhttp3.Statistic;
import okhttp3.DestinationsItem;
import okhttp3.TitleItem;
import okhttp3.StandingsItem;
import okhttp3.ResultsRow;
import okhttp3.NewApiHttpClient;
import okhttp3.CountryItem;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class SportsApi {
    /**
     * Held for the object's whole life and handed to every JSONCallback and to the Utils built in
     * the constructor.
     */
    private Context context;
    private Utils utils;
    /**
     * One Gson reused by every parse in the class, including the anonymous callbacks, which reach
     * it through SportsApi.this.
     */
    private Gson gson;

    public SportsApi(Context context) {
        this.context = context;
        this.gson = new Gson();
        // Utils is built from the same context and supplies the auth parameters added to each of
        // the three requests.
        this.utils = new Utils(this.context);
    }

    public void getCompetition(String competitionId, Date date, final CompetitionCallback callback) {
        // A null date is replaced by an empty string rather than being left out of the chain.
        G1.c(NewApiHttpClient.NEW_API_URL + "sports/getCompetition/" + competitionId)
                .w(this.utils.getAuthParams())
                .t("date", date != null ? Utils.dateToStringDB(date) : "")
                .B()
                .u(new JSONCallback(this.context, callback) {
                    @Override
                    @SneakyThrows
                    public void onSuccess(Response response, String rawResponse, JSONObject data) {
                        // processSportsResponse returns null when parsing fails, and that value is
                        // passed to the callback unchanged.
                        ArrayList<CountryItem> countries = SportsApi.this.processSportsResponse(data);
                        // Unlike getEvents, max_matches is required here: getInt throws when it is
                        // absent, and @SneakyThrows lets that JSONException leave onSuccess
                        // unchecked.
                        int maxMatches = data.getInt("max_matches");
                        // Only the first entry in "tables" is used; the table stays empty when
                        // there are no tables, as in getEvent.
                        ArrayList<Object> table = new ArrayList<>();
                        if (data.has("tables") && data.getJSONArray("tables").length() > 0) {
                            table.addAll(SportsApi.this.processTable(data.getJSONArray("tables").getJSONObject(0)));
                        }
                        callback.onSuccess(countries, maxMatches, table);
                    }
                });
    }

    /**
     * The Match passed in is updated in place with the fetched time, status and scores, and the
     * same instance goes back through the callback.
     */
    public void getEvent(Match match, final EventCallback callback) {
        G1.c(NewApiHttpClient.NEW_API_URL + "sports/getEvent/" + match.getId())
                .w(this.utils.getAuthParams())
                .t("competition_id", match.getCompetition() != null ? match.getCompetition().getId() : "")
                .B()
                .u(new JSONCallback(this.context, callback) {
                    @Override
                    @SneakyThrows
                    public void onSuccess(Response response, String rawResponse, JSONObject data) {
                        JSONObject jsonMatch = data.getJSONObject("match");
                        // The standings come from the competition nested inside the match, not
                        // from the top level of the reply as in getCompetition.
                        JSONObject jsonCup = jsonMatch.getJSONObject("competition");
                        ArrayList<Object> table = new ArrayList<>();
                        if (jsonCup.has("tables") && jsonCup.getJSONArray("tables").length() > 0) {
                            table.addAll(SportsApi.this.processTable(jsonCup.getJSONArray("tables").getJSONObject(0)));
                        }

                        // Time falls back to 0 when absent or null, while status is required and a
                        // missing one throws through @SneakyThrows.
                        match.setTime(jsonMatch.has("time") && !jsonMatch.isNull("time") ? jsonMatch.getInt("time") : 0);
                        match.setStatus(jsonMatch.getInt("status"));
                        // Scores are decoded by Gson into a list of Integers, so [2, 1] becomes a
                        // two-element list; a missing or null field replaces them with an empty
                        // list.
                        match.setScores(
                                jsonMatch.has("scores") && !jsonMatch.isNull("scores") ?
                                        SportsApi.this.gson.fromJson(jsonMatch.getJSONArray("scores").toString(), new TypeToken<List<Integer>>() {
                                        }.getType()) :
                                        new ArrayList<>()
                        );

                        // The events and statistics arrays are both required; getJSONArray throws
                        // if either is missing.
                        ArrayList<Event> events = SportsApi.this.gson.fromJson(jsonMatch.getJSONArray("events").toString(), new TypeToken<ArrayList<Event>>() {
                        }.getType());

                        ArrayList<Statistic> statistics = SportsApi.this.gson.fromJson(jsonMatch.getJSONArray("statistics").toString(), new TypeToken<ArrayList<Statistic>>() {
                        }.getType());

                        PromoItem promoItem = null;
                        // Odds are optional; a PromoItem is built only when the array holds at
                        // least one site, so the callback gets null for a missing or empty odds
                        // array.
                        if (jsonMatch.has("odds")) {
                            ArrayList<Site> sites = SportsApi.this.gson.fromJson(jsonMatch.getJSONArray("odds").toString(), new TypeToken<ArrayList<Site>>() {
                            }.getType());
                            if (sites.size() > 0) {
                                promoItem = new PromoItem(sites, match);
                            }
                        }

                        callback.onSuccess(match, promoItem, statistics, events, table);
                    }
                });
    }

    /**
     * Each null filter argument becomes an empty string in the chain rather than being left out.
     */
    public void getEvents(Date date, Date beforeDate, Date afterDate, Competition competition, Sport sport, final EventsCallback callback) {
        G1.c(NewApiHttpClient.NEW_API_URL + "sports/getEvents")
                .w(this.utils.getAuthParams())
                .t("sport_id", sport != null ? sport.getId() : "")
                .t("competition_id", competition != null ? competition.getId() : "")
                .t("date", date != null ? Utils.dateToStringDB(date) : "")
                .t("before_date", beforeDate != null ? Utils.dateToStringDB(beforeDate) : "")
                .t("after_date", afterDate != null ? Utils.dateToStringDB(afterDate) : "")
                .B()
                .u(new JSONCallback(this.context, callback) {
                    @Override
                    @SneakyThrows
                    public void onSuccess(Response response, String rawResponse, JSONObject data) {
                        // date, min_date and max_date are required strings parsed as ISO 8601;
                        // getString throws if any of them is missing.
                        Date date = Utils.stringISO8601ToDate(data.getString("date"));
                        Date minDate = Utils.stringISO8601ToDate(data.getString("min_date"));
                        Date maxDate = Utils.stringISO8601ToDate(data.getString("max_date"));
                        // Here a missing max_matches defaults to 0 instead of throwing.
                        int maxMatches = data.has("max_matches") ? data.getInt("max_matches") : 0;
                        callback.onSuccess(SportsApi.this.processSportsResponse(data), maxMatches, date, minDate, maxDate);
                    }
                });
    }

    //Usado na getCompetition
    public ArrayList<CountryItem> processSportsResponse(JSONObject response) {
        // Only the first entry of sports is read; its countries become CountryItems holding
        // Competitions, which in turn hold Matches. Any exception, including a missing required
        // key, is logged under the SportsFeed tag and makes the whole result null rather than a
        // partial list.
        try {
            ArrayList<CountryItem> countries = new ArrayList<>();
            JSONArray jsonCountries = response.getJSONArray("sports").getJSONObject(0).getJSONArray("countries");
            for (int i = 0; i < jsonCountries.length(); i++) {
                JSONObject jsonCountry = jsonCountries.getJSONObject(i);

                String countryName = jsonCountry.getString("name");

                String countryFlag = null;
                if (jsonCountry.has("flag")) {
                    countryFlag = jsonCountry.getString("flag");
                    // A flag without http is treated as a code and expanded into a lowercased PNG
                    // name under the fixed flags path, so BR gives br.png; values already holding
                    // a URL are kept as given.
                    if (!countryFlag.contains("http")) {
                        countryFlag = "https://cdn.example/resources/flags/" + countryFlag.toLowerCase() + ".png";
                    }
                }

                CountryItem country = new CountryItem(
                        countryName,
                        countryFlag,
                        new ArrayList<>()
                );

                JSONArray jsonCompetitions = jsonCountry.getJSONArray("competitions");
                for (int j = 0; j < jsonCompetitions.length(); j++) {
                    JSONObject jsonCompetition = jsonCompetitions.getJSONObject(j);
                    String competitionLogo = jsonCompetition.has("logo") ? jsonCompetition.getString("logo") : null;

                    // Each Competition copies the country's name and resolved flag; its logo stays
                    // null when absent.
                    Competition competition = new Competition(
                            jsonCompetition.getString("id"),
                            jsonCompetition.getString("name"),
                            countryName,
                            new ArrayList<>(),
                            countryFlag,
                            competitionLogo
                    );

                    JSONArray jsonMatches = jsonCompetition.getJSONArray("matches");
                    for (int l = 0; l < jsonMatches.length(); l++) {
                        JSONObject match = jsonMatches.getJSONObject(l);

                        if(match.has("scores")){
                            if(match.isNull("scores")){

                            }
                        }

                        // id, home, away and date are required; the home and away teams are
                        // decoded by Gson straight from their JSON objects.
                        Match matchGame = new Match(
                                match.getString("id"),
                                this.gson.fromJson(match.getJSONObject("home").toString(), Team.class),
                                this.gson.fromJson(match.getJSONObject("away").toString(), Team.class),
                                Utils.stringISO8601ToDate(match.getString("date")),
                                null
                        );

                        //Placar
                        if (match.has("scores") && !match.isNull("scores"))
                            matchGame.setScores(this.gson.fromJson(match.getJSONArray("scores").toString(), new TypeToken<List<Integer>>() {
                            }.getType()));
                        // Each match points back to its Competition, which getEvent later reads to
                        // send competition_id.
                        matchGame.setCompetition(competition);

                        // time and status are set only when present, otherwise the Match keeps its
                        // own values; time is also skipped when null.
                        if (match.has("time") && !match.isNull("time")) matchGame.setTime(match.getInt("time"));

                        //Se está ao vivo, concluido ou não
                        if (match.has("status")) matchGame.setStatus(match.getInt("status"));

                        // Matches keep the server's order; below, competitions with no matches and
                        // then countries left with no competitions are dropped, so empty groups
                        // never reach the result.
                        competition.getMatches().add(matchGame);
                    }

                    //Adicionando torneio no country
                    if (competition.getMatches().size() > 0) country.getEntries().add(competition);
                }

                //Adicionando país no array de países
                if (country.getEntries().size() > 0) countries.add(country);
            }

            return countries;
        } catch (Exception e) {
            Log.e("SportsFeed", "Falha ao processar esportes: ", e);
            return null;
        }
    }

    //Usado na getCompetition
    @SneakyThrows
    public ArrayList<Object> processTable(JSONObject jsonTable) {
        // Builds one flat list: for each group an optional TitleItem, then the header, then one
        // ResultsRow per row, and after all groups a single DestinationsItem when destinations
        // exist. @SneakyThrows lets JSON and parse errors reach the caller unchecked.
        ArrayList<Object> table = new ArrayList<>();
        ArrayList<Destination> destinations = new ArrayList<>();

        JSONArray jsonColumns = jsonTable.getJSONArray("columns");
        JSONArray jsonGroups = jsonTable.getJSONArray("groups");

        JSONObject jsonDestinations = null;

        // destinations is optional; without it every row's destination lookup below resolves to
        // null.
        if (jsonTable.has("destinations")) {
            jsonDestinations = jsonTable.getJSONObject("destinations");
        }

        //Fazer o processamento dos destinations
        HashMap<Integer, Destination> destinationsHash = new HashMap<>();

        if (jsonDestinations != null) {
            // Keys are integer strings such as "1", parsed into the Destination id, and a
            // non-numeric key throws NumberFormatException. The list keeps the key order for the
            // DestinationsItem, while the map serves the per-row lookups.
            for (Iterator<String> i = jsonDestinations.keys(); i.hasNext(); ) {
                String index = i.next();
                JSONObject jsonDestination = jsonDestinations.getJSONObject(index);

                Destination destination = new Destination(
                        Integer.parseInt(index),
                        jsonDestination.getString("name"),
                        jsonDestination.has("color") ? jsonDestination.getString("color") : null
                );

                destinations.add(destination);
                destinationsHash.put(destination.getId(), destination);
            }
        }

        // Column definitions in server order; the same list is handed to every ResultsRow and
        // decides which row fields are read.
        List<StandingsItem.Entry> columns = new ArrayList<>();

        for (int i = 0; i < jsonColumns.length(); i++) {
            JSONObject column = jsonColumns.getJSONObject(i);

            String key = column.getString("key");
            String name = column.getString("name");
            // A missing weight or alpha defaults to 0, and a missing style defaults to StandingsItem.Entry.DEFAULT_STYLE.
            float weight = column.has("weight") ? (float) column.getDouble("weight") : 0;
            float alpha = column.has("alpha") ? (float) column.getDouble("alpha") : 0;
            int style = column.has("style") ? column.getInt("style") : StandingsItem.Entry.DEFAULT_STYLE;
            columns.add(new StandingsItem.Entry(key, name, weight, alpha, style));
        }

        // This one StandingsItem instance is added before every group's rows.
        StandingsItem tableColumns = new StandingsItem(columns);

        for (int i = 0; i < jsonGroups.length(); i++) {
            JSONObject group = jsonGroups.getJSONObject(i);
            JSONArray jsonRows = group.getJSONArray("rows");

            // The group title appears only when show_name is present and true.
            if (group.has("show_name") && group.getBoolean("show_name")) {
                table.add(new TitleItem(group.getString("name")));
            }

            table.add(tableColumns);
            for (int j = 0; j < jsonRows.length(); j++) {
                JSONObject row = jsonRows.getJSONObject(j);

                JSONObject jsonTeam = row.getJSONObject("team");

                //Pegar o campo dinâmico de dados
                List<String> columnsData = new ArrayList<>();

                // Values are read from the third column on, each by its column key, so the first
                // two columns are not read through these keys; columns pos, team, played, points
                // give a list of the row's played and points strings.
                for (int k = 2; k < columns.size(); k++) {
                    columnsData.add(row.getString(columns.get(k).getKey()));
                }

                // Team id and logo are optional and become null; name is required.
                Team team = new Team(
                        jsonTeam.has("id") ? jsonTeam.getString("id") : null,
                        jsonTeam.getString("name"),
                        jsonTeam.has("logo") ? jsonTeam.getString("logo") : null
                );

                // pos and destination are required integers; a destination id absent from the map
                // yields a null Destination.
                table.add(new ResultsRow(row.getInt("pos"), destinationsHash.get(row.getInt("destination")), team, columnsData, columns));
            }
        }

        // The destination entry is appended once, after all groups, and only when at least one
        // destination was parsed.
        if (destinations.size() > 0) {
            table.add(new DestinationsItem(destinations));
        }

        return table;
    }

    /**
     * Base of every callback here, carrying the error path that all request types share.
     */
    public interface Callback {
        void onError(AppException e);
    }

    /**
     * Single-result form of Callback, typed by T.
     */
    public interface GenericCallback<T> extends Callback {
        void onSuccess(T object);
    }

    /**
     * Receives the countries, max_matches and the flattened standings from processTable, which is
     * empty when the reply has no tables.
     */
    public interface CompetitionCallback extends Callback {
        void onSuccess(ArrayList<CountryItem> result, int maxMatches, ArrayList<Object> objects);
    }

    /**
     * Receives the countries, max_matches, the reply's date and its min_date and max_date bounds.
     */
    public interface EventsCallback extends Callback {
        void onSuccess(ArrayList<CountryItem> countries, int maxMatches, Date date, Date minDate, Date maxDate);
    }

    /**
     * Receives the updated Match, the PromoItem or null, the statistics, the events and the
     * standings of the match's competition.
     */
    public interface EventCallback extends Callback {
        void onSuccess(Match event, PromoItem site, ArrayList<Statistic> statistics, ArrayList<Event> events, ArrayList<Object> table);
    }
}
