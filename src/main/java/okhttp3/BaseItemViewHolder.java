package okhttp3;

import android.content.Context;
import android.view.ViewGroup;

import com.quatevik.bilhetesconsultas.utils.Utils;

/**
 * A view holder that also resolves theme colours (and opens links) through Utils.
 */
public abstract class BaseItemViewHolder<T> extends ViewHolder<T> {

    protected Utils themeColors;

    public BaseItemViewHolder(Context context, ViewGroup parent) {
        super(context, parent);
        themeColors = new Utils(context);
    }
}
