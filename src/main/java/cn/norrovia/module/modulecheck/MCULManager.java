/*
 * Builds the check overlay on top of the game's content. The top row has one button per page plus
 * a close button, and below it a scrollable column holds each module's panel, loaded by
 * reflection. State is static: the activity, the overlay, the panels and the two live page
 * controllers. The refresh methods do nothing while those controllers are null, so NorroViaManager
 * and ULAdvRecord can call them at any time. Closing tears down the panels, removes the overlay
 * and nulls the controllers.
 */
package cn.norrovia.module.modulecheck;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULLog;

import java.util.ArrayList;

/**
 * 模块检查界面: 盖在游戏界面上,包含各单页的按钮与每个模块的检查面板
 */
public class MCULManager {
    private static final String TAG = "MCULManager";

    /**
     * Set by showModuleCheck; addPageButton and the button clicks use it, so it must be set before
     * they run.
     */
    public static Activity sActivity;
    private static View moduleCheckView;
    private static ArrayList<MCULBase> moduleChecks = new ArrayList<>();
    private static MCULAdRecordViewController adRecordViewController;
    private static MCULCommunicationLogViewController communicationLogViewController;

    public static void showModuleCheck(Activity activity) {
        sActivity = activity;
        // Fresh controllers on each opening; while they are non-null, refreshAdRecord and
        // refreshCommunicationLog reach them.
        adRecordViewController = new MCULAdRecordViewController();
        communicationLogViewController = new MCULCommunicationLogViewController();

        LinearLayout mainLayout = MCULModuleLayoutCreater.getModuleCheckSecondLayout(activity);
        LinearLayout pageLayout = MCULModuleLayoutCreater.getSameLayout(activity);
        addPageButton(pageLayout, "广告记录", adRecordViewController);
        addPageButton(pageLayout, "通信日志", communicationLogViewController);
        // These two pages are not kept in fields, so nothing refreshes them from outside.
        addPageButton(pageLayout, "cop参数", new MCULCopParamsViewController());
        addPageButton(pageLayout, "本地参数", new MCULLocalParamsViewController());
        Button closeBtn = MCULModuleLayoutCreater.getSameButton(activity, "关闭检查");
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeModuleCheck();
            }
        });
        pageLayout.addView(closeBtn);
        mainLayout.addView(pageLayout);

        // 每个配置的模块的检查面板
        ScrollView resultScrollView = MCULModuleLayoutCreater.getModuleCheckThirdLayout(activity);
        LinearLayout moduleLayout = MCULModuleLayoutCreater.getModuleCommonLayout(activity);
        for (String module : ULConfig.getModuleList()) {
            try {
                // For entry "Demo" this loads cn.norrovia.module.modulecheck.MCDemo. Data comes
                // first, then views, then the UI update, and only then is the layout added.
                // Modules without a panel class are skipped silently.
                MCULBase moduleCheck = (MCULBase) Class.forName("cn.norrovia.module.modulecheck.MC" + module).getDeclaredConstructor().newInstance();
                moduleCheck.initData();
                moduleCheck.initView();
                moduleCheck.updateUi();
                moduleLayout.addView(moduleCheck.getGroupLayout());
                // Kept so closeModuleCheck can call removeView on each panel.
                moduleChecks.add(moduleCheck);
            } catch (ClassNotFoundException e) {
                // 该模块没有检查面板
            } catch (Exception e) {
                ULLog.e(TAG, "检查面板创建失败:" + module + "," + e);
            }
        }
        resultScrollView.addView(moduleLayout);
        mainLayout.addView(resultScrollView);

        moduleCheckView = mainLayout;
        // addContentView places the overlay above the existing content at full size without
        // replacing it.
        activity.addContentView(moduleCheckView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static void addPageButton(LinearLayout pageLayout, String text, final MCULSinglePageViewController page) {
        Button button = MCULModuleLayoutCreater.getSameButton(sActivity, text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // createView is called on every click. The view is attached only if it has no
                // parent, so a controller that returns an already attached view is not added
                // twice; adding it again would make addContentView throw.
                View pageView = page.createView(sActivity);
                if (pageView.getParent() == null) {
                    sActivity.addContentView(pageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        });
        pageLayout.addView(button);
    }

    private static void closeModuleCheck() {
        // Panels remove their own views first; the list is then cleared so a later showModuleCheck
        // starts empty.
        for (MCULBase moduleCheck : moduleChecks) {
            moduleCheck.removeView();
        }
        moduleChecks.clear();
        ((ViewGroup) moduleCheckView.getParent()).removeView(moduleCheckView);
        // Nulling the controllers turns later refresh calls into no-ops.
        adRecordViewController = null;
        communicationLogViewController = null;
    }

    public static void refreshAdRecord(String info) {
        if (adRecordViewController != null) {
            // Receives the whole accumulated ad record text, not just the newest line.
            adRecordViewController.refreshView(info);
        }
    }

    public static void refreshCommunicationLog() {
        if (communicationLogViewController != null) {
            communicationLogViewController.refreshView();
        }
    }
}
