/*
 * Fan-out listener: zzt passes UC0's I0 an action that casts a listener to cE0 and calls its zzt.
 */
package okhttp3;

import java.util.Set;

public final class aE0 extends UC0 implements cE0 {
    aE0(Set listeners) {
        super(listeners);
    }

    @Override
    public final void zzt() {
        this.I0(listener -> ((cE0)listener).zzt());
    }
}
