/*
 * Holds track info, the selection flags passed in, and two flag arrays sized to trackInfo.a that
 * start all false.
 */
package okhttp3;

final class kW1 {
  public final PW1 a;
  
  public final boolean[] b;
  
  public final boolean[] c;
  
  public final boolean[] d;
  
  public kW1(PW1 trackInfo, boolean[] selected) {
    this.a = trackInfo;
    this.b = selected;
    int i = trackInfo.a;
    this.c = new boolean[i];
    this.d = new boolean[i];
  }
}
