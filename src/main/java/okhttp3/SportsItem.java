package okhttp3;

import java.util.List;

import net.renvenex.models.Sport;

/**
 * The sports selector of the results menu; a tap on a sport goes to the listener.
 */
public class SportsItem {

    private List<Sport> sports;
    public NewApiClient.RequestCallback<Sport> listener;

    public SportsItem(List<Sport> sports, NewApiClient.RequestCallback<Sport> listener) {
        this.sports = sports;
        this.listener = listener;
    }

    public List<Sport> getSports() {
        return sports;
    }
}
