/*
 * A singleton that remembers the last screen launched and when. It rejects a second launch of the
 * same screen within 500 ms. Both methods are synchronized, so taps from several threads see one
 * shared state.
 */
package cn.priririo.workerclient.Util;

import android.content.Intent;

/**
 * 防止同一个界面被连续打开两次
 */
public class CheckDoubleUtil {
    private static final int MIN_DELAY_TIME = 500;
    private static CheckDoubleUtil checkDoubleUtil;
    private String lastTag = "";
    private long lastTime;

    public static synchronized CheckDoubleUtil getInstance() {
        if (checkDoubleUtil == null) {
            checkDoubleUtil = new CheckDoubleUtil();
        }
        return checkDoubleUtil;
    }

    /**
     * @return true 可以打开；false 与上一次打开的是同一个界面且间隔过短
     */
    public synchronized boolean checkDoubleClick(Intent intent) {
        // Explicit intents are keyed by target class name, and others by action. If both are null,
        // the tag is null and the launch is always allowed.
        String tag = intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
        long time = System.currentTimeMillis();
        // lastTime is updated even on rejection. For example, the same class at 1000, 1300 and
        // 1600 ms gives true, false, false, because each gap is 300 ms.
        boolean allow = !(tag != null && tag.equals(lastTag) && time - lastTime < MIN_DELAY_TIME);
        lastTag = tag;
        lastTime = time;
        return allow;
    }
}
