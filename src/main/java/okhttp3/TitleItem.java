package okhttp3;

/**
 * A section title in a feed list.
 */
public class TitleItem {

    private String title;

    public TitleItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
