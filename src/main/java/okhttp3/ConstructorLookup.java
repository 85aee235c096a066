/*
 * Single-method lookup that may return null or throw any of the declared reflection exceptions,
 * which callers must handle.
 */
package okhttp3;

import androidx.annotation.Nullable;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public interface ConstructorLookup {
  @Nullable
  Constructor findConstructor()
      throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException,
          InvocationTargetException;
}
