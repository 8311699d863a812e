/*
 * Links one @ViewTable field of a view class to the TableEntity of the field's type, and holds the
 * object being filled for the current row. ViewEntity.createEntity calls createEntity first, then
 * setEntityValueFromCursor for each column, then setEntity to store the object in the view
 * instance. That order is needed because entity stays null until createEntity runs.
 */
package com.brirolor.db.table;

import android.database.Cursor;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

public class ViewTableEntity<T> {
    private TableEntity<T> tableEntity;
    private Field columnField;
    private Class<?> classType;
    private T entity;

    ViewTableEntity(TableEntity<T> tableEntity, Field field) {
        field.setAccessible(true);
        this.columnField = field;
        this.classType = columnField.getType();
        this.tableEntity = tableEntity;
    }

    public TableEntity getTableEntity() {
        return tableEntity;
    }

    public void createEntity() throws IllegalAccessException, InvocationTargetException, InstantiationException {
        entity = tableEntity.createEntity();
    }

    public boolean setEntityValueFromCursor(Cursor cursor, int i) {
        return tableEntity.setEntityValueFromCursor(entity, cursor, i);
    }

    public void setEntity(Object ev) {
        try {
            columnField.set(ev, entity);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
