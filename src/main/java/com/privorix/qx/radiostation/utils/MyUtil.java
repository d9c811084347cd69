/*
 * Checks whether a service is running by asking ActivityManager for its running services and
 * matching them by full class name.
 */
package com.privorix.qx.radiostation.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class MyUtil {

    /**
     * 本应用的某个服务是否在运行
     *
     * @param className 服务的完整类名
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every entry. On newer Android versions this API reports only
        // the caller's own services.
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            // The class name must match exactly; a null className throws here.
            if (className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
