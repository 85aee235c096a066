/*
 * RecyclerView adapter that renders a mixed feed from a single list of Objects. getItemViewType
 * maps each item's runtime class to an integer code, and onCreateViewHolder maps that code to a
 * matching holder. onBindViewHolder then casts the holder to ViewHolder, binds it, attaches a
 * click handler and notifies the optional bind listener. The items list is shared by reference
 * with the caller, so any change to it needs the usual adapter notify calls.
 */
package okhttp3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;

import net.renvenex.models.Competition;
import net.renvenex.models.Match;

public class FeedAdapter extends RecyclerView.Adapter {

    protected Context context;
    /**
     * Assigned by reference in the constructor, not copied: the count, type lookup, bind and click
     * handling all read this same list.
     */
    protected ArrayList<Object> items;
    protected ItemClickListener clickListener;
    /**
     * Called after every bind when set; it may stay null.
     */
    protected BindListener bindListener;


    public FeedAdapter(Context context, ArrayList<Object> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Pull-to-refresh callback that receives the SwipeRefreshLayout being refreshed.
     */
    public interface RefreshListener {
        void onRefresh(SwipeRefreshLayout refreshLayout);
    }

    public interface BindListener {
        /**
         * Receives the adapter itself, the shared list, and the position and item just bound.
         */
        void onBind(FeedAdapter adapter, ArrayList<Object> data, int position, Object item);
    }

    public interface ItemClickListener {
        void onItemClick(Object item, int position);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnBindListener(BindListener listener) {
        this.bindListener = listener;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        // Types are tested top to bottom and the first match wins, so an object matching several
        // types gets the earliest code. An Integer item is its own view type: Integer 7 yields 7,
        // which later builds a MatchViewHolder. UnifiedNativeAd (21) is tested before
        // HighlightItem (20), and anything that matches no type gets 0.
        return item instanceof TitleItem ? 1 : item instanceof BannerItem ? 2 : item instanceof LastMatchesItem ? 3 : item instanceof OddsItem ? 4 : item instanceof PromoItem ? 5 : item instanceof NewsItem ? 6 : item instanceof Match ? 7 : item instanceof Competition ? 8 : item instanceof SpacerItem ? 9 : item instanceof CountryItem ? 10 : item instanceof CompetitionHolder ? 11 : item instanceof MatchesItem ? 12 : item instanceof SportsItem ? 13 : item instanceof View ? 14 : item instanceof ProgressItem ? 15 : item instanceof ErrorItem ? 16 : item instanceof Integer ? (int) item : item instanceof ChartItem ? 17 : item instanceof ResultsRow ? 18 : item instanceof StandingsItem ? 19 : item instanceof UnifiedNativeAd ? 21 : item instanceof HighlightItem ? 20 : item instanceof ButtonItem ? 22 : item instanceof FooterItem ? 23 : 0;
    }


    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each code from getItemViewType selects one holder class. Any code outside 1 to 23, such
        // as 0 for an unmatched item or an Integer item holding another value, falls to the
        // default and gets a FooterViewHolder.
        switch (viewType) {
            case 1:
                return new HeaderViewHolder(this.context, parent);
            case 2:
                return new BannerViewHolder(this.context, parent);
            case 3:
                return new LastMatchesView(this.context, parent);
            case 4:
                return new OddsViewHolder(this.context, parent);
            case 5:
                return new PromoOddsHolder(this.context, parent);
            case 6:
                return new NewsViewHolder(this.context, parent);
            case 7:
                return new MatchViewHolder(this.context, parent);
            case 8:
                return new CompetitionListViewHolder(this.context, parent);
            case 9:
                return new SpacerViewHolder(this.context, parent);
            case 10:
                return new CountryViewHolder(this.context, parent);
            case 11:
                return new CompetitionViewHolder(this.context, parent);
            case 12:
                return new MatchesViewHolder(this.context, parent);

            case 13:
                return new SportsViewHolder(this.context, parent);
            case 14:
                return new ViewContainerHolder(this.context, parent);
            case 15:
                return new ProgressViewHolder(this.context, parent);
            case 16:
                return new ErrorViewHolder(this.context, parent);
            case 17:
                return new ChartViewHolder(this.context, parent);
            case 18:
                return new ResultsViewHolder(this.context, parent);
            case 19:
                return new StandingsViewHolder(this.context, parent);
            case 20:
                return new HighlightViewHolder(this.context, parent);
            case 21:
                return new NativeAdViewHolder(this.context, parent);
            case 22:
                return new ButtonViewHolder(this.context, parent);
            case 23:
                return new FooterViewHolder(this.context, parent);
            default:
                return new FooterViewHolder(this.context, parent);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder built by onCreateViewHolder must extend ViewHolder, or this cast throws
        // ClassCastException.
        final ViewHolder viewHolder = (ViewHolder) holder;
        Object item = items.get(position);
        // The holder receives the shared list and the position, not only the item.
        viewHolder.bind(items, position, item);
        // A new listener replaces the previous one on every bind, because recycled item views are
        // bound again for other positions.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // clickListener is read when the click happens, so a listener set after binding
                // still receives clicks.
                if (clickListener != null) {
                    // The position is read at click time rather than captured at bind time,
                    // because items may have moved since then. A negative value (NO_POSITION, -1)
                    // means the holder is no longer tied to an item, so the click is dropped.
                    int pos = viewHolder.getAdapterPosition();
                    if (pos >= 0) {
                        clickListener.onItemClick(items.get(pos), pos);
                    }
                }
            }
        });
        // Runs after bind, so the listener sees the holder in its already bound state.
        if (bindListener != null) {
            bindListener.onBind(FeedAdapter.this, items, position, item);
        }
    }

}
