/*
 * Shows a ButtonItem's label in a row: createView supplies the button layout, and bind only sets
 * the text.
 */
package okhttp3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatevik.casadasapostas.R;

import java.util.ArrayList;

/**
 * A tappable row with a label.
 */
public class ButtonViewHolder extends ViewHolder<ButtonItem> {

    private TextView labelText;

    public ButtonViewHolder(Context context, ViewGroup parent) {
        super(context, parent);
        // The label view is looked up once here and reused on every bind.
        labelText = itemView.findViewById(R.id.tvLabel);
    }

    @Override
    public View createView(Context context) {
        return View.inflate(context, R.layout.results_item_button, null);
    }

    @Override
    public void bind(ArrayList<Object> data, int position, ButtonItem value) {
        // value must not be null, and bind ignores data and position.
        labelText.setText(value.getLabel());
    }
}
