/*
 * Passes each touch and its view to owner.h and returns false, so the view still handles the
 * event.
 */
package okhttp3;

import android.view.MotionEvent;
import android.view.View;

public final class TouchListener implements View.OnTouchListener {
    public final FK0 owner;

    public TouchListener(FK0 owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        this.owner.h(view, motionEvent);
        return false;
    }
}
