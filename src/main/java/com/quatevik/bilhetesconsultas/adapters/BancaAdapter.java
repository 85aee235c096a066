/*
 * Array adapter for spinners and autocomplete fields that can group Banca entries under letter
 * headers in its drop-down rows. The constructor copies the initial list into tempItems as the
 * full set. The name filter searches that copy and replaces the adapter contents with the matches.
 * Every notifyDataSetChanged, including the one the filter triggers, recomputes the header
 * positions from the current contents. Drop-down rows are inflated from drop_resource, which
 * setDropDownViewResource keeps in step with the superclass.
 */
package com.quatevik.bilhetesconsultas.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.quatevik.bilhetesconsultas.R;
import com.quatevik.bilhetesconsultas.models.Banca;
import com.quatevik.bilhetesconsultas.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class BancaAdapter<T> extends ArrayAdapter<T> {
    private List<T> items;
    private List<T> tempItems;
    private List<T> suggestions;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Maps an adapter position to the letter shown above that row; positions without an entry get
     * no header.
     */
    private SparseArray<String> headers = new SparseArray<>();
    private int resource;
    private int drop_resource;
    private boolean showLogo = true;

    public BancaAdapter(@NonNull Context context, int resource, @NonNull List<T> objects) {
        super(context, resource, objects);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.resource = resource;
        this.drop_resource = resource;
        this.items = objects;
        tempItems = new ArrayList<>(objects);
        suggestions = new ArrayList<>();
        generateHeaders();
    }

    /**
     * Headers are built only when there are more than five items and the first item is a Banca.
     * Entries with a nonzero order, or with an id of zero or less, are skipped and never start a
     * group.
     */
    private void generateHeaders() {
        headers.clear();
        if (items.size() > 5 && items.get(0) instanceof Banca) {
            String prefix = "";

            resource = R.layout.spinner_section_item_layout;

            for (int i=0; i < items.size(); i++) {
                Banca b = (Banca) items.get(i);
                if (b.getOrder() != 0 || b.getId() <= 0) {
                    continue;
                }

                String newPrefix = b.getName().substring(0, 1).toUpperCase();
                if (newPrefix.matches("\\d")) {
                    newPrefix = "#";
                }

                // A header goes where the uppercased first letter differs from that of the
                // previous qualifying entry, and a leading digit counts as "#". Example:
                // qualifying names Alfa, Azul, Beta and 7Sete at positions 0 to 3 give headers A
                // at 0, B at 2 and # at 3.
                if (!prefix.equals(newPrefix)) {
                    headers.append(i, newPrefix);
                    prefix = newPrefix;
                }
            }
        } else {
            resource = android.R.layout.simple_spinner_dropdown_item;
        }
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Inflates a fresh view on each call and ignores convertView, so a layout set through
        // setDropDownViewResource applies to the next row built.
        View view = inflater.inflate(drop_resource, parent, false);
        T item = items.get(position);

        TextView tv = view.findViewById(android.R.id.text1);
        TextView header = view.findViewById(R.id.tv_header);
        ImageView img = view.findViewById(R.id.logo);

        tv.setText(item.toString());

        // The header view exists only in layouts that contain tv_header. With a plain layout it is
        // null and the header step is skipped.
        if (header != null) {
            if (headers.get(position) != null) {
                header.setVisibility(View.VISIBLE);
                header.setText(headers.get(position));
            } else {
                header.setVisibility(View.GONE);
            }
        }

        if (showLogo) {
            if (img != null && item instanceof Banca) {
                String logo = ((Banca) item).getLogo();
                // Glide loads the logo into the row asynchronously. With no logo URL, the image
                // view is left as the layout defines it.
                if (logo != null && !logo.isEmpty()) {
                    Glide.with(context)
                            .load(logo)
                            .transition(Utils.fadeIn)
                            .into(img);
                }
            }
        } else {
            img.setVisibility(View.GONE);
        }

        return view;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    private Filter nameFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Filter runs this off the UI thread. Matching is a case-insensitive substring test on
            // each item's toString, searched in tempItems, so an earlier filter never narrows a
            // later search. A null constraint yields empty results with a count of zero.
            if(constraint != null) {
                suggestions = new ArrayList<>();
                for (T obj : tempItems) {
                    if(obj.toString().toLowerCase().contains(constraint.toString().toLowerCase())){
                        suggestions.add(obj);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // With matches, the contents become exactly the match list. With none, the list is
            // cleared and refilled from tempItems only when the constraint is empty. For example,
            // typing "zzz" with no match leaves the list empty, while clearing the field restores
            // every entry.
            if(results != null && results.count > 0) {
                List<?> filterList = (ArrayList<?>) results.values;
                clear();
                addAll((ArrayList<T>) filterList);
            } else {
                clear();
                if (constraint == null || constraint.length() == 0)
                    addAll(tempItems);
            }
            notifyDataSetChanged();
        }
    };

    @Override
    public void notifyDataSetChanged() {
        // Headers are recomputed before observers are told, so rows redrawn afterwards find
        // headers keyed to the new positions.
        generateHeaders();
        super.notifyDataSetChanged();
    }

    @Override
    public void setDropDownViewResource(int resource) {
        super.setDropDownViewResource(resource);
        // Stored here because getDropDownView inflates the layout itself instead of taking the
        // superclass's view.
        this.drop_resource = resource;
    }

    public void setShowLogo(boolean showLogo) {
        this.showLogo = showLogo;
    }
}
