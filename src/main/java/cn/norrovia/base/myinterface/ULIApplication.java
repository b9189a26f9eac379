/*
 * Mirror of the Application lifecycle; ULApplication creates one implementation per module by
 * reflection and calls it after its own super call, in config order.
 */
package cn.norrovia.base.myinterface;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 模块的 Application 回调,由 ULApplication 转发
 */
public interface ULIApplication {
    void onFakeAttachBaseContext(Context base);

    void onFakeCreate();

    void onFakeTerminate();

    void onFakeConfigurationChanged(Configuration newConfig);

    void onFakeLowMemory();

    void onFakeTrimMemory(int level);
}
