/*
 * Singleton that reads an asset JSON file once and answers whether each named third-party platform
 * is enabled. The constructor loads the whole file into a string, and isSupport re-parses that
 * string on every call to look up a boolean by platform tag. A separate map filled by
 * setGlobalConfig holds string options. Here only isCrashSightEnable reads it, combining one entry
 * with the CrashSight flag.
 */
package com.fennolor.unisdk.configs;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供第三方应用平台是否支持的单例模式
 * 配置文件：fennolor/third_platform_support.json
 */
public class ThirdPlatformConfig {

    private static final String TAG = ThirdPlatformConfig.class.getSimpleName();

    private static final String configPath = "fennolor/third_platform_support.json";

    /**
     * Raw file contents with line breaks dropped. It is empty when the asset could not be read,
     * which isSupport treats as every platform enabled.
     */
    private final String mConfigData;

    private final HashMap<String, String> mGlobalConfig = new HashMap<>();

    //是否支持Share
    public static final String SHARE_TAG = "Share";
    //是否支持CrashSight
    public static final String CRASHSIGHT_TAG = "CrashSight";
    //是否支持Daizong
    public static final String DAIZONG_TAG = "Daizong";
    //是否支持ReYun
    public static final String REYUN_TAG = "ReYun";
    //是否支持ZLNotification
    public static final String ZLNOTIFICATION_TAG = "ZLNotification";
    //是否支持TPNS
    public static final String TPNS_TAG = "TPNS";

    //是否支持紫龙用户协议
    public static final String ZLUSERPROTOCOL_TAG = "ZLUserProtocol";

    private static volatile ThirdPlatformConfig single = null;

    private ThirdPlatformConfig(final Context context) {
        StringBuilder sb = new StringBuilder();
        InputStreamReader isr = null;
        BufferedReader reader = null;
        try {
            AssetManager am = context.getAssets();
            isr = new InputStreamReader(am.open(configPath));
            reader = new BufferedReader(isr);
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            Log.w(TAG, "IOException exception:", e);
            // Discards any partially read text, so a read failure leaves the data empty and
            // isSupport then returns true for every tag.
            sb = new StringBuilder();
        } finally {
            try {
                if(isr != null){
                    isr.close();
                }
            } catch (IOException e) {
                Log.w(TAG, "IOException exception inputStreamReader:", e);
            } finally {
                try {
                    if(reader != null){
                        reader.close();
                    }
                } catch (IOException e) {
                    Log.w(TAG, "IOException exception bufferedReader:", e);
                }
            }

        }

        mConfigData = sb.toString();
    }

    public static ThirdPlatformConfig getInstance(Context context) {
        // Double-checked lazy creation on the volatile field. Only the context from the first call
        // has its assets read, and contexts passed on later calls are ignored.
        if (single == null) {
            synchronized (ThirdPlatformConfig.class) {
                if (single == null) {
                    single = new ThirdPlatformConfig(context);
                }
            }
        }
        return single;
    }

    /**
     * CrashSight是否支持
     * @return
     */
    public boolean isCrashSightEnable() {
        final String key = "shouldInitCrashSight";
        // Defaults to enabled when no shouldInitCrashSight entry exists. If the entry is present,
        // only the exact string "true" keeps it on, so "false" or "TRUE" both disable it.
        boolean shouldInit = true;
        if (mGlobalConfig.containsKey(key)) {
            shouldInit = "true".equals(mGlobalConfig.get(key));
        }
        return isSupport(CRASHSIGHT_TAG) && shouldInit;
    }

    /**
     * 3方是否支持
     * @param platformName
     * @return true: 支持；
     * false：不支持
     */
    public boolean isSupport(String platformName) {
        // Empty data, from a missing or unreadable file, means every platform counts as supported.
        if (TextUtils.isEmpty(mConfigData)) {
            return true;
        }

        boolean isSupport = false;
        try {
            JSONObject jsonObject = new JSONObject(mConfigData);

            // A tag absent from the JSON yields false. For example, {"Share":true} enables Share
            // but not ReYun, and malformed JSON also yields false through the catch.
            isSupport = jsonObject.optBoolean(platformName, false);
        } catch (JSONException e) {
            Log.w(TAG, "JSONException exception:", e);
            return false;
        }

        return isSupport;
    }

    public void setGlobalConfig(HashMap<String, String> map) {

        // A null map is ignored. Entries are merged, so a later call overwrites only the keys it
        // repeats and keeps the rest.
        if (map == null) {
            return;
        }
        mGlobalConfig.putAll(map);
    }

}
