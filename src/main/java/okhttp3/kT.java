/*
 * Extractor that checks a fixed-size header for an expected value, then passes the whole input to
 * one track as a single sample. d must run first: it creates a track carrying the MIME type,
 * registers an lT with the output and enters the reading state. Each e call then copies up to 1024
 * bytes, adding them to a running total. At end of input it writes one sample covering every byte
 * and enters the ended state. c restarts the total.
 */
package okhttp3;

import java.util.List;

public final class kT
  implements CS {
  private final int a;
  
  private final int b;
  
  private final String c;
  
  private FS f;
  
  private pT g;
  
  /**
   * Bytes passed to the track since the last reset; this becomes the size of the single sample.
   */
  private int d;
  
  /**
   * State: 0 until d runs (e throws), 1 while reading, 2 after end of input (e returns -1).
   */
  private int e;
  
  public kT(int expectedMagic, int headerSize, String mimeType) {
    this.a = expectedMagic;
    this.b = headerSize;
    this.c = mimeType;
  }
  
  @Override
  public final void c(long position, long time) {
    // A seek to position 0, or any seek while still reading, restarts the byte count; after end of
    // input only position 0 reopens reading.
    if (position == 0L || this.e == 1) {
      this.e = 1;
      this.d = 0;
    } 
  }
  
  @Override
  public final void d(FS output) {
    this.f = output;
    pT trackOutput = output.l(1024, 4);
    this.g = trackOutput;
    AY1 builder = new AY1();
    builder.B(this.c);
    trackOutput.b(builder.H());
    this.f.h();
    this.f.k(new lT(-9223372036854775807L));
    this.e = 1;
  }
  
  @Override
  public final int e(DS input, fT positionHolder) {
    switch (this.e) {
      default:
        throw new IllegalStateException();
      case 2:
        return -1;
      case 1:
        break;
    } 
    pT trackOutput = this.g;
    trackOutput.getClass();
    // Reads up to 1024 bytes straight into the track; -1 marks end of input.
    int i = trackOutput.a(input, 1024, true);
    if (i == -1) {
      this.e = 2;
      // Writes one sample at time 0 with flags 1 that spans every byte counted since the last
      // reset.
      this.g.e(0L, 1, this.d, 0, null);
      this.d = 0;
    } else {
      this.d += i;
    } 
    return 0;
  }
  
  // Peeks the header and compares it with the expected value.
  @Override
  public final boolean f(DS input) {
    boolean matches = false;
    boolean valid;
    // Sniffing needs both a magic value and a header size other than -1; the result goes to wz0.f.
    if (this.a != -1 && this.b != -1) {
      valid = true;
    } else {
      valid = false;
    } 
    wz0.f(valid);
    RP0 buffer = new RP0(this.b);
    byte[] data = buffer.n();
    rS peekInput = (rS)input;
    int i = this.b;
    peekInput.j(data, 0, i, false);
    if (buffer.G() == this.a)
      matches = true; 
    return matches;
  }
  
  @Override
  public final CS zzc() {
    return this;
  }
  
  @Override
  public final List zzd() {
    return pj1.t();
  }
}
