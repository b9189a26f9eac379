/*
 * Connects the game framework to the Xiaomi game SDK for login, payment, exit and an optional
 * floating menu. Framework events start the work: a version event requests permission and logs in,
 * and pay events reach onOpenPay on the main thread. A pay request made before login parks its
 * parameters in mPayParams, sets isPayBlocked and calls login(); the login callback then resumes
 * or fails that payment. Each payment is written to a SharedPreferences-backed cache keyed by its
 * order id before the SDK is called, so a later successful login with no pending payment can query
 * unsettled orders and report the successful ones.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.ULModuleBaseSdk;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.module.sdk.floatview.ULFloatConfig;
import cn.norrovia.module.sdk.floatview.ULFloatMenu;
import cn.norrovia.utils.ULSharedInfo;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.pay.QueryOrderCallback;

import java.util.Iterator;
import java.util.Map;
import java.util.Random;

/**
 * 小米模块
 */
public class ULXiaomi extends ULModuleBaseSdk {
    /**
     * Name of the shared-info store that holds cached orders, with the order id as key and the pay
     * parameters JSON as value.
     */
    private static final String PAY_SHARED_NAME = "payCacheInfo";


    private static final String TAG = "ULXiaomi";

    /**
     * Uid from the last successful login; while it still equals NotLoginError, its starting value,
     * onOpenPay treats the user as not logged in.
     */
    private static String userUid      = "";
    private static final String NotLoginError = "";

    /**
     * Copied from the current pay parameters and passed to every payResult call for that payment,
     * including the failure reported from the login callback.
     */
    private boolean isStopDispatch;
    /**
     * Parameters of the payment in progress; they are shared between onOpenPay, the pay callback
     * and the login callback, and the pay callback clears them when it finishes.
     */
    private static JsonObject mPayParams;

    /**
     * 在模块加载结束后,该方法用于处理模块初始化相关的操作
     * 例如初始化 SDK
     */
    @Override
    public void onInitModule() {
        ULLog.i(TAG, "onInitModule");
        // Raises this module's pay and exit handling to channel priority, so pay and exit requests
        // are routed to this module.
        ulPriority.setPayPriority(PAY_PRIORITY_CHANNEL);
        ulPriority.setExitPriority(EXIT_PRIORITY_CHANNEL);

        // Listeners are registered here, so the pay and login events only take effect after the
        // module has been initialised.
        addListener();
        //展示悬浮窗
        if (ULTool.GetJsonValInt(ULConfig.getConfigJsonObject(),"i_sdk_xiaomi_show_float_menu",0) == 1) {
            // The float menu is built only when the config flag is 1; showFloatMenu checks the
            // same flag before showing it.
            initFloat(NorroViaManager.getGameActivity());
        }
    }


    /**
     * 初始化小米悬浮窗
     */
    private void initFloat(final Activity activity){
        // Float menu config: debug output follows ULLog, the customer-service entry is hidden and
        // the privacy-and-permission entry is shown.
        ULFloatConfig config = new ULFloatConfig.Builder()
                .setDebug(ULLog.getLog())
                .setShowKF(false)
                .setShowPolicyAndPer(true)
                .setPolicyListener(new View.OnClickListener() {
                    // Clicking the privacy entry dispatches an event that opens the advanced
                    // settings, with the game activity as its data.
                    @Override
                    public void onClick(View view) {
                        //点击隐私政策时打开高级设置
                        ULEventDispatcher.getInstance().dispatchEventWith("eventOpenAdvancedSetting",activity);
                    }
                })
                .build();
        // Binds the float menu to the game activity; it is shown later, after each login attempt
        // finishes.
        ULFloatMenu.getInstance().init(activity, config);
    }

    /**
     * Called from every login callback, so the menu appears after success, failure or cancel
     * alike.
     */
    private void showFloatMenu() {
        if (ULTool.GetJsonValInt(ULConfig.getConfigJsonObject(),"i_sdk_xiaomi_show_float_menu",0) == 1) {
            ULFloatMenu.getInstance().show();
        }
    }

    /**
     * 添加监听
     */

    private void addListener(){
        //注册通道支付监听
        ULEventDispatcher.getInstance().addEventListener("eventShowChannelPay",-1,new ULEvent.EventCallBack() {
            // Stops other listeners from also handling the channel pay event, so a single payment
            // flow runs for each request.
            @Override
            public void callEvent(ULEvent event) {
                event.stopImmediatePropagation();
                onOpenPay((JsonValue) event.data);
            }
        });
        // A second event name that runs the same pay flow as eventShowChannelPay.
        ULEventDispatcher.getInstance().addEventListener("eventOpenXiaomiPay", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                event.stopImmediatePropagation();
                onOpenPay((JsonValue) event.data);
            }
        });

        // Login starts only when the version event arrives: storage and phone permissions are
        // requested first, then login() runs.
        ULEventDispatcher.getInstance().addEventListener("eventSetVersion",-1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                MiCommplatform.getInstance().requestPermission(NorroViaManager.getGameActivity());
                login();
            }
        });
    }


    /**
     * 在模块被卸载之前,该方法用于处理模块资源回收等相关的操作
     */
    @Override
    public void onDisposeModule() {
        ULLog.e(TAG, "onDisposeModule");
    }

    @Override
    public void onExitGameResult(exitState state) {

    }

    @Override
    public void onPayResult(payState state) {

    }

    @Override
    public void onOpenMoreGame(JsonValue parms) {

    }

    @Override
    public String onJsonRpcCall(String data) {
        return null;
    }

    @Override
    public String onJsonAPI(String data) {
        return null;
    }

    /**
     * 返回结果给渠道
     */
    @Override
    public JsonObject onResultChannelInfo(JsonObject jsonObject) {
        // Merges this channel's pay table into any payInfo the caller passed, or adds the table
        // when payInfo is absent, and marks the channel as handling exit. The passed jsonObject is
        // changed in place.
        JsonObject payInfo = ULTool.GetJsonValObject(jsonObject, "payInfo", null);
        if (payInfo != null) {
            payInfo = ULTool.mergeJson(payInfo, getPayInfoObj(getChannelPayInfoObjKey()), false);
            jsonObject.set("payInfo", payInfo);
        } else {
            if (getPayInfoObj(getChannelPayInfoObjKey()) != null) {
                jsonObject.set("payInfo", getPayInfoObj(getChannelPayInfoObjKey()));
            }
        }
        // 返回参数为：是否第三方退出
        jsonObject.set("isThirdExit", true);
        return null;
    }

    /**
     * 调用渠道支付,未登录时先登录
     */
    private static boolean isPayBlocked =false;
    /**
     * Entry point for channel payment. A null request does nothing. Otherwise the work is posted
     * to the main looper, because the Xiaomi SDK calls and the login dialog need the UI thread.
     */
    @Override
    public void onOpenPay(final JsonValue params) {
        if (params == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // 这里处理渠道支付逻辑
                mPayParams = params.asObject();
                // payId selects the product entry in the channel pay table. Its price is read in
                // cents, with "100" used when the entry has no price.
                String payId = mPayParams.get("payId").asString();
                JsonObject payJson = ULTool.GetJsonValObject(getPayInfoObj(getChannelPayInfoObjKey()), payId,null);
                String channelPrice = ULTool.GetJsonVal(payJson, "price", "100");

                // Not logged in: the payment is parked, since mPayParams is already set, and
                // login() is asked to resume it. Setting isPayBlocked also lets login() skip its
                // login-count limit.
                if(NotLoginError.equals(userUid)){
                    isPayBlocked = true;
                    login();
                    return;
                }
                String productCode = ULTool.GetJsonVal(payJson,"payCode","000");

                // The order id is the current time in milliseconds, an underscore and a random
                // int, for example "1700000000000_123". It is used both as the SDK order id and as
                // the cache key.
                Random rand = new Random(1000);
                String orderId = System.currentTimeMillis()+"_"+rand.nextInt();
                MiBuyInfo miBuyInfo = new MiBuyInfo();
                miBuyInfo.setCpOrderId(orderId);
                miBuyInfo.setCpUserInfo(userUid);
                miBuyInfo.setProductCode(productCode);
                miBuyInfo.setCount(1);
                // Converts cents to the whole units the SDK receives, using integer division: a
                // price of "600" gives 6.
                miBuyInfo.setAmount(Integer.parseInt(channelPrice) / 100 );
                isStopDispatch = ULTool.GetJsonValBoolean(mPayParams,"isStopDispatch",false);
                // Cached before the SDK call, so an order whose callback is lost can still be
                // checked by queryOrderStatus after the next login.
                savePayCacheInfo(NorroViaManager.getGameActivity(),orderId,mPayParams.toString());
                MiCommplatform.getInstance().miUniPay(NorroViaManager.getGameActivity(), miBuyInfo, new OnPayProcessListener() {
                    @Override
                    public void finishPayProcess(int code) {
                        ULLog.i(TAG,"code="+code);
                        // Success (0) and cancel (-18004) settle the order and drop it from the
                        // cache. In-progress (-18006), failure (-18003) and other codes keep the
                        // cache entry for a later status query. Failures also dispatch a Xiaomi
                        // pay callback event that carries the code.
                        switch (code) {
                            case 0:
                                payResult(payState.paySuccess, mPayParams,isStopDispatch);
                                removePayCacheInfo(NorroViaManager.getGameActivity(),orderId);
                                break;
                            // In progress: the game is told through the payResult RPC with code 0
                            // and a "please wait" message. payResult is not called, so the final
                            // outcome comes later through the order query.
                            case -18006:{
                                // 支付处理中
                                String payId = ULTool.GetJsonVal(mPayParams,"payId","");
                                String userData = ULTool.GetJsonVal(mPayParams,"userData","");

                                JsonObject res = new JsonObject();

                                res.add("code",0);
                                res.add("msg","支付中,请耐心等待");
                                res.add("payId",payId);
                                res.add("userData",userData);
                                NorroViaManager.JsonRpcCall("/c/payResult", res);
                            }
                                break;
                            case -18004:
                                payResult(payState.payCancel, mPayParams,isStopDispatch);
                                removePayCacheInfo(NorroViaManager.getGameActivity(),orderId);
                                break;
                            case -18003:
                                payResult(payState.payFailed, mPayParams,isStopDispatch);
                                ULEventDispatcher.getInstance().dispatchEventWith("eventOpenXiaomiPayCallBack", "no reason:code="+code);
                                break;
                            default:
                                payResult(payState.payFailed, mPayParams,isStopDispatch);
                                ULEventDispatcher.getInstance().dispatchEventWith("eventOpenXiaomiPayCallBack", "code="+code);
                                break;
                        }
                        // Clearing this lets the next successful login run queryOrderStatus, which
                        // only runs when no payment is pending.
                        mPayParams = null;
                    }
                });

            }
        });
    }

    /**
     * 获取小米 渠道对应的key
     */
    @Override
    public String getChannelPayInfoObjKey() {
        // Config key for the channel pay table, which maps each payId to an object with price and
        // payCode.
        return "o_sdk_pay_xiaomi_pay_info";
    }

    /**
     * 返回模块的运行级别
     */
    @Override
    public sortLoopLevel getSortLevel() {
        return null;
    }


    /**
     * Starts Xiaomi login. Outside a pending payment, it is limited by isCanLogin, and each
     * attempt is counted. A login started for a payment bypasses both.
     */
    public void login(){
        if(!isPayBlocked){
            if(!isCanLogin()){
                return;
            }else{
                updateLoginCount();
            }
        }
        // Listeners for the forced-login dialog: confirm retries login recursively, and exit ends
        // the game with an exit confirm.
        DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                login();
            }
        };
        DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitGameResult(ULModuleBaseSdk.exitState.exitConfirm, null);
            }
        };
        ULTool.showToast(NorroViaManager.getGameActivity(), "登陆时间可能稍长，请耐心等待，不要做其他操作");
        MiCommplatform.getInstance().miLogin(NorroViaManager.getGameActivity(), new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
                String result = "";
                ULLog.i(TAG,"finishLoginProcess:code="+code);
                // Sends a window-focus-gained call to the game activity after the SDK login UI
                // closes.
                NorroViaManager.getGameActivity().onWindowFocusChanged(true);
                showFloatMenu();
                switch (code) {

                    case 0:
                        result = "登陆成功";
                        ULLog.i(TAG,"nikeName:"+miAccountInfo.getNikename());
                        // Success: storing the uid unblocks later payments. A parked payment is
                        // then resumed by calling onOpenPay again with the saved parameters.
                        userUid = miAccountInfo.getUid();
                        if(isPayBlocked) {
                            isPayBlocked = false;
                            onOpenPay(mPayParams);
                        }
                        // 补单逻辑
                        if(mPayParams == null){
                            // Runs only when no payment is pending. A resumed payment leaves
                            // mPayParams set, so the query is skipped on that path.
                            queryOrderStatus();
                        }
                        break;
                    case -102:
                        result = "登陆失败";
                        if(isForceLogin()){
                            showForceLoginMsg(NorroViaManager.getGameActivity(),confirmListener,exitListener);
                        }
                        break;
                    case -12:
                        // 用户取消登录
                        result = "登陆取消";
                        if(isForceLogin()){
                            showForceLoginMsg(NorroViaManager.getGameActivity(),confirmListener,exitListener);
                        }
                        break;
                    case -18006:
                        // 登录正在进行中，不用处理
                        result = "正在登陆";
                        break;
                    default:
                        result = "登陆失败";
                        if(isForceLogin()){
                            showForceLoginMsg(NorroViaManager.getGameActivity(),confirmListener,exitListener);
                        }
                        break;
                }
                ULTool.showToast(NorroViaManager.getGameActivity(),result);
                // Any outcome except success or in-progress fails the parked payment, so the game
                // is not left waiting. For example, code -12 (cancel) gives "登陆取消" and reports
                // payFailed.
                if(isPayBlocked &&(!result.equals("登陆成功")&&!result.equals("正在登陆"))) {
                    /* 登陆失败时，等待登陆的支付按失败处理 */
                    isPayBlocked = false;
                    payResult(payState.payFailed, mPayParams, isStopDispatch);
                    ULEventDispatcher.getInstance().dispatchEventWith("eventOpenXiaomiPayCallBack", "登陆失败");
                }

            }
        });
    }

    @Override
    public void onExitGame(final JsonValue parms) {
        // Exit runs on the main thread. Only SDK code 10001 leads to an exit confirm; other codes
        // just show a toast with the code.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MiCommplatform.getInstance().miAppExit(NorroViaManager.getGameActivity(), new OnExitListner() {

                    @Override
                    public void onExit(int code) {
                        ULTool.showToast(NorroViaManager.getGameActivity(),"code="+code);
                        if (code == 10001) {
                            exitGameResult(ULModuleBaseSdk.exitState.exitConfirm, parms);
                        }
                    }
                });
            }
        });
    }

    /**
     * Checks every cached order with the SDK. Only orders the SDK reports as successful are
     * delivered and removed; orders in any other state stay cached for the next check.
     */
    private void queryOrderStatus(){
        ULLog.i(TAG,"查询订单");
        Map<String,String> hm = getAllPayCacheInfo(NorroViaManager.getGameActivity());
        Iterator<Map.Entry<String,String>> iterator = hm.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<String,String> entry = iterator.next();
            String cpOrderNumber = entry.getKey();
            final String payParamStr = entry.getValue();
            ULLog.i(TAG,"cpOrderNumber:"+cpOrderNumber);
            ULLog.i(TAG,"payParamStr:"+payParamStr);
            // An entry with no stored parameters cannot be delivered, so it is removed without
            // querying.
            if(payParamStr == null || payParamStr.equals("")){
                ULLog.i(TAG,cpOrderNumber+"订单已消失，清除");
                removePayCacheInfo(NorroViaManager.getGameActivity(),cpOrderNumber);
                continue;
            }
            MiCommplatform.getInstance().queryOrderStatus(cpOrderNumber, new QueryOrderCallback() {
                @Override
                public void queryResult(String queryResult) {
                    /* 状态查询结果返回回来了，请在这里进行处理 */
                    ULLog.i(TAG,"queryResult:"+queryResult);
                    int status = 0;
                    // Maps the SDK's status string to a local number, with -1 for unknown strings.
                    // Only status 0 (TRADE_SUCCESS) is acted on below.
                    switch (queryResult) {
                        case "WAIT_BUYER_PAY":
                            //订单生成（预下单）尚未进行支付
                            status = 1;
                            break;

                        case "TRADE_SUCCESS":
                            //交易成功
                            status = 0;
                            break;

                        case "TRADE_CLOSED":
                            //交易关闭
                            status = 2;
                            break;

                        case "TRADE_FAIL":
                            //交易失败
                            status = 3;
                            break;

                        case "TRADE_TIMEOUT":
                            //订单超时未支付
                            status = 4;
                            break;

                        case "REPEAT_PURCHASE":
                            //重复购买
                            status = 5;
                            break;
                        default:
                            status = -1;
                            break;
                    }
                    if(status == 0){
                        JsonObject payParams = JsonObject.readFrom(payParamStr);
                        String payId = ULTool.GetJsonVal(payParams, "payId", "");
                        String userData = ULTool.GetJsonVal(payParams, "userData", "");
                        JsonObject payJson = ULTool.GetJsonValObject(getPayInfoObj(getChannelPayInfoObjKey()), payId,null);
                        // Price in cents as a float amount: "600" gives 6.0, and a missing price
                        // gives 0.0. The amount is passed to the account-task event as a string.
                        float money = Float.parseFloat(ULTool.GetJsonVal(payJson, "price", "0")) / 100;
                        JsonObject info = new JsonObject();
                        info.add("userData",userData);
                        info.add("payId",payId);
                        info.add("code",1);
                        info.add("msg","补发成功");
                        ULLog.i(TAG,"补发成功");

                        // Tells the game, through the prePayResult RPC with code 1, that the order
                        // was delivered late. It carries the original payId and userData from the
                        // cached parameters.
                        NorroViaManager.JsonRpcCall("/c/prePayResult",info);
                        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray(String.valueOf(2),TAG,"",String.valueOf(money),"success"));

                        // Removed only after delivery, so an order whose query fails or returns
                        // another status is tried again on the next login.
                        removePayCacheInfo(NorroViaManager.getGameActivity(),cpOrderNumber);
                    }
                }

                // A failed query only logs the error; the order stays in the cache.
                @Override
                public void onError(int errorCode) {
                    /* 查询状态失败了,请在这里进行处理 */
                    ULLog.e(TAG,"onError:code="+errorCode);
                }
            });
        }

    }

    /**
     * Stores one order's pay parameters JSON under its order id in the pay cache store.
     */
    private void savePayCacheInfo(Activity activity,String key,String value){
        ULSharedInfo.getInstance().putString(activity,PAY_SHARED_NAME,key,value);
    }

    /**
     * Returns the cached parameters for an order, or "" when the id is not stored.
     */
    private String getPayCacheInfo(Activity activity,String key){
        return ULSharedInfo.getInstance().getString(activity,PAY_SHARED_NAME,key,"");
    }

    /**
     * Deletes one order from the pay cache; it is called when an order is settled or found to have
     * no parameters.
     */
    private void removePayCacheInfo(Activity activity,String key){
        ULSharedInfo.getInstance().remove(activity,PAY_SHARED_NAME,key);
    }

    /**
     * Unchecked cast: it assumes the store holds only the string values written by
     * savePayCacheInfo.
     */
    @SuppressWarnings("unchecked")
    private Map<String,String> getAllPayCacheInfo(Activity activity){
        return (Map<String,String>)ULSharedInfo.getInstance().getAll(activity,PAY_SHARED_NAME);
    }
}
