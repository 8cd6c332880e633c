// Stand-in for the ActiveAndroid ORM's table metadata: reads @Table/@Column from a Model class, creates the
// table (CREATE TABLE IF NOT EXISTS) on first use, and converts between fields, ContentValues and cursors.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class TableInfo {
    static final String ID_COLUMN = "Id";

    private static final Map<Class<?>, TableInfo> INFOS = new ConcurrentHashMap<>();
    private static final Set<String> CREATED = Collections.synchronizedSet(new HashSet<String>());

    final Class<? extends Model> type;
    final String tableName;
    /** Column name -> field, in declaration order (superclass fields first). */
    final Map<String, Field> columns = new LinkedHashMap<>();

    private TableInfo(Class<? extends Model> type) {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        this.tableName = table != null && table.name().length() > 0 ? table.name() : type.getSimpleName();

        List<Class<?>> hierarchy = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Model.class && c != Object.class; c = c.getSuperclass()) {
            hierarchy.add(0, c);
        }
        for (Class<?> c : hierarchy) {
            for (Field f : c.getDeclaredFields()) {
                Column column = f.getAnnotation(Column.class);
                if (column == null || Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                String name = column.name().length() > 0 ? column.name() : f.getName();
                if (name.equalsIgnoreCase(ID_COLUMN)) {
                    throw new IllegalArgumentException(type.getName() + ": column name " + name + " is reserved");
                }
                sqlType(f); // rejects unsupported types early
                f.setAccessible(true);
                columns.put(name, f);
            }
        }
    }

    static TableInfo of(Class<? extends Model> type) {
        TableInfo info = INFOS.get(type);
        if (info == null) {
            info = new TableInfo(type);
            INFOS.put(type, info);
        }
        return info;
    }

    static void clearCreatedTables() {
        CREATED.clear();
    }

    /** The open database, with this class's table created if it is not there yet. */
    SQLiteDatabase database() {
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        // Each table is created on the first database() call for its class, whereas ActiveAndroid
        // creates the tables of all model classes when the database itself is first created;
        // dispose clears this set, so a reopened database is checked again.
        if (!CREATED.contains(tableName)) {
            synchronized (CREATED) {
                if (!CREATED.contains(tableName)) {
                    db.execSQL(createSql());
                    CREATED.add(tableName);
                }
            }
        }
        return db;
    }

    private String createSql() {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(tableName))
                .append(" (").append(ID_COLUMN).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<String, Field> e : columns.entrySet()) {
            sb.append(", ").append(quote(e.getKey())).append(' ').append(sqlType(e.getValue()));
        }
        return sb.append(")").toString();
    }

    static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    private static String sqlType(Field f) {
        Class<?> t = f.getType();
        if (t == String.class) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        // Any other @Column type, such as a Date or another Model, is rejected here, while
        // ActiveAndroid stores such fields through its type serializers or as the referenced row's
        // Id.
        throw new IllegalArgumentException("Unsupported @Column type " + t.getName() + " of field "
                + f.getDeclaringClass().getName() + "." + f.getName());
    }

    ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (Map.Entry<String, Field> e : columns.entrySet()) {
                String name = e.getKey();
                Object v = e.getValue().get(model);
                if (v == null) {
                    values.putNull(name);
                } else if (v instanceof String) {
                    values.put(name, (String) v);
                } else if (v instanceof Boolean) {
                    values.put(name, ((Boolean) v) ? 1 : 0);
                } else if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
                    values.put(name, ((Number) v).intValue());
                } else if (v instanceof Long) {
                    values.put(name, (Long) v);
                } else if (v instanceof Float) {
                    values.put(name, (Float) v);
                } else if (v instanceof Double) {
                    values.put(name, (Double) v);
                }
            }
        } catch (IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }
        return values;
    }

    /** A new instance filled from the cursor's current row (columns not in the cursor keep their defaults). */
    <T extends Model> T fromCursor(Cursor cursor) {
        try {
            Constructor<? extends Model> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            Model model = ctor.newInstance();
            int idIndex = cursor.getColumnIndex(ID_COLUMN);
            if (idIndex >= 0 && !cursor.isNull(idIndex)) {
                model.setIdInternal(cursor.getLong(idIndex));
            }
            for (Map.Entry<String, Field> e : columns.entrySet()) {
                int i = cursor.getColumnIndex(e.getKey());
                if (i < 0) {
                    continue;
                }
                Field f = e.getValue();
                Class<?> t = f.getType();
                if (cursor.isNull(i)) {
                    if (!t.isPrimitive()) {
                        f.set(model, null);
                    }
                    continue;
                }
                if (t == String.class) {
                    f.set(model, cursor.getString(i));
                } else if (t == int.class || t == Integer.class) {
                    f.set(model, cursor.getInt(i));
                } else if (t == long.class || t == Long.class) {
                    f.set(model, cursor.getLong(i));
                } else if (t == short.class || t == Short.class) {
                    f.set(model, cursor.getShort(i));
                } else if (t == byte.class || t == Byte.class) {
                    f.set(model, (byte) cursor.getInt(i));
                } else if (t == boolean.class || t == Boolean.class) {
                    f.set(model, cursor.getInt(i) != 0);
                } else if (t == double.class || t == Double.class) {
                    f.set(model, cursor.getDouble(i));
                } else if (t == float.class || t == Float.class) {
                    f.set(model, cursor.getFloat(i));
                }
            }
            @SuppressWarnings("unchecked")
            T result = (T) model;
            return result;
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(type.getName() + " needs a no-argument constructor", e);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
