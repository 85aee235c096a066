/*
 * Describes a stream that cannot be seeked: every seek request gets the same point, time 0 at the
 * given start position.
 */
package okhttp3;

public class ConstantSeekMap implements SeekTable {

  private final long durationUs;
  private final SeekPositions seekPoints;

  public ConstantSeekMap(long durationUs, long startPosition) {
    this.durationUs = durationUs;
    SeekPosition seekPoint =
        startPosition == 0L ? SeekPosition.START : new SeekPosition(0L, startPosition);
    // The same point is stored as both entries of the pair, so the answer never depends on the
    // requested time.
    seekPoints = new SeekPositions(seekPoint, seekPoint);
  }

  @Override
  public final boolean isSeekable() {
    return false;
  }

  @Override
  public final SeekPositions getSeekPoints(long timeUs) {
    return seekPoints;
  }

  @Override
  public final long getDurationUs() {
    return durationUs;
  }
}
