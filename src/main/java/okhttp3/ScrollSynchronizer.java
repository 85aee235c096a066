/*
 * On each scroll event, moves the view's controller to the top-left corner of the event's bounds,
 * so the controller's position tracks the scrolled area.
 */
package okhttp3;

import android.graphics.Rect;

public final class ScrollSynchronizer implements ScrollListener {
    public final PausableView view;

    public ScrollSynchronizer(PausableView pausableView) {
        this.view = pausableView;
    }

    @Override
    public final void onScroll(ScrollEvent scrollEvent) {
        Controller controller = this.view.getController();
        Rect rect = scrollEvent.bounds;
        controller.setPosition(rect.left, rect.top, false);
    }
}
