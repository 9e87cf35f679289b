/*
 * Holds the base URLs of the SDK's backend services in a lazily created, process-wide instance.
 * ApiClient reads issueGameUrl from it as Retrofit's base URL.
 */
package com.torsatro.qcfx.sdk.config;

public class ServerConfig {
    public static volatile ServerConfig instance;
    public String baseSuffix = "";
    /**
     * Field initializers run in declaration order, so every URL is built from baseSuffix's initial
     * empty value. Setting baseSuffix later does not rebuild these strings.
     */
    public String sdkGameUrl = "https://sdk-game"+baseSuffix;
    public String sdkUserUrl = "https://sdk-user"+baseSuffix;
    public String issueGameUrl = "https://issue-game"+baseSuffix;
    public String issueUserUrl = "https://issue-user"+baseSuffix;
    public String issueChargeUrl = "https://issue-charge"+baseSuffix;
    public String h5SdkUrl = "https://h5sdk"+baseSuffix;
    public String h5SdkBaseUrl = "https://h5sdk"+baseSuffix;
    public String h5SdkHostUrl = "https://h5sdk"+baseSuffix;
    public String noticeUrl = "https://h5sdk"+baseSuffix+"/pages/standard/qc_public_file/notice_external_link?sdk_platform=qc";

    /**
     * Uses double-checked locking. Because instance is volatile, other threads see a fully
     * constructed object.
     */
    public static ServerConfig getInstance() {
        if (null == instance) {
            synchronized (ServerConfig.class) {
                if (null == instance) {
                    instance = new ServerConfig();
                }
            }
        }
        return instance;
    }

    public ServerConfig() {
    }
}
