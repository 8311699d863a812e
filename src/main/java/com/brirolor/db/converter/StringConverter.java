/*
 * Stores String fields unchanged in TEXT columns, in both directions.
 */
package com.brirolor.db.converter;

import android.database.Cursor;

import com.brirolor.db.utils.SQLiteColumnType;

public class StringConverter implements Converter<String> {
    @Override
    public String getFieldValue(Cursor cursor, int index) {
        // SQL NULL reads as null, which leaves the field unchanged.
        return cursor.getString(index);
    }

    @Override
    public Object fieldValueToDbValue(String fieldValue) {
        // No conversion is done: a null field is bound as SQL NULL.
        return fieldValue;
    }

    @Override
    public SQLiteColumnType getSQLiteColumnType() {
        return SQLiteColumnType.TEXT;
    }
}
