/*
 * Builds the Xiaomi pay test panel: a callback text view above a row holding a label, a fee-point
 * input and a pay button, all inside the layout returned by getGroupLayout. initView creates the
 * views, subscribes to the pay-callback event and calls onClick last to wire the button. A button
 * press checks the typed id against the pay config and dispatches a pay event, and each callback
 * event writes its message to callbackText and the shared history. removeView unsubscribes and
 * empties both containers.
 */
package cn.norrovia.module.modulecheck;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULLog;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

public class MCULXiaomi extends MCULBase {
    private LinearLayout xiaomiPayLayout;
    private LinearLayout linearLayout; // 输入区域的容器
    private TextView textCallback; // 回调返回的信息
    private TextView textModuleName; // 类型信息
    private Button btnAction; // 支付按钮

    /**
     * Mirrors the input box text as the user types; it is null until the first edit, and null or
     * empty makes the pay button show a prompt instead of paying.
     */
    private String editPayInfo; // 计费点编辑框的信息

    private Activity mainActivity;
    private static final String TAG = "MCULXiaomi";
    private final String textPay = "小米支付:";

    /**
     * Every callback message received, each followed by a newline; it is only appended to, so it
     * grows for the panel's lifetime and is shown on long-press.
     */
    private StringBuilder callbackHistory = new StringBuilder();
    private String callbackText = "";

    @Override
    public View getGroupLayout() {
        return xiaomiPayLayout;
    }

    @Override
    public void initView() {
        // Reuses an activity already set, otherwise takes the manager's shared activity; the views
        // below and the callback's runOnUiThread depend on it being non-null.
        if (mainActivity == null) {
            mainActivity = MCULManager.sActivity;
        }
        addBackListener();
        xiaomiPayLayout = MCULModuleLayoutCreater.getModuleCommonLayout(mainActivity);
        textCallback = MCULModuleLayoutCreater.getModuleCommonText(mainActivity);
        textCallback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callbackText != null && !callbackText.isEmpty()) {
                    textCallback.setText(callbackText);
                } else {
                    textCallback.setText("这里显示广告或者支付的回调信息(单击显示当前信息，长按显示历史信息)");
                }
            }
        });
        textCallback.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                String callbackHistoryStr = callbackHistory.toString();
                if (!callbackHistoryStr.isEmpty()) {
                    textCallback.setText(callbackHistoryStr);
                } else {
                    textCallback.setText("这里显示广告或者支付的回调信息(单击显示当前信息，长按显示历史信息)");
                }
                // Returning true consumes the long-press, so the single-click listener does not
                // also fire and replace the history with the latest message.
                return true;
            }
        });
        MCULModuleLayoutCreater.setInterceptListener(textCallback);
        // 输入区域的容器
        linearLayout = MCULModuleLayoutCreater.getSameLayout(mainActivity);
        textModuleName = MCULModuleLayoutCreater.getSameText(mainActivity, textPay);
        EditText editPay = MCULModuleLayoutCreater.getSameEdit(mainActivity, "请输入计费点", 1.0F, true);
        editPay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Cleared before each change and refilled in onTextChanged with the full new text,
                // so editPayInfo equals the box contents after every edit.
                editPayInfo = "";
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                editPayInfo = charSequence.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        btnAction = MCULModuleLayoutCreater.getSameButton(mainActivity, "点击支付");
        linearLayout.addView(textModuleName);
        linearLayout.addView(editPay);
        linearLayout.addView(btnAction);
        xiaomiPayLayout.addView(textCallback);
        xiaomiPayLayout.addView(linearLayout);
        // Must run after btnAction is assigned above, since it sets the listener on that button.
        onClick();
    }

    @Override
    public void initData() {

    }

    @Override
    public void updateUi() {

    }

    private void addBackListener() {
        ULEventDispatcher.getInstance().addEventListener("eventOpenXiaomiPayCallBack", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(final ULEvent event) {
                event.stopImmediatePropagation();
                // Posts the update with runOnUiThread so the view and history change on the main
                // thread whatever thread dispatched the event.
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The cast assumes the event data is the message as a String; any other
                        // type throws ClassCastException.
                        callbackText = (String) event.data;
                        textCallback.setText(callbackText);
                        // History keeps one line per callback, e.g. callbacks "a" then "b" give
                        // "a\nb\n".
                        callbackHistory.append(callbackText);
                        callbackHistory.append("\n");
                    }
                });
            }
        });
    }

    @Override
    public void removeView() {
        ULLog.i(TAG, "removeView:");
        //注销通知
        removeEventListener();
        if (linearLayout != null) {
            linearLayout.removeAllViews();
            linearLayout.removeAllViewsInLayout();
        }
        if (xiaomiPayLayout != null) {
            xiaomiPayLayout.removeAllViews();
            xiaomiPayLayout.removeAllViewsInLayout();
        }
    }

    private void removeEventListener() {
        // Removes the dispatcher's whole entry for this event name, dropping every listener
        // registered under it, not only this panel's.
        ULEventDispatcher.getInstance().eventsMap.remove("eventOpenXiaomiPayCallBack");
    }


    @Override
    public void onClick() {
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textCallback.setText("这里显示广告或者支付的回调信息(单击显示当前信息，长按显示历史信息)");
                if (editPayInfo != null && !editPayInfo.equals("")) {
                    // Reads the Xiaomi fee-point table from the app config, null when the key is
                    // absent; checkId gets it with the typed id, and only a true result sends the
                    // pay event built by getTestPayData.
                    JsonObject xiaomiFeeInfo = ULTool.GetJsonValObject(ULConfig.getConfigJsonObject(), "o_sdk_pay_xiaomi_pay_info", null);
                    if (checkId(editPayInfo, xiaomiFeeInfo)) {
                        ULEventDispatcher.getInstance().dispatchEventWith("eventOpenXiaomiPay", getTestPayData(editPayInfo));
                    } else {
                        Toast.makeText(mainActivity, "该计费点不存在", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mainActivity, "请先输入计费点id", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
