/*
 * Robolectric test that opens RemoveAdsActivity from MainActivity's remove-ads menu item and
 * checks what it shows when the store reports nothing bought. The one-year premium card is
 * visible, the warning card and the remove-ads icon are hidden, and clicking the card only shows
 * an error toast without starting any activity.
 */
package com.quatevik.bilhetesconsultas;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.quatevik.bilhetesconsultas.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemoveAdsActivityTest {

    @Test
    public void mainMenuOpensRemoveAdsWhereTheStoreAnswersUnpaidSoTheProductStaysOnSaleAndBuyingIsRefused() throws Exception {
        // The accepted terms are stored before MainActivity is built.
        new Utils(RuntimeEnvironment.getApplication()).storeAcceptedTerms();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MenuItem item = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_remover_anuncios);
        assertTrue(item.isVisible());
        // Returning true means MainActivity handled the item; the intent it started must target
        // RemoveAdsActivity.
        assertTrue(main.onOptionsItemSelected(item));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(RemoveAdsActivity.class.getName(), opened.getComponent().getClassName());

        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the owned-items and product look-ups run in turn
        RemoveAdsActivity activity = Robolectric.buildActivity(RemoveAdsActivity.class, opened).setup().get();
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper();
        // The activity's mService must be set by the time setup and the looper drains finish.
        assertNotNull(activity.mService);
        // No toast at this point means nothing failed while the owned items and the product were
        // loaded.
        assertNull(ShadowToast.getLatestToast());

        assertEquals(View.VISIBLE, activity.findViewById(R.id.cardPremium1Year).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cardWarning).getVisibility());
        // No ad has loaded (the ads stand-in has no fill), so the icon that goes with one stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.img_remove_ads).getVisibility());

        // The card is clicked the same way a user tap would trigger it.
        activity.findViewById(R.id.cardPremium1Year).performClick();
        // The purchase is refused with this toast, and no purchase screen is started.
        assertEquals("Erro ao comprar o premium", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
