/*
 * Callback that casts its target to Tb0 and passes it the SE1.d result built from a new II1(1) and
 * the code 1003.
 */
package okhttp3;

public final class aG1 implements UH0 {
    @Override
    public final void zza(Object target) {
        ((Tb0)target).J(SE1.d(new II1(1), 1003));
    }
}
