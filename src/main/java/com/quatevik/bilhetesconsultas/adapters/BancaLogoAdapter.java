/*
 * Array adapter that shows Banca entries with logos and optional letter headers. Its filter
 * matches typed text, including pasted web addresses, against names. getCount and getItem read
 * bancas, the list handed to the superclass, so the filter's clear and addAll calls change what
 * the rows show. tempItems holds the full set that the filter searches and restores. After bancas
 * is changed from outside, updateDataSet rebuilds that copy and the headers. Headers are
 * recomputed only by the filter and by updateDataSet, not on every notify.
 */
package com.quatevik.bilhetesconsultas.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.quatevik.bilhetesconsultas.R;
import com.quatevik.bilhetesconsultas.models.Banca;
import com.quatevik.bilhetesconsultas.utils.StringUtils;
import com.quatevik.bilhetesconsultas.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class BancaLogoAdapter extends ArrayAdapter<Banca> {
    private Context context;
    private List<Banca> bancas;
    private List<Banca> tempItems;
    private List<Banca> suggestions;
    /**
     * Position-to-letter map for the row headers, rebuilt by generateHeaders from whichever list
     * is about to be shown.
     */
    private SparseArray<String> headers = new SparseArray<>();

    public BancaLogoAdapter(Context context, int textViewResourceId, List<Banca> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.bancas = objects;
        tempItems = new ArrayList<>(bancas);
        suggestions = new ArrayList<>();
        generateHeaders(this.bancas);
    }

    /**
     * Requires more than five entries. Only entries with order 0 and a positive id can start a
     * group. A header is recorded where the uppercased first letter changes, with a digit counting
     * as "#". Example: qualifying names Bola, Brasil and Casa give B at 0 and C at 2.
     */
    private void generateHeaders(List<Banca> list) {
        headers.clear();
        if (list.size() > 5) {
            String prefix = "";
            for (int i=0; i < list.size(); i++) {
                Banca b = list.get(i);
                if (b.getOrder() == 0 && b.getId() > 0) {
                    String newPrefix = b.getName().substring(0, 1).toUpperCase();
                    if (newPrefix.matches("\\d")) {
                        newPrefix = "#";
                    }

                    if (!prefix.equals(newPrefix)) {
                        headers.append(i, newPrefix);
                        prefix = newPrefix;
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        return bancas.size();
    }

    @Override
    public Banca getItem(int position) {
        return bancas.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on each call and convertView is not reused, so each row starts
        // from the layout's defaults before the checks below adjust the header and logo.
        View view = LayoutInflater.from(context).inflate(R.layout.spinner_section_item_banca, parent, false);

        Banca banca = getItem(position);
        TextView header = view.findViewById(R.id.tv_header);

        //set text
        ((CheckedTextView) view.findViewById(android.R.id.text1)).setText(banca.getName());

        if (header != null) {
            if (headers.get(position) != null) {
                header.setVisibility(View.VISIBLE);
                header.setText(headers.get(position));
            } else {
                header.setVisibility(View.GONE);
            }
        }

        //set logo
        ImageView logo = view.findViewById(R.id.logo);

        String url = banca.getLogo();
        if (url != null && !url.isEmpty()) {
            Glide.with(context)
                    .load(url)
                    .transition(Utils.fadeIn)
                    .into(logo);
        } else {
            // INVISIBLE keeps the space the logo would take, unlike GONE.
            logo.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    private  Filter nameFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence searchByName) {
            if(searchByName != null) {
                String search = searchByName.toString()
                        .replaceFirst("https?://", "")
                        .replace("www.", "")
                        .replaceAll("\\s", "")
                        .toLowerCase();
                // A normalised query shorter than four characters returns empty results.
                // publishResults then clears the list and restores nothing unless the raw text was
                // empty.
                if (search.length() < 4) {
                    return new FilterResults();
                }

                suggestions = new ArrayList<>();
                for (Banca b : tempItems) {
                    String bancaName = b.getName().toLowerCase();
                    // An entry matches when its lowercased name contains the query, or when
                    // StringUtils.similarityLevenshtein scores the two strings above 0.82.
                    if(bancaName.contains(search) || StringUtils.similarityLevenshtein(bancaName, search) > 0.82) {
                        suggestions.add(b);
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
            if(results != null && results.count > 0) {
                List<?> filterList = (ArrayList<?>) results.values;
                clear();
                // Headers are built from the match list before it is added. This works because,
                // after clear and addAll, its positions equal the adapter's positions.
                generateHeaders((ArrayList<Banca>) filterList);
                addAll((ArrayList<Banca>) filterList);
            } else {
                clear();
                // With no matches the list stays empty unless the constraint is empty. In that
                // case the full set returns from tempItems and the headers are rebuilt for it.
                if (constraint == null || constraint.length() == 0) addAll(tempItems);
                generateHeaders(bancas);
            }

            notifyDataSetChanged();
        }
    };

    public void updateDataSet() {
        // Refreshes the copy that the filter searches and restores from, so later filtering sees
        // entries newly added to bancas.
        tempItems = new ArrayList<>(bancas);
        suggestions = new ArrayList<>();
        generateHeaders(bancas);
        notifyDataSetChanged();
    }
}
