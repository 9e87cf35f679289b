package com.fennolor.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import com.fennolor.log.constants.LogLevel;
import com.fennolor.log.utils.TimeUtil;
import com.fennolor.unisdk.CommonSDK;
import com.fennolor.unisdk.ModuleTestSupport;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        File day = new File(logDir, TimeUtil.getDate() + ".log");
        String saved = new String(Files.readAllBytes(day.toPath()));
        assertTrue(saved, saved.contains("|WARN|19000001|before init\n"));
        assertTrue(saved, saved.contains("|DEBUG|19000002|debug step\n"));

        assertEquals("", commonSDK.action("setSDKClientLogSetting",
                params("logPrint", "0", "logUpload", "1", "logSave", "1", "logLevel", "debug"), callback));
        ZLLog.getInstance().d("19000004", "debug step uploaded");
        awaitPrinted("dzLogZLSDKStepLogReport(19000004, debug, , debug step uploaded)");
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
        ZLLog.getInstance().init(noStorage);
        awaitPrinted("libdaizong dzLogZLSDKStepLogReport(18000001, info, , ZLLog init success");
        assertEquals("", ZLLog.getInstance().action(noStorage, "setSDKClientLogSetting",
                params("logPrint", "0", "logUpload", "1", "logSave", "1", "logLevel", "debug")));
        ZLLog.getInstance().d("19000005", "debug step without storage");
        awaitPrinted("dzLogZLSDKStepLogReport(19000005, debug, , debug step without storage)");
    }
}
