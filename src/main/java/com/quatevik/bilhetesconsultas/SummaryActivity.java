/*
 * Shows a list of summary items fetched from betSite, with a progress dialog open until the
 * callback fills the list.
 */
package com.quatevik.bilhetesconsultas;

import android.os.Bundle;
import android.widget.ListView;

import com.quatevik.bilhetesconsultas.adapters.SummaryAdapter;
import com.quatevik.bilhetesconsultas.models.SummaryItem;
import com.quatevik.bilhetesconsultas.utils.Callback;
import com.quatevik.bilhetesconsultas.utils.Utils;

import java.util.ArrayList;

public class SummaryActivity extends BaseActivity {

    /**
     * The adapter is built on this same list object, so the callback changes its contents in place
     * rather than replacing it.
     */
    private ArrayList<SummaryItem> items = new ArrayList<>();
    private SummaryAdapter adapter;
    private ListView lv;

    private void init() {
        setUpToolbar();
        // The back arrow is enabled only if setUpToolbar produced a toolbar.
        if (mToolbar != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        lv = findViewById(R.id.lv);
        adapter = new SummaryAdapter(this, items);
        lv.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary);
        // init must come before the request so the adapter exists when the callback calls
        // notifyDataSetChanged.
        init();
        utils.launchProgress(null, "Carregando...");
        betSite.getSummary(new Callback.GenericCallback<ArrayList<SummaryItem>>() {
            @Override
            public void execute(ArrayList<SummaryItem> values) {
                // Clearing first means the adapter shows exactly the values that were returned,
                // with no leftover items from before.
                items.clear();
                items.addAll(values);
                adapter.notifyDataSetChanged();
                Utils.dismissProgress();
            }
        });
    }
}
