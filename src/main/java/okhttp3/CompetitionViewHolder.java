/*
 * View holder for one competition row in a menu list: it inflates its row layout, and bind shows
 * the competition name and its match count followed by " Jogos".
 */
package okhttp3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatevik.casadasapostas.R;

import java.util.ArrayList;

import net.renvenex.models.Competition;

public class CompetitionViewHolder extends ViewHolder<CompetitionHolder> {


    private TextView nameView;
    private TextView quantityView;


    public CompetitionViewHolder(Context contetext, ViewGroup parent) {
        super(contetext,parent);
        // Both TextViews are found in itemView once here, so bind only has to set their text.
        this.nameView = itemView.findViewById(R.id.tvName);
        this.quantityView = itemView.findViewById(R.id.tvQuantity);

    }

    @Override
    public View createView(Context context) {
        return View.inflate(context, R.layout.results_item_menu_competition, null);
    }

    @Override
    public void bind(ArrayList<Object> data, int position, CompetitionHolder value) {
        Competition competition = value.getCompetition();
        nameView.setText(competition.getName());
        // The count is the size of the matches list, so three matches display as "3 Jogos".
        quantityView.setText(competition.getMatches().size() + " Jogos");
    }


}
