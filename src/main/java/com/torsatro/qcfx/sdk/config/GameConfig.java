package com.torsatro.qcfx.sdk.config;

/**
 * The game's settings, read by GameSdkLogic.loadAssetConfigs from assets/qcfx_config.json,
 * assets/qcfx_internal_config.json and the custom policy texts.
 */
public class GameConfig {
    public String gameId;
    public String appId;
    public boolean showAgreement;
    public String sdkVersion;
    public boolean handleExitEvent;
    public boolean showExitDialog;
    public String privacyPolicy;
    public String userPolicy;
}
