/*
 * Stand-in for LitePal (org.litepal.guolindev:core), which no registry here serves: stubs/, written
 * from the app's calls, not LitePal's code. Each model class is kept in a table of its own in SQLite
 * through Android's own database classes: an id and a column for each field.
 */
package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LitePal {
    private static SQLiteDatabase database;

    /**
     * This stub always opens litepal.db and reads no litepal.xml, unlike LitePal, whose initialize
     * only keeps the context and takes the database name and mapped classes from litepal.xml.
     */
    public static void initialize(Context context) {
        if (database != null) database.close();
        database = context.getApplicationContext().openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
    }

    public static SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * The model's table, made on first use.
     */
    public static String table(Class<?> model) {
        String name = model.getSimpleName().toLowerCase(Locale.ROOT);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(model)) {
            sql.append(", ").append(field.getName()).append(field.getType() == String.class ? " TEXT" : " NUMERIC");
        }
        database.execSQL(sql.append(")").toString());
        return name;
    }

    /**
     * The model's own fields but static and transient ones, each a column.
     */
    public static List<Field> columns(Class<?> model) {
        List<Field> fields = new ArrayList<>();
        for (Field field : model.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())) continue;
            field.setAccessible(true);
            fields.add(field);
        }
        return fields;
    }

    public static <T> List<T> findAll(Class<T> model) {
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = database.query(table(model), null, null, null, null, null, "id")) {
            Field id = LitePalSupport.class.getDeclaredField("baseObjId");
            id.setAccessible(true);
            while (cursor.moveToNext()) {
                T row = model.newInstance();
                id.set(row, cursor.getLong(cursor.getColumnIndex("id")));
                for (Field field : columns(model)) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (!cursor.isNull(index)) field.set(row, read(cursor, index, field.getType()));
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    /**
     * Deletes the rows that match conditions[0], a where clause whose ? are the other conditions;
     * all rows without conditions.
     */
    public static int deleteAll(Class<?> model, String... conditions) {
        String where = conditions.length > 0 ? conditions[0] : null;
        String[] args = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
        return database.delete(table(model), where, args);
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == int.class || type == Integer.class) return cursor.getInt(index);
        if (type == long.class || type == Long.class) return cursor.getLong(index);
        if (type == double.class || type == Double.class) return cursor.getDouble(index);
        if (type == boolean.class || type == Boolean.class) return cursor.getInt(index) != 0;
        return cursor.getString(index);
    }
}
