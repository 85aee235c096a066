// Stands for jsoup's org.jsoup.select.Elements (obfuscated name yg): a list of the wrapped elements.
package okhttp3;

import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.List;

public class yg extends ArrayList<xg> {
    yg(List<Element> elements) {
        for (Element element : elements) {
            add(new xg(element));
        }
    }
}
