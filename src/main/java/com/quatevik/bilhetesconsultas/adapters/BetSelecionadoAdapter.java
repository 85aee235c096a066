/*
 * Renders each selected bet of an ApostarActivity as a list row, picking one of two row layouts by
 * the bet site's selection style. getView inflates a new row on each call instead of reusing
 * convertView. It fills in the teams, date and time, truncated odd value, selection name and
 * optional market, and tints rows whose bet or odd fails its id check. The row's remove icon
 * passes the bet back to the activity's removerBet, so the activity makes the list changes.
 */
package com.quatevik.bilhetesconsultas.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatevik.bilhetesconsultas.ApostarActivity;
import com.quatevik.bilhetesconsultas.BaseActivity;
import com.quatevik.bilhetesconsultas.R;
import com.quatevik.bilhetesconsultas.models.BetSelecionado;
import com.quatevik.bilhetesconsultas.models.Odd;
import com.quatevik.bilhetesconsultas.utils.StyleHelper;
import com.quatevik.bilhetesconsultas.utils.Utils;

import java.util.ArrayList;

public class BetSelecionadoAdapter extends BaseAdapter {
    /**
     * Backing list from the caller; getCount and getItem read it directly on each call, so its
     * current contents decide the rows.
     */
    private ArrayList<BetSelecionado> bets;
    private ApostarActivity activity;

    public BetSelecionadoAdapter(ApostarActivity activity, ArrayList<BetSelecionado> bets) {

        this.activity = activity;
        this.bets = bets;
    }

    @Override
    public int getCount() {
        return bets.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so a bet's id shifts when an earlier bet is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // STYLE_2 picks the alternate row layout; any other style uses the default one.
        if(((BaseActivity)activity).betSite.getSelectionStyleDef() == StyleHelper.SelectionStyle.STYLE_2) {
            view = inflater.inflate(R.layout.item_bet_selecionado_2, parent, false);
        } else {
            view = inflater.inflate(R.layout.item_bet_selecionado, parent, false);
        }

        final BetSelecionado bet = getItem(position);

        // A missing odd, or an odd valued -1, yields an empty placeholder View with no content and
        // no remove button.
        if(bet.getOdd() == null || bet.getOdd().getValor() == -1) return new View(activity);

        ImageView removerBet = (ImageView) view.findViewById(R.id.removerBet);
        TextView timeConfronto = (TextView) view.findViewById(R.id.timeConfronto);
        TextView dataHora = (TextView) view.findViewById(R.id.dataHora);
        TextView taxa = (TextView) view.findViewById(R.id.taxa);
        TextView vencedor = (TextView) view.findViewById(R.id.vencedor);
        TextView mercado = (TextView) view.findViewById(R.id.mercado);

        Odd odd = bet.getOdd();

        timeConfronto.setText(bet.getBet().getTimeCasa() + "  -  " + bet.getBet().getTimeFora());
        dataHora.setText(bet.getBet().getData() + " " + bet.getBet().getHora());
        taxa.setText("" + (bet.getOdd().getValorTrunc()));
        vencedor.setText(odd.getNome().trim());
        // mercado can be absent from a layout, so it is checked for null; a null or empty market
        // hides the field.
        if(mercado != null) {
            if(odd.getMercado() != null && !odd.getMercado().isEmpty()) {
                mercado.setText(odd.getMercado().trim());
            } else {
                mercado.setVisibility(View.GONE);
            }
        }

        removerBet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal goes to the activity with fixed arguments; the adapter itself never
                // edits the list.
                activity.removerBet(bet.getBet(), true, null, true);
            }
        });

        // Rows whose bet or odd fails isValidId get the disabled background; valid rows keep the
        // layout's default, since each row is newly inflated.
        if(!bet.getBet().isValidId() || !bet.getOdd().isValidId()) {
            view.setBackgroundColor(Utils.getColor(activity, R.attr.btnDisabled));
        }

        return view;

    }

    @Override
    public BetSelecionado getItem(int position) {
        return bets.get(position);
    }
}
