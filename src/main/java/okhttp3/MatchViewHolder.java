/*
 * Binds a Match to a results row of time, home team, score and away team. Each text view is looked
 * up once in the constructor, and every bind sets all four texts.
 */
package okhttp3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatevik.bilhetesconsultas.utils.Utils;
import com.quatevik.casadasapostas.R;

import java.util.ArrayList;

import net.renvenex.models.Match;
import net.renvenex.models.Score;

/**
 * A match row: kick-off time (or the clock once started), the teams and the score.
 */
public class MatchViewHolder extends ViewHolder<Match> {

    private TextView timeText;
    private TextView homeText;
    private TextView scoreText;
    private TextView awayText;

    public MatchViewHolder(Context context, ViewGroup parent) {
        super(context, parent);
        timeText = itemView.findViewById(R.id.tvTime);
        homeText = itemView.findViewById(R.id.tvHomeTeam);
        scoreText = itemView.findViewById(R.id.tvScore);
        awayText = itemView.findViewById(R.id.tvAwayTeam);
    }

    @Override
    public View createView(Context context) {
        return View.inflate(context, R.layout.results_item_match, null);
    }

    @Override
    public void bind(ArrayList<Object> data, int position, Match value) {
        // A status above STATUS_NOT_STARTED counts as started and shows the match's short time
        // string; otherwise the row shows the kick-off hour from the match date.
        timeText.setText(value.getStatus() > Match.STATUS_NOT_STARTED ? value.getShortTimeString() : Utils.dateToStringHour(value.getDate()));
        homeText.setText(value.getHome().getName());
        awayText.setText(value.getAway().getName());
        Score score = value.getScore();
        // A score shows only when the score object and its home score exist; for example, 2 and 1
        // give "2 - 1". A missing score or home score shows "x".
        scoreText.setText(score != null && score.getHomeScore() != null ? score.getHomeScore() + " - " + score.getAwayScore() : "x");
    }
}
