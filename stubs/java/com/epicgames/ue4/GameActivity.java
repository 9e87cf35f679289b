package com.epicgames.ue4;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.fennolor.sdk.CInterface.CInterface;
import com.fennolor.sdk.core.open.SDKInterface;

import java.util.HashMap;

/**
 * Stand-in for the Unreal Engine 4 launcher activity (the game's own activity, not part of this
 * SDK), doing the engine's Java side and no more: it loads the engine's native library
 * (stubs/native/ue4engine.c), sets the SDK up through CInterface with itself as the activity and
 * a result callback that prints each callback the game receives, forwards its lifecycle, key and
 * activity-result events, and calls init when created, as a game does.
 */
public class GameActivity extends Activity
{
    static {
        System.loadLibrary("ue4engine");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CInterface.setUp(this, new SDKInterface.CustomActionCallBack() {
            @Override
            public void onAction(String actionName, HashMap<String, String> params) {
                System.out.println("[game] callback " + actionName + " " + params);
            }
        });
        CInterface.onCreate(savedInstanceState);
        CInterface.action("init", new HashMap<String, String>());
    }

    @Override
    protected void onStart() {
        super.onStart();
        CInterface.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        CInterface.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CInterface.onResume();
    }

    @Override
    protected void onPause() {
        CInterface.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        CInterface.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        CInterface.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CInterface.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CInterface.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CInterface.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return CInterface.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
