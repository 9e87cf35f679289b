/*
 * Provides do-nothing defaults for activity lifecycle and input hooks, so a subclass can override
 * only the ones it needs. Each hook ignores its other arguments and, if the callback is non-null,
 * calls onComplete at once on the calling thread, so a caller waiting for completion moves on
 * immediately. The five input-event hooks also return false, reporting the event as not consumed.
 */
package com.fennolor.sdk.core.open;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * SDK生命周期回调的默认实现基类
 */
public class SDKFoundation {

    /*************** ## 生命周期相关 ## ***************/
    public void attachBaseContext(Context base, SDKInterface.CompleteCallBack calllback) {
        // A null callback is accepted by every hook and just means no completion notice is sent.
        if (calllback != null) {
            calllback.onComplete();
        }
    }

    /**
     * The saved state is not read; this default calls onComplete before returning, and an override
     * decides for itself when to signal completion.
     */
    public void onCreate(Bundle savedInstanceState, SDKInterface.CompleteCallBack calllback) {
        if (calllback != null) {
            calllback.onComplete();
        }
    }

    public void onStart(SDKInterface.CompleteCallBack calllback) {
        if (calllback != null) {
            calllback.onComplete();
        }
    }

    public void onResume(SDKInterface.CompleteCallBack calllback) {
        if (calllback != null) {
            calllback.onComplete();
        }
    }

    public void onBackPressed(SDKInterface.CompleteCallBack calllback) {
        if (calllback != null) {
            calllback.onComplete();
        }
    }

    public void onPause(SDKInterface.CompleteCallBack calllback) {
        if (calllback != null) {
            calllback.onComplete();
        }
    }

    public void onStop(SDKInterface.CompleteCallBack calllback) {
        if (calllback != null) {
            calllback.onComplete();
        }
    }

    public void onDestroy(SDKInterface.CompleteCallBack calllback) {
        if (calllback != null) {
            calllback.onComplete();
        }
    }

    public void onRestart(SDKInterface.CompleteCallBack calllback) {
        if (calllback != null) {
            calllback.onComplete();
        }
    }

    public void onNewIntent(Intent intent, SDKInterface.CompleteCallBack calllback) {
        if (calllback != null) {
            calllback.onComplete();
        }
    }

    public void onConfigurationChanged(Configuration newConfig, SDKInterface.CompleteCallBack calllback) {
        if (calllback != null) {
            calllback.onComplete();
        }
    }

    /**
     * The permission results are ignored here and the grant arrays are never checked.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, SDKInterface.CompleteCallBack calllback) {
        if (calllback != null) {
            calllback.onComplete();
        }
    }

    /**
     * The result code and data Intent are not inspected.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, SDKInterface.CompleteCallBack calllback) {
        if (calllback != null) {
            calllback.onComplete();
        }
    }

    public void onSaveInstanceState(Bundle outState, SDKInterface.CompleteCallBack calllback) {
        if (calllback != null) {
            calllback.onComplete();
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState, SDKInterface.CompleteCallBack calllback) {
        if (calllback != null) {
            calllback.onComplete();
        }
    }

    public void onAttachedToWindow(SDKInterface.CompleteCallBack calllback) {
        if (calllback != null) {
            calllback.onComplete();
        }
    }

    public void onWindowFocusChanged(boolean hasFocus, SDKInterface.CompleteCallBack calllback) {
        if (calllback != null) {
            calllback.onComplete();
        }
    }

    /**
     * Returns false after running the callback, so the touch event is reported as not handled.
     */
    public boolean dispatchTouchEvent(MotionEvent ev, SDKInterface.CompleteCallBack calllback) {
        if (calllback != null) {
            calllback.onComplete();
        }
        return false;
    }

    public boolean dispatchKeyEvent(KeyEvent event, SDKInterface.CompleteCallBack calllback) {
        if (calllback != null) {
            calllback.onComplete();
        }
        return false;
    }

    public boolean onTouchEvent(MotionEvent event, SDKInterface.CompleteCallBack calllback) {
        if (calllback != null) {
            calllback.onComplete();
        }
        return false;
    }

    /**
     * Both key down and key up return false, so neither the press nor the release is marked as
     * consumed.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event, SDKInterface.CompleteCallBack calllback) {
        if (calllback != null) {
            calllback.onComplete();
        }
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event, SDKInterface.CompleteCallBack calllback) {
        if (calllback != null) {
            calllback.onComplete();
        }
        return false;
    }
}
