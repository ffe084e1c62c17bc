// Stand-in for LitePal's LitePalSupport (org.litepal.crud): a model saved to and updated in its table by reflection.
package org.litepal.crud;

import android.content.ContentValues;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.util.Date;

public class LitePalSupport {

    private long baseObjId;

    /** Inserts the model (or updates its row once saved) and sets its id field. */
    public boolean save() {
        if (baseObjId > 0) {
            return update(baseObjId) > 0;
        }
        try {
            ContentValues values = values(true);
            long id = LitePal.getDatabase().insert(LitePal.tableName(getClass()), null, values);
            if (id == -1) {
                return false;
            }
            baseObjId = id;
            for (Field field : LitePal.fields(getClass())) {
                if (isId(field)) {
                    if (field.getType() == int.class || field.getType() == Integer.class) {
                        field.set(this, (int) id);
                    } else if (field.getType() == long.class || field.getType() == Long.class) {
                        field.set(this, id);
                    }
                }
            }
            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes the fields that are not null into the row with the given id; returns the rows changed. */
    public int update(long id) {
        try {
            // This stub leaves out only null fields, so 0 and false are still written, while
            // LitePal's update also skips fields that hold Java default values unless they were
            // named with setToDefault.
            ContentValues values = values(false);
            if (values.size() == 0) {
                return 0;
            }
            return LitePal.getDatabase().update(LitePal.tableName(getClass()), values, "id = ?",
                    new String[]{String.valueOf(id)});
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public long getBaseObjId() {
        return baseObjId;
    }

    private static boolean isId(Field field) {
        return "id".equalsIgnoreCase(field.getName()) || "_id".equalsIgnoreCase(field.getName());
    }

    private ContentValues values(boolean withNulls) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : LitePal.fields(getClass())) {
            if (isId(field)) {
                continue;
            }
            String column = LitePal.columnName(field);
            Object value = field.get(this);
            if (value == null) {
                if (withNulls) {
                    values.putNull(column);
                }
            } else if (value instanceof Boolean) {
                values.put(column, (Boolean) value ? 1 : 0);
            } else if (value instanceof Date) {
                values.put(column, ((Date) value).getTime());
            } else if (value instanceof Float || value instanceof Double) {
                values.put(column, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                values.put(column, ((Number) value).longValue());
            } else if (value instanceof byte[]) {
                values.put(column, (byte[]) value);
            } else {
                values.put(column, value.toString());
            }
        }
        return values;
    }
}
