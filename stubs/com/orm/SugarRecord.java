/*
 * Stand-in for Sugar ORM's SugarRecord (the served sugar 1.5 has no executeQuerys, and its table
 * creation scans an installed APK). It works over android.database.sqlite on the database that
 * SugarContext opened: a row maps onto the entity's fields by column name.
 */
package com.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.orm.dsl.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class SugarRecord {

    public static <T> List<T> findWithQuery(Class<T> type, String query, String... arguments) {
        List<T> result = new ArrayList<>();
        try (Cursor cursor = SugarContext.database.rawQuery(query, arguments)) {
            while (cursor.moveToNext()) {
                T entity = type.getDeclaredConstructor().newInstance();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    Field field = field(type, cursor.getColumnName(i));
                    if (field != null && !cursor.isNull(i)) {
                        field.set(entity, read(cursor, i, field.getType()));
                    }
                }
                result.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type.getName(), e);
        }
        return result;
    }

    public static <T> List<T> find(Class<T> type, String whereClause, String... whereArgs) {
        return findWithQuery(type, "SELECT * FROM " + table(type) + " WHERE " + whereClause, whereArgs);
    }

    public static <T> List<T> listAll(Class<T> type) {
        return findWithQuery(type, "SELECT * FROM " + table(type));
    }

    public static int deleteAll(Class<?> type) {
        return deleteAll(type, null);
    }

    public static int deleteAll(Class<?> type, String whereClause, String... whereArgs) {
        return SugarContext.database.delete(table(type), whereClause, whereArgs);
    }

    /** Writes the object's fields, replacing the row with the same id. */
    public static long save(Object object) {
        ContentValues values = new ContentValues();
        try {
            for (Class<?> c = object.getClass(); c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0) {
                        continue;
                    }
                    field.setAccessible(true);
                    Object value = field.get(object);
                    values.put(field.getName(), value == null ? null : value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(object.getClass().getName(), e);
        }
        return SugarContext.database.insertWithOnConflict(table(object.getClass()), null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void executeQuerys(String[] queries) {
        for (String query : queries) {
            SugarContext.database.execSQL(query);
        }
    }

    private static String table(Class<?> type) {
        return type.getAnnotation(Table.class).name();
    }

    private static Field field(Class<?> type, String name) {
        for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    private static Object read(Cursor cursor, int i, Class<?> type) {
        if (type == long.class || type == Long.class) return cursor.getLong(i);
        if (type == int.class || type == Integer.class) return cursor.getInt(i);
        if (type == double.class || type == Double.class) return cursor.getDouble(i);
        if (type == boolean.class || type == Boolean.class) return cursor.getInt(i) != 0;
        return cursor.getString(i);
    }
}
