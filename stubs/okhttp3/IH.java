// Replacement for Sugar ORM's com.orm.SugarContext (obfuscated name IH), which is not served: opens and closes the
// SQLite database that MH's records live in.
package okhttp3;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class IH {
    private static SQLiteDatabase database;

    /** init(Context) */
    public static synchronized void e(Context context) {
        if (database == null) {
            database = context.openOrCreateDatabase("sugar.db", Context.MODE_PRIVATE, null);
        }
    }

    /** terminate() */
    public static synchronized void f() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

    static synchronized SQLiteDatabase database() {
        if (database == null) {
            throw new IllegalStateException("IH.e(Context) was not called");
        }
        return database;
    }
}
