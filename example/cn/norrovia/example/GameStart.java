/*
 * 游戏一方的替身(stand-in),由 README 的启动命令运行: 在 Robolectric(这里的 Android 宿主)中
 * 启动 ULApplication 与游戏的 activity,用它启动 NorroViaManager,注册打印SDK消息的接收者,
 * 发送 "/setVersion",最后打印SDK的日志与通信日志。
 */
package cn.norrovia.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import cn.norrovia.base.NorroViaManager;

import com.eclipsesource.json.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Robolectric runs this method as a JUnit test, so the activity and main looper used below are
 * emulated rather than on a device.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void start() {
        // setup() drives the activity through its creation lifecycle, so the SDK is given an
        // activity that has already started.
        Activity gameActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registered before init, so any message the SDK sends from init onward has a receiver to
        // print it.
        NorroViaManager.setGameReceiver(new NorroViaManager.GameReceiver() {
            @Override
            public void onReceive(String cmd, JsonObject data) {
                System.out.println("游戏收到: " + cmd + " " + data);
            }
        });
        NorroViaManager.init(gameActivity);
        NorroViaManager.callFromGame("/setVersion", new JsonObject().add("version", "1.0.0"));
        // Runs everything posted to the main looper, so queued SDK work has finished before the
        // logs are printed.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("==== SDK日志 ====");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        System.out.println("==== 通信日志 ====");
        System.out.println(NorroViaManager.getCommunicationLog());
    }
}
