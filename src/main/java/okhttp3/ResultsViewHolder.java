/*
 * Binds a ResultsRow to one line of cells through StandingsViewHolder.addCell. It uses the same
 * column entries as the header, so the cell widths and styles line up under their titles.
 */
package okhttp3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quatevik.casadasapostas.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of a standings table: the position on its destination's colour, the team, then the
 * values of the other columns.
 */
public class ResultsViewHolder extends BaseItemViewHolder<ResultsRow> {

    private LinearLayout row;

    public ResultsViewHolder(Context context, ViewGroup parent) {
        super(context, parent);
        row = itemView.findViewById(R.id.container);
    }

    @Override
    public View createView(Context context) {
        return View.inflate(context, R.layout.results_item_row, null);
    }

    @Override
    public void bind(ArrayList<Object> data, int position, ResultsRow value) {
        // The row is cleared first, so a recycled holder doesn't keep the cells of its previous
        // row.
        row.removeAllViews();
        List<StandingsItem.Entry> columns = value.getResults();
        StandingsViewHolder.addCell(row, columns.get(0), String.valueOf(value.getPosition())).setBackgroundColor(value.getColor(themeColors));
        StandingsViewHolder.addCell(row, columns.get(1), value.getTeam().getName());
        // Column i shows label i - 2, so labels need at least columns.size() - 2 entries. For
        // example, 5 columns read labels 0 to 2.
        for (int i = 2; i < columns.size(); i++) {
            StandingsViewHolder.addCell(row, columns.get(i), value.getLabels().get(i - 2));
        }
    }
}
