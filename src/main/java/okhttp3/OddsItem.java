package okhttp3;

import java.util.ArrayList;

import net.renvenex.models.Match;
import net.renvenex.models.Site;

/**
 * One promoted market of a match (by its position in each site's promo markets) across the sites.
 */
public class OddsItem {

    private Match match;
    private int marketId;
    private ArrayList<Site> sites;

    public OddsItem(Match match, int marketId, ArrayList<Site> sites) {
        this.match = match;
        this.marketId = marketId;
        this.sites = sites;
    }

    public Match getMatch() {
        return match;
    }

    public int getMarketId() {
        return marketId;
    }

    public ArrayList<Site> getSites() {
        return sites;
    }
}
