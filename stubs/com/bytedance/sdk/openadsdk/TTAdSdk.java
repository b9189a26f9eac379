/*
 * 替身(stand-in): 穿山甲(csj)广告SDK在此无法获得,这里只有本项目调用的成员。
 * 初始化记下配置; 广告是盖在 activity 上的空白占位视图,用户关闭后回调。
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdSdk {
    private static final String TAG = "TTAdSdk";
    private static TTAdManager adManager;

    public static void init(Context context, TTAdConfig config) {
        Log.i(TAG, "init:appId=" + config.appId + ",appName=" + config.appName);
        // This stub ignores the context and only logs the config.
        adManager = new TTAdManager();
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
