package okhttp3;

/**
 * A tappable row with a label; the list's bind or click listener acts on it.
 */
public class ButtonItem {

    private String label;

    public ButtonItem(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
