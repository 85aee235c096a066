package okhttp3;

import java.util.ArrayList;

import net.renvenex.models.Match;
import net.renvenex.models.Site;

/**
 * The odds module of a match: the sites with their promoted markets, one page per market.
 */
public class PromoItem {

    private ArrayList<Site> promos;
    private Match odds;
    private int selectedPosition;

    public PromoItem(ArrayList<Site> promos, Match odds) {
        this.promos = promos;
        this.odds = odds;
    }

    public Match getOdds() {
        return odds;
    }

    public ArrayList<Site> getPromos() {
        return promos;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setPromos(ArrayList<Site> promos) {
        this.promos = promos;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
