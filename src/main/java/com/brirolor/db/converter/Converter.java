package com.brirolor.db.converter;

import android.database.Cursor;

import com.brirolor.db.utils.SQLiteColumnType;

/**
 * Converts one field type between its Java value and its stored column value.
 */
public interface Converter<T> {
    T getFieldValue(Cursor cursor, int index);

    Object fieldValueToDbValue(T fieldValue);

    SQLiteColumnType getSQLiteColumnType();
}
