// Replacement for ksoap2's HttpTransportSE (ksoap2-android is not served): call writes the envelope as XML, POSTs
// it to the url with the SOAPAction header, and parses the answer (also an error status's body, which carries a
// SOAP fault) back into the envelope.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {
    protected String url;
    protected int timeout = 20000;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        KXmlSerializer serializer = new KXmlSerializer();
        serializer.setOutput(request, "UTF-8");
        envelope.write(serializer);
        serializer.flush();
        byte[] requestData = request.toByteArray();

        HttpURLConnection connection = (HttpURLConnection) new URL(this.url).openConnection();
        try {
            connection.setConnectTimeout(this.timeout);
            connection.setReadTimeout(this.timeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // This stub always sends the SOAP 1.1 content type and SOAPAction header and ignores
            // envelope.version, whereas ksoap2 uses application/soap+xml for a SOAP 1.2 envelope.
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            connection.setFixedLengthStreamingMode(requestData.length);
            OutputStream os = connection.getOutputStream();
            os.write(requestData);
            os.close();

            int status = connection.getResponseCode();
            InputStream is = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (is == null) {
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = is.read(buffer)) != -1; ) {
                response.write(buffer, 0, n);
            }
            is.close();

            KXmlParser parser = new KXmlParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(new ByteArrayInputStream(response.toByteArray()), null);
            try {
                envelope.parse(parser);
            } catch (XmlPullParserException e) {
                if (status >= 400) {
                    throw new IOException("HTTP request failed, HTTP status: " + status, e);
                }
                throw e;
            }
        } finally {
            connection.disconnect();
        }
    }
}
