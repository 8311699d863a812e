/*
 * Collects string key constants in one place so callers refer to keys by field name instead of
 * literal text.
 */
package com.brirolor.global;

public class KeyName {
    public static final String UPDATE_INFO = "update_info";
    public static final String PRI_URL = "pri_url";
    public static final String TYPE = "type";

    public static final String IS_FORGOT = "type";
    public static final String NAME = "name";
    public static final String VALUE = "value";
    public static final String ID = "id";
    public static final String IS_LOGOUT = "is_logout";
    public static final String IS_UNLOCK = "is_unlock";
}
