package okhttp3;

/** Output taken by DI1.b; its users call no members. */
public interface nF1 {
}
