/*
 * Tests the ZLLog step log and its LogConsole overlay under Robolectric, reading native report
 * calls through the inherited printed() and awaitPrinted() helpers. The first test saves a step
 * before init and sets the upload level through the SDK action. It then checks that init deletes
 * an old daily file, replays the early entry and writes steps to the current day's file, and that
 * a second setting call lets debug steps upload. The second test runs init and the setting through
 * a context with no external files directory. The third checks that a line added from another
 * thread shows in the list even when a tap arrives before the main looper runs the posted add.
 */
package com.fennolor.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fennolor.log.constants.LogLevel;
import com.fennolor.log.utils.TimeUtil;
import com.fennolor.log.views.LogConsole;
import com.fennolor.unisdk.CommonSDK;
import com.fennolor.unisdk.ModuleTestSupport;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class ZLLogTest extends ModuleTestSupport {

    @Test
    public void stepLogsAreSavedDailyAndUploadedFromTheConfiguredLevelWithEarlierEntriesReplayed() throws Exception {
        File logDir = activity.getExternalFilesDir("log");
        File old = new File(logDir, "2000-01-01.log");
        assertTrue(old.createNewFile());
        ZLLog.getInstance().save(LogLevel.WARN, "19000001", "before init");
        assertEquals(CommonSDK.COMMON_SDK_NO_ACTION,
                commonSDK.action("setSDKClientLogSetting", params("logLevel", "debug"), callback));

        commonSDK.init(callback);
        awaitPrinted("libdaizong dzLogZLSDKStepLogReport(19000001, warn, , before init)");
        assertFalse(old.exists());
        assertTrue(printed().contains("libdaizong dzZLSetSdkParams(archosaur-app-id, " + activity.getPackageName() + ", "));
        assertTrue(printed().contains("libdaizong dzLogZLSDKStepLogReport(18000001, info, , ZLLog init success,{appid=archosaur-app-id"));

        // The resources set the upload level to info: a debug step is saved but not uploaded.
        ZLLog.getInstance().d("19000002", "debug step");
        ZLLog.getInstance().e("19000003", "error step");
        awaitPrinted("dzLogZLSDKStepLogReport(19000003, error, , error step)");
        assertFalse(printed().contains("19000002"));
        // Saved lines end in "|LEVEL|id|message\n" in the file named by TimeUtil.getDate();
        // whatever comes before the first bar is not checked.
        File day = new File(logDir, TimeUtil.getDate() + ".log");
        String saved = new String(Files.readAllBytes(day.toPath()));
        assertTrue(saved, saved.contains("|WARN|19000001|before init\n"));
        assertTrue(saved, saved.contains("|DEBUG|19000002|debug step\n"));

        // With logLevel debug, upload now starts at debug, so the next debug step is reported.
        assertEquals("", commonSDK.action("setSDKClientLogSetting",
                params("logPrint", "0", "logUpload", "1", "logSave", "1", "logLevel", "debug"), callback));
        ZLLog.getInstance().d("19000004", "debug step uploaded");
        awaitPrinted("dzLogZLSDKStepLogReport(19000004, debug, , debug step uploaded)");
        // actionAvailable answers the string "true" rather than a boolean.
        assertEquals("true", commonSDK.action("actionAvailable",
                params("availableActionName", "setSDKClientLogSetting"), callback));
    }

    @Test
    public void withoutExternalStorageInitAndTheLogSettingStillRun() throws Exception {
        // As on a device whose external storage is unmounted.
        Context noStorage = new ContextWrapper(activity) {
            @Override
            public File getExternalFilesDir(String type) {
                return null;
            }
        };
        // Calls init on ZLLog directly, without going through CommonSDK.
        ZLLog.getInstance().init(noStorage);
        awaitPrinted("libdaizong dzLogZLSDKStepLogReport(18000001, info, , ZLLog init success");
        assertEquals("", ZLLog.getInstance().action(noStorage, "setSDKClientLogSetting",
                params("logPrint", "0", "logUpload", "1", "logSave", "1", "logLevel", "debug")));
        ZLLog.getInstance().d("19000005", "debug step without storage");
        awaitPrinted("dzLogZLSDKStepLogReport(19000005, debug, , debug step without storage)");
    }

    @Test
    public void logLinesAddedOffTheMainThreadReachTheShownConsole() throws Exception {
        // Allowing overlays lets show() add the console's window.
        ShadowSettings.setCanDrawOverlays(true);
        LogConsole console = new LogConsole(activity);
        console.show();
        console.addLog("first");
        ShadowLooper.idleMainLooper();
        // The console's window is the last view the shadow window manager holds; findList digs the
        // ListView out of it.
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf(activity.getWindowManager());
        ListView list = findList(windows.getViews().get(windows.getViews().size() - 1));
        // Measuring and laying out the list creates rows, so the tap below has a row to hit.
        drawFrame(list);
        // join only proves that addLog returned; what it posts to the main looper has not run yet.
        Thread writer = new Thread(() -> console.addLog("second"));
        writer.start();
        writer.join();
        // The player taps the first line before the main thread has run what the writer posted.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 5, 0));
        // Idling runs the posted add, and the second layout pass builds a row for each line.
        ShadowLooper.idleMainLooper();
        drawFrame(list);
        assertEquals(2, list.getChildCount());
        assertEquals("second", ((TextView) list.getChildAt(1)).getText().toString());
    }

    /**
     * Exact 480 x 800 measure specs followed by a layout at the same size give the list a full
     * frame.
     */
    private static void drawFrame(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /**
     * Depth-first search in child order: it returns the first ListView found, or null if there is
     * none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }
}
