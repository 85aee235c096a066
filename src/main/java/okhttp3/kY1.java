/*
 * Pools fixed 65536-byte dY1 buffers. b hands out a pooled or new buffer and counts it as out,
 * while c and d return buffers, lower that count and wake waiting threads. When f shrinks the
 * target size, g trims the pool so pooled plus handed-out buffers cover no more than the target.
 */
package okhttp3;

import androidx.annotation.Nullable;

import java.util.Arrays;

public final class kY1 {
  /**
   * Buffers currently handed out; a reports this count times 65536 bytes.
   */
  private int b;
  
  private int c;
  
  /**
   * Stack of pooled buffers; slots at index c and above are null.
   */
  private dY1[] d;
  
  private int a;
  
  public kY1(boolean enabled, int size) {
    this.c = 0;
    this.d = new dY1[100];
  }
  
  public final synchronized int a() {
    return this.b * 65536;
  }
  
  public final synchronized dY1 b() {
    dY1 buffer;
    this.b++;
    int i = this.c;
    if (i > 0) {
      dY1[] buffers = this.d;
      i--;
      this.c = i;
      dY1 pooled = buffers[i];
      if (pooled == null)
        throw null; 
      buffers[i] = null;
      buffer = pooled;
    } else {
      buffer = new dY1(new byte[65536], 0);
      i = this.b;
      dY1[] buffers = this.d;
      // The array doubles once handed-out buffers exceed its length, so every buffer can later be
      // returned to it.
      if (i > buffers.length)
        this.d = Arrays.copyOf(buffers, buffers.length + buffers.length); 
    } 
    return buffer;
  }
  
  public final synchronized void c(dY1 buffer) {
    this.d[this.c++] = buffer;
    this.b--;
    notifyAll();
  }
  
  public final synchronized void d(@Nullable eY1 node) {
    while (node != null) {
      this.d[this.c++] = node.zzc();
      this.b--;
      node = node.zzd();
    } 
    notifyAll();
  }
  
  public final synchronized void e() {
    f(0);
  }
  
  public final synchronized void f(int size) {
    int i = this.a;
    this.a = size;
    if (size < i)
      g(); 
  }
  
  // Drops pooled buffers beyond what the target size still needs.
  public final synchronized void g() {
    int i = LV0.a;
    // Example: a target of 200000 bytes needs 4 buffers, so with 1 handed out at most 3 stay
    // pooled.
    int j = Math.max(0, (this.a + 65536 - 1) / 65536 - this.b);
    int k = this.c;
    if (j >= k)
      return; 
    Arrays.fill(this.d, j, k, null);
    this.c = j;
  }
}
