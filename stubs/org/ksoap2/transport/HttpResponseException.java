// Stand-in for the SOAP client library's HTTP response exception, thrown here for an HTTP error
// status or a SOAP fault. Written from the app's callers.
package org.ksoap2.transport;

import java.io.IOException;

public class HttpResponseException extends IOException {

    public HttpResponseException(String message) {
        super(message);
    }
}
