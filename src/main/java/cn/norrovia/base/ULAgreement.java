/*
 * Handles the privacy prompt as a lazily created singleton. init registers a handler so the
 * advanced-setting event can show the dialog again. It then either notifies agreement straight
 * away from a stored "1" flag, or shows a dialog the user cannot cancel. Each choice updates the
 * stored flag and notifies every listener. Listeners are not replayed, so they must be added
 * before init to hear the startup result.
 */
package cn.norrovia.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.norrovia.base.myinterface.ULIPrivacyPolicyListener;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULSharedInfo;

import java.util.ArrayList;

/**
 * 隐私政策: 游戏启动时询问一次并记住结果,通知各模块
 */
public class ULAgreement {
    private static final String TAG = "ULAgreement";
    private static final String SHARED_NAME = "ulAgreement";
    private static final String KEY_AGREED = "isAgreed";

    private static ULAgreement instance;
    /**
     * Notified in the order they were added; one listener may be called several times if the
     * dialog is shown again.
     */
    private final ArrayList<ULIPrivacyPolicyListener> listeners = new ArrayList<>();

    public static ULAgreement getInstance() {
        if (instance == null) {
            instance = new ULAgreement();
        }
        return instance;
    }

    public void addListener(ULIPrivacyPolicyListener listener) {
        listeners.add(listener);
    }

    /**
     * 游戏启动时调用: 已同意过则直接通知同意,否则弹出隐私政策
     */
    void init(Activity activity) {
        //悬浮窗的设置按钮打开高级设置,再次展示隐私政策
        ULEventDispatcher.getInstance().addEventListener("eventOpenAdvancedSetting", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                // The event data must be an Activity, otherwise this cast throws.
                showAgreementDialog((Activity) event.data);
            }
        });
        // Only a stored "1" skips the dialog; a missing key or any other value shows it.
        if ("1".equals(ULSharedInfo.getInstance().getString(activity, SHARED_NAME, KEY_AGREED, ""))) {
            notifyListeners(true);
        } else {
            showAgreementDialog(activity);
        }
    }

    private void showAgreementDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("隐私政策和用户协议")
                .setMessage("请阅读并同意隐私政策和用户协议后开始游戏")
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stored so the next launch notifies agreement without asking.
                        ULSharedInfo.getInstance().putString(activity, SHARED_NAME, KEY_AGREED, "1");
                        notifyListeners(true);
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removing the key makes the next launch ask again.
                        ULSharedInfo.getInstance().remove(activity, SHARED_NAME, KEY_AGREED);
                        notifyListeners(false);
                    }
                })
                .show();
    }

    private void notifyListeners(boolean isAgree) {
        ULLog.i(TAG, isAgree ? "同意隐私政策" : "拒绝隐私政策");
        for (ULIPrivacyPolicyListener listener : listeners) {
            if (isAgree) {
                listener.agree();
            } else {
                listener.refuse();
            }
        }
    }
}
