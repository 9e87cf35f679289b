/*
 * Shows one centered toast at a time. Each call cancels the previous toast before showing a new
 * one, using the context held by the GameSdkLogic instance. Like any Toast, it must be called on a
 * thread with a Looper, such as the main thread.
 */
package com.torsatro.qcfx.sdk.toast;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.torsatro.qcfx.sdk.logic.GameSdkLogic;

public final class ToastUtils {
    public static Toast toast;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 取消上一条提示，并在屏幕中央显示新的提示。
     */
    public static void showToast(final CharSequence message, int length) {
        // The static toast is cancelled first, so a newer message replaces an older one straight
        // away rather than queuing behind it.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        toast = Toast.makeText(GameSdkLogic.getInstance().context, message, length);
        toast.getView();
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
