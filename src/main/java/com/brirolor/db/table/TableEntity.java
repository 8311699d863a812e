/*
 * Describes a table-backed entity class: its table name from @Table, its public no-argument
 * constructor, and its @Column fields keyed by column name. Rows are mapped by matching each
 * cursor column name to a ColumnEntity. createEntity(Cursor) maps a whole row at once, and
 * setEntityValueFromCursor maps one column at a time for ViewTableEntity. isTableExists queries
 * sqlite_master and caches a positive answer in isTableChecked.
 */
package com.brirolor.db.table;

import android.database.Cursor;

import com.brirolor.db.BaseDatabase;
import com.brirolor.db.annotation.Column;
import com.brirolor.db.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;

public class TableEntity<T> {
    private Class<T> classType;
    private Constructor<T> constructor;
    /**
     * Holds the last field flagged isId in declaration order, or null if no field is flagged.
     */
    private ColumnEntity idColumnEntity;
    private final String name;
    /**
     * Keyed by column name, in the order that getDeclaredFields returns the fields.
     */
    private final LinkedHashMap<String, ColumnEntity> columnEntityLinkedHashMap = new LinkedHashMap<>();
    private boolean isTableChecked;

    public TableEntity(Class<T> classType) throws NoSuchMethodException {
        this.classType = classType;
        this.constructor = classType.getConstructor();
        Table table = classType.getAnnotation(Table.class);
        this.name = table.name();
        findColumnInClass();
    }

    public T createEntity() throws IllegalAccessException, InvocationTargetException, InstantiationException {
        return constructor.newInstance();
    }

    public T createEntity(Cursor cursor) throws IllegalAccessException, InstantiationException, InvocationTargetException {
        T t = createEntity();
        int count = cursor.getColumnCount();
        // Cursor columns without a matching @Column field are ignored, so joined or extra columns
        // are simply skipped.
        for (int i = 0; i < count; i++) {
            String column = cursor.getColumnName(i);
            ColumnEntity columnEntity = columnEntityLinkedHashMap.get(column);
            if (columnEntity != null) {
                columnEntity.setValueFromCursor(t, cursor, i);
            }
        }
        return t;
    }

    /**
     * Returns false for a column name this table does not know, so the caller can offer that
     * column elsewhere.
     */
    public boolean setEntityValueFromCursor(Object t, Cursor cursor, int i) {
        String column = cursor.getColumnName(i);
        ColumnEntity columnEntity = columnEntityLinkedHashMap.get(column);
        if (columnEntity != null) {
            columnEntity.setValueFromCursor(t, cursor, i);
            return true;
        }
        return false;
    }

    public boolean isTableExists(BaseDatabase database) {
        if (!isTableChecked()) {
            boolean result = false;
            String scrip = "SELECT COUNT(*) AS c FROM sqlite_master WHERE type='table' AND name='" + name
                    + "'";
            Cursor cursor = database.execQuary(scrip);
            if (cursor != null) {
                try {
                    if (cursor.moveToNext()) {
                        int count = cursor.getInt(0);
                        // Only a found table is cached. A missing table is queried again on every
                        // later call, so a table created afterwards is still detected.
                        if (count > 0) {
                            result = true;
                            setTableChecked(true);
                        }
                    }
                } finally {
                    cursor.close();
                }
                return result;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * 初始化实体类中的表字段
     */
    void findColumnInClass() {
        Field[] fields = classType.getDeclaredFields();
        for (Field field : fields) {
            int modify = field.getModifiers();
            // Static and transient fields are never treated as columns, even when annotated.
            if (Modifier.isStatic(modify) || Modifier.isTransient(modify)) {
                continue;
            }
            Column column = field.getAnnotation(Column.class);
            if (column == null) {
                continue;
            }
            ColumnEntity columnEntity = new ColumnEntity(classType, field, column);
            if (columnEntity.isId()) {
                idColumnEntity = columnEntity;
            }
            // When two fields name the same column, the first one declared keeps the mapping. A
            // later isId field still replaces idColumnEntity.
            if (!columnEntityLinkedHashMap.containsKey(columnEntity.getName())) {
                columnEntityLinkedHashMap.put(columnEntity.getName(), columnEntity);
            }
        }
    }

    public Class<T> getClassType() {
        return classType;
    }

    public ColumnEntity getIdColumnEntity() {
        return idColumnEntity;
    }

    public String getName() {
        return name;
    }

    public LinkedHashMap<String, ColumnEntity> getColumnEntityLinkedHashMap() {
        return columnEntityLinkedHashMap;
    }

    public boolean isTableChecked() {
        return isTableChecked;
    }

    public void setTableChecked(boolean tableChecked) {
        isTableChecked = tableChecked;
    }
}
