/*
 * Checks the SQL text Where builds: numbers bare, strings single-quoted with inner quotes doubled,
 * IS NULL checks, column-to-column comparisons, and an empty builder.
 */
package com.brirolor.db.utils.quary;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WhereTest {

    @Test
    public void firstConditionKeepsNumbersBareAndLaterOnesJoinQuoted() {
        Where where = Where.b().and("age", ">", 5).or("name", "=", "O'Neil").andNull("deleted");
        assertEquals("age > 5 OR name = 'O''Neil' AND deleted IS NULL", where.toString());
    }

    @Test
    public void columnComparisonAndEmptyBuilder() {
        assertEquals("a.id =b.id", Where.be("a.id", "=", "b.id").toString());
        assertEquals("", Where.b().toString());
    }
}
