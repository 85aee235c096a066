/*
 * Holds the child views of one selected-bet row for a RecyclerView adapter. The constructor looks
 * up each view by id once and exposes it as a public field, so binding code avoids repeated
 * findViewById calls. getRoot returns the row view passed in.
 */
package com.quatevik.bilhetesconsultas.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatevik.bilhetesconsultas.R;

public class BetSelectedViewHolder extends RecyclerView.ViewHolder {
    private View root;
    public ImageView removerBet;
    public TextView timeConfronto;
    public TextView dataHora;
    public TextView taxa;
    public TextView vencedor;
    public TextView mercado;
    public View divisor;

    public BetSelectedViewHolder(View root) {
        super(root);
        this.root = root;
        // Each id must exist in the row layout passed in, otherwise findViewById leaves that field
        // null.
        removerBet = root.findViewById(R.id.removerBet);
        timeConfronto = root.findViewById(R.id.timeConfronto);
        dataHora = root.findViewById(R.id.dataHora);
        taxa = root.findViewById(R.id.taxa);
        vencedor = root.findViewById(R.id.vencedor);
        mercado = root.findViewById(R.id.mercado);
        divisor = root.findViewById(R.id.divisor);
    }

    public View getRoot() {
        return root;
    }
}
