/*
 * Joins the elements of an iterable or iterator into a StringBuilder, putting the separator only
 * between consecutive elements.
 */
package okhttp3;

import java.io.IOException;
import java.util.Iterator;
import java.util.Objects;

public final class TextJoiner {

    static final CharSequence toCharSequence(Object obj) {
        Objects.requireNonNull(obj);
        // CharSequences are appended as they are and other objects through toString; a null
        // element throws NullPointerException.
        return obj instanceof CharSequence ? (CharSequence) obj : obj.toString();
    }

    public static final StringBuilder joinTo(StringBuilder stringBuilder, Iterable iterable, String single) {
        joinIterator(stringBuilder, iterable.iterator(), single);
        return stringBuilder;
    }

    public static final StringBuilder joinIterator(StringBuilder stringBuilder, Iterator it, String single) {
        // Appendable.append declares IOException, which a StringBuilder never throws
        Appendable appendable = stringBuilder;
        try {
            // An empty iterator appends nothing; elements a, b, c with separator ", " append "a,
            // b, c".
            if (it.hasNext()) {
                appendable.append(toCharSequence(it.next()));
                while (it.hasNext()) {
                    appendable.append((CharSequence) single);
                    appendable.append(toCharSequence(it.next()));
                }
            }
            return stringBuilder;
        } catch (IOException io) {
            throw new AssertionError(io);
        }
    }
}
