/*
 * Single-method callback that receives an adapter object together with a metadata map.
 */
package okhttp3;

import java.util.Map;

public interface EventHandler {
    void onEvent(Object adapter, Map metadata);
}
