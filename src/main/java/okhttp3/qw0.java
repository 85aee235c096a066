package okhttp3;

/** Source that rw0 asks for its value. */
public interface qw0 {
    Object c();
}
