/*
 * Declares two layers: entity methods that take annotated objects or classes, and raw methods that
 * compile or run SQL text or a Statement with its bound values.
 */
package com.brirolor.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.brirolor.db.utils.Statement;
import com.brirolor.db.utils.quary.Where;

import java.util.HashMap;

/**
 * The operations of the database opened by SQLiteBasics.init; the upgrade listener receives it
 * too.
 */
public interface BaseDatabase {
    void insert(Object object);

    void resetInsert(Object object, Class<?> classTypes);

    void resetInsert(Object object);

    void replace(Object object);

    /**
     * columns names the columns to write; as varargs it may be empty.
     */
    void update(Object object, String... columns);

    void update(Object object, Where w, String... columns);

    void update(Class<?> cls, Where w, HashMap<String, Object> updateColumnKeyValues);

    void delete(Object object);

    void delete(Class<?> cls);

    void deleteById(Class<?> cls, Object id);

    int delete(Class<?> cls, Where w);

    <T> T quaryById(Class<T> cls, Object id);

    <T> Quary<T> quary(Class<T> cls);

    <T> ViewQuary<T> viewQuary(Class<T> cls);

    /**
     * Statement.buildSQLiteStatement compiles through this method before binding its values, and
     * the caller then releases the result.
     */
    SQLiteStatement compileStatement(String statement);

    Cursor execQuary(String sql);

    Cursor execQuary(Statement statement);

    void exec(String sql);

    void exec(Statement statement);

    /**
     * Takes a Statement, so its values are bound as parameters instead of being pasted into the
     * SQL.
     */
    int execUpdateDelete(Statement statement);
}
