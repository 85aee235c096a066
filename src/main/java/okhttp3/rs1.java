/*
 * Singleton hJ1 that accepts a value exactly when xo1.a.a maps it to non-null.
 */
package okhttp3;

final class rs1 implements hJ1 {
    static final hJ1 a_4 = new rs1();

    private rs1() {
    }

    @Override
    public final boolean a(int value) {
        return xo1.a.a(value) != null;
    }
}
