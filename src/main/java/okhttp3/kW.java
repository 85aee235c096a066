/*
 * Reads audio/opus streams through oW. c checks each packet against the o and p signatures. The
 * first o packet yields a format with the channel count from byte 9, 48000 Hz and init data from
 * eT.e. The first p packet merges its tags into that format's metadata. a passes eT.d of the
 * packet bytes to f, and b resets the tags flag only on a full clear.
 */
package okhttp3;

import com.google.android.gms.internal.ads.zzay;

import java.util.Arrays;
import java.util.List;

final  class kW extends oW {
  private static final byte[] o = {79, 112, 117, 115, 72, 101, 97, 100};

  private static final byte[] p = {79, 112, 117, 115, 84, 97, 103, 115};
  /**
   * Set once a p packet has been read, so later p packets are skipped until a clearing reset.
   */
  private boolean n;

  public static boolean j(RP0 buffer) {
    return k(buffer, o);
  }

  // Compares the next bytes with the signature without advancing the read position.
  private static boolean k(RP0 buffer, byte[] signature) {
    // Fewer bytes left than the signature length means no match.
    if (buffer.r() < signature.length)
      return false; 
    int i = buffer.t();
    byte[] bytes = new byte[signature.length];
    buffer.h(bytes, 0, signature.length);
    // Restores the saved position so the caller still sees the whole packet.
    buffer.l(i);
    return Arrays.equals(bytes, signature);
  }
  
  @Override
  protected final long a(RP0 buffer) {
    return f(eT.d(buffer.n()));
  }
  
  @Override
  protected final void b(boolean clear) {
    super.b(clear);
    if (clear)
      this.n = false; 
  }
  
  @Override
  protected final boolean c(RP0 buffer, long position, lW setupData) throws f90 {
    if (k(buffer, o)) {
      byte[] header = Arrays.copyOf(buffer.n(), buffer.u());
      // Byte 9 of this header is read unsigned as the channel count.
      int channelCount = header[9] & 0xFF;
      List list = eT.e(header);
      // A format is built only on the first o packet; a repeated one leaves the format as is and
      // still returns true.
      if ((setupData.a == null)
        ) {
        AY1 builder = new AY1();
        builder.B("audio/opus");
        builder.r0(channelCount);
        builder.C(48000);
        builder.n(list);
        setupData.a = builder.H();
        return true;
      } 
    } else {
      // Any packet that is neither o nor p ends setup by returning false; a format must already
      // exist, as wz0.b checks.
      if (!k(buffer, p)) {
        wz0.b(setupData.a);
        return false;
      } 
      wz0.b(setupData.a);
      if (!this.n) {
        this.n = true;
        // Skips the 8 signature bytes before parsing the comment list.
        buffer.m(8);
        zzay tags = vT.b(pj1.s(vT.c(buffer, false, false).a));
        // Null tags leave the format unchanged.
        if (tags != null) {
          AY1 builder = setupData.a.b();
          builder.t(tags.d(setupData.a.l));
          setupData.a = builder.H();
        } 
      } 
        
      return true;
    } 
    return true;
  }
}
