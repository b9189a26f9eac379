/*
 * Base for per-module check panels. MCULManager creates "MC" plus the module name by reflection,
 * then calls initData, initView and updateUi before adding getGroupLayout to the overlay, and
 * calls removeView when the overlay closes.
 */
package cn.norrovia.module.modulecheck;

import android.view.View;

import com.eclipsesource.json.JsonObject;

/**
 * 模块检查面板基类: MCULManager 为每个配置的模块创建 MC + 模块名 的面板
 */
public abstract class MCULBase {

    public abstract View getGroupLayout();

    public abstract void initView();

    public abstract void initData();

    public abstract void updateUi();

    public abstract void removeView();

    public abstract void onClick();

    /**
     * 计费点是否在计费信息中
     */
    public boolean checkId(String id, JsonObject payInfo) {
        // A null payInfo gives false; a key that is present counts even when its value is JSON
        // null.
        return payInfo != null && payInfo.get(id) != null;
    }

    /**
     * 测试支付的参数
     */
    public JsonObject getTestPayData(String payId) {
        // The fixed userData lets a test payment be recognized in the /c/payResult it produces.
        return new JsonObject().add("payId", payId).add("userData", "moduleCheckTest");
    }
}
