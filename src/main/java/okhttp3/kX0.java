/*
 * XC1 whose zzb makes a new iX0 on each call; a returns jX0.a().
 */
package okhttp3;

public final class kX0 implements XC1 {
	public static kX0 a() {
		return jX0.a();
	}

	@Override
	public final Object zzb() {
		return new iX0();
	}
}
