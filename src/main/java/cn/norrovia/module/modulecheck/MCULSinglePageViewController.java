/*
 * Abstract base for a page view: subclasses build the View for an activity, and removeSelf
 * detaches a given view from its parent ViewGroup if it has one.
 */
package cn.norrovia.module.modulecheck;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * 检查界面的单页: 打开时盖在检查界面上,关闭时移除自己
 */
public abstract class MCULSinglePageViewController {

    public abstract View createView(Activity activity);

    public void removeSelf(View view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
