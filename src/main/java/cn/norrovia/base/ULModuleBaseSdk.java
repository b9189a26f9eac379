/*
 * Abstract base for SDK modules, created by NorroViaManager through a no-arg constructor and
 * started with onInitModule. Subclasses implement the hooks. The base offers helpers for these
 * steps: reporting pay results to the module and then to the game, finishing the game activity on
 * exit confirm, counting logins against a config limit, and a force-login dialog. ulPriority is
 * what NorroViaManager checks to pick the module for /openPay and /exitGame.
 */
package cn.norrovia.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/**
 * 模块基类: NorroViaManager 按配置创建模块,再调用 onInitModule
 */
public abstract class ULModuleBaseSdk {
    // 支付/退出由渠道处理的优先级
    public static final int PAY_PRIORITY_CHANNEL = 1;
    /**
     * ULPriority fields start at 0, so a module is chosen for pay or exit only after setting the
     * matching priority to 1.
     */
    public static final int EXIT_PRIORITY_CHANNEL = 1;

    public enum payState {
        paySuccess(1, "支付成功"), payCancel(2, "支付取消"), payFailed(3, "支付失败");

        /**
         * code and msg are the values sent to the game in /c/payResult.
         */
        final int code;
        final String msg;

        payState(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    public enum exitState {
        exitConfirm
    }

    public enum sortLoopLevel {
        high, normal, low
    }

    public final ULPriority ulPriority = new ULPriority();
    /**
     * Kept per module instance and starting at 0, so the limit counts attempts within one process.
     */
    private int loginCount = 0;

    public abstract void onInitModule();

    public abstract void onDisposeModule();

    public abstract void onExitGameResult(exitState state);

    public abstract void onPayResult(payState state);

    public abstract void onOpenMoreGame(JsonValue parms);

    public abstract String onJsonRpcCall(String data);

    public abstract String onJsonAPI(String data);

    public abstract JsonObject onResultChannelInfo(JsonObject jsonObject);

    public abstract void onOpenPay(JsonValue params);

    public abstract String getChannelPayInfoObjKey();

    public abstract sortLoopLevel getSortLevel();

    public abstract void onExitGame(JsonValue parms);

    /**
     * 取配置中的计费点信息
     */
    public JsonObject getPayInfoObj(String key) {
        // The key is looked up at the top level of the local config; if it is absent the result is
        // null.
        return ULTool.GetJsonValObject(ULConfig.getConfigJsonObject(), key, null);
    }

    /**
     * 支付结果: 通知模块,未拦截时发给游戏
     */
    public void payResult(payState state, JsonObject payParams, boolean isStopDispatch) {
        // The module hook always runs, even when isStopDispatch stops the game from being told.
        onPayResult(state);
        if (isStopDispatch) {
            return;
        }
        // Example: paySuccess with payParams {"payId":"p1"} sends
        // {"code":1,"msg":"支付成功","payId":"p1","userData":""} to the game.
        JsonObject res = new JsonObject();
        res.add("code", state.code);
        res.add("msg", state.msg);
        res.add("payId", ULTool.GetJsonVal(payParams, "payId", ""));
        res.add("userData", ULTool.GetJsonVal(payParams, "userData", ""));
        NorroViaManager.JsonRpcCall("/c/payResult", res);
    }

    /**
     * 退出结果: 确认退出时结束游戏
     */
    public void exitGameResult(exitState state, JsonValue params) {
        onExitGameResult(state);
        if (state == exitState.exitConfirm) {
            // Needs NorroViaManager.init to have stored the game activity; any other state only
            // reaches the module hook.
            NorroViaManager.getGameActivity().finish();
        }
    }

    /**
     * 本次启动的登录次数是否未超过配置的上限
     */
    public boolean isCanLogin() {
        // With the default limit of 3, counts 0, 1 and 2 allow a login and 3 does not. The count
        // rises only when a subclass calls updateLoginCount.
        return loginCount < ULTool.GetJsonValInt(ULConfig.getConfigJsonObject(), "i_sdk_login_limit", 3);
    }

    public void updateLoginCount() {
        loginCount++;
    }

    public boolean isForceLogin() {
        // Only exactly 1 enables forced login; a missing key means it is off.
        return ULTool.GetJsonValInt(ULConfig.getConfigJsonObject(), "i_sdk_force_login", 0) == 1;
    }

    /**
     * 强制登录提示,不可取消: 重试或退出
     */
    public void showForceLoginMsg(Activity activity, DialogInterface.OnClickListener confirm, DialogInterface.OnClickListener exit) {
        // The dialog cannot be cancelled, so it closes only through the caller's confirm or exit
        // listener.
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("登录后才能进行游戏,请重新登录")
                .setCancelable(false)
                .setPositiveButton("重试", confirm)
                .setNegativeButton("退出", exit)
                .show();
    }

    public static class ULPriority {
        /**
         * Package-private, so only code in cn.norrovia.base reads these fields; subclasses in
         * other packages set them through the public setters.
         */
        int payPriority;
        int exitPriority;

        public void setPayPriority(int payPriority) {
            this.payPriority = payPriority;
        }

        public void setExitPriority(int exitPriority) {
            this.exitPriority = exitPriority;
        }
    }
}
