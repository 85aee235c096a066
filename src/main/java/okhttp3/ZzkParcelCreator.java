/*
 * Rebuilds a zzk from a parcel by reading an int value and a boolean flag. The loop runs while
 * dataPosition is below NC.A's result. NC.m of each header picks 2 for value via NC.v and 3 for
 * flag via NC.n, and sends any other header to NC.z. Fields that are absent keep 0 and false.
 */
package okhttp3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.vision.zzk;

public final class ZzkParcelCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = NC.A(parcel);
    boolean flag = false;
    int value = 0;

    while (parcel.dataPosition() < end) {
      int header = NC.t(parcel);
      switch (NC.m(header)) {
        case 2:
          value = NC.v(parcel, header);
          break;

        case 3:
          flag = NC.n(parcel, header);
          break;

        default:
          NC.z(parcel, header);
          break;
      }
    }
    NC.l(parcel, end);
    return new zzk(value, flag);
  }

  @Override
  public final Object[] newArray(int size) {
    return new zzk[size];
  }
}
