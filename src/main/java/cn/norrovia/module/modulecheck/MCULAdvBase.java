/*
 * Builds one ad-check panel for the module-check screen: a callback text, a label, a type spinner,
 * a parameter field and a show button. Subclasses supply the tag, main class, callback event,
 * description and show-event key, and must call initAdvTypeArray and initAdvTypeMap before
 * initView, because the spinner adapter and the click handler read them. initView also registers a
 * listener on the callback event that writes the event data into the callback text, and removeView
 * drops that event entry from the shared dispatcher and clears the panel. Clicking show either
 * dispatches a show event built from the selected type or, for the "default" type, searches ad
 * objects by the typed parameter.
 */
package cn.norrovia.module.modulecheck;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

import java.util.HashMap;

/**
 * 广告模块检查面板: 选择类型、输入参数、展示广告并显示回调
 */
public abstract class MCULAdvBase extends MCULBase {
    /**
     * Labels shown in the spinner; each is looked up in advTypeMap to get the type name used in
     * event names and ad keys.
     */
    private String[] advTypeArray;
    private HashMap<String, String> advTypeMap;

    private Activity mainActivity;
    private LinearLayout advLayout;
    private TextView textCallback;
    private Spinner spinnerAdvType;
    private EditText editParam;
    private Button btnShow;

    public abstract String getTAG();

    public abstract String getMainClassName();

    public abstract String getCallBackEventName();

    public abstract String getModuleNameDesc();

    public abstract String getShowAdvEventKey();

    public void initAdvTypeArray(String[] advTypeArray) {
        this.advTypeArray = advTypeArray;
    }

    public void initAdvTypeMap(HashMap<String, String> advTypeMap) {
        this.advTypeMap = advTypeMap;
    }

    @Override
    public View getGroupLayout() {
        return advLayout;
    }

    @Override
    public void initView() {
        mainActivity = MCULManager.sActivity;
        advLayout = MCULModuleLayoutCreater.getModuleCommonLayout(mainActivity);
        textCallback = MCULModuleLayoutCreater.getModuleCommonText(mainActivity);
        MCULModuleLayoutCreater.setInterceptListener(textCallback);
        LinearLayout linearLayout = MCULModuleLayoutCreater.getSameLayout(mainActivity);
        spinnerAdvType = new Spinner(mainActivity);
        spinnerAdvType.setAdapter(new ArrayAdapter<>(mainActivity, android.R.layout.simple_spinner_dropdown_item, advTypeArray));
        editParam = MCULModuleLayoutCreater.getSameEdit(mainActivity, "请输入广告参数", 1.0F, true);
        btnShow = MCULModuleLayoutCreater.getSameButton(mainActivity, "展示广告");
        linearLayout.addView(MCULModuleLayoutCreater.getSameText(mainActivity, getModuleNameDesc()));
        linearLayout.addView(spinnerAdvType);
        linearLayout.addView(editParam);
        linearLayout.addView(btnShow);
        advLayout.addView(textCallback);
        advLayout.addView(linearLayout);
        // Priority -1 makes this listener run after listeners of higher priority; it then stops
        // propagation, so listeners ordered after it never see the callback.
        ULEventDispatcher.getInstance().addEventListener(getCallBackEventName(), -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(final ULEvent event) {
                event.stopImmediatePropagation();
                // Views may only be changed on the UI thread, so the update is posted there
                // whatever thread dispatched the event.
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textCallback.setText((String) event.data);
                    }
                });
            }
        });
        onClick();
    }

    @Override
    public void onClick() {
        btnShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String advType = advTypeMap.get(spinnerAdvType.getSelectedItem());
                String param = editParam.getText().toString();
                JsonObject extra = new JsonObject().add("param", param);
                ULLog.i(getTAG(), "展示广告:" + advType + "," + param);
                if (!"default".equals(advType)) {
                    // Example: with show-event key "XToutiao" and type "Inter" the dispatched
                    // event is "eventShowXToutiaoInterAdv", carrying {"param": param}.
                    ULEventDispatcher.getInstance().dispatchEventWith("eventShow" + getShowAdvEventKey() + advType + "Adv", extra);
                    return;
                }
                // 默认: 按参数找主模块的广告对象
                for (String type : advTypeMap.values()) {
                    // Keys are main class + type + "_" + param, e.g. "ULAdvXiaomi" + "Video" +
                    // "_mi_video"; the first type whose key exists wins, in HashMap iteration
                    // order.
                    ULAdvObjectBase advObject = ULAdvManager.getAdvObjectByAdvKey(getMainClassName() + type + "_" + param);
                    if (advObject != null) {
                        advObject.showAdv(extra);
                        return;
                    }
                }
                // Reached only when no type in the map yields an ad object for this parameter.
                ULTool.showToast(mainActivity, "该参数无对应的广告对象");
            }
        });
    }

    @Override
    public void removeView() {
        // Removes the dispatcher's whole entry for the callback event name rather than the single
        // listener added in initView.
        ULEventDispatcher.getInstance().eventsMap.remove(getCallBackEventName());
        // advLayout is still null if initView never ran.
        if (advLayout != null) {
            advLayout.removeAllViews();
        }
    }
}
