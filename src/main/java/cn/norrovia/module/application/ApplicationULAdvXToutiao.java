/*
 * Implements every ULIApplication lifecycle hook as an empty method, so any lifecycle call routed
 * to this ad module's application class has no effect.
 */
package cn.norrovia.module.application;

import android.content.Context;
import android.content.res.Configuration;

import cn.norrovia.base.myinterface.ULIApplication;

public class ApplicationULAdvXToutiao implements ULIApplication {

    @Override
    public void onFakeAttachBaseContext(Context base) {

    }

    @Override
    public void onFakeCreate() {

    }

    @Override
    public void onFakeTerminate() {

    }

    @Override
    public void onFakeConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onFakeLowMemory() {

    }

    @Override
    public void onFakeTrimMemory(int level) {

    }
}
