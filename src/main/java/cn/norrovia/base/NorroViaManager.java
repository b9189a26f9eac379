/*
 * Central hub between the game and the SDK modules. init loads each configured module by
 * reflection and builds the ad objects, then calls each module's onInitModule in config order.
 * After that it starts the remote cop fetch, asks for privacy consent, and opens the check overlay
 * when the config asks for it. callFromGame routes game commands to modules or events, and
 * JsonRpcCall forwards SDK messages to the registered GameReceiver. Both directions append to one
 * shared communication log, which also refreshes the check page when it is open.
 */
package cn.norrovia.base;

import android.app.Activity;

import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.module.modulecheck.MCULManager;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * SDK 入口: 游戏启动时调用 init,游戏与SDK之间的调用都经过这里并记录到通信日志
 */
public class NorroViaManager {
    private static final String TAG = "NorroViaManager";

    /**
     * Set by init and later read by exitGameResult to finish the game; it is null before init
     * runs.
     */
    private static Activity gameActivity;
    /**
     * Kept in config order; that order decides which module wins /openPay and /exitGame.
     */
    private static ArrayList<ULModuleBaseSdk> modules = new ArrayList<>();
    /**
     * Returned by getCommunicationLog as the live array, so callers see entries added later.
     */
    private static JsonArray communicationLog = new JsonArray();
    private static GameReceiver gameReceiver;

    /**
     * 游戏注册的接收者,接收SDK发给游戏的消息
     */
    public interface GameReceiver {
        void onReceive(String cmd, JsonObject data);
    }

    public static Activity getGameActivity() {
        return gameActivity;
    }

    public static JsonArray getCommunicationLog() {
        return communicationLog;
    }

    public static void setGameReceiver(GameReceiver receiver) {
        gameReceiver = receiver;
    }

    /**
     * 游戏启动时调用: 按配置顺序创建模块与广告对象并初始化,获取远程cop,询问隐私政策
     */
    public static void init(Activity activity) {
        gameActivity = activity;
        // The module list comes from ULConfig, so ULConfig.init (run in
        // ULApplication.attachBaseContext) must already have happened.
        for (String name : ULConfig.getModuleList()) {
            try {
                // For a list entry "Demo" this loads cn.norrovia.module.sdk.Demo, which needs a
                // no-arg constructor and must extend ULModuleBaseSdk. A missing class, failing
                // constructor or bad cast is logged, that entry is skipped, and later modules
                // still load.
                modules.add((ULModuleBaseSdk) Class.forName("cn.norrovia.module.sdk." + name).getDeclaredConstructor().newInstance());
            } catch (Exception e) {
                ULLog.e(TAG, "模块加载失败:" + name + "," + e);
            }
        }
        // Runs before any onInitModule, so every configured ad object is already in ULAdvManager's
        // maps when modules initialize.
        ULAdvManager.init();
        for (ULModuleBaseSdk module : modules) {
            module.onInitModule();
        }
        // Returns at once because the fetch runs on its own thread, so getCopJsonObject may still
        // give only the defaults right after init.
        ULCop.loadRemoteCop();
        ULAgreement.getInstance().init(activity);
        // The overlay opens only when i_sdk_open_module_check is exactly 1; a missing key counts
        // as 0.
        if (ULTool.GetJsonValInt(ULConfig.getConfigJsonObject(), "i_sdk_open_module_check", 0) == 1) {
            MCULManager.showModuleCheck(activity);
        }
    }

    /**
     * 游戏调用SDK
     */
    public static JsonObject callFromGame(String cmd, JsonObject data) {
        // Logged before routing, so unknown commands and commands no module handles still appear
        // in the log.
        addCommunicationLog(cmd, data);
        switch (cmd) {
            case "/setVersion":
                ULEventDispatcher.getInstance().dispatchEventWith("eventSetVersion", data);
                break;
            case "/openPay":
                // One eventShowChannelPay is dispatched if at least one module has channel pay
                // priority. The inner break leaves only the loop, and with no such module nothing
                // happens.
                for (ULModuleBaseSdk module : modules) {
                    if (module.ulPriority.payPriority == ULModuleBaseSdk.PAY_PRIORITY_CHANNEL) {
                        ULEventDispatcher.getInstance().dispatchEventWith("eventShowChannelPay", data);
                        break;
                    }
                }
                break;
            case "/exitGame":
                // Only the first module in config order with channel exit priority gets
                // onExitGame.
                for (ULModuleBaseSdk module : modules) {
                    if (module.ulPriority.exitPriority == ULModuleBaseSdk.EXIT_PRIORITY_CHANNEL) {
                        module.onExitGame(data);
                        break;
                    }
                }
                break;
            case "/getChannelInfo":
                // A null data becomes a new empty object. Each module receives the same object in
                // turn and may fill it, and that object is returned; the modules' own return
                // values are ignored.
                JsonObject channelInfo = data == null ? new JsonObject() : data;
                for (ULModuleBaseSdk module : modules) {
                    module.onResultChannelInfo(channelInfo);
                }
                return channelInfo;
            default:
                // Example: cmd "/x" with null data becomes the string {"cmd":"/x","data":null},
                // which is passed to every module's onJsonRpcCall.
                String call = getLogItem(cmd, data).toString();
                for (ULModuleBaseSdk module : modules) {
                    module.onJsonRpcCall(call);
                }
                break;
        }
        // Every command except /getChannelInfo returns null.
        return null;
    }

    /**
     * SDK调用游戏
     */
    public static void JsonRpcCall(String cmd, JsonObject data) {
        // Logged even when no receiver is set; in that case the message goes nowhere else.
        addCommunicationLog(cmd, data);
        if (gameReceiver != null) {
            gameReceiver.onReceive(cmd, data);
        }
    }

    private static JsonObject getLogItem(String cmd, JsonObject data) {
        // A null data is stored as JSON null, so every log item has both the cmd and the data
        // keys.
        return new JsonObject().add("cmd", cmd).add("data", data == null ? JsonValue.NULL : data);
    }

    private static void addCommunicationLog(String cmd, JsonObject data) {
        // The timestamp includes milliseconds, so calls made close together can still be ordered.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date());
        communicationLog.add(new JsonObject().add("time", time).add("log", getLogItem(cmd, data)));
        // This only has an effect while the check overlay is open, because MCULManager ignores it
        // when the page controller is null.
        MCULManager.refreshCommunicationLog();
    }
}
