/*
 * Subclass of wA1 whose a() turns list values into unmodifiable views before the base a() runs. It
 * does this for each entry whose key's zze() is true, both for the indexed entries g(0) to
 * g(c()-1) and for the entries iterated from d().
 */
package okhttp3;

import java.util.Collections;
import java.util.List;
import java.util.Map;

final class aA1 extends wA1 {
    aA1() {
        super(null);
    }

    @Override
    public final void a() {
        // The wrapping runs only while j() returns false.
        if(!this.j()) {
            for(int i = 0; i < this.c(); ++i) {
                Map.Entry entry = this.g(i);
                // Indexed entries are cast to bA1 and their key is read through a(), while the d()
                // entries use getKey directly.
                if(((Ay1)((bA1)entry).a()).zze()) {
                    entry.setValue(Collections.unmodifiableList(((List)entry.getValue())));
                }
            }
            for(Map.Entry entry : (Iterable<Map.Entry>)this.d()) {
                if(((Ay1)entry.getKey()).zze()) {
                    entry.setValue(Collections.unmodifiableList(((List)entry.getValue())));
                }
            }
        }
        super.a();
    }
}
