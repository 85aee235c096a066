package okhttp3;

import com.google.auto.value.AutoValue;

/**
 * Empty abstract class carrying the AutoValue annotation and declaring no properties.
 */
@AutoValue
public abstract class Value {
}
