/*
 * Shows a TitleItem's title in the single text view of the results title layout. The view is found
 * once in the constructor, and each bind only changes its text.
 */
package okhttp3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatevik.casadasapostas.R;

import java.util.ArrayList;

/**
 * A section title (or a day header) in a feed list.
 */
public class HeaderViewHolder extends ViewHolder<TitleItem> {

    private TextView titleText;

    public HeaderViewHolder(Context context, ViewGroup parent) {
        super(context, parent);
        titleText = itemView.findViewById(R.id.tvTitle);
    }

    @Override
    public View createView(Context context) {
        return View.inflate(context, R.layout.results_item_title, null);
    }

    @Override
    public void bind(ArrayList<Object> data, int position, TitleItem value) {
        titleText.setText(value.getTitle());
    }
}
