package okhttp3;

/** Action run on an L80 target (implemented by ActionAdapter). */
public interface b70 {
    void a(L80 target);
}
