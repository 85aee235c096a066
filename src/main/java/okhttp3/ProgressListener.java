/*
 * Declares one callback taking a long value and two flags.
 */
package okhttp3;

interface ProgressListener {

    void onProgress(long value, boolean primary, boolean secondary);

}
