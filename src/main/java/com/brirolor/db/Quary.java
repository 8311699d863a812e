/*
 * Builds and runs a SELECT over one entity's table and maps the result rows back to entity
 * objects. A caller chains where, limit and orderBy to record the clauses, then calls quary for
 * the first row or quaryList for every row. Both check that the table exists, render the SQL
 * through toString and close their own cursor, and each row is mapped by the table entity's
 * createEntity.
 */
package com.brirolor.db;

import android.database.Cursor;

import com.brirolor.db.table.TableEntity;
import com.brirolor.db.utils.quary.OrderBy;
import com.brirolor.db.utils.quary.Where;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class Quary<T> {
	private final BaseDatabase database;
	private final TableEntity<T> tableEntity;
	private Where w;
	/**
	 * A limit of 0 or less leaves the query unbounded, and toString then ignores offset as well.
	 */
	private int limit = 0;
	private int offset = 0;
	private List<OrderBy> orderByList;

	Quary(BaseDatabase database, TableEntity<T> tableEntity) {
		this.database = database;
		this.tableEntity = tableEntity;
	}

	/**
	 * 创建一个查询实例
	 *
	 * @param database 数据库
	 * @param tableEntity 实体对象
	 * @param <T> 实体的类型
	 * @return Quary
	 */
	static <T> Quary<T> from(BaseDatabase database, TableEntity<T> tableEntity) {
		return new Quary<T>(database, tableEntity);
	}

	public Quary<T> where(Where w) {
		this.w = w;
		return this;
	}

	public Quary<T> limit(int limit, int offset) {
		this.limit = limit;
		this.offset = offset;
		return this;
	}

	public Quary<T> orderBy(String columnName) {
		if (orderByList == null)
			orderByList = new ArrayList<OrderBy>();
		orderByList.add(new OrderBy(columnName));
		return this;
	}

	public Quary<T> orderBy(String columnName, boolean desc) {
		if (orderByList == null)
			orderByList = new ArrayList<OrderBy>();
		orderByList.add(new OrderBy(columnName, desc));
		return this;
	}

	/**
	 * 执行
	 * @return 实体类对象
	 */
	public T quary() {
		// Returns null when the table is missing, the cursor is null or no row matches. It also
		// returns null when mapping the first row throws a reflection exception, which is only
		// printed.
		T t = null;
		if (!tableEntity.isTableExists(database))
			return t;
		Cursor cursor = database.execQuary(toString());
		if (cursor == null)
			return t;
		try {
			if (cursor.moveToNext()) {
				t = tableEntity.createEntity(cursor);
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
	 * 执行
	 *
	 * @return 实体类对象列表
	 */
	public List<T> quaryList() {
		// Null means a missing table or a failed query, while an empty list means the query ran
		// and matched nothing. A reflection failure partway through leaves the rows mapped so far
		// in the returned list.
		List<T> objs = null;
		if (!tableEntity.isTableExists(database))
			return objs;

		Cursor cursor = null;
		try {
			cursor = database.execQuary(toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cursor == null)
			return objs;
		try {
			objs = new ArrayList<T>();
			while (cursor.moveToNext()) {
				T t = tableEntity.createEntity(cursor);
				objs.add(t);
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
		return objs;
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("SELECT ");
		String columns = "*";
		result.append(columns);
		result.append(" FROM ").append(tableEntity.getName());
		if (w != null && w.isWhere()) {
			result.append(" WHERE ").append(w.toString());
		}
		if (orderByList != null && orderByList.size() > 0) {
			result.append(" ORDER BY ");
			for (OrderBy orderBy : orderByList) {
				result.append(orderBy.toString()).append(',');
			}
			// Drops the comma after the last ORDER BY term.
			result.deleteCharAt(result.length() - 1);
		}
		// Example: limit(10, 20) appends " LIMIT 10 OFFSET 20", while limit(0, 20) appends
		// nothing.
		if (limit > 0) {
			result.append(" LIMIT ").append(limit);
			result.append(" OFFSET ").append(offset);
		}
		return result.toString();
	}

}
