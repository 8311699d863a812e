/*
 * Maps a boolean field to an INTEGER column, storing true as 1 and false as 0; on reading, only 1
 * gives true, so NULL or 2 read as false.
 */
package com.brirolor.db.converter;

import android.database.Cursor;

import com.brirolor.db.utils.SQLiteColumnType;

public class BooleanConverter implements Converter<Boolean> {
    @Override
    public Boolean getFieldValue(Cursor cursor, int index) {
        return !cursor.isNull(index) && cursor.getInt(index) == 1;
    }

    @Override
    public Object fieldValueToDbValue(Boolean fieldValue) {
        return fieldValue ? 1 : 0;
    }

    @Override
    public SQLiteColumnType getSQLiteColumnType() {
        return SQLiteColumnType.INTEGER;
    }
}
