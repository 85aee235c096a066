/*
 * Shows a horizontally scrolling row of sports, one inflated item per Sport, and centres the
 * selected one. bind rebuilds the row from the SportsItem, sends each item's clicks to the item's
 * listener, and posts a scroll that runs after bind returns.
 */
package okhttp3;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatevik.casadasapostas.R;

import java.util.ArrayList;
import java.util.List;

import net.renvenex.models.Sport;

public class SportsViewHolder extends ViewHolder<SportsItem> {

    private final HorizontalScrollView scrollView;

    private LinearLayout container;

    public SportsViewHolder(Context context, ViewGroup parent) {
        super(context, parent);
        container = (LinearLayout) itemView.findViewById(R.id.container);
        scrollView = (HorizontalScrollView) itemView.findViewById(R.id.scroll);
    }

    static HorizontalScrollView getScrollView(SportsViewHolder holder) {
        return holder.scrollView;
    }

    @Override
    public View createView(Context context) {
        return View.inflate(context, R.layout.results_module_sports, null);
    }

    @Override
    public void bind(ArrayList<Object> results, int position, SportsItem data) {
        List<Sport> sports = data.getSports();
        // Removing the old children first keeps a rebound holder from stacking items from the
        // previous bind.
        container.removeAllViews();
        LinearLayout finalLayout = null;
        for (Sport item : sports) {
            LinearLayout layout;
            if (item.isSelected()) {
                layout = (LinearLayout) View.inflate(context, R.layout.results_module_sports_item_card, null);
            } else {
                layout = (LinearLayout) View
                        .inflate(context, R.layout.results_module_sports_item, null);
            }
            LinearLayout cardContainer = (LinearLayout) layout.findViewById(R.id.cardContainer);
            ImageView imageLogo = (ImageView) layout.findViewById(R.id.ivLogo);
            TextView tvName = (TextView) layout.findViewById(R.id.tvName);
            // Unselected items get a fully transparent background on their card container.
            if (!item.isSelected()) {
                cardContainer.setBackgroundColor(Color.argb(0, 0, 0, 0));
            }

            tvName.setText(item.getName());
            // A null or empty flag string falls back to a fixed default image address.
            if (!TextUtils.isEmpty(item.getFlag())) {
                t imageLoader = new t(imageLogo);
                imageLoader.load(item.getFlag(), true, true);
            } else {
                t imageLoader = new t(imageLogo);
                imageLoader.load(
                        "https://www.sportsbook.example/assets/images/ic-menu-white/ic-nav-esp-futebol-default@2x.png",
                        true, true);
            }

            container.addView(layout);

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    data.listener.onSuccess(item);
                }
            });
            // If several sports are selected, the last one is the one scrolled to.
            if (item.isSelected()) {
                finalLayout = layout;
            }
        }
        LinearLayout finalLayout1 = finalLayout;
        // Posting runs the scroll later on the UI thread, after this bind returns, so the
        // positions of the new children can be read from getLeft and getWidth.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                if (finalLayout1 != null) {
                    // Scrolls so the item's centre meets the view's centre. For example, left 600,
                    // width 200 and view width 400 give 600 − 200 + 100 = 500. An item near the
                    // start, with left 50 and width 100, gives −100, which is clamped to 0.
                    scrollView.scrollTo(Math.max(finalLayout1.getLeft() - (scrollView.getWidth() / 2) + (finalLayout1.getWidth() / 2), 0), 0);
                }

            }
        });
    }
}
