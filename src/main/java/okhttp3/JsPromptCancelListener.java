/*
 * Cancels the held JavaScript prompt result when its dialog is cancelled, so the WebView receives
 * a cancel answer for that prompt.
 */
package okhttp3;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

final class JsPromptCancelListener implements DialogInterface.OnCancelListener {
    final JsPromptResult result;

    JsPromptCancelListener(JsPromptResult result) {
        this.result = result;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        result.cancel();
    }
}
