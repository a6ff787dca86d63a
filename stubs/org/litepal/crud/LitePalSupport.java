/*
 * Stand-in for LitePal's model base class (see org.litepal.LitePal in stubs/): a model saves itself
 * as a row of its class's table and deletes that row.
 */
package org.litepal.crud;

import android.content.ContentValues;

import org.litepal.LitePal;

import java.lang.reflect.Field;

public class LitePalSupport {
    private long baseObjId;

    /**
     * Inserts the model, or replaces its row once it has one; false when that fails.
     */
    public boolean save() {
        try {
            ContentValues values = new ContentValues();
            for (Field field : LitePal.columns(getClass())) {
                Object value = field.get(this);
                if (value instanceof Boolean) value = (Boolean) value ? 1 : 0;
                values.put(field.getName(), value == null ? null : value.toString());
            }
            if (baseObjId > 0) values.put("id", baseObjId);
            long id = LitePal.getDatabase().replace(LitePal.table(getClass()), null, values);
            if (id == -1) return false;
            baseObjId = id;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Deletes the model's row; the number of rows deleted.
     */
    public int delete() {
        if (baseObjId <= 0) return 0;
        // Only this row is deleted here, whereas LitePal's delete also removes the model's
        // associated rows.
        int rows = LitePal.getDatabase().delete(LitePal.table(getClass()), "id = ?", new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return rows;
    }
}
