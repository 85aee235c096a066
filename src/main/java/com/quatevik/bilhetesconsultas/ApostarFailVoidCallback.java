/*
 * Runs on the main thread and chooses what to show after a failed game load, based on the error
 * string and the current bank. In bet mode it only toasts the error and may log out. Otherwise it
 * picks one of four outcomes: a captcha screen, a no-games notice, a maintenance notice or a
 * connection-problem warning.
 */
package com.quatevik.bilhetesconsultas;

import com.quatevik.bilhetesconsultas.models.Banca;
import com.quatevik.bilhetesconsultas.utils.Callback;
import com.quatevik.bilhetesconsultas.utils.Settings;

class ApostarFailVoidCallback implements Callback.VoidCallback {
    final ApostarFailCallback failCallback;
    final String data;

    ApostarFailVoidCallback(ApostarFailCallback failCallback, String data) {
        this.failCallback = failCallback;
        this.data = data;
    }

    @Override
    public void execute() {
        // Bet mode skips every warning screen. A non-null error string is toasted exactly as
        // received.
        if (Settings.isBetMode()) {
            if (this.data != null) {
                this.failCallback.activity.utils.toast(this.data);
            }
            // If there is no logged-in user after the failure, the user is logged out. Otherwise
            // nothing else happens.
            if (((BaseActivity) this.failCallback.activity).betSite.getUser() == null) {
                this.failCallback.activity.logout();
                return;
            }
            return;
        }
        Banca banca = ApostarActivity.getBanca(this.failCallback.activity);
        // The null check comes first because contentEquals cannot be called on null. Solving the
        // captcha runs ApostarRetryCallback, which repeats the same load.
        if (this.data != null && this.data.contentEquals("captcha")) {
            ApostarActivity.callShowCaptcha(this.failCallback.activity, banca, new ApostarRetryCallback(this));
        } else if (this.data == null || !this.data.contentEquals("no_matches_for_sport")) {
            String error_image;
            if (banca == null || !banca.isMaintenance()) {
                error_image = Settings.getString("general", "warning_error_image", "https://i.imgur.com/sGHr10M.png");
                ApostarActivity.getTvMessage(this.failCallback.activity).setText("Ops!");
                String warning = "O site ";
                if (ApostarActivity.getBanca(this.failCallback.activity) != null) {
                    warning = warning + ApostarActivity.getBanca(this.failCallback.activity).getName();
                } else {
                    warning = "O site";
                }
                ApostarActivity.callShowWarning(this.failCallback.activity, warning + " apresenta problemas de conexão no momento, tente novamente mais tarde.", error_image);
                ApostarActivity.getIvWarning(this.failCallback.activity).setImageResource(R.drawable.sad_triste);
                return;
            }
            // The bank is known to be non-null here, because this point is reached only when it
            // exists and reports maintenance.
            error_image = Settings.getString("general", "warning_maintenance_image", "https://i.imgur.com/GKJ8WV9.png");
            ApostarActivity.getTvMessage(this.failCallback.activity).setText("Site em manutenção!");
            ApostarActivity.callShowWarning(this.failCallback.activity, banca.getMaintenanceMessage(), error_image);
        } else {
            ApostarActivity.getTvMessage(this.failCallback.activity).setText("Sem jogos!");
            // An empty image string is passed, unlike the settings-driven images in the other
            // branches.
            ApostarActivity.callShowWarning(this.failCallback.activity, "Não há jogos disponíveis para esse esporte", "");
        }
    }
}
