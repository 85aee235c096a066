/*
 * A ClassFactoryPolicy that supports no class. Because supports always returns false,
 * createFactory throws IllegalStateException if it is called.
 */
package okhttp3;

final class ThrowingFactoryStub implements ClassFactoryPolicy {
    @Override
    public final ClassResult createFactory(Class<?> clazz) {
        throw new IllegalStateException("This should never be called.");
    }

    @Override
    public final boolean supports(Class<?> clazz) {
        return false;
    }
}
