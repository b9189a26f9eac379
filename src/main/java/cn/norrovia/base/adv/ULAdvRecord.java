/*
 * Lazily created singleton that gathers ad log lines into one growing buffer. After each append it
 * pushes the full text to the check overlay's ad record page.
 */
package cn.norrovia.base.adv;

import cn.norrovia.module.modulecheck.MCULManager;

/**
 * 广告记录: 检查界面的广告记录页展示
 */
public class ULAdvRecord {
    private static ULAdvRecord instance;
    private final StringBuilder advRecord = new StringBuilder();

    public static ULAdvRecord getInstance() {
        if (instance == null) {
            instance = new ULAdvRecord();
        }
        return instance;
    }

    public String getRecordFormat(String tag, String method, String msg, String param) {
        // Example: ("T","show","ok","1") gives "[T] show: ok (参数:1)".
        return String.format("[%s] %s: %s (参数:%s)", tag, method, msg, param);
    }

    public void upDateAdvRecord(String record) {
        // Each record ends with a newline and the buffer is never trimmed, so the full history is
        // resent on every update.
        advRecord.append(record).append("\n");
        MCULManager.refreshAdRecord(advRecord.toString());
    }

    public StringBuilder getAdvRecord() {
        // Returns the live builder, so changes made through it affect later updates.
        return advRecord;
    }
}
