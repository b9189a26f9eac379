/*
 * Holds three views of the cop parameters. The default set is read lazily from assets/ul_cop.json
 * through the application context. The remote set is fetched on a background thread from the
 * config's s_sdk_cop_url. getCopJsonObject merges the two on every call. The remote object stays
 * null until a fetch succeeds, and it stays null if the fetch fails.
 */
package cn.norrovia.base;

import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * cop 参数: 默认cop(assets/ul_cop.json),启动时获取的远程cop,生效cop(远程覆盖默认)
 */
public class ULCop {
    private static final String TAG = "ULCop";
    private static JsonObject defaultCopJsonObject;
    private static JsonObject remoteCopJsonObject;

    public static JsonObject getDefaultCopJsonObject() {
        // A null result is not cached, so after a failed read each call tries the asset again.
        // This needs ULApplication.attachBaseContext to have run.
        if (defaultCopJsonObject == null) {
            defaultCopJsonObject = ULConfig.readAssetJson(ULApplication.getMApplication(), "ul_cop.json");
        }
        return defaultCopJsonObject;
    }

    public static JsonObject getRemoteCopJsonObject() {
        return remoteCopJsonObject;
    }

    public static JsonObject getCopJsonObject() {
        // The merge is rebuilt on each call, so it picks up the remote object as soon as the
        // background fetch sets it.
        return ULTool.mergeJson(getDefaultCopJsonObject(), remoteCopJsonObject, true);
    }

    /**
     * 从配置的地址获取远程cop,获取失败时远程cop为空
     */
    static void loadRemoteCop() {
        // Read on the calling thread. An empty or missing URL makes the URL constructor throw
        // MalformedURLException, which is caught and logged below.
        final String copUrl = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "s_sdk_cop_url", "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(copUrl).openConnection();
                    // Connect and read each time out after 5000 ms; a timeout ends in the catch
                    // block.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                        // Set only after the whole response parses, so a partial or invalid body
                        // leaves the previous value in place.
                        remoteCopJsonObject = JsonObject.readFrom(reader);
                    }
                    ULLog.i(TAG, "远程cop获取成功:" + copUrl);
                } catch (Exception e) {
                    ULLog.e(TAG, "远程cop获取失败:" + copUrl + "," + e);
                }
            }
        }).start();
    }
}
