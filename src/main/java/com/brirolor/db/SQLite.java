/*
 * Base for a SQLite-backed database that caches one table descriptor and one view descriptor per
 * entity class and wraps the platform transaction calls. Subclasses assign mSQLiteDatabase, and
 * both the transaction helpers and table creation use it, so it must be open first.
 * createTableIfNotExist builds and runs a CREATE statement only when the table is not already
 * present.
 */
package com.brirolor.db;

import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.brirolor.db.table.TableEntity;
import com.brirolor.db.table.ViewEntity;
import com.brirolor.db.utils.DbException;
import com.brirolor.db.utils.Statement;
import com.brirolor.db.utils.StatementHelper;

import java.util.HashMap;

public abstract class SQLite implements BaseDatabase {
    protected SQLiteDatabase mSQLiteDatabase;
    private HashMap<Class<?>, TableEntity> tableEntityHashMap;
    private HashMap<Class<?>, ViewEntity> viewEntityHashMap;

    public SQLite() {
        this.tableEntityHashMap = new HashMap<Class<?>, TableEntity>();
        this.viewEntityHashMap = new HashMap<Class<?>, ViewEntity>();
    }

    public <T> TableEntity<T> getTableEntity(Class<T> classType) {
        // 先取实体表
        synchronized (tableEntityHashMap) {
            TableEntity table = tableEntityHashMap.get(classType);
            // A descriptor that fails with NoSuchMethodException is not cached, so this call
            // returns null and the next call for the class tries again.
            if (table == null) {
                try {
                    table = new TableEntity<T>(classType);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
                if (table != null)
                    tableEntityHashMap.put(classType, table);
            }
            return table;
        }
    }

    <T> ViewEntity<T> getViewEntity(Class<T> classType) {
        synchronized (viewEntityHashMap) {
            ViewEntity v = viewEntityHashMap.get(classType);
            if (v == null) {
                try {
                    v = new ViewEntity<T>(this, classType);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (DbException e) {
                    e.printStackTrace();
                }
                if (v != null)
                    viewEntityHashMap.put(classType, v);
            }
            return v;
        }
    }

    public void createTableIfNotExist(TableEntity<?> table) {
        if (table.isTableExists(this))
            return;
        // Checks again under the lock so that two threads which both saw a missing table do not
        // both run the CREATE. The lock is the descriptor's runtime class, which is shared by
        // every descriptor of that class.
        synchronized (table.getClass()) {
            if (table.isTableExists(this)) {
                return;
            }
            Statement statement = StatementHelper.buildCreateTableStatement(table);
            exec(statement);
            table.setTableChecked(true);
        }
    }

    void beginTransaction() {
        // On API 16 and later with write-ahead logging enabled, a non-exclusive transaction lets
        // other connections keep reading while this one writes.
        if (Build.VERSION.SDK_INT >= 16
                && mSQLiteDatabase.isWriteAheadLoggingEnabled()) {
            mSQLiteDatabase.beginTransactionNonExclusive();
        } else {
            mSQLiteDatabase.beginTransaction();
        }
    }

    void setTransactionSuccessful() {
        mSQLiteDatabase.setTransactionSuccessful();
    }

    void endTransaction() {
        mSQLiteDatabase.endTransaction();
    }

}
