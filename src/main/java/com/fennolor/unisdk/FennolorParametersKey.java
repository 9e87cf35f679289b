/*
 * Holds the resource names under which the integration reads its settings. FennolorSDK passes
 * CONFIG_KEY_QING_CHENG_APP_ID and CONFIG_KEY_QING_CHENG_DEBUG_MODE, together with the Activity,
 * to CommonUtil.getResStringByName, so each value here names a string resource and is not the
 * setting itself. Because the fields are public static and not final, any reassignment changes the
 * name used by every later lookup.
 */
package com.fennolor.unisdk;

/**
 * @Description 存放整合sdk可配置项的参数名称，请不要将很容易发生变化的字符串写在整合包内
 */
public class FennolorParametersKey {
    /**
     * Each value has the form Component_setting. A lookup must match that spelling and case, so
     * renaming a value here changes which resource is read.
     */
    public static String CONFIG_KEY_BIADVTRACKING_AD_APPID = "BiAdvTracking_adAppId";
    public static String CONFIG_KEY_BUGLY_APPID = "Bugly_appId";
    public static String CONFIG_KEY_BUGLY_APP_CHANNEL = "Bugly_appChannel";
    public static String CONFIG_KEY_BUGLY_APP_VERSION = "Bugly_appVersion";
    /**
     * Of the debug-mode keys, the shown code reads only the QingCheng one. There initImpl turns
     * logging on only for the exact string "true"; any other value, or a missing entry (which
     * falls back to "false"), leaves it off.
     */
    public static String CONFIG_KEY_BUGLY_DEBUG_MODE = "Bugly_debugMode";
    public static String CONFIG_KEY_CRASHSIGHT_APPID = "CrashSight_appId";
    public static String CONFIG_KEY_CRASHSIGHT_DEBUG_MODE = "CrashSight_debugMode";
    public static String CONFIG_KEY_ENABLE_TENCENT_QQ_PAY = "Tencent_enableQQPay";
    public static String CONFIG_KEY_ENABLE_WX_PAY = "WeChat_enablePay";
    public static String CONFIG_KEY_PANGOLIN_APPID = "Pangolin_appId";
    // appId
    public static String CONFIG_KEY_QING_CHENG_APP_ID = "QingCheng_appId";
    // 是否打印log，用于区别是测试包还是正式包
    public static String CONFIG_KEY_QING_CHENG_DEBUG_MODE = "QingCheng_debugMode";
    // 服务器Key
    public static String CONFIG_KEY_QING_CHENG_SERVER_KEY = "QingCheng_serverKey";
    public static String CONFIG_KEY_RANGERS_APPID = "RangersAppLog_appId";
    public static String CONFIG_KEY_RANGERS_CHANNEL = "RangersAppLog_channel";
    public static String CONFIG_KEY_RANGERS_ENABLE_LOG = "RangersAppLog_enableLog";
    public static String CONFIG_KEY_REYUN_APPKEY = "ReYun_appKey";
    public static String CONFIG_KEY_REYUN_CHANNEL_ID = "ReYun_channelId";
    public static String CONFIG_KEY_REYUN_DEBUG_MODE = "ReYun_debugMode";
    public static String CONFIG_KEY_TAPTAP_LOGIN_CLIENT_ID = "TapTapLogin_clientId";
    public static String CONFIG_KEY_TENCENT_APPID = "Tencent_appId";
    public static String CONFIG_KEY_TENCENT_ONE_KEY_LOGIN_APPID = "Tencent_oneKeyLoginAppId";
    public static String CONFIG_KEY_TENCENT_PAY_APPID_SCHEME = "Tencent_payAppIdScheme";
    public static String CONFIG_KEY_TENCENT_SHARE_APPID_SCHEME = "Tencent_shareAppIdScheme";
    public static String CONFIG_KEY_TPNS_ACCESSID = "TPNS_accessId";
    public static String CONFIG_KEY_TPNS_ACCESS_KEY = "TPNS_accessKey";
    public static String CONFIG_KEY_TPNS_DEBUG = "TPNS_debugMode";
    public static String CONFIG_KEY_TPNS_MZ_APPID = "TPNS_mzAppId";
    public static String CONFIG_KEY_TPNS_MZ_APPKEY = "TPNS_mzAppKey";
    public static String CONFIG_KEY_TPNS_SERVER_SUFFIX = "TPNS_serverSuffix";
    public static String CONFIG_KEY_WECHAT_APPID = "WeChat_appId";
    public static String CONFIG_KEY_WEIBO_APPKEY = "Weibo_appKey";
    public static String CONFIG_KEY_WEIBO_REDIRECT_URL = "Weibo_redirectUrl";
    public static String CONFIG_KEY_XIAOHONGSHU_APPKEY = "XiaoHongShu_appKey";
    public static String CONFIG_KEY_XIAOHONGSHU_DEBUG_MODE = "XiaoHongShu_debugMode";
}
