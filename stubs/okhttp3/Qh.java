// The app's field annotation (obfuscated name Qh): a field marked with it is left out when SportsBaseActivity's Gson writes JSON.
package okhttp3;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Qh {
}
