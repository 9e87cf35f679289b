/*
 * Reports the role info stored in pendingRoleInfo, then clears it.
 */
package com.torsatro.qcfx.sdk.logic;

/**
 * 上报暂存的角色信息，然后清空。
 */
public class PendingEventRunner implements Runnable {
    public final GameSdkLogic sdkLogic;

    public PendingEventRunner(GameSdkLogic sdkLogic) {
        this.sdkLogic = sdkLogic;
    }

    @Override
    public void run() {
        sdkLogic.reportRoleInfo(sdkLogic.pendingRoleInfo);
        // Cleared after the report, so the same info is not sent twice by this runner.
        sdkLogic.pendingRoleInfo = null;
    }
}
