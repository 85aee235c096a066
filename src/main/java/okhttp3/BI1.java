package okhttp3;

/** Access token passed to aI1's constructor; its users call no members. */
public interface BI1 {
}
