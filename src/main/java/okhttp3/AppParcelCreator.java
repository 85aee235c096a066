/*
 * Rebuilds a zzah from a parcel written as a run of tagged fields. validateHeader gives the end
 * position, each header's field id picks which local to fill, and the collected values go to the
 * constructor in field-id order 2 through 12. Fields absent from the parcel keep their defaults of
 * null, 0, 0.0f or false. newArray supplies typed arrays for the Parcelable contract.
 */
package okhttp3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.vision.zzab;
import com.google.android.gms.internal.vision.zzah;
import com.google.android.gms.internal.vision.zzao;

public final class AppParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateHeader(parcel);
        zzao[] array = null;
        zzab firstBox = null;
        zzab secondBox = null;
        zzab thirdBox = null;
        String str = null;
        String str2 = null;
        int i = 0;
        boolean z = false;
        float f = 0.0f;
        int i2 = 0;
        int i3 = 0;
        while (parcel.dataPosition() < end) {
            int t = ParcelReader.readHeader(parcel);
            // Ids 3, 4 and 5 all read a zzab and differ only in which constructor slot they fill.
            switch (ParcelReader.getFieldId(t)) {
                case 2:
                    array = ParcelReader.createTypedArray(parcel, t, zzao.CREATOR);
                    break;
                case 3:
                    firstBox = ParcelReader.createParcelable(parcel, t, zzab.CREATOR);
                    break;
                case 4:
                    secondBox = ParcelReader.createParcelable(parcel, t, zzab.CREATOR);
                    break;
                case 5:
                    thirdBox = ParcelReader.createParcelable(parcel, t, zzab.CREATOR);
                    break;
                case 6:
                    str = ParcelReader.createString(parcel, t);
                    break;
                case 7:
                    f = ParcelReader.readFloat(parcel, t);
                    break;
                case 8:
                    str2 = ParcelReader.createString(parcel, t);
                    break;
                case 9:
                    i2 = ParcelReader.readInt(parcel, t);
                    break;
                case 10:
                    z = ParcelReader.readBoolean(parcel, t);
                    break;
                case 11:
                    i = ParcelReader.readInt(parcel, t);
                    break;
                case 12:
                    i3 = ParcelReader.readInt(parcel, t);
                    break;
                // Unknown ids are skipped rather than rejected, so a parcel carrying extra fields
                // still reads.
                default:
                    ParcelReader.skipField(parcel, t);
                    break;
            }
        }
        // Runs once every field up to end has been consumed.
        ParcelReader.ensureAtEnd(parcel, end);
        return new zzah(array, firstBox, secondBox, thirdBox, str, f, str2, i2, z, i, i3);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzah[i];
    }
}
