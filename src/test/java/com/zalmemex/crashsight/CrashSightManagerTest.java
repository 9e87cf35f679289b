/*
 * Checks, through CommonSDK's action calls and the params, printed and awaitPrinted helpers of
 * ModuleTestSupport, that each CrashSight action is passed on after init in the printed form of
 * the CrashSight call. It also checks that actions are refused before init, or when the game's
 * global config turns CrashSight off.
 */
package com.zalmemex.crashsight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fennolor.unisdk.CommonSDK;
import com.fennolor.unisdk.ModuleTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashSightManagerTest extends ModuleTestSupport {

    /**
     * Each action handled here answers an empty string; an unhandled one answers
     * COMMON_SDK_NO_ACTION instead.
     */
    private void act(String name, String... keyValues) {
        assertEquals("", commonSDK.action(name, params(keyValues), callback));
    }

    @Test
    public void initWithItsAppIdThenEachActionReachesCrashSight() throws Exception {
        commonSDK.init(callback);
        // init sets the server URL before initCrashReport, which receives the configured app id.
        assertTrue(printed().contains("CrashSight setServerUrl(https://android.crashsight.qq.com/rqd/pb/async)\n"
                + "CrashSight initCrashReport(crashsight-app-id, false, "));

        act("crashSightSetLogPath", "logPath", "/sdcard/game.log");
        act("setCrashSightUserId", "userId", "u1");
        act("crashSightSetAppVersion", "appVersion", "2.0");
        act("setCrashSightUserData", "vip", "3");
        // The printed postException carries 4 for category 1 and the extra key scene as a map. It
        // also carries the user id, user data and log path set by the earlier actions.
        act("crashSightException", "category", "1", "type", "LuaError", "message", "nil value",
                "stack", "main.lua:3", "scene", "battle");
        // Level 1 prints as E, and a log without a level prints as V.
        act("crashSightLog", "level", "1", "tag", "net", "message", "timeout");
        act("crashSightLog", "tag", "ui", "message", "opened");
        act("crashSightTestCrash", "crashType", "native");
        act("crashSightTestCrash", "crashType", "anr");
        assertTrue(printed(), printed().contains("CrashSight setLogPath(/sdcard/game.log)\n"
                + "CrashSight setUserId(u1)\nCrashSight setAppVersion(2.0)\nCrashSight putUserData(vip, 3)\n"
                + "CrashSight postException(4, LuaError, nil value, main.lua:3, {scene=battle}, user=u1, "
                + "userData={vip=3}, logPath=/sdcard/game.log)\n"
                + "CrashSight log E net: timeout\nCrashSight log V ui: opened\n"
                + "CrashSight testNativeCrash(false, true, false)\nCrashSight testANRCrash()\n"));
        // With no crashType the test crash is a Java RuntimeException printed later, so it is
        // awaited rather than read at once.
        act("crashSightTestCrash");
        awaitPrinted("CrashSight crash(crashsight-app-id, user=u1, java.lang.RuntimeException: This is a Test Exception)");
        assertEquals("true", commonSDK.action("actionAvailable", params("availableActionName", "crashSightLog"), callback));

        // After onDestroy an action still answers empty but no longer reaches CrashSight.
        commonSDK.onDestroy();
        act("setCrashSightUserData", "vip", "4");
        assertFalse(printed().contains("putUserData(vip, 4)"));
    }

    @Test
    public void actionsAreRefusedBeforeInitAndWhenTheGameTurnedCrashSightOff() {
        // Before init the action is not handled at all.
        assertEquals(CommonSDK.COMMON_SDK_NO_ACTION,
                commonSDK.action("setCrashSightUserId", params("userId", "u1"), callback));
        // setGlobalConfig is accepted before init; shouldInitCrashSight false makes init skip
        // CrashSight, and its actions stay refused afterwards.
        act("setGlobalConfig", "shouldInitCrashSight", "false");
        commonSDK.init(callback);
        assertFalse(printed(), printed().contains("initCrashReport"));
        assertEquals(CommonSDK.COMMON_SDK_NO_ACTION,
                commonSDK.action("setCrashSightUserId", params("userId", "u1"), callback));
    }
}
