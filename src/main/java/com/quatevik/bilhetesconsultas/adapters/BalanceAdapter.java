/*
 * Feeds a list of Balance records to a list view and builds one card row per entry. getCount,
 * getItem and getView all read the list passed to the constructor, so changes to that list show up
 * on the next refresh. Each row is bound through ItemBalanceBinding and then passed to Utils,
 * which produces the view that is actually returned.
 */
package com.quatevik.bilhetesconsultas.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quatevik.bilhetesconsultas.MainActivity;
import com.quatevik.bilhetesconsultas.databinding.ItemBalanceBinding;
import com.quatevik.bilhetesconsultas.utils.Utils;

import java.util.List;

import net.renvenex.models.Balance;

public class BalanceAdapter extends BaseAdapter {
    private MainActivity main;
    /**
     * Held by reference and not copied, so positions index straight into the caller's list.
     */
    private List<Balance> items;
    private Utils utils;

    public BalanceAdapter(MainActivity main, List<Balance> items) {
        this.main = main;
        this.items = items;
        utils = new Utils(main);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Balance getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever entries are inserted or removed
        // ahead of a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Balance b = getItem(position);

        LayoutInflater li = (LayoutInflater) main.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new binding is inflated on every call, and convertView is never reused.
        ItemBalanceBinding binding = ItemBalanceBinding.inflate(li, parent, false);
        View newView = utils.transformCardItem(li, parent, binding.getRoot(), false);

        utils.setCurrencyAndColor(binding.transactionValue, b.getBalanceAdded(), true);
        binding.transactionDescription.setText(b.getDescription());
        binding.transactionTime.setText(Utils.dateToStringBR(b.getDate()));
        binding.balance.setText(Utils.formatCurrency(b.getCurrentBalance()));

        // The ticket line appears only when the ticket is neither null nor empty. Otherwise it is
        // set to GONE, which removes its space rather than just hiding it.
        if (!TextUtils.isEmpty(b.getTicket())) {
            binding.transactionTicket.setText(b.getTicket());
            binding.transactionTicket.setVisibility(View.VISIBLE);
        } else {
            binding.transactionTicket.setVisibility(View.GONE);
        }

        return newView;
    }
}
