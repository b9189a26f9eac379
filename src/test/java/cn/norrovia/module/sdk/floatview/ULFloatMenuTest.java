/*
 * Drives the SDK floating ball under Robolectric. After startGame and a "/setVersion" call add one
 * window, the test taps the ball to open the menu, opens the settings dialog and closes the menu.
 * It then drags the ball with synthetic touches and checks that the window's LayoutParams stay on
 * screen and snap to an edge. It ends by closing the ball, re-initialising and showing it. Every
 * step reuses the same ball view and LayoutParams, so each step starts where the one before left
 * off.
 */
package cn.norrovia.module.sdk.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

    /**
     * Every event has down and event time 0, so the test uses Thread.sleep between events to make
     * a press last longer.
     */
    private static void touch(View ball, int action, float x, float y) {
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void ballAfterLoginOpensMenuWhoseButtonsWorkAndDragStaysOnScreen() throws Exception {
        startGame();
        ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getWindowManager());
        int windowsBefore = windowManager.getViews().size();
        call("/setVersion", null);
        assertEquals(windowsBefore + 1, windowManager.getViews().size());
        // The new window sits at index windowsBefore, so this is the view the call added.
        View ball = windowManager.getViews().get(windowsBefore);

        // A down and up at the same point count as a tap: the ball hides and the menu shows "设置"
        // but not "联系客服".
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
        // The menu container is two parents above the "设置" view.
        assertEquals(View.GONE, ((View) find("设置").getParent().getParent()).getVisibility());
        assertEquals(View.VISIBLE, ball.getVisibility());

        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // The ball must already be laid out with a real size, because the later bounds use its
        // width and height.
        assertTrue(ball.getWidth() > 0 && ball.getWidth() < width && ball.getHeight() < height);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getLayoutParams();
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_MOVE, 110, 10);
        // Moving from x 10 to 110 adds 100 to x, which starts at 0. y stays at its starting value
        // height / 3 because dy is 0.
        assertEquals(100, params.x);
        assertEquals(height / 3, params.y);
        touch(ball, MotionEvent.ACTION_MOVE, 100000, -100000);
        assertEquals(width - ball.getWidth(), params.x);
        assertEquals(0, params.y);
        touch(ball, MotionEvent.ACTION_MOVE, -100000, 100000);
        assertEquals(0, params.x);
        assertEquals(height - 2 * ball.getHeight(), params.y);
        // Each move is measured from the previous event, not from the down point. After x was
        // clamped to 0, going from -100000 to -99900 adds 100 and gives x 100, so the earlier
        // overshoot is not carried over.
        touch(ball, MotionEvent.ACTION_MOVE, -99900, 100000);
        assertEquals(100, params.x);

        // 按住超过点击时长再松开: 不是点击,悬浮球贴到较近的左边
        Thread.sleep(200);
        touch(ball, MotionEvent.ACTION_UP, -99900, 100000);
        settle(params, 0);
        // A visible ball means the long release did not open the menu.
        assertEquals(View.VISIBLE, ball.getVisibility());

        // 离左边不足10像素处松开: 同样贴到左边
        touch(ball, MotionEvent.ACTION_DOWN, 0, 0);
        touch(ball, MotionEvent.ACTION_MOVE, 5, 0);
        Thread.sleep(200);
        touch(ball, MotionEvent.ACTION_UP, 5, 0);
        settle(params, 0);

        // 贴左动画还在进行时拖到右边松开: 上一次动画停下,悬浮球停在右边
        touch(ball, MotionEvent.ACTION_DOWN, 0, 0);
        touch(ball, MotionEvent.ACTION_MOVE, 100, 0);
        Thread.sleep(200);
        touch(ball, MotionEvent.ACTION_UP, 100, 0);
        touch(ball, MotionEvent.ACTION_DOWN, 0, 0);
        touch(ball, MotionEvent.ACTION_MOVE, 100000, 0);
        Thread.sleep(200);
        touch(ball, MotionEvent.ACTION_MOVE, 200000, 0);
        touch(ball, MotionEvent.ACTION_UP, 200000, 0);
        Thread.sleep(1000);
        settle(params, width - ball.getWidth());

        // 关闭悬浮球后再次初始化并显示: 悬浮球重新创建
        ULFloatMenu.getInstance().close();
        idle();
        assertFalse(windowManager.getViews().contains(ball));
        int windowsClosed = windowManager.getViews().size();
        ULFloatMenu.getInstance().init(activity, new ULFloatConfig.Builder().build());
        ULFloatMenu.getInstance().show();
        idle();
        assertEquals(windowsClosed + 1, windowManager.getViews().size());
    }

    /**
     * Checks params.x every 20 ms, up to 100 times, until it reaches x. It then idles and asserts,
     * so an edge snap that never arrives fails here.
     */
    private static void settle(WindowManager.LayoutParams params, int x) throws InterruptedException {
        for (int i = 0; i < 100 && params.x != x; i++) {
            Thread.sleep(20);
        }
        idle();
        assertEquals(x, params.x);
    }
}
