package com.quatevik.bilhetesconsultas;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.Button;

import com.quatevik.bilhetesconsultas.stub.AppApiServer;
import com.quatevik.bilhetesconsultas.utils.Settings;
import com.quatevik.bilhetesconsultas.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {
    private AppApiServer server;

    @Before
    public void startStandIn() throws Exception {
        server = AppApiStandIn.start(data -> { });
    }

    @After
    public void stopStandIn() {
        server.stop();
    }

    /**
     * MainActivity is built while the terms are not yet accepted, so it must start SetupActivity.
     * That Intent is replayed into a SetupActivity controller, and the method waits for the enter
     * button to be enabled, which happens asynchronously, so callers may click it at once.
     */
    private ActivityController<SetupActivity> openSetup() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SetupActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<SetupActivity> setup = Robolectric.buildActivity(SetupActivity.class, next).setup();
        Button enter = setup.get().findViewById(R.id.btn_enter);
        AppApiStandIn.await(enter::isEnabled);
        assertTrue(enter.isEnabled());
        return setup;
    }

    /** Accepts the terms; the migration screen checks the device when it fades in or the user comes back to it. */
    private SetupActivity enter(ActivityController<SetupActivity> setup) {
        setup.get().onEnterClick(null);
        // Running the main looper's posted work first lets the screen fade in. The pause and
        // resume after it then act as the user coming back, which gives the device check its
        // second chance.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return setup.pause().resume().get();
    }

    @Test
    public void newUserAcceptsTermsAndReachesMainScreen() throws Exception {
        SetupActivity setup = openSetup().get();
        // The settings came from the stand-in's data (their answer may come after the button's).
        AppApiStandIn.await(() -> !Settings.getString("general", "email", "").isEmpty());
        assertEquals("suporte@stand-in.local", Settings.getString("general", "email", ""));

        // With no old app installed, the click itself stores the acceptance and starts
        // MainActivity synchronously, so the assertions below need no wait.
        setup.onEnterClick(null);

        assertTrue(new Utils(setup).hasAcceptedTerms());
        assertTrue(setup.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void installedOldAppIsOfferedForMigration() throws Exception {
        // The old app (version 182 and up) is installed: the screen offers to open it instead of going on.
        PackageInfo old = new PackageInfo();
        old.packageName = "com.example.casadasapostas";
        old.versionCode = 182;
        // Registers the package with Robolectric's shadow package manager so that the migration
        // check finds it installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(old);
        SetupActivity setup = enter(openSetup());
        assertEquals(View.VISIBLE, setup.findViewById(R.id.session_open).getVisibility());
        assertNull(shadowOf(setup).getNextStartedActivity());
        assertFalse(new Utils(setup).hasAcceptedTerms());
    }
}
