/*
 * Result handler for one ad unit: on success it releases the delivered PreloadedAd and removes
 * that ad unit from the manager's registry, while a failure takes no action.
 */
package okhttp3;

final class PendingValueCallback implements ErrorHandler {
    final String adUnitId;
    final PreloadManager owner;

    PendingValueCallback(PreloadManager manager, String str) {
        this.owner = manager;
        this.adUnitId = str;
    }

    @Override
    public final void onFailure(Throwable th) {
    }

    @Override
    public final void onSuccess(Object obj) {
        ((PreloadedAd) obj).release();
        PreloadManager.getRegistry(this.owner).remove(this.adUnitId);
    }
}
