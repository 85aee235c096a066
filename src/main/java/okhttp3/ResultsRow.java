/*
 * Standings row holding a position, team, optional Destination, labels and entries, all set once
 * by the constructor and read back through getters.
 */
package okhttp3;

import androidx.annotation.ColorInt;

import com.quatevik.bilhetesconsultas.utils.Utils;
import com.quatevik.casadasapostas.R;

import java.util.List;

import net.renvenex.models.Destination;
import net.renvenex.models.Team;

public class ResultsRow {
    private Destination destination2;
    private int position;
    private List<String> labels;
    private Team team;

    public ResultsRow(int position, Destination ds, Team team, List<String> sec, List<StandingsItem.Entry> rows) {
        this.destination2 = ds;
        this.team = team;
        this.position = position;
        // The lists are stored by reference, so any later change the caller makes shows through
        // getLabels and getResults.
        this.labels = sec;
        this.rows = rows;
    }

    private List<StandingsItem.Entry> rows;

    public List<StandingsItem.Entry> getResults() {
        return this.rows;
    }

    public int getPosition() {
        return this.position;
    }

    /**
     * The destination's color is used when one is present; with no destination, the
     * R.attr.resultsColorNeutral attribute is resolved through Utils.
     */
    @ColorInt
    public int getColor(Utils utils) {
        if (this.destination2 != null) {
            return this.destination2.getColor();
        }
        return utils.getColor(R.attr.resultsColorNeutral);
    }

    public Team getTeam() {
        return this.team;
    }

    public List<String> getLabels() {
        return this.labels;
    }
}
