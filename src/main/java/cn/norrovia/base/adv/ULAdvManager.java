/*
 * Builds the ad objects from the config list a_sdk_adv_object_list when init runs. Each entry with
 * main, type and param becomes a ULAdvObject. It is indexed two ways: in a list per main module
 * name, and by a single key for direct lookup.
 */
package cn.norrovia.base.adv;

import cn.norrovia.base.ULConfig;
import cn.norrovia.module.sdk.ULAdvObject;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 广告对象管理: 按配置创建广告对象, key = 主模块名 + 类型 + "_" + 参数
 */
public class ULAdvManager {
    /**
     * Maps each main module name to its ad objects in config order; public so other code can walk
     * one module's ads, for example to pass on its init state.
     */
    public static HashMap<String, ArrayList<ULAdvObjectBase>> mainName_2_advObjectList = new HashMap<>();
    /**
     * A later entry with the same key replaces the earlier one here, but both stay in the
     * per-module list.
     */
    private static HashMap<String, ULAdvObjectBase> advKey_2_advObject = new HashMap<>();

    public static ULAdvObjectBase getAdvObjectByAdvKey(String advKey) {
        // Returns null when no configured entry produced this key.
        return advKey_2_advObject.get(advKey);
    }

    public static void init() {
        // Assumes the config was read; a missing list key leaves both maps empty.
        JsonValue advObjectList = ULConfig.getConfigJsonObject().get("a_sdk_adv_object_list");
        if (advObjectList == null) {
            return;
        }
        for (JsonValue value : advObjectList.asArray()) {
            JsonObject advObjectInfo = value.asObject();
            // Missing fields default to "", so an entry with no main name is grouped under "".
            String mainName = ULTool.GetJsonVal(advObjectInfo, "main", "");
            String advType = ULTool.GetJsonVal(advObjectInfo, "type", "");
            String param = ULTool.GetJsonVal(advObjectInfo, "param", "");
            ULAdvObject advObject = new ULAdvObject(mainName, advType, param);
            if (!mainName_2_advObjectList.containsKey(mainName)) {
                mainName_2_advObjectList.put(mainName, new ArrayList<ULAdvObjectBase>());
            }
            mainName_2_advObjectList.get(mainName).add(advObject);
            // Example: main "Demo", type "Banner", param "1" gives key "DemoBanner_1".
            advKey_2_advObject.put(mainName + advType + "_" + param, advObject);
        }
    }
}
