/*
 * Shows an ad through the TTAdSdk ad manager and reports each step to the ad record log and as a
 * dispatcher event. showAdv logs the request and answers with a failure callback while the
 * inherited init flag is false. Otherwise it hands param to showAd as the ad id on the game
 * activity. The show and close callbacks both go through callBack, which logs again and picks the
 * event name from mainName.
 */
package cn.norrovia.module.sdk;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.adv.ULAdvRecord;
import cn.norrovia.events.ULEventDispatcher;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.eclipsesource.json.JsonObject;

/**
 * 广告对象: 通过 csj SDK 展示广告, ULAdvXToutiao 与 ULAdvXiaomi 的广告对象
 */
public class ULAdvObject extends ULAdvObjectBase {
    private static final String TAG = "ULAdvObject";

    public ULAdvObject(String mainName, String advType, String param) {
        super(mainName, advType, param);
    }

    @Override
    public void showAdv(JsonObject extra) {
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "请求展示" + advType + "广告", param));
        if (!isMainClassInit) {
            callBack("showAdv", "展示失败," + mainName + "未初始化");
            return;
        }
        TTAdSdk.getAdManager().showAd(NorroViaManager.getGameActivity(), param, new TTAdManager.AdInteractionListener() {
            @Override
            public void onAdShow() {
                callBack("onAdShow", "广告展示");
            }

            @Override
            public void onAdClose() {
                callBack("onAdClose", "广告关闭");
            }
        });
    }

    /**
     * 记录并回调给对应模块的检查面板
     */
    private void callBack(String method, String msg) {
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, method, msg, param));
        // Any mainName other than the simple name of ULAdvXToutiao, ULAdvXiaomi included, is sent
        // on the Xiaomi callback event.
        String eventName = ULAdvXToutiao.class.getSimpleName().equals(mainName) ? "eventShowToutiaoAdvCallBack" : "eventShowXiaomiAdvCallBack";
        // Payload example: mainName ULAdvXiaomi, advType Video, param 123 and msg 广告关闭 give
        // ULAdvXiaomiVideo_123:广告关闭, the same advKey shape that ULAdvXiaomi looks up, plus the
        // message.
        ULEventDispatcher.getInstance().dispatchEventWith(eventName, mainName + advType + "_" + param + ":" + msg);
    }
}
