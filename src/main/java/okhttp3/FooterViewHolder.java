package okhttp3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatevik.casadasapostas.R;

import net.renvenex.models.Destination;

/**
 * The foot of a list. For a standings legend (DestinationsItem) it shows each destination's colour and name;
 * items of types FeedAdapter does not know land here too and show nothing.
 */
public class FooterViewHolder extends LinesViewHolder<Object> {

    public FooterViewHolder(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    protected void addLines(Object value) {
        if (!(value instanceof DestinationsItem)) return;
        for (Destination destination : ((DestinationsItem) value).getDestinations()) {
            View line = addLine();
            TextView colorView = line.findViewById(R.id.tvHome);
            colorView.setText(" ");
            colorView.setBackgroundColor(destination.getColor());
            ((TextView) line.findViewById(R.id.tvName)).setText(destination.getName());
        }
    }
}
