package okhttp3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatevik.casadasapostas.R;

import java.util.ArrayList;

import net.renvenex.models.Destination;

/**
 * The foot of a list. For a standings legend (od) it shows each destination's colour and name;
 * items of types FeedAdapter does not know land here too and show nothing.
 */
public class FooterViewHolder extends ViewHolder<Object> {

    private LinearLayout container;

    public FooterViewHolder(Context context, ViewGroup parent) {
        super(context, parent);
        container = itemView.findViewById(R.id.container);
    }

    @Override
    public View createView(Context context) {
        return View.inflate(context, R.layout.results_item_list, null);
    }

    @Override
    public void bind(ArrayList<Object> data, int position, Object value) {
        container.removeAllViews();
        if (!(value instanceof od)) return;
        for (Destination destination : ((od) value).getDestinations()) {
            View line = View.inflate(context, R.layout.results_item_line, null);
            TextView colorView = line.findViewById(R.id.tvHome);
            colorView.setText(" ");
            colorView.setBackgroundColor(destination.getColor());
            ((TextView) line.findViewById(R.id.tvName)).setText(destination.getName());
            container.addView(line);
        }
    }
}
