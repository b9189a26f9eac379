/*
 * One ad slot, identified by its main module name, ad type and param, together with whether its
 * main module has finished initializing. Subclasses implement showAdv.
 */
package cn.norrovia.base.adv;

import com.eclipsesource.json.JsonObject;

/**
 * 广告对象基类: 属于一个主模块,以类型与参数区分
 */
public abstract class ULAdvObjectBase {
    protected final String mainName;
    protected final String advType;
    protected final String param;
    // 主模块是否初始化成功,未成功时不能展示
    protected boolean isMainClassInit = false;

    public ULAdvObjectBase(String mainName, String advType, String param) {
        this.mainName = mainName;
        this.advType = advType;
        this.param = param;
    }

    public void receiveMainClassInitState(boolean hasInitSuccess) {
        // Overwritten on every call, so a later false report marks the slot not ready again.
        isMainClassInit = hasInitSuccess;
    }

    public abstract void showAdv(JsonObject extra);
}
