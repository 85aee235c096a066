/*
 * Checks that a theme chosen by the user survives a restart of ThemeActivity: the settings fetched
 * by checkVersion supply the theme list, the first launch applies AppTheme_Dark2_NoAction, and
 * after Utils.setUserTheme a freshly built activity both applies the stored theme and marks it
 * checked in its grid adapter.
 */
package com.quatevik.bilhetesconsultas;

import android.widget.GridView;

import com.quatevik.bilhetesconsultas.adapters.ThemeAdapter;
import com.quatevik.bilhetesconsultas.stub.AppApiServer;
import com.quatevik.bilhetesconsultas.utils.API;
import com.quatevik.bilhetesconsultas.utils.Settings;
import com.quatevik.bilhetesconsultas.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {

    @Test
    public void storedThemeIsAppliedAfterRestart() throws Exception {
        // The theme pictures come from the server's settings.
        AppApiServer server = AppApiStandIn.start(data -> { });
        new API(RuntimeEnvironment.getApplication()).checkVersion(null, null, null, true);
        // The condition given to AppApiStandIn.await is the presence of the v200_dark_main entry
        // under themes, so the activity is built only after checkVersion's settings are saved.
        AppApiStandIn.await(() -> Settings.exists("themes", "v200_dark_main"));

        ThemeActivity first = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        Utils utils = new Utils(first);
        assertEquals(R.style.AppTheme_Dark2_NoAction, utils.getTheme(first));

        // What apply() stores before it restarts the app.
        utils.setUserTheme(R.style.AppTheme_DarkBlue_NoAction);

        ThemeActivity again = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        assertEquals(R.style.AppTheme_DarkBlue_NoAction, new Utils(again).getTheme(again));
        ThemeAdapter adapter = (ThemeAdapter) ((GridView) again.findViewById(R.id.gridview)).getAdapter();
        assertEquals(R.style.AppTheme_DarkBlue_NoAction, adapter.getChecked().getId());
        server.stop();
    }
}
