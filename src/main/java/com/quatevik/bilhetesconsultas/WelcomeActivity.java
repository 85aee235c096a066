/*
 * Shows a welcome screen for the last selected site (banca): its name, logo and a greeting. The
 * show_site_welcome_screen key is deleted before anything else, so it is cleared even when the
 * activity closes early. That happens when no valid site id is stored or the site cannot be found.
 */
package com.quatevik.bilhetesconsultas;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quatevik.bilhetesconsultas.models.Banca;
import com.quatevik.bilhetesconsultas.utils.Settings;

import okhttp3.t;

public class WelcomeActivity extends BaseActivity {
  /**
   * Confirming only closes the screen; nothing is saved.
   */
  public void onConfirmBanca(View v) {
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    utils.deleteData("show_site_welcome_screen");

    int bid = utils.getData("main.last_site_selected_id", 0);
    // A stored id of 0 or less, including the default 0 when nothing is stored, ends the activity
    // before any layout is set.
    if (bid <= 0) {
      if (Settings.isDebug()) {
        utils.toast("ID de banca 0");
      }
      finish();
      return;
    }

    Banca banca = Banca.getBancaOrNull(utils, bid);
    if (banca == null) {
      if (Settings.isDebug()) {
        utils.toast("Banca NULL");
      }
      finish();
      return;
    }

    setContentView(R.layout.activity_welcome);

    ((t) aQuery.h(R.id.tv_nome_banca)).x(banca.getName());

    // Glide is used only for a non-empty logo, and it falls back to the launcher icon if loading
    // fails.
    if (banca.getLogo() == null || banca.getLogo().isEmpty()) {
      ((t) aQuery.h(R.id.ivLogo)
              .j(R.mipmap.ic_launcher)).z();
    } else {
      Glide.with(this)
              .load(banca.getLogo())
              .error(R.mipmap.ic_launcher)
              .into((ImageView) findViewById(R.id.ivLogo));
    }

    ((t) aQuery.h(R.id.tv_welcome_text)).x("Bem-vindo! O aplicativo está configurado para o site " + banca.getName() + ". Você pode alterar o site a qualquer momento ao consultar um novo bilhete.");
  }

}
