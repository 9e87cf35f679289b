/*
 * Handles the notice close button by continuing the notice sequence at the next index and then
 * dismissing. The dialog's callback must be a DispatchStep or the cast throws.
 */
package com.torsatro.qcfx.sdk.dialog2;

import android.view.View;

import com.torsatro.qcfx.sdk.logic.DispatchStep;
import com.torsatro.qcfx.sdk.logic.GameSdkLogic;

public class NoticeCloseListener implements View.OnClickListener{
    public final NoticeDialog dialog;
    public NoticeCloseListener(NoticeDialog dialog){
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        if(dialog.callback!=null){
            DispatchStep step = (DispatchStep) dialog.callback;
            // Starts from index + 1, so the notice just closed is not shown again.
            GameSdkLogic.showNoticesFrom(step.sdkLogic,step.items,step.index + 1, step.callback);
        }
        // Dismiss runs even when no callback is set.
        dialog.dismiss();
    }
}
