/*
 * Interface that reads into a slice of a byte array, returns an int, and declares five checked
 * exception types.
 */
package okhttp3;

public interface aK1 {
    int f(byte[] buffer, int offset, int length) throws Be1, bu1, lh1, qx1, ss1;
}
