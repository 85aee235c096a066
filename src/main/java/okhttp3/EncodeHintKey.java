package okhttp3;

/** Key of the hints map of BarcodeWriter.encode; its users call no members. */
public interface EncodeHintKey {
}
