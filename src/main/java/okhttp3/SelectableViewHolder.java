/*
 * Looks up a selectable row's views once, when the holder is created. OddSelectableAdapter then
 * sets the text, the check state and the listeners on each bind.
 */
package okhttp3;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatevik.casadasapostas.R;

/**
 * A row of SelectableAdapter: the item's name and its check box.
 */
public class SelectableViewHolder extends RecyclerView.ViewHolder {

    public TextView label;
    public CheckBox checkBox;
    public View container;

    public SelectableViewHolder(View itemView) {
        super(itemView);
        label = itemView.findViewById(R.id.name);
        checkBox = itemView.findViewById(R.id.checkbox);
        // The container is the whole row, so a tap anywhere on it can toggle the check box.
        container = itemView;
    }
}
