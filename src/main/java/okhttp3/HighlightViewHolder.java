package okhttp3;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatevik.casadasapostas.R;

import java.util.ArrayList;

import net.renvenex.models.Event;

/**
 * A match's events, one line each: the minute in the middle, the event on its team's side.
 */
public class HighlightViewHolder extends ViewHolder<Bd> {

    private LinearLayout container;

    public HighlightViewHolder(Context context, ViewGroup parent) {
        super(context, parent);
        container = itemView.findViewById(R.id.container);
    }

    @Override
    public View createView(Context context) {
        return View.inflate(context, R.layout.results_item_list, null);
    }

    @Override
    public void bind(ArrayList<Object> data, int position, Bd value) {
        container.removeAllViews();
        for (Event event : value.getEvents()) {
            View line = View.inflate(context, R.layout.results_item_line, null);
            String text = event.getTitle(context);
            if (!TextUtils.isEmpty(event.getPlayerOne())) text = (text != null ? text + " - " : "") + event.getPlayerOne();
            ((TextView) line.findViewById(event.getTeam() == Event.AWAY ? R.id.tvAway : R.id.tvHome)).setText(text);
            ((TextView) line.findViewById(R.id.tvName)).setText(event.getTime() + (event.getExtraTime() > 0 ? "+" + event.getExtraTime() : "") + "'");
            container.addView(line);
        }
    }
}
