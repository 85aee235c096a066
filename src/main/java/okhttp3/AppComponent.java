/*
 * Lazily builds one shared component on the first request, guarded by the class lock, and returns
 * that same instance afterwards.
 */
package okhttp3;

import android.app.Application;
import android.content.Context;

import androidx.annotation.GuardedBy;

public abstract class AppComponent {
  @GuardedBy("AppComponent.class")
  private static AppComponent instance;

  public abstract AppStorage getStorage();

  public abstract AppClock getClock();

  public static AppComponent getInstance(Context context) {
    synchronized (AppComponent.class) {
      if (instance == null) {
        AppComponentBuilder builder = new AppComponentBuilder(null);
        // Only the first caller's context is used; contexts passed by later callers are ignored.
        builder.application((Application) context.getApplicationContext());
        instance = builder.build();
      }
      return instance;
    }
  }
}
