package okhttp3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Shows a View that is itself an item of the list (a warning, for example).
 */
public class ViewContainerHolder extends ViewHolder<View> {

    public ViewContainerHolder(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    public View createView(Context context) {
        return null;
    }

    @Override
    public void bind(ArrayList<Object> data, int position, View value) {
        ViewGroup container = (ViewGroup) itemView;
        container.removeAllViews();
        if (value.getParent() != null) ((ViewGroup) value.getParent()).removeView(value);
        container.addView(value);
    }
}
