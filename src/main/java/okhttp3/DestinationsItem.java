package okhttp3;

import java.util.List;

import net.renvenex.models.Destination;

/**
 * The legend under a standings table: each destination (zone) with its colour.
 */
public class DestinationsItem extends FooterItem {

    private List<Destination> destinations;

    public DestinationsItem(List<Destination> destinations) {
        this.destinations = destinations;
    }

    public List<Destination> getDestinations() {
        return destinations;
    }
}
