/*
 * Forwards each request result to the owner's callback, when one is set, together with a name
 * resolved from the request through OwnerHolder.resolveName.
 */
package okhttp3;

final class OwnerCallback extends BaseOwnerCallback {
    final OwnerHolder owner;

    OwnerCallback(OwnerHolder ownerHolder, OwnerMarker ownerMarker) {
        this.owner = ownerHolder;
    }

    @Override
    public final void onRequestResult(RequestInfo requestHolder, String str) {
        if (OwnerHolder.getCallback(this.owner) != null) {
            OwnerHolder.getCallback(this.owner).handleResult(OwnerHolder.resolveName(this.owner, requestHolder), str);
        }
    }
}
