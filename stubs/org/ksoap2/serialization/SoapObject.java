// Stand-in for the SOAP client library's object type (a SOAP element with named properties).
// Written from the app's callers.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

    final String namespace;
    final String name;
    final List<String> names = new ArrayList<String>();
    final List<Object> values = new ArrayList<Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    /** Adds a property; its value is written as text. */
    public SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    /** Number of properties. */
    public int getPropertyCount() {
        return values.size();
    }

    /** Value of the property at index. */
    public Object getProperty(int index) {
        return values.get(index);
    }

    /** Value of the first property with this name, null when there is none. */
    public Object getProperty(String name) {
        int index = names.indexOf(name);
        return index < 0 ? null : values.get(index);
    }
}
