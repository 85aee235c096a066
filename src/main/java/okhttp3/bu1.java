package okhttp3;

/** Exception that aK1.f declares; its users call no members. */
public class bu1 extends Exception {
}
