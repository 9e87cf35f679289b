/*
 * Chains notice dialogs so they are shown one after another. Each closed dialog calls
 * showNoticesFrom with the next index, the same list and the same final callback.
 */
package com.torsatro.qcfx.sdk.logic;

import com.torsatro.qcfx.sdk.dialog2.NoticeDialog;

import java.util.List;

/**
 * 公告关闭后继续显示下一条公告。
 */
public class DispatchStep implements NoticeDialog.Callback {

    public final GameSdkLogic sdkLogic;
    public final List items;
    public final int index;
    public final GameSdkLogic.NoticeCallback callback;

    public DispatchStep(GameSdkLogic sdkLogic, List items, int index, GameSdkLogic.NoticeCallback callback) {
        this.sdkLogic = sdkLogic;
        this.items = items;
        this.index = index;
        this.callback = callback;
    }

    @Override
    public void onComplete() {
        // Moves on to index + 1. For example, closing the notice at index 0 starts the one at
        // index 1.
        GameSdkLogic.showNoticesFrom(sdkLogic,items, index + 1, callback);
    }
}
