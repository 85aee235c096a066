package okhttp3;

/** Source that dD0 asks for its value. */
public interface XC0 {
    Object d();
}
