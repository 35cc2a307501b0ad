// Stand-in for LitePal (org.litepal), an SQLite object store library that no registry serves.
// Written from the app's calls; models are stored in real SQLite, one table per model class.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The database behind LitePal: one table per model class, named after the class, with an integer
 * primary key "id" and one column per stored field (declared fields of the class and its
 * superclasses below LitePalSupport, except static, transient and @Column(ignore) ones). A table is
 * created on the model's first use and gets columns added when the class gained fields.
 */
public final class LitePalDB {

    private static final String DEFAULT_NAME = "litepal";

    private static Context appContext;
    private static SQLiteOpenHelper helper;
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();
    private static final Set<Class<?>> READY = new HashSet<>();

    private LitePalDB() {
    }

    static synchronized void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The open database. LitePal.initialize(context) must have run. */
    public static synchronized SQLiteDatabase database() {
        if (helper == null) {
            if (appContext == null) {
                throw new IllegalStateException("LitePal.initialize(context) was not called");
            }
            helper = new SQLiteOpenHelper(appContext, databaseName(appContext) + ".db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // tables are created per model on first use
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // columns are added per model on first use
                }
            };
        }
        return helper.getWritableDatabase();
    }

    /** dbname from assets/litepal.xml ({@code <dbname value="..."/>}) when the app has one. */
    private static String databaseName(Context context) {
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            byte[] bytes = new byte[8192];
            StringBuilder text = new StringBuilder();
            int n;
            while ((n = in.read(bytes)) > 0) {
                text.append(new String(bytes, 0, n, "UTF-8"));
            }
            java.util.regex.Matcher m = java.util.regex.Pattern
                    .compile("<dbname\\s+value\\s*=\\s*\"([^\"]+)\"").matcher(text);
            if (m.find()) {
                String name = m.group(1).trim();
                return name.endsWith(".db") ? name.substring(0, name.length() - 3) : name;
            }
        } catch (Exception ignored) {
            // no config: default name
        }
        return DEFAULT_NAME;
    }

    public static String tableName(Class<?> model) {
        return model.getSimpleName().toLowerCase(Locale.ROOT);
    }

    static boolean isIdField(Field field) {
        Class<?> t = field.getType();
        return field.getName().equalsIgnoreCase("id") && (t == int.class || t == long.class
                || t == Integer.class || t == Long.class);
    }

    /** The stored fields of a model class, accessible. */
    public static List<Field> fields(Class<?> model) {
        List<Field> cached = FIELDS.get(model);
        if (cached != null) {
            return cached;
        }
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = model; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
                    continue;
                }
                Column column = field.getAnnotation(Column.class);
                if (column != null && column.ignore()) {
                    continue;
                }
                if (sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        FIELDS.put(model, fields);
        return fields;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class || t == Date.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        return null;
    }

    /** Creates the model's table, or adds the columns it lacks. */
    public static void ensureTable(Class<?> model) {
        synchronized (READY) {
            if (READY.contains(model)) {
                return;
            }
            SQLiteDatabase db = database();
            String table = tableName(model);
            Set<String> existing = new HashSet<>();
            try (Cursor c = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null)) {
                while (c.moveToNext()) {
                    existing.add(c.getString(c.getColumnIndexOrThrow("name")).toLowerCase(Locale.ROOT));
                }
            }
            if (existing.isEmpty()) {
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table)
                        .append("\" (id INTEGER PRIMARY KEY AUTOINCREMENT");
                for (Field field : fields(model)) {
                    if (isIdField(field)) {
                        continue;
                    }
                    sql.append(", ").append(columnDefinition(field));
                }
                db.execSQL(sql.append(')').toString());
            } else {
                for (Field field : fields(model)) {
                    if (!isIdField(field) && !existing.contains(field.getName().toLowerCase(Locale.ROOT))) {
                        // ALTER TABLE cannot add UNIQUE columns; the column is added plain.
                        db.execSQL("ALTER TABLE \"" + table + "\" ADD COLUMN \"" + field.getName() + "\" "
                                + sqlType(field.getType()));
                    }
                }
            }
            READY.add(model);
        }
    }

    private static String columnDefinition(Field field) {
        StringBuilder def = new StringBuilder("\"").append(field.getName()).append("\" ")
                .append(sqlType(field.getType()));
        Column column = field.getAnnotation(Column.class);
        if (column != null) {
            if (!column.nullable()) {
                def.append(" NOT NULL");
            }
            if (column.unique()) {
                def.append(" UNIQUE");
            }
        }
        return def.toString();
    }

    /** The model's stored field values. */
    public static ContentValues values(Object model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(model.getClass())) {
                if (isIdField(field)) {
                    continue;
                }
                String name = field.getName();
                Object v = field.get(model);
                if (v == null) {
                    values.putNull(name);
                } else if (v instanceof Boolean) {
                    values.put(name, (Boolean) v ? 1 : 0);
                } else if (v instanceof Date) {
                    values.put(name, ((Date) v).getTime());
                } else if (v instanceof Character) {
                    values.put(name, v.toString());
                } else if (v instanceof Integer) {
                    values.put(name, (Integer) v);
                } else if (v instanceof Long) {
                    values.put(name, (Long) v);
                } else if (v instanceof Short) {
                    values.put(name, (Short) v);
                } else if (v instanceof Byte) {
                    values.put(name, (Byte) v);
                } else if (v instanceof Float) {
                    values.put(name, (Float) v);
                } else if (v instanceof Double) {
                    values.put(name, (Double) v);
                } else if (v instanceof byte[]) {
                    values.put(name, (byte[]) v);
                } else {
                    values.put(name, v.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /** Sets the row id a LitePalSupport model was stored under. */
    public static void setBaseObjId(LitePalSupport model, long id) {
        try {
            Field field = LitePalSupport.class.getDeclaredField("baseObjId");
            field.setAccessible(true);
            field.setLong(model, id);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Builds a model from the cursor's current row. */
    public static <T> T read(Class<T> model, Cursor cursor) {
        try {
            java.lang.reflect.Constructor<T> constructor = model.getDeclaredConstructor();
            constructor.setAccessible(true);
            T item = constructor.newInstance();
            long id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
            for (Field field : fields(model)) {
                int index = cursor.getColumnIndex(isIdField(field) ? "id" : field.getName());
                if (index < 0) {
                    continue;
                }
                field.set(item, cursor.isNull(index) && !field.getType().isPrimitive() ? null
                        : convert(field.getType(), cursor, index));
            }
            if (item instanceof LitePalSupport) {
                setBaseObjId((LitePalSupport) item, id);
            }
            return item;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + model.getName(), e);
        }
    }

    private static Object convert(Class<?> t, Cursor c, int i) {
        if (t == int.class || t == Integer.class) {
            return c.getInt(i);
        } else if (t == long.class || t == Long.class) {
            return c.getLong(i);
        } else if (t == short.class || t == Short.class) {
            return c.getShort(i);
        } else if (t == byte.class || t == Byte.class) {
            return (byte) c.getInt(i);
        } else if (t == boolean.class || t == Boolean.class) {
            return c.getInt(i) != 0;
        } else if (t == float.class || t == Float.class) {
            return c.getFloat(i);
        } else if (t == double.class || t == Double.class) {
            return c.getDouble(i);
        } else if (t == Date.class) {
            return new Date(c.getLong(i));
        } else if (t == char.class || t == Character.class) {
            String s = c.getString(i);
            return s == null || s.isEmpty() ? '\0' : s.charAt(0);
        } else if (t == byte[].class) {
            return c.getBlob(i);
        }
        return c.getString(i);
    }

    /** Splits LitePal's conditions ("a = ? and b = ?", arg, arg) into a where clause and its args. */
    public static String whereClause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    public static String[] whereArgs(String[] conditions) {
        if (conditions == null || conditions.length <= 1) {
            return null;
        }
        String[] args = new String[conditions.length - 1];
        System.arraycopy(conditions, 1, args, 0, args.length);
        return args;
    }

    public static <T> List<T> find(Class<T> model, String[] conditions, String orderBy, String limit) {
        ensureTable(model);
        List<T> list = new ArrayList<>();
        try (Cursor cursor = database().query("\"" + tableName(model) + "\"", null, whereClause(conditions),
                whereArgs(conditions), null, null, orderBy, limit)) {
            while (cursor.moveToNext()) {
                list.add(read(model, cursor));
            }
        }
        return list;
    }

    public static int deleteAll(Class<?> model, String[] conditions) {
        ensureTable(model);
        return database().delete("\"" + tableName(model) + "\"", whereClause(conditions), whereArgs(conditions));
    }
}
