/*
 * When an event is active, marks this tag as true in the owner's state map and reports the owner's
 * source data back to the owner. A runtime flag read through zzbe decides whether this work runs
 * while holding this listener's lock.
 */
package okhttp3;

import com.google.android.gms.ads.internal.client.zzbe;

final class ListenerTag implements ScrollListener {
  final String tag;
  final AdListener2 owner;

  ListenerTag(AdListener2 owner, String tag) {
    this.tag = tag;
    this.owner = owner;
  }

  @Override
  public final void onAdEvent(ScrollEvent state) {
    BooleanFlag flag = Flags.SYNC_EVENTS;
    // Both branches do the same steps; the flag only decides whether they run synchronized on this
    // listener.
    if ((Boolean) zzbe.zzc().a(flag)) {
      synchronized (this) {
        if (state.active) {
          // Returns early and records nothing when the owner has no source. The source is checked
          // again before reporting.
          if (AdListener2.getSource(owner) == null) {
            return;
          }
          AdListener2.getStates(owner).put(tag, Boolean.TRUE);
          AdListener2 owner = this.owner;
          if (AdListener2.getSource(owner) == null) {
            return;
          }
          owner.report(AdListener2.getSource(owner).zzf(), AdListener2.getSource(this.owner).zzl(), AdListener2.getSource(this.owner).zzm(), true);
        }
      }
    } else {
      if (state.active) {
        if (AdListener2.getSource(owner) == null) {
          return;
        }
        AdListener2.getStates(owner).put(tag, Boolean.TRUE);

        AdListener2 ownr = this.owner;
        if (AdListener2.getSource(ownr) == null) {
          return;
        }
        owner.report(AdListener2.getSource(ownr).zzf(), AdListener2.getSource(this.owner).zzl(), AdListener2.getSource(this.owner).zzm(), true);
      }

    }
  }

}
