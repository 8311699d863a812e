package com.brirolor.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Maps a field to a column. property is appended to the column definition of CREATE TABLE, e.g.
 * "NOT NULL". An id marked isAutoIncrement becomes INTEGER PRIMARY KEY AUTOINCREMENT whatever the
 * field type, and inserts leave it to SQLite.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String name();

    String property() default "";

    boolean isId() default false;

    boolean isAutoIncrement() default false;
}
