/*
 * Checked IOException subtype that carries only a message.
 */
package okhttp3;

import java.io.IOException;

public final class rs extends IOException {
    public rs(String message) {
        super(message);
    }
}
