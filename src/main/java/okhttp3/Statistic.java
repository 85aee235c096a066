package okhttp3;

/**
 * One statistic of a match, as the API sends it: {"name": ..., "home": ..., "away": ...}.
 */
public class Statistic {

    private String name;
    private String home;
    private String away;

    public String getAway() {
        return away;
    }

    public String getHome() {
        return home;
    }

    public String getName() {
        return name;
    }
}
