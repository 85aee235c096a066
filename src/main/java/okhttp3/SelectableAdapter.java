/*
 * RecyclerView adapter that shows a checkbox for each item and treats row 0 as a select-all
 * toggle. Toggling row 0 sets every item's state, and unchecking any other row clears row 0.
 * Tapping a row's container flips its checkbox, which runs the same listener.
 */
package okhttp3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatevik.bilhetesconsultas.models.SelectableItem;
import com.quatevik.casadasapostas.R;

import java.util.ArrayList;

public class SelectableAdapter <T extends SelectableItem> extends RecyclerView.Adapter {

    /**
     * The list passed in is kept and returned by getItems, so selection changes land directly in
     * the caller's items.
     */
    private ArrayList<T> items;
    private Context context;

    public SelectableAdapter(Context context, ArrayList<T> items) {
        this.context = context;
        this.items = items;
    }

    public ArrayList<T> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder2, int position) {
        final SelectableViewHolder viewHolder = (SelectableViewHolder) viewHolder2;
        // Detaching the listener first stops setChecked below from firing the listener left over
        // from the item this recycled holder showed before.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        final SelectableItem item = this.items.get(position);
        viewHolder.label.setText(item.getName());
        viewHolder.checkBox.setChecked(item.isSelected());

        // This is captured at bind time. The listener uses it and item rather than re-reading the
        // position later.
        final boolean isFirst = position == 0;

        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if ( isFirst ){
                    // is "select all" -> set all items to this state!
                    for ( SelectableItem currItem : items ){
                        currItem.setSelected( b );
                    }
                    notifyDataSetChanged();
                } else {
                    item.setSelected( b );

                    // Checking an item never re-checks row 0, even when all the other rows end up
                    // checked.
                    if ( !b ){
                        // desmarcou outro item -> tira o selected do primeiro!
                        items.get(0).setSelected(false);
                        notifyItemChanged(0);
                    }
                }

            }
        });

        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the checkbox triggers onCheckedChanged, so clicks on the row follow the
                // same select-all rules.
                viewHolder.checkBox.setChecked( !viewHolder.checkBox.isChecked() );
            }
        });

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_selectable, viewGroup, false);
        return new SelectableViewHolder(itemView);
    }
}
