/*
 * Helpers that read the running processes from ActivityManager. One returns the current process's
 * name; the other shuts the game down by finishing the activity, killing the process named after
 * the package and exiting the JVM. Both walk the iterator from listRunningProcess, which is null
 * when the system reports no processes.
 */
package com.fennolor.sdk.core.action;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.Iterator;
import java.util.List;

/*游戏进程相关*/
public class AppUtil {
    /**
     * 结束游戏进程
     */
    public static void exitGameProcess(Activity activity) {
        try {
            // Zero means no process named after the package was found, so no kill is attempted.
            int processId = 0;
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = listRunningProcess(activity);
            if (null != iterator) {
                String pkgName = activity.getPackageName();
                while (iterator.hasNext()) {
                    ActivityManager.RunningAppProcessInfo processInfo = iterator.next();
                    // This matches the default process, whose name equals the package name, which
                    // is not necessarily the calling process.
                    if (processInfo.processName.equals(pkgName)) {
                        processId = processInfo.pid;
                        break;
                    }
                }
            }

            if (!activity.isFinishing()) {
                activity.finish();
            }
            // If the matched pid is this process, killProcess ends it and System.exit is not
            // reached. From another process, the main one is killed first and then this one exits.
            if (processId != 0) {
                Process.killProcess(processId);
            }
            System.exit(0);
        } catch (Exception e) {

        }
    }

    /**
     * 获得当前进程的名字
     *
     * @return 进程名称
     */
    public static String getCurrentProcessName(Context context) {
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = listRunningProcess(context);
        if (null != iterator) {
            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo processInfo = iterator.next();
                if (processInfo.pid == Process.myPid()) {
                    return processInfo.processName;
                }
            }
        }
        // Returned when this process's pid does not appear in the reported list.
        return null;
    }

    private static Iterator<ActivityManager.RunningAppProcessInfo> listRunningProcess(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = null;
        // A null list and an empty list both give null, so callers test only for null.
        if (null != list && !list.isEmpty()) {
            iterator = list.iterator();
        }
        return iterator;
    }
}
