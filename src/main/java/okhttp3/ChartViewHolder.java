package okhttp3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatevik.casadasapostas.R;

import java.util.ArrayList;

/**
 * A match's statistics, one line each: home value, name, away value.
 */
public class ChartViewHolder extends ViewHolder<Pd> {

    private LinearLayout container;

    public ChartViewHolder(Context context, ViewGroup parent) {
        super(context, parent);
        container = itemView.findViewById(R.id.container);
    }

    @Override
    public View createView(Context context) {
        return View.inflate(context, R.layout.results_item_list, null);
    }

    @Override
    public void bind(ArrayList<Object> data, int position, Pd value) {
        container.removeAllViews();
        for (ap statistic : value.getStatistics()) {
            View line = View.inflate(context, R.layout.results_item_line, null);
            ((TextView) line.findViewById(R.id.tvHome)).setText(statistic.getHome());
            ((TextView) line.findViewById(R.id.tvName)).setText(statistic.getName());
            ((TextView) line.findViewById(R.id.tvAway)).setText(statistic.getAway());
            container.addView(line);
        }
    }
}
