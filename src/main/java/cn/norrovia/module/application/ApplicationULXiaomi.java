/*
 * Starts the Xiaomi game center SDK when the host's create hook runs, and tells that SDK when the
 * user accepts the privacy policy. onFakeCreate passes the shared application held by
 * ULApplication to initSdk. initSdk reads the app ID and key from the config JSON and initializes
 * MiCommplatform with a listener that only logs its callbacks. It then registers a privacy
 * listener with ULAgreement. Every other lifecycle hook is empty.
 */
package cn.norrovia.module.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import cn.norrovia.base.ULAgreement;
import cn.norrovia.base.ULApplication;
import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.myinterface.ULIApplication;
import cn.norrovia.base.myinterface.ULIPrivacyPolicyListener;
import cn.norrovia.utils.ULTool;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.List;

public class ApplicationULXiaomi extends Application implements ULIApplication {
    private static final String TAG = "ApplicationULXiaomi";

    @Override
    public void onFakeAttachBaseContext(Context base) {

    }

    @Override
    public void onFakeCreate() {
        // Uses the application kept by ULApplication rather than this instance's own context, so
        // the SDK is initialized against that shared object.
        initSdk(ULApplication.getMApplication());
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

    private static void initSdk(Context context) {
        // If the config lacks either key, GetJsonVal returns the given default and initialization
        // still goes ahead with that value.
        String XIAOMI_APPID = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "s_sdk_pay_xiaomi_appid", "000000");
        String XIAOMI_APPKEY = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "s_sdk_pay_xiaomi_appkey", "000000");

        MiAppInfo appInfo = new MiAppInfo();
        appInfo.setAppId(XIAOMI_APPID);
        appInfo.setAppKey(XIAOMI_APPKEY);
        // Both callbacks only write to the log; login methods and game config reported here are
        // not stored.
        MiCommplatform.Init(context, appInfo, new OnInitProcessListener() {
            @Override
            public void finishInitProcess(List<String> loginMethod, int gameConfig) {
                ULLog.i(TAG, "finishInitProcess:gameConfig=" + gameConfig);
                ULLog.i(TAG, "finishInitProcess:loginMethod=" + loginMethod);
            }

            @Override
            public void onMiSplashEnd() {
                ULLog.i(TAG, "onMiSplashEnd");
            }
        });

        ULAgreement.getInstance().addListener(new ULIPrivacyPolicyListener() {
            @Override
            public void refuse() {
            }

            @Override
            public void agree() {
                // 取到隐私协议回调后调用
                ULLog.i(TAG, "小米收到同意隐私政策");
                // Consent is reported with the current activity, not the application context used
                // for Init; a refusal triggers nothing.
                MiCommplatform.getInstance().onUserAgreed(ULApplication.getCurrentActivity());
            }
        });
    }
}
