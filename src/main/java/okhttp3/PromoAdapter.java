/*
 * Builds the pages of a match's odds module. The page count is the longest promo-market list among
 * the sites. Each page gets a new OddsViewHolder, bound to an OddsItem whose market id is the page
 * position. The holder's itemView serves as the page's key object.
 */
package okhttp3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import net.renvenex.models.Match;
import net.renvenex.models.Site;

/**
 * The pages of a match's odds module: page i is the odds table (OddsViewHolder) of the sites' i-th promoted
 * market.
 */
public class PromoAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<Site> promos;
    private Match odds;
    private ViewPager viewPager;

    public PromoAdapter(Context context, ArrayList<Site> promos, Match odds, ViewPager viewPager) {
        this.context = context;
        this.promos = promos;
        this.odds = odds;
        this.viewPager = viewPager;
    }

    @Override
    public int getCount() {
        int count = 0;
        // For example, sites with 2 and 3 promoted markets give 3 pages. An empty site list gives
        // 0 pages.
        for (Site site : promos) count = Math.max(count, site.getPromoMarkets().size());
        return count;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        OddsViewHolder page = new OddsViewHolder(context, viewPager);
        // The environment list is null because OddsViewHolder.bind never reads it. Sites whose
        // getMarketById finds nothing for this position get no row on the page.
        page.bind(null, position, new OddsItem(odds, position, promos));
        container.addView(page.itemView);
        return page.itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // This works because instantiateItem returns the page view itself as its key.
        return view == object;
    }
}
