/*
 * Drives BackupActivity's backup and restore through Robolectric. Each test begins on a new BD
 * singleton, stores tickets through it, and registers an empty provider under the media authority
 * before building the activity. Backup is checked as a share chooser wrapping an ACTION_SEND of
 * the database file. Restore goes through a confirmation dialog, a document picker whose result
 * the test delivers, and BackupService started in the foreground. The tests then look tickets up
 * through BD.getInstance and read the dialog where restore reports the count it brought back.
 */
package com.quatevik.bilhetesconsultas;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quatevik.bilhetesconsultas.models.Aposta;
import com.quatevik.bilhetesconsultas.services.BackupService;
import com.quatevik.bilhetesconsultas.utils.BD;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric's sandbox runs the activity, service, SQLite database and dialogs on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupActivityTest {

    /** The device's MediaStore, as on a phone where no backup was saved there yet. */
    public static class EmptyMediaStore extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Answers every query with an empty cursor of id and display name columns, so a lookup of
         * saved backups finds none.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return new MatrixCursor(new String[]{"_id", "_display_name"});
        }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Writes change nothing: insert gives no uri, and delete and update report zero rows.
         */
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Each test starts on its own application's database, as a fresh start of the app would. */
    @Before
    public void forgetDatabase() {
        // Clearing the static instance makes BD.getInstance open a helper for this test's
        // application, not one bound to an earlier test's context.
        AppApiStandIn.forget(BD.class);
    }

    private static Aposta ticket(String code) {
        // Builds a ticket that differs from the others only by its code, the value temAposta looks
        // up.
        return new Aposta(code, 1, "Cliente", "", 10f, new Date(), 0, 1, 20f, "Aberto");
    }

    private BackupActivity open() {
        // The provider is registered before the activity is built, so MediaStore queries made
        // during setup reach it.
        Robolectric.setupContentProvider(EmptyMediaStore.class, "media");
        return Robolectric.buildActivity(BackupActivity.class).setup().get();
    }

    /** Restore: the ask dialog, then the file picker, which returns the chosen file. */
    private void restore(BackupActivity activity, File chosen) {
        activity.onRestoreClick(null);
        // Lets posted work run, so the confirmation dialog exists before it is fetched.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The picker is started for a result, which the test answers further down with the chosen
        // file's uri.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BackupService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records started services, so the test builds and starts BackupService
        // itself and checks it posted a foreground notification.
        BackupService service = Robolectric.buildService(BackupService.class, started).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // Delivers RESULT_OK with the file's uri as the picker's answer; the idle after it lets
        // the restore post its message dialog.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        ShadowLooper.idleMainLooper();
    }

    private static String shownMessage() {
        // Reads the latest dialog's message, where restore reports its outcome.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void backupThenRestoreBringsBackBothTickets() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BD bd = BD.getInstance(context);
        bd.inserirAposta(ticket("AAA111"));
        bd.inserirAposta(ticket("BBB222"));
        BackupActivity activity = open();

        activity.onBackupClick(null);
        ShadowLooper.idleMainLooper();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Backup shares the live database file named apostas, so the shared uri's path ends in the
        // databases folder.
        assertEquals("/databases/apostas", shared.getPath());
        // The user keeps the shared database as apostas.bak
        File saved = new File(context.getCacheDir(), "apostas.bak");
        // Copying the database file gives the restore a real backup; the changes below reach only
        // the live database, not this copy.
        Files.copy(context.getDatabasePath("apostas").toPath(), saved.toPath());

        // Emptying the tickets and adding CCC333 makes the restore visible: afterwards both saved
        // codes must be back and CCC333 gone, so restore replaces the tickets and does not merge
        // them.
        bd.zerarApostas();
        bd.inserirAposta(ticket("CCC333"));
        restore(activity, saved);

        assertEquals("Backup restaurado com 2 apostas.", shownMessage());
        // Lookups go through getInstance again, so they see the database BD holds after the
        // restore.
        bd = BD.getInstance(context);
        assertTrue(bd.temAposta("AAA111"));
        assertTrue(bd.temAposta("BBB222"));
        assertFalse(bd.temAposta("CCC333"));
    }

    @Test
    public void aChosenFileThatIsNoBackupLeavesTheTickets() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BD.getInstance(context).inserirAposta(ticket("AAA111"));
        BackupActivity activity = open();
        File chosen = new File(context.getCacheDir(), "foto.jpg");
        // Plain text, not a SQLite database, is offered as the backup; the check is only that the
        // stored ticket survives.
        Files.write(chosen.toPath(), "this is a photo, not a backup of the tickets".getBytes("UTF-8"));

        restore(activity, chosen);

        assertTrue(BD.getInstance(context).temAposta("AAA111"));
    }

    /** A backup kept from an older version of the app (database version 61) is upgraded on restore. */
    @Test
    public void restoringABackupOfAnOlderVersionKeepsItsTickets() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BD.getInstance(context).inserirAposta(ticket("CCC333"));
        BackupActivity activity = open();
        File saved = new File(context.getCacheDir(), "apostas61.bak");
        // Builds the older schema by hand with one ticket row and stamps its user version, so the
        // restore has to bring that database up to the app's current one.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(saved, null);
        old.execSQL("create table apostas(_id integer primary key autoincrement, bilhete varchar(32) not null, cliente varchar(255) not null default '', cambista varchar(50) not null default '', valorAposta real not null, data datetime default '0000-00-00 00:00:00', acertos int not null default 0, jogos int not null, premio real, categoria int default 1, valorDividido real, status varchar(20), sync_time datetime default '0000-00-00 00:00:00', synced int(1) not null default 1, UNIQUE (bilhete))");
        old.execSQL("create table categorias(_id integer primary key autoincrement, nome varchar(100), sync_time datetime default '0000-00-00 00:00:00', synced int(1) not null default 1)");
        old.execSQL("create table bet(_id integer primary key autoincrement, bilhete varchar(32) not null, hash integer not null)");
        old.execSQL("create table `match`(_id integer primary key autoincrement, homeTeam varchar(255) not null, awayTeam varchar(255) not null, date datetime, stadium varchar(128) default '', homeGoalsFirstTime int not null default -1, awayGoalsFirstTime int not null default -1, sport varchar(32) default '', competition varchar(64) default '')");
        old.execSQL("INSERT INTO apostas (bilhete, valorAposta, data, jogos, premio, status) VALUES ('OLD111', 10, '2020-01-01 10:00:00', 1, 20, 'Aberto')");
        old.setVersion(61);
        old.close();

        restore(activity, saved);

        // The message counts the backup's tickets, here its single OLD111 row.
        assertEquals("Backup restaurado com 1 apostas.", shownMessage());
        assertTrue(BD.getInstance(context).temAposta("OLD111"));
    }
}
