/*
 * Task run through a VS0 service. It asks the service's remote interface for the user properties
 * of an origin and a name, passing the includeSession flag, with results going to the bJ0
 * callback.
 */
package okhttp3;

import android.os.RemoteException;

final class a71 extends VS0.a {
    private final String y;
    private final String z;
    private final boolean A;
    private final bJ0 B;
    private final VS0 C;

    a71(VS0 service, String origin, String name, boolean includeSession, bJ0 callback) {
        service.super();
        this.y = origin;
        this.z = name;
        this.A = includeSession;
        this.B = callback;
        this.C = service;
    }

    @Override
    final void a() throws RemoteException {
        // VS0.g gets the service's state, and qy.l turns it into the interface that gets the
        // request; a RemoteException from that call propagates to the caller.
        qy.l(VS0.g(this.C)).getUserProperties(this.y, this.z, this.A, this.B);
    }

    /**
     * Instead of calling the service, b completes the callback with a null result.
     */
    @Override
    protected final void b() {
        this.B.o(null);
    }
}
