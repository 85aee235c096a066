/*
 * Finds the table once at construction and fills it in bind: a header from the first site offering
 * the item's market, then, for each site with that market, a row holding the site logo and one
 * price cell per odd. Cells priced at 1 or more are colored and clickable; a click opens the odd's
 * own link, else the site's odd URL template with match, odd, market and competition ids filled
 * in, else the site URL.
 */
package okhttp3;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.quatevik.bilhetesconsultas.utils.Utils;
import com.quatevik.casadasapostas.R;

import java.util.ArrayList;

import net.renvenex.models.Market;
import net.renvenex.models.Match;
import net.renvenex.models.Odd;
import net.renvenex.models.Site;

/**
 * Binds an OddsItem to an odds table: a header of up to three odd titles, then one row per site offering
 * the market.
 */
public class OddsViewHolder extends BaseItemViewHolder<OddsItem> {

    private TableLayout tableOdds;

    public OddsViewHolder(Context context, ViewGroup parent) {
        super(context, parent);
        tableOdds = itemView.findViewById(R.id.tableOdds);
    }

    @Override
    public View createView(Context mContext) {
        return View.inflate(mContext, R.layout.module_promo_odds, null);

    }

    @Override
    public void bind(ArrayList<Object> environment, int position, OddsItem data) {


        final Context mContext = context;
        final ArrayList<Site> sites = data.getSites();
        final int marketId = data.getMarketId();
        final Match match = data.getMatch();

        // Header titles come from the first site that offers this market
        for (Site s : sites) {
            Market marketItem = s.getMarketById(marketId);
            if (marketItem == null) {
                continue;
            }

            ArrayList<Odd> odds = marketItem.getOdds();
            // Titles go to the views tagged odd0 to odd2, preferring the abbreviation over the
            // name; column i + 1 is expanded for odd i, and titles and columns past the market's
            // odd count are left as they were.
            for (int i = 0; i < 3; i++) {
                TextView tvOddTitle = (TextView)itemView.findViewWithTag("odd" + i);
                if (i < odds.size()) {
                    Odd odd = odds.get(i);
                    tvOddTitle.setText(TextUtils.isEmpty(odd.getAbbr()) ? odd.getName() : odd.getAbbr());
                    tableOdds.setColumnCollapsed(i+1, false);
                    tableOdds.setColumnStretchable(i+1, true);
                }
            }
            // Stops after the first site that has the market; if no site has it, the header is not
            // touched.
            break;
        }

        for (int i = 0; i < sites.size(); i++) {
            final Site s = sites.get(i);

            final Market marketItem = s.getMarketById(marketId);
            if (marketItem == null) {
                continue;
            }

            View viewItem = View.inflate(mContext, R.layout.module_promo_odds_row, null);
            TableRow row = viewItem.findViewById(R.id.row);

            //site
            ImageView ivLogo = row.findViewById(R.id.ivLogo);
            com.bumptech.glide.Glide.with(mContext)
                    .load(s.getLogo())
                    .into(ivLogo);

            //Markets
            final ArrayList<Odd> odds = marketItem.getOdds();
            // A cell is added for every odd, including any beyond the three titled columns.
            for (final Odd odd : odds) {
                View itemOddValue = View.inflate(mContext, R.layout.item_odd_value, null);
                TextView tvOdd = itemOddValue.findViewById(R.id.tvOddValue);
                tvOdd.setText(Utils.formatTwoDecimal(odd.getPrice()));
                row.addView(itemOddValue);

                // A price below 1 keeps its invisible cell in the row, so later cells stay under
                // their titles, and gets no click listener.
                if (odd.getPrice() < 1) {
                    itemOddValue.setVisibility(View.INVISIBLE);
                } else {
                    Utils.setDrawableBackground((View)tvOdd.getParent(), themeColors.getColor(R.attr.colorAccent2));
                    tvOdd.setTextColor(Color.parseColor("#FFFFFF"));
                    itemOddValue.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(odd.getLink())) {
                                themeColors.openBrowser(odd.getLink());
                                return;
                            }
                            // Template example: "m={match_id}&o={odd_id}" with match id 77 and odd
                            // id 3 becomes "m=77&o=3"; a match with no competition turns
                            // {competition_id} into an empty string.
                            if (!TextUtils.isEmpty(s.getOddUrl())) {
                                String preparedUrl = s.getOddUrl()
                                        .replace("{match_id}", match.getId())
                                        .replace("{odd_id}", odd.getId())
                                        .replace("{market_id}", marketItem.getId())
                                        .replace("{competition_id}", match.getCompetition() != null ? match.getCompetition().getId() : "");
                                themeColors.openBrowser(preparedUrl);
                                return;
                            }

                            themeColors.openBrowser(s.getUrl());
                        }
                    });
                }
            }

            // Added before its layout params are read: the row was inflated with no parent, so it
            // only has TableLayout.LayoutParams once the table adds it, and the cast for the 4 dp
            // bottom margin depends on that.
            tableOdds.addView(viewItem);

            // Bottom spacing between rows
            TableLayout.LayoutParams params = (TableLayout.LayoutParams)viewItem.getLayoutParams();
            params.setMargins(0, 0, 0, Utils.dp2px(mContext, 4));
            viewItem.setLayoutParams(params);

            int colorDrawable = themeColors.getColor(R.attr.appBackground);
            Utils.setDrawableBackground(viewItem, colorDrawable);
        }
    }


}
