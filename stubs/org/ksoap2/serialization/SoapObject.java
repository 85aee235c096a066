// Replacement for ksoap2's SoapObject (ksoap2-android is not served): a named element in a namespace with an
// ordered list of named properties (strings, SoapPrimitive, nested SoapObject). Used for the request written into
// the body and for complex elements read from an answer.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    protected String namespace;
    protected String name;
    private final List<String> propertyNames = new ArrayList<>();
    private final List<Object> propertyValues = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return this.namespace;
    }

    public String getName() {
        return this.name;
    }

    public SoapObject addProperty(String name, Object value) {
        this.propertyNames.add(name);
        this.propertyValues.add(value);
        return this;
    }

    public int getPropertyCount() {
        return this.propertyValues.size();
    }

    public String getPropertyName(int index) {
        return this.propertyNames.get(index);
    }

    public Object getProperty(int index) {
        return this.propertyValues.get(index);
    }
}
