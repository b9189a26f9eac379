package cn.norrovia.module.sdk.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import cn.norrovia.SdkTestBase;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class ULFloatMenuTest extends SdkTestBase {

    private static void touch(View ball, int action, float x, float y) {
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void ballAfterLoginOpensMenuWhoseButtonsWorkAndDragStaysOnScreen() {
        startGame();
        ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getWindowManager());
        int windowsBefore = windowManager.getViews().size();
        call("/setVersion", null);
        assertEquals(windowsBefore + 1, windowManager.getViews().size());
        View ball = windowManager.getViews().get(windowsBefore);

        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_UP, 10, 10);
        assertEquals(View.GONE, ball.getVisibility());
        assertEquals(View.VISIBLE, find("设置").getVisibility());
        assertEquals(View.GONE, find("联系客服").getVisibility());

        int dialogs = ShadowDialog.getShownDialogs().size();
        click("设置");
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        click("关闭");
        assertEquals(View.GONE, ((View) find("设置").getParent().getParent()).getVisibility());
        assertEquals(View.VISIBLE, ball.getVisibility());

        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_MOVE, 100000, -500);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getLayoutParams();
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels - ball.getWidth(), params.x);
        // 先限制在上边,再限制在下边(离下边两个球高)
        assertEquals(Math.min(0, activity.getResources().getDisplayMetrics().heightPixels - 2 * ball.getHeight()), params.y);
    }
}
