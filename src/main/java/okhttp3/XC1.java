package okhttp3;

/** Dagger-style provider of a value (implemented by dD0, kW0, rw0, ZeroProvider and the other XC1 classes of the dump). */
public interface XC1 {
    Object zzb();
}
