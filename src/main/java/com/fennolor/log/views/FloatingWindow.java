/*
 * Puts one view supplied by the caller into a full-screen system overlay window and lets the user
 * drag that window by touch. The constructor builds one set of layout params, and show, dragging
 * and close all share it. setView must run before show, because show does nothing without a view.
 * Adding and removing the view are posted to the main looper, so show and close can be called from
 * any thread. mShowing changes at once on the calling thread.
 */
package com.fennolor.log.views;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class FloatingWindow implements View.OnTouchListener
{
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    /**
     * Holds the requested state, and it changes before the posted add or remove actually runs.
     */
    private boolean mShowing = false;
    private View mView;
    /**
     * x and y keep the last raw touch position in screen pixels, so each move event can be turned
     * into a delta.
     */
    private int x;
    private int y;
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    public FloatingWindow(Context context)
    {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mLayoutParams = getLayoutParams();
    }

    private WindowManager.LayoutParams getLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The overlay type depends on API level: from O onward, app overlays must use
        // TYPE_APPLICATION_OVERLAY.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }else{
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.x = 0;
        params.y = 0;
        params.gravity = Gravity.TOP;
        params.format = PixelFormat.RGBA_8888;
        // NOT_TOUCH_MODAL lets touches outside the window reach the windows behind it, and
        // NOT_FOCUSABLE keeps key input with the app underneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        return params;
    }

    public void close() {
        if(!isShowing()){
            return;
        }
        mShowing = false;
        // If no view was ever set there is nothing to remove, but the window is still marked as
        // closed.
        if (mView == null){
            return;
        }

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                mWindowManager.removeView(mView);
            }
        });
    }

    public boolean isShowing() {
        return mShowing;
    }

    public boolean onTouch(View view, MotionEvent event)
    {
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                x=(int)event.getRawX();
                y=(int)event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int nowX=(int)event.getRawX();
                int nowY=(int)event.getRawY();
                // Example: a down at (100,200) and then a move to (130,190) shifts the window by
                // (+30,-10), and (130,190) becomes the base for the next move.
                int moveX=nowX-x;
                int moveY=nowY-y;
                x=nowX;
                y=nowY;
                mLayoutParams.x+=moveX;
                mLayoutParams.y+=moveY;
                mWindowManager.updateViewLayout(view, mLayoutParams);
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch and click handling
        // still receives it.
        return false;
    }

    public void setView(View view) {
        if(view == null){
            return;
        }
        mView = view;
        view.setOnTouchListener(this);
    }

    public void show()
    {
        if(mView == null){
            return;
        }
        if(isShowing()){
            return;
        }
        mShowing = true;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                mWindowManager.addView(mView, mLayoutParams);
            }
        });
    }
}
