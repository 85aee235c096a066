package okhttp3;

/** Ad listener of GestureFlingListener: the swipe axis it wants and the fling report. */
public interface NG0 {
    int I();
    void m(Object trackerState, int velocity);
}
