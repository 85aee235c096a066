package okhttp3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;

/**
 * A view holder whose row is a data binding. Subclasses call initialize() at the end of their
 * constructor, which inflates the binding into the row.
 */
public abstract class BaseAdapter2<B extends ViewDataBinding, T> extends ViewHolder<T> {

    protected B binding;
    protected ViewGroup parent;

    public BaseAdapter2(Context context, ViewGroup parent) {
        super(context, parent);
        this.parent = parent;
    }

    @Override
    public View createView(Context context) {
        return null;
    }

    protected void initialize() {
        binding = inflateBinding(LayoutInflater.from(context));
        ((ViewGroup) itemView).addView(binding.getRoot());
    }

    public abstract B inflateBinding(LayoutInflater inflater);

    protected abstract void bindItem(ArrayList<Object> list, int position, T item);

    @Override
    public void bind(ArrayList<Object> data, int position, T value) {
        bindItem(data, position, value);
    }
}
