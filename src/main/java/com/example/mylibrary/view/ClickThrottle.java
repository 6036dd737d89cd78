/*
 * Throttles clicks against one static timestamp shared by every caller: a call inside the window
 * reports a fast click and leaves the timestamp unchanged, otherwise it stores the current time
 * and returns false.
 */
package com.example.mylibrary.view;

public class ClickThrottle {
    public static long lastClickTime;// 上次点击的时间
    public final static ClickThrottle getInstance() {
        return ClickThrottle.SingletonHolder.getInstance();
    }
    /**
     * 给定时间段内只允许执行一次点击事件
     */
    public boolean isFastClick() {
        long time = System.currentTimeMillis();
        // E.g. accepted at 1000 ms, a call at 1300 gives 300 < 500 and is rejected, so a call at
        // 1600 is still measured from 1000 and passes.
        long timeD = time - lastClickTime;
        if (timeD < 500) { // 500ms内连续点击，不响应点击事件
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public boolean isFastClick(long period) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < period) { // period内连续点击，不响应点击事件
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static class SingletonHolder {
        public static final ClickThrottle INSTANCE = new ClickThrottle();
        public static ClickThrottle getInstance() {
            return ClickThrottle.SingletonHolder.INSTANCE;
        }
    }
}
