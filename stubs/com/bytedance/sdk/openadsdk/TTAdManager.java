/* 替身(stand-in): 穿山甲广告SDK的广告管理,广告是一个由用户关闭的空白占位视图 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTAdManager {

    public interface AdInteractionListener {
        void onAdShow();

        void onAdClose();
    }

    public String getSDKVersion() {
        // This stub always returns a fixed string, whereas the real SDK reports its own version.
        return "0.0.0-standin";
    }

    public void showAd(Activity activity, String codeId, final AdInteractionListener listener) {
        final FrameLayout adView = new FrameLayout(activity);
        adView.setBackgroundColor(Color.DKGRAY);
        adView.setClickable(true);
        TextView adText = new TextView(activity);
        adText.setText("广告:" + codeId);
        adText.setTextColor(Color.WHITE);
        adView.addView(adText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        Button closeBtn = new Button(activity);
        closeBtn.setText("关闭广告");
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) adView.getParent()).removeView(adView);
                listener.onAdClose();
            }
        });
        adView.addView(closeBtn, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        activity.addContentView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onAdShow();
    }
}
