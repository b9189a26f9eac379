/*
 * Connects the Xiaomi ad module to the event dispatcher. When the module starts, it registers one
 * show listener per ad type, plus a listener on eventInitULAdvXiaomi that reports a successful
 * init. A show event carries a JsonObject whose param field, joined with the type, forms the key
 * looked up in ULAdvManager. A matching object gets showAdv; an unknown key only shows a toast.
 * notifyInitState passes the init result to each ad object that ULAdvManager lists under this
 * class's simple name.
 */
package cn.norrovia.module.sdk;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvBase;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

import java.util.ArrayList;

/**
 * 小米广告模块: csj 初始化后(eventInitULAdvXiaomi)初始化
 */
public class ULAdvXiaomi extends ULAdvBase {

    private static final String TAG = "ULAdvXiaomi"; //用于日志

    @Override
    public void onInitModule() {
        ULLog.i(TAG, "onInitModule!");
        addListener();
        ULEventDispatcher.getInstance().addEventListener("eventInitULAdvXiaomi", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                event.stopImmediatePropagation();
                ULLog.i(TAG, "ULAdvXiaomi初始化");
                // The init event always reports success; this class has no failure path.
                notifyInitState(true);
            }
        });
    }

    @Override
    public void onDisposeModule() {

    }

    /**
     * This method, onResultChannelInfo and onJsonRpcCall all return null, so the module answers
     * none of these calls.
     */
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
        // Null when no ad object was registered under this name; nothing is notified then.
        ArrayList<ULAdvObjectBase> baseList = ULAdvManager.mainName_2_advObjectList.get(ULAdvXiaomi.class.getSimpleName());
        if (baseList == null) {
            return;
        }
        for (ULAdvObjectBase baseclass : baseList) {
            baseclass.receiveMainClassInitState(hasInitSuccess);
        }
    }

    @Override
    public void addListener() {
        // Seven types, each giving its own event name, e.g. Video gives eventShowXiaomiVideoAdv.
        String[] advHead = new String[]{"Inter", "Video", "Banner", "InterVideo", "NativeInter", "NativeBanner", "NativeEmbed"};
        for (final String advtype : advHead) {
            ULEventDispatcher.getInstance().addEventListener("eventShowXiaomi" + advtype + "Adv", -1, new ULEvent.EventCallBack() {
                @Override
                public void callEvent(ULEvent event) {
                    event.stopImmediatePropagation();
                    // Senders must pass a JsonObject as the event data, or this cast throws
                    // ClassCastException.
                    JsonObject extra = (JsonObject) event.data;
                    String advParam = ULTool.GetJsonVal(extra, "param", "");
                    // Key example: type Video with param 123 gives ULAdvXiaomiVideo_123; a missing
                    // param gives ULAdvXiaomiVideo_ with nothing after the underscore.
                    ULAdvObjectBase advObjectBase = ULAdvManager.getAdvObjectByAdvKey(ULAdvXiaomi.class.getSimpleName() + advtype + "_" + advParam);
                    if (advObjectBase == null) {
                        ULTool.showToast(NorroViaManager.getGameActivity(), "该参数无对应的广告对象，请检查是否与cop配置的参数一致或相应模板是否有正常使用");
                    } else {
                        advObjectBase.showAdv(extra);
                    }
                }
            });
        }
    }
}
