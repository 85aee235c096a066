package okhttp3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quatevik.casadasapostas.R;

import java.util.ArrayList;

/**
 * Base of the holders that show their item as lines of three texts (tvHome, tvName, tvAway) in a list.
 */
public abstract class LinesViewHolder<T> extends ViewHolder<T> {

    private LinearLayout container;

    public LinesViewHolder(Context context, ViewGroup parent) {
        super(context, parent);
        container = itemView.findViewById(R.id.container);
    }

    @Override
    public View createView(Context context) {
        return View.inflate(context, R.layout.results_item_list, null);
    }

    @Override
    public void bind(ArrayList<Object> data, int position, T value) {
        container.removeAllViews();
        addLines(value);
    }

    protected abstract void addLines(T value);

    /**
     * Adds an empty line to the list and returns it.
     */
    protected View addLine() {
        View line = View.inflate(context, R.layout.results_item_line, null);
        container.addView(line);
        return line;
    }
}
