/*
 * Describes one match incident for the home or away side at a given minute plus extra time: a
 * goal, a card, a penalty scored or missed, an own goal or a substitution. The type code alone
 * chooses the color attribute, the icon drawable and the localized title. A new type therefore
 * needs matching branches in getColor, getIcon and getTitle.
 */
package net.renvenex.models;

import android.content.Context;

import androidx.annotation.DrawableRes;

import com.quatevik.bilhetesconsultas.utils.Utils;
import com.quatevik.casadasapostas.R;

public class Event {

    public static final int TYPE_GOAL = 0;
    public static final int TYPE_YELLOW_CARD = 1;
    public static final int TYPE_RED_CARD = 2;
    public static final int TYPE_GOAL_PENALTY = 3;
    public static final int TYPE_LOST_PENALTY = 4;
    public static final int TYPE_SELF_GOAL = 5;
    public static final int TYPE_SUBSTITUTION = 6;

    /**
     * Side of the incident, meant to be compared with HOME (1) or AWAY (2) declared further down.
     */
    private int team;
    private int type;
    private int time;
    private String player_one;
    private String player_two;

    /**
     * et is stored into extra_time, which is declared further down next to HOME and AWAY.
     */
    public Event(int team, int type, int time, int et, String player_one, String player_two) {
        this.team = team;
        this.type = type;
        this.time = time;
        this.extra_time = et;
        this.player_one = player_one;
        this.player_two = player_two;
    }

    /**
     * Resolves theme attributes through the Utils helper instead of fixed colors: goals and scored
     * penalties use green, a missed penalty, red card or own goal uses red, and substitutions use
     * neutral.
     */
    public int getColor(Utils resources) {
        if (type == TYPE_GOAL || type == TYPE_GOAL_PENALTY) {
            return resources.getColor(R.attr.resultsColorGreen);
        } else if (type == TYPE_LOST_PENALTY || type == TYPE_RED_CARD || type == TYPE_SELF_GOAL) {
            return resources.getColor(R.attr.resultsColorRed);
        } else if (type == TYPE_YELLOW_CARD) {
            return resources.getColor(R.attr.resultadoAberto);
        } else if (type == TYPE_SUBSTITUTION) {
            return resources.getColor(R.attr.resultsColorNeutral);
        }
        // Any type outside the seven codes falls back to the resultadoGanhou attribute.
        return resources.getColor(R.attr.resultadoGanhou);
    }

    public static final int HOME = 1;
    public static final int AWAY = 2;
    private int extra_time;

    public int getExtraTime() {
        return extra_time;
    }

    @DrawableRes
    public int getIcon() {
        // Yellow and red cards share one drawable, as do scored and missed penalties, and goals
        // and own goals, so only getColor tells these pairs apart.
        if (type == TYPE_GOAL) {
            return R.drawable.icon_goal;
        } else if (type == TYPE_YELLOW_CARD) {
            return R.drawable.icons_cards;
        } else if (type == TYPE_RED_CARD) {
            return R.drawable.icons_cards;
        } else if (type == TYPE_SUBSTITUTION) {
            return R.drawable.icon_subs;
        } else if (type == TYPE_GOAL_PENALTY) {
            return R.drawable.icon_penal;
        } else if (type == TYPE_LOST_PENALTY) {
            return R.drawable.icon_penal;
        } else if (type == TYPE_SELF_GOAL) {
            return R.drawable.icon_goal;
        }

        // Unknown types return 0, which Android never assigns as a resource ID, so callers can
        // test for 0 before setting an image.
        return 0;
    }

    public String getPlayerOne() {
        return player_one;
    }

    public String getPlayerTwo() {
        return player_two;
    }

    public int getTeam() {
        return team;
    }

    public int getTime() {
        return time;
    }

    public String getTitle(Context context) {
        // 0 means no title; only the seven known types assign a string resource.
        int id = 0;

        if (type == TYPE_GOAL) id = R.string.event_goal;
        else if (type == TYPE_SELF_GOAL) id = R.string.event_self_goal;
        else if (type == TYPE_LOST_PENALTY) id = R.string.event_lost_penalty;
        else if (type == TYPE_GOAL_PENALTY) id = R.string.event_goal_penalty;
        else if (type == TYPE_RED_CARD) id = R.string.event_red_card;
        else if (type == TYPE_YELLOW_CARD) id = R.string.event_yellow_card;
        else if (type == TYPE_SUBSTITUTION) id = R.string.event_substitution;
        if (id != 0) {
            return context.getResources().getString(id);
        }

        // Unknown types yield null rather than an empty string, so callers must handle null.
        return null;
    }

    public int getType() {
        return type;
    }

}
