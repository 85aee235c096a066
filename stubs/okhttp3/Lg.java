// Stands for ZXing's com.google.zxing.EncodeHintType (obfuscated name Lg): the hints Bz passes on to ZXing.
package okhttp3;

import com.google.zxing.EncodeHintType;

public enum Lg {
    MARGIN(EncodeHintType.MARGIN);

    final EncodeHintType hint;

    Lg(EncodeHintType hint) {
        this.hint = hint;
    }
}
