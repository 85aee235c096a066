/*
 * Reassembles packets from paged input whose headers list lacing values: a run of 255s followed by
 * one smaller value gives a packet's length, and a run reaching the page end continues on the next
 * page. readPacket appends segment bytes to one payload buffer until a packet ends, keeping
 * segmentCursor between calls so later packets on the same page need no new header.
 */
package okhttp3;

import java.io.EOFException;
import java.util.Arrays;

final class PacketReader {
  private static final int MAX_SEGMENT_BYTE_SIZE = 0xFF;
  private static final int MAX_SEGMENT_COUNT = 0xFF;
  private final PageHeader pageHeader = new PageHeader();

  private final PacketBuffer payload =
      new PacketBuffer(new byte[MAX_SEGMENT_BYTE_SIZE * MAX_SEGMENT_COUNT], 0);
  private int segmentCursor = -1;
  private int lacingBytesRead;
  private boolean continuesPacket;

  // Sums lacing values from the given segment until one is below 255.
  private int readLacingValue(int startIndex) {
    int value = 0;
    lacingBytesRead = 0;
    int laceValue;
    do {
      // Example: laces 255, 255, 10 from index 0 give 520 with lacingBytesRead 3; a run of 255s
      // reaching the page end returns its partial sum.
      int index = startIndex + lacingBytesRead;
      if (index >= pageHeader.pageSegmentCount) {
        return value;
      }
      lacingBytesRead++;
      laceValue = pageHeader.laceValues[index];
      value += laceValue;
    } while (laceValue == MAX_SEGMENT_BYTE_SIZE);
    return value;
  }

  public PacketBuffer getPayload() {
    return payload;
  }

  public PageHeader getPageHeader() {
    return pageHeader;
  }

  public void reset() {
    pageHeader.reset();
    payload.resetLimit(0);
    segmentCursor = -1;
    continuesPacket = false;
  }

  public void ensureCapacity() {
    // Reallocates to 65 025 bytes, or to the limit if larger, keeping the payload bytes.
    if (payload.getData().length == MAX_SEGMENT_BYTE_SIZE * MAX_SEGMENT_COUNT) {
      return;
    }
    payload.replaceData(
        Arrays.copyOf(payload.getData(), Math.max(65025, payload.limit())), payload.limit());
  }

  public boolean readPacket(InputSource input) throws EOFException, MalformedDataException {
    // A flag left true means the last call returned a whole packet, so those bytes are dropped
    // first.
    if (continuesPacket) {
      continuesPacket = false;
      payload.resetLimit(0);
    }

    while (!continuesPacket) {
      if (segmentCursor < 0) {
        if (!pageHeader.skipToNextPage(input, -1L) || !pageHeader.populate(input, true)) {
          return false;
        }
        int segmentCursor = 0;
        int packetBytesRead = 0;

        int firstDataByteOffset = pageHeader.headerSize;
        // On a page flagged 0x01 with an empty payload, the leading packet tail is skipped with
        // the header, since its start was never read.
        if ((pageHeader.type & 0x01) == 0x01 && payload.limit() == 0) {
          firstDataByteOffset += readLacingValue(segmentCursor);
          packetBytesRead += lacingBytesRead;
        }
        if (!InputHelper.skipFully(input, firstDataByteOffset)) {
          return false;
        }
        segmentCursor = packetBytesRead;
        this.segmentCursor = segmentCursor;
      }
      int segmentLength = readLacingValue(segmentCursor);
      int segmentIndex = segmentCursor + lacingBytesRead;
      if (segmentLength > 0) {
        payload.ensureCapacity(payload.limit() + segmentLength);
        if (!InputHelper.readFully(input, payload.getData(), payload.limit(), segmentLength)) {
          return false;
        }
        payload.setLimit(payload.limit() + segmentLength);
        // The packet ends when the last lace read is below 255, so laces 255 and 45 yield 300
        // bytes and end it.
        continuesPacket = pageHeader.laceValues[segmentIndex - 1] != MAX_SEGMENT_BYTE_SIZE;
      }
      // Check whether the end of the page was reached.
      if (segmentIndex == pageHeader.pageSegmentCount) {
        segmentIndex = -1;
      }
      segmentCursor = segmentIndex;
    }
    return true;
  }
}
