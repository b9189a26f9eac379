/*
 * A lazily created shared instance that wraps private-mode SharedPreferences files; each call
 * names the file and supplies the Context used to open it.
 */
package cn.norrovia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * SharedPreferences 读写
 */
public class ULSharedInfo {
    private static ULSharedInfo instance;

    public static ULSharedInfo getInstance() {
        if (instance == null) {
            instance = new ULSharedInfo();
        }
        return instance;
    }

    private SharedPreferences getShared(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void putString(Context context, String name, String key, String value) {
        // apply writes to disk in the background, but later reads through this class already see
        // the new value.
        getShared(context, name).edit().putString(key, value).apply();
    }

    /**
     * Returns defaultValue when the key is absent; a key holding a non-string value makes
     * getString throw ClassCastException.
     */
    public String getString(Context context, String name, String key, String defaultValue) {
        return getShared(context, name).getString(key, defaultValue);
    }

    public void remove(Context context, String name, String key) {
        getShared(context, name).edit().remove(key).apply();
    }

    public Map<String, ?> getAll(Context context, String name) {
        return getShared(context, name).getAll();
    }
}
