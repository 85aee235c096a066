/*
 * Two-value enum naming a low-power mode and a high-speed mode.
 */
package okhttp3;

public enum aJ {
    LOW_POWER,
    HIGH_SPEED
}
