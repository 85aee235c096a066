// Stands for Gson's com.google.gson.reflect.TypeToken<T> (obfuscated name MK): subclassed anonymously, its
// getType() gives the type argument (Gson's own TypeToken takes only direct subclasses).
package okhttp3;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class MK<T> {
    public Type getType() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
