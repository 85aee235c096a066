/*
 * Shows a StatisticsItem as one line per statistic. Each line comes from LinesViewHolder's addLine
 * and is filled with the home value, the statistic name and the away value.
 */
package okhttp3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatevik.casadasapostas.R;

/**
 * A match's statistics, one line each: home value, name, away value.
 */
public class ChartViewHolder extends LinesViewHolder<StatisticsItem> {

    public ChartViewHolder(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    protected void addLines(StatisticsItem value) {
        // Lines follow the list's order, and an empty list adds no line.
        for (Statistic statistic : value.getStatistics()) {
            View line = addLine();
            ((TextView) line.findViewById(R.id.tvHome)).setText(statistic.getHome());
            ((TextView) line.findViewById(R.id.tvName)).setText(statistic.getName());
            ((TextView) line.findViewById(R.id.tvAway)).setText(statistic.getAway());
        }
    }
}
