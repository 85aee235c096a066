/*
 * Shows a ticket dialog for the code passed in the bilhete extra, over a transparent window so
 * whatever is behind stays visible. Confirming runs the lookup through MainActivity.consultar and
 * closes. Both failure paths, and a missing extra, just close.
 */
package com.quatevik.bilhetesconsultas;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.quatevik.bilhetesconsultas.utils.Callback;

public class TransparentActivity extends BaseActivity {
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    // Shared by both failure slots of the dialog; the message is ignored.
    Callback.FailCallback close = new Callback.FailCallback() {
      @Override
      public void execute(String failMessage) {
        finish();
      }
    };

    if (!getIntent().hasExtra("bilhete")) {
      finish();
      return;
    }

    String bilhete = getIntent().getStringExtra("bilhete");
    dialog.showBilheteDialog(this, bilhete, new Callback.TicketCallback() {
      @Override
      public void execute(String bilheteId, int siteId, String site) {
        MainActivity.consultar(TransparentActivity.this, bilheteId, siteId, true, false, site, false, 0, true);
        finish();
      }
    }, close, close);
  }
}
