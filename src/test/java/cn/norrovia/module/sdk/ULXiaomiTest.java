/*
 * Tests the Xiaomi channel module end to end through the game's message API: SDK init from config,
 * the privacy-agreement dialog and its saved answer, login on /setVersion with an order query,
 * paying with and without an earlier login, how each pay code maps to the game's result code and
 * the pay cache, reissue of cached orders paid later, exit, and channel info. The MiCommplatform
 * instance is configured per test through its setters, and logins are counted from its log lines.
 */
package cn.norrovia.module.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import cn.norrovia.SdkTestBase;
import cn.norrovia.base.ULApplication;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULSharedInfo;

import com.eclipsesource.json.JsonObject;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class ULXiaomiTest extends SdkTestBase {

    /**
     * Pay request as the game sends it; userData is echoed back in pay results.
     */
    private static JsonObject pay(String payId) {
        return new JsonObject().add("payId", payId).add("userData", "u1");
    }

    private int payCacheSize() {
        // Number of entries in the "payCacheInfo" store, that is, orders still cached.
        return ULSharedInfo.getInstance().getAll(activity, "payCacheInfo").size();
    }

    private static int loginCount() {
        // Counts the MiCommplatform log lines that start with "miLogin".
        return ShadowLog.getLogsForTag("MiCommplatform").stream().filter(item -> item.msg.startsWith("miLogin")).toArray().length;
    }

    @Test
    public void sdkInitUsesConfiguredAppIdAndKey() {
        // No startGame here: the init line is already logged during application start-up.
        assertTrue(logged("MiCommplatform", "Init:appId=2882303761520000001,appKey=5392000000001"));
    }

    @Test
    public void onlyAgreeingTellsXiaomiAndIsRemembered() {
        startGame();
        // Declining the dialog must not report agreement to Xiaomi.
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(logged("MiCommplatform", "onUserAgreed"));
        // 悬浮窗设置按钮再次打开隐私政策
        ULEventDispatcher.getInstance().dispatchEventWith("eventOpenAdvancedSetting", activity);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(logged("MiCommplatform", "onUserAgreed"));
        assertEquals("1", ULSharedInfo.getInstance().getString(activity, "ulAgreement", "isAgreed", ""));
    }

    @Test
    public void agreedBeforeTellsAgreeAtStartWithoutDialog() {
        // Saved before startGame, as if the user had agreed in an earlier run.
        ULSharedInfo.getInstance().putString(ULApplication.getMApplication(), "ulAgreement", "isAgreed", "1");
        startGame();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(logged("MiCommplatform", "onUserAgreed"));
    }

    @Test
    public void setVersionLogsInOnceThenQueriesOrdersAndPaysWithoutLogin() {
        startGame();
        call("/setVersion", new JsonObject().add("version", "1.0"));
        assertTrue(logged("ULXiaomi", "查询订单"));
        call("/openPay", pay("1"));
        // /openPay after /setVersion reuses the login made there.
        assertEquals(1, loginCount());
        assertTrue(logged("MiCommplatform", "productCode=norrovia_gold_60,count=1,amount=6"));
    }

    @Test
    public void failedLoginWithForceLoginShowsDialogWhoseRetryLogsIn() {
        startGame();
        // A failing login code is set before /setVersion triggers the login.
        MiCommplatform.getInstance().setLoginCode(-102);
        call("/setVersion", null);
        assertEquals("登陆失败", ShadowToast.getTextOfLatestToast());
        // The retry dialog cannot be cancelled, so the user has to choose a button.
        assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
        MiCommplatform.getInstance().setLoginCode(0);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Two logins: the failed one and the retry.
        assertEquals(2, loginCount());
        assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openPayLogsInFirstThenPaysAndTellsGameAndPanel() {
        startGame();
        call("/openPay", pay("1"));
        assertEquals(1, loginCount());
        JsonObject result = lastReceived("/c/payResult");
        assertEquals(3, result.get("code").asInt());
        assertEquals("1", result.get("payId").asString());
        assertEquals("u1", result.get("userData").asString());
        assertNotNull(find("no reason:code=-18003"));
        assertEquals(1, payCacheSize());
    }

    @Test
    public void payCodesGiveTheirResultAndKeepOnlyUnfinishedOrders() throws InterruptedException {
        startGame();
        call("/setVersion", null);
        // 小米支付码, 发给游戏的code, 之后缓存的订单数
        int[][] cases = {{0, 1, 0}, {-18006, 0, 1}, {-18004, 2, 1}, {-18003, 3, 2}, {-1, 3, 3}};
        for (int[] c : cases) {
            Thread.sleep(2); // 订单号以毫秒区分
            MiCommplatform.getInstance().setPayCode(c[0]);
            call("/openPay", pay("2"));
            assertEquals(c[1], lastReceived("/c/payResult").get("code").asInt());
            assertEquals(c[2], payCacheSize());
        }
        assertEquals(1, loginCount());
    }

    @Test
    public void cachedOrderPaidLaterIsReissuedAfterLogin() {
        startGame();
        call("/openPay", pay("1"));
        assertEquals(1, payCacheSize());
        // Set before the next login, whose order query then finds the cached order paid.
        MiCommplatform.getInstance().setQueryResult("TRADE_SUCCESS");
        call("/setVersion", null);
        JsonObject reissued = lastReceived("/c/prePayResult");
        assertEquals(1, reissued.get("code").asInt());
        assertEquals("1", reissued.get("payId").asString());
        assertEquals("u1", reissued.get("userData").asString());
        // The reissued order is removed from the cache.
        assertEquals(0, payCacheSize());
    }

    @Test
    public void exitConfirmedByXiaomiFinishesGame() {
        startGame();
        call("/exitGame", null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void channelInfoMergesConfigPayInfoUnderGameOnesAndSaysThirdExit() {
        startGame();
        // The game's entries win for keys 1 and 9, while key 2 comes only from config.
        JsonObject gamePayInfo = new JsonObject().add("1", "game").add("9", "game");
        JsonObject info = call("/getChannelInfo", new JsonObject().add("payInfo", gamePayInfo));
        JsonObject payInfo = info.get("payInfo").asObject();
        assertEquals("game", payInfo.get("1").asString());
        assertEquals("game", payInfo.get("9").asString());
        assertEquals("norrovia_gold_300", payInfo.get("2").asObject().get("payCode").asString());
        assertTrue(info.get("isThirdExit").asBoolean());
    }
}
