package com.quatevik.bilhetesconsultas;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quatevik.bilhetesconsultas.models.Aposta;
import com.quatevik.bilhetesconsultas.stub.AppApiServer;
import com.quatevik.bilhetesconsultas.utils.BD;
import com.quatevik.bilhetesconsultas.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher: a first start goes to the terms screen; after the terms, the saved tickets are
 * listed.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private AppApiServer server;

    @Before
    public void startStandIn() throws Exception {
        server = AppApiStandIn.start(data -> { });
    }

    @After
    public void stopStandIn() {
        server.stop();
    }

    private static Intent launcher() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(1, found.size());
        return launch.setClassName(context, found.get(0).activityInfo.name);
    }

    @Test
    public void firstStartOpensSetup() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher()).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetupActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void acceptedTermsListSavedTickets() {
        Context context = RuntimeEnvironment.getApplication();
        new Utils(context).storeAcceptedTerms();
        BD bd = BD.getInstance(context);
        bd.inserirAposta(new Aposta("ABC-123", 1, "João", "", 10f, new Date(), 2, 2, 50f, "Ganhou"));
        bd.inserirAposta(new Aposta("XYZ-789", 1, "Maria", "", 5f, new Date(), 0, 3, 40f, "Perdeu"));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher()).setup().get();

        ListView list = activity.findViewById(R.id.listView);
        ListAdapter adapter = list.getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Aposta) {
                View row = adapter.getView(i, null, list);
                shown.add(((TextView) row.findViewById(R.id.bilhete)).getText().toString());
            }
        }
        assertEquals(2, shown.size());
        assertTrue(shown.contains("ABC-123"));
        assertTrue(shown.contains("XYZ-789"));
        assertEquals(View.GONE, activity.findViewById(R.id.tvEmpty).getVisibility());
    }
}
