/*
 * Parcelable.Creator that rebuilds a zzbus from a field-tagged parcel by walking its field
 * headers, taking a boolean from field 2 and a string list from field 3.
 */
package okhttp3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ads.zzbus;

import java.util.ArrayList;

public final class ConfigCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = ParcelReader.readHeader(parcel);
        // These are the results when a field is absent: false and a null list.
        boolean z = false;
        ArrayList<String> strings = null;
        // The value from readHeader serves as the end position of this object's data, so the loop
        // stops there.
        while (parcel.dataPosition() < validateObjectHeader) {
            int readFieldHeader = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(readFieldHeader)) {
                case 2:
                    z = ParcelReader.readBoolean(parcel, readFieldHeader);
                    break;
                case 3:
                    strings = ParcelReader.readStringList(parcel, readFieldHeader);
                    break;
                default:
                    // Unknown field ids are skipped through ParcelReader, so later fields are
                    // still found.
                    ParcelReader.skipField(parcel, readFieldHeader);
                    break;
            }
        }
        ParcelReader.checkEnd(parcel, validateObjectHeader);
        return new zzbus(z, strings);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzbus[i];
    }
}
