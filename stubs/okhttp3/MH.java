// Replacement for Sugar ORM's com.orm.SugarRecord (obfuscated name MH), which is not served: a record class keeps
// its public fields in a table named after the class (created when first used), with an "id" key; fields marked
// with eL are UNIQUE, and save() replaces a row that has the same unique value.
package okhttp3;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MH {
    private Long id;

    /** count(Class, String whereClause, String[] whereArgs) */
    public static long count(Class<?> type, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = table(type);
        String sql = "SELECT COUNT(*) FROM " + type.getSimpleName() + (whereClause != null ? " WHERE " + whereClause : "");
        try (Cursor cursor = db.rawQuery(sql, whereArgs)) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }

    /** save(): inserts the record (or replaces it) and returns its id. */
    public long save() {
        SQLiteDatabase db = table(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(getClass())) {
                Object value = field.get(this);
                if (value == null) {
                    values.putNull(field.getName());
                } else if (value instanceof Date) {
                    values.put(field.getName(), ((Date) value).getTime());
                } else if (value instanceof Boolean) {
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else if (value instanceof Double || value instanceof Float) {
                    values.put(field.getName(), ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(field.getName(), ((Number) value).longValue());
                } else {
                    values.put(field.getName(), value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (id != null) {
            values.put("id", id);
        }
        id = db.insertWithOnConflict(getClass().getSimpleName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return id;
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getFields()) {
            int modifiers = field.getModifiers();
            if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)) {
                fields.add(field);
            }
        }
        return fields;
    }

    private static SQLiteDatabase table(Class<?> type) {
        SQLiteDatabase db = IH.database();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + type.getSimpleName() + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields(type)) {
            Class<?> t = field.getType();
            String column = t == double.class || t == float.class || t == Double.class || t == Float.class ? "REAL"
                    : t.isPrimitive() || Number.class.isAssignableFrom(t) || t == Date.class || t == Boolean.class ? "INTEGER" : "TEXT";
            sql.append(", ").append(field.getName()).append(' ').append(column);
            if (field.isAnnotationPresent(eL.class)) {
                sql.append(" UNIQUE");
            }
        }
        db.execSQL(sql.append(')').toString());
        return db;
    }
}
