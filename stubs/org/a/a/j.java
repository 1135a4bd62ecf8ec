// Stand-in for the SOAP client library's primitive value (an element holding only text),
// under the name the app calls. Written from the app's callers.
package org.a.a;

public class j {

    final String text;

    public j(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
