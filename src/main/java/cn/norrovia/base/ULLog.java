/*
 * Thin wrappers over android.util.Log that print only while isLog is true; this class never
 * changes it from its initial true.
 */
package cn.norrovia.base;

import android.util.Log;

/**
 * SDK 日志
 */
public class ULLog {
    // 日志开关
    private static boolean isLog = true;

    public static boolean getLog() {
        return isLog;
    }

    public static void i(String tag, String msg) {
        if (isLog) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isLog) {
            Log.e(tag, msg);
        }
    }
}
