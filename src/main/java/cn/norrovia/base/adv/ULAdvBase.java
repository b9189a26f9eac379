/*
 * Base class for ad modules. It gives empty bodies to the pay, exit, pay-open and more-game hooks,
 * and null for the pay key and the sort level. Concrete ad modules still implement init, dispose,
 * the JSON hooks, channel info, notifyInitState and addListener.
 */
package cn.norrovia.base.adv;

import cn.norrovia.base.ULModuleBaseSdk;

import com.eclipsesource.json.JsonValue;

/**
 * 广告模块基类: 广告模块不处理支付和退出
 */
public abstract class ULAdvBase extends ULModuleBaseSdk {

    /**
     * 把主模块的初始化结果通知给它的广告对象
     */
    public abstract void notifyInitState(boolean hasInitSuccess);

    /**
     * 注册展示广告的事件
     */
    public abstract void addListener();

    @Override
    public void onExitGameResult(exitState state) {
    }

    @Override
    public void onPayResult(payState state) {
    }

    @Override
    public void onOpenMoreGame(JsonValue parms) {
    }

    @Override
    public void onOpenPay(JsonValue params) {
    }

    @Override
    public String getChannelPayInfoObjKey() {
        // Null here, so callers must handle a missing pay key for ad modules.
        return null;
    }

    @Override
    public sortLoopLevel getSortLevel() {
        // Null rather than a sortLoopLevel value, so code that sorts modules must handle it.
        return null;
    }

    @Override
    public void onExitGame(JsonValue parms) {
    }
}
