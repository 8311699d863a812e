/*
 * Unchecked, so database errors need no throws clauses.
 */
package com.brirolor.db.utils;

public class DbException extends RuntimeException {
    public DbException(String message) {
        super(message);
    }
}
