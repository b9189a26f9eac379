/*
 * 替身(stand-in): 小米游戏SDK(登录与支付服务)在此无法获得,这里只有本项目调用的成员。
 * 初始化完成; 登录成功并返回一个账号; 计费按未付款回答: miUniPay 回答 -18003,
 * queryOrderStatus 回答 "WAIT_BUYER_PAY"; 退出回答 10001(确认退出)。
 * 其它回答只能由测试自己调用 setLoginCode / setPayCode / setQueryResult 设置。
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.pay.QueryOrderCallback;

import java.util.Collections;

public class MiCommplatform {
    private static final String TAG = "MiCommplatform";
    private static MiCommplatform instance;

    private int loginCode = 0;
    private int payCode = -18003;
    private String queryResult = "WAIT_BUYER_PAY";

    public static void Init(Context context, MiAppInfo appInfo, OnInitProcessListener listener) {
        instance = new MiCommplatform();
        Log.i(TAG, "Init:appId=" + appInfo.getAppId() + ",appKey=" + appInfo.getAppKey());
        listener.finishInitProcess(Collections.singletonList("mi"), 0);
        listener.onMiSplashEnd();
    }

    public static MiCommplatform getInstance() {
        return instance;
    }

    /**
     * Only logs in this stub; the Xiaomi SDK records the user's consent.
     */
    public void onUserAgreed(Activity activity) {
        Log.i(TAG, "onUserAgreed");
    }

    /**
     * Only logs here; the real SDK requests runtime permissions.
     */
    public void requestPermission(Activity activity) {
        Log.i(TAG, "requestPermission");
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        Log.i(TAG, "miLogin:code=" + loginCode);
        listener.finishLoginProcess(loginCode, loginCode == 0 ? new MiAccountInfo("1000001", "小米玩家") : null);
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        Log.i(TAG, "miUniPay:" + buyInfo + ",code=" + payCode);
        listener.finishPayProcess(payCode);
    }

    public void queryOrderStatus(String cpOrderId, QueryOrderCallback callback) {
        Log.i(TAG, "queryOrderStatus:" + cpOrderId + "=" + queryResult);
        callback.queryResult(queryResult);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(10001);
    }

    public void setLoginCode(int loginCode) {
        this.loginCode = loginCode;
    }

    public void setPayCode(int payCode) {
        this.payCode = payCode;
    }

    public void setQueryResult(String queryResult) {
        this.queryResult = queryResult;
    }
}
