/*
 * Holds the shared GameSdkLogic for the floating window's callback.
 */
package com.torsatro.qcfx.sdk.logic;

import com.torsatro.qcfx.sdk.dialog2.FloatingWindow;

public class LogicHolder implements FloatingWindow.FloatingCallback {

    public final GameSdkLogic sdkLogic;

    public LogicHolder(GameSdkLogic sdkLogic) {
        this.sdkLogic = sdkLogic;
    }

}
