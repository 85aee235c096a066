package okhttp3;

final class ClassProbe {

  /**
   * The {@code libcore.io.Memory} class, or null where it cannot be loaded.
   */
  private static final Class<?> memoryClass = loadClass("libcore.io.Memory");
  /**
   * Whether the code runs under Robolectric.
   */
  private static final boolean robolectric = loadClass("org.robolectric.Robolectric") != null;


  /**
   * Loads a {@code java.lang.Class} instance with a given class name.
   *
   * @param klass the class name
   * @return the class, or null if it cannot be loaded
   */
  @SuppressWarnings({"unchecked", "SameParameterValue"})
  private static <T> Class<T> loadClass(String klass) {
    // Any Throwable, including linkage errors, counts as not loadable and yields null.
    try {
      return (Class<T>) Class.forName(klass);
    } catch (Throwable ignore) {
      // ignore
    }
    return null;
  }

  /**
   * @return true if {@link #memoryClass} was loaded and the code does not run under Robolectric
   */
  static boolean isMemoryAvailable() {
    // Even when the class loads, memory is reported unavailable under Robolectric.
    return memoryClass != null && !robolectric;
  }

  /**
   * May return null; check isMemoryAvailable first.
   */
  static Class<?> memoryClass() {
    return memoryClass;
  }
}
