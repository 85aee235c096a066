/*
 * Shows an empty gap 12 dp tall, and binding leaves it unchanged.
 */
package okhttp3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * An empty gap in a feed list.
 */
public class SpacerViewHolder extends ViewHolder<Object> {

    public SpacerViewHolder(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    public View createView(Context context) {
        View view = new View(context);
        // This converts 12 dp to pixels by screen density, and the cast drops any fraction. A
        // density of 1.5 gives 18 px.
        view.setMinimumHeight((int) (12 * context.getResources().getDisplayMetrics().density));
        return view;
    }

    @Override
    public void bind(ArrayList<Object> data, int position, Object value) {
    }
}
