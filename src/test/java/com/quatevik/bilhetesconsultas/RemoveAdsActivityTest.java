package com.quatevik.bilhetesconsultas;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemoveAdsActivityTest {

    @Test
    public void theStoreAnswersUnpaidSoTheProductStaysOnSaleAndBuyingIsRefused() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the owned-items and product look-ups run in turn
        RemoveAdsActivity activity = Robolectric.buildActivity(RemoveAdsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper();
        assertNotNull(activity.mService);
        assertNull(ShadowToast.getLatestToast());

        assertEquals(View.VISIBLE, activity.findViewById(R.id.cardPremium1Year).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cardWarning).getVisibility());

        activity.findViewById(R.id.cardPremium1Year).performClick();
        assertEquals("Erro ao comprar o premium", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
