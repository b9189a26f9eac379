/*
 * Static helpers that read typed values from minimal-json JsonObjects with fallback defaults,
 * merge two objects, and show short toasts. Every getter goes through getJsonValue, so a null
 * object and a missing key both end in the default.
 */
package cn.norrovia.utils;

import android.content.Context;
import android.widget.Toast;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/**
 * 常用工具方法
 */
public class ULTool {

    private static JsonValue getJsonValue(JsonObject object, String key) {
        return object == null ? null : object.get(key);
    }

    /**
     * 取字符串值,对象为空或没有该key时返回默认值
     */
    public static String GetJsonVal(JsonObject object, String key, String defaultValue) {
        JsonValue value = getJsonValue(object, key);
        // An explicit JSON null also gives the default.
        if (value == null || value.isNull()) {
            return defaultValue;
        }
        // A non-string value comes back as its JSON text, e.g. the number 5 gives "5" and true
        // gives "true".
        return value.isString() ? value.asString() : value.toString();
    }

    public static int GetJsonValInt(JsonObject object, String key, int defaultValue) {
        JsonValue value = getJsonValue(object, key);
        // A number that is not an integer, such as 1.5, passes the isNumber check but makes asInt
        // throw.
        return value == null || !value.isNumber() ? defaultValue : value.asInt();
    }

    public static boolean GetJsonValBoolean(JsonObject object, String key, boolean defaultValue) {
        JsonValue value = getJsonValue(object, key);
        return value == null || !value.isBoolean() ? defaultValue : value.asBoolean();
    }

    public static JsonObject GetJsonValObject(JsonObject object, String key, JsonObject defaultValue) {
        JsonValue value = getJsonValue(object, key);
        return value == null || !value.isObject() ? defaultValue : value.asObject();
    }

    /**
     * 合并两个json,返回新对象
     *
     * @param isCover 两者都有的key,为true时用addJson的值覆盖
     */
    public static JsonObject mergeJson(JsonObject srcJson, JsonObject addJson, boolean isCover) {
        // Copies srcJson into a fresh object so neither input changes; a null srcJson makes merge
        // throw NullPointerException.
        JsonObject result = new JsonObject().merge(srcJson);
        if (addJson != null) {
            for (JsonObject.Member member : addJson) {
                // Example: src {a:1} and add {a:2,b:3} give {a:2,b:3} with isCover and {a:1,b:3}
                // without; a key holding JSON null in src counts as present.
                if (isCover || result.get(member.getName()) == null) {
                    result.set(member.getName(), member.getValue());
                }
            }
        }
        return result;
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the varargs array itself, which is empty when no arguments are passed.
     */
    public static String[] getStrArray(String... strings) {
        return strings;
    }
}
