// Stand-in for the SOAP client library's envelope. Written from the app's callers: it writes the
// request object as SOAP 1.1 XML and reads the reply into nested SoapObject / SoapPrimitive values
// with the framework's XmlPullParser.
package org.ksoap2.serialization;

import android.util.Xml;

import org.ksoap2.transport.HttpResponseException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

public class SoapSerializationEnvelope {

    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** .NET style: the properties take the method's namespace, the only style the app sends. */
    public boolean dotNet;

    private SoapObject request;
    private SoapObject body;
    private String fault;

    /** The version the app asks for is 110, SOAP 1.1, the one written. */
    public SoapSerializationEnvelope(int version) {
    }

    /** Sets the outgoing object. */
    public void setOutputSoapObject(Object request) {
        this.request = (SoapObject) request;
    }

    /**
     * The result object of the reply (the first child of the response element), null when absent;
     * a SOAP Fault in the reply throws HttpResponseException with its faultstring.
     */
    public Object getResponse() throws HttpResponseException {
        if (fault != null) {
            throw new HttpResponseException(fault);
        }
        return body == null || body.getPropertyCount() == 0 ? null : body.getProperty(0);
    }

    /** The request as a SOAP 1.1 document. */
    public String toXml() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
        sb.append('<').append(request.name).append(" xmlns=\"").append(escape(request.namespace)).append("\">");
        writeProperties(sb, request);
        sb.append("</").append(request.name).append("></soap:Body></soap:Envelope>");
        return sb.toString();
    }

    private static void writeProperties(StringBuilder sb, SoapObject object) {
        for (int n = 0; n < object.getPropertyCount(); n++) {
            String name = object.names.get(n);
            sb.append('<').append(name).append('>').append(escape(String.valueOf(object.getProperty(n))))
                    .append("</").append(name).append('>');
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Reads a reply: the first element of the Body is the response, or a Fault. */
    public void parse(InputStream in) throws IOException, XmlPullParserException {
        body = null;
        fault = null;
        XmlPullParser p = Xml.newPullParser();
        p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        p.setInput(in, null);
        p.nextTag();
        p.require(XmlPullParser.START_TAG, ENV, "Envelope");
        while (p.nextTag() == XmlPullParser.START_TAG) {
            if (!"Body".equals(p.getName())) {
                read(p, 0);
                continue;
            }
            if (p.nextTag() == XmlPullParser.START_TAG && ENV.equals(p.getNamespace()) && "Fault".equals(p.getName())) {
                fault = String.valueOf(((SoapObject) read(p, 1)).getProperty("faultstring"));
            } else if (p.getEventType() == XmlPullParser.START_TAG) {
                // The response element and its result are objects even when empty.
                body = (SoapObject) read(p, 2);
            }
            return;
        }
    }

    /**
     * Reads the element at the parser's START_TAG up to its END_TAG: with child elements it is a
     * SoapObject holding them in order, with only text a SoapPrimitive; the first `object` levels
     * are always a SoapObject.
     */
    private static Object read(XmlPullParser p, int object) throws IOException, XmlPullParserException {
        String namespace = p.getNamespace();
        String elementName = p.getName();
        SoapObject result = object > 0 ? new SoapObject(namespace, elementName) : null;
        StringBuilder text = new StringBuilder();
        for (int event = p.next(); event != XmlPullParser.END_TAG; event = p.next()) {
            if (event == XmlPullParser.START_TAG) {
                if (result == null) {
                    result = new SoapObject(namespace, elementName);
                }
                result.addProperty(p.getName(), read(p, object - 1));
            } else if (event == XmlPullParser.TEXT) {
                text.append(p.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Fin inesperado del documento");
            }
        }
        return result != null ? result : new SoapPrimitive(text.toString());
    }
}
