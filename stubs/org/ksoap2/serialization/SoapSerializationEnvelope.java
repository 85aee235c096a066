// Replacement for ksoap2's SoapSerializationEnvelope (ksoap2-android is not served): writes the SoapObject in
// bodyOut as the body element (its properties as child elements holding their text; with dotNet they are in the
// request's namespace, as .NET services expect, otherwise unqualified) and reads the answer's body into bodyIn: a
// SoapFault for a Fault, else a SoapObject whose properties are the child elements (SoapPrimitive for a text-only
// element, SoapObject for one with child elements, null for xsi:nil). getResponse gives the first property of the
// answer, or throws the fault.
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public Object getResponse() throws SoapFault {
        if (this.bodyIn instanceof SoapFault) {
            throw (SoapFault) this.bodyIn;
        }
        if (this.bodyIn instanceof SoapObject) {
            SoapObject body = (SoapObject) this.bodyIn;
            return body.getPropertyCount() == 0 ? null : body.getProperty(0);
        }
        return null;
    }

    @Override
    public void writeBody(XmlSerializer writer) throws IOException {
        if (this.bodyOut instanceof SoapObject) {
            SoapObject request = (SoapObject) this.bodyOut;
            writer.setPrefix(this.dotNet ? "" : "n0", request.getNamespace());
            writer.startTag(request.getNamespace(), request.getName());
            writeProperties(writer, request, this.dotNet ? request.getNamespace() : "");
            writer.endTag(request.getNamespace(), request.getName());
        }
    }

    private void writeProperties(XmlSerializer writer, SoapObject object, String namespace) throws IOException {
        for (int i = 0; i < object.getPropertyCount(); i++) {
            String name = object.getPropertyName(i);
            Object value = object.getProperty(i);
            writer.startTag(namespace, name);
            if (value == null) {
                writer.attribute(XSI, "nil", "true");
            } else if (value instanceof SoapObject) {
                writeProperties(writer, (SoapObject) value, namespace);
            } else {
                writer.text(value.toString());
            }
            writer.endTag(namespace, name);
        }
    }

    @Override
    public void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        this.bodyIn = null;
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            if (this.bodyIn != null) {
                skip(parser);
            } else if ("Fault".equals(parser.getName()) && ENV.equals(parser.getNamespace())) {
                SoapFault fault = new SoapFault();
                fault.parse(parser);
                this.bodyIn = fault;
            } else {
                this.bodyIn = readObject(parser);
            }
        }
    }

    /**
     * Reads an element as a SoapObject; the parser stands on its start tag and is left on its end tag.
     */
    private SoapObject readObject(XmlPullParser parser) throws IOException, XmlPullParserException {
        SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String name = parser.getName();
            object.addProperty(name, readValue(parser));
        }
        return object;
    }

    private Object readValue(XmlPullParser parser) throws IOException, XmlPullParserException {
        String namespace = parser.getNamespace();
        String name = parser.getName();
        boolean nil = "true".equals(parser.getAttributeValue(XSI, "nil"));
        StringBuilder text = new StringBuilder();
        SoapObject object = null;
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                if (object == null) {
                    object = new SoapObject(namespace, name);
                }
                object.addProperty(parser.getName(), readValue(parser));
            } else if (event == XmlPullParser.TEXT || event == XmlPullParser.CDSECT || event == XmlPullParser.ENTITY_REF) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_TAG) {
                break;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document", parser, null);
            }
        }
        if (object != null) {
            return object;
        }
        return nil ? null : new SoapPrimitive(namespace, name, text.toString());
    }
}
