// Stand-in for the SOAP client library's primitive value (an element holding only text).
// Written from the app's callers.
package org.ksoap2.serialization;

public class SoapPrimitive {

    final String text;

    public SoapPrimitive(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
