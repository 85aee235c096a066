// Stands for jsoup's org.jsoup.nodes.Element (obfuscated name xg): wraps a real Element.
package okhttp3;

import org.jsoup.nodes.Element;

public class xg {
    final Element element;

    xg(Element element) {
        this.element = element;
    }

    static xg of(Element element) {
        return element == null ? null : new xg(element);
    }

    /** attr(String) */
    public String d(String attributeKey) {
        return element.attr(attributeKey);
    }

    /** child(int) */
    public xg i0(int index) {
        return new xg(element.child(index));
    }

    /** children() */
    public yg k0() {
        return new yg(element.children());
    }

    /** hasClass(String) */
    public boolean s0(String className) {
        return element.hasClass(className);
    }

    /** id() */
    public String v0() {
        return element.id();
    }

    /** ownText() */
    public String C0() {
        return element.ownText();
    }

    /** select(String) */
    public yg J0(String cssQuery) {
        return new yg(element.select(cssQuery));
    }

    /** selectFirst(String) */
    public xg K0(String cssQuery) {
        return of(element.selectFirst(cssQuery));
    }

    /** text() */
    public String O0() {
        return element.text();
    }

    /** val() */
    public String Q0() {
        return element.val();
    }
}
