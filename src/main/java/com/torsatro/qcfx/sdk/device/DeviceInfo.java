/*
 * Builds, through one lazily created shared instance, the JSON string that describes the device
 * and the game. It takes the OAID, Android ID and IMEI already stored on GameSdkLogic and picks
 * one as device_id, replacing it with its MD5 hex when it is over 50 characters. It then adds the
 * SDK version and game id from the game config, the platform, and a manufacturer_model label.
 * Nothing is cached, so every call reads the current values again.
 */
package com.torsatro.qcfx.sdk.device;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.google.gson.JsonObject;
import com.torsatro.qcfx.sdk.logic.GameSdkLogic;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

public class DeviceInfo {

    public static volatile DeviceInfo instance = null;

    public static DeviceInfo getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both passed the first
            // check from creating two instances.
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    instance = new DeviceInfo();
                }
            }
        }
        return instance;
    }

    /**
     * 设备信息内容包含如下字段：
     * string sdk_version
     * string rom_platform
     * string sdk_platform
     * string device_id
     * string game_id
     * string phone_model
     */
    public String buildDeviceInfo() {
        String MANUFACTURER = android.os.Build.MANUFACTURER;
        String model = "";
        if (Build.MODEL != null)
            model = Build.MODEL.trim();
        // Removes all whitespace, so "Note 9 Pro" becomes "Note9Pro". The pattern also matches
        // empty runs, which changes nothing.
        String compactModel = model.replaceAll("\\s*", "");
        Context context = GameSdkLogic.getInstance().context;
        DeviceIdentifier.getIMEI(context);
        DeviceID.getAndroidID(context);
        try {
            String serial = Build.SERIAL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        String digest;

        try {
            String serial = Build.SERIAL;

            // Appends one digit per Build field, its length mod 10, so a 12-character BOARD adds
            // "2". A null field, such as a null serial, throws here and lands in the catch, which
            // sets digest to an empty string.
            String m_szDevIDShort = "3883756" + Build.BOARD.length() % 10
                    + Build.BRAND.length() % 10 + Build.DEVICE.length() % 10
                    + Build.HARDWARE.length() % 10 + Build.ID.length() % 10
                    + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10
                    + serial.length() % 10;
            // uuid 替代方案
            UUID uuid = new UUID(m_szDevIDShort.hashCode(), serial.hashCode());
            digest = uuid.toString();
        } catch (Exception e) {
            e.printStackTrace();
            digest = "";
        }
        digest.replace("-", "");

        String Board = Build.BOARD;
        String BRAND = Build.BRAND;
        String DEVICE = Build.DEVICE;
        String ID = Build.ID;
        String MODEL = Build.MODEL;
        String PRODUCT = Build.PRODUCT;

        String deviceId = "";

        GameSdkLogic sdkInstance = GameSdkLogic.getInstance();
        // device_id precedence is the OAID, then the Android ID, then the IMEI, then the literal
        // "android_device_id". The first non-empty value wins.
        if (!TextUtils.isEmpty(sdkInstance.oaid))
            deviceId = sdkInstance.oaid;
        else if (!TextUtils.isEmpty(sdkInstance.androidId))
            deviceId = sdkInstance.androidId;
        else if (!TextUtils.isEmpty(sdkInstance.imei))
            deviceId = sdkInstance.imei;
        else
            deviceId = "android_device_id";


        // Over 50 characters, the id becomes a 32-character lowercase MD5 hex string. If MD5 is
        // unavailable, the exception is logged and the long id is kept.
        if (deviceId.length() > 50) {
            try {
                // 创建 MD5 消息摘要对象
                MessageDigest md5 = MessageDigest.getInstance("MD5");

                // 将字符串编码为字节数组
                byte[] hashBytes = md5.digest(deviceId.getBytes(StandardCharsets.UTF_8));

                // 将字节数组转换为十六进制形式
                StringBuilder hexString = new StringBuilder();
                for (byte b : hashBytes) {
                    // %02x pads to two digits and treats a negative byte as unsigned, so byte -1
                    // becomes "ff" and byte 10 becomes "0a".
                    hexString.append(String.format("%02x", b));
                }
                deviceId = hexString.toString();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Log.d("GameSdkLogic", "设备信息：" + deviceId);

        JsonObject jsonObject = new JsonObject();

        String sdkVersion = "";
        String gameId = "";

        // Without a game config, sdk_version and game_id are sent as empty strings.
        if (GameSdkLogic.getInstance().gameConfig != null) {
            sdkVersion = GameSdkLogic.getInstance().gameConfig.sdkVersion;
            gameId = GameSdkLogic.getInstance().gameConfig.gameId;
        }
        jsonObject.addProperty("sdk_version", sdkVersion);
        jsonObject.addProperty("rom_platform", "android");
        jsonObject.addProperty("sdk_platform", GameSdkLogic.getInstance().platform);
        jsonObject.addProperty("device_id", deviceId);
        jsonObject.addProperty("game_id", gameId);
        // A manufacturer string M and model "Note 9 Pro" give "M_Note9Pro". A null model
        // contributes an empty string because of the check above.
        jsonObject.addProperty("phone_model", MANUFACTURER + "_" + compactModel);

        return jsonObject.toString();

    }

}
