/*
 * Shows an update prompt whose text and settings come from intent extras, shows the release notes
 * when given, and offers either a close button that quits the app (forced update) or an ignore
 * button that just finishes. Pressing download starts a Download with this activity as its
 * callback: onStartDownload swaps the buttons for a progress bar, onProgress updates it,
 * onFinished hands the downloaded package to the system installer, and onFail restores the buttons
 * and offers to open the site instead. In forced mode, back presses and the browser fallback both
 * end the process.
 */
package net.renvenex;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quatevik.bilhetesconsultas.BaseActivity;
import com.quatevik.bilhetesconsultas.databinding.ActivityUpdateBinding;
import com.quatevik.bilhetesconsultas.utils.Callback;
import com.quatevik.bilhetesconsultas.utils.Download;

import java.util.Locale;

public class UpdateActivity extends BaseActivity implements Download.DownloadCallback {

    /**
     * Static, so once a forced prompt has been shown it stays true for the rest of the process and
     * other code can read it.
     */
    public static boolean forceUpdateShown = false;
    private ActivityUpdateBinding binding;
    private String url = "", webUrl = "";
    private boolean forceUpdate = false;
    private int lastVersion = 0;

    private void loadBackground() {
        if(!TextUtils.isEmpty(betSite.getLoginBackgroud())) {
            setTransparentStatusBar();
            com.bumptech.glide.Glide.with(this).load(betSite.getLoginBackgroud()).into(binding.ivTheme);
        }
    }

    @Override
    public void onBackPressed() {
        // In forced mode this exits the process before the normal back handling, so the prompt
        // can't simply be dismissed.
        if(forceUpdate) onCloseClick(null);
        super.onBackPressed();
    }

    /**
     * Exits the whole process with status 0, not just this activity.
     */
    public void onCloseClick(View view) { Runtime.getRuntime().exit(0); }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityUpdateBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        webUrl = intent.getStringExtra("web_url");
        String title = intent.getStringExtra("title");
        String message = intent.getStringExtra("message");
        String news = intent.getStringExtra("news");
        // Missing extras leave url, webUrl, title, message and news null, the version 0 and force
        // false; an empty title or message falls back to the built-in Portuguese defaults below.
        lastVersion = intent.getIntExtra("last_version", 0);
        forceUpdate = intent.getBooleanExtra("force", false);

        if(TextUtils.isEmpty(message)) {
            if(forceUpdate) {
                message = "Uma nova versão do " + getString(com.quatevik.casadasapostas.R.string.app_name) + " está disponível, o aplicativo " +
                        "somente funcionará após a instalação da nova versão!";
            } else {
                message = "Uma nova versão do " + getString(com.quatevik.casadasapostas.R.string.app_name) + " está disponível, deseja atualizar agora?";
            }
        }

        if(TextUtils.isEmpty(title)) title = "Nova versão disponível";

        binding.tvTitle.setText(title);
        binding.tvMessage.setText(message);

        if(TextUtils.isEmpty(news)) {
            binding.tvNewsTitle.setVisibility(View.GONE);
            binding.tvNews.setVisibility(View.GONE);
        } else {
            binding.tvNewsTitle.setVisibility(View.VISIBLE);
            binding.tvNews.setVisibility(View.VISIBLE);
            binding.tvNews.setText(news);
        }

        if(forceUpdate) {
            forceUpdateShown = true;
            binding.btnClose.setVisibility(View.VISIBLE);
            binding.btnIgnore.setVisibility(View.GONE);
        } else {
            binding.btnClose.setVisibility(View.GONE);
            binding.btnIgnore.setVisibility(View.VISIBLE);
        }

        loadBackground();
    }

    /**
     * The new Download is kept in the inherited download field, and lastVersion is passed along
     * with the url.
     */
    public void onDownloadClick(View view) { (download = new Download(this, url, lastVersion, false, this)).execute(); }

    @Override
    public void onFail() {
        binding.tvDownload.setVisibility(View.GONE);
        binding.progress.setProgress(0);
        binding.progress.setVisibility(View.GONE);
        binding.lvButtons.setVisibility(View.VISIBLE);
        dialog.showAlertDialog("Falha no download", "Ocorreu um erro ao tentar baixar, por favor " +
                "baixe diretamente pelo site!", "Abrir Site", new Callback.VoidCallback() {
            @Override
            public void execute() { openUpdateLink(); }
        });
    }

    @Override
    public void onFinished(Uri uri) {
        binding.tvDownload.setText("Download completo!");
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        // FLAG_GRANT_READ_URI_PERMISSION lets the installer read the package behind the content
        // URI.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    public void onIgnoreClick(View view) { finish(); }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onProgress(float progress) {
        binding.progress.setProgress((int) progress);
        // The float is truncated for both the bar and the label, so 42.7 shows as "Baixando...
        // (42%)".
        binding.tvDownload.setText(String.format(Locale.getDefault(), "Baixando... (%d%%)", (int) progress));
    }

    private void openUpdateLink() {
        // Prefers the web page link and falls back to the download url when web_url is empty or
        // missing.
        if(!TextUtils.isEmpty(webUrl)) {
            utils.openBrowser(webUrl);
        } else {
            utils.openBrowser(url);
        }
        if(forceUpdate) onCloseClick(null);
    }

    @Override
    public void onStartDownload() {
        binding.tvDownload.setVisibility(View.VISIBLE);
        binding.progress.setVisibility(View.VISIBLE);
        binding.lvButtons.setVisibility(View.GONE);
    }
}
