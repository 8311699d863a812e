package com.brirolor.db.utils;

/**
 * Column types written by CREATE TABLE.
 */
public enum SQLiteColumnType {
    INTEGER,
    TEXT
}
