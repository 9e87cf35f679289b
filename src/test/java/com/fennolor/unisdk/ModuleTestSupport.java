package com.fennolor.unisdk;

import android.app.Activity;

import com.fennolor.daizong.DaizongManager;
import com.fennolor.log.ZLLog;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.unisdk.configs.ThirdPlatformConfig;
import com.zalmemex.crashsight.CrashSightManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * Shared set-up for the module tests: fresh module singletons, a started activity, the game's
 * results, and what the stand-ins (libdaizong, CrashSight) print on System.out.
 */
public abstract class ModuleTestSupport {
    protected Activity activity;
    protected CommonSDK commonSDK;
    protected final List<String> results = new ArrayList<>();
    protected final SDKInterface.CustomActionCallBack callback = (name, params) -> results.add(name + params);
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream systemOut;

    @Before
    public void setUpModules() throws Exception {
        reset(ThirdPlatformConfig.class, "single", null);
        reset(ZLLog.class, "instance", null);
        reset(DaizongManager.class, "instance", null);
        reset(DaizongManager.class, "mIsInitDaizong", false);
        reset(CrashSightManager.class, "single", null);
        reset(CrashSightManager.class, "mUserStrategy", null);
        systemOut = System.out;
        System.setOut(new PrintStream(printed, true) {
            @Override
            public void println(String line) {
                super.println(line);
                systemOut.println(line);
            }
        });
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        commonSDK = new CommonSDK(activity);
    }

    @After
    public void restoreOut() {
        System.setOut(systemOut);
    }

    private static void reset(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static HashMap<String, String> params(String... keyValues) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    protected String printed() {
        return printed.toString();
    }

    /** Waits up to 10 s, idling the main looper, until the stand-ins have printed {@code text}. */
    protected void awaitPrinted(String text) throws InterruptedException {
        for (int i = 0; i < 200 && !printed().contains(text); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        if (!printed().contains(text)) {
            throw new AssertionError("not printed: " + text + "\n" + printed());
        }
    }
}
