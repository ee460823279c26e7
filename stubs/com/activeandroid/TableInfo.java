// Stand-in for ActiveAndroid's table metadata (library not served): reads a Model class's
// @Table/@Column annotations, creates its table on first use, and maps rows to and from fields.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TableInfo {

    private static final String ID = "Id";

    private static final Map<Class<?>, TableInfo> TABLES = new HashMap<>();

    private final Class<? extends Model> type;
    private final String name;
    private final List<Field> fields = new ArrayList<>();
    // One live object per row, so two loads of the same row share their changes.
    private final Map<Long, WeakReference<Model>> loaded = new HashMap<>();

    /** Returns the table of the given class, creating it in the database on first use. */
    public static synchronized TableInfo of(Class<? extends Model> type) {
        TableInfo info = TABLES.get(type);
        if (info == null) {
            info = new TableInfo(type);
            ActiveAndroid.getDatabase().execSQL(info.createSql());
            TABLES.put(type, info);
        }
        return info;
    }

    static synchronized void reset() {
        TABLES.clear();
    }

    private TableInfo(Class<? extends Model> type) {
        this.type = type;
        this.name = type.getAnnotation(Table.class).name();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
    }

    private String createSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name)
                .append("\" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields) {
            Column column = field.getAnnotation(Column.class);
            sql.append(", \"").append(column.name()).append("\" ").append(sqlType(field.getType()));
            if (column.unique()) {
                sql.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict().name());
            }
        }
        return sql.append(')').toString();
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == Date.class || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        // Only String, Date and boolean or Boolean fields get a column type here, and any other
        // field type throws, whereas ActiveAndroid also maps numeric fields such as int, long and
        // double.
        throw new IllegalArgumentException("Unsupported column type " + type.getName());
    }

    synchronized void save(Model model) {
        ContentValues values = new ContentValues();
        if (model.id != null) {
            values.put(ID, model.id);
        }
        try {
            for (Field field : fields) {
                String column = field.getAnnotation(Column.class).name();
                Object value = field.get(model);
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Date) {
                    values.put(column, ((Date) value).getTime());
                } else if (value instanceof Boolean) {
                    values.put(column, (Boolean) value ? 1 : 0);
                } else {
                    values.put(column, (String) value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // A model that already has an Id is saved through SQLite's REPLACE, which deletes the old
        // row and inserts a new one, whereas ActiveAndroid updates the existing row by its Id.
        model.id = ActiveAndroid.getDatabase()
                .insertWithOnConflict(name, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        loaded.put(model.id, new WeakReference<>(model));
    }

    synchronized void delete(Model model) {
        if (model.id != null) {
            ActiveAndroid.getDatabase().delete(name, ID + " = ?", new String[]{model.id.toString()});
            loaded.remove(model.id);
            model.id = null;
        }
    }

    /** Runs a query on this table; where and orderBy are used as written, args bound. */
    @SuppressWarnings("unchecked")
    public synchronized <T extends Model> List<T> select(String where, Object[] args,
                                                       String orderBy, String limit) {
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = ActiveAndroid.getDatabase()
                .query(name, null, where, toStrings(args), null, null, orderBy, limit)) {
            while (cursor.moveToNext()) {
                rows.add((T) read(cursor));
            }
        }
        return rows;
    }

    private Model read(Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndexOrThrow(ID));
        WeakReference<Model> ref = loaded.get(id);
        Model model = ref == null ? null : ref.get();
        if (model != null) {
            return model;
        }
        try {
            Constructor<? extends Model> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            model = constructor.newInstance();
            model.id = id;
            for (Field field : fields) {
                int index = cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name());
                Class<?> fieldType = field.getType();
                if (fieldType == boolean.class) {
                    field.setBoolean(model, !cursor.isNull(index) && cursor.getInt(index) != 0);
                } else if (cursor.isNull(index)) {
                    field.set(model, null);
                } else if (fieldType == String.class) {
                    field.set(model, cursor.getString(index));
                } else if (fieldType == Date.class) {
                    field.set(model, new Date(cursor.getLong(index)));
                } else {
                    field.set(model, cursor.getInt(index) != 0);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read a row of " + name, e);
        }
        loaded.put(id, new WeakReference<>(model));
        return model;
    }

    private static String[] toStrings(Object[] args) {
        if (args == null || args.length == 0) {
            return null;
        }
        String[] strings = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg instanceof Boolean) {
                strings[i] = (Boolean) arg ? "1" : "0";
            } else if (arg instanceof Date) {
                strings[i] = Long.toString(((Date) arg).getTime());
            } else {
                strings[i] = String.valueOf(arg);
            }
        }
        return strings;
    }
}
