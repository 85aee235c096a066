// Stands for Gson's com.google.gson.FieldAttributes (obfuscated name Ei): wraps the real one.
package okhttp3;

import com.google.gson.FieldAttributes;

import java.lang.annotation.Annotation;

public final class Ei {
    private final FieldAttributes attributes;

    Ei(FieldAttributes attributes) {
        this.attributes = attributes;
    }

    /** getAnnotation(Class) */
    public <T extends Annotation> T a(Class<T> annotation) {
        return attributes.getAnnotation(annotation);
    }
}
