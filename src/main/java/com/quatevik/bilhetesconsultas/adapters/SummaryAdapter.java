/*
 * Shows one row per SummaryItem with a title, a games count and four money figures. Each getView
 * call inflates a fresh item_summary row and fills it. The money values are formatted and coloured
 * through Utils.setCurrencyAndColor.
 */
package com.quatevik.bilhetesconsultas.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quatevik.bilhetesconsultas.R;
import com.quatevik.bilhetesconsultas.models.SummaryItem;
import com.quatevik.bilhetesconsultas.utils.Utils;

import java.util.ArrayList;

public class SummaryAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<SummaryItem> items;
    private Utils utils;

    /**
     * The caller's list is kept as is, so getCount and getItem follow the caller's changes to it.
     */
    public SummaryAdapter(Context context, ArrayList<SummaryItem> items) {
        this.utils = new Utils(context);
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public SummaryItem getItem(int position) {

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; convertView is not reused.
        View view = inflater.inflate(R.layout.item_summary, parent, false);
        SummaryItem summaryItem = getItem(position);

        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvJogos = (TextView) view.findViewById(R.id.tvJogos);
        TextView tvApostado = (TextView) view.findViewById(R.id.tvApostado);
        TextView tvPremio = (TextView) view.findViewById(R.id.tvPremio);
        TextView tvComissao = (TextView) view.findViewById(R.id.tvComissao);
        TextView tvLiquido = (TextView) view.findViewById(R.id.tvLiquido);

        tvTitle.setText(summaryItem.getTitle());
        // The + "" makes the int count plain text instead of a string resource id.
        tvJogos.setText(summaryItem.getJogos() + "");
        // The betted and prize amounts use the four-argument form with two false flags. Commission
        // and net use the three-argument form.
        utils.setCurrencyAndColor(tvApostado, summaryItem.getApostado(), false, false);
        utils.setCurrencyAndColor(tvPremio, summaryItem.getPremio(), false, false);
        utils.setCurrencyAndColor(tvComissao, summaryItem.getComissao(), false);
        utils.setCurrencyAndColor(tvLiquido, summaryItem.getLiquido(), false);

        return view;
    }
}
