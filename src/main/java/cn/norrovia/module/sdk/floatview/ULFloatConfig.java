/*
 * Holds the display switches and click listeners that decide which buttons the floating-ball menu
 * shows and what they do. The outer class can only be created and filled through its nested
 * Builder. The Builder keeps its own copy of every setting, starting with debug off, the service
 * button on, the policy button on, more-games off and both listeners null. Its chained setters
 * change only those copies. build() then writes them onto one config instance that was made when
 * the Builder was constructed, and readers such as the menu code see it only through the public
 * getters.
 */
package cn.norrovia.module.sdk.floatview;

import android.view.View;

/**
 * 悬浮窗口配置类
 * 使用方法
 * ULFloatConfig config = new ULFloatConfig.Builder()
 *                  .setDebug(true)
 *                  .setShowKF(true)
 *                  .setShowPolicyAndPer(true)
 *                  .setShowMoreGame(false)
 *                  .setPolicyListener(null)
 *                  .setMoreGameListener(null)
 *                  .build();
 */
 public class ULFloatConfig {
    // 是否打印日志，false则不打印日志，默认为false
    private  boolean debug;
    // 是否显示客服，false则不显示客服按钮，默认为true
    private  boolean showKF;
    // 是否显示隐私政策和用户协议，false则不显示，默认为true
    private  boolean showPolicyAndPer;
    // 是否显示更多精彩，false则不显示，默认为false
    private  boolean showMoreGame;
    // 设置隐私政策和用户协议的点击监听事件
    private View.OnClickListener policyListener;
    // 设置更多精彩的点击监听事件
    private View.OnClickListener moreGameListener;

    /**
     * Private so that instances come only from Builder, which fills every field through the
     * private setters below.
     */
    private ULFloatConfig() {

    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * The private setters are reachable from the nested Builder, which is their only caller in
     * this code.
     */
    private void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isShowKF() {
        return showKF;
    }

    private void setShowKF(boolean showKF) {
        this.showKF = showKF;
    }

    public boolean isShowPolicyAndPer() {
        return showPolicyAndPer;
    }

    private void setShowPolicyAndPer(boolean showPolicyAndPer) {
        this.showPolicyAndPer = showPolicyAndPer;
    }

    public boolean isShowMoreGame() {
        return showMoreGame;
    }

    private void setShowMoreGame(boolean showMoreGame) {
        this.showMoreGame = showMoreGame;
    }

    public View.OnClickListener getPolicyListener() {
        return policyListener;
    }

    private void setPolicyListener(View.OnClickListener policyListener) {
        this.policyListener = policyListener;
    }

    public View.OnClickListener getMoreGameListener() {
        return moreGameListener;
    }

    private void setMoreGameListener(View.OnClickListener moreGameListener) {
        this.moreGameListener = moreGameListener;
    }

    /**
     * 悬浮窗口配置的建设者类
     */
    public static class Builder {
        // 是否打印日志，false则不打印日志，默认为false
        private  boolean debug = false;
        // 是否显示客服，false则不显示客服按钮，默认为true
        private  boolean showKF = true;
        // 是否显示隐私政策和用户协议，false则不显示，默认为true
        private  boolean showPolicyAndPer = true;
        // 是否显示更多精彩，false则不显示，默认为false
        private  boolean showMoreGame = false;
        // 设置隐私政策和用户协议的点击监听事件
        private View.OnClickListener policyListener = null;
        // 设置更多精彩的点击监听事件
        private View.OnClickListener moreGameListener = null;

        /**
         * The one instance this Builder fills, created in its constructor and returned by every
         * build() call, so all configs built by one Builder are the same object.
         */
        private final ULFloatConfig config;

        public  Builder() {
            // 配置源
            this.config = new ULFloatConfig();
        }

        /**
         * 是否启用debug模式，即打印日志
         *
         * @param debug true 则打印日志，默认为false
         * @return Builder builder
         */
        public Builder setDebug(boolean debug) {
            // Setters only record the value on the Builder; nothing reaches the config until
            // build() runs.
            this.debug = debug;
            return this;
        }

        /**
         * 是否显示客服按钮
         *
         * @param showKF 客服按钮是否显示，true则显示，默认为true
         * @return Builder builder
         */
        public Builder setShowKF(boolean showKF) {
            this.showKF = showKF;
            return this;
        }

        /**
         * 是否显示隐私政策和用户协议，false则不显示，默认为true
         */
        public Builder setShowPolicyAndPer(boolean showPolicyAndPer) {
            this.showPolicyAndPer = showPolicyAndPer;
            return this;
        }

        /**
         * 是否显示更多精彩，false则不显示，默认为false
         */
        public Builder setShowMoreGame(boolean showMoreGame) {
            this.showMoreGame = showMoreGame;
            return this;
        }

        /**
         * 设置隐私政策和用户协议的点击监听事件
         *
         * @param policyListener 点击监听事件，为null时则点击无响应
         * @return Builder builder
         */
        public Builder setPolicyListener(View.OnClickListener policyListener) {
            // A null listener is stored as is; the menu then logs an error in debug mode and shows
            // the button without a click handler.
            this.policyListener = policyListener;
            return this;
        }

        /**
         * 设置更多精彩的点击监听事件
         *
         * @param moreGameListener 点击监听事件，为null时则点击无响应
         * @return Builder builder
         */
        public Builder setMoreGameListener(View.OnClickListener moreGameListener) {
            this.moreGameListener = moreGameListener;
            return this;
        }

        /**
         * 执行构建操作
         *
         * @return config
         */
        public ULFloatConfig build() {
            //把值赋值给config
            config.setDebug(debug);
            // Every Builder field is copied, so the config always reflects the Builder's current
            // values, defaults included for anything never set.
            config.setShowKF(showKF);
            config.setShowPolicyAndPer(showPolicyAndPer);
            config.setShowMoreGame(showMoreGame);
            config.setPolicyListener(policyListener);
            config.setMoreGameListener(moreGameListener);
            // The shared instance is returned, not a copy, so calling build() again after more
            // setter calls changes the config that earlier callers already hold.
            return config;
        }
    }
}
