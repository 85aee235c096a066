package okhttp3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Base of the feed's view holders: the row view comes from createView, and FeedAdapter hands every
 * item to bind.
 */
public abstract class ViewHolder<T> extends RecyclerView.ViewHolder {

    protected Context context;

    public ViewHolder(Context context, ViewGroup parent) {
        super(new FrameLayout(context));
        this.context = context;
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Runs before the subclass constructor, so createView must not use the subclass's fields.
        View view = createView(context);
        if (view != null) {
            ((FrameLayout) itemView).addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public abstract View createView(Context context);

    public abstract void bind(ArrayList<Object> data, int position, T value);
}
