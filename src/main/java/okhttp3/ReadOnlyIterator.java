/*
 * Base iterator whose remove always throws UnsupportedOperationException, so subclasses supply
 * only hasNext and next.
 */
package okhttp3;

import java.util.Iterator;

public abstract class ReadOnlyIterator implements Iterator {
    protected ReadOnlyIterator() {
    }

    @Override // java.util.Iterator
    @Deprecated
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
