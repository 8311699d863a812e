/*
 * Holds a column and a direction; toString gives the SQL text.
 */
package com.brirolor.db.utils.quary;

/**
 * One ORDER BY term: "col" or "col DESC".
 */
public class OrderBy {
    private final String columnName;
    private final boolean desc;

    public OrderBy(String columnName) {
        // Ascending by default, since no DESC is added.
        this(columnName, false);
    }

    public OrderBy(String columnName, boolean desc) {
        this.columnName = columnName;
        this.desc = desc;
    }

    @Override
    public String toString() {
        // The name goes in as it is, without quotes.
        return desc ? columnName + " DESC" : columnName;
    }
}
