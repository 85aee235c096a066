/*
 * Reads a zzal from a parcel by skipping every field up to the header's end position; no field
 * values are used, and newArray makes typed zzal arrays.
 */
package okhttp3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.vision.zzal;

public final class EmptyParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateHeader(parcel);
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            ParcelReader.getFieldId(header);
            ParcelReader.skipField(parcel, header);
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new zzal();
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzal[i];
    }
}
