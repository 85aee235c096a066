/*
 * Backs up and restores the app's SQLite database file, choosing a storage route by platform
 * level. On API 33+ with sharing requested, the database file goes to a share flow. On API 30+ it
 * is written through MediaStore into a Documents subfolder. Below that it is copied to a fixed
 * folder on external storage after a permission check. Restores either read a content URI (the
 * MediaStore entry, or a file picked in the system document picker) and check the SQLite header,
 * or, below API 30, require four named tables before copying over the live database; both close
 * the shared BD core first and reset it after. Permission, settings and picker results come back
 * under request codes that rerun backupDB or importDB, and refreshUI reads the backup to show its
 * date and ticket count.
 */
package com.quatevik.bilhetesconsultas;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;

import com.google.android.material.snackbar.Snackbar;
import com.quatevik.bilhetesconsultas.services.BackupService;
import com.quatevik.bilhetesconsultas.utils.BD;
import com.quatevik.bilhetesconsultas.utils.Callback;
import com.quatevik.bilhetesconsultas.utils.Settings;
import com.quatevik.bilhetesconsultas.utils.Utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;

public class BackupActivity extends BaseActivity {
    private static final String TAG = "Backup";
    /**
     * Display name used both to create and to find the backup; getBackupUriAndroid11 matches it
     * exactly, so renaming it hides earlier backups from automatic restore.
     */
    private static final String dbName = "apostas.bak";
    /**
     * Public because getBackupFilePicker can be started from any Activity, whose onActivityResult
     * then receives the picked file under this code.
     */
    public static final int REQUEST_PICK_BACKUP_FILE = 39132;
    /**
     * Used for both the runtime permission request and the return from the app settings screen, so
     * either path reruns backupDB(false).
     */
    private static final int REQUEST_WRITE_PERMISSION_FOR_DB_BACKUP = 47823;
    private static final int REQUEST_WRITE_PERMISSION_FOR_DB_RESTORE = 1293;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Holds whichever Snackbar was shown last; each show method replaces it, and the OK listeners
     * dismiss the one current at click time.
     */
    private Snackbar bar;
    private TextView tvLastBackup;
    private BD bd;

    /**
     * When permission is missing, the request result comes back through
     * onRequestPermissionsResult, which calls this again with share set to false.
     */
    private void backupDB(final boolean share) {
        if (!isBackupAllowed(this)) {
            requestStoragePermission(REQUEST_WRITE_PERMISSION_FOR_DB_BACKUP);
        } else {
            showLoadingSnackBar("Realizando backup...");
            // The copy runs on the calling thread, and the loading snackbar is then replaced by
            // the success or failure snackbar.
            if(backupDBNow(this, share)) {
                onBackupSuccess();
            } else {
                onBackupFail();
            }
        }
    }

    /**
     * Branch order matters: with share true on API 33+, nothing is written to Documents, and true
     * is returned once sharePdf returns. Any exception, including a missing database file, is
     * logged and yields false.
     */
    public static boolean backupDBNow(Context context, boolean share) {
        try {
            Utils utils = new Utils(context);
            File dbFile = utils.getApplicationDatabasePath();
            FileInputStream fis = new FileInputStream(dbFile);
            FileChannel importChannel = fis.getChannel();
            // Example: API 34 with share true takes the share branch, API 31 with share true takes
            // the MediaStore branch, and API 29 takes the plain file copy.
            if (share && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                utils.sharePdf(dbFile, null);
                fis.close();
                return true;
            } else if (useNewMethod()) {
                boolean saved = backupAndroid11(context, fis);
                fis.close();
                return saved;
            } else {
                File sd = Environment.getExternalStorageDirectory();
                // getBackupDB builds this same path, so a restore below API 30 finds the file
                // written here.
                File backupDB = new File(sd, "/Casa das Apostas/"+dbName);
                // When external storage is not writable, false is returned without creating the
                // folder, and the caller shows the failure snackbar.
                if (sd.canWrite()) {
                    if (!backupDB.getParentFile().exists()) {
                        backupDB.getParentFile().mkdirs();
                    }
                    FileChannel fc = new FileOutputStream(backupDB).getChannel();
                    // Copies from position 0 up to the source channel's size in a single call.
                    fc.transferFrom(importChannel, 0, importChannel.size());
                    importChannel.close();
                    fc.close();
                } else {
                    return false;
                }
                return true;
            }
        } catch(Exception e) {
            Log.e("CasaDasApostas", "Erro na exportação do DB: ", e);
        }
        return false;
    }

    /**
     * Reuses the existing MediaStore row when one with the same name is in the folder, so a repeat
     * backup overwrites it instead of adding a second entry. The caller owns fis and closes it.
     * Below API 30 it returns false without reading fis.
     */
    public static boolean backupAndroid11(Context context, FileInputStream fis) {
        if (useNewMethod()) {
            OutputStream outputStream;
            try {
                Uri uri = getBackupUriAndroid11(context);
                if (uri == null) {
                    ContentValues values = new ContentValues();

                    // Aqui definimos o caminho e o nome do arquivo
                    String relativePath = Environment.DIRECTORY_DOCUMENTS + "/Casa das Apostas/";
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, dbName);
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "application/vnd.sqlite3");
                    // This path, trailing slash included, must equal the one queried in
                    // getBackupUriAndroid11, or the new row is not found by later backups and
                    // restores.
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);

                    // Insere o arquivo no MediaStore
                    uri = context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
                }

                // Escreve o arquivo
                outputStream = context.getContentResolver().openOutputStream(uri);
                // Streams 1024 bytes at a time until read returns -1.
                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = fis.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
                outputStream.close();
                Log.d(TAG, "Backup salvo com sucesso em " + uri.toString() + dbName);
                return true;
            } catch (IOException e) {
                Log.e(TAG, "Falha ao salvar backup", e);
            }
        }
        return false;
    }

    /**
     * On API 30+ the MediaStore row is turned into a filesystem path through its DATA column, so
     * callers can open it with File and SQLiteDatabase. With no row, it falls back to the fixed
     * external-storage path, which may not exist; callers check exists().
     */
    private File getBackupDB() {
        Uri backupUri;
        File backupDB;
        // The assignment inside the condition runs only on API 30+, and only content-scheme URIs
        // are queried for their path.
        if (useNewMethod() && (backupUri = getBackupUriAndroid11(this)) != null && "content".equals(backupUri.getScheme())) {
            Cursor cursor = getContentResolver().query(backupUri, new String[]{MediaStore.Files.FileColumns.DATA}, null, null, null);
            cursor.moveToFirst();
            String realPath = cursor.getString(0);
            cursor.close();
            backupDB = new File(realPath);
        } else {
            File sd = Environment.getExternalStorageDirectory();
            backupDB = new File(sd, "/Casa das Apostas/" + dbName);
        }
        return backupDB;
    }

    /**
     * Accepts any MIME type; the initial URI only hints at the fixed backup folder. The chosen
     * file arrives in the activity's onActivityResult under REQUEST_PICK_BACKUP_FILE.
     */
    public static void getBackupFilePicker(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/Casa das Apostas/")));
        activity.startActivityForResult(intent, REQUEST_PICK_BACKUP_FILE);
    }

    /**
     * Returns the content URI of the first row in the backup folder whose display name equals
     * dbName. Returns null below API 30, when the folder query has no rows, or when no row
     * matches.
     */
    @Nullable
    public static Uri getBackupUriAndroid11(Context context) {
        if (!useNewMethod()) {
            return null;
        }
        // Método para obter o URI do arquivo de backup
        Uri uri = MediaStore.Files.getContentUri("external");
        String relativePath = Environment.DIRECTORY_DOCUMENTS + "/Casa das Apostas/";
        Cursor cursor = context.getContentResolver().query(uri,
                null,
                MediaStore.MediaColumns.RELATIVE_PATH + "=?",
                new String[]{relativePath},
                null);
        // A null result here makes importDB open the picker, and makes backupAndroid11 insert a
        // new row.
        if (cursor.getCount() == 0) {
            Log.e(TAG, "Backup folder not found");
            cursor.close();
            return null;
        }
        // The cursor starts before the first row, so moveToNext visits every row; the name
        // comparison is exact and case-sensitive.
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
            if (name.equals(dbName)) {
                // The id is appended to the same collection URI that was queried, which gives a
                // URI that can be opened for both reading and writing.
                Uri found = ContentUris.withAppendedId(uri, cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID)));
                cursor.close();
                return found;
            }
        }
        cursor.close();
        return null;
    }

    /**
     * True on API 30+ regardless of isWriteAllowed, so the storage permission request is skipped
     * there.
     */
    public static boolean isBackupAllowed(Context context) {
        return useNewMethod() || isWriteAllowed(context);
    }

    /**
     * Indefinite, so it stays until OK is tapped; it also refreshes the status line.
     */
    private void onBackupFail() {
        bar = Snackbar.make(coordinatorLayout, "Não foi possível fazer backup!", Snackbar.LENGTH_INDEFINITE);
        bar.setAction("OK", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bar.dismiss();
            }
        });
        bar.show();
        refreshUI();
    }

    private void onBackupSuccess() {
        bar = Snackbar.make(coordinatorLayout, "Backup realizado com sucesso na pasta \"/Casa das Apostas/\"", Snackbar.LENGTH_LONG);
        bar.show();
        refreshUI();
    }

    /**
     * Unlike onBackupFail, the status line is not refreshed here.
     */
    private void onImportFail() {
        bar = Snackbar.make(coordinatorLayout, "Não foi possível restaurar!", Snackbar.LENGTH_INDEFINITE);
        bar.setAction("OK", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bar.dismiss();
            }
        });
        bar.show();
    }

    /**
     * The message is formatted with the count from bd.getApostas(). Confirming the dialog restarts
     * the app at MainActivity.
     */
    private void onImportSuccess() {
        dialog.showAlertDialog("Restaurado", getString(R.string.backup_restore_success, bd.getApostas().size()), "Ok", new Callback.VoidCallback() {
            @Override
            public void execute() {
                Utils.restartApp(BackupActivity.this, MainActivity.class);
            }
        });
    }

    /**
     * The first callback builds the status text or returns null, and the second applies it to
     * tvLastBackup.
     */
    private void refreshUI() {
        Utils.async(new Callback.ReturnCallback<String>() {
            @Override
            public String execute() {
                try {
                    File dbFile = getBackupDBFile(BackupActivity.this);
                    Date date = null;
                    // -1 means no usable count. 0 means the file exists but was not read, because
                    // backup is not allowed. A positive value is the ticket count read from the
                    // backup.
                    int totalBilhetes = -1;
                    if (dbFile.exists()) {
                        date = new Date(dbFile.lastModified());
                        totalBilhetes = 0;
                        if(isBackupAllowed(BackupActivity.this)) {
                            // Uma falha na leitura do backup mantém o que já foi obtido
                            try {
                                // Reset before reading, so a failed open or query leaves -1 with
                                // the file's modified date. Below API 32 that reports no backup
                                // found, and from API 32 up it hides the text.
                                totalBilhetes = -1;
                                SQLiteDatabase backupDB = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
                                Cursor cursor = backupDB.rawQuery("SELECT count(bilhete) FROM apostas", null);
                                if (cursor.moveToFirst()) {
                                    totalBilhetes = cursor.getInt(0);
                                }

                                cursor.close();
                                // Replaces the file date with the newest sync_time when the table
                                // has rows; if stringDBToDate gives null, the no-date branch below
                                // is taken.
                                cursor = backupDB.rawQuery("SELECT sync_time FROM apostas ORDER BY sync_time DESC LIMIT 1", null);
                                if (cursor.moveToFirst()) {
                                    date = Utils.stringDBToDate(cursor.getString(0));
                                }
                                cursor.close();
                                backupDB.close();
                            } catch (Exception e) {
                                Log.e("CasaDasApostas", "Falha ao carregar backups", e);
                            }
                        }
                    }
                    // Example: date null with count 5 returns the available-for-restore text.
                    // Count -1 on API 31 returns the not-found text, and on API 33 returns null,
                    // which hides the view.
                    if (date == null || totalBilhetes <= -1) {
                        if (totalBilhetes > -1) {
                            return "Há um backup disponível para restauração";
                        }
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S) {
                            return "Nenhum backup encontrado";
                        }
                        return null;
                    } else {
                        // A count of 0 leaves off the ticket suffix; a count of 12 appends " com
                        // 12 bilhetes".
                        return "Último backup realizado em " + utils.dateToStringDefaultFormat(date) + (totalBilhetes > 0 ? " com " + totalBilhetes + " bilhetes" : "");
                    }
                } catch (Exception e) {
                    Log.e("CasaDasApostas", "Falha ao carregar backups", e);
                    return null;
                }
            }
        }, new Callback.GenericCallback<String>() {
            @Override
            public void execute(String obj) {
                if(obj != null) {
                    tvLastBackup.setVisibility(View.VISIBLE);
                    tvLastBackup.setText(obj);
                } else {
                    tvLastBackup.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Overwrites the app database with the bytes behind uri. When uri is null, the MediaStore
     * backup is used instead. Content is copied as-is once its SQLite header is confirmed; the
     * table check exists only in the legacy
     * path of importDB.
     */
    public static boolean restoreFromContentResolver(Context context, Uri uri) {
        if (uri == null) {
            uri = getBackupUriAndroid11(context);
            if (uri == null) {
                Log.e(TAG, "Backup file not found");
                return false;
            }
        }
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(uri);
            // read may return fewer bytes than asked, so it loops until 16 bytes are in or the
            // stream ends. A file shorter than 16 bytes is rejected before the app database is
            // touched.
            byte[] header = new byte[16];
            int headerLength = 0;
            int read;
            while (headerLength < header.length
                    && (read = inputStream.read(header, headerLength, header.length - headerLength)) != -1) {
                headerLength += read;
            }
            // Valid only when all 16 bytes were read, the first 15 spell "SQLite format 3" in
            // ASCII, and the 16th is zero.
            if (headerLength < header.length || header[15] != 0
                    || !"SQLite format 3".equals(new String(header, 0, 15, StandardCharsets.US_ASCII))) {
                Log.e(TAG, "Arquivo de backup inválido");
                return false;
            }
            Utils utils = new Utils(context);
            File dbFile = utils.getApplicationDatabasePath();
            BD bd = BD.getInstance(context);
            // Closed only after the header check passes, so an invalid file leaves the open
            // database as it was.
            bd.getCore().close();
            outputStream = new FileOutputStream(dbFile);
            // The header bytes were already taken from the stream, so they are written first to
            // keep the copy in order.
            outputStream.write(header, 0, headerLength);

            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            outputStream.close();
            // The BD singleton is reset only after the new file is fully written.
            bd.resetBDInstance();
            return true;
        } catch (IOException e) {
            Log.e(TAG, "Falha ao restaurar backup: ", e);
            // If the failure came after the core was closed, the instance is reset. If it came
            // earlier, for example while opening the input, the core is still open and nothing is
            // reset.
            if (!BD.getInstance(context).getCore().isOpen()) {
                BD.getInstance(context).resetBDInstance();
            }
            return false;
        } finally {
            // Runs on every exit path; closing the output a second time after the explicit close
            // is harmless.
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
    }

    /**
     * Ignores null and swallows any IOException from close.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Casts the parent of the snackbar text view to LinearLayout, centers it, and appends a 22dp
     * progress spinner; the snackbar stays until another one replaces it.
     */
    private void showLoadingSnackBar(String message) {
        bar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_INDEFINITE);
        LinearLayout snackBarLayout = (LinearLayout) bar.getView().findViewById(R.id.snackbar_text).getParent();
        snackBarLayout.setGravity(Gravity.CENTER);
        int width = utils.dpToPx(22);
        ProgressBar pb = new ProgressBar(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        pb.setLayoutParams(params);
        snackBarLayout.addView(pb);

        bar.show();
    }

    /**
     * Package-level static access to the private getBackupDB, used by refreshUI.
     */
    static File getBackupDBFile(BackupActivity activity) {
        return activity.getBackupDB();
    }

    /**
     * True from API 30 (R) up; this picks the MediaStore routes throughout.
     */
    public static boolean useNewMethod() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /**
     * On API 30+ it restores the MediaStore entry directly, or opens the picker when there is
     * none, leaving the loading snackbar up until onActivityResult. Below API 30 it checks
     * permission, then validates and copies the file at the fixed path.
     */
    public void importDB() {
        if (useNewMethod()) {
            showLoadingSnackBar("Restaurando seus bilhetes...");
            Uri uri = getBackupUriAndroid11(this);
            if (uri == null) {
                getBackupFilePicker(this);
                return;
            }
            if (restoreFromContentResolver(this, uri)) {
                onImportSuccess();
                return;
            } else {
                onImportFail();
                return;
            }
        }
        if (!isBackupAllowed(this)) {
            requestStoragePermission(REQUEST_WRITE_PERMISSION_FOR_DB_RESTORE);
        } else {
            showLoadingSnackBar("Restaurando seus bilhetes...");
            try {
                File backupDB = null;
                // When storage is not readable, the failure snackbar is shown and backupDB stays
                // null, so the no-previous-backup snackbar below replaces it.
                if (Environment.getExternalStorageDirectory().canRead()) {
                    backupDB = getBackupDB();
                } else {
                    onImportFail();
                }
                if(backupDB != null && backupDB.exists()) {
                    SQLiteDatabase backup = SQLiteDatabase.openOrCreateDatabase(backupDB, null);
                    // Lists every table name from sqlite_master; all four must be present. A file
                    // with apostas and categorias but no bet gets the invalid-backup message.
                    Cursor c = backup.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
                    ArrayList<String> tableNames = new ArrayList<>();
                    if (c.moveToFirst()) {
                        while (!c.isAfterLast()) {
                            tableNames.add(c.getString(0));
                            c.moveToNext();
                        }
                    }
                    c.close();
                    backup.close();
                    if (tableNames.contains("apostas")
                            && tableNames.contains("categorias")
                            && tableNames.contains("bet")
                            && tableNames.contains("match")) {

                        File toFile = utils.getApplicationDatabasePath();
                        // Closed before the copy and reset after it, the same as the content-URI
                        // restore.
                        bd.getCore().close();
                        FileChannel src = new FileInputStream(backupDB).getChannel();
                        FileChannel dst = new FileOutputStream(toFile).getChannel();
                        dst.transferFrom(src, 0, src.size());
                        src.close();
                        dst.close();
                        bd.resetBDInstance();

                        onImportSuccess();
                    } else {
                        bar = Snackbar.make(coordinatorLayout, "Backup inválido!", Snackbar.LENGTH_LONG);
                        bar.show();
                    }
                } else {
                    bar = Snackbar.make(coordinatorLayout, "Não existe um backup feito anteriormente!", Snackbar.LENGTH_LONG);
                    bar.show();
                }
            } catch (Exception e) {
                utils.toast("Não foi possível restaurar, tente novamente!");
                Log.e("CasaDasApostas", "Erro na importação do DB: ", e);
                onImportFail();
            }
        }
    }

    /**
     * The two permission codes also arrive when the user returns from the settings screen opened
     * by the permission dialogs, and they rerun the operation whatever resultCode is. For the
     * picker, a cancel or null data shows the import failure.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_WRITE_PERMISSION_FOR_DB_RESTORE) {
            importDB();
        } else if (requestCode == REQUEST_WRITE_PERMISSION_FOR_DB_BACKUP) {
            backupDB(false);
        } else if (requestCode == REQUEST_PICK_BACKUP_FILE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    if (restoreFromContentResolver(this, data.getData())) {
                        onImportSuccess();
                    } else {
                        onImportFail();
                    }
                } else {
                    onImportFail();
                }
            } else {
                onImportFail();
            }
        }
    }

    /**
     * Backs up only when there are tickets, and passes share as true, so on API 33+ the file is
     * shared instead of written to Documents.
     */
    public void onBackupClick(View view) {

        if(bd.getApostas().size() > 0) {
            backupDB(true);
        } else {
            bar = Snackbar.make(coordinatorLayout, "Você não possui nenhum bilhete para fazer backup!", Snackbar.LENGTH_LONG);
            bar.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);

        // Fetched once here; it supplies the ticket counts and is closed and reset by the restore
        // below API 30.
        bd = BD.getInstance(this);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
        tvLastBackup = (TextView) findViewById(R.id.tv_last_backup);

        setUpToolbar(true);

        setTitle("Backup e Restauração");
        // The migration panel is shown only when the stored legacy package name differs from this
        // app's package and that package is installed.
        String oldPackage = Settings.get("general", "old_package_migration", "com.example.legacy.casadasapostas");
        if (!getApplicationContext().getPackageName().contentEquals(oldPackage) &&
                utils.isPackageExisted(oldPackage)) {
            findViewById(R.id.migration_container).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.migration_container).setVisibility(View.GONE);
        }

        refreshUI();
    }

    /**
     * Does nothing unless the Settings check returns true; otherwise it opens SetupActivity with
     * the migrate extra set.
     */
    public void onMigrateClick(View view) {
        if (Settings.isCasaDasApostas()) {
            Intent intent = new Intent(this, SetupActivity.class);
            intent.putExtra("migrate", true);
            startActivity(intent);
        }
    }

    /**
     * Granted reruns the operation. A denial where no rationale should be shown opens a dialog
     * leading to app settings, whose return comes back under the same code. A denial that still
     * allows a rationale does nothing. Only the first grant result is checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_WRITE_PERMISSION_FOR_DB_RESTORE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                importDB();
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                dialog.showAlertDialog("Permissão necessária", "Você negou a permissão para acessar seus arquivos, sem essa permissão não será possível restaurar o backup\n\nEntre em configurações para ativar a permissão.", "OK", new Callback.VoidCallback() {
                    @Override
                    public void execute() {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, REQUEST_WRITE_PERMISSION_FOR_DB_RESTORE);
                    }
                });
            }
        } else if (requestCode == REQUEST_WRITE_PERMISSION_FOR_DB_BACKUP) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                backupDB(false);
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                dialog.showAlertDialog("Permissão necessária", "Você negou a permissão para acessar seus arquivos, sem essa permissão não será possível fazer o backup\n\nEntre em configurações para ativar a permissão.", "OK", new Callback.VoidCallback() {
                    @Override
                    public void execute() {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, REQUEST_WRITE_PERMISSION_FOR_DB_BACKUP);
                    }
                });
            }
        }
    }

    /**
     * Asks for confirmation only when current tickets would be replaced. On API 33+ BackupService
     * starts right after importDB returns, which may be before a picked file is restored; a
     * failure to start is only logged.
     */
    public void onRestoreClick(View view) {
        if(bd.getApostas().size() > 0) {
            dialog.showAskDialog("Para restaurar o backup você perderá os bilhetes atuais do aplicativo, pois serão substituídas pelo backup, deseja continuar?", new Callback.VoidCallback() {
                @Override
                public void execute () {
                    importDB();

                    Intent intent = new Intent(BackupActivity.this, BackupService.class);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        try {
                            startForegroundService(intent);
                        } catch (Exception e) {
                            Log.e("CasaDasApostas", "Service backup não iniciado: ", e);
                        }
                    }
                }
            });
        } else {
            importDB();
        }
    }

    /**
     * Refreshes on every resume, so the status updates after returning from the picker, settings
     * or share flow.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshUI();
    }
}
