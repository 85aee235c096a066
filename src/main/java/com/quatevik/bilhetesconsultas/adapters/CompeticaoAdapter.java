/*
 * Lists competitions by name in a selectable row layout, reusing the recycled view when one is
 * passed and taking each row's id from the competition's own id.
 */
package com.quatevik.bilhetesconsultas.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quatevik.bilhetesconsultas.R;
import com.quatevik.bilhetesconsultas.models.Competicao;

import java.util.ArrayList;

public class CompeticaoAdapter extends BaseAdapter {
    private ArrayList<Competicao> competicoes;
    private Context context;

    public CompeticaoAdapter(Context context, ArrayList<Competicao> competicoes) {
        this.context = context;
        this.competicoes = competicoes;
    }

    @Override
    public int getCount() {
        return competicoes.size();
    }

    @Override
    public long getItemId(int i) {
        // The id comes from the competition, not the position, so it stays with the item when the
        // list order changes.
        return competicoes.get(i).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled view is kept as it is; only its name text is rewritten below.
        if(view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_selectable, parent, false);
        }
        ((TextView)view.findViewById(R.id.name)).setText(getItem(position).getName());
        return view;
    }

    @Override
    public Competicao getItem(int position) {
        return competicoes.get(position);
    }
}
