package okhttp3;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.NavigableSet;

/** An immutable sorted set. */
public abstract class ImmutableSortedSet<E> extends ImmutableSet<E>
		implements NavigableSet<E>, SortedIterable<E> {

	/** Returns the empty immutable sorted set for the given comparator. */
	static <E> RegularImmutableSortedSet<E> emptySet(Comparator<? super E> comparator) {
		return NaturalOrder.getInstance().equals(comparator)
				? (RegularImmutableSortedSet<E>) RegularImmutableSortedSet.EMPTY
				: new RegularImmutableSortedSet<E>(ImmutableList.of(), comparator);
	}

	/**
	 * {@link Comparator#compare(Object, Object) comparator.compare(o1, o2)}, but using an unchecked
	 * cast to allow a heterogeneous Comparator<T> to be used unsafely against the elements in a
	 * Iterable<? extends T>.
	 */
	@SuppressWarnings("unchecked")
	static int compareWith(Comparator<?> comparator, Object o1, Object o2) {
		return ((Comparator<Object>) comparator).compare(o1, o2);
	}

	/**
	 * Sorts the first {@code size} elements of {@code contents}, drops duplicates and builds a set
	 * backed by the remaining elements.
	 *
	 * @param comparator the sort order of the elements
	 */
	static <E> ImmutableSortedSet<E> constructFromArray(
			Comparator<? super E> comparator, int size, E... contents) {
		if (size == 0) {
			return emptySet(comparator);
		}
		ObjectArrays.checkElementsNotNull(contents, size);
		Arrays.sort(contents, 0, size, comparator);
		// Now we remove possible adjacent duplicates according to Comparator.compare():
		int uniques = 1;
		for (int i = 1; i < size; i++) {
			E cur = contents[i];
			E prev = contents[uniques - 1];
			if (comparator.compare(cur, prev) != 0) {
				// prev was the last of its dupes; keep the current.
				contents[uniques++] = cur;
			}
		}
		Arrays.fill(contents, uniques, size, null);
		size = uniques;
		Object[] contentsToUse = contents;
		if (size < contents.length / 2) {
			// Deduplication resulted in more than half the elements being removed. Copy elements
			// into new, appropriately size-ed array, so we don't use twice the minimum memory
			// needed.
			contentsToUse = Arrays.copyOf(contentsToUse, size);
		}
		return new RegularImmutableSortedSet<E>(ImmutableList.asImmutableList(contentsToUse, size),
				comparator);
	}

	ImmutableSortedSet(Comparator<? super E> comparator) {
		this.comparator = comparator;
	}

	/**
	 * Returns an immutable sorted set containing the given elements, sorted by the given {@code
	 * comparator}.
	 */
	public static <E> ImmutableSortedSet<E> copyOf(
			Comparator<? super E> comparator, Collection<? extends E> elements) {
		return copyOfIterable(comparator, elements);
	}

	/**
	 * Returns an immutable sorted set containing the given elements sorted by {@code comparator},
	 * reusing {@code elements} when it already is such a set with the same ordering and not a
	 * partial view.
	 */
	public static <E> ImmutableSortedSet<E> copyOfIterable(
			Comparator<? super E> comparator, Iterable<? extends E> elements) {
		Preconditions.checkNotNull(comparator);
		boolean hasSameComparator = ComparatorUtils.hasSameOrdering(comparator, elements);

		if (hasSameComparator && (elements instanceof ImmutableSortedSet)) {
			@SuppressWarnings("unchecked")
			ImmutableSortedSet<E> original = (ImmutableSortedSet<E>) elements;
			if (!original.isPartialView()) {
				return original;
			}
		}

		Object[] array = Iterables.toArray(elements);
		return constructFromArray(comparator, array.length, (E[]) array);
	}

	transient ImmutableSortedSet<E> descendingCache;

	@Override
	public ImmutableSortedSet<E> descendingSet() {
		ImmutableSortedSet<E> result = descendingCache;
		if (result == null) {
			result = descendingCache = createDescendingSet();
			result.descendingCache = this;
		}
		return result;
	}

	abstract ImmutableSortedSet<E> createDescendingSet();

	@Override
	public ImmutableSortedSet<E> headSet(E toElement) {
		return headSet(toElement, false);
	}

	@Override
	public ImmutableSortedSet<E> headSet(E toElement, boolean inclusive) {
		return createHeadSet(Preconditions.checkNotNull(toElement), inclusive);
	}

	@Override
	public ImmutableSortedSet<E> subSet(E fromElement, E toElement) {
		return subSet(fromElement, true, toElement, false);
	}

	@Override
	public ImmutableSortedSet<E> subSet(
			E fromElement, boolean fromInclusive, E toElement, boolean toInclusive) {
		Preconditions.checkNotNull(fromElement);
		Preconditions.checkNotNull(toElement);
		Preconditions.checkArgument(comparator.compare(fromElement, toElement) <= 0);
		return createSubSet(fromElement, fromInclusive, toElement, toInclusive);
	}

	@Override
	public ImmutableSortedSet<E> tailSet(E fromElement) {
		return tailSet(fromElement, true);
	}

	@Override
	public ImmutableSortedSet<E> tailSet(E fromElement, boolean inclusive) {
		return createTailSet(Preconditions.checkNotNull(fromElement), inclusive);
	}

	/*
	 * These methods perform most headSet, subSet, and tailSet logic, besides taking an extra
	 * parameter to indicate whether the element itself should be included in the range.
	 */

	abstract ImmutableSortedSet<E> createHeadSet(E toElement, boolean inclusive);

	abstract ImmutableSortedSet<E> createSubSet(
			E fromElement, boolean fromInclusive, E toElement, boolean toInclusive);

	abstract ImmutableSortedSet<E> createTailSet(E fromElement, boolean inclusive);

	@Override
	public Comparator<? super E> comparator() {
		return comparator;
	}

	// Compares two objects with this set's comparator, without checking their types.
	int unsafeCompare(Object a, Object b) {
		return compareWith(comparator, a, b);
	}

	final transient Comparator<? super E> comparator;

	@Deprecated
	@Override
	public final E pollFirst() {
		throw new UnsupportedOperationException();
	}

	@Deprecated
	@Override
	public final E pollLast() {
		throw new UnsupportedOperationException();
	}
}
