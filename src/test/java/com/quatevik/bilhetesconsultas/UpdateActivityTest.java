/*
 * Tests the update prompt that SetupActivity opens when the served version is newer than the app.
 * prompt() writes the served version and minimum, starts SetupActivity, captures the
 * UpdateActivity intent it starts and builds that activity. Each test then checks one path:
 * skipping, the browser fallback after a refused storage permission, or the forced prompt that
 * hides skipping and queues the download with DownloadManager.
 */
package com.quatevik.bilhetesconsultas;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.view.View;

import com.quatevik.bilhetesconsultas.stub.AppApiServer;

import net.renvenex.UpdateActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {
    /**
     * Set by prompt(), which every test calls first, and stopped after each test.
     */
    private AppApiServer server;

    @After
    public void stopStandIn() {
        server.stop();
    }

    /** The first start checks the version against the stand-in and returns the update prompt it opens. */
    private UpdateActivity prompt(int version, int minVersion) throws Exception {
        // The lambda edits the version object of the served data: code is the latest version and
        // min_code the lowest one still allowed.
        server = AppApiStandIn.start(data -> {
            data.getAsJsonObject("version").addProperty("code", version);
            data.getAsJsonObject("version").addProperty("min_code", minVersion);
        });
        // A one-slot array lets the await lambda store the intent it finds, since a lambda can
        // only read effectively final locals.
        Intent[] update = new Intent[1];
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        AppApiStandIn.await(() -> (update[0] = shadowOf(setup).getNextStartedActivity()) != null);
        assertEquals(UpdateActivity.class.getName(), update[0].getComponent().getClassName());
        assertEquals(version, update[0].getIntExtra("last_version", 0));
        // The app is version 295: below the lowest allowed one, the prompt also closes the screen behind it.
        assertEquals(295 < minVersion, setup.isFinishing());
        return Robolectric.buildActivity(UpdateActivity.class, update[0]).setup().get();
    }

    @Test
    public void newerVersionPromptsAndMayBeSkipped() throws Exception {
        UpdateActivity update = prompt(296, 290);
        assertEquals(View.VISIBLE, update.findViewById(R.id.btnIgnore).getVisibility());
        update.onIgnoreClick(null);
        assertTrue(update.isFinishing());
    }

    @Test
    public void refusedStoragePermissionOpensTheDownloadInTheBrowser() throws Exception {
        UpdateActivity update = prompt(296, 290);
        update.onDownloadClick(null);
        // The system asks the user for the storage permission, and the user refuses it.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(update).getNextStartedActivity().getAction());
        String[] asked = shadowOf(update).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);

        // Feeding PERMISSION_DENIED back under BaseActivity's request code makes the activity fall
        // back to opening the APK URL in a browser.
        update.onRequestPermissionsResult(BaseActivity.REQUEST_WRITE_PERMISSION_CODE, asked, new int[]{PackageManager.PERMISSION_DENIED});
        Intent browser = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.url() + "/files/app.apk", browser.getDataString());
    }

    @Test
    public void forcedUpdateBlocksSkippingAndDownloadsFromTheServer() throws Exception {
        UpdateActivity update = prompt(297, 296);
        assertTrue(UpdateActivity.forceUpdateShown);
        assertEquals(View.GONE, update.findViewById(R.id.btnIgnore).getVisibility());
        assertEquals(View.VISIBLE, update.findViewById(R.id.btnClose).getVisibility());

        // Granting WRITE_EXTERNAL_STORAGE up front skips the permission request, so the click goes
        // straight to the download manager.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Holding the download manager's lock keeps Download's polling thread from ending the download before it is read.
        synchronized (ShadowDownloadManager.class) {
            update.onDownloadClick(null);
            Cursor downloads = ((DownloadManager) update.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query());
            String uri = null;
            // The loop keeps the URI of the last row, so the check is against the most recently
            // listed download.
            while (downloads.moveToNext()) {
                uri = downloads.getString(downloads.getColumnIndex(DownloadManager.COLUMN_URI));
            }
            assertEquals(server.url() + "/files/app.apk", uri);
        }
        assertEquals(View.GONE, update.findViewById(R.id.lvButtons).getVisibility());
    }
}
