/*
 * Binds one @Column field to its column name, its id and auto-increment flags, and the Converter
 * chosen from the field's type. Reading goes from cursor to converter to field in
 * setValueFromCursor, and writing goes from field to converter in getColumnValue.
 */
package com.brirolor.db.table;

import android.database.Cursor;

import com.brirolor.db.annotation.Column;
import com.brirolor.db.converter.Converter;
import com.brirolor.db.converter.ConverterFactory;
import com.brirolor.db.utils.SQLiteColumnType;

import java.lang.reflect.Field;

public class ColumnEntity {
    private final String name;
    private final String property;
    private final boolean isId;
    private final boolean isAutoIncrement;
    private Field columnField;
    private Converter converter;

    /**
     * The field is made accessible here so that later reflective get and set calls work on private
     * fields.
     */
    ColumnEntity(Class<?> classType, Field field, Column column) {
        field.setAccessible(true);
        this.name = column.name();
        this.property = column.property();
        this.isId = column.isId();
        this.isAutoIncrement = column.isAutoIncrement();
        this.columnField = field;
        this.converter = ConverterFactory.getConverter(field.getType());
    }

    public void setValueFromCursor(Object entity, Cursor cursor, int index) {
        Object value = converter.getFieldValue(cursor, index);
        // A null from the converter leaves the field holding whatever the fresh entity already
        // had.
        if(value != null) {
            try {
                columnField.set(entity, value);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null for an auto-increment id whatever the field holds. Other values go through the
     * converter, so a Boolean true becomes 1.
     */
    public Object getColumnValue(Object entity) {
        Object fieldValue = getFieldValue(entity);
        if(isId() && isAutoIncrement()) {
            //id为自增的就不要赋值
            return null;
        }
        return converter.fieldValueToDbValue(fieldValue);
    }

    public Object getFieldValue(Object entity) {
        Object value = null;
        if(entity != null) {
            try {
                value = columnField.get(entity);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public SQLiteColumnType getSQLiteColumnType() {
        return converter.getSQLiteColumnType();
    }

    public Converter getConverter() {
        return converter;
    }

    public String getProperty() {
        return property;
    }

    public String getName() {
        return name;
    }

    public boolean isId() {
        return isId;
    }

    public boolean isAutoIncrement() {
        return isAutoIncrement;
    }
}
