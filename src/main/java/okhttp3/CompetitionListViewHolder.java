/*
 * Header row of a match list: createView inflates the competition layout, the constructor keeps
 * its two text views, and bind writes the competition's name and country into them each time the
 * row is reused.
 */
package okhttp3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatevik.casadasapostas.R;

import java.util.ArrayList;

import net.renvenex.models.Competition;

/**
 * A competition header in a list of matches: its name and country.
 */
public class CompetitionListViewHolder extends ViewHolder<Competition> {

    private TextView nameText;
    private TextView countryText;

    public CompetitionListViewHolder(Context context, ViewGroup parent) {
        super(context, parent);
        nameText = itemView.findViewById(R.id.tvName);
        countryText = itemView.findViewById(R.id.tvCountry);
    }

    @Override
    public View createView(Context context) {
        return View.inflate(context, R.layout.results_item_competition, null);
    }

    @Override
    public void bind(ArrayList<Object> data, int position, Competition value) {
        // Both texts are set on every bind, so a reused row shows nothing of the previous
        // competition.
        nameText.setText(value.getName());
        countryText.setText(value.getCountry());
    }
}
