package com.epicgames.ue4;

import android.app.Activity;

/**
 * Stand-in for the Unreal Engine 4 launcher activity (the game's own activity, not part of this
 * SDK). It loads the engine's native library (stubs/native/ue4engine.c) as the engine does.
 */
public class GameActivity extends Activity
{
    static {
        System.loadLibrary("ue4engine");
    }
}
