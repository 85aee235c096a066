/*
 * Immutable set that keeps its elements in an array for iteration and copying, and a separate
 * open-addressed hash table for membership checks. Size, mask and hash code are fixed at
 * construction.
 */
package okhttp3;

import java.util.Iterator;

final class ArrayBackedImmutableSet extends BaseImmutableSet {

  private static final Object[] EMPTY_ARRAY = {};

  /**
   * EMPTY has a zero-length table, which contains checks first so that probing never indexes into
   * an empty array.
   */
  static final ArrayBackedImmutableSet EMPTY =
      new ArrayBackedImmutableSet(EMPTY_ARRAY, 0, EMPTY_ARRAY, 0, 0);

  final transient Object[] elements;

  @Override
  final int copyIntoArray(Object[] dst, int offset) {
    System.arraycopy(elements, 0, dst, 0, size);
    return size;
  }

  @Override
  final int internalLength() {
    return size;
  }

  @Override
  public final boolean contains(Object object) {
    if (object == null) return false;
    Object[] table = this.table;
    if (table.length == 0) {
      return false;
    }
    // Linear probing starts at the smeared hash, masks it into the table and steps one slot at a
    // time. A null slot ends the search as absent, so the table needs at least one empty slot for
    // a miss to terminate.
    for (int p = HashUtil.smear(object.hashCode()); ; p++) {
      int i = p & mask;
      Object candidate = table[i];
      if (candidate == null) {
        return false;
      } else if (candidate.equals(object)) {
        return true;
      }
    }
  }

  @Override
  final int internalOffset() {
    return 0;
  }

  private final transient int hashCode;
  final transient Object[] table;
  private final transient int mask;
  private final transient int size;

  ArrayBackedImmutableSet(
      Object[] elements, int hashCode, Object[] table, int mask, int size) {
    this.elements = elements;
    this.hashCode = hashCode;
    this.table = table;
    this.mask = mask;
    this.size = size;
  }

  @Override
  public final int hashCode() {
    return hashCode;
  }

  @Override
  final Object[] internalArray() {
    return elements;
  }

  @Override
  public final Iterator iterator() {
    return asList().listIterator(0);
  }

  @Override
  final BaseImmutableList createAsList() {
    return BaseImmutableList.fromArray(elements, size);
  }

  @Override
  final boolean usesArrayStorage() {
    return true;
  }

  @Override
  public final int size() {
    return size;
  }
}
