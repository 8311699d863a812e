package com.talleto.pricloud;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.brirolor.db.DatabaseConfig;
import com.brirolor.db.SQLiteBasics;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.talleto.pricloud.entity.LoginData;
import com.talleto.pricloud.uhomeusers.util.PromptTool;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

/**
 * The app: keeps the logged-in user (saved, so a later start can log in by itself), the login
 * flags, the version sent with each request and the last open date.
 */
public class MyApplication extends Application {
    private static final String PREFS = "myapplication";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_IDN_NAME = "idn_name";
    private static final String KEY_OPEN_DATE = "open_date";
    private static final String KEY_IS_NEW_USER = "is_new_user";

    private static MyApplication instance;

    /** true once the user-info request of the login chain answered "0". */
    public static boolean isLogin;
    /** true on the first start of a day. */
    public static boolean isFirstLogin;
    /** true when the H5 home page is used (GlobalUtils.IS_OLD_VERSION). */
    public static boolean isoldversion;
    /** The app's version code, sent as the "version" header. */
    public static String versioncode = "";

    private static LoginData.Data userInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        userInfo = null;
        SPUtils.init(this);
        PromptTool.initPromptTool(this);
        SQLiteBasics.get().init(this, DatabaseConfig.builder().setDbName("pricloud.db").setDbVersion(1));
        try {
            versioncode = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        isoldversion = SPUtils.getInstance().getBoolean(GlobalUtils.IS_OLD_VERSION);
        // the smart home alarm screens show their pictures through the one image loader
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static MyApplication getInstance() {
        return instance;
    }

    private static SharedPreferences prefs() {
        return instance.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The saved user; an empty one (all fields null) before the first login, never null. */
    public static LoginData.Data getUserInfo() {
        if (userInfo == null) {
            userInfo = new Gson().fromJson(prefs().getString(KEY_USER_INFO, "{}"), LoginData.Data.class);
        }
        return userInfo;
    }

    public static void setUserInfo(LoginData.Data data) {
        userInfo = data;
        prefs().edit().putString(KEY_USER_INFO, new Gson().toJson(data)).apply();
    }

    public static void setIdnName(String idnName) {
        prefs().edit().putString(KEY_IDN_NAME, idnName).apply();
    }

    public static void setIsNewUser(String isNewUser) {
        prefs().edit().putString(KEY_IS_NEW_USER, isNewUser).apply();
    }

    /** Forgets the logged-in user and the login the modules share (logout, clean cache). */
    public static void cleardata() {
        isLogin = false;
        userInfo = null;
        prefs().edit().remove(KEY_USER_INFO).remove(KEY_IDN_NAME).apply();
        SPUtils.getInstance().removePamars(GlobalUtils.TOKEN);
        SPUtils.getInstance().removePamars("privateHost");
        SPUtils.getInstance().removePamars("room_id");
    }

    /** true when the saved open date is not the given one (the app was not opened yet that day). */
    public static boolean GetOpenDate(String date) {
        return !date.equals(prefs().getString(KEY_OPEN_DATE, ""));
    }

    public static void SaveOpenDate(String date) {
        prefs().edit().putString(KEY_OPEN_DATE, date).apply();
    }
}
