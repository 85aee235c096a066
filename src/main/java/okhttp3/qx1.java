package okhttp3;

/** Exception that aK1.f declares; its users call no members. */
public class qx1 extends Exception {
}
