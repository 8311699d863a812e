/*
 * Describes a view class whose rows join several tables. Fields marked @ViewTable hold whole table
 * entities, plain @Column fields hold extra columns, and @View.classes names further tables that
 * appear only in FROM. Construction checks through SQLite that every one of these tables exists
 * and throws DbException otherwise. getViewTableColumnNames and getViewTables supply the select
 * list and the FROM list for ViewQuary. createEntity(Cursor) splits each result row back among the
 * nested table objects and the view's own fields.
 */
package com.brirolor.db.table;

import android.database.Cursor;

import com.brirolor.db.SQLite;
import com.brirolor.db.annotation.Column;
import com.brirolor.db.annotation.View;
import com.brirolor.db.annotation.ViewTable;
import com.brirolor.db.utils.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class ViewEntity<T> {
    private Class<T> classType;
    private Constructor<T> constructor;
    private final LinkedHashMap<String, ColumnEntity> columnEntityLinkedHashMap = new LinkedHashMap<>();
    private List<ViewTableEntity> viewTableEntityList;
    private List<TableEntity> tableEntityList;

    public ViewEntity(SQLite sqLite, Class<T> classType) throws NoSuchMethodException {
        this.classType = classType;
        this.constructor = classType.getConstructor();
        findTableEntity(sqLite, classType);
        findViewTableEntityAndColumnInClass(sqLite, classType);
    }

    public T createEntity() throws IllegalAccessException, InvocationTargetException, InstantiationException {
        return constructor.newInstance();
    }

    public T createEntity(Cursor cursor) throws IllegalAccessException, InstantiationException, InvocationTargetException {
        // A fresh nested object is created for every table before any column is read, so objects
        // from an earlier row are replaced, not refilled.
        T t = createEntity();
        List<Set<String>> claimedColumns = new ArrayList<>();
        if (viewTableEntityList != null && !viewTableEntityList.isEmpty()) {
            for (ViewTableEntity viewTableEntity : viewTableEntityList) {
                viewTableEntity.createEntity();
                // claimedColumns lines up by index with viewTableEntityList, and set j holds the
                // column names already given to table j in this row.
                claimedColumns.add(new HashSet<String>());
            }
        }
        int count = cursor.getColumnCount();
        for (int i = 0; i < count; i++) {
            boolean isViewTableColumn = false;
            if (viewTableEntityList != null && !viewTableEntityList.isEmpty()) {
                // Tables are tried in field order, and the first one that knows the column name and
                // has not yet received it claims it. With "A.*,B.*" where both have "id", A's object
                // receives the first and B's object the second.
                String columnName = cursor.getColumnName(i);
                for (int j = 0; j < viewTableEntityList.size(); j++) {
                    if (claimedColumns.get(j).contains(columnName)) continue;
                    //在视图表字段中找到了并在实体类字段中通过反射给赋值
                    isViewTableColumn = viewTableEntityList.get(j).setEntityValueFromCursor(cursor, i);
                    if (isViewTableColumn) {
                        claimedColumns.get(j).add(columnName);
                        break;
                    }
                }
            }
            //如果是视图表字段则跳过，否则在此实体类的字段中找并赋值
            if (isViewTableColumn) continue;
            String column = cursor.getColumnName(i);
            ColumnEntity columnEntity = columnEntityLinkedHashMap.get(column);
            if (columnEntity != null) {
                columnEntity.setValueFromCursor(t, cursor, i);
            }
        }

        //将视图实体中查询实体使用反射赋值给当前视图实体
        if (viewTableEntityList != null && !viewTableEntityList.isEmpty()) {
            for (ViewTableEntity viewTableEntity : viewTableEntityList) {
                viewTableEntity.setEntity(t);
            }
        }
        return t;
    }

    void findTableEntity(SQLite sqLite, Class<T> classType) {
        View view = this.classType.getAnnotation(View.class);
        Class<?>[] classes = view.classes();
        if (classes != null && classes.length > 0) {
            tableEntityList = new ArrayList<>(classes.length);
            for (Class _class : classes) {
                TableEntity te = sqLite.getTableEntity(_class);
                if (te != null && te.isTableExists(sqLite)) {
                    tableEntityList.add(te);
                } else {
                    throw new DbException("ViewEntity to findTableEntiyty error , entity[" + classType + "]'s table is null or isnot exists !");
                }
            }
        }
    }

    /**
     * 初始化实体类中的多余字段及表字段
     */
    void findViewTableEntityAndColumnInClass(SQLite sqLite, Class<T> classType) {
        Field[] fields = this.classType.getDeclaredFields();
        for (Field field : fields) {
            int modify = field.getModifiers();
            if (Modifier.isStatic(modify) || Modifier.isTransient(modify)) {
                continue;
            }
            ViewTable viewTable = field.getAnnotation(ViewTable.class);
            if (viewTable != null) {
                //当前字段为一个表实体类时
                if (viewTableEntityList == null) {
                    viewTableEntityList = new ArrayList<>();
                }
                // The field's declared type selects the table entity, so the field must be of a
                // registered @Table entity class.
                Class _class = field.getType();
                TableEntity tableEntity = sqLite.getTableEntity(_class);
                if (tableEntity == null || !tableEntity.isTableExists(sqLite)) {
                    throw new DbException("ViewEntity to findViewTableEntity error , entity[" + classType + "]'s table is null or isnot exists !");
                }
                ViewTableEntity viewTableEntity = new ViewTableEntity(tableEntity, field);
                viewTableEntityList.add(viewTableEntity);
            } else {
                //当前字段为一般字段时
                Column column = field.getAnnotation(Column.class);
                if (column == null) {
                    continue;
                }
                ColumnEntity columnEntity = new ColumnEntity(this.classType, field, column);
                // As in TableEntity, the first field declared for a column name keeps the mapping.
                if (!columnEntityLinkedHashMap.containsKey(columnEntity.getName())) {
                    columnEntityLinkedHashMap.put(columnEntity.getName(), columnEntity);
                }
            }
        }
    }

    public String getViewTableColumnNames() {
        StringBuilder result = new StringBuilder();
        //用实体类里的字段名获取查询的表名
        if (viewTableEntityList != null && !viewTableEntityList.isEmpty()) {
            if (viewTableEntityList != null && !viewTableEntityList.isEmpty()) {
                for (ViewTableEntity tableEntity : viewTableEntityList) {
                    result.append(tableEntity.getTableEntity().getName()).append(".*").append(",");
                }
            }
        }

        if (!columnEntityLinkedHashMap.isEmpty()) {
            Set<String> keys = columnEntityLinkedHashMap.keySet();
            for (String key : keys) {
                result.append(key).append(",");
            }
        }

        // Drops the trailing comma that the loops above leave behind.
        result.deleteCharAt(result.length() - 1);
        return result.toString();
    }

    public String getViewTables() {
        StringBuilder result = new StringBuilder();
        if (viewTableEntityList != null && !viewTableEntityList.isEmpty()) {
            for (ViewTableEntity tableEntity : viewTableEntityList) {
                result.append(tableEntity.getTableEntity().getName()).append(",");
            }
        }
        if (tableEntityList != null && !tableEntityList.isEmpty()) {
            for (TableEntity tableEntity: tableEntityList) {
                result.append(tableEntity.getName()).append(",");
            }
        }
        result.deleteCharAt(result.length() - 1);
        return result.toString();
    }
}
