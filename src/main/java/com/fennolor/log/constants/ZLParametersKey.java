package com.fennolor.log.constants;

/**
 * Names of the string resources ZLLog reads at init, formed as Provider_setting like
 * FennolorParametersKey. The Archosaur keys take precedence over the ZLLog ones.
 */
public class ZLParametersKey {
    public static String CONFIG_KEY_ARCHOSAUR_APPID = "Archosaur_appId";
    public static String CONFIG_KEY_ARCHOSAUR_LOG_PRINT = "Archosaur_logPrint";
    public static String CONFIG_KEY_ARCHOSAUR_LOG_SAVE = "Archosaur_logSave";
    public static String CONFIG_KEY_ARCHOSAUR_LOG_UPLOAD = "Archosaur_logUpload";
    public static String CONFIG_KEY_ARCHOSAUR_LOG_LEVEL = "Archosaur_logLevel";
    public static String CONFIG_KEY_ZLLOG_LOG_PRINT = "ZLLog_logPrint";
    public static String CONFIG_KEY_ZLLOG_LOG_SAVE = "ZLLog_logSave";
    public static String CONFIG_KEY_ZLLOG_LOG_UPLOAD = "ZLLog_logUpload";
    public static String CONFIG_KEY_ZLLOG_LOG_LEVEL = "ZLLog_logLevel";
}
