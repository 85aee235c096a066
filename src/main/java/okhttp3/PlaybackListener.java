/*
 * Overlay event listener that ignores all four event arguments; on each event it dismisses the
 * host, pauses the view, then resets the view's controller.
 */
package okhttp3;

public final class PlaybackListener implements OverlayEventListener {
    public final OverlayHost owner;
    public final PausableView view;

    public PlaybackListener(OverlayHost host, PausableView pausableView) {
        this.owner = host;
        this.view = pausableView;
    }

    @Override
    public final void onEvent(boolean z, int i, String str, String str2) {
        this.owner.dismiss();
        PausableView pausable = this.view;
        pausable.pause();
        pausable.getController().reset();
    }
}
