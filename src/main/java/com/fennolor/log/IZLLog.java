/*
 * Declares a logger whose entries carry a step code and a level; printing, saving, uploading,
 * storage path, retention and minimum level are all set through its configuration calls.
 */
package com.fennolor.log;

import com.fennolor.log.constants.LogLevel;

/**
 * The step and cloud log that ZLLog implements.
 */
public interface IZLLog {
    /**
     * This is the only entry point that takes no step code.
     */
    void d(String log);

    void d(String stepCode, String log);

    void e(String stepCode, Exception e);

    void e(String stepCode, String log);

    void i(String stepCode, String log);

    void important(String stepCode, String log);

    void save(LogLevel logLevel, String stepCode, String log);

    void setClearDay(int clearDay);

    void setDaizongParameter(String appid, String packageName, String appVersion, String sdkVersion);

    void setLogLevel(LogLevel logLevel);

    void setPath(String path);

    void setPrintEnabled(boolean isPrint);

    void setSaveEnabled(boolean isSave);

    void setUploadEnabled(boolean isUpload);

    void w(String stepCode, String log);
}
