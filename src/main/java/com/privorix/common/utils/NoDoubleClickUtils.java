/*
 * Process-wide click throttle kept in one static timestamp: a click within 500 ms of the last
 * accepted click is a repeat, and rejected clicks do not move the timestamp.
 */
package com.privorix.common.utils;

import android.os.SystemClock;

/**
 * 防止重复点击：距上次点击不足 500ms 的点击算作重复点击
 */
public class NoDoubleClickUtils {
    private static final long INTERVAL = 500;
    private static long mLastClickTime;

    public static boolean isDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (mLastClickTime != 0 && now - mLastClickTime < INTERVAL) {
            return true;
        }
        mLastClickTime = now;
        return false;
    }
}
