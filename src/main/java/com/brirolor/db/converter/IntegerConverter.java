/*
 * Reads and writes an Integer field as an INTEGER column. A NULL column is read as -1 rather than
 * null, so ColumnEntity still sets the field, to -1.
 */
package com.brirolor.db.converter;

import android.database.Cursor;

import com.brirolor.db.utils.SQLiteColumnType;

public class IntegerConverter implements Converter<Integer>{
    @Override
    public Integer getFieldValue(Cursor cursor, int index) {
        Integer value = -1;
        if(!cursor.isNull(index)) {
            value = cursor.getInt(index);
        }
        return value;
    }

    @Override
    public Object fieldValueToDbValue(Integer fieldValue) {
        return fieldValue;
    }

    @Override
    public SQLiteColumnType getSQLiteColumnType() {
        return SQLiteColumnType.INTEGER;
    }
}
