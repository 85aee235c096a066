package okhttp3;

/** A view whose expanded state ExpandableStateHelper keeps (the helper casts it to View). */
public interface ExpandableView {
}
