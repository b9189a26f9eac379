/*
 * Shows the local config object from ULConfig as name:value lines narrowed by a keyword typed in
 * the edit box. The layout is built once, cached in localParamsView and returned on later calls.
 * updateResult runs once while the view is built and again after every edit of the keyword; it
 * lists the members whose lowercased name contains the lowercased keyword, or every member when
 * the box is empty.
 */
package cn.norrovia.module.modulecheck;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norrovia.base.ULConfig;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.Iterator;

/**
 *  本地配置参数
 */
public class MCULLocalParamsViewController extends MCULSinglePageViewController {

    private View localParamsView;
    private TextView paramsConfigView;
    private EditText keyEdit;

    @Override
    public View createView(Activity activity) {

        // Returning the cached view keeps the keyword and text from the first build.
        if(null != localParamsView){
           return localParamsView;
        }

        LinearLayout localParamsLayout = MCULModuleLayoutCreater.getModuleCheckForthLayout(activity);

        LinearLayout editAndClose = MCULModuleLayoutCreater.getSameLayout(activity);
        keyEdit = MCULModuleLayoutCreater.getSameEdit(activity, "参数关键词", 1, true);
        Button closeBtn = MCULModuleLayoutCreater.getSameButton(activity, "关闭");

        editAndClose.addView(keyEdit);
        editAndClose.addView(closeBtn);

        paramsConfigView = MCULModuleLayoutCreater.getSameBigTextArea(activity, "这里显示参数配置信息", ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 0);

        // Fills the text area before the layout is shown.
        updateResult();

        localParamsLayout.addView(editAndClose);
        localParamsLayout.addView(paramsConfigView);

        keyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
               // Each change to the keyword re-filters the whole config.
               updateResult();
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeSelf(localParamsView);
            }
        });

        localParamsView = localParamsLayout;

        return localParamsView;
    }

    // 更新显示结果
    private void updateResult(){
        // A null config leaves whatever text is already shown.
        JsonObject configJsonObject = ULConfig.getConfigJsonObject();
        if(null == configJsonObject){
            return;
        }
        String key = keyEdit.getText().toString().toLowerCase();

        Iterator<JsonObject.Member> iterator = configJsonObject.iterator();
        StringBuilder stringBuilder = new StringBuilder();
        // For example the keyword "Url" matches "baseurl" and "UrlList"; an empty keyword lists
        // every member.
        if (null != key && !key.isEmpty()) {
            while (iterator.hasNext()) {
                JsonObject.Member member = iterator.next();
                String lowMemberName = member.getName().toLowerCase();
                if (lowMemberName.contains(key)) {
                    append(stringBuilder,member);
                }
            }
        }
        else{
            while (iterator.hasNext()) {
                JsonObject.Member member = iterator.next();
                append(stringBuilder,member);
            }
        }
        // Commas are followed by line breaks so nested objects and arrays wrap.
        paramsConfigView.setText(stringBuilder.toString().replace(",", ",\n"));
    }

    /**
     * String values are written unquoted, and other values as their JSON text.
     */
    private void append( StringBuilder stringBuilder,JsonObject.Member member){
        JsonValue value = member.getValue();
        if (value.isString()) {
            stringBuilder.append(String.format("%s:%s\n", member.getName(), value.asString()));
        } else {
            stringBuilder.append(String.format("%s:%s\n", member.getName(), value.toString()));
        }
    }


}
