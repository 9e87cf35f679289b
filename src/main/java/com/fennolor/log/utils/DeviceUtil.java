/*
 * Static readers of device, app, memory, storage and network facts, each returning a display
 * string built from Build, PackageManager, Runtime, StatFs, WindowManager, ConnectivityManager or
 * TelephonyManager. The methods share no state and need no call order. Several return a fixed
 * value ("", null, "disconnect", "need_permission") when the data cannot be read.
 */
package com.fennolor.log.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.File;

import static android.telephony.TelephonyManager.NETWORK_TYPE_1xRTT;
import static android.telephony.TelephonyManager.NETWORK_TYPE_CDMA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EDGE;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EHRPD;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_0;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_A;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_B;
import static android.telephony.TelephonyManager.NETWORK_TYPE_GPRS;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSDPA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSPA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSPAP;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSUPA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_IDEN;
import static android.telephony.TelephonyManager.NETWORK_TYPE_LTE;
import static android.telephony.TelephonyManager.NETWORK_TYPE_NR;
import static android.telephony.TelephonyManager.NETWORK_TYPE_UMTS;

public class DeviceUtil {

    public static String getAndroidId(Context context) {
        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取支持的cpu架构
     */
    public static String getCpuabis() {
        // Joins every ABI with a trailing ";", so {arm64-v8a, armeabi-v7a} gives
        // "arm64-v8a;armeabi-v7a;" and an empty array gives "".
        String abis = "";
        for (String abi : Build.SUPPORTED_ABIS) {
            abis += abi + ";";
        }
        return abis;
    }


    /**
     * 获取当前手机系统版本号
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取手机型号
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 获取手机厂商
     */
    public static String getManufacturer() {
        return Build.BRAND;
    }

    /**
     * 获取手机设备的分辨率
     */
    public static String getResolution(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // getSize gives the area available to the app, adjusted for system decorations, so the
        // result can be smaller than the panel. A 1080 by 2340 area is returned as "1080*2340".
        windowManager.getDefaultDisplay().getSize(point);
        return point.x + "*" + point.y;
    }

    public static String getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // Uses the real panel size, unlike getResolution, so that the diagonal covers the whole
        // screen.
        windowManager.getDefaultDisplay().getRealSize(point);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Pixels divided by dots per inch give inches per side, and the diagonal follows by
        // Pythagoras. For 1080x2340 at 400 dpi, the sides are 2.7 and 5.85 inches, sqrt(41.51) =
        // 6.44, and the result is "6.44″".
        float x = (float) point.x / displayMetrics.xdpi;
        float y = (float) point.y / displayMetrics.ydpi;
        double screenSize = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
        return String.format("%.2f", screenSize) + "″";
    }

    /**
     * 获取app版本号
     */
    public static String getApplicationVersion(Context context) {
        String version = "";
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), 0);
            // Stays "" if the package lookup fails, and versionName can itself be null when the
            // manifest sets none.
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", "", e);
        }
        return version;
    }

    /**
     * 获取包名
     */
    public static String getApplicationPackageName(Context context) {
        // Unlike getApplicationVersion, the value on failure here is null, not "".
        String packageName = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), 0);
            packageName = info.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", "", e);
        }
        return packageName;
    }

    /**
     * 获取当前虚拟机已分配的内存
     */
    public static String getCurrentAllocateMemory() {
        final double MB = 1024 * 1024;
        // Bytes are divided by 1024*1024 and shown as a float, so 268435456 bytes gives "256.0MB".
        // getMaxAllocateMemory and getFreeMemory format their values the same way.
        return (float) (Runtime.getRuntime().totalMemory() * 1.0 / MB) + "MB";
    }

    /**
     * 获取虚拟机最大内存
     */
    public static String getMaxAllocateMemory() {
        final double MB = 1024 * 1024;
        return (float) (Runtime.getRuntime().maxMemory() * 1.0 / MB) + "MB";
    }

    /**
     * 获取虚拟机空闲内存
     */
    public static String getFreeMemory() {
        final double MB = 1024 * 1024;
        return (float) (Runtime.getRuntime().freeMemory() * 1.0 / MB) + "MB";
    }

    /**
     * 获取外部存储总空间
     */
    public static String getMaxStorage() {
        // Returns "" when external storage is not mounted. Otherwise the size is blockCount times
        // blockSize, divided by MB with integer division: 1,000,000 blocks of 4096 bytes give
        // 3906.25, truncated to "3906MB".
        final long MB = 1024 * 1024;
        String str = "";
        // 判断sdcard上的空间
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSize();
            long blockCount = sf.getBlockCount();
            long totalSize = blockCount * blockSize / MB;
            str = totalSize + "MB";
        }
        return str;
    }

    /**
     * 获取外部存储可用空间
     */
    public static String getAvailableStorage() {
        final long MB = 1024 * 1024;
        String str = "";
        // 判断sdcard上的空间
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSize();
            long availCount = sf.getAvailableBlocks();
            // Counts only the available blocks, with the same truncating MB division as
            // getMaxStorage.
            long availSize = blockSize * availCount / MB;
            str = availSize + "MB";
        }
        return str;
    }

    /**
     * 获取当前网络类型
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return "disconnect";
        } else {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            // An absent or unavailable active network returns "disconnect" before any type check.
            if (activeNetwork != null && activeNetwork.isAvailable()) {
                // Wi-Fi is checked first and wins while it is connected or connecting, even if the
                // active network is cellular. This branch also needs no phone-state permission.
                NetworkInfo wifiNetWorkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiNetWorkInfo != null) {
                    State state = wifiNetWorkInfo.getState();
                    if (state != null && (state == State.CONNECTED || state == State.CONNECTING)) {
                        return "WIFI";
                    }
                }
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // On API 23 and above the code checks READ_PHONE_STATE at runtime and returns
                // "need_permission" instead of reading the cellular type.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return "need_permission";
                }
                switch (telephonyManager.getNetworkType()) {
                    case NETWORK_TYPE_GPRS:
                    case NETWORK_TYPE_EDGE:
                    case NETWORK_TYPE_1xRTT:
                    case NETWORK_TYPE_IDEN:
                    case NETWORK_TYPE_CDMA:
                        return "2G";
                    case NETWORK_TYPE_UMTS:
                    case NETWORK_TYPE_EVDO_0:
                    case NETWORK_TYPE_EVDO_A:
                    case NETWORK_TYPE_HSDPA:
                    case NETWORK_TYPE_HSUPA:
                    case NETWORK_TYPE_HSPA:
                    case NETWORK_TYPE_EVDO_B:
                    case NETWORK_TYPE_EHRPD:
                    case NETWORK_TYPE_HSPAP:
                        return "3G";
                    case NETWORK_TYPE_LTE:
                        return "4G";
                    case NETWORK_TYPE_NR:
                        return "5G";
                    // Any type not listed, including an unknown type, maps to "NETWORK_MOBILE".
                    default:
                        return "NETWORK_MOBILE";
                }
            } else {
                return "disconnect";
            }
        }
    }
}
