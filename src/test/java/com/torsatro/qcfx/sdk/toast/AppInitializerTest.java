package com.torsatro.qcfx.sdk.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppInitializerTest {

    @Test
    public void oneStoreUnderAllFourNamesKeptAcrossInit() {
        AppInitializer.init(RuntimeEnvironment.getApplication());
        AppInitializer.prefs.put("TOKEN", "t1");
        AppInitializer.editor.putString("qcfx_local_urls", "a,b").apply();
        AppInitializer.preferences.putBoolean("IS_AGREED_PRIVACY", true);
        // the entrance calls init again after the application did
        AppInitializer.init(RuntimeEnvironment.getApplication());
        assertEquals("t1", AppInitializer.storage.get("TOKEN"));
        assertEquals("t1", AppInitializer.preferences.getString("TOKEN"));
        assertEquals("a,b", AppInitializer.storage.get("qcfx_local_urls"));
        assertTrue(AppInitializer.preferences.getBoolean("IS_AGREED_PRIVACY"));
        AppInitializer.storage.remove("TOKEN");
        assertNull(AppInitializer.prefs.get("TOKEN"));
    }
}
