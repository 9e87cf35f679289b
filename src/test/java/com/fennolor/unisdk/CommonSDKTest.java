/*
 * Checks how CommonSDK routes action names after init. "actionAvailable" reports whether a module
 * claims a name, and an unclaimed name returns COMMON_SDK_NO_ACTION. A setGlobalConfig call that
 * turns CrashSight off withdraws CrashSight's names from both checks. It also checks that
 * strToFloat falls back to its default on null.
 */
package com.fennolor.unisdk;

import static org.junit.Assert.assertEquals;

import com.fennolor.unisdk.utils.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonSDKTest extends ModuleTestSupport {

    /**
     * Asks CommonSDK's "actionAvailable" action about a name passed under "availableActionName";
     * the tests expect the string "true" or "false" back.
     */
    private String available(String name) {
        return commonSDK.action("actionAvailable", params("availableActionName", name), callback);
    }

    @Test
    public void theFirstModuleThatClaimsANameAnswersAndAnUnclaimedNameGetsNoAction() {
        commonSDK.init(callback);
        assertEquals("true", available("crashSightLog"));
        assertEquals("true", available("zlBiEventUpload"));
        assertEquals("true", available("openUrl"));
        assertEquals("true", available("login"));
        assertEquals("false", available("noSuchAction"));
        // No module claims the name, so action returns the COMMON_SDK_NO_ACTION constant instead
        // of a module's answer.
        assertEquals(CommonSDK.COMMON_SDK_NO_ACTION, commonSDK.action("noSuchAction", params(), callback));

        // setGlobalConfig is claimed first; CrashSight turned off no longer claims its names.
        assertEquals("", commonSDK.action("setGlobalConfig", params("shouldInitCrashSight", "false"), callback));
        // Once the switch is off, both the availability check and a direct call show that no
        // module claims "crashSightLog".
        assertEquals("false", available("crashSightLog"));
        assertEquals(CommonSDK.COMMON_SDK_NO_ACTION,
                commonSDK.action("crashSightLog", params("message", "m"), callback));
    }

    @Test
    public void aNullNumberReadsAsTheDefault() {
        // as strToInt and strToLong do
        assertEquals(1.5f, CommonUtil.strToFloat(null, 1.5f), 0f);
    }
}
