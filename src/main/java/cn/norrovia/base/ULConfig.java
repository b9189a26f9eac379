/*
 * Loads assets/ul_config.json once through init into a static object that the other getters read.
 * readAssetJson logs any failure, such as a missing file or bad JSON, and returns null.
 * getModuleList copes with a null config or a missing key by returning an empty list.
 */
package cn.norrovia.base;

import android.content.Context;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * SDK 本地配置: assets/ul_config.json
 */
public class ULConfig {
    private static final String TAG = "ULConfig";
    /**
     * Null until init runs, and also null if reading failed.
     */
    private static JsonObject configJsonObject;

    static void init(Context context) {
        configJsonObject = readAssetJson(context, "ul_config.json");
    }

    public static JsonObject getConfigJsonObject() {
        return configJsonObject;
    }

    /**
     * 配置的模块列表,按启动顺序
     */
    public static ArrayList<String> getModuleList() {
        // A new list on each call keeps callers from changing the stored config; entries keep the
        // JSON array's order.
        ArrayList<String> modules = new ArrayList<>();
        if (configJsonObject != null && configJsonObject.get("a_sdk_module_list") != null) {
            for (JsonValue value : configJsonObject.get("a_sdk_module_list").asArray()) {
                // Each entry must be a JSON string; asString throws for any other value type.
                modules.add(value.asString());
            }
        }
        return modules;
    }

    static JsonObject readAssetJson(Context context, String fileName) {
        // try-with-resources closes the asset stream on both success and failure.
        try (InputStream in = context.getAssets().open(fileName)) {
            // Decoded as UTF-8, so non-ASCII text in the JSON is read correctly.
            return JsonObject.readFrom(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (Exception e) {
            ULLog.e(TAG, "读取" + fileName + "失败:" + e);
            return null;
        }
    }
}
