/*
 * Fills a spinner-style list of sports, each row with an icon loaded by Glide from its URL and a
 * name. createView reuses convertView when one is given and binds the item; getView adds a
 * transparent background and the activeText tint for the selected view. getDropDownView returns
 * the plain bound row.
 */
package com.quatevik.bilhetesconsultas.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.quatevik.bilhetesconsultas.R;
import com.quatevik.bilhetesconsultas.models.Sport;
import com.quatevik.bilhetesconsultas.utils.Utils;

import java.util.List;

public class SportAdapter extends ArrayAdapter<Sport> {
    private Context context;
    private List<Sport> items;

    public SportAdapter(@NonNull Context context, @NonNull List<Sport> objects) {
        super(context, 0, objects);
        this.context = context;
        this.items = objects;
    }

    /**
     * Inflates only when there is no view to reuse, then binds the item at this position.
     */
    private View createView(int position, View convertView, @NonNull ViewGroup parent) {
        if(convertView == null) {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_sport, parent, false);
        }

        // get data item for this position
        Sport sport = items.get(position);
        ImageView icSport = convertView.findViewById(R.id.ic_sport);
        TextView tvName = convertView.findViewById(R.id.tv_name);

        // An empty or null URL clears the icon, so a reused view never shows the previous sport's
        // image.
        if(!TextUtils.isEmpty(sport.getUrl())) {
            Glide.with(context).load(sport.getUrl())
                    .into(icSport);
        } else icSport.setImageBitmap(null);

        tvName.setText(sport.getName());
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        convertView = this.createView(position, convertView, parent);
        // Only the selected view gets the transparent background and activeText tint; dropdown
        // rows keep their layout colours.
        convertView.setBackgroundColor(Color.TRANSPARENT);
        ImageView icSport = convertView.findViewById(R.id.ic_sport);
        TextView tvName = convertView.findViewById(R.id.tv_name);

        icSport.setColorFilter(Utils.getColor(context, R.attr.activeText));
        tvName.setTextColor(Utils.getColor(context, R.attr.activeText));
        return convertView;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return this.createView(position, convertView, parent);
    }
}
