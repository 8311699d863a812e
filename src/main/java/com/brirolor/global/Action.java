/*
 * Holds fully qualified activity class name strings built from one shared package prefix.
 */
package com.brirolor.global;

/**
 * 常用Action 管理类
 */

public class Action {
    private static final String PACKAGE_NAME = "com.brirolor.iot";
    public static final String LOGIN_ATY = PACKAGE_NAME +".activity.LoginActivity";
    public static final String START_ATY = PACKAGE_NAME +".activity.StartActivity";
}
