/*
 * Looks up resource ids by name in the context's own package through Resources.getIdentifier,
 * which returns 0 when no resource of that name and type exists.
 */
package cn.norrovia.utils;

import android.content.Context;

/**
 * 按名称取资源id
 */
public class CPResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
