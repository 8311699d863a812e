package com.brirolor.db.utils;

import com.brirolor.db.table.ColumnEntity;
import com.brirolor.db.table.TableEntity;
import com.brirolor.db.utils.quary.Where;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the statements of SQLiteBasics. Entity values are bound as parameters; a Where is
 * appended as its own text.
 */
public class StatementHelper {

    /**
     * An auto-increment id becomes INTEGER PRIMARY KEY AUTOINCREMENT even for a String field,
     * since SQLite allows AUTOINCREMENT on that type only.
     */
    public static Statement buildCreateTableStatement(TableEntity<?> table) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        sql.append(table.getName()).append(" (");
        for (ColumnEntity column : table.getColumnEntityLinkedHashMap().values()) {
            sql.append(column.getName()).append(' ');
            if (column.isId() && column.isAutoIncrement()) {
                sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
            } else {
                sql.append(column.getSQLiteColumnType().name());
                if (column.isId()) {
                    sql.append(" PRIMARY KEY");
                }
            }
            if (!column.getProperty().isEmpty()) {
                sql.append(' ').append(column.getProperty());
            }
            sql.append(',');
        }
        sql.setCharAt(sql.length() - 1, ')');
        return new Statement(sql.toString());
    }

    /**
     * Writes every column; an auto-increment id is bound as NULL so SQLite assigns it.
     */
    public static Statement buildInsertStatement(TableEntity<?> table, Object entity) {
        StringBuilder sql = new StringBuilder("INSERT INTO ");
        sql.append(table.getName()).append(" (");
        StringBuilder values = new StringBuilder(") VALUES (");
        List<Object> args = new ArrayList<>();
        for (ColumnEntity column : table.getColumnEntityLinkedHashMap().values()) {
            sql.append(column.getName()).append(',');
            values.append("?,");
            args.add(column.getColumnValue(entity));
        }
        sql.setLength(sql.length() - 1);
        values.setCharAt(values.length() - 1, ')');
        return new Statement(sql.append(values).toString(), args.toArray());
    }

    /**
     * Deletes the row whose id equals the entity's id.
     */
    public static Statement buildDeleteStatement(TableEntity<?> table, Object entity) {
        return buildDeleteByIdStatement(table, idValue(table, entity));
    }

    /**
     * A null or empty Where deletes every row.
     */
    public static Statement buildDeleteStatement(TableEntity<?> table, Where w) {
        return new Statement("DELETE FROM " + table.getName() + where(w));
    }

    public static Statement buildDeleteByIdStatement(TableEntity<?> table, Object id) {
        return new Statement("DELETE FROM " + table.getName() + " WHERE "
                + idColumn(table).getName() + " = ?", id);
    }

    /**
     * Updates the row with the entity's id. No column names means every column but the id.
     */
    public static Statement buildUpdateStatement(TableEntity<?> table, Object entity, String... columns) {
        return buildUpdate(table, entity, " WHERE " + idColumn(table).getName() + " = ?",
                new Object[]{idValue(table, entity)}, columns);
    }

    /**
     * Like the update by id, but the rows are chosen by w; a null or empty Where updates every row.
     */
    public static Statement buildUpdateStatement(TableEntity<?> table, Object entity, Where w, String... columns) {
        return buildUpdate(table, entity, where(w), new Object[0], columns);
    }

    public static Statement buildUpdateStatement(TableEntity<?> table, Where w, HashMap<String, Object> updateColumnKeyValues) {
        StringBuilder sql = new StringBuilder("UPDATE ").append(table.getName()).append(" SET ");
        List<Object> args = new ArrayList<>();
        for (Map.Entry<String, Object> entry : updateColumnKeyValues.entrySet()) {
            sql.append(entry.getKey()).append(" = ?,");
            args.add(entry.getValue());
        }
        sql.setLength(sql.length() - 1);
        return new Statement(sql.append(where(w)).toString(), args.toArray());
    }

    private static Statement buildUpdate(TableEntity<?> table, Object entity, String where, Object[] whereArgs, String[] columns) {
        HashMap<String, ColumnEntity> columnMap = table.getColumnEntityLinkedHashMap();
        List<ColumnEntity> setColumns = new ArrayList<>();
        if (columns == null || columns.length == 0) {
            for (ColumnEntity column : columnMap.values()) {
                if (!column.isId()) {
                    setColumns.add(column);
                }
            }
        } else {
            for (String name : columns) {
                ColumnEntity column = columnMap.get(name);
                if (column == null) {
                    throw new DbException("table " + table.getName() + " has no column " + name);
                }
                setColumns.add(column);
            }
        }
        StringBuilder sql = new StringBuilder("UPDATE ").append(table.getName()).append(" SET ");
        List<Object> args = new ArrayList<>();
        for (ColumnEntity column : setColumns) {
            sql.append(column.getName()).append(" = ?,");
            args.add(column.getColumnValue(entity));
        }
        sql.setLength(sql.length() - 1);
        sql.append(where);
        args.addAll(Arrays.asList(whereArgs));
        return new Statement(sql.toString(), args.toArray());
    }

    private static String where(Where w) {
        return w != null && w.isWhere() ? " WHERE " + w : "";
    }

    private static ColumnEntity idColumn(TableEntity<?> table) {
        ColumnEntity id = table.getIdColumnEntity();
        if (id == null) {
            throw new DbException("table " + table.getName() + " has no id column");
        }
        return id;
    }

    /**
     * The id read from the field itself: getColumnValue gives null for an auto-increment id.
     */
    @SuppressWarnings("unchecked")
    private static Object idValue(TableEntity<?> table, Object entity) {
        ColumnEntity id = idColumn(table);
        return id.getConverter().fieldValueToDbValue(id.getFieldValue(entity));
    }
}
