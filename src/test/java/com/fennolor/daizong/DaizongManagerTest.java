/*
 * Checks the daizong module by the calls it prints as "libdaizong ..." lines, read back through
 * printed(). It covers the init sequence and its delayed reports, how zlBiEventUpload splits
 * transaction fields from the event JSON, and the refusal of events until initDaizong. Assertions
 * on call order use contains over consecutive lines, so the lines must appear in exactly that
 * order.
 */
package com.fennolor.daizong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fennolor.unisdk.CommonSDK;
import com.fennolor.unisdk.ModuleTestSupport;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DaizongManagerTest extends ModuleTestSupport {

    /**
     * Finds the first dzLogEvent line for the name and parses its JSON argument. The greedy match
     * stops at the line's last brace, since dot does not cross a newline. The whole output is the
     * failure message, and the name goes into the pattern unescaped.
     */
    private JSONObject loggedEvent(String eventName) throws Exception {
        Matcher m = Pattern.compile("libdaizong dzLogEvent\\(" + eventName + ", (\\{.*\\})\\)").matcher(printed());
        assertTrue(printed(), m.find());
        return new JSONObject(m.group(1));
    }

    @Test
    public void initReportsDeviceActivationAndStepsThenUploadsBiEvents() throws Exception {
        commonSDK.init(callback);
        String dir = activity.getExternalFilesDir(null).getPath();
        assertTrue(printed().contains("libdaizong setActivity(android.app.Activity)\nlibdaizong initZLSDK()\n"
                + "libdaizong dzInit(config/daizong_config.xml, " + dir + ")\n"
                + "libdaizong dzSetAdAppId(bi-adv-app-id)\n"
                + "libdaizong dzLogDeviceActive(1, , )\nlibdaizong dzLogStepLogReport(1001, , )\n"
                + "libdaizong dzLogDeviceActive(2, , )\nlibdaizong dzLogStepLogReport(1002, , )\n"));
        // Five seconds later: the first-install activation and the ReYun device id (none here).
        awaitPrinted("libdaizong dzLogDeviceActive(1000, , )");
        awaitPrinted("libdaizong dzLogAdDeviceId(, {\"oaid\": \"\"})");

        assertEquals("", commonSDK.action("zlBiEventUpload", params("eventName", "pay", "transactionId", "T1",
                "currencyType", "CNY", "currencyAmount", "6", "item", "gems"), callback));
        // The pay event's transaction id, currency type and amount go to their own setters before
        // the event is logged.
        assertTrue(printed().contains("libdaizong dzSetTransactionId(T1)\nlibdaizong dzSetCurrencyType(CNY)\n"
                + "libdaizong dzSetCurrencyAmount(6)\n"));
        JSONObject pay = loggedEvent("pay");
        assertEquals("gems", pay.getString("item"));
        // Those fields and eventName are kept out of the event JSON, while other parameters such
        // as item stay in it.
        assertFalse(pay.has("transactionId"));
        assertFalse(pay.has("eventName"));

        assertEquals("", commonSDK.action("zlBiEventUpload", params("eventName", "levelUp", "level", "3"), callback));
        // An event without those fields sets them to empty, so the earlier pay values do not carry
        // over.
        assertTrue(printed().contains("libdaizong dzSetTransactionId()\nlibdaizong dzSetCurrencyType()\n"
                + "libdaizong dzSetCurrencyAmount()\n"));
        assertEquals("3", loggedEvent("levelUp").getString("level"));
        assertEquals("true", commonSDK.action("actionAvailable", params("availableActionName", "initDaizong"), callback));
    }

    @Test
    public void eventsAreRefusedUntilInitDaizongWithSubChannelAndInstallSource() throws Exception {
        // Before initDaizong the upload is not handled at all, and no event reaches the library.
        assertEquals(CommonSDK.COMMON_SDK_NO_ACTION,
                commonSDK.action("zlBiEventUpload", params("eventName", "login"), callback));
        assertFalse(printed().contains("dzLogEvent"));

        assertEquals("", commonSDK.action("initDaizong", params("appId", "A1", "subChannel", "sub7",
                "installFrom", "store"), callback));
        assertTrue(printed().contains("libdaizong dzSetAdAppId(bi-adv-app-id)\n"
                + "libdaizong dzSetSubChannelString(sub7)\nlibdaizong dzSetInstallFrom(store)\n"));
        assertEquals("", commonSDK.action("zlBiEventUpload", params("eventName", "login"), callback));
        // An event with only its name is logged with an empty JSON object.
        assertEquals(0, loggedEvent("login").length());
    }
}
