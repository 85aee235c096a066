/*
 * Each method reads a list field at a raw offset through C71.M and stores its result back with
 * C71.i; a freezes the field, and b appends another message's list into it.
 */
package okhttp3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Freezes and merges list fields of a message.
 */
final class dC0 extends BA0 {

  /** The Class for an unmodifiable list. */
  private static final Class<?> c =
      Collections.unmodifiableList(Collections.emptyList()).getClass();

  dC0() {
    super();
  }

  @Override
  @SuppressWarnings("unchecked")
  final void a(Object message, long offset) {
    List<?> list = (List) C71.M(message, offset);
    List<?> immutableList;
    // Xz0 lists supply their own frozen form, and any other list not already of the unmodifiable
    // class is wrapped.
    if (list instanceof Xz0) {
      immutableList = ((Xz0) list).n0();
    } else if (c.isAssignableFrom(list.getClass())) {
      // Nothing to do.
      return;
    } else {
      immutableList = Collections.unmodifiableList(list);
    }
    C71.i(message, offset, immutableList);
  }

  @SuppressWarnings("unchecked")
  private static <E> List<E> e(Object message, long offset) {
    return (List<E>) C71.M(message, offset);
  }

  @Override
  @SuppressWarnings("unchecked")
  final <E> void b(Object message, Object other, long offset) {
    List<E> src = e(other, offset);
    int otherSize = src.size();
    List<E> dst = e(message, offset);
    if (dst.isEmpty()) {
      if (dst instanceof Xz0) {
        dst = new tz0(otherSize);
      } else {
        dst = new ArrayList<>(otherSize);
      }
      C71.i(message, offset, dst);
    } else {
      // An unmodifiable or U51 destination is copied into a growable list sized for both, so
      // addAll can succeed.
      if (c.isAssignableFrom(dst.getClass())) {
        ArrayList<E> newDst = new ArrayList<>(dst.size() + otherSize);
        newDst.addAll(dst);
        dst = newDst;
        C71.i(message, offset, dst);
      } else if (dst instanceof U51) {
        tz0 grown = new tz0(dst.size() + otherSize);
        grown.addAll((U51) dst);
        dst = grown;
        C71.i(message, offset, dst);
      }
    }


    int size = dst.size();
    int otherListSize = src.size();
    if (size > 0 && otherListSize > 0) {
      dst.addAll(src);
    }
    // An empty destination is replaced by the other message's list itself: an empty dst with 3
    // source elements stores src, while 2 and 3 elements give one list of 5.
    C71.i(message, offset, (size > 0) ? dst : src);
  }
}
