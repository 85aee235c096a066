/*
 * Shows each Device as a row with its name and address, reusing a recycled row view when one is
 * passed and rewriting both fields on every call. getItem returns the Device at a position, and
 * the position also serves as its id.
 */
package com.quatevik.bilhetesconsultas.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quatevik.bilhetesconsultas.R;
import com.quatevik.bilhetesconsultas.managers.Device;
import com.quatevik.bilhetesconsultas.utils.Utils;

import java.util.ArrayList;

public class ImpressoraAdapter extends BaseAdapter {
    private Context context;
    /**
     * List read directly by getCount and getItem; its order sets the row order.
     */
    private ArrayList<Device> impressoras;

    public ImpressoraAdapter(Context context, ArrayList<Device> impressoras) {
        this.context = context;
        this.impressoras = impressoras;
    }

    @Override
    public int getCount() {
        return impressoras.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if(view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_impressora, parent, false);
        }

        // Both views are looked up through Utils.findView on every bind, whether the row is new or
        // recycled.
        TextView name = (TextView) Utils.findView(view, R.id.tv_name);
        TextView address = (TextView) Utils.findView(view, R.id.tv_mac);

        Device device = getItem(position);

        name.setText(device.getName());
        // The device address goes into the tv_mac field.
        address.setText(device.getAddress());

        return view;
    }

    @Override
    public Device getItem(int position) {
        return impressoras.get(position);
    }
}
