/*
 * Holds a process-wide list of rules, each pairing a regular expression with an arithmetic
 * expression template. init loads the list once from stored JSON, and setRules and save replace
 * and persist it. findRule picks the first rule whose pattern fully matches a game's processed
 * winner text. eval fills the template from the pattern's groups and evaluates it against the
 * match scores.
 */
package com.quatevik.bilhetesconsultas.utils;

import android.content.Context;
import android.util.Log;

import com.quatevik.bilhetesconsultas.models.Jogo;
import com.quatevik.bilhetesconsultas.models.Match;
import com.udojava.evalex.Expression;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

public class Rule {
    private String regex;
    private String eval;

    /**
     * Shared by every caller. Empty means nothing has been loaded, which init and missingCache
     * both rely on.
     */
    private static ArrayList<Rule> rules = new ArrayList<Rule>();

    /**
     * Reads only while the list is empty, so repeated calls do not reload. An empty record or a
     * parse failure removes the stored rules_timestamp entry.
     */
    public static void init(Context context) {
        if (rules.size() == 0) {
            try {
                final Utils utils = new Utils(context);
                String record = utils.getData("rules", "");
                if (!record.isEmpty()) {
                    rules = new Gson().fromJson(record, new TypeToken<ArrayList<Rule>>(){}.getType());
                } else {
                    new Utils(context).deleteData("rules_timestamp");
                }
            } catch (Exception e) {
                new Utils(context).deleteData("rules_timestamp");
                Log.e("ExampleStore", "Error on get rules from local: ", e);
            }
        }
    }

    /**
     * Returns the first rule whose pattern matches, so list order decides which rule wins; returns
     * null when none does.
     */
    public static Rule findRule(Jogo jogo) {
        for (int i = 0; i < Rule.rules.size(); i++) {
            if (Rule.rules.get(i).matches(jogo)) {
                return Rule.rules.get(i);
            }
        }
        return null;
    }

    public static boolean missingCache() {
        return rules.size() == 0;
    }

    /**
     * An empty list is never written, so stored rules are not overwritten with nothing.
     */
    public static void save(Context context) {
        if (rules.size() > 0) {
            final Gson json = new Gson();
            final String record = json.toJson(rules);
            new Utils(context).setData("rules", record);
        }
    }

    /**
     * Null or empty input is ignored, so the list can be replaced but never cleared here.
     */
    public static void setRules(ArrayList<Rule> rules) {
        if (rules != null && rules.size() > 0) {
            Rule.rules = rules;
        }
    }

    /**
     * Returns true only when the pattern fully matches and the expression evaluates above zero. A
     * non-matching text or any exception gives false.
     */
    public Boolean eval(Jogo jogo) {
        try {
            Pattern pattern = Pattern.compile(this.regex, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(jogo.getVencedorProcessado());
            Match match = jogo.getMatch();
            if (matcher.matches()) {
                String evalao = this.eval;
                if (matcher.groupCount() > 0) {
                    String[] groups = new String[matcher.groupCount()];
                    for (int i = 0; i < matcher.groupCount(); i++) {
                        groups[i] = matcher.group(i + 1);
                    }
                    // Each capture group fills the next %s in the template. For example, group "2"
                    // in "home - away >= %s" gives "home - away >= 2", which with 3 and 1 goals
                    // evaluates to 1, so the result is true.
                    evalao = String.format(evalao, groups);
                }
                return new Expression(evalao)
                        .with("home", "" + match.getHomeGoalsRegularTime())
                        .and("away", "" + match.getAwayGoalsRegularTime())
                        .and("home_first_time", "" + match.getHomeGoalsFirstTime())
                        .and("away_first_time", "" + match.getAwayGoalsFirstTime())
                        .and("home_second_time", "" + match.getHomeGoalsSecondTime())
                        .and("away_second_time", "" + match.getAwayGoalsSecondTime())
                        .and("time", "" + match.getMatchTime())
                        .eval().intValue() > 0;
            }
            return false;
        } catch (Exception e) {
            Log.e("ExampleStore", "Error ao processar eval: ", e);
            return false;
        }
    }

    /**
     * Case-insensitive full match of the whole processed winner text, not a search within it.
     */
    public boolean matches(Jogo jogo) {
        Pattern pattern = Pattern.compile(this.regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(jogo.getVencedorProcessado());
        return matcher.matches();
    }
}
