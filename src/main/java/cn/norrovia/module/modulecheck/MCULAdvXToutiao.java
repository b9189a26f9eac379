/*
 * Configures the module-check page for the ULAdvXToutiao ad module. It supplies the Chinese ad
 * type labels shown to the user and maps each one to an English type string. It also gives the
 * callback event name, the display name and the show-event key that MCULAdvBase works with.
 */
package cn.norrovia.module.modulecheck;

import cn.norrovia.module.sdk.ULAdvXToutiao;

import java.util.HashMap;

public class MCULAdvXToutiao extends MCULAdvBase {

    @Override
    public String getTAG() {
        return this.getClass().getSimpleName();
    }

    @Override
    public String getMainClassName() {
        return ULAdvXToutiao.class.getSimpleName();
    }

    @Override
    public void initData() {
        // The array sets the order of the labels, and the map turns each label into a type string;
        // each entry here has a matching map key.
        String advTypeArray[] = {"默认", "插屏", "插屏视频", "视频", "横幅", "原生插屏", "原生横幅", "原生嵌入"};
        HashMap<String, String> advTypeMap = new HashMap<>();
        advTypeMap.put("默认", "default");
        advTypeMap.put("插屏", "Inter");
        advTypeMap.put("插屏视频", "InterVideo");
        advTypeMap.put("视频", "Video");
        advTypeMap.put("横幅", "Banner");
        advTypeMap.put("原生插屏", "NativeInter");
        advTypeMap.put("原生横幅", "NativeBanner");
        advTypeMap.put("原生嵌入", "NativeEmbed");

        initAdvTypeArray(advTypeArray);
        initAdvTypeMap(advTypeMap);
    }

    @Override
    public void updateUi() {

    }

    @Override
    public String getCallBackEventName() {
        return "eventShowToutiaoAdvCallBack";
    }

    @Override
    public String getModuleNameDesc() {
        return "csj广告";
    }

    @Override
    public String getShowAdvEventKey() {
        return "XToutiao";
    }
}
