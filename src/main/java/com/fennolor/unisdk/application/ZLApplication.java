/*
 * Android application entry point that extends the QCFX base application and, on creation, wires
 * optional third-party modules according to ThirdPlatformConfig. onCreate runs in every process of
 * the app. It may register notification lifecycle callbacks there, then resolves the current
 * process name from its pid. It runs initApplicationData only when that name equals the package
 * name, which is the main process.
 */
package com.fennolor.unisdk.application;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.loong.push.application.ZLNotificationApplication;
import com.torsatro.qcfx.sdk.app.QCFXApplication;
import com.zalmemex.share.ShareSDKManager;
import com.zalmemex.trackingio.ReYunTrackingIOManager;
import com.fennolor.log.ZLLog;
import com.fennolor.sdk.core.open.MSAHelper;
import com.fennolor.unisdk.configs.ThirdPlatformConfig;

import java.util.List;

public class ZLApplication extends QCFXApplication {

    private static final String TAG = ZLApplication.class.getSimpleName();

    /**
     * 根据pid获取进程名
     */
    private String getProcessName(Context context, int pid) {
        // Scans the running processes reported by ActivityManager for a matching pid. It returns
        // null when the list is null or no entry matches, and onCreate then skips main-process
        // initialisation.
        ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.w(TAG, "UnisdkQCApplication is called onCreate");

        // Registration happens before the process check, so it takes place in every process
        // whenever ZLNotification is supported.
        if(ThirdPlatformConfig.getInstance(this).isSupport(ThirdPlatformConfig.ZLNOTIFICATION_TAG)){
            /**
             * 注册activity生命周期回调接口
             */
            ZLNotificationApplication.registerActivityLifecycleCallbacks(this);
        }
        String processName = getProcessName(this, Process.myPid());
        if (processName != null && processName.equals(this.getPackageName())) {
            initApplicationData();
        }
    }

    private void initApplicationData(){
        Log.d(TAG, "UnisdkQCApplication is called initApplicationData");

        // The share and ReYun hooks run only when their flags pass isSupport, and isSupport also
        // passes when the config file is empty or missing.
        MSAHelper.loadOAIDSoLibrary();

        if(ThirdPlatformConfig.getInstance(this).isSupport(ThirdPlatformConfig.SHARE_TAG)){
            ShareSDKManager.onApplicationCreate(this);
        }

        if(ThirdPlatformConfig.getInstance(this).isSupport(ThirdPlatformConfig.REYUN_TAG)){
            ReYunTrackingIOManager.getInstance().preInit(this);
        }

        ZLLog.getInstance().setPrintEnabled(true);
    }
}
