package okhttp3;

import java.util.Set;

/** Provides static methods acting on or generating a {@code Multiset}. */
public final class Multisets {

  /** Base implementation of {@code equals}, {@code hashCode} and {@code toString} for entries. */
  abstract static class MultisetEntryBase<E> implements Multiset.MultisetEntry<E> {
    @Override
    public boolean equals(Object object) {
      if (object instanceof Multiset.MultisetEntry) {
        Multiset.MultisetEntry that = (Multiset.MultisetEntry) object;
        return this.getCount() == that.getCount()
            && Equality.equal(this.getElement(), that.getElement());
      }
      return false;
    }

    @Override
    public int hashCode() {
      Object element = getElement();
      return ((element == null) ? 0 : element.hashCode()) ^ getCount();
    }

    /**
     * Returns a string representation of this multiset entry. The string representation consists of
     * the associated element if the associated count is one, and otherwise the associated element
     * directly followed by the count.
     */
    @Override
    public String toString() {
      String text = String.valueOf(getElement());
      int n = getCount();
      return (n == 1) ? text : (text + "" + n);
    }
  }

  static boolean equalsImpl(Multiset<?> multiset, Object object) {
    if (object == multiset) {
      return true;
    }
    if (object instanceof Multiset) {
      Multiset that = (Multiset) object;

      if (multiset.size() != that.size()
          || multiset.entrySet().size() != that.entrySet().size()) {
        return false;
      }
      for (Multiset.MultisetEntry entry : (Set<Multiset.MultisetEntry>) that.entrySet()) {
        if (multiset.count(entry.getElement()) != entry.getCount()) {
          return false;
        }
      }
      return true;
    }
    return false;
  }

  /** Returns the expected number of distinct elements given the specified elements. */
  static int elementSetSize(Iterable<?> elements) {
    return (elements instanceof Multiset) ? ((Multiset<?>) elements).elementSet().size() : 11;
  }

  /** Casts {@code elements} to a {@link Multiset}. */
  static <T> Multiset<T> cast(Iterable<T> elements) {
    return (Multiset<T>) elements;
  }
}
