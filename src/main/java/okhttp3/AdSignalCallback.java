/*
 * Declares a binder-style callback interface, since it extends IInterface, that passes ImageHolder
 * objects; onPayload and onReplace accept null, and getAdapter returns an ImageHolder for a
 * string.
 */
package okhttp3;

import android.os.IInterface;

import androidx.annotation.Nullable;

public interface AdSignalCallback extends IInterface {
    ImageHolder getAdapter(String str);
    void onInitialize();
    void onAttach(ImageHolder imageHolder);
    void onNamedAttach(String str, ImageHolder imageHolder);
    void onDetach(ImageHolder imageHolder);
    void onPayload(@Nullable NativeIcon nativeIcon);
    void onRemove(ImageHolder imageHolder);
    void onReplace(@Nullable ImageHolder imageHolder);
    void onResult(ImageHolder imageHolder, int i);
}
