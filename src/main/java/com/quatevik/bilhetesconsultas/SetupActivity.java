/*
 * Runs the first-launch flow: the setup screen waits for a version check before it enables the
 * enter button, and entering either goes straight to MainActivity or switches to the migration
 * screen. The state field decides which of two containers is shown, and inside the migration
 * container setSession shows one session view at a time. checkMigrationState picks that session
 * from the backup file on external storage and from whether the package in oldPackage is installed
 * and how new it is. It runs again on each resume until a restore succeeds. A restore copies that
 * file over the app's database path, uses a file picker, or follows the result of launching the
 * other package.
 */
package com.quatevik.bilhetesconsultas;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.quatevik.bilhetesconsultas.utils.API;
import com.quatevik.bilhetesconsultas.utils.BD;
import com.quatevik.bilhetesconsultas.utils.Callback;
import com.quatevik.bilhetesconsultas.utils.Settings;
import com.quatevik.bilhetesconsultas.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class SetupActivity extends BaseActivity {

    /**
     * Request codes only tell apart the results that come back in onActivityResult and
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_BACKUP = 600;
    private static final int REQUEST_WRITE_PERMISSION_FOR_DB = 1293;
    private static final int REQUEST_PERMISSION_SETTING = 8296;

    /**
     * The package checked for migration; onCreate replaces it with the value from Settings, which
     * falls back to this same default.
     */
    private String
            oldPackage = "com.example.casadasapostas";
    /**
     * backup_finished stops onResume from re-running the migration checks once a restore has
     * succeeded. force_migration is set by the "migrate" extra and makes the checks ignore an
     * existing backup file.
     */
    private boolean
            can_auto_open = false,
            backup_finished = false,
            force_migration = false;
    private TextView
            tvWelcomeTitle,
            tvPrivacyPolicy,
            tvDownloadProgress;

    private View
            setupContainer,
            migrationContainer,
            sessionLoading,
            sessionRetry,
            titleContainerMigration,
            titleContainerRestore,
            sessionDownloading,
            sessionDownloadRetry,
            sessionOpen,
            sessionInstall,
            sessionDescription,
            sessionBackupFound,
            sessionSuccess;

    /**
     * Starts empty so setSession has nothing to loop over until init fills it.
     */
    private View[] sessions = new View[0];

    private Button btnEnter, btnContinue;
    private API api;
    private Uri uri;

    /**
     * Does nothing outside the MIGRATION state, which is why setState assigns state before calling
     * this. A backup file wins over everything unless migration is forced. If this app is itself
     * the old package, or that package is missing, setup simply finishes. If the old package has
     * version code 182 or higher, the open session is shown. For a lower version no branch matches
     * and the current session stays. Any exception while checking also finishes setup.
     */
    private void checkMigrationState() {
        if (state == STATE.MIGRATION) {
            try {
                File path = Environment.getExternalStoragePublicDirectory("/"),
                        file = new File(path + "/Casa das Apostas/apostas.bak");

                if (!force_migration && file.exists()) {
                    titleContainerMigration.setVisibility(View.GONE);
                    titleContainerRestore.setVisibility(View.VISIBLE);
                    setSession(sessionBackupFound);
                } else if (getApplicationContext().getPackageName().contentEquals(oldPackage) || !utils.isPackageExisted(oldPackage)) {
                    continueToMain();
                } else if (utils.getPackageVersionCode(oldPackage) >= 182) {
                    setSession(sessionOpen);
                    if (can_auto_open) {
                        can_auto_open = false;
                        onOpenClick(null);
                    }
                }
            } catch (Exception e) {
                Log.e("CasaDasApostas", "Falha ao procurar backups");
                continueToMain();
            }
        }
    }

    /**
     * Shows only the loading view while the request runs. A true result enables the enter button
     * and shows the privacy text; false shows the retry view, which calls this again through
     * onRetryClick.
     */
    private void checkVersion() {
        tvPrivacyPolicy.setVisibility(View.GONE);
        sessionLoading.setVisibility(View.VISIBLE);
        sessionRetry.setVisibility(View.GONE);
        api.checkVersion(betSite, this, new Callback.GenericCallback<Boolean>() {
            @Override
            public void execute(Boolean result) {
                if (result) {
                    btnEnter.setText(R.string.setup_btn_accept_and_continue);
                    btnEnter.setEnabled(true);

                    sessionRetry.setVisibility(View.GONE);
                    sessionLoading.setVisibility(View.GONE);
                    tvPrivacyPolicy.setVisibility(View.VISIBLE);
                } else {
                    sessionRetry.setVisibility(View.VISIBLE);
                    sessionLoading.setVisibility(View.GONE);
                    tvPrivacyPolicy.setVisibility(View.GONE);
                }
            }
        }, true);
    }

    /**
     * Records that the terms were accepted before leaving, so every path out of setup, including a
     * failed backup search, counts as acceptance.
     */
    private void continueToMain() {
        utils.storeAcceptedTerms();
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * Every view must be found before setSession is called at the end, because setSession walks
     * the sessions array. The enter button stays disabled until checkVersion reports success.
     */
    private void init() {
        api = new API(this);
        setupContainer = findViewById(R.id.setup_container);
        migrationContainer = findViewById(R.id.migration_container);

        setState(STATE.SETUP);

        tvWelcomeTitle = findViewById(R.id.tv_welcome_title);
        tvPrivacyPolicy = findViewById(R.id.tv_privacy_policy);

        sessionLoading = findViewById(R.id.session_loading);
        sessionRetry = findViewById(R.id.session_retry);

        btnEnter = findViewById(R.id.btn_enter);

        titleContainerMigration = findViewById(R.id.title_container_migration);
        titleContainerRestore = findViewById(R.id.title_container_restore);
        sessionDownloading = findViewById(R.id.session_download);
        sessionDownloadRetry = findViewById(R.id.session_download_retry);
        sessionInstall = findViewById(R.id.session_install);
        sessionOpen = findViewById(R.id.session_open);
        sessionDescription = findViewById(R.id.session_description);
        sessionBackupFound = findViewById(R.id.session_backup_found);
        sessionSuccess = findViewById(R.id.session_success);

        // Holds every view that setSession can switch between. A view left out of this array would
        // not be hidden when another session is shown.
        sessions = new View[]{
                sessionInstall,
                sessionDownloadRetry,
                sessionDownloading,
                sessionOpen,
                sessionDescription,
                sessionBackupFound,
                sessionSuccess
        };

        btnContinue = findViewById(R.id.btn_continue);
        tvDownloadProgress = findViewById(R.id.tv_download_progress);
        tvPrivacyPolicy.setVisibility(View.GONE);
        sessionLoading.setVisibility(View.GONE);
        sessionRetry.setVisibility(View.GONE);
        // The welcome string gets the app name on its own line.
        tvWelcomeTitle.setText(String.format(getString(R.string.setup_welcome_title), "\n" + getString(R.string.app_name)));
        String temp = String.format(getString(R.string.setup_accept_privacy_policy_text),
                getString(R.string.app_name),
                getString(R.string.setup_btn_accept_and_continue));
        tvPrivacyPolicy.setText(Html.fromHtml(temp));
        btnEnter.setEnabled(false);
        btnEnter.setText(R.string.setup_btn_loading);
        setSession(sessionDescription);
    }

    /**
     * Sends a SELECT_CONTENT event with the given id under the "migration" content type, for
     * example "open" or "success".
     */
    private void logEvent(String test) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, test);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "migration");
        firebase.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    // Shows only the given session view, cross-fading if another one was visible
    private void setSession(View session) {
        // The fade-in waits 300 ms, the length of the fade-out, so the new view appears only after
        // the old one has faded.
        final Animation fade_in = new AlphaAnimation(0f, 1f);
        fade_in.setInterpolator(new AccelerateInterpolator());
        fade_in.setDuration(300);
        fade_in.setStartOffset(300);

        final Animation fade_out = new AlphaAnimation(1f, 0f);
        fade_out.setInterpolator(new AccelerateInterpolator());
        fade_out.setDuration(300);

        // The old views are set to GONE at once, and the fade-in is skipped when nothing else was
        // visible, for example on the first call from init.
        boolean has_old_visible = false;
        for (final View v : sessions) {
            if (v != session) {
                if (v.getVisibility() == View.VISIBLE) {
                    has_old_visible = true;
                    v.startAnimation(fade_out);
                }
                v.setVisibility(View.GONE);
            }
        }
        session.setVisibility(View.VISIBLE);

        if (has_old_visible)
            session.startAnimation(fade_in);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return from the old package only triggers an import if the backup file now
        // exists. Returning from the settings screen always retries importDB, which checks the
        // permission again.
        if (requestCode == REQUEST_BACKUP && resultCode == RESULT_OK) {
            File path = Environment.getExternalStoragePublicDirectory("/"),
                    file = new File(path + "/Casa das Apostas/apostas.bak");
            if (file.exists()) {
                importDB();
            }
        } else if (requestCode == REQUEST_PERMISSION_SETTING) {
            importDB();
        } else if (requestCode == BackupActivity.REQUEST_PICK_BACKUP_FILE && resultCode == RESULT_OK && data != null) {
            // A restore from the picked document skips the file copy and goes straight to the
            // success session.
            if (BackupActivity.restoreFromContentResolver(this, data.getData())) {
                successMigration();
            } else {
                utils.toast("Não foi possível restaurar");
            }
        }
    }

    public void onContinueClick(View view) {
        continueToMain();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);

        // Must run before any check, since onEnterClick and checkMigrationState both compare
        // against oldPackage.
        oldPackage = Settings.get("general", "old_package_migration", "com.example.casadasapostas");
        init();

        Intent intent = getIntent();
        // The "migrate" extra skips the version check and shows the migration screen at once,
        // without a fade.
        if (intent.hasExtra("migrate")) {
            force_migration = true;
            setState(STATE.MIGRATION, true);
        } else {
            checkVersion();
        }
    }

    public void onEnterClick(View view) {
        File path = Environment.getExternalStoragePublicDirectory("/"),
                file = new File(path + "/Casa das Apostas/apostas.bak");
        // Because && binds tighter than ||, migration starts if an unforced backup file exists, or
        // if this app is not oldPackage and oldPackage is installed.
        if ((!force_migration && file.exists()) || !getApplicationContext().getPackageName().contentEquals(oldPackage) && utils.isPackageExisted(oldPackage)) {
            setState(STATE.MIGRATION, true);
        } else {
            continueToMain();
        }
    }

    public void onOpenClick(View v) {
        // The launch intent is null when the package is not installed, which leads to the toast
        // below.
        Intent launch = getPackageManager().getLaunchIntentForPackage(oldPackage);
        if (launch != null) {
            // Clearing the flags removes the new-task flag that launch intents carry. With that
            // flag the activity would be started in another task, and the REQUEST_BACKUP result
            // would not arrive here.
            launch.setFlags(0);
            launch.putExtra("canDoIt", true);
            startActivityForResult(launch, REQUEST_BACKUP);
            logEvent("open");
        } else {
            utils.toast("O aplicativo de migração não está instalado.");
        }
    }

    public void onPrivacyClick(View v) {
        utils.openInternalBrowser(utils.getPolicyUrl(), getString(R.string.privacy_policy));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_WRITE_PERMISSION_FOR_DB) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                importDB();
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                dialog.showAlertDialog("Permissão necessária", "Você negou a permissão para acessar seus arquivos, sem essa permissão não será possível fazer a migração das apostas ou restaurar o backup\n\nEntre em configurações para ativar a permissão.", "OK", new Callback.VoidCallback() {
                    @Override
                    public void execute() {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                    }
                });
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checking on every resume lets the screen update after the user comes back from the
        // old app or from installing it.
        if (!backup_finished)
            checkMigrationState();
    }

    public void onRetryClick(View v) {
        checkVersion();
    }

    public void onRestoreClick(final View v) {
        importDB();
    }

    /**
     * Besides showing success, backup_finished keeps onResume from replacing this session with the
     * checks again.
     */
    private void successMigration() {
        backup_finished = true;
        setSession(sessionSuccess);
        findViewById(R.id.tv_ou).setVisibility(View.GONE);
        logEvent("success");
    }

    /**
     * Without permission, it asks for it and returns, and the permission callback calls this
     * again. The background task returns null when it only launches the file picker, whose result
     * arrives in onActivityResult. It also returns null when storage cannot be written. A null
     * result just dismisses the progress and changes no session. True shows success and false goes
     * back to the open session.
     */
    public void importDB() {
        if (!BackupActivity.isBackupAllowed(this)) {
            requestStoragePermission(REQUEST_WRITE_PERMISSION_FOR_DB);
        } else {
            final String foldername = "Casa das Apostas";
            final String inputFileName = "apostas.bak";

            utils.launchProgress(null, "Realizando importação...");
            Utils.async(new Callback.ReturnCallback<Boolean>() {
                @Override
                public Boolean execute() {
                    Boolean result = null;
                    try {
                        if (BackupActivity.useNewMethod()) {
                            BackupActivity.getBackupFilePicker(SetupActivity.this);
                        } else {
                            final File sd = Environment.getExternalStorageDirectory();
                            if (sd.canWrite()) {
                                BD bd = BD.getInstance(SetupActivity.this);
                                File
                                        currentDB = utils.getApplicationDatabasePath(),
                                        backupDB = new File(sd, "/" + foldername + "/" + inputFileName);
                                // The core is closed before the file at the database path is
                                // overwritten. resetBDInstance sits in finally, so it runs even
                                // when opening or copying a file throws.
                                bd.getCore().close();
                                try {
                                    FileChannel src = new FileInputStream(backupDB).getChannel();
                                    try {
                                        FileChannel dst = new FileOutputStream(currentDB).getChannel();
                                        try {
                                            // Copies the whole file from position 0 to src.size(),
                                            // so the current file's contents are replaced by the
                                            // backup's bytes.
                                            dst.transferFrom(src, 0, src.size());
                                        } finally {
                                            dst.close();
                                        }
                                    } finally {
                                        src.close();
                                    }
                                } finally {
                                    bd.resetBDInstance();
                                }
                                result = true;
                            }
                        }
                    } catch (Exception e) {
                        utils.toast("Não foi possível continuar a importação, tente novamente!");
                        Log.e("CasaDasApostas", "Erro na importação do DB: ", e);
                        result = false;
                    }
                    return result;
                }
            }, new Callback.GenericCallback<Boolean>() {
                @Override
                public void execute(Boolean result) {
                    Utils.dismissProgress();
                    if (result != null) {
                        if (result) {
                            successMigration();
                        } else {
                            setSession(sessionOpen);
                        }
                    }
                }
            });
        }
    }

    private void setState(final STATE s) {
        setState(s, false);
    }

    /**
     * SETUP shows the setup container and MIGRATION the migration container.
     */
    public enum STATE {SETUP, MIGRATION}

    private STATE state;

    /**
     * With nofade the containers swap at once. Otherwise the setup container fades out over 400
     * ms, and only when that ends does the migration container appear, fade in and run
     * checkMigrationState. The SETUP branch never animates.
     */
    private void setState(final STATE s, boolean nofade) {
        state = s;
        if (s == STATE.SETUP) {
            setupContainer.setVisibility(View.VISIBLE);
            migrationContainer.setVisibility(View.GONE);
        } else if (s == STATE.MIGRATION) {
            if (nofade) {
                migrationContainer.setVisibility(View.VISIBLE);
                setupContainer.setVisibility(View.GONE);
                checkMigrationState();
            } else {
                final Animation fade_in = new AlphaAnimation(0f, 1f);
                fade_in.setInterpolator(new AccelerateInterpolator());
                fade_in.setDuration(400);

                final Animation fade_out = new AlphaAnimation(1f, 0f);
                fade_out.setInterpolator(new AccelerateInterpolator());
                fade_out.setDuration(400);
                fade_out.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation fade_out) {
                    }

                    public void onAnimationRepeat(Animation fade_out) {
                    }

                    public void onAnimationEnd(Animation fade_out) {
                        migrationContainer.setVisibility(View.VISIBLE);
                        setupContainer.setVisibility(View.GONE);
                        migrationContainer.startAnimation(fade_in);
                        checkMigrationState();
                    }
                });
                setupContainer.startAnimation(fade_out);
            }
        }
    }

}
