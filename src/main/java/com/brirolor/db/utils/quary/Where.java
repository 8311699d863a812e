/*
 * Builds the text of an SQL WHERE condition by appending fragments to a list and concatenating
 * them in toString. Static factories start a builder with one condition. The chainable and, or,
 * andNull and andNotNull add a connector only when the list already holds an entry, so the first
 * fragment never starts with AND or OR. Values go through escape, which doubles single quotes.
 */
package com.brirolor.db.utils.quary;

import java.util.ArrayList;
import java.util.List;

/**
 * Where 条件语句构造类
 */

public class Where {

    /**
     * Fragments in insertion order; each later fragment carries its own leading connector, so
     * toString joins them with no separator.
     */
    private List<String> whereList;

    public Where() {
        whereList = new ArrayList<>();
    }

    public static Where b() {
        return new Where();
    }

    /** 比较两列：columnName op otherColumnName */
    public static Where be(String columnName, String op, String otherColumnName) {
        Where where = new Where();
        where.add(columnName +" "+ op + otherColumnName);
        return where;
    }

    /** 列与值比较，值加单引号 */
    public static Where b(String columnName, String op, Object value) {
        Where where = new Where();
        where.add(columnName +" "+ op +" '"+ escape(value) + "'");
        return where;
    }

    private void add(String condition) {
        whereList.add(condition);
    }

    /**
     * Doubles every single quote so the value stays inside its quoted literal, e.g. O'Neil becomes
     * O''Neil; a null value becomes the text null.
     */
    private static String escape(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Any Number is written bare, e.g. 5 gives 5; anything else is escaped and quoted, e.g. abc
     * gives 'abc'.
     */
    private static String literal(Object value) {
        if (value instanceof Number) {
            return String.valueOf(value);
        }
        return "'" + escape(value) + "'";
    }

    public Where and(String columnName, String op, Object value) {
        // An empty list means this is the first condition, so no AND is prefixed; e.g.
        // and("a","=",1).and("b","=","x") renders as a = 1 AND b = 'x'.
        if (whereList.isEmpty()) {
            add(columnName +" "+ op +" "+ literal(value));
        } else {
            add(" AND "+ columnName +" "+ op +" '"+ escape(value) + "'");
        }
        return this;
    }

    public Where or(String columnName, String op, Object value) {
        if (whereList.isEmpty()) {
            add(columnName +" "+ op + " "+ literal(value));
        } else {
            add(" OR "+ columnName +" "+ op + " '"+ escape(value) +"'");
        }
        return this;
    }

    public Where andNotNull(String columnName) {
        if (whereList.isEmpty()) {
            add(columnName + " IS NOT NULL");
        } else {
            add(" AND "+ columnName +" IS NOT NULL");
        }
        return this;

    }

    public Where andNull(String columnName) {
        if (whereList.isEmpty()) {
            add(columnName +" IS NULL");
        } else {
            add(" AND "+ columnName +" IS NULL");
        }
        return this;

    }

    /**
     * Appends the text unchanged with no connector, so after earlier conditions the caller must
     * supply its own leading AND or OR.
     */
    public Where where(String where) {
        whereList.add(where);
        return this;
    }

    @Override
    public String toString() {
        // An empty builder renders as the empty string.
        String where = "";
        if (!whereList.isEmpty()) {
            StringBuffer result = new StringBuffer();
            for (String whereStr : whereList) {
                result.append(whereStr);
            }

            where = result.toString();
        }
        return where;
    }

    public boolean isWhere() {
        return whereList != null && !whereList.isEmpty();
    }

}
