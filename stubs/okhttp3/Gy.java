// Replacement for Fast Android Networking's com.androidnetworking.common.Priority (obfuscated name Gy).
package okhttp3;

public enum Gy {
    MEDIUM
}
