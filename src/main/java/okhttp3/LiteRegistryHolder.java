package okhttp3;

/** A holder for the lite extension registry. */
final class LiteRegistryHolder {

  private static final ExtensionRegistryLite INSTANCE = new ExtensionRegistryLite();

  static ExtensionRegistryLite getInstance() {
    return INSTANCE;
  }
}
