// Stand-in for LitePal (org.litepal): an SQLite database described by assets/litepal.xml, one table per mapped class.
package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.crud.LitePalSupport;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class LitePal {

    private static Context context;
    private static SQLiteOpenHelper helper;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            if (context == null) {
                throw new IllegalStateException("LitePal.initialize(Context) has not been called");
            }
            helper = openHelper();
        }
        return helper.getWritableDatabase();
    }

    public static int delete(Class<?> modelClass, long id) {
        // This stub deletes only the row in the model's own table, while LitePal also removes or
        // unlinks the rows associated with it.
        return getDatabase().delete(tableName(modelClass), "id = ?", new String[]{String.valueOf(id)});
    }

    /** sql[0] is the query, the rest are the values for its '?' placeholders. */
    public static Cursor findBySQL(String... sql) {
        if (sql == null || sql.length == 0) {
            return null;
        }
        String[] args = Arrays.copyOfRange(sql, 1, sql.length);
        return getDatabase().rawQuery(sql[0], args.length == 0 ? null : args);
    }

    public static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName();
    }

    /** Column name of a stored field: its name in lower case. */
    public static String columnName(Field field) {
        return field.getName().toLowerCase();
    }

    /** The stored fields of a model: its own and inherited ones up to LitePalSupport, not static or transient. */
    public static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        // Fields typed as other models or collections have no column type here and are left out,
        // while LitePal turns them into association columns or tables, and it also skips fields
        // annotated @Column(ignore = true).
        for (Class<?> c = modelClass; c != null && c != Object.class && c != LitePalSupport.class;
                c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isSynthetic()
                        && columnType(field.getType()) != null) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static String columnType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class || type == Date.class) {
            return "integer";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "real";
        }
        if (type == String.class || type == char.class || type == Character.class) {
            return "text";
        }
        if (type == byte[].class) {
            return "blob";
        }
        return null;
    }

    private static SQLiteOpenHelper openHelper() {
        String dbName = "litepal";
        int version = 1;
        final List<String> classes = new ArrayList<>();
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                // This stub reads only dbname, version and mapping, while LitePal also applies the
                // cases tag to table and column names and the storage tag to the database
                // location.
                if ("dbname".equals(parser.getName())) {
                    dbName = parser.getAttributeValue(null, "value");
                } else if ("version".equals(parser.getName())) {
                    version = Integer.parseInt(parser.getAttributeValue(null, "value").trim());
                } else if ("mapping".equals(parser.getName())) {
                    classes.add(parser.getAttributeValue(null, "class"));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read assets/litepal.xml", e);
        }
        if (!dbName.endsWith(".db")) {
            dbName = dbName + ".db";
        }
        return new SQLiteOpenHelper(context, dbName, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                createTables(db, classes);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // On upgrade this stub only adds tables and columns, while LitePal also drops the
                // tables and columns that are no longer mapped.
                createTables(db, classes);
            }
        };
    }

    /** Creates the missing tables and adds the missing columns of the mapped classes. */
    private static void createTables(SQLiteDatabase db, List<String> classes) {
        for (String className : classes) {
            Class<?> modelClass;
            try {
                modelClass = Class.forName(className);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("litepal.xml maps a missing class " + className, e);
            }
            String table = tableName(modelClass);
            db.execSQL("create table if not exists " + table + " (id integer primary key autoincrement)");
            List<String> existing = new ArrayList<>();
            try (Cursor cursor = db.rawQuery("pragma table_info(" + table + ")", null)) {
                while (cursor.moveToNext()) {
                    existing.add(cursor.getString(cursor.getColumnIndex("name")).toLowerCase());
                }
            }
            for (Field field : fields(modelClass)) {
                String column = columnName(field);
                if (!existing.contains(column)) {
                    db.execSQL("alter table " + table + " add column " + column + " " + columnType(field.getType()));
                    existing.add(column);
                }
            }
        }
    }
}
