/*
 * Fills a LinesViewHolder with one line per event of an EventsItem. Each line's text is the event
 * title, then " - " and the first player when one is set, or the player alone when the title is
 * null. Events of Event.AWAY go in the away column; any other team goes in the home column.
 */
package okhttp3;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatevik.casadasapostas.R;

import net.renvenex.models.Event;

/**
 * A match's events, one line each: the minute in the middle, the event on its team's side.
 */
public class HighlightViewHolder extends LinesViewHolder<EventsItem> {

    public HighlightViewHolder(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    protected void addLines(EventsItem value) {
        for (Event event : value.getEvents()) {
            View line = addLine();
            String text = event.getTitle(context);
            // For example, title "Goal", player "Silva", time 45 and extra time 2 give "Goal -
            // Silva" beside a middle text of "45+2'". With no extra time the middle text reads
            // "45'".
            if (!TextUtils.isEmpty(event.getPlayerOne())) text = (text != null ? text + " - " : "") + event.getPlayerOne();
            ((TextView) line.findViewById(event.getTeam() == Event.AWAY ? R.id.tvAway : R.id.tvHome)).setText(text);
            ((TextView) line.findViewById(R.id.tvName)).setText(event.getTime() + (event.getExtraTime() > 0 ? "+" + event.getExtraTime() : "") + "'");
        }
    }
}
