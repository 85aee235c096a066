/*
 * Builder on top of SC1. b adds a key and a jD1 value and returns this so calls can be chained,
 * and c wraps the gathered field a into a new bD1.
 */
package okhttp3;

public final class aD1 extends SC1 {
    aD1(int size, ZC1 marker) {
        super(size);
    }

    public final aD1 b(Object key, jD1 value) {
        super.a(key, value);
        return this;
    }

    public final bD1 c() {
        return new bD1(this.a, null);
    }
}
