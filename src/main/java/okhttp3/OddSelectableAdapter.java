package okhttp3;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatevik.bilhetesconsultas.models.Categoria;
import com.quatevik.bilhetesconsultas.models.Odd;
import com.quatevik.bilhetesconsultas.models.OddItem;

import java.util.ArrayList;

/**
 * Selection list of markets and odds. A market (Categoria) row is always shown and ticks or clears
 * every odd of that market; the Categoria with id -1 stands for all markets. An odd row is shown
 * only while the odd is visible, and clearing it also clears its market and "all" rows.
 */
public class OddSelectableAdapter extends SelectableAdapter<OddItem> {

    public OddSelectableAdapter(Context context, ArrayList<OddItem> items) {
        super(context, items);
    }

    private ArrayList<OddItem> shown() {
        ArrayList<OddItem> shown = new ArrayList<>();
        for (OddItem item : getItems()) {
            if (item instanceof Categoria || item.isVisible()) {
                shown.add(item);
            }
        }
        return shown;
    }

    @Override
    public int getItemCount() {
        return shown().size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder2, int position) {
        final SelectableViewHolder viewHolder = (SelectableViewHolder) viewHolder2;
        // Cleared first so that binding a recycled holder doesn't change the previous item.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        final OddItem item = shown().get(position);
        viewHolder.label.setText(item.getName());
        viewHolder.checkBox.setChecked(item.isSelected());

        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                item.setSelected(b);
                if (item instanceof Categoria) {
                    boolean all = ((Categoria) item).getId() == -1;
                    for (OddItem other : getItems()) {
                        if (all || market(other).equals(((Categoria) item).getNome())) {
                            other.setSelected(b);
                        }
                    }
                }
                if (!b) {
                    for (OddItem other : getItems()) {
                        if (other instanceof Categoria && (((Categoria) other).getId() == -1 || ((Categoria) other).getNome().equals(market(item)))) {
                            other.setSelected(false);
                        }
                    }
                }
                notifyDataSetChanged();
            }
        });

        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.checkBox.setChecked(!viewHolder.checkBox.isChecked());
            }
        });
    }

    private static String market(OddItem item) {
        if (item instanceof Odd) {
            return String.valueOf(((Odd) item).getMercado());
        }
        return String.valueOf(((Categoria) item).getNome());
    }
}
