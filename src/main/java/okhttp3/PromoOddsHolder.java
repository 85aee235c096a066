/*
 * List row for a promo-odds module. It inflates a pager layout, wires two arrow buttons that step
 * through the pages with wrap-around, and writes the selected page back into the bound PromoItem.
 * The page listener writes only while an item is set, so bind must run before selections are
 * saved. Each bind builds a fresh PromoAdapter and restores the page stored in the item, so a
 * recycled row shows the page last chosen for that item.
 */
package okhttp3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.quatevik.casadasapostas.R;

import java.util.ArrayList;

/**
 * Módulo com promoção de odds
 */
public class PromoOddsHolder extends ModuleViewHolder<PromoItem> {

    private ViewPager viewPager;
    private View arrowLeft;
    private View arrowRight;
    private PromoAdapter adapter;
    /**
     * Item currently bound, read by the page listener to store the selected page; it stays null
     * until the first bind.
     */
    private PromoItem item;

    @Override
    public View createView(Context context) {
        return View.inflate(context, R.layout.module_pager_promo_odds, null);
    }

    public PromoOddsHolder(Context context, ViewGroup parent) {
        super(context, parent);

        viewPager = (ViewPager) itemView.findViewById(R.id.viewPager);
        arrowLeft = itemView.findViewById(R.id.ivArrowLeft);
        arrowRight = itemView.findViewById(R.id.ivArrowRight);

        arrowLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentItem = viewPager.getCurrentItem();
                // A missing adapter counts as 0 pages. From the first page the arrow wraps to the
                // last one, so with 4 pages, page 0 goes to page 3.
                int pageCount = viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
                if(currentItem > 0){
                    viewPager.setCurrentItem(currentItem - 1);
                }else{
                    viewPager.setCurrentItem(pageCount - 1);
                }
            }
        });
        arrowRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentItem = viewPager.getCurrentItem();
                // Counts pages the same way as the left arrow, treating a missing adapter as 0
                // pages.
                int pageCount = viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
                if(currentItem < pageCount - 1) { //se a posição atual for menor ( posição total - 1 ( possições começam a contar de 0 ))
                    viewPager.setCurrentItem(currentItem + 1); //incremento +1
                }else{
                    viewPager.setCurrentItem(0); //se não, volto para o primeiro
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Skipped before the first bind, so selections made then are not stored anywhere.
                if(item != null)
                    item.setSelectedPosition(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void bind(ArrayList<Object> list, int i, PromoItem item) {
        this.item = item;
        // A new adapter on each bind replaces the previous one, so the pages always match the
        // current item's promos and odds.
        adapter = new PromoAdapter(context, item.getPromos(), item.getOdds(), viewPager);
        viewPager.setAdapter(adapter);
        // Restores the position that onPageSelected saved, so scrolling away and back keeps the
        // same page; a change here can fire onPageSelected, which writes the same value back.
        viewPager.setCurrentItem(item.getSelectedPosition());
    }
}
