/*
 * Concrete database used as a process-wide singleton: get returns the one instance, and init must
 * run first to open the file and apply the version check. Each write method opens a transaction,
 * finds the table descriptor by the object's class, builds a statement through StatementHelper,
 * runs it through exec or execUpdateDelete, then commits. An early return inside the try still
 * passes through finally, so the transaction ends without being marked successful. Reads go
 * through Quary or ViewQuary built from the cached descriptors.
 */
package com.brirolor.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.brirolor.db.table.TableEntity;
import com.brirolor.db.table.ViewEntity;
import com.brirolor.db.utils.Statement;
import com.brirolor.db.utils.StatementHelper;
import com.brirolor.db.utils.quary.Where;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class SQLiteBasics extends SQLite {
    private Context mApplicationContext;
    private DatabaseConfig mDatabaseConfig;

    SQLiteBasics() {
    }

    /**
     * The holder class is initialized on first access, so the instance is created lazily and only
     * once, under the JVM's class-initialization locking.
     */
    public static SQLiteBasics get() {
        return SQLiteBasicsHolder.basics;
    }

    /**
     * Must be called before any read or write. It opens the database before the upgrade check,
     * because that check reads the stored version from the open handle.
     */
    public void init(Context mApplicationContext, DatabaseConfig mDatabaseConfig) {
        this.mApplicationContext = mApplicationContext;
        this.mDatabaseConfig = mDatabaseConfig;
        openAndCreateDatabase();
        dealDatabaseUpgrade();
    }

    private void openAndCreateDatabase() {
        // 默认放在/data/data/<package name>/databases/" + dbName; 下
        // 或sdcard目录下
        if (mDatabaseConfig.getDbPath() != null) {
            File dbPathFile = new File(mDatabaseConfig.getDbPath());
            if (dbPathFile != null
                    && (dbPathFile.exists() || dbPathFile.mkdirs())) {
                File dbFile = new File(dbPathFile, mDatabaseConfig.getDbName());
                mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
            }
        }

        if (mSQLiteDatabase == null) {
            mSQLiteDatabase = mApplicationContext.openOrCreateDatabase(
                    mDatabaseConfig.getDbName(), Context.MODE_PRIVATE, null);
        }
    }

    private void dealDatabaseUpgrade() {
        // Example: a stored version of 1 with a configured version of 2 calls the listener with
        // (1, 2) and then stores 2. A configured version lower than the stored one also triggers
        // the listener.
        int oldVersion = mSQLiteDatabase.getVersion();
        int newViesion = mDatabaseConfig.getDbVersion();
        if (oldVersion != newViesion) {
            // A stored version of 0 means a freshly created file, so no upgrade callback runs and
            // the configured version is simply written.
            if (oldVersion != 0) {
                DatabaseConfig.OnSQLiteUpgradeListener onSQLiteUpgradeListener = mDatabaseConfig
                        .getOnSQLiteUpgradeListener();
                if (onSQLiteUpgradeListener != null)
                    onSQLiteUpgradeListener.onUpgrade(this, oldVersion,
                            newViesion);
            }
            // Written after the listener, so if the listener throws, the old version stays and the
            // upgrade runs again on the next init.
            mSQLiteDatabase.setVersion(newViesion);
        }

    }

    @Override
    public void insert(Object object) {
        try {
            beginTransaction();
            Statement statement;
            // Every element of a list is written to the table of the first element's class, all in
            // one transaction.
            if (object instanceof List<?>) {
                List<?> objects = (List<?>) object;
                if (objects.isEmpty()) {
                    // Returning here leaves the transaction unmarked, so endTransaction rolls it
                    // back; nothing has been written yet.
                    return;
                }
                TableEntity table = getTableEntity(objects.get(0)
                        .getClass());
                createTableIfNotExist(table);
                for (Object obj : objects) {
                    // 执行插入
                    statement = StatementHelper.buildInsertStatement(table,
                            obj);
                    exec(statement);
                }
            } else {
                TableEntity table = getTableEntity(object.getClass());
                createTableIfNotExist(table);
                statement = StatementHelper.buildInsertStatement(table,
                        object);
                exec(statement);
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public void resetInsert(Object object, Class<?> classTypes) {
        try {
            beginTransaction();
            Statement statement;
            if (object instanceof List<?>) {
                List<?> objects = (List<?>) object;
                // An empty list with a class given still clears that class's table. With neither,
                // there is no table to locate.
                if (objects.isEmpty() && classTypes == null) {
                    return;
                }
                // For a non-empty list, the class of the first element wins over classTypes.
                TableEntity table = getTableEntity((Class<?>) (!objects.isEmpty() ? objects.get(0).getClass() : classTypes));
                if (table.isTableExists(this)) {
                    // The existing rows are cleared with a null condition before inserting, and
                    // the delete and inserts commit or roll back together in this one transaction.
                    statement = StatementHelper.buildDeleteStatement(table, null);
                    int rowsAffected = execUpdateDelete(statement);
                    Log.i(getClass().getSimpleName(), "DB reset table : " + table.getName() + " , count : " + rowsAffected);
                }
                if (!objects.isEmpty()) {
                    createTableIfNotExist(table);
                    for (Object obj : objects) {
                        // 执行插入
                        statement = StatementHelper.buildInsertStatement(table,
                                obj);
                        exec(statement);
                    }
                }
            } else {
                // The single-object path ignores classTypes and replaces the table's rows with
                // just this object.
                TableEntity table = getTableEntity(object.getClass());
                if (table.isTableExists(this)) {
                    statement = StatementHelper.buildDeleteStatement(table, null);
                    execUpdateDelete(statement);
                }
                createTableIfNotExist(table);
                statement = StatementHelper.buildInsertStatement(table,
                        object);
                exec(statement);

            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public void resetInsert(Object object) {
        resetInsert(object, null);
    }

    @Override
    public void replace(Object object) {
    }

    /**
     * Creates the table if needed, then builds one update statement per object from that object
     * and the given column names.
     */
    @Override
    public void update(Object object, String... columns) {
        try {
            beginTransaction();
            Statement statement;
            if (object instanceof List<?>) {
                List<?> objects = (List<?>) object;
                if (objects.isEmpty()) {
                    return;
                }
                TableEntity table = getTableEntity(objects.get(0)
                        .getClass());
                createTableIfNotExist(table);
                for (Object obj : objects) {
                    // 执行updateColumns
                    statement = StatementHelper.buildUpdateStatement(table,
                            obj, columns);
                    exec(statement);
                }
            } else {
                TableEntity table = getTableEntity(object.getClass());
                createTableIfNotExist(table);
                statement = StatementHelper.buildUpdateStatement(table,
                        object, columns);
                exec(statement);
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    /**
     * Same as the previous update, except that the Where is also passed to the statement builder
     * for every object in the list.
     */
    @Override
    public void update(Object object, Where w, String... columns) {
        try {
            beginTransaction();
            Statement statement;
            if (object instanceof List<?>) {
                List<?> objects = (List<?>) object;
                if (objects.isEmpty()) {
                    return;
                }
                TableEntity table = getTableEntity(objects.get(0)
                        .getClass());
                createTableIfNotExist(table);
                for (Object obj : objects) {
                    // 执行update
                    statement = StatementHelper.buildUpdateStatement(table,
                            obj, w, columns);
                    exec(statement);
                }
            } else {
                TableEntity table = getTableEntity(object.getClass());
                createTableIfNotExist(table);
                statement = StatementHelper.buildUpdateStatement(table,
                        object, w, columns);
                exec(statement);
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    /**
     * Builds a single statement from the class's table, the Where and the column-value map, so no
     * entity instance is needed.
     */
    @Override
    public void update(Class<?> cls, Where w,
                       HashMap<String, Object> updateColumnKeyValues) {
        try {
            beginTransaction();
            TableEntity table = getTableEntity(cls);
            createTableIfNotExist(table);
            Statement statement = StatementHelper.buildUpdateStatement(
                    table, w, updateColumnKeyValues);
            exec(statement);
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public void delete(Object object) {
        try {
            beginTransaction();
            Statement statement;
            if (object instanceof List<?>) {
                List<?> objects = (List<?>) object;
                if (objects.isEmpty()) {
                    return;
                }
                TableEntity<?> table = getTableEntity(objects.get(0)
                        .getClass());
                // Unlike the write methods, deletes never create the table; a missing table ends
                // the call early with no rows touched.
                if (!table.isTableExists(this))
                    return;
                for (Object obj : objects) {
                    statement = StatementHelper.buildDeleteStatement(table,
                            obj);
                    exec(statement);
                }
            } else {
                TableEntity<?> table = getTableEntity(object.getClass());
                if (!table.isTableExists(this))
                    return;
                statement = StatementHelper.buildDeleteStatement(table, object);
                exec(statement);
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public void delete(Class<?> cls) {
        delete(cls, null);
    }

    @Override
    public void deleteById(Class<?> cls, Object id) {
        // The existence check runs before the transaction starts, so a missing table returns
        // without opening one.
        TableEntity<?> table = getTableEntity(cls);
        if (!table.isTableExists(this))
            return;
        try {
            beginTransaction();
            Statement statement = StatementHelper.buildDeleteByIdStatement(table, id);
            exec(statement);
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public int delete(Class<?> cls, Where w) {
        // Returns 0 when the table is missing; otherwise it returns the count reported by
        // executeUpdateDelete.
        int rowsAffected = 0;
        TableEntity<?> table = getTableEntity(cls);
        if (!table.isTableExists(this))
            return rowsAffected;
        try {
            beginTransaction();
            Statement statement = StatementHelper.buildDeleteStatement(table, w);
            rowsAffected = execUpdateDelete(statement);
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
        return rowsAffected;
    }

    @Override
    public <T> T quaryById(Class<T> cls, Object id) {
        // Returns null if the table does not exist. Otherwise it passes the id column's name, "="
        // and the id to Where.b and returns the first matching row through Quary.
        TableEntity<?> table = getTableEntity(cls);
        if (!table.isTableExists(this))
            return null;
        Where w = Where.b(table.getIdColumnEntity().getName(), "=", id);
        return quary(cls).where(w).quary();
    }

    @Override
    public <T> Quary<T> quary(Class<T> cls) {
        TableEntity<T> table = getTableEntity(cls);
        return Quary.from(this, table);
    }

    @Override
    public <T> ViewQuary<T> viewQuary(Class<T> cls) {
        // The view descriptor may be null if its construction failed, and it is passed to
        // ViewQuary as is.
        ViewEntity<T> v = getViewEntity(cls);
        return ViewQuary.from(this, v);
    }

    @Override
    public SQLiteStatement compileStatement(String statement) {
        return mSQLiteDatabase.compileStatement(statement);
    }

    @Override
    public Cursor execQuary(String sql) throws SQLiteException {
        // No bind arguments are used, so the SQL string must be complete. The caller closes the
        // returned cursor, as Quary does.
        return mSQLiteDatabase.rawQuery(sql, null);
    }

    @Override
    public Cursor execQuary(Statement statement) {
        return null;
    }

    @Override
    public void exec(String sql) {
        mSQLiteDatabase.execSQL(sql);
    }

    @Override
    public void exec(Statement statement) {
        // The compiled statement's reference is released in finally even when executing throws, so
        // its resources are freed on every path.
        SQLiteStatement sqLiteStatement = null;
        try {
            sqLiteStatement = statement.buildSQLiteStatement(this);
            sqLiteStatement.execute();
        } finally {
            if (sqLiteStatement != null) {
                sqLiteStatement.releaseReference();
            }
        }
    }

    @Override
    public int execUpdateDelete(Statement statement) {
        SQLiteStatement sqLiteStatement = null;
        try {
            sqLiteStatement = statement.buildSQLiteStatement(this);
            // Returns the number of rows changed by an UPDATE or DELETE.
            return sqLiteStatement.executeUpdateDelete();
        } finally {
            if (sqLiteStatement != null) {
                sqLiteStatement.releaseReference();
            }
        }
    }

    private static final class SQLiteBasicsHolder {
        private static SQLiteBasics basics = new SQLiteBasics();
    }
}
