/*
 * Shows one country row in a list: the name, an entry count in a tinted badge, an optional flag
 * image and an expanded state. The constructor looks up the child views in itemView and tints the
 * count's parent with the theme accent color; bind then fills those views for each item.
 */
package okhttp3;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatevik.bilhetesconsultas.utils.Utils;
import com.quatevik.casadasapostas.R;

import java.util.ArrayList;

public class CountryViewHolder extends BaseItemViewHolder<CountryItem> {

    private TextView countryText;
    private TextView quantityText;

    private ImageView flagView;
    private ImageView arrowView;

    public CountryViewHolder(Context context, ViewGroup parent) {
        super(context, parent);

        countryText = (TextView)itemView.findViewById(R.id.tvCountry);
        quantityText = (TextView)itemView.findViewById(R.id.tvQuantity);

        flagView = (ImageView)itemView.findViewById(R.id.ivFlag);
        arrowView = (ImageView)itemView.findViewById(R.id.ivArrowLeft);

        Utils.setDrawableBackground((View)quantityText.getParent(), themeColors.getColor(R.attr.colorAccent));

    }

    @Override
    public View createView(Context context) {
        return View.inflate(context, R.layout.results_item_menu_country, null);
    }

    @Override
    public void bind(ArrayList<Object> dataSet, int position, CountryItem data) {
        countryText.setText(data.getCountry());
        // Appending "" makes a String, e.g. 12 entries show "12"; passing the int would select
        // setText(int), which reads it as a string resource id.
        quantityText.setText(data.getEntries().size() + "");

        if (!TextUtils.isEmpty(data.getFlag())) {
            flagView.setVisibility(View.VISIBLE);
            new t(flagView).load(data.getFlag(), true, true);
        } else {
            flagView.setVisibility(View.GONE);
        }
        // Expanded rows show the arrow, hide the count badge and dim the name to half opacity.
        if (data.isExpanded()) {
            arrowView.setVisibility(View.VISIBLE);
            ((View)quantityText.getParent()).setVisibility(View.GONE);
            countryText.setAlpha(0.5f);
            data.isSelected();
        }
    }

}
