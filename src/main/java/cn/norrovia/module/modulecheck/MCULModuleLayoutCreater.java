/*
 * Factory of styled Android views for the module-check screens: full-screen dark pages, a scroll
 * area, module panels, horizontal rows, white text, edit fields, buttons and scrolling text areas.
 * Each method creates a new view for the given activity and sets only styling and layout params;
 * callers nest and add the views themselves. The params are LinearLayout.LayoutParams, so widths
 * and weights take effect when the view sits in a LinearLayout. setInterceptListener lets a
 * scrolling text view inside a ScrollView keep a drag for itself.
 */
package cn.norrovia.module.modulecheck;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 检查界面的视图工厂
 */
public class MCULModuleLayoutCreater {
    /**
     * Dark blue-grey background, RGB 38, 50, 56, shared by the page layouts.
     */
    private static final int BG_COLOR = Color.rgb(38, 50, 56);

    // 整体布局: 竖直,铺满并拦截点击
    public static LinearLayout getModuleCheckSecondLayout(Activity activity) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(BG_COLOR);
        layout.setClickable(true);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    // 滚动区域
    public static ScrollView getModuleCheckThirdLayout(Activity activity) {
        ScrollView scrollView = new ScrollView(activity);
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return scrollView;
    }

    // 单页与滚动区域内的布局
    public static LinearLayout getModuleCheckForthLayout(Activity activity) {
        // Same look as the page layout, including full-size params and consuming clicks.
        return getModuleCheckSecondLayout(activity);
    }

    // 模块面板
    public static LinearLayout getModuleCommonLayout(Activity activity) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Padding in pixels: left 10, top 20, right 10, bottom 20.
        layout.setPadding(10, 20, 10, 20);
        return layout;
    }

    // 回调信息
    public static TextView getModuleCommonText(Activity activity) {
        TextView textView = getSameText(activity, "这里显示广告或者支付的回调信息(单击显示当前信息，长按显示历史信息)");
        // Capped at five lines; with ScrollingMovementMethod, longer callback history scrolls
        // inside the view instead of making it taller.
        textView.setMaxLines(5);
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        return textView;
    }

    // 横向一行
    public static LinearLayout getSameLayout(Activity activity) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        return layout;
    }

    public static TextView getSameText(Activity activity, String text) {
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        return textView;
    }

    public static EditText getSameEdit(Activity activity, String hint, float weight, boolean singleLine) {
        EditText editText = new EditText(activity);
        editText.setHint(hint);
        editText.setSingleLine(singleLine);
        editText.setTextColor(Color.WHITE);
        // Width 0 with a weight makes the field take its share of the row's leftover width; weight
        // 1.0 beside wrap-content siblings fills the rest of the row.
        editText.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        return editText;
    }

    public static Button getSameButton(Activity activity, String text) {
        // Wrap-content size with weight 0, so in a row the button keeps its natural width.
        return getSameButton(activity, text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
    }

    public static Button getSameButton(Activity activity, String text, int width, int height, float weight) {
        Button button = new Button(activity);
        button.setText(text);
        button.setLayoutParams(new LinearLayout.LayoutParams(width, height, weight));
        return button;
    }

    // 大段文字的显示区域
    public static TextView getSameBigTextArea(Activity activity, String hint, int width, int height, float weight) {
        TextView textView = new TextView(activity);
        textView.setHint(hint);
        textView.setTextColor(Color.WHITE);
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The caller chooses width, height and weight, so the same area can be fixed-size or
        // weighted.
        textView.setLayoutParams(new LinearLayout.LayoutParams(width, height, weight));
        return textView;
    }

    // 在滚动区域里滑动文字时,不让外层拦截
    @SuppressLint("ClickableViewAccessibility")
    public static void setInterceptListener(TextView textView) {
        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // For every action except ACTION_UP, including cancel, the parent is asked not to
                // intercept; returning false leaves the event to the TextView, so its own
                // scrolling and clicks still work.
                v.getParent().requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP);
                return false;
            }
        });
    }
}
