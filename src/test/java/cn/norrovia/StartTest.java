/*
 * Checks SDK start-up order: the module Application objects are already logged when the test
 * application starts, before startGame, and after startGame the modules log their init in config
 * order.
 */
package cn.norrovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

public class StartTest extends SdkTestBase {

    @Test
    public void startCreatesModuleApplicationsThenInitsModulesInConfigOrder() {
        assertTrue(logged("ULApplication", "加载模块Application:ULXiaomi"));
        assertTrue(logged("ULApplication", "加载模块Application:ULAdvXToutiao"));
        startGame();
        List<String> inited = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The regex accepts "onInitModule" with or without a trailing "!", so both log forms
            // are counted.
            if (item.msg.matches("onInitModule!?")) {
                inited.add(item.tag);
            }
        }
        assertEquals(List.of("ULXiaomi", "ULAdvXiaomi", "ULAdvXToutiao"), inited);
    }
}
