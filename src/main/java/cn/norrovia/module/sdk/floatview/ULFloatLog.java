/*
 * Gates Android logging behind one static debug switch shared by the whole process. Each of d, i,
 * v, w and e forwards to the matching android.util.Log call only while the switch is on. The
 * switch starts off and is set from ULFloatConfig.isDebug() in ULFloatMenu.init, so anything
 * logged before that is dropped.
 */
package cn.norrovia.module.sdk.floatview;

import android.util.Log;

public class ULFloatLog {

    private static boolean debug;
    public static void setDebug(boolean debug) {
        ULFloatLog.debug = debug;
    }

    public static void d(String TAG, String msg) {
        if (!debug) {
            return;
        }
        Log.d(TAG, msg);
    }

    public static void i(String TAG, String msg) {
        if (!debug) {
            return;
        }
        Log.i(TAG, msg);
    }

    public static void v(String TAG, String msg) {
        if (!debug) {
            return;
        }
        Log.v(TAG, msg);
    }

    public static void w(String TAG, String msg) {
        if (!debug) {
            return;
        }
        Log.w(TAG, msg);
    }

    public static void e(String TAG, String msg) {
        if (!debug) {
            return;
        }
        Log.e(TAG, msg);
    }
}
