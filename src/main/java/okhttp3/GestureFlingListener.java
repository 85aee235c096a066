/*
 * Turns a fling into a direction code and an estimated duration. It reports them to the NG0
 * listener only when the code matches the value the listener returns from I(). The other gesture
 * callbacks do nothing and return false.
 */
package okhttp3;

import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.GuardedBy;

public final class GestureFlingListener implements GestureDetector.OnGestureListener {

  @GuardedBy("this")
  private final NG0 adListener;
  private final sH0 tracker;

  GestureFlingListener(NG0 adListener, sH0 tracker) {
    this.adListener = adListener;
    this.tracker = tracker;
  }

  @Override
  public final boolean onDown(MotionEvent motionEvent) {
    return false;
  }

  @Override
  public final void onShowPress(MotionEvent motionEvent) {

  }

  @Override
  public final synchronized boolean onSingleTapUp(MotionEvent motionEvent) {
    return false;
  }

  @Override
  public final boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
    return false;
  }

  @Override
  public final void onLongPress(MotionEvent motionEvent) {

  }

  @Override
  public final synchronized boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1,
      float v,
      float v1) {
    if (adListener == null) return false;

    // Direction codes: 1 and 2 for horizontal flings, 8 and 4 for vertical ones, -1 for none.
    int axisSet = -1;
    int velocity = 0;
    float absVx = Math.abs(v);
    float absVy = Math.abs(v1);

    // The larger absolute velocity picks the axis, and ties go to the vertical branch. Zero
    // velocity on the chosen axis leaves code -1, which is reported only if I() also returns -1.
    if (absVx > absVy) {
      if (v > 0) {
        // Distance divided by a velocity in pixels per second, times 1000, gives milliseconds: 300
        // px at 1500 px/s yields 200; the signs cancel, so a leftward fling is also positive.
        velocity = (int)((motionEvent1.getX() - motionEvent.getX()) / v * 1000);
        axisSet = 1;
      } else if (v < 0) {
        velocity = (int)((motionEvent1.getX() - motionEvent.getX()) / v * 1000);
        axisSet = 2;
      }
    } else {
      if (v1 > 0) {
        velocity = (int)((motionEvent1.getY() - motionEvent.getY()) / v1 * 1000);
        axisSet = 8;
      } else if (v1 < 0) {
        velocity = (int)((motionEvent1.getY() - motionEvent.getY()) / v1 * 1000);
        axisSet = 4;
      }
    }

    int axisGet = adListener.I();
    if (axisSet == axisGet) adListener.m(tracker.h3(), velocity);
    return false;
  }

}
