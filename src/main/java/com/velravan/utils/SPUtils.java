package com.velravan.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.velravan.entity.GlobalHouse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The app's saved parameters (token, privateHost, room_id, the house ...). init(Context) is called
 * once at app start; getInstance() before that throws.
 */
public class SPUtils {
    private static final String FILE_NAME = "velravan_params";
    private static final String KEY_HOUSE = "house";
    private static SPUtils instance;
    private final SharedPreferences sp;

    private SPUtils(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new SPUtils(context);
    }

    public static SPUtils getInstance() {
        if (instance == null) {
            throw new IllegalStateException("SPUtils.init(Context) not called");
        }
        return instance;
    }

    /** The saved value, or "" when none. */
    public String getPamars(String key) {
        return sp.getString(key, "");
    }

    public void savePamars(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void removePamars(String key) {
        sp.edit().remove(key).apply();
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    /** Java-serializes the object and returns it as Base64 text, as saveHouse keeps it. */
    public String serialize(Object object) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(object);
        out.close();
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    public void saveHouse(String serializedHouse) {
        savePamars(KEY_HOUSE, serializedHouse);
    }

    /** The house saveHouse kept, or "" when none. */
    public String getHouse() {
        return getPamars(KEY_HOUSE);
    }

    /** The house back from its saved text; null for "". */
    public GlobalHouse deSerialization(String str) throws IOException, ClassNotFoundException {
        if (str == null || str.isEmpty()) {
            return null;
        }
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)));
        return (GlobalHouse) in.readObject();
    }
}
