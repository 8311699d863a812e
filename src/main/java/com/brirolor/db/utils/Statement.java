package com.brirolor.db.utils;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteStatement;

import com.brirolor.db.BaseDatabase;

/**
 * SQL with "?" placeholders and the values bound to them, in order.
 */
public class Statement {
    private final String sql;
    private final Object[] bindArgs;

    public Statement(String sql, Object... bindArgs) {
        this.sql = sql;
        this.bindArgs = bindArgs;
    }

    /**
     * Compiles the SQL and binds the values (null, numbers, Boolean as 1/0, byte[], else text).
     * The caller releases the statement.
     */
    public SQLiteStatement buildSQLiteStatement(BaseDatabase database) {
        SQLiteStatement statement = database.compileStatement(sql);
        for (int i = 0; i < bindArgs.length; i++) {
            DatabaseUtils.bindObjectToProgram(statement, i + 1, bindArgs[i]);
        }
        return statement;
    }
}
