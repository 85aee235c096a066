/*
 * Converts numbers to chars, either narrowing a long with a range check or joining two bytes into
 * one big-endian 16-bit char.
 */
package okhttp3;

public final class CharUtils {
    public static char toCharExact(long value) {
        char result = (char)((int)value);
        long widened = result;
        boolean inRange;
        // Narrowing and widening back gives the input only for 0..65535; e.g. 65536 narrows to 0,
        // differs, and fails.
        if (widened == value) {
            inRange = true;
        } else {
            inRange = false;
        }

        Preconditions2.checkArgument(inRange, "Out of range: %s", value);
        return result;
    }

    public static char combineBytes(byte high, byte low) {
        // Masking the low byte with 255 stops its sign bits from spreading; e.g. high 0x01, low -1
        // gives 0x01FF.
        return (char)(high << 8 | low & 255);
    }
}
