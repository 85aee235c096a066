// Stands for Sugar ORM's com.orm.dsl.Unique (obfuscated name eL): MH gives a field marked with it a UNIQUE column.
package okhttp3;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface eL {
}
