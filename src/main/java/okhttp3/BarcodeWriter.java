package okhttp3;

import java.util.Map;

/**
 * This object renders a String into an {@link EncodedMatrix}.
 */
public interface BarcodeWriter {

  /**
   * Encode String to Barcode, using various parameters provided in a
   * Map of hints, or no hints at all.
   *
   * @param contents     The text to encode to a rectangle within a Barcode.
   * @param format       The Barcode format to generate.
   * @param width        The preferred width in pixels.
   * @param height       The preferred height in pixels.
   * @param hints        Additional parameters to supply to the encoder.
   * @return             {@link EncodedMatrix} representing encoded Barcode image.
   */
  EncodedMatrix encode(String contents,
                       CodeFormat format,
                       int width, int height,
                       Map<EncodeHintKey,?> hints);
}
