/*
 * Drives the module-check screens through the activity's view tree, finding views by text or hint
 * and clicking them. It covers the Xiaomi pay panel's input checks and callback text, where a
 * click shows the latest entry and a long click the history; the ad panels by type and by default
 * parameter; the ad-record page; the communication-log page with ten entries per page and its page
 * buttons; the cop page fed from a local HTTP server; and the local-params page with key
 * filtering. Several lookups use fixed child indexes, so these tests depend on the order in which
 * the check screens add their views.
 */
package cn.norrovia.module.modulecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.norrovia.SdkTestBase;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULCop;

import com.eclipsesource.json.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

public class MCULManagerTest extends SdkTestBase {

    /**
     * Finds the field by its hint and replaces its text.
     */
    private void type(String hint, String value) {
        ((EditText) find(hint)).setText(value);
    }

    /** 广告面板: 选类型、填参数、点展示,返回面板的回调文字 */
    private TextView showAdvOnPanel(String moduleDesc, int typeIndex, String param) {
        // The description label is the row's first child, followed by the spinner, parameter field
        // and show button at indexes 1 to 3, the order MCULAdvBase adds them.
        ViewGroup row = (ViewGroup) find(moduleDesc).getParent();
        ((Spinner) row.getChildAt(1)).setSelection(typeIndex);
        ((EditText) row.getChildAt(2)).setText(param);
        row.getChildAt(3).performClick();
        idle();
        // Closing the ad fires the close callback, so the panel's text ends on the close message.
        click("关闭广告");
        // The callback text is child 0 of the panel that holds the row.
        return (TextView) ((ViewGroup) row.getParent()).getChildAt(0);
    }

    @Test
    public void xiaomiPanelChecksPayIdThenPaysAndShowsCallbacks() {
        startGame();
        click("点击支付");
        assertEquals("请先输入计费点id", ShadowToast.getTextOfLatestToast());
        type("请输入计费点", "99");
        click("点击支付");
        assertEquals("该计费点不存在", ShadowToast.getTextOfLatestToast());
        type("请输入计费点", "1");
        click("点击支付");
        TextView callback = (TextView) find("no reason:code=-18003");
        // Entry 0 of the communication log holds the pay request's data, with payId "1".
        assertEquals("1", NorroViaManager.getCommunicationLog().get(0).asObject().get("log").asObject()
                .get("data").asObject().get("payId").asString());
        click("点击支付");
        callback.performLongClick();
        // After two payments a long click shows each callback on its own newline-terminated line.
        assertEquals("no reason:code=-18003\nno reason:code=-18003\n", callback.getText().toString());
        callback.performClick();
        assertEquals("no reason:code=-18003", callback.getText().toString());
    }

    @Test
    public void advPanelsShowByTypeAndByDefaultParam() {
        startGame();
        // Index 1 of the csj panel selects the inter type; index 0 of the Xiaomi panel is expected
        // to be the default entry, which looks the object up by parameter.
        assertEquals("ULAdvXToutiaoInter_csj_inter:广告关闭", showAdvOnPanel("csj广告", 1, "csj_inter").getText().toString());
        assertEquals("ULAdvXiaomiVideo_mi_video:广告关闭", showAdvOnPanel("小米广告:", 0, "mi_video").getText().toString());
    }

    @Test
    public void adRecordPageFollowsNewRecords() {
        startGame();
        click("广告记录");
        ViewGroup page = (ViewGroup) find("关闭").getParent();
        // The record text is child 0 of child 0 of the page's child 1, the scroll area.
        TextView record = (TextView) ((ViewGroup) ((ViewGroup) page.getChildAt(1)).getChildAt(0)).getChildAt(0);
        assertTrue(record.getText().toString().contains("当前sdk版本号为"));
        showAdvOnPanel("csj广告", 3, "csj_video");
        // The open page updates as new records arrive, without being reopened.
        assertTrue(record.getText().toString().contains("onAdClose: 广告关闭 (参数:csj_video)"));
        click("关闭");
        // Closing detaches the page from its parent.
        assertNull(page.getParent());
    }

    @Test
    public void communicationLogPagesTenAndExpandsTappedItem() {
        startGame();
        click("通信日志");
        // 25 calls make three pages, with ten entries on the first page.
        for (int i = 0; i < 25; i++) {
            NorroViaManager.callFromGame("/gameEvent", new JsonObject().add("index", i));
        }
        idle();
        ListView list = (ListView) ((ViewGroup) find("关闭").getParent()).getChildAt(2);
        assertEquals(10, list.getAdapter().getCount());
        // In an item row, child 1 is the cmd text and child 2 the data text.
        ViewGroup item = (ViewGroup) list.getAdapter().getView(3, null, list);
        assertEquals("cmd:/gameEvent", ((TextView) item.getChildAt(1)).getText().toString());
        assertEquals("data:{\"index\":3}", ((TextView) item.getChildAt(2)).getText().toString());
        assertNotNull(find("共3页"));
        list.performItemClick(item, 3, 3);
        TextView data = (TextView) ((ViewGroup) list.getAdapter().getView(3, null, list)).getChildAt(2);
        // Tapping the item expands its data text to 9999 max lines.
        assertEquals(9999, data.getMaxLines());
    }

    @Test
    public void communicationLogPageButtonsKeepWithinPages() {
        startGame();
        // 24 entries give pages of 10, 10 and 4, so the last page shows 4.
        for (int i = 0; i < 24; i++) {
            NorroViaManager.callFromGame("/gameEvent", null);
        }
        click("通信日志");
        ListView list = (ListView) ((ViewGroup) find("关闭").getParent()).getChildAt(2);
        EditText page = (EditText) find("分页");
        click("上页");
        assertEquals("已经是第一页", ShadowToast.getTextOfLatestToast());
        click("下页");
        assertEquals("2", page.getText().toString());
        click("尾页");
        assertEquals("3", page.getText().toString());
        assertEquals(4, list.getAdapter().getCount());
        click("下页");
        assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());
        // Page 4 is beyond the three pages and is rejected with a toast.
        page.setText("4");
        click("跳转");
        assertEquals("请输入正确的页码", ShadowToast.getTextOfLatestToast());
        page.setText("2");
        click("跳转");
        assertEquals(10, list.getAdapter().getCount());
        click("首页");
        assertEquals("1", page.getText().toString());
    }

    @Test
    public void copPageShowsDefaultRemoteAndValidCopFilteredByKey() throws Exception {
        // Port 0 lets the OS pick a free port; the config URL below uses the port actually bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        final byte[] remoteCop = Files.readAllBytes(Paths.get("stubs/cop/ul_cop.json"));
        server.createContext("/ul_cop.json", exchange -> {
            exchange.sendResponseHeaders(200, remoteCop.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(remoteCop);
            }
        });
        server.start();
        try {
            // Set before startGame, so it is in place when the SDK starts.
            ULConfig.getConfigJsonObject().set("s_sdk_cop_url", "http://localhost:" + server.getAddress().getPort() + "/ul_cop.json");
            startGame();
            // Polls up to 100 times, 50 ms apart (about 5 s), until the remote cop object is set,
            // then stops the server.
            for (int i = 0; i < 100 && ULCop.getRemoteCopJsonObject() == null; i++) {
                Thread.sleep(50);
            }
        } finally {
            server.stop(0);
        }
        click("cop参数");
        TextView params = (TextView) find("这里显示参数配置信息");
        assertEquals("s_cop_name:remote\ni_adv_inter_interval:30\ni_adv_video_limit:10\ni_sdk_remote_switch:1\n", params.getText().toString());
        click("默认cop");
        assertEquals("s_cop_name:default\ni_adv_inter_interval:60\ni_adv_video_limit:10\n", params.getText().toString());
        click("远程cop");
        // Filtering ignores case: "INTERVAL" matches i_adv_inter_interval.
        type("参数关键词", "INTERVAL");
        assertEquals("i_adv_inter_interval:30\n", params.getText().toString());
    }

    @Test
    public void localParamsPageShowsConfigFilteredByKey() {
        startGame();
        click("本地参数");
        TextView params = (TextView) find("这里显示参数配置信息");
        assertTrue(params.getText().toString().contains("s_sdk_pay_xiaomi_appid:2882303761520000001\n"));
        type("参数关键词", "toutiao");
        assertEquals("s_sdk_adv_toutiao_appid:5000001\n", params.getText().toString());
        click("关闭");
        click("关闭检查");
        // Closing the check screen removes its views, so the menu entry can no longer be found.
        assertNull(find("本地参数"));
    }
}
