/*
 * Feeds a list view whose items are a mix of BetUser and HeaderMain objects, and getView picks the
 * row layout from each item's runtime type. A user row shows name, id, balance and a tinted
 * avatar, plus an optional betting summary filled through MainAdapter. Its action icons share one
 * listener from click, which routes each icon id to a MainActivity method. A HeaderMain row is
 * filled by fillHeaderMainLayout, which writes the totals and the profit after commission into
 * whatever views the layout contains. Items of any other type get a null view.
 */
package com.quatevik.bilhetesconsultas.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quatevik.bilhetesconsultas.MainActivity;
import com.quatevik.bilhetesconsultas.R;
import com.quatevik.bilhetesconsultas.models.BetUser;
import com.quatevik.bilhetesconsultas.models.HeaderMain;
import com.quatevik.bilhetesconsultas.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class UserAdapter extends BaseAdapter {
    private MainActivity main;
    private ArrayList<Object> users;
    private Utils utils;

    @SuppressLint("SetTextI18n")
    public void fillHeaderMainLayout(View layout, final HeaderMain headerMain, float porcent, boolean usarLucrosETaxas) {
        View avisos = layout.findViewById(R.id.warning_container);
        if (avisos != null) {
            avisos.setVisibility(View.VISIBLE);
            ((TextView) avisos.findViewById(R.id.text)).setText("SOMANDO SOMENTE VALORES DE APOSTAS DE USU\u00c1RIOS");
        }

        View saldosContainer = layout.findViewById(R.id.saldosContainer);
        View comissaoUsersContainer = layout.findViewById(R.id.comissaoUsersContainer);

        TextView jogosAcertos = layout.findViewById(R.id.jogosAcertos);
        TextView apostados = layout.findViewById(R.id.jogosApostados);
        TextView aguardando = layout.findViewById(R.id.jogosAguardando);

        TextView apostado = layout.findViewById(R.id.totalApostado);
        TextView ganho = layout.findViewById(R.id.totalGanho);
        TextView aguar = layout.findViewById(R.id.totalAguardando);
        TextView lucro = layout.findViewById(R.id.lucro);
        TextView comissao = layout.findViewById(R.id.comissao);
        TextView liquido = layout.findViewById(R.id.liquido);
        TextView saldos = layout.findViewById(R.id.saldos);
        TextView comissaoUsers = layout.findViewById(R.id.comissaoUsers);

        // With 3 bets and 1 hit this gives "3 Apostas - 1 Acerto". With 0 hits it gives "3 Apostas
        // - Nenhum acerto".
        String label = headerMain.getTotalQuantidadeApostado() + " " + (headerMain.getTotalQuantidadeApostado() > 1 ? "Apostas" : "Aposta") + " - " + (headerMain.getTotalQuantidadeGanho() > 0 ? (headerMain.getTotalQuantidadeGanho() + " " + (headerMain.getTotalQuantidadeGanho() > 1 ? "Acertos" : "Acerto")) : "Nenhum acerto");
        // The presence of the lucro view decides the format: the full label when it exists,
        // otherwise just the number of hits.
        if (lucro != null) {
            jogosAcertos.setText(label);
        } else {
            jogosAcertos.setText(headerMain.getTotalQuantidadeGanho() + "");
        }
        if (apostados != null)
            apostados.setText(headerMain.getTotalQuantidadeApostado() + "");
        if (aguardando != null)
            aguardando.setText(headerMain.getTotalQuantidadeAguardando() + "");

        apostado.setText(Utils.formatCurrency(headerMain.getTotalValorApostado()));
        ganho.setText(Utils.formatCurrency(headerMain.getTotalValorGanho()));
        if (aguar != null)
            aguar.setText(Utils.formatCurrency(headerMain.getTotalValorAguardando()));

        // Net result starts at the header's profit. For profit -50, total commission 200 and
        // porcent 10, the commission shown is 20 and the net shown is -30.
        float liquidoValue = headerMain.getLucro();
        // The commission is added only when the caller allows it, the rate is positive and the
        // layout has a commission view. Otherwise its container is hidden and the net equals the
        // plain profit.
        if (usarLucrosETaxas && porcent > 0f && comissao != null) {
            utils.setCurrencyAndColor(comissao, headerMain.getTotalComissao() * (porcent / 100f), false);
            liquidoValue = liquidoValue + (headerMain.getTotalComissao() * (porcent / 100f));
            layout.findViewById(R.id.comissaoContainer).setVisibility(View.VISIBLE);
        } else {
            layout.findViewById(R.id.comissaoContainer).setVisibility(View.GONE);
        }

        saldosContainer.setVisibility(View.VISIBLE);
        utils.setCurrencyAndColor(saldos, headerMain.getTotalSaldos(), false);

        // The users' commission container is only ever shown here, never hidden, so when the total
        // is not positive it keeps whatever visibility the layout gives it.
        if (headerMain.getTotalComissaoUsers() > 0) {
            comissaoUsersContainer.setVisibility(View.VISIBLE);
            utils.setCurrencyAndColor(comissaoUsers, headerMain.getTotalComissaoUsers(), false);
        }

        if (liquido != null) {
            utils.setCurrencyAndColor(liquido, liquidoValue, true, true);
        }

    }

    /**
     * One listener per row, dispatched on the id of the tapped icon. The user and the row view are
     * captured, and share passes the row view along with the user.
     */
    private View.OnClickListener click(final BetUser user, final View viewUser) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ivDelete:
                        main.showAskForDeleteUserDialog(user);
                        break;
                    case R.id.ivShare:
                        main.compartilharRelatorioUser(user, viewUser);
                        break;
                    case R.id.ivAddBalance:
                        main.showBalanceDialog(user, true);
                        break;
                    case R.id.ivRemBalance:
                        main.showBalanceDialog(user, false);
                        break;
                    case R.id.ivBalanceHistory:
                        main.getBalanceHistory(user);
                        break;
                    case R.id.ivEdit:
                        main.showCreateUserDialog(user);
                        break;
                }
            }
        };
    }

    public UserAdapter(MainActivity main, ArrayList<Object> users) {
        this.main = main;
        this.users = users;
        this.utils = new Utils(this.main);
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is built on every call and convertView is not reused. It is replaced by the
        // card that transformCardItem builds around the inflated item.
        Object object = getItem(position);
        LayoutInflater inflater = (LayoutInflater) main.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (object instanceof BetUser) {
            View itemView = inflater.inflate(R.layout.item_bet_user, parent, false);
            convertView = utils.transformCardItem(inflater, parent, itemView, false);

            final BetUser user = (BetUser) object;
            TextView tvName = convertView.findViewById(R.id.tvName);
            TextView tvUserId = convertView.findViewById(R.id.tvUserId);
            TextView tvBalance = convertView.findViewById(R.id.tvBalance);
            View edit = convertView.findViewById(R.id.ivEdit);
            ImageView del = convertView.findViewById(R.id.ivDelete);
            View addBalance = convertView.findViewById(R.id.ivAddBalance);
            View remBalance = convertView.findViewById(R.id.ivRemBalance);
            View balanceHistory = convertView.findViewById(R.id.ivBalanceHistory);
            View share = convertView.findViewById(R.id.ivShare);

            final CircleImageView profile = convertView.findViewById(R.id.civ_profile);
            String url = user.getPhoto();
            // The avatar gets the accent tint up front, so it stays tinted when there is no URL or
            // the load fails. A successful load clears the tint so the photo shows in its own
            // colours. Both callbacks return false, so Glide still delivers the result or the
            // error to the image view.
            final ColorFilter cf = new PorterDuffColorFilter(Utils.getColor(main, R.attr.colorAccent), PorterDuff.Mode.SRC_ATOP);
            profile.setColorFilter(cf);
            if (url != null && !url.isEmpty()) {
                Glide.with(main).load(url).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        profile.setColorFilter(cf);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        profile.setColorFilter(null);
                        return false;
                    }
                }).into(profile);
            }
            LinearLayout apostaContainer = convertView.findViewById(R.id.toolbarApostaContainer);
            // All six icons share this single listener, which tells them apart by view id.
            View.OnClickListener onClick = click(user, convertView);
            edit.setOnClickListener(onClick);
            del.setOnClickListener(onClick);
            addBalance.setOnClickListener(onClick);
            remBalance.setOnClickListener(onClick);
            balanceHistory.setOnClickListener(onClick);
            share.setOnClickListener(onClick);

            tvName.setText(user.getUsername());
            tvUserId.setText("#" + user.getId());
            utils.setCurrencyAndColor(tvBalance, user.getBalance(), false);

            HeaderMain headerApostas = user.getHeaderApostas();
            if (headerApostas != null) {
                // Each user's summary is filled with that user's own commission as the percentage
                // and with commission always enabled. The container stays hidden unless the user
                // has a header.
                new MainAdapter(main, user.getApostas()).fillHeaderMainLayout(apostaContainer, headerApostas, user.getCommission(), true);
                apostaContainer.setVisibility(View.VISIBLE);
            }

            // apresentação do item em caso de user enabled == false
            if (!user.isEnabled()) {
                // The highlight goes on the inner item view, not on the card wrapper returned by
                // this method.
                itemView.setBackgroundColor(Utils.getColor(main, R.attr.highlight));
                tvBalance.setText("DESATIVADO!");
                tvBalance.setTextColor(Utils.getColor(main, R.attr.resultadoPerdeu));
                // The delete icon shows an open lock for a disabled user and a closed lock for an
                // enabled one.
                del.setImageResource(R.drawable.baseline_lock_open_white_48);
            } else {
                del.setImageResource(R.drawable.baseline_lock_white_48);
            }

            return convertView;
        } else if (object instanceof HeaderMain) {
            HeaderMain headerMain = (HeaderMain) object;
            convertView = inflater.inflate(R.layout.item_header_main_2, parent, false);
            // Summary rows use the percentage set on MainActivity, not a per-user commission.
            fillHeaderMainLayout(convertView, headerMain, main.getPorcentagem(), true);
            return convertView;
        }
        // Items that are neither BetUser nor HeaderMain produce a null view.
        return null;
    }
}
