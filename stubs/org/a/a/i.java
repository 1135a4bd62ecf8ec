// Stand-in for the SOAP client library's object type (a SOAP element with named properties),
// under the name the app calls. Written from the app's callers.
package org.a.a;

import java.util.ArrayList;
import java.util.List;

public class i {

    final String namespace;
    final String name;
    final List<String> names = new ArrayList<String>();
    final List<Object> values = new ArrayList<Object>();

    public i(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    /** Adds a property; its value is written as text. */
    public i b(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    /** Number of properties. */
    public int b_() {
        return values.size();
    }

    /** Value of the property at index. */
    public Object a_(int index) {
        return values.get(index);
    }

    /** Value of the first property with this name, null when there is none. */
    public Object c(String name) {
        int index = names.indexOf(name);
        return index < 0 ? null : values.get(index);
    }
}
