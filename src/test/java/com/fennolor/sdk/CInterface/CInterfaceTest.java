/*
 * Tests CInterface, the entry the engine calls by function name, against an SdkServer whose
 * SdkEndpoints records request paths and sets login, cert and recharge modes. setUpEntry points
 * every ServerConfig URL at the server, limits DomainManager to one domain and sets both agreement
 * flags. It also resets the GameSdkLogic singleton and then calls CInterface.setUp with the
 * activity and the inherited callback, whose answers collect in results. The tests walk through
 * init, login, logout, reInit and exit; a channel login and pay with lifecycle forwarding and the
 * back key; plain lookups and actionAvailable; and permission and utility functions. awaitResult
 * polls results while idling the main looper.
 */
package com.fennolor.sdk.CInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;

import com.fennolor.unisdk.ModuleTestSupport;
import com.fennolor.unisdk.configs.ThirdPlatformConfig;
import com.torsatro.qcfx.sdk.config.ServerConfig;
import com.torsatro.qcfx.sdk.logic.GameSdkLogic;
import com.torsatro.qcfx.sdk.network.DomainManager;
import com.torsatro.qcfx.sdk.toast.SdkPreferences;
import com.torsatro.qcfx.sdk.ui.login.LoginFragment;
import com.torsatro.qcfx.stub.SdkEndpoints;
import com.torsatro.qcfx.stub.SdkServer;
import com.torsatro.qcfx.stub.StubChannel;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The SDK as the engine drives it: CInterface set up with the activity and the game's callback,
 * functions run by name, the lifecycle forwarded; the channel SDK talks to the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CInterfaceTest extends ModuleTestSupport {
    private SdkServer server;
    private SdkEndpoints endpoints;

    @Before
    public void setUpEntry() throws Exception {
        server = new SdkServer(new File("target"));
        endpoints = new SdkEndpoints(server);
        ServerConfig config = ServerConfig.getInstance();
        // The chained assignments set every game, user, issue, charge and H5 URL to the server's
        // address.
        config.sdkGameUrl = config.sdkUserUrl = config.issueGameUrl = config.issueUserUrl = server.url();
        config.issueChargeUrl = config.h5SdkUrl = config.h5SdkBaseUrl = config.h5SdkHostUrl = server.url();
        // one placeholder domain: a failed request is never switched over to the built-in domains
        DomainManager.getInstance().urls.clear();
        DomainManager.getInstance().urls.add(".localhost");
        SdkPreferences.preferences.putBoolean("IS_AGREED_PRIVACY", true);
        SdkPreferences.preferences.putBoolean("IS_AGREED_SERVICES", true);
        // the channel SDK's state is a singleton that outlives a test
        GameSdkLogic logic = GameSdkLogic.getInstance();
        // These flags and the dialog keep their values from the previous test, so each one is put
        // back to a fresh state.
        logic.sdkInitialized = logic.loggedIn = false;
        logic.canLogin = true;
        logic.currentDialog = null;
        // setUp runs last, after the config and the singleton are in place.
        CInterface.setUp(activity, callback);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void initLoginLogoutRoleReportReInitAndExitReachTheChannelSdk() throws Exception {
        // init answers "" at once; its outcome arrives later through the callback as onInit.
        assertEquals("", CInterface.action("init", params()));
        awaitResult("onInit{flag=0}");
        awaitPrinted("libdaizong dzZLSetSdkParams(");
        // The first request the server records is the init call.
        assertTrue(endpoints.requests.get(0).startsWith("v4/issue/init"));

        // Before login, reportRoleInfo answers "false".
        assertEquals("false", CInterface.action("reportRoleInfo", params("roleId", "r1")));
        CInterface.action("login", params());
        ShadowLooper.idleMainLooper();
        // With no channel set, login shows a LoginFragment once the main looper has run.
        assertTrue(GameSdkLogic.getInstance().currentDialog instanceof LoginFragment);
        CInterface.action("logout", params());
        // onLogout is checked without waiting, so logout reports before it returns.
        assertTrue(results.contains("onLogout{flag=0}"));

        results.clear();
        assertEquals("", CInterface.action("reInit", params()));
        awaitResult("onInit{flag=0}");
        // reInit sends a second init request, so two are counted.
        assertEquals(2, endpoints.requests.stream().filter(r -> r.startsWith("v4/issue/init")).count());

        CInterface.action("exit", params());
        ShadowLooper.idleMainLooper();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        assertEquals("确定要退出游戏吗？", shadowOf(exit).getMessage().toString());
    }

    @Test
    public void channelLoginPayCustomEventLifecycleAndBackKey() throws Exception {
        StubChannel channel = new StubChannel();
        // StubChannel records each call it receives in calls, which is checked after the lifecycle
        // steps.
        GameSdkLogic.getInstance().channel = channel;
        endpoints.loginMode = 1;
        endpoints.certMode = 1;
        endpoints.rechargeType = "1";
        // Lifecycle calls are sent before init, and they must still reach the channel.
        CInterface.onCreate(null);
        CInterface.onStart();
        CInterface.onResume();
        CInterface.action("init", params());
        awaitResult("onInit{flag=0}");

        CInterface.action("login", params());
        // The expected userId is derived from the channel uid with a "platform:" prefix. The
        // callback appends "$qingcheng" to it and "$1001" to the token, matching getChannelType
        // and getAppId in another test.
        String userId = SdkEndpoints.userId("platform:" + channel.uid);
        awaitResult("onLogin{flag=0, userId=" + userId + "$qingcheng, token=" + SdkEndpoints.token(userId) + "$1001}");
        assertEquals("", CInterface.action("getLoginExt", params()));
        // Once logged in, reportRoleInfo with CREATE_ROLE answers "true", unlike before login and
        // after logout.
        assertEquals("true", CInterface.action("reportRoleInfo", params("roleId", "r1", "uploadType", "CREATE_ROLE")));

        CInterface.action("pay", params("serverId", "s1", "roleId", "r1", "productId", "p1", "orderNum", "o1",
                "price", "6", "ext", "{\"sign\":\"g\",\"extInfo\":\"e\",\"requestTime\":\"t\"}"));
        awaitResult("onPay{flag=1, errorMsg=未支付}");
        // The first createOrder request must carry the order number, the price and the sign taken
        // from the ext JSON.
        String order = endpoints.requests.stream().filter(r -> r.startsWith("v2/issue/createOrder")).findFirst().get();
        assertTrue(order, order.contains("cp_order_number=o1") && order.contains("order_money=6") && order.contains("qcfx_sign=g"));
        // a pay without ext goes on with an empty sign, extInfo and requestTime
        GameSdkLogic.getInstance().lastPayTime -= 5000;
        results.clear();
        CInterface.action("pay", params("serverId", "s1", "roleId", "r1", "productId", "p1", "orderNum", "o2", "price", "6"));
        awaitResult("onPay{flag=1, errorMsg=未支付}");
        assertEquals(2, endpoints.requests.stream().filter(r -> r.startsWith("v2/issue/createOrder")).count());

        CInterface.action("customEvent", params("action", "a", "data", "d"));
        // The event is answered with jsonData built from action and data, and with
        // action=received.
        awaitResult("onCustomEvent{flag=0, jsonData={\"action\":\"a\",\"data\":\"d\"}, action=received}");
        // the channel's logout reaches the adapter (its own onLogout), then the adapter answers at once
        results.clear();
        CInterface.action("logout", params());
        // Exactly two onLogout answers, as the comment above describes.
        assertEquals(Arrays.asList("onLogout{flag=0}", "onLogout{flag=0}"), results);
        assertEquals("false", CInterface.action("reportRoleInfo", params("roleId", "r1")));

        CInterface.onPause();
        CInterface.onStop();
        CInterface.onRestart();
        CInterface.onNewIntent(new Intent());
        CInterface.onActivityResult(1, 0, null);
        CInterface.onRequestPermissionsResult(2, new String[0], new int[0]);
        CInterface.onDestroy();
        // Each forwarded lifecycle name must appear in channel.calls; on failure the message shows
        // the recorded calls.
        for (String call : new String[]{"onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart",
                "onNewIntent", "onActivityResult", "onRequestPermissionsResult", "onDestroy"}) {
            assertTrue(call + " " + channel.calls, channel.calls.contains(call));
        }

        // The back key is consumed (true) and opens the exit dialog once the looper idles.
        assertTrue(CInterface.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void entryFunctionsPluginActionsAndModuleActions() {
        // These lookups answer synchronously with strings.
        assertEquals(activity.getPackageName(), CInterface.action("getPackageName", params()));
        assertEquals("1.1.3", CInterface.action("getUniSDKVersion", params()));
        // getDeviceIdByServer reads "uniqueid" from the shared preferences file named here.
        activity.getSharedPreferences("FennoLorSDK", Context.MODE_PRIVATE).edit().putString("uniqueid", "device-1").commit();
        assertEquals("device-1", CInterface.action("getDeviceIdByServer", params()));
        // neither this APK's sign block nor an assets signblock.json holds a value
        assertEquals("", CInterface.action("getUSDKSignBlockValue", params()));

        // actionAvailable answers "true" for entry, utility, channel and module functions alike,
        // and "false" for an unknown name.
        for (String name : new String[]{"getPackageName", "getDeviceIdByServer", "checkSelfPermission", "login", "exit", "getAppId"}) {
            assertEquals(name, "true", CInterface.action("actionAvailable", params("availableActionName", name)));
        }
        assertEquals("false", CInterface.action("actionAvailable", params("availableActionName", "noSuchFunction")));
        // setGlobalConfig with this key set to false turns off the matching ThirdPlatformConfig
        // switch.
        assertEquals("", CInterface.action("setGlobalConfig", params("shouldInitCrashSight", "false")));
        assertFalse(ThirdPlatformConfig.getInstance(activity).isCrashSightEnable());

        assertEquals("1001", CInterface.action("getAppId", params()));
        assertEquals("qingcheng", CInterface.action("getChannelType", params()));
        assertEquals("", CInterface.action("getLoginExt", params()));
        // An unknown init parameter and an unknown function both give null, unlike
        // actionAvailable's "false".
        assertNull(CInterface.action("getInitParamByName", params("key", "appKey")));
        assertNull(CInterface.action("noSuchFunction", params()));
    }

    @Test
    public void uniUtilFunctionsAndPermissionResults() throws Exception {
        String permission = Manifest.permission.READ_PHONE_STATE;
        // The answers are the numeric grant states: "-1" while denied, "0" once the shadow
        // application grants the permission.
        assertEquals("-1", CInterface.action("checkSelfPermission", params("permission", permission)));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        assertEquals("0", CInterface.action("checkSelfPermission", params("permission", permission)));
        assertEquals("false", CInterface.action("shouldShowRequestPermissionRationale", params("permission", permission)));

        // permissions is passed as a JSON array string; the request code the activity received is
        // fed back through onRequestPermissionsResult.
        assertEquals("", CInterface.action("requestPermissions", params("permissions", "[\"" + permission + "\"]")));
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        assertTrue(Arrays.equals(new String[]{permission}, shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        CInterface.onRequestPermissionsResult(requestCode, new String[]{permission}, new int[]{0});
        assertTrue(results.toString(), results.contains("onRequestPermissions{grantResults=[0], permissions=[\"" + permission + "\"]}"));
        // below API 23 every permission is granted at install and reported at once
        results.clear();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set to 22 and restored in finally so later code sees the real value; this
        // path reports grantResults as strings ["0"] rather than the numbers [0] above.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            assertEquals("", CInterface.action("requestPermissions", params("permissions", "[\"" + permission + "\"]")));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(Arrays.asList("onRequestPermissions{grantResults=[\"0\"], permissions=[\"" + permission + "\"]}"), results);

        // 35 and 30 are the API level and target SDK this run is configured with.
        assertEquals("35", CInterface.action("getAndroidApiVersion", params()));
        assertEquals("30", CInterface.action("getTargetSdkVersion", params()));
        assertEquals("", CInterface.action("openApp", params("url", "game://open")));
        // openApp starts an activity whose data is the given URL.
        assertEquals("game://open", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    private void awaitResult(String result) throws InterruptedException {
        // Up to 200 rounds of a 50 ms sleep followed by idling the main looper, about 10 s in all.
        for (int i = 0; i < 200 && !results.contains(result); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(result + " not in " + results, results.contains(result));
    }
}
