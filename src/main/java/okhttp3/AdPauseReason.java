/*
 * Defines four fixed reasons, as enum constants, that can accompany an ad pause.
 */
package okhttp3;

public enum AdPauseReason {
    VIDEO_CONTROLS,
    CLOSE_AD,
    NOT_VISIBLE,
    OTHER;
}
