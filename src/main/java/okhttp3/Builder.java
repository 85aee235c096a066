/*
 * Sets a Context and an optional name, then builds a Component.
 */
package okhttp3;

import android.content.Context;

import androidx.annotation.Nullable;

public interface Builder {
  Builder withContext(Context context);

  Builder withName(@Nullable String name);

  Component build();
}
