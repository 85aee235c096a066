/*
 * Drives TransparentActivity with a ticket code in its bilhete extra: once the banca list fetched
 * by checkVersion holds banca 3, the server is stopped and the confirmation dialog's positive
 * button is pressed. The activity must then start BilheteActivity with the code and the matched
 * banca id, and finish.
 */
package com.quatevik.bilhetesconsultas;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.quatevik.bilhetesconsultas.models.Banca;
import com.quatevik.bilhetesconsultas.stub.AppApiServer;
import com.quatevik.bilhetesconsultas.utils.API;
import com.quatevik.bilhetesconsultas.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TransparentActivityTest {

    @Test
    public void ticketCodeOpensTheConsultationOnItsSite() throws Exception {
        AppApiServer server = AppApiStandIn.start(data -> { });
        Utils utils = new Utils(RuntimeEnvironment.getApplication());
        new API(RuntimeEnvironment.getApplication()).checkVersion(null, null, null, true);
        AppApiStandIn.await(() -> Banca.getBancaOrNull(utils, 3) != null);
        // The server stops before the activity runs, so matching the code to site 3 can only use
        // the banca list already saved locally.
        server.stop();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransparentActivity.class).putExtra("bilhete", "AB12CD");
        TransparentActivity transparent = Robolectric.buildActivity(TransparentActivity.class, intent).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The code fits the pattern of site 3 in the server's list.
        Intent consult = shadowOf(transparent).getNextStartedActivity();
        assertEquals(BilheteActivity.class.getName(), consult.getComponent().getClassName());
        assertEquals("AB12CD", consult.getStringExtra("bilhete"));
        // getIntExtra falls back to 0 when the extra is absent, so a missing banca_id fails this
        // check.
        assertEquals(3, consult.getIntExtra("banca_id", 0));
        assertTrue(transparent.isFinishing());
    }
}
