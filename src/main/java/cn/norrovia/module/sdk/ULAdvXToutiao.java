/*
 * Initializes the TTAdSdk ad module and routes show requests to per-placement ad objects.
 * onInitModule runs in a fixed order: register the show listeners, create a fresh native-ad
 * manager, initialize the SDK from config, report success to the ad objects registered under this
 * class name, then dispatch the follow-on init event. Each show event is mapped to an ad object
 * through a key built from the class name, the ad type and the request's param.
 */
package cn.norrovia.module.sdk;

import cn.norrovia.base.ULApplication;
import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvBase;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvNativeManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.adv.ULAdvRecord;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.eclipsesource.json.JsonObject;

import java.util.ArrayList;

public class ULAdvXToutiao extends ULAdvBase {

    private static final String TAG = "ULAdvXToutiao"; //用于日志
    public static final String NATIVE_ADVERTISER = "ULXToutiaoNativeAdv";
    public static final String NORMAL_ADVERTISER = "ULXToutiaoAdv";
    /**
     * Static, so getNativeManager returns null until onInitModule has run, and each init replaces
     * the manager with a new one.
     */
    private static ULAdvNativeManager nativeManager;

    @Override
    public void onInitModule() {
        ULLog.i(TAG, "onInitModule!");
        addListener();
        bindNativeManager();
        initSdk();
        // Reports true to the registered ad objects once initSdk has returned.
        notifyInitState(true);
        ULEventDispatcher.getInstance().addEventListener("eventULAdvXToutiaoInitiated", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                event.stopImmediatePropagation();
            }
        });
        ULLog.i(TAG, "ULAdvXToutiao初始化");
        // Sends eventInitULAdvXiaomi with null data as the last init step, after the SDK and
        // listeners are in place.
        ULEventDispatcher.getInstance().dispatchEventWith("eventInitULAdvXiaomi", null);
    }

    @Override
    public void onDisposeModule() {

    }

    // 用于处理基类中没有的接口api
    @Override
    public String onJsonAPI(String jsonStr) {
        return null;
    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject channelInfo) {
        return null;
    }

    @Override
    public String onJsonRpcCall(String jsonCall) {
        return null;
    }

    @Override
    public void notifyInitState(boolean hasInitSuccess) {
        ArrayList<ULAdvObjectBase> baseList = ULAdvManager.mainName_2_advObjectList.get(ULAdvXToutiao.class.getSimpleName());
        // No ad objects registered under this class name means there is nothing to notify.
        if (baseList == null) {
            return;
        }
        for (ULAdvObjectBase baseclass : baseList) {
            baseclass.receiveMainClassInitState(hasInitSuccess);
        }
    }

    @Override
    public void addListener() {
        // Each type gets its own event, e.g. Video listens on eventShowXToutiaoVideoAdv.
        String[] advHead = new String[]{"Inter", "Video", "Banner", "InterVideo", "NativeInter", "NativeBanner", "NativeEmbed"};
        for (int i = 0; i < advHead.length; i++) {
            // Copied into a final local so each anonymous callback keeps its own type rather than
            // the loop index.
            final String advtype = advHead[i];
            ULEventDispatcher.getInstance().addEventListener("eventShowXToutiao" + advtype + "Adv", -1, new ULEvent.EventCallBack() {
                @Override
                public void callEvent(ULEvent event) {
                    event.stopImmediatePropagation();
                    // The event data must be a JsonObject; its param field, default empty, selects
                    // the placement, e.g. type Video with param a looks up the key
                    // ULAdvXToutiaoVideo_a.
                    JsonObject extra = (JsonObject) event.data;
                    String advParam = ULTool.GetJsonVal(extra, "param", "");
                    ULAdvObjectBase advObjectBase = ULAdvManager.getAdvObjectByAdvKey(ULAdvXToutiao.class.getSimpleName() + advtype + "_" + advParam);
                    if (advObjectBase == null) {
                        // An unknown key only shows a toast asking to check that the param matches
                        // the configured one; no ad is shown.
                        ULTool.showToast(NorroViaManager.getGameActivity(), "该参数无对应的广告对象，请检查是否与cop配置的参数一致或相应模板是否有正常使用");
                    } else {
                        advObjectBase.showAdv(extra);
                    }
                }
            });
        }
    }

    private void bindNativeManager() {
        nativeManager = new ULAdvNativeManager();
    }

    public static ULAdvNativeManager getNativeManager() {
        return nativeManager;
    }

    private void initSdk() {
        // Both values default to empty strings when missing from the config and are passed to the
        // SDK as they are.
        String appId = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "s_sdk_adv_toutiao_appid", "");
        String appName = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "app_name", "");
        TTAdSdk.init(ULApplication.getMApplication(),
                new TTAdConfig.Builder()
                        .appId(appId)
                        .useTextureView(false) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                        .appName(appName)
                        .titleBarTheme(1) //标题栏主题
                        .allowShowNotify(true) //是否允许sdk展示通知栏提示
                        .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                        .debug(false) //测试阶段打开，可以通过日志排查问题，上线时去除该调用
                        .directDownloadNetworkType(4, 5) //允许直接下载的网络状态集合
                        .supportMultiProcess(false) //是否支持多进程
                        .build());
        ULLog.i(TAG, "onInitModule----当前sdk版本号为：" + TTAdSdk.getAdManager().getSDKVersion());
        // Stores the SDK version and app id as an ad record entry tagged with this class and
        // onInitModule.
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "onInitModule",
                "当前sdk版本号为：" + TTAdSdk.getAdManager().getSDKVersion(), appId));
    }
}
