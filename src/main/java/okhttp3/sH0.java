package okhttp3;

/** Tracker of GestureFlingListener; h3() gives the state passed on with a fling. */
public interface sH0 {
    Object h3();
}
