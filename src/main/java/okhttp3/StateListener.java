/*
 * Forwards state changes to its owner: applyActive when active is true, applyInactive otherwise.
 */
package okhttp3;

final class StateListener implements StateChangeListener {
    final StateTracker owner;
        StateListener(StateTracker owner) {
            this.owner = owner;
    }

    @Override
    public final void onStateChanged(boolean active) {
        if(active) {
            StateTracker.applyActive(this.owner);
        } else {
            StateTracker.applyInactive(this.owner);
        }
    }
}
