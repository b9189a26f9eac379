/* 替身(stand-in): 小米游戏SDK的订单查询回调 */
package com.xiaomi.gamecenter.sdk.pay;

public interface QueryOrderCallback {
    void queryResult(String queryResult);

    void onError(int errorCode);
}
