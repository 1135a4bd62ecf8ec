// Stand-in for the SOAP client library's fault exception (an HTTP error status or a SOAP fault),
// under the name the app calls. Written from the app's callers.
package org.a.b;

import java.io.IOException;

public class a extends IOException {

    public a(String message) {
        super(message);
    }
}
