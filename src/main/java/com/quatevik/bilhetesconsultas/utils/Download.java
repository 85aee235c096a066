/*
 * Downloads a file into the public Downloads folder through the system DownloadManager, by default
 * an APK named after the app and an API version, and reports on a DownloadCallback. execute first
 * checks storage write permission; without it, it only asks for permission and returns, so the
 * caller must run execute again. With permission it deletes any old file, enqueues the request and
 * starts a background thread that polls the download by id. That thread posts progress and the
 * final outcome to the UI thread. cancel uses the manager and downloadId that execute sets.
 */
package com.quatevik.bilhetesconsultas.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.quatevik.bilhetesconsultas.BaseActivity;
import com.quatevik.bilhetesconsultas.MainActivity;
import com.quatevik.bilhetesconsultas.R;

import java.io.File;

public class Download {
    long downloadId;
    DownloadManager manager;
    /**
     * Keeps the polling loop running. It is set false on a finished, failed or unreadable
     * download, and nothing sets it back to true.
     */
    boolean downloading = true;
    private String url;
    private BaseActivity activity;
    private int api_version;
    private String filename;
    private boolean hidden;
    /**
     * No-op default, so callback calls need no null checks; the constructors replace it only with
     * a non-null argument.
     */
    private DownloadCallback callback = new DownloadCallback() {
        @Override
        public void onStartDownload() {

        }

        @Override
        public void onProgress(float progress) {

        }

        @Override
        public void onFinished(Uri fileUri) {

        }

        @Override
        public void onFail() {

        }
    };

    public Download(BaseActivity act, String url, int api_version, boolean hidden, DownloadCallback callback) {
        this.activity = act;
        this.url = url;
        this.api_version = api_version;
        // With an app_name of "App" and an api_version of 12, this gives "App_12.apk".
        this.filename = activity.getString(R.string.app_name) + "_" + api_version + ".apk";
        this.hidden = hidden;

        if (callback != null) this.callback = callback;
    }

    /**
     * Takes the file name as given, so api_version stays 0.
     */
    public Download(BaseActivity act, String url, String filename, boolean hidden, DownloadCallback callback) {
        this.activity = act;
        this.url = url;
        this.filename = filename;
        this.hidden = hidden;

        if (callback != null) this.callback = callback;
    }

    /**
     * Always returns false; the argument is not read.
     */
    public static boolean checkForUpdateDownloaded(MainActivity act) {
        return false;
    }

    public static String getDownloadFilePath(String filename) {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + filename;
    }

    public static Uri getDownloadPathUri(String filename) {
        return Uri.parse("file://" + getDownloadFilePath(filename));
    }

    /**
     * Acts only after execute has enqueued a download. Removing the entry makes the poller's next
     * query come back empty.
     */
    public void cancel() {
        if (manager != null && downloadId > 0) {
            manager.remove(downloadId);
        }
    }

    public void execute() {
        //ask for permission
        if (!BaseActivity.isWriteAllowed(activity)) {
            // Returns without downloading, so execute must be called again once permission is
            // granted.
            activity.requestStoragePermission();
        } else {
            callback.onStartDownload();
            // Any previous copy at this path is deleted before the request is enqueued.
            final String destpath = getDownloadFilePath(this.filename);
            final Uri desturi = getDownloadPathUri(this.filename);

            //remove files
            new File(destpath).delete();

            //prepare
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(this.url));
            request.setDescription("Baixando atualiza\u00E7\u00E3o de " + activity.getString(R.string.app_name));
            request.setTitle(activity.getString(R.string.app_name));

            //Define o local de armazenamento, o diretorio e o nome do arquivo
            request.setDestinationUri(desturi);

            //Enfileira o download
            manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            // The returned id is what the poller filters on, and what cancel and the failure path
            // remove.
            downloadId = manager.enqueue(request);

            new Thread(new Runnable() {
                public void run() {
                    while (downloading) {
                        Cursor cursor = null;
                        try {
                            DownloadManager.Query q = new DownloadManager.Query();
                            q.setFilterById(downloadId);
                            cursor = manager.query(q);
                            cursor.moveToFirst();
                            int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                            int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                            int download_status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

                            // Percentage of bytes received: 512 of 2048 gives 25.0. With float
                            // division, a total of 0 gives NaN or Infinity rather than an
                            // exception, and DownloadManager's unknown total of -1 gives a
                            // negative value.
                            final float dl_progress = (bytes_downloaded * 100f / bytes_total);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onProgress(dl_progress);
                                }
                            });

                            cursor.close();

                            //analisa o status do download
                            if (download_status == DownloadManager.STATUS_RUNNING ||
                                    download_status == DownloadManager.STATUS_PAUSED ||
                                    download_status == DownloadManager.STATUS_PENDING) {
                                //aguarda download continuar
                            } else {
                                // Any status other than running, paused or pending ends the loop,
                                // and only STATUS_SUCCESSFUL counts as success.
                                downloading = false;
                                if (download_status == DownloadManager.STATUS_SUCCESSFUL) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            File file = new File(getDownloadFilePath(filename));
                                            // Needs a FileProvider registered under the package
                                            // name plus ".fileprovider" whose paths cover the
                                            // Downloads folder; otherwise getUriForFile throws on
                                            // the UI thread.
                                            Uri file_uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
                                            callback.onFinished(file_uri);
                                            // After the callback, registers the APK in the system
                                            // downloads list with its MIME type and a visible
                                            // notification.
                                            manager.addCompletedDownload(file.getName(), "Instalar nova versão " + file.getName(), true, "application/vnd.android.package-archive", file.getAbsolutePath(), file.length(), true);
                                        }
                                    });
                                } else { //outro tipo de "error"
                                    // Removes the failed entry and its partial file before
                                    // reporting.
                                    manager.remove(downloadId);
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onFail();
                                        }
                                    });

                                }
                            }
                        } catch (Exception ex) {
                            // Reached on any query or read error. After cancel removes the
                            // download, the cursor is empty and reading it throws, so a cancelled
                            // download ends in onFail.
                            if (cursor != null) cursor.close();
                            downloading = false;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFail();
                                }
                            });
                        }
                    }
                }
            }).start();


        }
    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW, bypassing DownloadManager and the
     * permission check; startActivity throws if no app matches.
     */
    public void openUrl() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(this.url));
        this.activity.startActivity(intent);
    }

    /**
     * onStartDownload runs on the thread that called execute; the other three are posted to the UI
     * thread.
     */
    public interface DownloadCallback {
        void onStartDownload();

        void onProgress(float progress);

        void onFinished(Uri fileUri);

        void onFail();
    }
}
