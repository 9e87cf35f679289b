/*
 * Reads SDK settings for an Android app: an app key from a string resource, and channel, platform,
 * project id and subchannel from an XML file in the assets. The XML is parsed into a map keyed by
 * each param element's key attribute and kept in a static field that all four config getters
 * share. Each getter parses on first use, then returns the entry's value attribute, or "" with an
 * error log when it is absent. getSubChannel first checks a JSON value obtained through
 * ApkChannelTool and uses the XML only as a fallback.
 */
package com.fennolor.sdk.core.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.fennolor.sdk.CInterface.CInterface;
import com.fennolor.sdk.core.open.ApkChannelTool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class ZLDaizongUtil {

    public static String getAppKey(Context context) {
        String appKey = "";
        try {
            // getIdentifier returns 0 for a missing resource, and getString(0) then throws, so a
            // missing resource yields "" with a warning instead of a crash.
            int id = context.getResources().getIdentifier("BiAdvTracking_adAppId", "string", context.getPackageName());
            appKey = context.getString(id);
        } catch (Exception e) {
            Log.w(TAG, "getAppKey BiAdvTracking_adAppId exists exception", e);
        }
        return appKey;
    }

    public static String getChannel(Context context) {
        // An empty map counts as not loaded, so a missing or unparseable file is parsed again on
        // every call to any getter rather than cached.
        if (daizongConfigMap == null || daizongConfigMap.size() == 0) {
            daizongConfigMap = parseDaizongConfigXml(context);
        }
        // This only logs; the lookup below still runs, and because parseDaizongConfigXml returns
        // an empty map rather than null, it ends at the "" return.
        if (daizongConfigMap == null || daizongConfigMap.size() == 0) {
            Log.e(TAG, "getChannel "+daizongConfigFilePath+" 文件不存在，请联系对应开发人员配置");
        }

        // Each entry is the full attribute map of one param element, so the channel sits under
        // "value"; for example <param key="channel" value="abc"/> returns "abc".
        Map<String, String> channelMap = daizongConfigMap.get("channel");

        if (channelMap != null && channelMap.size() > 0) {
            String channel = channelMap.get("value");
            if (channel != null && !"".equals(channel)) {
                return channel;
            }
        }
        Log.e(TAG, "getChannel error, channel 不存在 "+daizongConfigFilePath+" 文件中，请联系对应开发人员检查 "+daizongConfigFilePath+" 文件里的配置");
        return "";
    }

    public static String getPlatform(Context context) {
        if (daizongConfigMap == null || daizongConfigMap.size() == 0) {
            daizongConfigMap = parseDaizongConfigXml(context);
        }
        if (daizongConfigMap == null || daizongConfigMap.size() == 0) {
            Log.e(TAG, "getPlatform "+daizongConfigFilePath+" 文件不存在，请联系对应开发人员配置");
        }

        Map<String, String> platformMap = daizongConfigMap.get("platform");
        if (platformMap != null && platformMap.size() > 0) {
            String platform = platformMap.get("value");
            if (platform != null && !"".equals(platform)) {
                return platform;
            }
        }
        Log.e(TAG, "getPlatform error, platform 不存在 "+daizongConfigFilePath+" 文件中，请联系对应开发人员检查 "+daizongConfigFilePath+" 文件里的配置");
        return "";
    }

    public static String getProjectId(Context context) {
        if (daizongConfigMap == null || daizongConfigMap.size() == 0) {
            daizongConfigMap = parseDaizongConfigXml(context);
        }
        if (daizongConfigMap == null || daizongConfigMap.size() == 0) {
            Log.e(TAG, "getProjectId "+daizongConfigFilePath+" 文件不存在，请联系对应开发人员配置");
        }

        // Keys are matched case-sensitively, so the XML must use exactly "projectid".
        Map<String, String> projectMap = daizongConfigMap.get("projectid");
        if (projectMap != null && projectMap.size() > 0) {
            String projectId = projectMap.get("value");
            if (projectId != null && !"".equals(projectId)) {
                return projectId;
            }
        }
        Log.e(TAG, "getProjectId error, projectId 不存在 "+daizongConfigFilePath+" 文件中，请联系对应开发人员检查 "+daizongConfigFilePath+" 文件里的配置");

        return "";
    }

    public static String getSubChannel(Context context) {
        String subChannel = "";

        // A non-empty subchannel from this JSON value takes priority over the XML config.
        String usdkSignBlockValue = ApkChannelTool.getValueById(context, CInterface.USDK_SIGN_BLOCK_ID);
        if (!TextUtils.isEmpty(usdkSignBlockValue)) {
            try {
                JSONObject json = new JSONObject(usdkSignBlockValue);
                // optString gives "" for a missing field, which falls through to the XML lookup;
                // malformed JSON is logged and also falls through.
                subChannel = json.optString("Daizong_subchannel");
                if(!"".equals(subChannel)){
                    return subChannel;
                }
            } catch (JSONException e) {
                Log.w(TAG, "getSubChannel usdkSignBlockValue eixsts Exception", e);
            }
        }

        if (daizongConfigMap == null || daizongConfigMap.size() == 0) {
            daizongConfigMap = parseDaizongConfigXml(context);
        }
        if (daizongConfigMap == null || daizongConfigMap.size() == 0) {
            Log.e(TAG, "getSubChannel "+daizongConfigFilePath+" 文件不存在，请联系对应开发人员配置");
        }

        Map<String, String> subchannelMap = daizongConfigMap.get("subchannel");
        if (subchannelMap != null && subchannelMap.size() > 0) {
            String subChannelValue = subchannelMap.get("value");
            if (subChannelValue != null && !"".equals(subChannelValue)) {
                return subChannelValue;
            }
        }
        Log.e(TAG, "getSubChannel error, subchannel 不存在 "+daizongConfigFilePath+" 文件中，请联系对应开发人员检查 "+daizongConfigFilePath+" 文件里的配置");
        return "";
    }

    /**
     * Reads the asset as text line by line, adding a newline after each line, and passes it to
     * parseXml. A missing file (IOException) and a parse error both give an empty map, never null,
     * so the getters treat the config as not loaded and try again on their next call.
     */
    private static Map<String, Map<String, String>> parseDaizongConfigXml(Context context) {

        //从 assets 里面获取 xml
        try (InputStream is = context.getAssets().open(daizongConfigFilePath)) {
            //读取文件
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            return parseXml(sb.toString());
        } catch (IOException e) {
            Log.w(TAG, "parseDaizongConfigXml exists IOException!", e);
            return new HashMap<String, Map<String, String>>();
        } catch (Exception e) {
            Log.w(TAG, "parseDaizongConfigXml exists xml format error!", e);
            return new HashMap<String, Map<String, String>>();
        }
    }

    public static Map<String, Map<String, String>> parseXml(String xml) throws Exception {
        Map<String, Map<String, String>> result = new HashMap<>();
        // A leading byte order mark would come before the XML declaration and make the parser
        // reject the input, so it is removed first.
        if (xml != null && xml.startsWith("\uFEFF")) {
            xml = xml.substring(1);
        }
        XmlPullParser xmlPullParser = Xml.newPullParser();
        xmlPullParser.setInput(new StringReader(xml));
        int eventType = xmlPullParser.getEventType();
        Map<String, String> keyValues = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String name = xmlPullParser.getName();
                    // Only param start tags are read, at any depth; other elements, text and end
                    // tags are skipped.
                    if ("param".equals(name)) {
                        keyValues = new HashMap<>();
                        String att;
                        for (int i = 0; i < xmlPullParser.getAttributeCount(); i++) {
                            att = xmlPullParser.getAttributeName(i);
                            String value = xmlPullParser.getAttributeValue(i);
                            keyValues.put(att, value);
                        }
                        // A param without a key attribute is dropped, and a repeated key replaces
                        // the earlier entry, so the last one in the document wins; the key
                        // attribute also stays inside the inner map.
                        att = keyValues.get("key");
                        if (att != null) {
                            result.put(att, keyValues);
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
                default:
                    break;
            }
            eventType = xmlPullParser.next();
        }
        return result;
    }

    /**
     * The path is relative to the assets root.
     */
    private static final String daizongConfigFilePath = "config/daizong_config.xml";
    private static final String TAG = "ZLDaizongUtil";
    /**
     * Filled lazily by the getters; null until the first of them runs.
     */
    private static Map<String, Map<String, String>> daizongConfigMap;

}
