package okhttp3;

/** Target of a b70 action; ActionAdapter hands it its g80 error. */
public interface L80 {
    void F(g80 error);
}
