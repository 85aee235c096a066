/*
 * Holds a tab's id and display name. The selected flag starts false and changes only through
 * setSelected.
 */
package okhttp3;

/**
 * A filter tab of the results list.
 */
public class TabItem {

    private int id;
    private String name;
    private boolean selected;

    public TabItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
