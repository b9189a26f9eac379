/*
 * Tests the ad modules through the event dispatcher: show events are dispatched with a {"param":
 * …} payload, the on-screen close button is clicked, and callbacks from both modules' callback
 * events are collected in order. The tests check the init record, the show and close callback
 * sequence, and what happens for an unmatched parameter and when the Xiaomi ad module is listed
 * after ULAdvXToutiao.
 */
package cn.norrovia.base.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.norrovia.SdkTestBase;
import cn.norrovia.base.ULConfig;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class ULAdvTest extends SdkTestBase {
    /**
     * Holds each callback event's data in dispatch order, across both modules.
     */
    private final List<Object> callbacks = new ArrayList<>();

    private void show(String event, String param) {
        ULEventDispatcher.getInstance().dispatchEventWith(event, new JsonObject().add("param", param));
        idle();
    }

    private void listenCallbacks() {
        for (String event : new String[]{"eventShowToutiaoAdvCallBack", "eventShowXiaomiAdvCallBack"}) {
            // Priority 1 places these before the check panel's listener at -1, which stops
            // propagation, so the test still sees every callback.
            ULEventDispatcher.getInstance().addEventListener(event, 1, new ULEvent.EventCallBack() {
                @Override
                public void callEvent(ULEvent e) {
                    callbacks.add(e.data);
                }
            });
        }
    }

    @Test
    public void csjInitRecordsVersionThenBothModulesObjectsAreInited() {
        startGame();
        assertTrue(logged("TTAdSdk", "init:appId=5000001"));
        assertTrue(ULAdvRecord.getInstance().getAdvRecord().toString().contains("当前sdk版本号为：0.0.0-standin (参数:5000001)"));
        for (String main : new String[]{"ULAdvXToutiao", "ULAdvXiaomi"}) {
            // Each main ad module is expected to hold exactly two ad objects, all marked as
            // initialised.
            assertEquals(2, ULAdvManager.mainName_2_advObjectList.get(main).size());
            for (ULAdvObjectBase advObject : ULAdvManager.mainName_2_advObjectList.get(main)) {
                assertTrue(advObject.isMainClassInit);
            }
        }
    }

    @Test
    public void shownAdClosedByUserCallsBackItsModuleAndIsRecorded() {
        startGame();
        listenCallbacks();
        show("eventShowXToutiaoInterAdv", "csj_inter");
        click("关闭广告");
        show("eventShowXiaomiVideoAdv", "mi_video");
        click("关闭广告");
        assertEquals(List.of("ULAdvXToutiaoInter_csj_inter:广告展示", "ULAdvXToutiaoInter_csj_inter:广告关闭",
                "ULAdvXiaomiVideo_mi_video:广告展示", "ULAdvXiaomiVideo_mi_video:广告关闭"), callbacks);
        assertNull(find("关闭广告"));
        assertTrue(ULAdvRecord.getInstance().getAdvRecord().toString().contains("[ULAdvObject] onAdClose: 广告关闭 (参数:mi_video)"));
    }

    @Test
    public void unknownParamToastsAndXiaomiObjectsRefuseWhenInitedBeforeItsModule() {
        // 小米广告模块排在 csj 之后,收不到 eventInitULAdvXiaomi
        ULConfig.getConfigJsonObject().set("a_sdk_module_list", new JsonArray().add("ULXiaomi").add("ULAdvXToutiao").add("ULAdvXiaomi"));
        startGame();
        listenCallbacks();
        // csj_inter is the parameter of the inter object, so the video show event finds no match
        // and a toast is shown.
        show("eventShowXToutiaoVideoAdv", "csj_inter");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("该参数无对应的广告对象"));
        show("eventShowXiaomiInterAdv", "mi_inter");
        assertEquals(List.of("ULAdvXiaomiInter_mi_inter:展示失败,ULAdvXiaomi未初始化"), callbacks);
        assertNull(find("关闭广告"));
        // The Xiaomi ad object stays uninitialised, which is why its show attempt reports failure
        // instead of opening an ad.
        assertFalse(ULAdvManager.mainName_2_advObjectList.get("ULAdvXiaomi").get(0).isMainClassInit);
    }
}
