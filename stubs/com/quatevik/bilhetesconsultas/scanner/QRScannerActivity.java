// Stand-in for the camera QR scanner (a device; no camera is read here). It answers the implicit action
// "QRActivity" that ApostarActivity starts for a scan (request Utils.QR_REQUEST). For runs and tests, the text to
// "scan" is given in the string extra "EXTRA_QR_TEXT": it comes back with RESULT_OK under
// "EXTRA_QR_RESULT", the key BaseActivity.onActivityResult reads. Started without that extra, as the
// app itself starts it, it cancels (RESULT_CANCELED), which the app reports as a failed scan.
package com.quatevik.bilhetesconsultas.scanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class QRScannerActivity extends Activity {
    public static final String EXTRA_QR_TEXT = "EXTRA_QR_TEXT";
    public static final String EXTRA_QR_RESULT = "EXTRA_QR_RESULT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = getIntent().getStringExtra(EXTRA_QR_TEXT);
        if (text != null) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_QR_RESULT, text));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
