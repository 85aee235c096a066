package okhttp3;

import android.content.Context;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A feed module that lays its items out for the width it is shown at.
 */
public abstract class BaseModule<T> extends ViewHolder<T> {

    public BaseModule(Context context, ViewGroup parent) {
        super(context, parent);
    }

    protected abstract void populateItems(ArrayList<Object> items, int displayedWidth, T data);

    @Override
    public void bind(ArrayList<Object> data, int position, T value) {
        populateItems(data, itemView.getWidth(), value);
    }
}
