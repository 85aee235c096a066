/*
 * Each dispatch method hands forEachListener a lambda that casts its argument to SessionListener
 * and calls zzi or zzj; members of another type fail the cast.
 */
package okhttp3;

import java.util.Set;

public final class SessionEventDispatcher extends ListenerSetDispatcher {
    public SessionEventDispatcher(Set set) {
        super(set);
    }

    public final void dispatchFirstEvent() {
        forEachListener(listener -> ((SessionListener) listener).zzi());
    }

    public final void dispatchSecondEvent() {
        forEachListener(listener -> ((SessionListener) listener).zzj());
    }
}
