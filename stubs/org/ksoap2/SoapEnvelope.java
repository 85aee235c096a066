// Replacement for ksoap2's SoapEnvelope (ksoap2-android is not served): a SOAP 1.1 envelope with the header
// elements to send (headerOut), the body to send (bodyOut) and the body read from the answer (bodyIn). write puts
// the whole envelope on an XmlSerializer; parse reads one from an XmlPullParser. The body itself is written and
// read by SoapSerializationEnvelope.
package org.ksoap2;

import java.io.IOException;

import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";

    public int version;
    public Element[] headerOut;
    public Object bodyIn;
    public Object bodyOut;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    public void setOutputSoapObject(Object soapObject) {
        this.bodyOut = soapObject;
    }

    public void write(XmlSerializer writer) throws IOException {
        writer.setPrefix("i", XSI);
        writer.setPrefix("d", XSD);
        writer.setPrefix("v", ENV);
        writer.startTag(ENV, "Envelope");
        writer.startTag(ENV, "Header");
        if (this.headerOut != null) {
            for (Element element : this.headerOut) {
                if (element != null) {
                    element.write(writer);
                }
            }
        }
        writer.endTag(ENV, "Header");
        writer.startTag(ENV, "Body");
        writeBody(writer);
        writer.endTag(ENV, "Body");
        writer.endTag(ENV, "Envelope");
    }

    public void writeBody(XmlSerializer writer) throws IOException {
    }

    /**
     * Reads an envelope; the parser stands before its start tag. A header is skipped.
     */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
        parser.nextTag();
        if (parser.getEventType() == XmlPullParser.START_TAG && "Header".equals(parser.getName())) {
            skip(parser);
            parser.nextTag();
        }
        parser.require(XmlPullParser.START_TAG, ENV, "Body");
        parseBody(parser);
        parser.require(XmlPullParser.END_TAG, ENV, "Body");
        parser.nextTag();
        parser.require(XmlPullParser.END_TAG, ENV, "Envelope");
    }

    /**
     * Reads the content of the Body; the parser stands on its start tag and is left on its end tag.
     */
    public void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            skip(parser);
        }
    }

    /**
     * Moves the parser from a start tag to its matching end tag.
     */
    protected static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document", parser, null);
            }
        }
    }
}
