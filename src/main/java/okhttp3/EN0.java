package okhttp3;

/** Base class of v31: a callback whose k2() v31 implements. */
public abstract class EN0 {
    public abstract void k2();
}
