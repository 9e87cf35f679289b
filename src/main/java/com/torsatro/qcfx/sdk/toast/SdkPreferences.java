/*
 * Wraps one private SharedPreferences file in a static instance that init must set before anything
 * reads preferences; until then the field is null. Strings read as null and booleans as false when
 * absent. Every write uses apply(), so memory changes at once and the disk write happens later.
 */
package com.torsatro.qcfx.sdk.toast;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's one key-value store, the SharedPreferences file "qcfx_sdk", reached as preferences.
 */
public class SdkPreferences {

    public static SdkPreferences preferences;

    private final SharedPreferences sharedPreferences;

    private SdkPreferences(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    public static void init(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("qcfx_sdk", Context.MODE_PRIVATE);
        preferences = new SdkPreferences(sharedPreferences);
    }

    /**
     * The stored text, or null when there is none.
     */
    public String get(String key) {
        return sharedPreferences.getString(key, null);
    }

    public String getString(String key) {
        // Gives the same result as get, including null for a missing key.
        return get(key);
    }

    public void put(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        sharedPreferences.edit().remove(key).apply();
    }
}
