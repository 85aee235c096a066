/*
 * Shows a list of TabItems as a horizontal, full-width row and reports taps to a
 * FeedAdapter.ItemClickListener. The inline adapter creates a TabItemAdapter for each row and
 * binds it to the tab at its position. selectTab marks one tab as selected and rebinds every row
 * so the new state is drawn; getSelectedTab returns the tab last passed to selectTab.
 */
package okhttp3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The filter tabs of the results list, a row of tabs the list shows as a view (FeedAdapter's
 * ViewContainerHolder); one tab is selected at a time.
 */
public class FilterTabsView extends RecyclerView {

    private Context context;
    private ArrayList<TabItem> tabs;
    private TabItem selected;
    private FeedAdapter.ItemClickListener listener;

    /**
     * The tabs list is kept by reference, and the adapter reads it on each count and bind.
     */
    public FilterTabsView(Context context, ArrayList<TabItem> tabs) {
        super(context);
        this.context = context;
        this.tabs = tabs;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setAdapter(new Adapter<TabItemAdapter>() {
            @Override
            public int getItemCount() {
                return FilterTabsView.this.tabs.size();
            }

            @NonNull
            @Override
            public TabItemAdapter onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TabItemAdapter holder = new TabItemAdapter(FilterTabsView.this.context, parent);
                // Each tab as wide as its name, side by side.
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return holder;
            }

            @Override
            public void onBindViewHolder(@NonNull final TabItemAdapter holder, int position) {
                holder.bind(null, position, FilterTabsView.this.tabs.get(position));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at tap time rather than at bind time, because rows
                        // can move after binding. A result of -1 (no position) is skipped, and so
                        // is a tap made before any listener is set.
                        int pos = holder.getAdapterPosition();
                        if (listener != null && pos >= 0) listener.onItemClick(FilterTabsView.this.tabs.get(pos), pos);
                    }
                });
            }
        });
    }

    public void setOnItemClickListener(FeedAdapter.ItemClickListener listener) {
        this.listener = listener;
    }

    public TabItem getSelectedTab() {
        return selected;
    }

    /**
     * Selection is by identity: only the same object gets true and every other tab gets false. A
     * tab not in the list leaves all tabs unselected, though getSelectedTab still returns it. The
     * click listener is not told.
     */
    public void selectTab(TabItem tab) {
        selected = tab;
        for (TabItem item : tabs) {
            item.setSelected(item == tab);
        }
        getAdapter().notifyDataSetChanged();
    }
}
