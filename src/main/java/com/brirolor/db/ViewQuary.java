/*
 * Builds a SELECT statement over the tables and columns a ViewEntity describes, then runs it and
 * maps the rows to view objects. The fluent setters only record clauses in fields, and nothing
 * reaches the database until quary or quaryList runs. Both of those call toString to render the
 * SQL and pass it to BaseDatabase.execQuary. Each row is mapped by ViewEntity.createEntity, and
 * every cursor opened here is closed in a finally block.
 */
package com.brirolor.db;

import android.database.Cursor;

import com.brirolor.db.table.ViewEntity;
import com.brirolor.db.utils.quary.OrderBy;
import com.brirolor.db.utils.quary.Where;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class ViewQuary<T> {
    private final BaseDatabase database;
    private final ViewEntity<T> viewEntity;
    /**
     * Stays null until where is called, and a Where whose isWhere is false adds no WHERE clause
     * either.
     */
    private Where w;
    private List<OrderBy> orderByList;
    /**
     * A value of zero or below writes no LIMIT clause, and offset is emitted only together with a
     * positive limit.
     */
    private int limit = 0;
    private int offset = 0;
    private String groupByColumnName;

    ViewQuary(BaseDatabase database, ViewEntity<T> viewEntity) {
        this.database = database;
        this.viewEntity = viewEntity;
    }

    static <T> ViewQuary<T> from(BaseDatabase database, ViewEntity<T> viewEntity) {
        return new ViewQuary<>(database, viewEntity);
    }

    public ViewQuary<T> where(Where w) {
        this.w = w;
        return this;
    }

    /**
     * Example: limit(20, 40) renders " LIMIT 20 OFFSET 40", which is the third page of 20 rows.
     */
    public ViewQuary<T> limit(int limit, int offset) {
        this.limit = limit;
        this.offset = offset;
        return this;
    }

    public ViewQuary<T> groupBy(String  groupByColumnName) {
        this.groupByColumnName = groupByColumnName;
        return this;
    }

    /**
     * Sort keys build up in call order, so the first call gives the primary sort key; the list is
     * created on first use.
     */
    public ViewQuary<T> orderBy(String columnName) {
        if (orderByList == null) {
            orderByList = new ArrayList<>();
        }
        orderByList.add(new OrderBy(columnName));
        return this;
    }

    public ViewQuary<T> orderBy(String columnName, boolean desc) {
        if (orderByList == null) {
            orderByList = new ArrayList<>();
        }
        orderByList.add(new OrderBy(columnName, desc));
        return this;
    }

    /**
     * Returns only the first row, or null when the view entity or cursor is null, the result is
     * empty, or a reflection exception is caught and printed.
     */
    public T quary() {
        if (viewEntity == null) return null;
        T t = null;
        Cursor cursor = database.execQuary(toString());
        if (cursor == null) return t;
        try {
            if (cursor.moveToNext()) {
                t = viewEntity.createEntity(cursor);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return t;
    }

    /**
     * An empty result gives an empty list, while a null view entity or cursor gives null. If
     * mapping throws partway, the rows mapped so far are returned.
     */
    public List<T> quaryList() {
        if (viewEntity == null) return null;
        List<T> tList = null;
        Cursor cursor = database.execQuary(toString());
        if (cursor != null) {
            try {
                tList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    T t = viewEntity.createEntity(cursor);
                    tList.add(t);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return tList;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("SELECT ");
        result.append(viewEntity.getViewTableColumnNames());
        result.append(" FROM ");
        result.append(viewEntity.getViewTables());
        if (w != null && w.isWhere()) {
            result.append(" WHERE ").append(w.toString());
        }
        // SQLite requires GROUP BY before ORDER BY
        if (groupByColumnName != null) {
            result.append(" GROUP BY ");
            result.append(groupByColumnName);
        }
        if (orderByList != null && orderByList.size() > 0) {
            result.append(" ORDER BY ");
            for (OrderBy orderBy : orderByList) {
                result.append(orderBy.toString()).append(',');
            }
            // Removes the comma appended after the last sort key, so "a,b," becomes "a,b".
            result.deleteCharAt(result.length() - 1);
        }
        if (limit > 0) {
            result.append(" LIMIT ").append(limit);
            result.append(" OFFSET ").append(offset);
        }
        return result.toString();
    }
}
