// Replacement for ksoap2's SoapFault (ksoap2-android is not served): a SOAP 1.1 Fault read from an answer's body;
// its message is the faultstring.
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapFault extends IOException {
    public String faultcode;
    public String faultstring;
    public String faultactor;

    /**
     * Reads the Fault element; the parser stands on its start tag and is left on its end tag.
     */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String name = parser.getName();
            if ("faultcode".equals(name)) {
                this.faultcode = parser.nextText();
            } else if ("faultstring".equals(name)) {
                this.faultstring = parser.nextText();
            } else if ("faultactor".equals(name)) {
                this.faultactor = parser.nextText();
            } else {
                SoapEnvelope.skip(parser);
            }
        }
    }

    @Override
    public String getMessage() {
        return this.faultstring;
    }

    @Override
    public String toString() {
        return "SoapFault - faultcode: '" + this.faultcode + "' faultstring: '" + this.faultstring + "' faultactor: '" + this.faultactor + "'";
    }
}
