package okhttp3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatevik.casadasapostas.R;

import java.util.ArrayList;

/**
 * The header line of a standings table: the columns' titles.
 */
public class StandingsViewHolder extends ViewHolder<StandingsItem> {

    private LinearLayout row;

    public StandingsViewHolder(Context context, ViewGroup parent) {
        super(context, parent);
        row = itemView.findViewById(R.id.container);
    }

    @Override
    public View createView(Context context) {
        return View.inflate(context, R.layout.results_item_row, null);
    }

    @Override
    public void bind(ArrayList<Object> data, int position, StandingsItem value) {
        row.removeAllViews();
        for (StandingsItem.Entry column : value.getColumns()) {
            addCell(row, column, column.getName());
        }
    }

    /**
     * Adds a cell sized and styled by its column; a weight or alpha the API left out (0) counts as 1.
     */
    static TextView addCell(LinearLayout row, StandingsItem.Entry column, String text) {
        TextView cell = new TextView(row.getContext());
        cell.setText(text);
        cell.setTypeface(null, column.getStyle());
        cell.setAlpha(column.getAlpha() > 0 ? column.getAlpha() : 1f);
        row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, column.getWeight() > 0 ? column.getWeight() : 1f));
        return cell;
    }
}
