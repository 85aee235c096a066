/*
 * Binds tab items to inflated ModuleTabsItemBinding views. Each item's name is shown, and its
 * colours follow its selection state. A selected tab gets an accent background with white text; an
 * unselected tab gets the card background colour with accent text. Both colours are resolved from
 * theme attributes through Utils.getColor on the adapter's context.
 */
package okhttp3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.quatevik.bilhetesconsultas.databinding.ModuleTabsItemBinding;
import com.quatevik.bilhetesconsultas.utils.Utils;
import com.quatevik.casadasapostas.R;

import java.util.ArrayList;

public class TabItemAdapter extends BaseAdapter2<ModuleTabsItemBinding, TabItem> {
    public TabItemAdapter(Context context, ViewGroup parent) {
        super(context, parent);
        initialize();
    }

    @Override
    protected void bindItem(ArrayList<Object> list, int position, TabItem item) {
        ((ModuleTabsItemBinding) this.binding).tvName.setText(item.getName());
        // Both branches set the background and the text colour, so the result never depends on
        // colours left on this binding by an earlier bind.
        if (item.isSelected()) {
            ((ModuleTabsItemBinding) this.binding).cardContainer.setBackgroundColor(Utils.getColor(this.context, R.attr.colorAccent));
            ((ModuleTabsItemBinding) this.binding).tvName.setTextColor(-1);
        } else {
            ((ModuleTabsItemBinding) this.binding).cardContainer.setBackgroundColor(Utils.getColor(this.context, androidx.cardview.R.attr.cardBackgroundColor));
            ((ModuleTabsItemBinding) this.binding).tvName.setTextColor(Utils.getColor(this.context, R.attr.colorAccent));
        }
    }

    @Override
    public ModuleTabsItemBinding inflateBinding(LayoutInflater inflater) {
        return ModuleTabsItemBinding.inflate(inflater);
    }
}
