/*
 * Binds the selected bets to RecyclerView rows held by BetSelectedViewHolder, inflating one of two
 * layouts by the bet site's selection style and tightening their padding. Binding fills in match,
 * date, odd, selection name and market, shows a divider on every row but the last, and hides the
 * remove button when only one bet is left. Removing a bet edits the shared list in place, notifies
 * the RecyclerView, rebinds the neighbour whose divider or button state changed, then tells the
 * optional OnRemoveListener.
 */
package com.quatevik.bilhetesconsultas.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatevik.bilhetesconsultas.R;
import com.quatevik.bilhetesconsultas.bet_sites.BetSite;
import com.quatevik.bilhetesconsultas.models.BetSelecionado;
import com.quatevik.bilhetesconsultas.models.Odd;
import com.quatevik.bilhetesconsultas.utils.StyleHelper;
import com.quatevik.bilhetesconsultas.utils.Utils;
import com.quatevik.bilhetesconsultas.viewholders.BetSelectedViewHolder;

import java.util.ArrayList;

public class BetsSelectedRecyclerAdapter extends RecyclerView.Adapter {
    private BetSite betSite;
    private Context context;
    private ArrayList<BetSelecionado> bets;
    private OnRemoveListener onRemoveListener;
    /**
     * One dp converted to pixels for this context, computed once in the constructor and reused for
     * padding.
     */
    private int dp;

    public BetsSelectedRecyclerAdapter(Context context, BetSite betSite, ArrayList<BetSelecionado> bets, OnRemoveListener onRemoveListener) {
        this.context = context;
        this.betSite = betSite;
        this.bets = bets;
        this.onRemoveListener = onRemoveListener;
        dp = Utils.dp2px(context, 1);
    }

    @Override @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout view;
        if (betSite.getSelectionStyleDef() == StyleHelper.SelectionStyle.STYLE_2) {
            view = (LinearLayout) inflater.inflate(R.layout.item_bet_selecionado_2, parent, false);
        } else {
            view = (LinearLayout) inflater.inflate(R.layout.item_bet_selecionado, parent, false);
        }
        // Halves the top and bottom padding and adds eight times dp on the right; e.g. a top
        // padding of 16 becomes 8, and with dp equal to 2 the right padding grows by 16.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop()/2, view.getPaddingRight() + dp*8, view.getPaddingBottom()/2);
        return new BetSelectedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        BetSelectedViewHolder holder = (BetSelectedViewHolder) viewHolder;
        final BetSelecionado bet = bets.get(position);
        final Odd odd = bet.getOdd();

        holder.timeConfronto.setText(bet.getBet().getTimeCasa() + "  -  " + bet.getBet().getTimeFora());
        holder.dataHora.setText(bet.getBet().getData() + " " + bet.getBet().getHora());
        holder.taxa.setText("" + (bet.getOdd().getValorTrunc()));
        // STYLE_2 rows prefix the selection name with a label; other styles show the name alone.
        holder.vencedor.setText((betSite.getSelectionStyleDef() == StyleHelper.SelectionStyle.STYLE_2 ? "Seleção: " : "") + odd.getNome());
        if(holder.mercado != null) {
            // The market's parent container is shown only when the market text is non-empty and
            // differs from the market id written as text, e.g. market "12" with id 12 is hidden;
            // toggling the parent hides the whole container, not just the text.
            if(odd.getMercado() != null && !odd.getMercado().isEmpty() && !odd.getMercado().contentEquals(""+odd.getMercadoId())) {
                ((View)holder.mercado.getParent()).setVisibility(View.VISIBLE);
                holder.mercado.setText(odd.getMercado());
            } else {
                ((View)holder.mercado.getParent()).setVisibility(View.GONE);
            }
        }

        // Every row except the last shows the divider.
        if(position < bets.size() - 1) {
            holder.divisor.setVisibility(View.VISIBLE);
        } else {
            holder.divisor.setVisibility(View.GONE);
        }

        // With a single bet the remove button is hidden, so this adapter's button cannot remove
        // the last bet.
        if(bets.size() == 1) {
            holder.removerBet.setVisibility(View.GONE);
        } else {
            holder.removerBet.setVisibility(View.VISIBLE);
            holder.removerBet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, because earlier removals may have
                    // shifted this row since it was bound.
                    int pos = holder.getAdapterPosition();
                    // Removes by object rather than index, so the captured bet is dropped even if
                    // its position changed.
                    bets.remove(bet);
                    notifyItemRemoved(pos);
                    // When one bet remains, row 0 is rebound so it hides its remove button and
                    // divider; e.g. removing from two bets leaves size 1.
                    if(bets.size() == 1) notifyItemChanged(0);
                    // A new last row is rebound so its divider is hidden.
                    else if(pos == bets.size()) notifyItemChanged(pos - 1);
                    // The listener runs after the list and notifications are updated, so it sees
                    // the shorter list.
                    if(onRemoveListener != null) onRemoveListener.onRemove(bet);
                }
            });
        }

        // Both branches set a colour because a reused holder may still carry the disabled
        // background from another bet.
        if(!bet.getBet().isValidId() || !bet.getOdd().isValidId()) {
            holder.getRoot().setBackgroundColor(Utils.getColor(context, R.attr.btnDisabled));
        } else {
            holder.getRoot().setBackgroundColor(Utils.getColor(context, R.attr.lv_apostas_item_bet_background));
        }
    }

    @Override
    public int getItemCount() {
        return bets.size();
    }

    /**
     * Callback for removals made through the row button; it receives the removed bet.
     */
    public interface OnRemoveListener {
        void onRemove(BetSelecionado bet);
    }
}
