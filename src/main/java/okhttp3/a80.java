/*
 * Enum of two states with integer codes. a(int) maps 0 and 1 back to constants and returns null
 * for any other code; for example, a(2) gives null. zza and toString both expose the code.
 */
package okhttp3;

public enum a80 implements Qy1 {
    UNSPECIFIED(0),
    IN_MEMORY(1);

    private final int b;
    private static final Ry1<a80> x = new Ry1<a80>() {};

    private a80(int value) {
        this.b = value;
    }

    public static a80 a(int value) {
        if(value == 0) {
            return a80.UNSPECIFIED;
        }
        return value == 1 ? a80.IN_MEMORY : null;
    }

    public static Sy1 d() {
        return b80.a;
    }

    @Override
    public final String toString() {
        return Integer.toString(this.zza());
    }

    @Override
    public final int zza() {
        return this.b;
    }
}
