/*
 * Robolectric tests of printing a consulted ticket over Bluetooth. setUp starts a fresh
 * AppApiServer, creates the bet-sites server once per class, stores the SysBet site settings,
 * grants the Bluetooth permissions and enables the shadow adapter. consult opens BilheteActivity
 * through MainActivity.consultar and waits for its list. The first test pairs one device whose
 * socket writes into a Recorder, picks it in the chooser, and checks the recorded bytes and the
 * stored MAC. It then prints again after a pause and resume without a second chooser. The second
 * test, with nothing paired, expects the system Bluetooth settings screen.
 */
package com.quatevik.bilhetesconsultas;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.quatevik.bilhetesconsultas.bet_sites.BetSite;
import com.quatevik.bilhetesconsultas.managers.BluetoothManager;
import com.quatevik.bilhetesconsultas.stub.AppApiServer;
import com.quatevik.bilhetesconsultas.stub.sites.BetSitesServer;
import com.quatevik.bilhetesconsultas.utils.Utils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Printing a consulted two-game ticket from BilheteActivity's print button: BetSite.imprimir, BluetoothManager's
 * discovery and printer choice (Dialog.showImpressoraDialog), connection and Printer's ESC/POS bytes, sent to a
 * paired printer that is Robolectric's Bluetooth device, whose socket records what it receives.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintTicketTest {
    /**
     * Address of the only device the tests pair; after the printer is chosen, Utils.getPrinterMac
     * must return this exact string.
     */
    private static final String MAC = "00:11:22:33:44:55";
    /**
     * Set in each setUp; used to grant permissions and to read back the stored printer address.
     */
    private Application app;
    // One sites server for the class: the site objects the app keeps between screens hold its address.
    private static BetSitesServer sites;
    /**
     * Default adapter, enabled through its shadow in setUp; each test decides which devices it
     * reports as bonded.
     */
    private BluetoothAdapter adapter;

    /** The printer's end of the socket: keeps every byte written to it. */
    static class Recorder extends PipedOutputStream {
        /**
         * Collects every byte the printing code writes, in order; text() reads it back.
         */
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        /**
         * Overridden so bytes go into the buffer; an unconnected PipedOutputStream would throw
         * IOException on write.
         */
        @Override
        public synchronized void write(int b) {
            bytes.write(b);
        }

        /**
         * Synchronized like text(), which await's conditions call repeatedly while the ticket is
         * being written.
         */
        @Override
        public synchronized void write(byte[] b, int off, int len) {
            bytes.write(b, off, len);
        }

        /**
         * ISO-8859-1 maps each byte to one char, so control bytes such as ESC (0x1B) survive
         * unchanged and the startsWith check can see them.
         */
        synchronized String text() {
            return new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
        }
    }

    @Before
    public void setUp() throws Exception {
        // A new app API server is started for every test, working on a copy of the app-api
        // resources.
        new AppApiServer(AppApiServer.copyOf(new File("src/test/resources/app-api")), 0).point();
        // Created only on the first setUp; the server is given a temporary copy of tickets.json
        // rather than the resource file.
        if (sites == null) {
            File tickets = File.createTempFile("tickets", ".json");
            Files.copy(new File("src/test/resources/bet-sites/tickets.json").toPath(), tickets.toPath(), StandardCopyOption.REPLACE_EXISTING);
            sites = new BetSitesServer(tickets);
        }
        app = RuntimeEnvironment.getApplication();
        // Both Bluetooth permissions are granted so permission checks on the discovery and
        // connection path pass.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        Utils utils = new Utils(app);
        // The endpoint is the local sites server; the pin 77 is the same value passed to
        // MainActivity.consultar below.
        utils.setData("bet_site_endpoint", sites.url());
        utils.setData("bet_site_nome", "Banca Teste");
        utils.setData("bet_site_pin", 77);
        utils.setBetSiteSelected(BetSite.BetSiteEnum.SYS_BET);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
    }

    @After
    public void tearDown() {
        // The connection is static state, so it is dropped after each test to keep it from
        // reaching the next test.
        BluetoothManager.disconnectDevice();
    }

    @AfterClass
    public static void stopSites() {
        // Stops the shared server once, after all tests of the class.
        sites.stop();
    }

    /**
     * Polls up to 200 times with 25 ms sleeps (about 5 s), draining the main looper each round. On
     * timeout it returns without failing, so the assertions that follow report the failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        // One last drain runs tasks posted by the step that made the condition true.
        ShadowLooper.idleMainLooper();
    }

    /** The ticket consulted by code, as MainActivity.consultar opens it, shown with its two games. */
    private ActivityController<BilheteActivity> consult() throws Exception {
        // A bare activity serves only as the caller, so its shadow records the intent that
        // consultar starts.
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).create().get();
        MainActivity.consultar(from, "ABC1234567", 77, true, false, null, false, 0, true);
        // This is the intent consultar built for BilheteActivity; it is replayed with setup so the
        // screen runs create, start and resume.
        Intent intent = shadowOf(from).getNextStartedActivity();
        ActivityController<BilheteActivity> screen = Robolectric.buildActivity(BilheteActivity.class, intent).setup();
        BilheteActivity activity = screen.get();
        // The list is filled asynchronously; the wait ends once its adapter reports three or more
        // rows.
        await(() -> {
            ListView list = activity.findViewById(R.id.listView);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() >= 3;
        });
        return screen;
    }

    private Recorder connectablePrinter(BluetoothDevice printer) throws Exception {
        Recorder recorder = new Recorder();
        // The printing code's connection must reach this shadow socket, so that everything it
        // sends lands in the returned recorder.
        shadowOf(printer.createRfcommSocketToServiceRecord(UUID.randomUUID())).setOutputStream(recorder);
        return recorder;
    }

    @Test
    public void printsTheTicketOnTheChosenPrinterAndRemembersIt() throws Exception {
        BluetoothDevice printer = adapter.getRemoteDevice(MAC);
        shadowOf(printer).setName("POS-58");
        // Exactly one bonded device, so the chooser's item 0 is this printer.
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        Recorder first = connectablePrinter(printer);
        ActivityController<BilheteActivity> screen = consult();
        BilheteActivity activity = screen.get();

        // The click handler is called directly, with null as the view.
        activity.onImprimirClick(null);
        // Exactly one list-bearing dialog, the chooser, must appear before an item can be clicked.
        await(() -> choosers() == 1);
        // Choosing item 0 selects the only paired device and triggers the connection and the
        // print.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        // The checks below run only after the text "Boa sorte" has been recorded.
        await(() -> first.text().contains("Boa sorte"));

        String sent = first.text();
        // ESC @ is the ESC/POS initialise command, so the ticket must begin with a printer reset.
        assertTrue(sent.startsWith("\u001b@"));
        // The code typed as ABC1234567 must be printed grouped as 3-4-3 with hyphens.
        assertTrue(sent.contains("ABC-1234-567"));
        assertTrue(sent.contains("Flamengo x Vasco") && sent.contains("Santos x Palmeiras"));
        // (?s) lets . cross line breaks; the pattern requires the Casa pick with 2.0 to come
        // before the Fora pick with 1.5.
        assertTrue(sent.matches("(?s).*Casa +2\\.0.*Fora +1\\.5.*"));
        // Either decimal separator is accepted for 30.00, so the check does not depend on the
        // currency format's locale.
        assertTrue(sent.matches("(?s).*Premio Possivel: .* 30[.,]00.*"));
        assertEquals(MAC, new Utils(app).getPrinterMac());

        // Leaving the screen drops the link a second later; back on it, the next print connects to the stored
        // printer, unasked (on a fresh socket: the old one is closed).
        screen.pause();
        // Advancing the clock one second runs the delayed disconnect scheduled on pause.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        screen.resume();
        // Clears the shadow device state so connectablePrinter installs a new socket; the previous
        // one was closed by the disconnect.
        ShadowBluetoothDevice.reset();
        Recorder second = connectablePrinter(printer);
        activity.onImprimirClick(null);
        await(() -> second.text().contains("Boa sorte"));
        assertTrue(second.text().contains("ABC-1234-567"));
        // The count is still 1 from the first print, so this print used the stored printer without
        // asking.
        assertEquals(1, choosers());
    }

    /** The printer choice dialogs shown so far. */
    private static int choosers() {
        // Only AlertDialogs with a list view are counted; other dialogs shown in the test are
        // ignored.
        int n = 0;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && ((AlertDialog) d).getListView() != null)
                n++;
        return n;
    }

    @Test
    public void withNoPrinterPairedTheBluetoothScreenOpens() throws Exception {
        // With no bonded device there is nothing to choose from.
        shadowOf(adapter).setBondedDevices(Collections.emptySet());
        BilheteActivity activity = consult().get();

        activity.onImprimirClick(null);
        // The wait ends as soon as any activity start is recorded, without consuming it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, next.getAction());
        // An empty string means no printer address was stored.
        assertEquals("", new Utils(app).getPrinterMac());
    }
}
