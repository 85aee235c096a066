/*
 * Lists every entry from a Bet's getAllOdds as either an odd row or a category header row,
 * inflating a new view on each call. Odd rows are themed, and when their id matches the odd that
 * the ApostarActivity reports as selected for this bet they are recoloured as selected. Header
 * rows pick one of two layouts by the bet site's simulator title style. isEnabled keeps category
 * rows enabled and enables odds only at a value of 1 or more.
 */
package com.quatevik.bilhetesconsultas.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quatevik.bilhetesconsultas.ApostarActivity;
import com.quatevik.bilhetesconsultas.BaseActivity;
import com.quatevik.bilhetesconsultas.R;
import com.quatevik.bilhetesconsultas.models.Bet;
import com.quatevik.bilhetesconsultas.models.Categoria;
import com.quatevik.bilhetesconsultas.models.Odd;
import com.quatevik.bilhetesconsultas.models.OddItem;
import com.quatevik.bilhetesconsultas.utils.Settings;
import com.quatevik.bilhetesconsultas.utils.StyleHelper;
import com.quatevik.bilhetesconsultas.utils.Utils;

public class OddAdapter extends BaseAdapter {
    private Bet bet;
    private ApostarActivity activity;
    private Utils utils;

    public OddAdapter(ApostarActivity activity, Bet bet) {
        this.activity = activity;
        utils = new Utils(activity);
        this.bet = bet;
    }

    public Bet getBet() { return bet; }

    @Override
    public int getCount() {
        // Count and items come from getAllOdds on each call, so they follow the bet's current
        // contents.
        return bet.getAllOdds().size();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, -1.
        return -1;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        OddItem oddItem = getItem(position);
        // Entries that are Odd get an odd row; every other entry gets a header layout, and only
        // Categoria entries get a name.
        boolean isOdd = oddItem instanceof Odd;

        if(isOdd) {
            view = inflater.inflate(R.layout.item_odd, parent, false);
            Settings.getTheme().applyColors(view);
        } else {
            // The LEFT title style uses the competition-screen layout; any other style uses its
            // bet-mode variant.
            if(((BaseActivity)activity).betSite.getSimulatorTitleStyleDef() == StyleHelper.SimulatorTitleStyle.LEFT)
                view = inflater.inflate(R.layout.item_competition_screen, parent, false);
            else
                view = inflater.inflate(R.layout.item_competition_screen_bet_mode, parent, false);
        }

        // Theme colours are applied to whichever layout was inflated, before the selection colours
        // below, so those override the theme.
        Settings.getTheme().applyColors(view);
        TextView name = (TextView) view.findViewById(R.id.name);

        if(isOdd) {
            TextView odd = (TextView) view.findViewById(R.id.odd);
            Odd odd1 = (Odd)oddItem;
            Odd odd_selecionado = activity.oddSelecionado(bet);
            // Selection is matched by comparing odd ids as text; with no selected odd or no match,
            // the themed colours stay.
            if(odd_selecionado != null && odd_selecionado.getId().contentEquals(odd1.getId())) {
                view.setBackgroundColor(Utils.getColor(activity, R.attr.color_odd_selecionado_background));
                name.setTextColor(Utils.getColor(activity, R.attr.color_odd_selecionado_text));
                odd.setTextColor(Utils.getColor(activity, R.attr.color_odd_selecionado_text));
            }
            name.setText(odd1.getNome());
            odd.setText(odd1.getValorTrunc());
        } else if(oddItem instanceof Categoria) {
            name.setText(((Categoria) oddItem).getNome());
        }

        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        // Categoria rows are always enabled; an Odd row is enabled only at a value of 1 or more,
        // e.g. 1.5 is enabled and 0.9 or -1 is not.
        return getItem(position) instanceof Categoria || ((Odd)getItem(position)).getValor() >= 1;
    }

    @Override
    public OddItem getItem(int position) {
        return (OddItem) bet.getAllOdds().get(position);
    }
}
