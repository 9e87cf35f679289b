/*
 * Abstract base for dialogs that fill the screen. Subclasses name a layout, which onCreate turns
 * into an id and sets as content. The window is made transparent and fullscreen, dimmed by
 * dimAmount, and extended into the display cutout on Android 9 and later when cutoutEnabled is
 * true. Both fields are read only in onCreate, so they must be set before the dialog is first
 * shown.
 */
package com.torsatro.qcfx.sdk.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.torsatro.qcfx.sdk.res.ApiClient;

abstract public class BaseFullScreenDialog extends AlertDialog {

    // 背景的浓度
    public float dimAmount = 0.3f;
    public boolean cutoutEnabled = true;

    abstract public String getLayoutName();

    public BaseFullScreenDialog(Context context) {
        super(context);
    }

    /**
     * 设置背景的浓度，0-1
     *
     * @param dimAmount
     */
    public void setDimAmount(float dimAmount) {
        // Clamps the value to 0..1, so 1.5 becomes 1 and -0.2 becomes 0.
        if (dimAmount <= 0) {
            dimAmount = 0;
        } else if (dimAmount >= 1) {
            dimAmount = 1;
        }
        this.dimAmount = dimAmount;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (cutoutEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
            //适配刘海屏，设置显示到刘海区域
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }
        // The public field can be assigned without the clamp, and a value outside 0..1 leaves the
        // window's default dim.
        if (dimAmount >= 0 && dimAmount <= 1) {
            window.setDimAmount(dimAmount);
        }
        // 设置 ContentView 背景为透明，全屏显示
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ApiClient.getLayoutId(getContext(), getLayoutName()));

    }
}
