/*
 * Presents a BackingList as a random-access view starting at a given index. The view's size is
 * taken from the list when the view is built, and elements are read straight from the list.
 */
package okhttp3;

final class ListElementView extends RandomAccessView {
    private final BackingList list;

    ListElementView(BackingList list, int index) {
        super(list.size(), index);
        this.list = list;
    }

    @Override
    protected final Object getElement(int index) {
        return this.list.get(index);
    }
}
