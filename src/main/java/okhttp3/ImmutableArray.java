/*
 * List that cannot be changed, showing only the first length slots of elements and always starting
 * at offset 0. copyInto appends those slots to a destination array and returns the next free
 * position: 3 elements copied at position 5 return 8.
 */
package okhttp3;

import java.util.Objects;

/** Immutable list backed by the first {@code length} slots of an array. */
class ImmutableArray<E> extends ImmutableListBase<E> {
   /**
    * Shared empty list backed by a zero-length array.
    */
   static final ImmutableListBase<Object> EMPTY = new ImmutableArray<Object>(new Object[0], 0);
   final transient Object[] elements;
   private final transient int length;

   ImmutableArray(Object[] elements, int length) {
      this.elements = elements;
      this.length = length;
   }

   @Override
   public int size() {
      return this.length;
   }

   @Override
   int getLength() {
      return this.length;
   }

   @Override
   boolean isPartial() {
      return false;
   }

   @Override
   Object[] internalArray() {
      return this.elements;
   }

   @Override
   int getOffset() {
      return 0;
   }

   @Override
   int copyInto(Object[] dst, int position) {
      System.arraycopy(this.elements, 0, dst, position, this.length);
      return position + this.length;
   }

   @Override
   public E get(int index) {
      // The index is checked against length, not elements.length.
      Checks2.checkElementIndex(index, this.length);
      Object element = this.elements[index];
      // A null slot throws NullPointerException instead of being returned.
      Objects.requireNonNull(element);
      return (E)element;
   }
}
