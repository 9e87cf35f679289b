package com.torsatro.qcfx.sdk.h5;

/**
 * What the agreement pages call on the app (as window.android).
 */
public interface PolicyJsInterface {
    void finishFragment();

    String getExtInfo();
}
