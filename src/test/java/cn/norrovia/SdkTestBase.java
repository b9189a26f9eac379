/*
 * Base for Robolectric tests that start the SDK the way a game does and drive it through its UI
 * and messages. startGame builds an activity, registers a receiver that records each message as
 * {cmd, data}, and initialises the SDK; call, click and clickDialog each drain the main looper
 * afterwards, so posted work is done before asserts run. Lookup helpers search the view tree by
 * text or hint and scan Robolectric's captured logs. After every test, static fields of SDK
 * classes are reset by reflection so state does not carry into the next test in the same process.
 */
package cn.norrovia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.norrovia.base.NorroViaManager;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 测试基类: 像游戏一样启动SDK,记录游戏收到的消息; 每个测试后清掉进程内的静态状态
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected Activity activity;
    /**
     * Filled in arrival order; lastReceived searches it from the end.
     */
    protected final List<JsonObject> received = new ArrayList<>();

    protected Activity startGame() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        NorroViaManager.setGameReceiver(new NorroViaManager.GameReceiver() {
            @Override
            public void onReceive(String cmd, JsonObject data) {
                received.add(new JsonObject().add("cmd", cmd).add("data", data));
            }
        });
        NorroViaManager.init(activity);
        // Drains the main looper so work that init posts has run before the test continues.
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static JsonObject call(String cmd, JsonObject data) {
        // The result is what callFromGame returns directly; idle then runs the work the call
        // posted, before returning.
        JsonObject result = NorroViaManager.callFromGame(cmd, data);
        idle();
        return result;
    }

    /** 游戏最后收到的 cmd 消息的 data */
    protected JsonObject lastReceived(String cmd) {
        for (int i = received.size() - 1; i >= 0; i--) {
            // Scanning backwards returns the newest match; null when no message with that cmd
            // arrived.
            if (received.get(i).get("cmd").asString().equals(cmd)) {
                return received.get(i).get("data").asObject();
            }
        }
        return null;
    }

    protected static boolean logged(String tag, String msg) {
        // Substring match: any log line of that tag containing msg counts.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(msg)) {
                return true;
            }
        }
        return false;
    }

    protected static void clickDialog(int which) {
        // Acts on the most recently shown alert dialog; which is a button constant such as
        // DialogInterface.BUTTON_POSITIVE.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        idle();
    }

    /** 在界面上找到文字或提示为 text 的视图(最后加入的优先) */
    protected static View findByText(View view, String text) {
        // Matches exact text or exact hint; String.valueOf turns a missing hint into the string
        // "null".
        if (view instanceof TextView && (text.equals(((TextView) view).getText().toString())
                || text.equals(String.valueOf(((TextView) view).getHint())))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are tried from last to first, depth first, so a view added later, such as a
            // page opened on top, wins over an older one with the same text.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected View find(String text) {
        // Starts from the activity's decor view, so only views in the activity window are
        // searched, not those in separate dialog windows.
        return findByText(activity.getWindow().getDecorView(), text);
    }

    protected void click(String text) {
        // Throws NullPointerException when no view with that text or hint exists.
        find(text).performClick();
        idle();
    }

    @After
    public void resetProcessState() throws Exception {
        reset("cn.norrovia.events.ULEventDispatcher", "instance", null);
        reset("cn.norrovia.base.ULAgreement", "instance", null);
        reset("cn.norrovia.base.adv.ULAdvRecord", "instance", null);
        reset("cn.norrovia.base.adv.ULAdvManager", "mainName_2_advObjectList", new HashMap<>());
        reset("cn.norrovia.base.adv.ULAdvManager", "advKey_2_advObject", new HashMap<>());
        reset("cn.norrovia.base.NorroViaManager", "modules", new ArrayList<>());
        reset("cn.norrovia.base.NorroViaManager", "communicationLog", new JsonArray());
        reset("cn.norrovia.base.ULCop", "remoteCopJsonObject", null);
        reset("cn.norrovia.module.modulecheck.MCULManager", "moduleChecks", new ArrayList<>());
        reset("cn.norrovia.module.sdk.ULXiaomi", "userUid", "");
        reset("cn.norrovia.module.sdk.ULXiaomi", "isPayBlocked", false);
        reset("cn.norrovia.module.sdk.ULXiaomi", "mPayParams", null);
        reset("cn.norrovia.module.sdk.floatview.ULFloatMenu", "instance", null);
        reset("cn.norrovia.module.sdk.floatview.ULFloatMenu", "IS_SHOW_BALL", false);
    }

    private static void reset(String className, String fieldName, Object value) throws Exception {
        // getDeclaredField finds only fields declared on that class itself, and setAccessible
        // allows writing private static fields; a renamed field makes this throw and fails the
        // test.
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(null, value);
    }
}
