package okhttp3;

/** Barcode format passed to BarcodeWriter.encode; its users call no members. */
public interface CodeFormat {
}
