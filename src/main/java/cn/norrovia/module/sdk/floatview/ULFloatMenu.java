/*
 * Shows a draggable floating ball over an Activity and, on a quick tap, a full-screen menu layer
 * added to that Activity's content. init() stores the context, sets logging from the config and,
 * on the UI thread, inflates the ball, prepares its window parameters and touch handling, and
 * builds the hidden menu. show() then adds the ball as a window attached to the Activity once the
 * Activity's window token exists, retrying through the Handler. Releasing after a drag starts a
 * Timer animation that slides the ball to the nearer side edge. close() removes both views and
 * clears the initialised flag so init() can rebuild them. The stored context is cast to Activity
 * throughout.
 */
package cn.norrovia.module.sdk.floatview;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norrovia.utils.CPResourceUtil;

import java.util.Timer;
import java.util.TimerTask;

public class ULFloatMenu {
    private static final String TAG = "ULFloatMenu";

    /**
     * A touch whose press lasts fewer milliseconds than this counts as a tap rather than a drag;
     * see isOnClickEvent.
     */
    private final static int TOUCH_TIME_THRESHOLD = 150;

    //全局单例对象
    private static ULFloatMenu instance = null;
    //上下文对象
    private Context mContext;
    //悬浮球布局
    private View mPopView;
    //定时器相关
    private Timer mAnimationTimer;
    private AnimationTimerTask mAnimationTask;
    /**
     * Timer period in milliseconds between animation frames, about 60 frames per second.
     */
    private int mAnimationPeriodTime = 16;
    //标记是否距离屏幕左侧比较近
    private static boolean isNearLeft = true;

    private  WindowManager mWindowManager;
    private  WindowManager.LayoutParams mLayoutParams;
    private  WindowManager.LayoutParams halfPop_mLayoutParams;
    //屏幕显示宽高，减去浮窗的高宽就是x,y的最大值
    private  int mWidth;
    /**
     * Screen size read once in initLayoutParams; the drag limits and the edge-snap target are
     * computed from these values.
     */
    private  int mHeight;

    //判断滑动和点击的依据,记录手指按下的时间与弹起的时间的间隔
    //首次按下的时间
    private  long mLastTouchDownTime;
    //记录手指在能移动的区域里移动的位置
    private float mPrevX;
    private float mPrevY;
    //手指按下屏幕时的x,y坐标值
    private float xInScreen;
    private float yInScreen;
    //手指按下屏幕时和移动时的x,y坐标值
    private float xDownInScreen;
    private float yDownInScreen;
    //靠右隐藏处理后的lp.x
    private float stickRightWidth;
    //悬浮球是否显示的标志
    public static boolean IS_SHOW_BALL = false;
    /**
     * Full-screen menu layer in the Activity's content view; it is GONE while the ball is shown
     * and VISIBLE after a tap.
     */
    private View menuWindow;

    /**
     * Created with the singleton, so it is bound to the Looper of the thread that first calls
     * getInstance(); token retries and animation frames are posted to it.
     */
    private final Handler mHandler = new Handler();
    /**
     * The retry path posts this field rather than the running task, so the task that show() stores
     * here is the one that later retries run.
     */
    private GetTokenRunnable mGetTokenRunnable;

    /**
     * 判断悬浮球是否初始化
     */
    private boolean isInitialize = false;

    private ULFloatMenu() {
    }

    /**
     * Lazily creates the single shared instance; the second null check inside the lock stops two
     * threads that both saw null from each creating one.
     */
    public static ULFloatMenu getInstance() {
        if (instance == null) {
            synchronized (ULFloatMenu.class) {
                if (instance == null) {
                    instance = new ULFloatMenu();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化悬浮球
     *
     * @param context   上下文对象
     * @param config    悬浮窗口配置类
     */
    public void init(final Context context,  final ULFloatConfig config) {
        // A repeated init() is ignored while initialised, so the first context and config stay in
        // effect until close() clears the flag.
        if (isInit()) {
            return;
        }

        if (context == null) {
            Log.e(TAG, "init: context can not be null");
            return;
        }

        if (config == null) {
            Log.e(TAG, "init: config can not be null");
            return;
        }

        this.mContext = context;
        ULFloatLog.setDebug(config.isDebug());
        // The flag is set before the view setup below, which runs at once when init() is called on
        // the UI thread and is posted to it otherwise.
        setInit(true);

        ((Activity) mContext).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The order matters: initDrag and the menu rely on mPopView from initView and
                // mLayoutParams from initLayoutParams.
                ULFloatLog.i(TAG, "init");
                //初始化布局
                initView();
                //初始化WindowManager
                initWindowManager();
                //初始化LayoutParams
                initLayoutParams();
                //初始化拖动
                initDrag();
                //初始化menuWindow
                createMenuWindow(context, config);
            }
        });
    }

    /**
     * 判断是否初始化
     *
     * @return boolean
     */
    private boolean isInit() {
        return this.isInitialize;
    }

    /**
     * 设置是否初始化
     *
     * @param init 是否初始化
     */
    private void setInit(boolean init) {
        this.isInitialize = init;
    }

    /**
     * 初始化menuWindow视图
     */
    private void createMenuWindow(final Context context, final ULFloatConfig config) {
        final Activity activity = (Activity) context;
        menuWindow = activity.getLayoutInflater().inflate(
                CPResourceUtil.getLayoutId(context,"ul_float_window_layout"), null);
        RelativeLayout rela_parent =  menuWindow.findViewById(CPResourceUtil.getId(context,"ul_float_window_parent"));
        Drawable bg = rela_parent.getBackground();
        // mutate() gives this view its own drawable state, so alpha 0 makes this panel's
        // background fully transparent without changing other views that share the resource.
        bg.mutate().setAlpha(0);

        final TextView contact = menuWindow.findViewById(CPResourceUtil.getId(context,"ul_float_window_contact_text"));
        if (config.isShowKF()) {
            contact.setVisibility(View.VISIBLE);
        } else {
            contact.setVisibility(View.GONE);
        }

        // With the flag off, the button keeps whatever visibility the layout declares and gets no
        // listener.
        if (config.isShowPolicyAndPer()) {
            //设置按钮
            final Button btn_setting = menuWindow.findViewById(CPResourceUtil.getId(context, "ul_float_window_setting"));
            btn_setting.setVisibility(View.VISIBLE);
            // Without a listener the button is still shown, but clicks do nothing and only an
            // error is logged, and only in debug mode.
            if (config.getPolicyListener() != null) {
                btn_setting.setOnClickListener(config.getPolicyListener());
            } else {
                ULFloatLog.e(TAG,"\u653f\u7b56\u6743\u9650\u6309\u94ae\u65e0\u70b9\u51fb\u76d1\u542c\u4e8b\u4ef6\uff0c\u5c06\u65e0\u70b9\u51fb\u54cd\u5e94\uff0c\u8bf7\u68c0\u67e5\u662f\u5426\u8c03\u7528setPolicyListener");
            }
        }

        if (config.isShowMoreGame()) {
            //更多精彩
            final Button btn_more = menuWindow.findViewById(CPResourceUtil.getId(context, "ul_float_window_moreGame"));
            btn_more.setVisibility(View.VISIBLE);

            if (config.getMoreGameListener() != null) {
                btn_more.setOnClickListener(config.getMoreGameListener());
            } else {
                ULFloatLog.e(TAG,"\u66f4\u591a\u7cbe\u5f69\u6309\u94ae\u65e0\u70b9\u51fb\u76d1\u542c\u4e8b\u4ef6\uff0c\u5c06\u65e0\u70b9\u51fb\u54cd\u5e94\uff0c\u8bf7\u68c0\u67e5\u662f\u5426\u8c03\u7528setMoreGameListener");
            }
        }

        //关闭按钮
        Button btn_close = menuWindow.findViewById(CPResourceUtil.getId(context, "ul_float_window_close"));
        // onClick already runs on the UI thread, so hideMenuWindow's runOnUiThread executes at
        // once and the menu is GONE by the time display() checks it.
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenuWindow(activity);
                display();
            }
        });
        //使布局背景变暗
        menuWindow.getBackground().mutate().setAlpha(150);
        // The layer is added full-screen and then hidden at once; showMenuWindow adds it again
        // only if it has lost its parent.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        activity.addContentView(menuWindow, layoutParams);
        menuWindow.setVisibility(View.GONE);
    }

    /**
     * 初始化视图，加载布局
     */
    private void initView() {
        // Inflated without a parent, so the ball's size and position come only from mLayoutParams
        // when it is added as a window.
        mPopView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                CPResourceUtil.getLayoutId(mContext, "ul_float_view_layout"), null);
    }

    /**
     * 初始化WM
     */
    private void initWindowManager() {
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * 初始化LP
     */
    private void initLayoutParams() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;

        //pixelFormat 译为像素格式，要想实现对应用程所见即所得的透明悬浮窗口，
        //需要指定pixelFormat为PixelFormat.RGBA_8888或PixelFormat.TRANSLUCENT才行，
        //指定PixelFormat.RGBA_8888的效果是对玩程序程所见即所得的透明悬浮窗口，其它的都会有一定的限制。
        mLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);

        //gravity设置为左上角
        mLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;

        // FLAG_NOT_FOCUSABLE above leaves key input with the Activity window, and
        // FLAG_LAYOUT_NO_LIMITS lets x go past the screen edges, which hidePop's half-off-screen
        // position depends on.
        mLayoutParams.x = 0;

        // The ball starts at the left edge, a third of the way down; a 1920-pixel-high display
        // gives y = 640.
        mLayoutParams.y = mContext.getResources().getDisplayMetrics().heightPixels/3;
    }

    /**
     * 初始化拖动
     */
    private void initDrag() {
        mPopView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View popView, MotionEvent event) {
                // Down records the time and position, move drags the window by the finger's travel
                // clamped to the screen, and up or cancel either opens the menu for a tap or
                // starts the snap animation.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // 获取手指按下的时间
                        mLastTouchDownTime = System.currentTimeMillis();
                        // 获取相对屏幕的坐标
                        xInScreen = mPrevX = event.getRawX();
                        yInScreen = mPrevY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // 如果是悬浮球点击事件
                        if (isOnClickEvent() && !isFastDoubleClick()) {
                            hide();
                            showMenuWindow((Activity) mContext);
                        } else {
                            // 初始化悬浮球移动动画,先停掉上一次还在进行的动画
                            if (mAnimationTimer != null) {
                                // Cancelling the previous Timer leaves only one animation moving
                                // mLayoutParams; a cancelled Timer cannot be scheduled again, so a
                                // new one is created each time.
                                mAnimationTimer.cancel();
                            }
                            mAnimationTimer = new Timer();
                            mAnimationTask = new AnimationTimerTask();
                            //移动动画
                            mAnimationTimer.schedule(mAnimationTask, 0L, mAnimationPeriodTime);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // getRaw得到的是相对屏幕的绝对坐标
                        // 计算手指移动距离
                        float offsetX = event.getRawX() - mPrevX;
                        float offsetY = event.getRawY() - mPrevY;
                        mLayoutParams.x = (int) (mLayoutParams.x + offsetX);
                        mLayoutParams.y = (int) (mLayoutParams.y + offsetY);
                        xDownInScreen = mPrevX = event.getRawX();
                        yDownInScreen = mPrevY = event.getRawY();
                      
                        //防止浮窗x是负坐标
                        if (mLayoutParams.x < 0) {
                            mLayoutParams.x = 0;
                        }
                        // 防止浮窗x超出屏幕右边
                        if (mLayoutParams.x > (mWidth - mPopView.getWidth())) {
                            mLayoutParams.x = mWidth - mPopView.getWidth();
                        }
                       
                        // 防止浮窗y是负坐标
                        if (mLayoutParams.y < 0) {
                            mLayoutParams.y = 0;
                        }
                        // 防止浮窗y超出屏幕下边
                        if (mLayoutParams.y > (mHeight - mPopView.getHeight() * 2)) {
                            mLayoutParams.y = mHeight - mPopView.getHeight() * 2;
                        }
                      
                        try {
                            // This throws if the ball has not been added to the window manager,
                            // for example before show() succeeds; the error is only logged, and
                            // dragging continues to update the parameters.
                            mWindowManager.updateViewLayout(mPopView, mLayoutParams);
                        } catch (Exception e) {
                            ULFloatLog.e(TAG, e.toString());
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs after this listener.
                return false;
            }
        });
    }

    /**
     * 显示menuWindow
     *
     * @param activity 上下文对象
     */
    private void showMenuWindow(final Activity activity) {
        // Posted to the UI thread because view changes must happen there; the layer is attached
        // again only when it has no parent, so it is never added twice.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (menuWindow != null) {
                    if (menuWindow.getParent() == null) {
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        activity.addContentView(menuWindow, layoutParams);
                    }
                    menuWindow.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 隐藏menuWindow
     *
     * @param activity 界面上下文对象
     */
    private void hideMenuWindow(final Activity activity) {
        // Only hides the layer; it stays attached to the Activity content for the next
        // showMenuWindow call.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (menuWindow != null) {
                    menuWindow.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 初始化悬浮球移动动画
     */
    class AnimationTimerTask extends TimerTask {
        //终点位置的x坐标
        int mDestX;
        //单位时间内x.y轴变化坐标
        int mStepX;

        /**
         * Side and step are fixed once, where the drag ended: past half the screen width snaps
         * right, otherwise left. With mWidth 1080 and a 120-pixel ball, x = 700 moves right in
         * steps of 38 toward 960; x = 300 moves left in steps of -30 toward 0; x = 5 moves in
         * steps of -1.
         */
        public AnimationTimerTask() {
            if (mLayoutParams.x > mWidth / 2) {// 靠右
                isNearLeft = false;// 记录处于右侧
                mDestX = mWidth - mPopView.getWidth();//终点坐标x，为贴着右侧终点deltaX
                mStepX = (mWidth - mLayoutParams.x) / 10;//保证10帧动画以内效果
            } else {// 靠左
                isNearLeft = true;
                mDestX = 0;
                mStepX = -Math.max(1, mLayoutParams.x / 10);//离左侧不足10像素时每帧至少移动1像素
            }
        }

        @Override
        public void run() {
            //如果x,y轴移动偏移坐标小于一次能平移的像素值,直接设为终点坐标，有可能动画中断在中间位置
            //避免左右来回频繁抖动问题
            if (Math.abs(mDestX - mLayoutParams.x) <= Math.abs(mStepX)) {
                mLayoutParams.x = mDestX;
            } else {
                mLayoutParams.x += mStepX;
            }

            try {
                // The frame position is computed on the Timer's thread, but the window update is
                // posted to mHandler, so it runs on that Handler's thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mWindowManager.updateViewLayout(mPopView, mLayoutParams);
                    }
                });

            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }
            //理应在这里判断移动终点的坐标
            if (mLayoutParams.x == mDestX) {
                //不能再在run()里面循环了
                mAnimationTask.cancel();
                // Once x reaches the destination, both the task and its Timer stop, ending the
                // Timer thread; the next release after a drag creates a new pair.
                mAnimationTimer.cancel();
            }
        }
    }

    /**
     * 双击时函数执行时间间隔
     */
    private static final int MIN_CLICK_DELAY_TIME = 500;
    /**
     * Time of the last accepted tap; it changes only when a tap is accepted, so rejected taps do
     * not extend the waiting window.
     */
    private long lastClickTime = 0;
    
    /**
     * For taps at 0, 300 and 600 ms: 0 is accepted, 300 is rejected, and 600 is accepted because
     * 600 - 0 is at least 500.
     */
    private boolean isFastDoubleClick() {
        long curClickTime = System.currentTimeMillis();
        if (curClickTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = curClickTime;
        return false;
    }

    /**
     * 获取Activity的窗口token后添加悬浮球，
     * 获取失败时每500ms重试一次，最多10次
     */
    class GetTokenRunnable implements Runnable {
        private Activity mActivity;
        int count = 0;

        public GetTokenRunnable(Activity context) {
            mActivity = context;
        }

        @Override
        public void run() {
            IBinder windowToken = null;

            if (mActivity == null) {
                return;
            }

            try {
                // A window of type TYPE_APPLICATION_ATTACHED_DIALOG needs the Activity window's
                // token, which exists only once the decor view is attached; until then this is
                // null and the task retries.
                windowToken = mActivity.getWindow().getDecorView().getWindowToken();
            } catch (Exception e) {
            }

            if (windowToken != null) {
                try {
                    mLayoutParams.token = windowToken;
                    if (mWindowManager != null && mPopView != null && mLayoutParams != null) {
                        mWindowManager.addView(mPopView, mLayoutParams);
                    }

                    // Clearing mActivity ends the task; any later run returns at the null check.
                    mActivity = null;
                    return;
                } catch (Exception e) {
                }
            }
            // Each failed attempt clears the token and, while fewer than 10 attempts have run,
            // posts another try 500 ms later, giving 10 attempts in about 4.5 seconds.
            count++;
            mLayoutParams.token = null;
            if (count < 10 && mLayoutParams != null)
                mHandler.postDelayed(mGetTokenRunnable, 500);
        }
    }

    protected boolean isOnClickEvent() {
        // Measured from ACTION_DOWN to the release, so a release within 150 ms counts as a tap
        // however far the finger moved.
        long duration = System.currentTimeMillis() - mLastTouchDownTime;
        return (duration < TOUCH_TIME_THRESHOLD);
    }

    /**
     * 显示悬浮球
     */
    public void show() {
        if (!isInit()) {
            return;
        }

        // The static flag stops repeated show() calls from queuing more add attempts; it is set
        // when the attempt is posted, before addView has run.
        if (!IS_SHOW_BALL) {
            mGetTokenRunnable = new GetTokenRunnable((Activity) mContext);
            mHandler.post(mGetTokenRunnable);
            IS_SHOW_BALL = true;
        }
    }

    /**
     * 关闭悬浮球
     */
    public void close() {
        if (!isInit()) {
            return;
        }
        
        ((Activity) mContext).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (IS_SHOW_BALL) {
                        // removeViewImmediate detaches the ball at once, before the menu layer is
                        // taken out of its parent and the fields are cleared; setInit(false) then
                        // lets init() build everything again.
                        mWindowManager.removeViewImmediate(mPopView);
                        mPopView = null;

                        if (menuWindow != null) {
                            ViewGroup p = (ViewGroup) menuWindow.getParent();
                            p.removeView(menuWindow);
                        }

                        menuWindow = null;
                        IS_SHOW_BALL = false;
                        //视图已释放,再次init时重新创建
                        setInit(false);
                    }
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            }
        });
    }

    /**
     * 隐藏悬浮球
     */
    public void hide() {
        // Only changes visibility; the ball's window stays attached and keeps its position.
        if (!isInit()) {
            return;
        }

        if (mPopView != null) {
            mPopView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示悬浮球
     */
    public void display() {
        if (!isInit()) {
            return;
        }

        // The ball reappears only while the menu layer is GONE, so it is never shown over an open
        // menu.
        if (mPopView != null && menuWindow.getVisibility() == View.GONE) {
            mPopView.setVisibility(View.VISIBLE);
        }
    }

    private void hidePop() {
        // halfPop_mLayoutParams is the same object as mLayoutParams, not a copy, so this moves the
        // ball itself half off screen. On the left, x becomes minus half the width: -60 for a
        // 120-pixel ball. On the right, x grows by half the width: 960 becomes 1020, which is kept
        // in stickRightWidth.
        halfPop_mLayoutParams = mLayoutParams;
        if (isNearLeft) {// 靠左
            //mLayoutParams.x设置为View的一半宽度
            halfPop_mLayoutParams.x = -(mPopView.getWidth() / 2);
        } else {// 靠右
            //将x坐标右移半个View宽度，使悬浮球一半移到屏幕外
            halfPop_mLayoutParams.x += mPopView.getWidth() / 2;
            stickRightWidth = halfPop_mLayoutParams.x;
        }

        try {
            mWindowManager.updateViewLayout(mPopView, halfPop_mLayoutParams);
        } catch (Exception e) {
        }
    }

}
