package okhttp3;

import android.database.ContentObserver;
import android.os.Handler;

/** Calls {@link tE1#m()} whenever the observed content changes. */
final class dE1 extends ContentObserver {

  dE1(WD1 ignoredOwner, Handler handler) {
    // With a null handler, onChange runs on whichever thread delivers the notification.
    super(null);
  }

  @Override
  public final void onChange(boolean selfChange) {
    tE1.m();
  }
}
