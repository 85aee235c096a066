package okhttp3;

import java.util.ArrayList;

import net.renvenex.models.Event;
import net.renvenex.models.Match;

/**
 * The events (goals, cards, substitutions) of a match; d replaces them on refresh.
 */
public class Bd extends HighlightItem {

    private Match match;
    private ArrayList<Event> events;

    public Bd(Match match, ArrayList<Event> events) {
        this.match = match;
        this.events = events;
    }

    public ArrayList<Event> getEvents() {
        return events;
    }

    public Match getMatch() {
        return match;
    }

    public void d(ArrayList<Event> events) {
        this.events = events;
    }
}
