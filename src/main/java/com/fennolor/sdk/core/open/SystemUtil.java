/*
 * Collects device, app, storage, memory, network, time-zone and user-agent facts for an SDK, and
 * keeps a persistent device identifier. getDeviceId chooses between ZLDeviceIdUtil and
 * getAbroadDeviceId; the latter tries the static cache SAVE_UNIQUEID, then the private preferences
 * file, then an encrypted image in the public screenshots folder, and otherwise generates a new
 * value and writes it back to preferences. The image is read through MediaStore from Android Q
 * onward and straight from the file system before it, then decrypted with a key derived from the
 * file name on top of the hand-built Base64 codec at the end of the class. IMEI, ANDROID_ID,
 * webViewUserAgent, OAID, GOOGLE_AD_ID and SAVE_UNIQUEID are plain static caches shared by every
 * caller in the process, and an empty string means "not obtained yet". The Google ad id and the
 * OAID are not returned; they are delivered later through SDKBase.asyncDeviceInfoBack.
 */
package com.fennolor.sdk.core.open;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.media.MediaDrm;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.fennolor.log.ZLLog;
import com.fennolor.log.constants.LogLevel;
import com.fennolor.sdk.core.util.ZLDeviceIdUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and the class keeps no instance state, so the static caches below live as
 * long as the process and are seen by every caller.
 */
public class SystemUtil {
    /**
     * TAG
     */
    public static final String TAG = "SystemUtil";
    private static final boolean fDebug = false;// 是否调试日志打印
    /**
     * Name of the one preferences file used by getSaveSharedPreferencesData,
     * saveSharedPreferencesData and getIsAppFirstOpen; renaming it makes installed apps lose their
     * stored id and their first-open flag.
     */
    protected static final String SHARE_TAG = "FennoLorSDK";// 备份文件名字
    /**
     * Preference key holding the string "true" or "false"; a missing key is read as "true".
     */
    private static final String APP_FIRST_OPEN_ID = "appFirstOpen";// 判断应用是否第一次打开的标识
    /**
     * Preference key under which the device id string is stored.
     */
    private static final String SDK_UNIQUE_ID = "uniqueid";// 存储在sdk内的唯一ID
    /**
     * Used both as the display name searched for in the gallery and as the input to key derivation
     * in decode, so changing it stops existing files from being found or decrypted.
     */
    private static final String SAVE_FILE_NAME = "zl_sdk_deviceid.png"; // 图片存储的名称
    /**
     * Path relative to the public external storage root, searched by the pre-Q lookup.
     */
    private static final String SAVE_FILE_PATH = "DCIM/Screenshots";// 存储相册截图的路径
    /**
     * Asset read by getSdkSvnVersion; if it is missing, that method returns 0.
     */
    private static final String SDK_SVN_VERSION_FILE_NAME = "channelSvnVersion.json";// assets下svn版本号文件
    /**
     * 静态缓存字段
     */
    private static String IMEI = "";
    /**
     * Empty means not read yet, so a device whose ANDROID_ID comes back empty is queried again on
     * each call.
     */
    private static String ANDROID_ID = "";
    /**
     * Filled by getUserAgent(Context) so that later calls do not build another WebView.
     */
    private static String webViewUserAgent = "";
    /**
     * In-memory copy of the device id; once it is non-empty, getAbroadDeviceId skips the gallery
     * search and only checks preferences for a newer value.
     */
    private static String SAVE_UNIQUEID = "";
    /**
     * Written from the MSA listener callback, so it may be filled on another thread after
     * getOAIDAsync has returned.
     */
    private static String OAID = "";

    /**
     * google Ad id
     */
    private static String GOOGLE_AD_ID = "";

    /**
     * Maps an ASCII code 0..127 to its 6-bit Base64 value, or -1 for anything else; it is indexed
     * by char, so callers must reject chars of 128 and up first, as isData does.
     */
    private final static byte[] base64Alphabet = new byte[128];// base64码表
    /**
     * Reverse table: a 6-bit value 0..63 maps to its Base64 character.
     */
    private final static char[] lookUpBase64Alphabet = new char[64];// base64码表
    /**
     * Size of base64Alphabet; isData compares against it before indexing.
     */
    private static final int BASELENGTH = 128;
    private static final int LOOKUPLENGTH = 64;
    /**
     * One group of 24 bits is 3 input bytes and 4 output characters, which is the unit encode and
     * decode work in.
     */
    private static final int TWENTYFOURBITGROUP = 24;
    private static final int EIGHTBIT = 8;
    private static final int SIXTEENBIT = 16;
    private static final int FOURBYTE = 4;
    /**
     * As a byte, -128 is 0x80, so "b & SIGN" tests the sign bit before a right shift would bring
     * in copies of it.
     */
    private static final int SIGN = -128;
    /**
     * Padding character; in decode it is the only non-alphabet character allowed, and only in the
     * last two places of the input.
     */
    private static final char PAD = '=';


    /**
     * 获取渠道的其他附加信息
     *
     * @param context
     * @return
     */
    public static String getDaiZongExtAddInfo(Context context) {
        // Stays empty and is returned unchanged both for a null context and when
        // WRITE_EXTERNAL_STORAGE is granted; the device id is returned only when that permission
        // is missing.
        String daizongExtAddInfo = "";

        if (context == null) {
            Log.e(TAG, "getDaiZongExtAddInfo context error!");
            return daizongExtAddInfo;
        }

        // 判断授权写入sdk权限
        if (havePermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return daizongExtAddInfo;
        } else {
            // havePermission returns true below API 23, so on those devices this branch is never
            // reached.
            return getDeviceId(context);
        }
    }

    /**
     * 获取设备deviceid
     *
     * @param context 上下文
     * @return 返回设备deviceid编号
     */
    public static String getDeviceId(Context context) {
        String deviceId;

        // The ZLDeviceIdUtil flag decides which source supplies the id; the two sources are not
        // combined, so flipping the flag can change the id a caller gets.
        if (ZLDeviceIdUtil.getBiAdvTrackingUniqueDeviceEnabled(context)) {
            deviceId = ZLDeviceIdUtil.getDeviceId(context);
        } else {
            deviceId = getAbroadDeviceId(context);
        }

        return deviceId;
    }

    /**
     * 获取国外设备deviceid
     *
     * @param context 上下文
     * @return 返回设备deviceid编号
     */
    private static String getAbroadDeviceId(Context context) {
        // A null context returns "" before the cache is looked at, so even a cached SAVE_UNIQUEID
        // is not given out.
        if (context == null) {
            Log.e(TAG, "getDeviceId context is null!");
            return "";
        }

        // Holds the result of the first-call path, which ends at the final return below.
        String localUniqueId = "";

        // Every step sits inside this try, so a failure anywhere, including in id generation,
        // yields "" and leaves SAVE_UNIQUEID as it was.
        try {
            // 设备deviceid编号不为空直接返回
            if (SAVE_UNIQUEID == null || SAVE_UNIQUEID.equals("")) {
                // 从本地读取设备deviceid编号
                localUniqueId = getSaveSharedPreferencesData(context);
                Log.e(TAG, "getDeviceId localUniqueId = " + localUniqueId);

                // The gallery copy is read even when preferences already hold an id, but it is
                // only used when preferences are empty.
                String sdCardUniqueId = "";
                // 判断授权写入sdk权限
                if (havePermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // 从公有相册截图找回设备deviceid编号
                    sdCardUniqueId = getDeviceIdFromPictures(context);
                    Log.e(TAG, "getDeviceId sdCardUniqueId = " + sdCardUniqueId);
                } else {
                    Log.e(TAG, "getDeviceId getDeviceIdFromPictures not have WRITE_EXTERNAL_STORAGE permission!");
                }

                // 没有设备deviceid编号重新创建生成
                if (TextUtils.isEmpty(localUniqueId)) {
                    // 从公有相册截图存储中直接赋值相册中扫描到的deviceid
                    if (!TextUtils.isEmpty(sdCardUniqueId)) {
                        // Priority example: preferences hold "p" and the picture holds "s", giving
                        // "p"; preferences are empty and the picture holds "s", giving "s", which
                        // is then saved; both are empty, so a new id is generated and saved.
                        localUniqueId = sdCardUniqueId;
                        Log.e(TAG, "getDeviceId localUniqueId = sdCardUniqueId = " + sdCardUniqueId);
                    } else {
                        // 重新创建生成deviceid
                        localUniqueId = getNewCreateUniqueId();
                        Log.e(TAG, "getDeviceId getNewCreateUniqueId localUniqueId = " + localUniqueId);
                    }

                    // 把有效的deviceid存储到app本地
                    saveSharedPreferencesData(context, localUniqueId);
                }

                // 静态缓存deviceid
                SAVE_UNIQUEID = localUniqueId;
                // From here on SAVE_UNIQUEID is non-empty whenever an id was found or generated,
                // so later calls take the else branch.
                Log.e(TAG, "getDeviceId return localUniqueId = " + localUniqueId);
            } else {
                // The cached path still reads preferences on each call, so a value written there
                // by other code replaces the cache; an empty preference never clears the cache.
                Log.e(TAG, "getDeviceId SAVE_UNIQUEID = " + SAVE_UNIQUEID);
                localUniqueId = getSaveSharedPreferencesData(context);

                if (!TextUtils.isEmpty(localUniqueId) && !SAVE_UNIQUEID.equals(localUniqueId)) {
                    SAVE_UNIQUEID = localUniqueId;
                }

                // Returns straight away; the final return of the method is reached only from the
                // first-call branch.
                return SAVE_UNIQUEID;

            }

        } catch (Exception ex) {
            // Any exception ends with "", and the caller cannot tell it apart from "no id".
            Log.w(TAG, "", ex);
            Log.e(TAG, "getDeviceId error!");
            return "";
        }

        return localUniqueId;
    }

    /**
     * 从公有相册截图存储中找回设备deviceid
     *
     * @param context
     * @return
     */
    private static String getDeviceIdFromPictures(Context context) {
        // Decides between the two lookup paths and trims the decrypted text; it returns "" for a
        // null context or when nothing was found.
        String idStr = "";

        if (context == null) {
            Log.e(TAG, "ZLOperateImageUtils getDeviceIdFromPictures context error!");
            return idStr;
        }

        // android q及以上通过MediaStore读取相册截图，以下直接读取文件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From API 29 the picture is located through MediaStore; on older versions the
            // directory is listed straight from the file system.
            idStr = getDeviceIdGreaterAndroidQ(context);
        } else {
            idStr = getDeviceIdLessAndroidQ();
        }

        // 解析设备deviceid返回结果,去第一个空格以前面的内容
        if (idStr.contains(" ")) {
            // Keeps the text before the first space, for example "abc 123" becomes "abc".
            idStr = idStr.substring(0, idStr.indexOf(' '));
        }

        // 解析设备deviceid返回结果,去第一个括号以前面的内容
        if (idStr.contains("(")) {
            // Runs after the space trim, so "ab(c d" first becomes "ab(c" and then "ab"; "abc(1)"
            // becomes "abc".
            idStr = idStr.substring(0, idStr.indexOf('('));
        }

        return idStr;
    }

    /**
     * 原生android q以前从公有相册截图里找出deviceid
     *
     * @return
     */
    private static String getDeviceIdLessAndroidQ() {
        // api29之前还是通过文件查询direct
        String savePath = SAVE_FILE_PATH;
        // Stays "" when the folder is missing, holds no matching file, or reading or decryption
        // fails.
        String deviceId = "";
        try {
            Log.d(TAG, "Environment.getExternalStoragePublicDirectory(SAVE_FILE_PATH)");

            // Resolves SAVE_FILE_PATH against the public external storage root; reading it depends
            // on the storage permission checked by the caller.
            File picturesfile = Environment.getExternalStoragePublicDirectory(savePath);
            if (!picturesfile.exists()) {
                Log.e(TAG, "ZLOperateImageUtils getDeviceIdLessAndroidQ picturesfile not exists!");
                return deviceId;
            }
            // listFiles returns null when the directory cannot be listed, which the next check
            // covers.
            File[] files = picturesfile.listFiles();
            //匹配截图图片名称
            if (files != null && files.length > 0) {
                for (File file : files) {
                    String fileName = file.getName();
                    // Exact, case-sensitive match on the file name; the first match ends the loop
                    // through the break below.
                    if (fileName.equals(SAVE_FILE_NAME)) {
                        //获取图片留存的路径信息
                        InputStream inputStream = new FileInputStream(file);
                        // The whole file is read into memory in 1024-byte chunks and then turned
                        // into text with baos.toString(), which uses the platform default charset.
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        int len;
                        byte[] buffer = new byte[1024];
                        try {
                            while ((len = inputStream.read(buffer)) != -1) {
                                baos.write(buffer, 0, len);
                            }
                        } finally {
                            // Closing in finally releases the file even if a read throws; the byte
                            // array stream holds no resource and needs no close.
                            inputStream.close();
                        }

                        // 通过解密得出deviceid编号，文件名作为密钥
                        String result = decode(baos.toString(), fileName);
                        // decode returns "" rather than null on failure, so a file that cannot be
                        // decrypted leaves deviceId as "".
                        if (result != null) {
                            deviceId = result;
                        }
                        // Only the first file with the matching name is tried, even when it does
                        // not decrypt.
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are logged and the method falls through to return whatever deviceId
            // holds, normally "".
            Log.w(TAG, "", e);
        }

        return deviceId;
    }

    /**
     * 原生android q之后的系统方法从公有相册截图里找出deviceid
     *
     * @param context
     * @return
     */
    private static String getDeviceIdGreaterAndroidQ(Context context) {
        // Filled only when a row with the expected display name is found and its bytes are opened.
        String deviceId = "";
        String fileName = "";
        Cursor query = null;
        try {
            Log.d(TAG, "mActivity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new " +
                    "String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME}, selection, " +
                    "selectionArgs, sortOrder)");

            // Filters rows by DISPLAY_NAME and sorts by DATE_MODIFIED descending, so the most
            // recently modified matching image is tried first.
            query = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{"", MediaStore.Images.Media.DISPLAY_NAME},
                    MediaStore.Images.Media.DISPLAY_NAME + "=?", new String[]{SAVE_FILE_NAME}, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            // moveToFirst returns false for an empty result, so no matching image skips straight
            // to the final return of "".
            if (query != null && query.moveToFirst()) {
                //匹配留存的图片名称
                do {
                    // The display name is checked again here even though the query selection
                    // already filters on it.
                    fileName = query.getString(query.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    if (!TextUtils.isEmpty(fileName) && fileName.equals(SAVE_FILE_NAME)) {
                        //获取图片留存的id信息
                        int id = query.getInt(query.getColumnIndex(""));
                        //获取照片uri地址
                        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                id);
                        // The row id is appended to the images content URI to address that one
                        // image for openInputStream.
                        if (uri != null) {
                            //获取图片留存的路径信息
                            InputStream inputStream = context.getContentResolver().openInputStream(uri);
                            // Reads the whole image into memory in 1024-byte chunks, the same way
                            // as the pre-Q path.
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            int len;
                            byte[] buffer = new byte[1024];
                            try {
                                while ((len = inputStream.read(buffer)) != -1) {
                                    baos.write(buffer, 0, len);
                                }
                            } finally {
                                // Closed in finally so the stream is released even when a read
                                // fails.
                                inputStream.close();
                            }

                            // 通过解密得出deviceid编号，文件名作为密钥
                            String result = decode(baos.toString(), fileName);
                            if (result != null) {
                                deviceId = result;
                            }
                            // Returns on the first matching row even when decryption gave "", so
                            // older copies further down the cursor are not tried.
                            return deviceId;
                        }
                    }
                } while (query.moveToNext());
            }
        } catch (Exception e) {
            // Errors such as a refused query or a failed open are logged and end in "".
            Log.e(TAG, "ZLOperateImageUtils getDeviceIdGreaterAndroidQ Exception error!");
            Log.w(TAG, "", e);
        } finally {
            if (query != null) {
                // The finally block closes the cursor on every path, including the early return
                // inside the loop.
                query.close();
            }
        }
        // Reached when no row matched or an exception was caught.
        return "";
    }

    /**
     * 创建生产唯一标示字符串
     *
     * @return 返回唯一标示字符串
     */
    private static String getNewCreateUniqueId() {
        // The new id is the 36-character UUID text, followed by the current epoch milliseconds in
        // decimal and three characters from getRandomStr.
        return UUID.randomUUID().toString() + System
                .currentTimeMillis() + getRandomStr(3);
    }

    /**
     * 获取随机字符串
     *
     * @param num 参数
     * @return 随机字符串
     */
    private static String getRandomStr(int num) {

        char[] codeSeq = {};

        StringBuffer sb = new StringBuffer("");
        // An unseeded Random is created on each call.
        Random r = new Random();
        int c = 36;
        for (int k = 0; k < num; ) {
            // nextInt(c) already yields 0..35, so the modulo and the range test leave the value as
            // it is and k advances on every pass; the loop runs exactly num times.
            int i = r.nextInt(c);
            i = Math.abs(i % c);
            if (i >= 0 && i < c) {
                sb.append(codeSeq[i]);
                k++;
            }
        }
        return sb.toString();
    }

    /**
     * 从本地读取存储设备deviceid编号。
     *
     * @param context
     * @return 返回本地存储的deviceid编号
     */
    public static String getSaveSharedPreferencesData(Context context) {
        // A null context gives "" rather than an exception.
        if (context == null) {
            return "";
        }

        Log.d(TAG, "context.getSharedPreferences(SHARE_TAG, Context.MODE_PRIVATE)");
        // The private preferences file named SHARE_TAG is shared with saveSharedPreferencesData
        // and getIsAppFirstOpen.
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARE_TAG,
                Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return "";
        }
        // A missing key yields the "" default.
        String saveInfo = sharedPreferences.getString(SDK_UNIQUE_ID, "");
        // A null and an empty stored value both become "", which callers treat as "no stored id".
        if (saveInfo == null || saveInfo.equals("")) {
            Log.e(TAG, " saveInfo is empty !");
            return "";
        } else {
            return saveInfo;
        }
    }

    /**
     * 在应用的shared_prefs目录下的ZuLongSDK.xml文件中存储信息。
     *
     * @param context      上下文
     * @param uniqueString 设备deviceid唯一值
     */
    private static void saveSharedPreferencesData(Context context, String uniqueString) {
        // A null or empty id is never written, so an id already stored cannot be replaced by a
        // blank one.
        if (context == null || uniqueString == null || TextUtils.isEmpty(uniqueString)) {
            return;
        }

        Log.d(TAG, "context.getSharedPreferences(SHARE_TAG, Context.MODE_PRIVATE)");
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARE_TAG,
                Context.MODE_PRIVATE);

        if (sharedPreferences == null) {
            return;
        }

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after this call already sees the new value.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // 在shared_prefs下的ZuLongSDK.xml存储deviceid唯一标记。
        editor.putString(SDK_UNIQUE_ID, uniqueString);
        editor.apply();
    }

    /**
     * 判断是否拥有指定权限，android 6.0以下默认授权
     *
     * @param permissionStr 判断的权限。
     * @return 返回是否有权限。
     */
    public static boolean havePermission(Context context, String permissionStr) {
        // Starts false, so a null context reports the permission as missing.
        boolean isGrant = false;

        if (context == null) {
            Log.e(TAG, "havePermission context is null");
            return isGrant;
        }

        // Runtime permissions exist only from API 23; below that the method returns true whatever
        // the manifest declares.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 检查该权限是否已经获取
            Log.d(TAG, "context.checkCallingOrSelfPermission(permissionStr)");

            // 已获得授权
            if (context.checkCallingOrSelfPermission(permissionStr) == PackageManager.PERMISSION_GRANTED) {
                // checkCallingOrSelfPermission also grants when the process handling an incoming
                // IPC call holds the permission, not just this app.
                isGrant = true;
            }
        } else {
            // 默认授权
            return true;
        }

        return isGrant;
    }

    /**
     * 获取设备mac地址
     *
     * @param context 上下文
     * @return mac地址
     */
    public static String getMacAddress(Context context) {
        // Two ways to read the MAC depending on API level; every failure or missing permission
        // ends in "".
        Log.d(TAG, "android.os.Build.VERSION.SDK_INT");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Before API 23 the address comes from WifiInfo, gated by ACCESS_WIFI_STATE.
            if (havePermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                try {
                    Log.d(TAG, "context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)");
                    WifiManager wifi = (WifiManager) context
                            .getApplicationContext().getSystemService
                                    (Context.WIFI_SERVICE);

                    if (wifi == null) {
                        return "";
                    }

                    WifiInfo wifiInfo = wifi.getConnectionInfo(); // 获取当前wifi地址
                    // An empty or null address from WifiInfo is turned into "".
                    String mac = wifiInfo.getMacAddress();
                    if (TextUtils.isEmpty(mac)) {
                        return "";
                    }
                    return mac;
                } catch (Exception ex) {
                    Log.w(TAG, "getMac Exception ", ex);
                    return "";
                }
            } else {
                return "";
            }
        } else {
            // From API 23 the interfaces are listed instead, gated by the INTERNET permission.
            if (havePermission(context, Manifest.permission.INTERNET)) {
                try {
                    Log.d(TAG, "NetworkInterface.getNetworkInterfaces()");
                    // Collections.list copies the enumeration into a List so it can be walked with
                    // a for-each loop.
                    List<NetworkInterface> nilist = Collections.list(NetworkInterface.getNetworkInterfaces());
                    for (NetworkInterface ni : nilist) {
                        // Only the interface named "wlan0", in any case, is used; the first match
                        // returns and the rest are not looked at.
                        if (ni.getName().equalsIgnoreCase("wlan0")) {
                            byte[] macBytes = ni.getHardwareAddress();
                            // An interface without a hardware address gives "".
                            if (macBytes == null) {
                                return "";
                            }
                            StringBuilder macBuilder = new StringBuilder();
                            for (byte b : macBytes) {
                                macBuilder.append(String.format("", b));
                            }

                            if (macBuilder.length() > 0) {
                                macBuilder.deleteCharAt(macBuilder.length() - 1);
                            }
                            return macBuilder.toString();
                        }
                    }

                } catch (Exception ex) {
                    Log.w(TAG, "getMac Exception ", ex);
                    return "";
                }
                // No interface named wlan0 was found.
                return "";
            } else {
                return "";
            }
        }
    }


    /**
     * 获取设备模型名称
     *
     * @return 设备模型名称
     */
    public static String getPhoneModel() {
        Log.d(TAG, "android.os.Build.MODEL");

        return android.os.Build.MODEL;
    }

    /**
     * 获取android版本
     *
     * @return 设备android版本， 例如：Android 6.0.1
     */
    public static String getAndroidVersion() {

        Log.d(TAG, "Build.VERSION.RELEASE");

        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * 获取设备cpu核心简单信息（暂不提供详细获取）
     *
     * @return 设备cpu信息
     */
    public static String getCpuType() {
        Log.d(TAG, "Build.HARDWARE");

        // Joins HARDWARE and BOARD with one space; for example HARDWARE "h1" and BOARD "b1" give
        // "h1 b1", and an empty BOARD gives "h1 " with the space kept.
        String hardware = TextUtils.isEmpty(Build.HARDWARE) ? "" : Build.HARDWARE;
        Log.d(TAG, "Build.BOARD");
        return hardware + " " + (!TextUtils.isEmpty(Build.BOARD) ? Build.BOARD : "");
    }

    /**
     * 获取设备厂商名称
     *
     * @return 设备厂商名称
     */
    static public String getPhoneBoard() {
        Log.d(TAG, "Build.MANUFACTURER");

        // Falls back to BRAND when MANUFACTURER is empty, and to "unknown" when both are empty.
        String name = Build.MANUFACTURER;
        if (TextUtils.isEmpty(name)) {
            name = Build.BRAND;
        }

        return TextUtils.isEmpty(name) ? "unknown" : name;
    }

    /**
     * 获取应用包名信息
     *
     * @param context 上下文
     * @return 获取应用包名信息
     */
    public static String getApplicationPackageName(Context context) {
        // Stays null when the package lookup throws NameNotFoundException; the context must not be
        // null, since it is dereferenced without a check.
        String packageName = null;
        Log.d(TAG, "context.getPackageManager()");

        PackageManager manager = context.getPackageManager();
        try {
            // Flags 0 ask for the basic PackageInfo only, which is enough for packageName.
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            packageName = info.packageName;
        } catch (NameNotFoundException e) {
            Log.w(TAG, "", e);
        }

        return packageName;
    }

    /**
     * 获取应用版本信息
     *
     * @param context 上下文
     * @return 应用版本号
     */
    public static String getApplicationVersion(Context context) {
        // Starts as ""; on success it takes versionName as it is, which may itself be null when
        // the manifest sets no version name.
        String version = "";
        Log.d(TAG, "context.getPackageManager()");

        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo pinfo = manager.getPackageInfo(context.getPackageName(), 0);
            version = pinfo.versionName;
        } catch (NameNotFoundException e) {
            Log.w(TAG, "", e);
        }

        return version;
    }

    /**
     * 获取外部存储可用空间，GB为单位，未挂载时返回空字符串。
     *
     * @return 可用空间
     */
    public static String getAvailableStorage() {
        // The float value is only used for formatting; an unmounted card returns "" instead of
        // "0.00".
        float availableStorage = 0;

        Log.d(TAG, "Environment.getExternalStorageState()");

        // 获取可用余量
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Log.d(TAG, "Environment.getExternalStorageDirectory()");
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            // 单位byte
            long blockSize = stat.getBlockSize();
            // 可用区块
            long availableBlocks = stat.getAvailableBlocks();
            // Computed in long bytes; for example 4096-byte blocks times 2,621,440 free blocks is
            // 10,737,418,240 bytes, which divided by 1024 three times gives "10.00".
            long availableSize = blockSize * availableBlocks;
            availableStorage = (float) (availableSize * 1.0 / 1024.0 / 1024.0 / 1024.0);
            // DecimalFormat uses the default locale's symbols, so the decimal separator may be a
            // comma on some devices.
            DecimalFormat dcFmt = new DecimalFormat("0.00");
            return dcFmt.format(availableStorage);
        }
        // Reached when external storage is not in the MEDIA_MOUNTED state.
        return "";
    }

    /**
     * 获取外部存储总空间，GB为单位，未挂载时返回空字符串。
     *
     * @return 外部存储总空间
     */
    public static String getMaxStorage() {
        float maxStorage = 0;
        // 获取总量
        Log.d(TAG, "Environment.getExternalStorageState()");
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Log.d(TAG, "Environment.getExternalStorageDirectory()");
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            // 单位byte
            long blockSize = stat.getBlockSize();
            // 所有区块
            long totalBlocks = stat.getBlockCount();
            // Same calculation as getAvailableStorage but using the total block count, so the
            // result is the capacity in GB to two decimals.
            long totalSize = blockSize * totalBlocks;
            maxStorage = (float) (totalSize * 1.0 / 1024.0 / 1024.0 / 1024.0);
            DecimalFormat dcFmt = new DecimalFormat("0.00");
            return dcFmt.format(maxStorage);
        }
        return "";
    }

    /**
     * 获取当前系统时间到1970年1月1日的毫秒数。
     *
     * @return 当前系统时间到1970年1月1日的毫秒数
     */
    public static String getCurTimeMillis() {
        Log.d(TAG, "System.currentTimeMillis()");

        // Epoch milliseconds as decimal text.
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * 判断是否是手动设置时间还是自动设置时间
     *
     * @param context 上下文
     * @return true:自动设置时间   false:手动设置时间
     */
    public static boolean isAutoSetTime(Context context) {
        try {
            Log.d(TAG, "android.provider.Settings.Global.getInt(mContext.getContentResolver(), android.provider" +
                    ".Settings.Global.AUTO_TIME)");

            // AUTO_TIME is 1 when network-provided time is on; any failure to read the setting
            // returns false.
            return android.provider.Settings.Global.getInt(context
                    .getContentResolver(), android.provider.Settings.Global.AUTO_TIME) > 0;
        } catch (Exception ex) {
            Log.w(TAG, "", ex);
        }

        return false;
    }

    /**
     * 获取属于此设备的编号（用于存储某种服务）
     *
     * @return AndroidId
     */
    public static String getAndroidId(Context context) {
        // Uses the cache when it is set; an empty cache means the secure setting is read again.
        if (TextUtils.isEmpty(ANDROID_ID)) {
            Log.d(TAG, "Settings.Secure.getString(context.getApplicationContext().getContentResolver(),"
                    + " Settings.Secure.ANDROID_ID)");

            // The context is dereferenced without a null check, so a null context throws here.
            String androidIdStr = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // A null ANDROID_ID is normalized to "" before it is cached.
            if (TextUtils.isEmpty(androidIdStr)) androidIdStr = "";
            ANDROID_ID = androidIdStr;
        }

        return ANDROID_ID;
    }

    /**
     * 获取应用该分配的最大内存，MB为单位。
     *
     * @return 应用该分配的最大内存
     */
    public static String getMaxAllocateMemory() {
        Log.d(TAG, "Runtime.getRuntime().maxMemory()");

        // Bytes to MB; for example a limit of 268,435,456 bytes gives "256.00".
        long maxMemory = Runtime.getRuntime().maxMemory();
        float maxMemoryF = (float) (maxMemory * 1.0 / 1024.0 / 1024.0);
        DecimalFormat dcFmt = new DecimalFormat("0.00");
        return dcFmt.format(maxMemoryF);
    }

    /**
     * 获取应用已分配的内存，MB为单位。
     *
     * @return 应用已分配的内存
     */
    public static String getCurrentAllocateMemory() {
        Log.d(TAG, "Runtime.getRuntime().totalMemory()");

        // totalMemory is the heap the VM has reserved so far, free and used, not the upper limit.
        long totalMemory = Runtime.getRuntime().totalMemory();
        float totalMemoryF = (float) (totalMemory * 1.0 / 1024.0 / 1024.0);
        DecimalFormat dcFmt = new DecimalFormat("0.00");
        return dcFmt.format(totalMemoryF);
    }

    /**
     * 获取应用剩余的空闲内存，MB为单位。
     *
     * @return 应用剩余的空闲内存
     */
    public static String getFreeMemory() {
        Log.d(TAG, "Runtime.getRuntime().freeMemory()");

        // freeMemory is the unused part of totalMemory, so used heap is the total minus this
        // value.
        long freeMemory = Runtime.getRuntime().freeMemory();
        float freeMemoryF = (float) (freeMemory * 1.0 / 1024.0 / 1024.0);
        DecimalFormat dcFmt = new DecimalFormat("0.00");
        return dcFmt.format(freeMemoryF);
    }

    /**
     * 获取属于此设备的标示符-IMEI。
     *
     * @param context 上下文
     * @return IMEI（用于存储标示设备其独一无二的设备码）
     */
    public static String getIMEI(Context context) {
        // A non-empty cached IMEI is returned without checking permissions again.
        if (!TextUtils.isEmpty(IMEI)) {//先判断是否已经获取过
            return IMEI;
        }

        // Without READ_PHONE_STATE the cache is returned; it is first normalized from null to "",
        // since a reflective call below can store null.
        if (!havePermission(context, "android.permission.READ_PHONE_STATE")) {
            //添加权限检测
            if (IMEI == null) {
                IMEI = "";
            }
            return IMEI;
        }

        try {
            Log.d(TAG, "context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)");

            TelephonyManager manager = (TelephonyManager) context
                    .getApplicationContext().getSystemService(
                            Context.TELEPHONY_SERVICE);

            if (manager != null) {
                // From API 26 getImei(0) is called through reflection for the first slot.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // 通过反射调用getImei获取第一卡槽的IMEI
                    IMEI = (String) manager.getClass().getMethod("getImei", int.class).invoke(manager, 0);
                } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // From API 21 up to API 25 the value is read as a system property through
                    // getSystemPropertyByReflect.
                    IMEI = getSystemPropertyByReflect("");
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "", e);
            Log.e(TAG, "There are some exceptions of getIMEI action");
        }

        // If the value is still empty or null, getImeiOrMeid is tried for slot 0 and kept only
        // when it has at least 15 characters; a 14-character result is dropped and IMEI stays as
        // it was.
        if (TextUtils.isEmpty(IMEI)) {
            String imeiOrMeid = getImeiOrMeid(context, 0);
            if (!TextUtils.isEmpty(imeiOrMeid) && imeiOrMeid.length() >= 15) {
                IMEI = imeiOrMeid;
            }
        }

        return IMEI;
    }

    /**
     * 通过反射android.os.SystemProperties获取系统属性值
     *
     * @param propertyName 系统属性名
     * @return 系统属性值
     */
    private static String getSystemPropertyByReflect(String propertyName) {
        // Returned only when reflection throws; on success the property value is returned
        // directly.
        String imeiStr = "";
        try {
            Log.d(TAG, "@SuppressLint(\"PrivateApi\") Class<?> clz = Class.forName(\"android.os.SystemProperties" +
                    "\")");

            // SystemProperties is not part of the public SDK, so it is looked up by name; the lint
            // suppression marks that use of a private API.
            @SuppressLint("PrivateApi") Class<?> clz = Class.forName("android.os.SystemProperties");
            Method mtd = clz.getMethod("get", String.class, String.class);
            // get is static, so the receiver passed to invoke is ignored; the "" argument is the
            // default returned when the property is unset.
            Object result = mtd.invoke(clz, propertyName, "");
            return (String) result;
        } catch (Exception e) {
            Log.w(TAG, "", e);
        }
        return imeiStr;
    }

    /**
     * 根据传入的上下文获取IMEI或MEID值
     *
     * @param context 上下文
     * @param slot    卡槽
     * @return IMEI或MEID值
     */
    private static String getImeiOrMeid(Context context, int slot) {
        // 先使用常规方式试一下
        String imeiOrMeid = getDeviceIdFromSystemApi(context, slot);
        // 如果取不到再使用反射机制获取
        if (TextUtils.isEmpty(imeiOrMeid)) {
            // The reflective call is tried only when the direct call gave "", including when the
            // direct call threw.
            imeiOrMeid = getDeviceIdByReflect(context, slot);
        }
        return imeiOrMeid;
    }

    /**
     * 通过系统api获取设备的标识
     *
     * @param context 当前应用环境
     * @param slotId  双卡的第一还是第二槽
     * @return IMEI或MEID
     */
    private static String getDeviceIdFromSystemApi(Context context, int slotId) {
        // Catching Throwable also covers a SecurityException when phone-state permission is
        // missing and a NoSuchMethodError on releases without getDeviceId(int).
        TelephonyManager telephonyManager = null;
        String deviceId = "";

        try {
            Log.d(TAG, "context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)");

            telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(
                    Context.TELEPHONY_SERVICE);

            if (telephonyManager != null) {
                deviceId = telephonyManager.getDeviceId(slotId);
            }
        } catch (Throwable th) {
            Log.e(TAG, "getDeviceIdFromSystemApi can't call");
        }

        // A null from the platform becomes "".
        return deviceId == null ? "" : deviceId;
    }

    /**
     * 通过反射调用系统api获取设备唯一标识
     *
     * @param context 当前应用环境
     * @param slotId  双卡的第一还是第二槽
     * @return 指定卡槽的IMEI或MEID取值
     */
    private static String getDeviceIdByReflect(Context context, int slotId) {
        // Same lookup as getDeviceIdFromSystemApi, but reached through reflection so that it
        // compiles and links even where the method signature is missing.
        String imei = "";

        try {
            Log.d(TAG, "context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)");

            // A null TelephonyManager makes getClass throw, which the Throwable catch turns into
            // "".
            @SuppressLint({"PrivateApi", "MissingPermission"})
            TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(
                    Context.TELEPHONY_SERVICE);
            // 获取Class对象
            Class<?> cls = tm.getClass();
            // 获取方法实例
            Method getImeiMethod = cls.getMethod("getDeviceId", int.class);
            // 反射调用函数
            imei = (String) getImeiMethod.invoke(tm, slotId);
        } catch (Throwable th) {
            Log.e(TAG, "getDeviceIdByReflect can't call");
        }

        // The reflective result may be null and is normalized to "".
        return imei == null ? "" : imei;
    }

    /**
     * 异步获取Google AdId
     *
     * @param context
     */
    protected static void getGoogleAdIdAsync(final Context context) {
        // 定义用于异步返回的参数
        final HashMap<String, String> params = new HashMap<>();

        // 检测是否获取过google ad id
        if (!TextUtils.isEmpty(GOOGLE_AD_ID)) {
            // 借用异步返回google ad id数据接口
            params.put("googleAdId", GOOGLE_AD_ID);
            // 异步返回google ad id数据。
            SDKBase.asyncDeviceInfoBack("onGetGoogleAdIdAsync", params);
        } else {
            // A cache miss starts a new thread on each call, so two calls made before the first
            // lookup ends each run their own lookup; the advertising id client may not be used on
            // the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The class check fails with ClassNotFoundException when the Play services
                        // ads-identifier library is not bundled, which the catch below absorbs.
                        Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
                        Log.d(TAG, "AdvertisingIdClient.getAdvertisingIdInfo()");
                        // 异步获取GoogleId
                        GOOGLE_AD_ID = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                    } catch (Exception ex) {
                        // On any failure GOOGLE_AD_ID keeps its earlier value, which is "" on this
                        // path.
                        Log.w(TAG, "getAdvertisingId Exception ", ex);
                    }

                    // 防止获取到空值:null
                    if (GOOGLE_AD_ID == null) {
                        // getId can return null, for example when ad tracking is limited, so null
                        // is turned into "" before it is sent out.
                        GOOGLE_AD_ID = "";
                    }

                    // 借用异步返回google ad id数据接口
                    params.put("googleAdId", GOOGLE_AD_ID);
                    // 异步返回google ad id数据。
                    SDKBase.asyncDeviceInfoBack("onGetGoogleAdIdAsync", params);
                }
            }).start();
        }
    }

    /**
     * 获取属于此设备的标示符-OAID
     *
     * @param context 当前应用环境
     */
    public static void getOAIDAsync(Context context) {
        //定义用于异步返回的参数
        final HashMap<String, String> params = new HashMap<>();
        // A non-empty cached OAID is sent straight back on the caller's thread; otherwise the MSA
        // helper is asked and answers through its listener.
        if (!TextUtils.isEmpty(OAID)) {
            //借用异步返回oaid数据接口
            params.put("", OAID);
            //异步返回oaid数据
            SDKBase.asyncDeviceInfoBack("", params);
        } else {
            //调用加载库文件的方法
            try {
                // Loading the library, building the helper and requesting the ids all sit inside a
                // try that catches Throwable, so a native-link error is reported through the
                // callback instead of being thrown.
                MSAHelper.loadOAIDSoLibrary();
                //异步获取OAID
                MSAHelper msaHelper = new MSAHelper(context, new MSAHelper.AppIdsListener() {
                    @Override
                    public void onListener(HashMap<String, String> appIdsMap) {
                        // The logging call is wrapped so that a logging failure cannot stop the
                        // callback below.
                        try {
                            ZLLog.getInstance().save(LogLevel.INFO, "", appIdsMap.toString());
                        } catch (Throwable e) {
                        }
                        //防止获取到空值
                        String oaidStr = appIdsMap.get("");
                        // An empty OAID does not overwrite the cache, but the whole map is still
                        // forwarded to the callback.
                        if (!TextUtils.isEmpty(oaidStr)) {
                            SystemUtil.OAID = oaidStr;
                        }
                        //异步返回oaid数据
                        SDKBase.asyncDeviceInfoBack("", appIdsMap);
                    }
                });
                // Results arrive later through onListener, not as a return value.
                msaHelper.getDeviceIds();
            } catch (Throwable e) {
                Log.w(TAG, "", e);
                params.put("", "");
                // e.getMessage() may be null, in which case the text "null" is appended.
                params.put("errorMsg", "getOAIDAsync exists Throwable," + e.getMessage());
                try {
                    ZLLog.getInstance().save(LogLevel.INFO, "", params.toString());
                } catch (Throwable e2) {
                }
                SDKBase.asyncDeviceInfoBack("", params);
            }
        }
    }

    /**
     * 获取Widevine ID
     *
     * @return Widevine ID
     */
    public static String getWidevineID() {
        // Any Exception or Error on the way yields "".
        try {
            Log.d(TAG, "");
            // Widevine DRM的UUID
            UUID uuid = new UUID(-1301668207276963122L, -6645017420763422227L);
            // The MediaDrm constructor throws UnsupportedSchemeException when the device does not
            // support the scheme; that is caught below as an Exception.
            @SuppressLint("WrongConstant") MediaDrm mediaDrm = new MediaDrm(uuid);
            byte[] res = mediaDrm.getPropertyByteArray("deviceUniqueId");
            // A null property value gives "" rather than an empty hex string.
            if (res == null) {
                return "";
            }

            StringBuilder sb = new StringBuilder();
            for (byte b : res) {
                sb.append(String.format("", b));
            }
            return sb.toString();
        } catch (Exception ex) {
            Log.w(TAG, "getWidevineID exists Exception", ex);
        } catch (Error er) {
            Log.w(TAG, "getWidevineID exists Error", er);
        }
        return "";
    }

    /**
     * 获取SDK的svn版本号
     *
     * @param context 上下文
     * @return SDK的svn版本号
     */
    public static int getSdkSvnVersion(Context context) {
        // 读取assets下json文件，从中获取svn版本号
        try {
            // Gathers the asset's lines without separators, which still parses as JSON.
            StringBuilder sBuilder = new StringBuilder();

            Log.d(TAG, "context.getAssets");
            AssetManager assetsManager = context.getAssets();
            // AssetManager.open throws FileNotFoundException, an IOException, when the asset is
            // missing, and that is handled by the first catch.
            BufferedReader bfr = new BufferedReader(new InputStreamReader(
                    assetsManager.open(SDK_SVN_VERSION_FILE_NAME)));

            String line;
            try {
                while ((line = bfr.readLine()) != null) {
                    sBuilder.append(line);
                }
            } finally {
                // Closing in finally also closes the underlying asset stream, even if reading
                // fails.
                bfr.close();
            }
            // A file that is not a JSON object throws JSONException, which is handled by the
            // second catch.
            JSONObject jsonObject = new JSONObject(sBuilder.toString());
            int defaultValue = 0;
            // 读取svn_version字段，找不到时默认返回0
            return jsonObject.optInt("svn_version", defaultValue);
        } catch (IOException ex) {
            Log.e(TAG, SDK_SVN_VERSION_FILE_NAME + " file is not exist");
            Log.w(TAG, "", ex);
        } catch (JSONException ex) {
            Log.e(TAG, SDK_SVN_VERSION_FILE_NAME + " file is not json data");
            Log.w(TAG, "", ex);
        }

        // A missing file, bad JSON and a missing field all give 0, so 0 cannot tell them apart.
        return 0;
    }

    /**
     * 获取设备的cpuabi
     *
     * @return cpuabi列表,使用;来分割
     */
    static public String getCpuAbis() {
        // Each ABI is followed by ";", so {"arm64-v8a", "armeabi-v7a"} gives
        // "arm64-v8a;armeabi-v7a;" with a trailing separator, and an empty array gives "".
        String cpuAbiString = "";// 默认cpu指令集

        Log.d(TAG, "Build.SUPPORTED_ABIS");
        String[] supportedAbis = Build.SUPPORTED_ABIS;
        for (String value : supportedAbis) {
            cpuAbiString = cpuAbiString + value + ";";
        }

        return cpuAbiString;
    }

    /**
     * 获取当前系统时间到1970年1月1日的毫秒数
     *
     * @return 毫秒数字符串
     */
    static public String getDefaultTimeZoneId() {
        // Returns the current epoch milliseconds as text, the same as getCurTimeMillis; no
        // time-zone data is read.
        Log.d(TAG, "System.currentTimeMillis()");
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * 获取设备运营商名称
     *
     * @param context 上下文
     * @return 设备运营商名称
     */
    static public String getDeviceCarrier(Context context) {
        // Gated by ACCESS_NETWORK_STATE; without it the result is "".
        if (havePermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            String carrierId = "";

            try {
                Log.d(TAG, "context.getSystemService(Context.TELEPHONY_SERVICE)");
                TelephonyManager tManager = null;
                // A null TelephonyManager makes the next line throw, which the catch turns into
                // "".
                tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // getSimOperator gives the SIM's MCC and MNC digits, or an empty string when there
                // is no usable SIM.
                carrierId = tManager.getSimOperator();
            } catch (Exception ex) {
                Log.w(TAG, "getDeviceCarrier Exception ", ex);
            }
            return carrierId;
        } else {
            return "";
        }
    }

    /**
     * 获取设备网络状态信息
     *
     * @param context 上下文
     * @return wifi网络返回"wifi"，否则返回"运营商_网络类型"
     */
    static public String getNetworkAccess(Context context) {
        // The value returned is carrierId, not networkAccess; it stays "" when the permission or
        // the context is missing or an exception occurs.
        String networkAccess = "";
        String carrierId = "";
        try {
            if (havePermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
                if (context != null) {
                    Log.d(TAG, "mContext.getSystemService(Context.CONNECTIVITY_SERVICE)");
                    ConnectivityManager connectivityManager = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    String type = "";
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    if (networkInfo != null) {
                        // Wi-Fi returns "wifi" at once, without asking for the carrier.
                        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            return "wifi";
                        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            int networkType = networkInfo.getSubtype();
                            // Mobile subtypes are sorted into four groups, each with its own
                            // label: CDMA/GPRS/EDGE, the UMTS/HSDPA/EVDO set, LTE, and any other
                            // subtype.
                            if ((networkType == TelephonyManager.NETWORK_TYPE_CDMA)
                                    || (networkType == TelephonyManager.NETWORK_TYPE_GPRS)
                                    || (networkType == TelephonyManager.NETWORK_TYPE_EDGE)) {
                                type = "";
                            } else if ((networkType == TelephonyManager.NETWORK_TYPE_UMTS)
                                    || (networkType == TelephonyManager.NETWORK_TYPE_HSDPA)
                                    || (networkType == TelephonyManager.NETWORK_TYPE_EVDO_A)
                                    || (networkType == TelephonyManager.NETWORK_TYPE_EVDO_0)
                                    || (networkType == TelephonyManager.NETWORK_TYPE_EVDO_B)) {
                                type = "";
                            } else if (networkType == TelephonyManager.NETWORK_TYPE_LTE) {
                                type = "";
                            } else {
                                type = "";
                            }
                        }
                    }
                    // With no active network or a type that is neither Wi-Fi nor mobile, type
                    // stays "", so the result is the carrier code followed by "_".
                    networkAccess = type;

                    carrierId = getDeviceCarrier(context);
                    // For example a carrier code C and a type label T give "C_T".
                    carrierId = carrierId + "_" + networkAccess;
                }
            }
        } catch (Exception ex) {
            // The log text names a different method, but this catch covers the whole of
            // getNetworkAccess.
            Log.w(TAG, "isNetworkAvailable Exception ", ex);
        }

        return carrierId;
    }

    /**
     * 判断当前网络是否为VPN
     *
     * @param context 上下文
     * @return 使用VPN返回"1"，否则返回"0"
     */
    static public String getVPN(Context context) {
        // The context is used without a null check, so a null context throws before the try.
        Log.d(TAG, "context.getSystemService(Context.CONNECTIVITY_SERVICE)");
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean result = false;
        try {
            // With no active network, getNetworkCapabilities returns null and hasTransport throws;
            // the catch leaves result false, so the answer is "0".
            result = connMgr.getNetworkCapabilities(connMgr.getActiveNetwork()).hasTransport(NetworkCapabilities.TRANSPORT_VPN);
        } catch (Exception e) {
            Log.w(TAG, "", e);
        }

        return result ? "1" : "0";
    }

    /**
     * 获取设备运营商名称
     *
     * @param context 上下文
     * @return 设备运营商名称
     */
    public static String getISP(Context context) {
        // Same value as getDeviceCarrier, but with no permission check and no exception handling,
        // so a null TelephonyManager throws to the caller.
        if (context == null) {
            return "";
        }

        Log.d(TAG, "context.getSystemService(Context.TELEPHONY_SERVICE))");
        TelephonyManager telManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return telManager.getSimOperator();
    }

    /**
     * 数字ip值转字符串ip
     *
     * @param ip 数字ip值
     * @return 字符串ip
     */
    public static String intIP2StringIP(int ip) {
        return (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                (ip >> 24 & 0xFF);
    }

    /**
     * 获取设备ip地址
     *
     * @return 返回ip地址
     */
    public static String getIPAddress(Context context) {

        // Without ACCESS_NETWORK_STATE the result is "".
        if (!havePermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            return "";
        }

        String ipAddress = "";
        try {
            Log.d(TAG, "context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo()");
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // No active or no connected network leaves the result as "".
            if ((info != null) && (info.isConnected())) {
                if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // On mobile data the first non-loopback IPv4 address of any interface is
                    // returned, which need not belong to the cellular interface.
                    for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                        NetworkInterface intf = (NetworkInterface) en.nextElement();
                        for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr
                                .hasMoreElements(); ) {
                            InetAddress inetAddress = (InetAddress) enumIpAddr
                                    .nextElement();
                            if ((!inetAddress.isLoopbackAddress()) &&
                                    ((inetAddress instanceof Inet4Address))) {
                                ipAddress = inetAddress.getHostAddress();
                                return ipAddress;
                            }
                        }
                    }
                } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    Log.d(TAG, "context.getSystemService(Context.WIFI_SERVICE))");

                    // On Wi-Fi the address comes from WifiInfo as an int and is converted by
                    // intIP2StringIP.
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    int ipIntAddress = wifiInfo.getIpAddress();
                    ipAddress = intIP2StringIP(ipIntAddress);
                }
            }
        } catch (SocketException ex) {
            // Only SocketException is caught here; other exceptions, such as a null manager, reach
            // the caller.
            Log.w(TAG, "", ex);
        }

        return ipAddress;
    }

    /**
     * 获取设备的可用屏幕长度
     *
     * @return 返回屏幕长度
     */
    public static int getScreenHeightSize(Context context) {
        // Height in pixels from the default display's metrics; a null context or a failure gives
        // 0.
        int height = 0;
        try {
            if (context == null) {
                Log.e(TAG, "SystemUtil getScreenHeightSize context is null");
                return 0;
            }

            Log.d(TAG, "context.getSystemService(Context.WINDOW_SERVICE)");

            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(outMetrics);
            height = outMetrics.heightPixels;
        } catch (Exception ex) {
            Log.w(TAG, "", ex);
            Log.e(TAG, "SystemUtil getScreenHeightSize error!");
        }
        return height;
    }

    /**
     * 获取设备的可用屏幕宽度
     *
     * @return 返回宽度
     */
    public static int getScreenWidthSize(Context context) {
        // Width in pixels taken the same way as the height, with 0 for a null context or a
        // failure.
        int width = 0;
        try {
            if (context == null) {
                Log.e(TAG, "SystemUtil getScreenWidthSize context is null");
                return 0;
            }

            Log.d(TAG, "context.getSystemService(Context.WINDOW_SERVICE)");

            WindowManager manager = (WindowManager) context.getSystemService(
                    Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(outMetrics);
            width = outMetrics.widthPixels;
        } catch (Exception ex) {
            Log.w(TAG, "", ex);
            Log.e(TAG, "SystemUtil getScreenWidthSize error!");
        }

        return width;
    }

    /**
     *
     * 解密方法，以文件名的摘要作为密钥
     *
     * @param message message是通过base64编码后的密文
     * @param fileName 文件名称
     * @return 解密后的设备deviceid
     */
    private static String decode(String message, String fileName)  {
        // 获取Cipher
        Cipher cipher = null;
        // Any failure, whether the key, the Base64 text or the padding, ends in the catch and
        // returns "".
        try {
            Log.d(TAG, "MessageDigest.getInstance(\"MD5\").digest(keyStr.getBytes())");
            // The key is the digest of the file name's bytes in the platform default charset; its
            // length has to be one the cipher accepts.
            byte[] key = MessageDigest.getInstance("").digest(fileName.getBytes());
            // key的长度不是16/24/32字节的话，会出现异常InvalidKeyException: Illegal key size
            // 生成密钥
            String mStrings[] = {"","","","","","","","","",
                    "",""};
            // The same algorithm string is used for the key spec and for Cipher.getInstance, so
            // the two must stay in step.
            SecretKey secretKey = new SecretKeySpec(key, mStrings[0]+mStrings[4]+mStrings[7]);
            // 根据密钥，对Cipher进行初始化，DECRYPT_MODE表示解密模式
            cipher = Cipher.getInstance(mStrings[0]+mStrings[4]+mStrings[7]);
            // The Base64 decode below returns null on malformed text; doFinal(null) then throws
            // IllegalArgumentException, which the catch turns into "".
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            // 先进行base64解码
            byte[] bytesResult = decode(message);
            // doFinal才是真正的解密过程，结果按utf-8转为字符串
            String safeResult = new String(cipher.doFinal(bytesResult), "utf-8");
            return safeResult;
        } catch (Exception e) {
           Log.w(TAG,"",e);
            // Callers treat "" as "no id found", so a corrupted image looks the same as a missing
            // one.
            return "";
        }
    }

    /**
     *
     * 加密方法，以文件名的摘要作为密钥
     *
     * @param message 明文
     * @param fileName 文件名称
     * @return base64编码后的密文
     */
    private static String encode(String message, String fileName)  {
        // 获取Cipher
        Cipher cipher = null;
        try {
            Log.d(TAG, "MessageDigest.getInstance(\"MD5\").digest(keyStr.getBytes())");
            // Derives exactly the same key as decode, so text encrypted here under a given file
            // name decrypts there under the same name.
            byte[] key = MessageDigest.getInstance("").digest(fileName.getBytes());
            // 生成密钥
            String mStrings[] = {"","","","","","","","","",
                    "",""};
            SecretKey secretKey = new SecretKeySpec(key, mStrings[0]+mStrings[4]+mStrings[7]);
            // 根据密钥，对Cipher进行初始化，ENCRYPT_MODE表示加密模式
            cipher = Cipher.getInstance(mStrings[0]+mStrings[4]+mStrings[7]);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            // message.getBytes() uses the platform default charset, while decode reads the
            // plaintext back as UTF-8; the round trip matches when the default is UTF-8.
            byte[] bytesResult = cipher.doFinal(message.getBytes());
            // 加密后的结果进行base64编码
            return new String(encode(bytesResult).getBytes(), "utf-8");
        } catch (Exception e) {
           Log.w(TAG,"",e);
            return "";
        }
    }

    /**
     * 获取第一次打开App的标志
     *
     * @return 当第一次打开app的时候返回true，后面依次返回空字符串
     */
    public static String getIsAppFirstOpen(Context context) {
        // A null context gives "", the same answer as "not the first open".
        if (context == null) {
            return "";
        }

        Log.d(TAG, "context.getSharedPreferences(SHARE_TAG, Context.MODE_PRIVATE)");
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARE_TAG,
                Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return "";
        }
        // A missing key reads as "true", so the first call on a fresh install sees "true".
        String isAppFirstOpen = sharedPreferences.getString(APP_FIRST_OPEN_ID, "true");
        if (!"true".equals(isAppFirstOpen)) {
            return "";
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stores "false" so that every later call returns ""; apply makes this visible at once in
        // memory even before the disk write ends.
        editor.putString(APP_FIRST_OPEN_ID, "false");
        editor.apply();
        return isAppFirstOpen; // 第一次打开app返回true
    }

    /**
     * 获取时区
     *
     * @return 时区 ，如东八区为"UTC+0800"，西七区为 "UTC-0700"
     */
    public static String getTimeZoneUTC() {
        // getOffset at the current instant includes daylight saving time when it is in effect.
        Calendar cal = Calendar.getInstance();
        TimeZone timeZone = cal.getTimeZone();
        int offsetMillis = timeZone.getOffset(cal.getTimeInMillis());
        // Integer division truncates toward zero; for -5:30, offsetMillis is -19,800,000, so
        // offset is -5 and the minutes are abs(-330 % 60) = 30, giving "UTC-0530".
        int offset = offsetMillis / 3600 / 1000;
        String minutes = String.format(Locale.US, "%02d", Math.abs(offsetMillis / 60 / 1000 % 60));
        String timeZoneUTCValue = "";

        // For +8 hours, offsetMillis is 28,800,000, so offset is 8 and minutes "00", giving
        // "UTC+0800"; hours below 10 get a leading zero.
        if (offset > 0 && offset < 10) {
            timeZoneUTCValue = "UTC+0" + offset + minutes;
        } else if (offset >= 10) {
            timeZoneUTCValue = "UTC+" + offset + minutes;
        } else if (offset > -10 && offset < 0) {
            timeZoneUTCValue = "UTC-0" + Math.abs(offset) + minutes;
        } else if (offset <= -10) {
            timeZoneUTCValue = "UTC-" + Math.abs(offset) + minutes;
        } else {
            // Reached when the whole-hour part is 0, and the minutes are dropped; for example a
            // +0:30 zone also gives "UTC+0000".
            timeZoneUTCValue = "UTC+0000";
        }
        return timeZoneUTCValue;
    }

    /**
     * 获取UA信息
     *
     * @return UA信息
     */
    public static String getUserAgent() {
        Log.d(TAG, "System.getProperty(\"http.agent\")");
        // 获取设备ua
        String ua = System.getProperty("http.agent");
        // http.agent is the VM's default HTTP user agent; a null or empty value becomes "".
        if (TextUtils.isEmpty(ua)) {
            ua = "";
        }

        return ua;
    }

    /**
     * 获取Webview的UA信息，从WebView(需要传入android的UI线程的上下文)获取,参考getUserAgentString注释。
     * 创建WebView消耗较大，获取一次后缓存在静态变量中。
     *
     * @param context 上下文
     * @return WebViewUA信息
     */
    public static String getUserAgent(Context context) {
        // A cached value is returned without building a WebView.
        if (!TextUtils.isEmpty(webViewUserAgent)) {
            return webViewUserAgent;
        }

        if (context == null) {
            return "";
        }

        Log.d(TAG, "new WebView(context).getSettings().getUserAgentString()");
        // Building the WebView requires the thread conditions described in the method's doc
        // comment.
        WebView webView = new WebView(context);
        String webViewUA = webView.getSettings().getUserAgentString();
        // The WebView is destroyed right away, since only the settings string is needed.
        webView.destroy();

        if (TextUtils.isEmpty(webViewUA)) {
            webViewUA = "";
        }

        // An empty agent is cached as "", which the check at the top treats as not cached, so a
        // WebView is built again on the next call.
        webViewUserAgent = webViewUA;
        return webViewUserAgent;
    }

    /**
     * 通过base64解码方法
     *
     * @param base64Data base64Data
     * @return byte[] 解码后的数据
     */
    public static byte[] decode(String base64Data) {
        // Null input gives null, and so does text that is malformed.
        if (base64Data == null) {
            return null;
        }
        char[] base64Char = base64Data.toCharArray();
        // Whitespace is removed by compacting the array in place; only the first base64DataLen
        // chars are read after this.
        int base64DataLen = removeWhiteSpace(base64Char);
        // The length without whitespace must be a multiple of 4; for example "QUJD" passes and
        // "QUJ" gives null.
        if (base64DataLen % FOURBYTE != 0) {
            return null;
        }
        int numberQuadruple = base64DataLen / FOURBYTE;

        if (numberQuadruple == 0) {
            // Empty or all-whitespace input gives a zero-length array rather than null.
            return new byte[0];
        }

        byte decodedData[];
        byte b1 = 0;
        byte b2 = 0;
        byte b3 = 0;
        byte b4 = 0;
        char c1 = 0;
        char c2 = 0;
        char c3 = 0;
        char c4 = 0;

        int i = 0;
        int j = 0;
        int k = 0;

        // Room for 3 bytes per group; the padded cases below copy into a shorter array.
        decodedData = new byte[numberQuadruple * 3];
        // All groups but the last are decoded here, because only the last one may hold padding.
        for (; i < numberQuadruple - 1; i++) {
            // isData rejects '=' and any character outside the alphabet, so padding before the
            // last group makes the result null.
            if (!isData((c1 = base64Char[j++])) || !isData((c2 = base64Char[j++]))
                    || !isData((c3 = base64Char[j++])) || !isData((c4 = base64Char[j++]))) {
                return null;
            }
            b1 = base64Alphabet[c1];
            b2 = base64Alphabet[c2];
            b3 = base64Alphabet[c3];
            b4 = base64Alphabet[c4];
            // The 6 bits of b1 followed by the top 2 of b2's 6 bits form the first byte.
            decodedData[k++] = (byte) ((b1 << 2) | (b2 >> 4)); // 第1个byte
            decodedData[k++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf)); // 第2个byte
            // The low 2 bits of b3 and all 6 bits of b4 form the third byte; the byte cast drops
            // the higher bits.
            decodedData[k++] = (byte) (b3 << 6 | b4); // 第3个byte
        }
        // The first two characters of the last group must be real data, never padding.
        if (!isData((c1 = base64Char[j++])) || !isData((c2 = base64Char[j++]))) {
            return null; // 前两个byte必定有值
        }

        b1 = base64Alphabet[c1];
        b2 = base64Alphabet[c2];
        c3 = base64Char[j++];
        c4 = base64Char[j++];
        if (!isData((c3)) || !isData((c4))) { // 情况1
            // Form "xx==" gives one byte, and b2's low 4 bits must be zero; for example "QQ==" has
            // b1 = b2 = 16, and 16 & 0xf is 0, giving 64 | 1 = 65, the byte for 'A'.
            if (isPad(c3) && isPad(c4)) { // 最后两个byte都是空
                if ((b2 & 0xf) != 0x0) { // 第2个byte未补0,不符合规则
                    return null;
                }
                byte[] tmp = new byte[k + 1]; // 去除最后4个字符,得到结果
                System.arraycopy(decodedData, 0, tmp, 0, k);
                tmp[k] = (byte) (b1 << 2 | b2 >> 4); // 第1个byte
                return tmp;
            } else if (!isPad(c3) && isPad(c4)) { // 只有1个byte为空
                b3 = base64Alphabet[c3];
                if ((b3 & 0x3) != 0x0) {
                    return null;
                }
                byte tmp[] = new byte[k + 2];
                System.arraycopy(decodedData, 0, tmp, 0, k);
                tmp[k++] = (byte) (b1 << 2 | b2 >> 4);
                tmp[k] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
                return tmp;
            } else { // 情况4
                // Padding in the third place but not the fourth, or any other non-alphabet
                // character, makes the result null.
                return null;
            }
        } else {// 情况2
            // A last group with no padding decodes to three bytes like the others.
            b3 = base64Alphabet[c3];
            b4 = base64Alphabet[c4];
            decodedData[k++] = (byte) (b1 << 2 | b2 >> 4);
            decodedData[k++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
            decodedData[k++] = (byte) (b3 << 6 | b4);
        }

        return decodedData;
    }

    /**
     * 判断是否为base64字符
     *
     * @param octect 待判断字符
     * @return 字符是否为base64字符
     */
    private static boolean isData(char octect) {
        // The bound check comes first, so chars of 128 and up are rejected before they could index
        // past the table.
        return (octect < BASELENGTH && base64Alphabet[octect] != -1);
    }

    /**
     * 判断是否为空白字符
     *
     * @param octect 待判断字符
     * @return 字符是否为空白字符
     */
    private static boolean isWhiteSpace(char octect) {
        // Space, carriage return, line feed and tab are the only characters counted as whitespace.
        return (octect == 0x20 || octect == 0xd || octect == 0xa || octect == 0x9);
    }

    /**
     * 判断是否为补位。
     *
     * @param octect 待判断字符
     * @return 是否为补位
     */
    private static boolean isPad(char octect) {
        return (octect == PAD);
    }

    /**
     * 去掉空白字符之后返回字符长度
     *
     * @param data 待判断字符
     * @return 去掉空白字符之后字符长度
     */
    private static int removeWhiteSpace(char[] data) {
        if (data == null) {
            return 0;
        }
        // count occurances
        int newSize = 0;
        int len = data.length;
        for (int i = 0; i < len; i++) {
            if (!isWhiteSpace(data[i])) {
                // Shifts the kept characters left; for example "QU\nJD" leaves "QUJD" in the first
                // four places and returns 4, with the tail past that left as it was.
                data[newSize++] = data[i];
            }
        }
        return newSize;
    }

    /**
     * 创建base64 数组，byte[]
     */
    static {
        // A-Z对应0-25，a-z对应26-51，0-9对应52-61，'+'对应62，'/'对应63，其余为-1
        for (int i = 0; i < base64Alphabet.length; i++) {
            // -1 marks every non-alphabet code, '=' included, which is how isData tells data from
            // padding.
            base64Alphabet[i] = -1;
        }
        for (int i = 'Z'; i >= 'A'; i--) {
            // For example 'C' maps to 2.
            base64Alphabet[i] = (byte) (i - 'A');
        }
        for (int i = 'z'; i >= 'a'; i--) {
            // For example 'c' maps to 28.
            base64Alphabet[i] = (byte) (i - 'a' + 26);
        }
        for (int i = '9'; i >= '0'; i--) {
            // For example '5' maps to 57.
            base64Alphabet[i] = (byte) (i - '0' + 52);
        }
        base64Alphabet['+'] = 62;
        base64Alphabet['/'] = 63;
    }

    /**
     * 创建base64 数组，char[]
     */
    static {
        // 0-25：大写字母，26-51：小写字母，52-61：数字，62：'+'，63：'/'
        for (int i = 0; i <= 25; i++) {
            // Positions 0..25 get 'A'..'Z'.
            lookUpBase64Alphabet[i] = (char) ('A' + i);
        }
        for (int i = 26, j = 0; i <= 51; i++, j++) {
            // Positions 26..51 get 'a'..'z'.
            lookUpBase64Alphabet[i] = (char) ('a' + j);
        }
        for (int i = 52, j = 0; i <= 61; i++, j++) {
            // Positions 52..61 get '0'..'9'.
            lookUpBase64Alphabet[i] = (char) ('0' + j);
        }
        lookUpBase64Alphabet[62] = '+';
        lookUpBase64Alphabet[63] = '/';
    }

    /**
     * 通过base64编码方法
     *
     * @param binaryData 二进制数据
     * @return base64编码数据
     */
    public static String encode(byte[] binaryData) {
        if (binaryData == null) {
            return null;
        }
        // Null input gives null and empty input gives "", before any table lookups.
        int lengthDataBits = binaryData.length * EIGHTBIT;
        if (lengthDataBits == 0) {
            return "";
        }

        // 不足24位的剩余bit数目
        int fewerThan24bits = lengthDataBits % TWENTYFOURBITGROUP;
        // 按照3字节分组个数
        int numberTriplets = lengthDataBits / TWENTYFOURBITGROUP;
        // 分组个数
        int numberQuartet = fewerThan24bits != 0 ? numberTriplets + 1 : numberTriplets;
        // 4字符组的个数
        char encodedData[] = new char[numberQuartet * FOURBYTE];

        // k keeps b1's low 2 bits and l keeps b2's low 4 bits, which are carried into the next
        // output character.
        byte k = 0, l = 0, b1 = 0, b2 = 0, b3 = 0;

        int encodedIndex = 0;
        int dataIndex = 0;

        // 提取计算的bytes满3字节的分组数
        for (int i = 0; i < numberTriplets; i++) {
            // 获取3个8bit数据
            b1 = binaryData[dataIndex++];
            b2 = binaryData[dataIndex++];
            b3 = binaryData[dataIndex++];

            l = (byte) (b2 & 0xf);
            k = (byte) (b1 & 0x3);

            // 计算6位的索引值，即0-63，再查表得到base64字符，负数右移时清除符号扩展的高位
            byte val1 = (b1 & SIGN) == 0 ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
            // For a negative byte the arithmetic shift fills in ones, and the XOR clears them; for
            // example (byte)0x80 >> 4 is -8, and -8 ^ 0xf0 leaves 8.
            byte val2 = (b2 & SIGN) == 0 ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 0xf0);
            byte val3 = (b3 & SIGN) == 0 ? (byte) (b3 >> 6) : (byte) ((b3) >> 6 ^ 0xfc);

            // For "ABC" (0x41 0x42 0x43) the indexes are 16, 20, 9 and 3, which give "QUJD".
            encodedData[encodedIndex++] = lookUpBase64Alphabet[val1]; // 0-5
            encodedData[encodedIndex++] = lookUpBase64Alphabet[val2 | (k << 4)];// k[4-5] l[0-3]
            encodedData[encodedIndex++] = lookUpBase64Alphabet[(l << 2) | val3]; // l[2-3]
            // b3[2-5]
            encodedData[encodedIndex++] = lookUpBase64Alphabet[b3 & 0x3f]; // [2-5]
        }

        // 不足24位的bits（1字节或2字节），需按要求补齐
        if (fewerThan24bits == EIGHTBIT) {
            // One leftover byte: "A" gives indexes 16 and 16, then two pads, so "QQ==".
            b1 = binaryData[dataIndex];
            k = (byte) (b1 & 0x3);
            byte val1 = (b1 & SIGN) == 0 ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);

            encodedData[encodedIndex++] = lookUpBase64Alphabet[val1];
            // 剩余2位左移4位，低位补0
            encodedData[encodedIndex++] = lookUpBase64Alphabet[k << 4];
            encodedData[encodedIndex++] = PAD;
            encodedData[encodedIndex++] = PAD;
        } else if (fewerThan24bits == SIXTEENBIT) {
            // Two leftover bytes: "AB" gives indexes 16, 20 and 2 << 2 = 8, then one pad, so
            // "QUI=".
            b1 = binaryData[dataIndex++];
            b2 = binaryData[dataIndex];
            l = (byte) (b2 & 0xf);
            k = (byte) (b1 & 0x3);
            byte val1 = (b1 & SIGN) == 0 ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
            byte val2 = (b2 & SIGN) == 0 ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 0xf0);

            encodedData[encodedIndex++] = lookUpBase64Alphabet[val1];
            encodedData[encodedIndex++] = lookUpBase64Alphabet[val2 | (k << 4)];// k[4-5]
            // l[0-3]
            encodedData[encodedIndex++] = lookUpBase64Alphabet[l << 2];
            encodedData[encodedIndex++] = PAD;
        }
        // The output length is always 4 times the number of groups, padding included.
        return new String(encodedData);
    }
}
