/*
 * Shows one of three cop parameter sets from ULCop, the default, the remote or the one in effect,
 * as name:value lines filtered by a keyword. currentCopType records the chosen set, starting with
 * the one in effect; each of the three buttons sets it, turns itself red and the other two black,
 * and calls updateResult. Typing in the keyword box reruns updateResult for the current type,
 * which fetches the matching JSON object and hands it to updateResultByJson to filter and print.
 * The layout is built once and cached in copParamsView.
 */
package cn.norrovia.module.modulecheck;

import android.app.Activity;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norrovia.base.ULCop;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.Iterator;

/**
 * cop参数
 */
public class MCULCopParamsViewController extends MCULSinglePageViewController {

    /**
     * Cached root layout, returned unchanged on later createView calls.
     */
    private View copParamsView;
    private TextView paramsConfigView;
    private EditText keyEdit;
    private Button btnDefaultCop;
    private Button btnRemoteCop;
    private Button btnValidCop;

    /**
     * Values of currentCopType, each naming which ULCop object updateResult reads.
     */
    private final static int TYPE_COP_DEFAULT = 1;
    private final static int TYPE_COP_REMOTE = 2;
    private final static int TYPE_COP_VALID = 3;

    /**
     * Starts on the in-effect set, which matches the button marked as the default.
     */
    private int currentCopType = TYPE_COP_VALID;

    @Override
    public View createView(Activity activity) {

        // Returning the cached view keeps the chosen type and the keyword from the first build.
        if (null != copParamsView) {
            return copParamsView;
        }

        LinearLayout copParamsLayout = MCULModuleLayoutCreater.getModuleCheckForthLayout(activity);

        LinearLayout editAndClose = MCULModuleLayoutCreater.getSameLayout(activity);
        keyEdit = MCULModuleLayoutCreater.getSameEdit(activity, "参数关键词", 1, true);
        Button closeBtn = MCULModuleLayoutCreater.getSameButton(activity, "关闭");

        editAndClose.addView(keyEdit);
        editAndClose.addView(closeBtn);

        // 默认cop、远程cop、生效cop按钮
        LinearLayout copSwitchLayout = MCULModuleLayoutCreater.getSameLayout(activity);
        btnDefaultCop = MCULModuleLayoutCreater.getSameButton(activity, "默认cop");
        btnRemoteCop = MCULModuleLayoutCreater.getSameButton(activity, "远程cop");

        btnValidCop = MCULModuleLayoutCreater.getSameButton(activity, "生效cop(默认)");
        // The first button given is painted red as selected and the rest black.
        setButtonTextColor(btnValidCop,btnDefaultCop,btnRemoteCop);

        copSwitchLayout.addView(btnDefaultCop);
        copSwitchLayout.addView(btnRemoteCop);
        copSwitchLayout.addView(btnValidCop);

        paramsConfigView = MCULModuleLayoutCreater.getSameBigTextArea(activity, "这里显示参数配置信息", ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 0);

        // Fills the text area before the layout is shown.
        updateResult(currentCopType);

        copParamsLayout.addView(editAndClose);
        copParamsLayout.addView(copSwitchLayout);
        copParamsLayout.addView(paramsConfigView);

        keyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every change to the keyword re-filters the currently selected set.
                updateResult(currentCopType);
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeSelf(copParamsView);
            }
        });

        btnDefaultCop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The argument order matters: the clicked button goes first so it turns red.
                setButtonTextColor(btnDefaultCop,btnRemoteCop,btnValidCop);
                currentCopType = TYPE_COP_DEFAULT;
                updateResult(currentCopType);
            }
        });

        btnRemoteCop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setButtonTextColor(btnRemoteCop,btnDefaultCop,btnValidCop);
                currentCopType = TYPE_COP_REMOTE;
                updateResult(currentCopType);
            }
        });

        btnValidCop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setButtonTextColor(btnValidCop,btnDefaultCop,btnRemoteCop);
                currentCopType = TYPE_COP_VALID;
                updateResult(currentCopType);
            }
        });

        copParamsView = copParamsLayout;
        return copParamsView;
    }


    /**
     * A null object leaves the previous text on screen, and an unknown type changes nothing.
     */
    private void updateResult(int type){
        switch (type){
            case TYPE_COP_DEFAULT:
                JsonObject defaultCopJsonObject = ULCop.getDefaultCopJsonObject();
                if(null != defaultCopJsonObject){
                    updateResultByJson(defaultCopJsonObject);
                }
                break;
            case TYPE_COP_REMOTE:
                JsonObject remoteCopJsonObject = ULCop.getRemoteCopJsonObject();
                if(null != remoteCopJsonObject){
                    updateResultByJson(remoteCopJsonObject);
                }
                break;
            case TYPE_COP_VALID:
                JsonObject copJsonObject = ULCop.getCopJsonObject();
                if(null != copJsonObject){
                    updateResultByJson(copJsonObject);
                }
                break;
                default:
                    break;
        }
    }

    private void updateResultByJson(JsonObject copJsonObject){

        // The keyword is lowercased so the match is a case-insensitive substring test on member
        // names; for example "time" matches both "timeout" and "retryTime".
        String key = keyEdit.getText().toString().toLowerCase();

        Iterator<JsonObject.Member> iterator = copJsonObject.iterator();
        StringBuilder stringBuilder = new StringBuilder();
        // An empty keyword lists every member in the object's own order.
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
        // Every comma is followed by a line break so nested objects and arrays wrap across lines.
        paramsConfigView.setText(stringBuilder.toString().replace(",", ",\n"));
    }


    /**
     * Marks the first button as selected in red and all others in black.
     */
    private void setButtonTextColor(Button... buttons){
        for(int i=0; i<buttons.length;i++){
           if(i == 0){
               buttons[i].setTextColor(Color.RED);
           }
           else{
               buttons[i].setTextColor(Color.BLACK);
           }
        }
    }

    /**
     * String values are written without quotes through asString, and other values as JSON text,
     * for example the number 5 as 5 and an object as {"a":1}.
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
