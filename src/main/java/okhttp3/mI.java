package okhttp3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The filter tabs of the results list; one tab is selected at a time.
 */
public class mI extends RecyclerView.Adapter<TabItemAdapter> {

    private Context context;
    private ArrayList<TabItem> tabs;
    private TabItem selected;
    private FeedAdapter.ItemClickListener listener;

    public mI(Context context, ArrayList<TabItem> tabs) {
        this.context = context;
        this.tabs = tabs;
    }

    public void a(FeedAdapter.ItemClickListener listener) {
        this.listener = listener;
    }

    public TabItem c() {
        return selected;
    }

    public void d(TabItem tab) {
        selected = tab;
        for (TabItem item : tabs) {
            item.setSelected(item == tab);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    @NonNull
    @Override
    public TabItemAdapter onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TabItemAdapter(context, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull final TabItemAdapter holder, int position) {
        holder.bind(null, position, tabs.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = holder.getAdapterPosition();
                if (listener != null && pos >= 0) listener.onItemClick(tabs.get(pos), pos);
            }
        });
    }
}
