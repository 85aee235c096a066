// Stands for jsoup's org.jsoup.nodes.Document (obfuscated name tf): wraps a real Document.
package okhttp3;

import org.jsoup.nodes.Document;

public class tf extends xg {
    tf(Document document) {
        super(document);
    }

    /** getElementById(String) */
    public xg r0(String id) {
        return of(element.getElementById(id));
    }
}
