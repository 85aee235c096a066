package okhttp3;

import java.util.ArrayList;

import net.renvenex.models.Event;
import net.renvenex.models.Match;

/**
 * The events (goals, cards, substitutions) of a match; setEvents replaces them on refresh.
 */
public class EventsItem extends HighlightItem {

    private Match match;
    private ArrayList<Event> events;

    public EventsItem(Match match, ArrayList<Event> events) {
        this.match = match;
        this.events = events;
    }

    public ArrayList<Event> getEvents() {
        return events;
    }

    public Match getMatch() {
        return match;
    }

    public void setEvents(ArrayList<Event> events) {
        this.events = events;
    }
}
