/*
 * Loads ThirdPlatformConfig from the application's asset and checks that DAIZONG and
 * ZLUSERPROTOCOL are supported and an unknown tag is not. It then checks that CrashSight, enabled
 * at first, is off after a global map sets shouldInitCrashSight to "false".
 */
package com.fennolor.unisdk.configs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThirdPlatformConfigTest {

    @Test
    public void readsSupportedPlatformsFromAssetAndGlobalCrashSightSwitch() {
        ThirdPlatformConfig config = ThirdPlatformConfig.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(config.isSupport(ThirdPlatformConfig.DAIZONG_TAG));
        assertTrue(config.isSupport(ThirdPlatformConfig.ZLUSERPROTOCOL_TAG));
        assertFalse(config.isSupport("Unknown"));
        assertTrue(config.isCrashSightEnable());
        HashMap<String, String> global = new HashMap<>();
        global.put("shouldInitCrashSight", "false");
        // The switch is taken from the string map passed to setGlobalConfig, not from the asset
        // read at getInstance.
        config.setGlobalConfig(global);
        assertFalse(config.isCrashSightEnable());
    }
}
