/*
 * Builds a debug page once, showing the ad record text under a close button, and lets callers
 * replace that text later. createView caches the finished layout in adRecordView, so later calls
 * return the same view with its current text instead of building a new one. refreshView writes
 * into the TextView that createView made and does nothing before then.
 */
package cn.norrovia.module.modulecheck;

import android.app.Activity;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.norrovia.base.adv.ULAdvRecord;

public class MCULAdRecordViewController extends MCULSinglePageViewController {
    private View adRecordView;
    private TextView recordText;

    @Override
    public View createView(final Activity activity) {
        // Because the cached view is returned here, the record is read only on the first build;
        // later changes must arrive through refreshView.
        if (adRecordView != null) return adRecordView;

        //整体布局
        LinearLayout modulemainlayout = MCULModuleLayoutCreater.getModuleCheckSecondLayout(activity);

        // 滚动区域
        ScrollView resultScrollView = MCULModuleLayoutCreater.getModuleCheckThirdLayout(activity);

        //滚动区域内整体布局
        LinearLayout modulecheckresultareaLayout = MCULModuleLayoutCreater.getModuleCheckForthLayout(activity);
        //关闭按钮
        Button finishBtn = MCULModuleLayoutCreater.getSameButton(activity, "关闭", LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read at click time, when it already holds the finished layout
                // assigned below.
                removeSelf(adRecordView);
            }
        });
        modulemainlayout.addView(finishBtn);

        // 显示广告记录的区域
        recordText = new TextView(activity);
        LinearLayout.LayoutParams paramsRecordText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsRecordText.setMargins(20, 30, 20, 0);
        recordText.setLayoutParams(paramsRecordText);
        recordText.setTextColor(Color.WHITE);
        recordText.setTextSize(12);
        recordText.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The text is a snapshot of the record object's toString output taken at build time.
        recordText.setText(ULAdvRecord.getInstance().getAdvRecord().toString());
        modulecheckresultareaLayout.addView(recordText);

        //将以上整体添加进scrollview
        resultScrollView.addView(modulecheckresultareaLayout);

        //将以上添加到模块整体布局
        modulemainlayout.addView(resultScrollView);

        // Caching the outer layout is what makes the early return above reuse this whole tree.
        adRecordView = modulemainlayout;
        return adRecordView;
    }

    /**
     * Replaces the whole text with info; calls made before createView are dropped because
     * recordText is still null.
     */
    public void refreshView(String info) {
        if (recordText != null) {
            recordText.setText(info);
        }
    }
}
