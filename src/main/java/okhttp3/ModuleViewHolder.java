package okhttp3;

import android.content.Context;
import android.view.ViewGroup;

/**
 * A feed module: a view holder showing one module item.
 */
public abstract class ModuleViewHolder<T> extends ViewHolder<T> {

    public ModuleViewHolder(Context context, ViewGroup parent) {
        super(context, parent);
    }
}
