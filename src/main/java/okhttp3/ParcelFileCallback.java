/*
 * Binder callback interface that receives a ParcelFileDescriptor through onFileDescriptor.
 */
package okhttp3;

import android.os.IInterface;
import android.os.ParcelFileDescriptor;

public interface ParcelFileCallback extends IInterface {
    void onFileDescriptor(ParcelFileDescriptor descriptor);
}
