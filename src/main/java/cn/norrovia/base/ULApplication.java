/*
 * Application class that sets up the SDK before any activity exists. attachBaseContext stores the
 * application, reads the config, and creates per-module Application objects by reflection in
 * config order. Every later lifecycle callback first calls super and then forwards to each of
 * those objects in the same order. It also tracks the most recently created or resumed activity
 * for other code to read.
 */
package cn.norrovia.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import cn.norrovia.base.myinterface.ULIApplication;

import java.util.ArrayList;

/**
 * 应用的 Application: 创建各模块的 Application 并转发生命周期
 */
public class ULApplication extends Application {
    private static final String TAG = "ULApplication";

    /**
     * Read by ULCop to open assets, so it must be set before any cop lookup.
     */
    private static Application mApplication;
    private static Activity currentActivity;
    /**
     * Filled only in attachBaseContext; it stays empty for modules without an Application class.
     */
    private final ArrayList<ULIApplication> moduleApplications = new ArrayList<>();

    public static Application getMApplication() {
        return mApplication;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Assigned before the module loop so that module code running in the forwarded callbacks
        // can already use getMApplication.
        mApplication = this;
        // Must come before getModuleList, which returns an empty list while the config is unread.
        ULConfig.init(base);
        for (String module : ULConfig.getModuleList()) {
            try {
                // For entry "Demo" this loads cn.norrovia.module.application.ApplicationDemo
                // through its no-arg constructor. A missing class is skipped silently, and other
                // failures are logged and skipped.
                moduleApplications.add((ULIApplication) Class.forName("cn.norrovia.module.application.Application" + module)
                        .getDeclaredConstructor().newInstance());
                ULLog.i(TAG, "加载模块Application:" + module);
            } catch (ClassNotFoundException e) {
                // 该模块没有 Application
            } catch (Exception e) {
                ULLog.e(TAG, "模块Application创建失败:" + module + "," + e);
            }
        }
        // Forwarding starts only after every module object exists, so each receives the same base
        // context in config order.
        for (ULIApplication application : moduleApplications) {
            application.onFakeAttachBaseContext(base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Only the created and resumed callbacks update currentActivity, so it holds whichever
        // activity last did either; the other callbacks do nothing.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = activity;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        for (ULIApplication application : moduleApplications) {
            // Module onFakeCreate runs after the activity tracker is registered.
            application.onFakeCreate();
        }
    }

    @Override
    public void onTerminate() {
        // Each forwarding method calls super first and then the modules in config order.
        super.onTerminate();
        for (ULIApplication application : moduleApplications) {
            application.onFakeTerminate();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (ULIApplication application : moduleApplications) {
            application.onFakeConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        for (ULIApplication application : moduleApplications) {
            application.onFakeLowMemory();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        for (ULIApplication application : moduleApplications) {
            // The level value from the system is passed through unchanged.
            application.onFakeTrimMemory(level);
        }
    }
}
