package com.torsatro.qcfx.sdk.privacy;

/**
 * A step of the privacy agreement flow, run once the init answer is in.
 */
public interface PrivacyAction {
    void execute();
}
