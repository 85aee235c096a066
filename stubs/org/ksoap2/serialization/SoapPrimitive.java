// Replacement for ksoap2's SoapPrimitive (ksoap2-android is not served): a simple element read from an answer;
// toString gives its text.
package org.ksoap2.serialization;

public class SoapPrimitive {
    protected String namespace;
    protected String name;
    protected String value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }
}
