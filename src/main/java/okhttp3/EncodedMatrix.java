package okhttp3;

/** Result of BarcodeWriter.encode; its users call no members. */
public interface EncodedMatrix {
}
