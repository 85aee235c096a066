/*
 * Module for the module_last_matches layout, built on BaseModule with MatchesData as its data
 * type.
 */
package okhttp3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quatevik.casadasapostas.R;

import java.util.ArrayList;

public class LastMatchesView extends BaseModule<MatchesData> {
    public LastMatchesView(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    protected void populateItems(ArrayList<Object> itens, int displayedWidth, MatchesData data) {

    }

    @Override
    public View createView(Context context) {
        // Because the root is null, the layout's root XML layout parameters are ignored until the
        // view gets a parent.
        return View.inflate(context, R.layout.module_last_matches, null);
    }
}
