/*
 * Runs the channel SDK with StubChannel named as the adapter in the application meta-data, so app
 * start loads it as logic.channel. Tests drive GameSdkFrameEntrance and check three records: the
 * calls StubChannel keeps, the events the game listener receives, and the requests the endpoints
 * log. Most flows go through channelLogin, which sets the endpoints' modes, initialises with both
 * agreements accepted, and waits for a login success carrying TOKEN.
 */
package com.torsatro.qcfx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.torsatro.qcfx.common.channel.ChannelManager;
import com.torsatro.qcfx.common.model.RoleInfoBean;
import com.torsatro.qcfx.sdk.dialog2.SplashDialog;
import com.torsatro.qcfx.sdk.toast.SdkPreferences;
import com.torsatro.qcfx.sdk.ui.certification.CertificationFragment;
import com.torsatro.qcfx.stub.SdkEndpoints;
import com.torsatro.qcfx.stub.StubChannel;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The channel SDK's jobs with a channel adapter (the StubChannel stand-in) configured. */
@Config(application = ChannelAdapterTest.ChannelApp.class)
public class ChannelAdapterTest extends ChannelSdkTestBase {

    /** The game's Application with the adapter selected by its meta-data, as ChannelManager reads it. */
    public static class ChannelApp extends TestApp {
        @Override
        public void onCreate() {
            // The meta-data must be in place before super.onCreate, because that start-up is where
            // the adapter is chosen.
            ApplicationInfo info = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).applicationInfo;
            info.metaData = new Bundle();
            info.metaData.putString(ChannelManager.CHANNEL_CLASS_KEY, StubChannel.class.getName());
            super.onCreate();
        }
    }

    /**
     * The token the endpoints issue for the user id built from the account "platform:stub-player";
     * successful channel logins must report exactly this.
     */
    private static final String TOKEN = SdkEndpoints.token(SdkEndpoints.userId("platform:stub-player"));

    private StubChannel stub() {
        // The cast holds only because ChannelApp configured StubChannel; with plain TestApp,
        // logic.channel is null.
        return (StubChannel) logic.channel;
    }

    @Test
    public void appStartLoadsTheAdapterAndTheLifecycleReachesIt() {
        assertEquals("stub", logic.platform);
        entrance.onCreate(activity, null);
        entrance.onStart(activity);
        entrance.onResume(activity);
        entrance.onPause(activity);
        entrance.onStop(activity);
        entrance.onRestart(activity);
        entrance.onNewIntent(activity, null);
        entrance.onActivityResult(activity, 1, 0, null);
        entrance.onRequestPermissionsResult(activity, 1, new String[0], new int[0]);
        entrance.onDestroy(activity);
        // The adapter must receive each lifecycle call once, in the same order the entrance got
        // them.
        assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart", "onNewIntent",
                "onActivityResult", "onRequestPermissionsResult", "onDestroy"), stub().calls);
    }

    @Test
    public void channelLoginIsVerifiedAndItsRealNameUploaded() throws Exception {
        channelLogin();
        assertTrue(stub().calls.contains("init cert_mode=1"));
        assertTrue(stub().calls.contains("loginVerified true"));
        assertEquals(1, requests("v1/issue/userUploadRealName"));
        assertTrue(logic.loggedIn);
        assertEquals(TOKEN, logic.loginEntity.getToken());
    }

    @Test
    public void initShowsTheChannelSplashAndGoesOnWhenItCloses() throws Exception {
        // Accepting both agreements in advance skips the privacy screen, so the splash is the
        // first dialog and no event arrives until it closes.
        SdkPreferences.preferences.putBoolean("IS_AGREED_PRIVACY", true);
        SdkPreferences.preferences.putBoolean("IS_AGREED_SERVICES", true);
        entrance.sdkInit(activity, listener);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SplashDialog);
        assertTrue(events.isEmpty());
        awaitEvent("init true ");
    }

    @Test
    public void refusedRealNameUploadFailsTheLoginAndLoginCanBeAskedAgain() throws Exception {
        endpoints.loginMode = 1;
        endpoints.certMode = 1;
        initAgreed();
        // The real-name upload refuses this ID, so the whole login fails with the server's message
        // and loggedIn stays false; a second sdkLogin then succeeds once an accepted ID is set.
        stub().idCard = "not an id card";
        entrance.sdkLogin(activity);
        awaitEvent("login FAILED 身份证号无效");
        assertFalse(logic.loggedIn);
        stub().idCard = "110101199001011234";
        entrance.sdkLogin(activity);
        awaitEvent("login SUCCESS " + TOKEN);
    }

    @Test
    public void channelLoginNeedingCertificationKeepsTheLoginStateForRoleReports() throws Exception {
        endpoints.loginMode = 1;
        initAgreed();
        entrance.sdkLogin(activity);
        // Without certMode set, login stops at the certification screen, yet the session and token
        // are already set, so the role report is uploaded.
        await(() -> logic.currentDialog instanceof CertificationFragment);
        assertTrue(logic.loggedIn);
        assertEquals(TOKEN, logic.loginEntity.getToken());
        entrance.reportRoleInfo(GameSdkFrameEntranceTest.role("1", RoleInfoBean.UploadType.JOIN_SERVER));
        awaitEvent("role true");
        assertEquals(1, requests("v1/issue/uploadRole"));
    }

    @Test
    public void adapterPaymentAnswersUnpaidUnlessPaid() throws Exception {
        // With recharge type "1", an unpaid adapter payment gives FAILED, a paid one gives SUCCESS
        // with a null message, and the order number reaches createOrder.
        endpoints.rechargeType = "1";
        channelLogin();
        entrance.payment(activity, GameSdkFrameEntranceTest.order("B1"));
        awaitEvent("pay FAILED 未支付");
        stub().paid = true;
        // Moving the last pay time back 5000 ms gets past the five-second repeat guard, so B2 is
        // not refused as too fast.
        logic.lastPayTime -= 5000;
        entrance.payment(activity, GameSdkFrameEntranceTest.order("B2"));
        awaitEvent("pay SUCCESS null");
        assertTrue(lastRequest("v2/issue/createOrder").contains("cp_order_number=B2"));
    }

    @Test
    public void channelLogoutAndLogOffReachTheGame() throws Exception {
        channelLogin();
        entrance.logout();
        // Logout reaches the game at once without idling, while sdkLogOff's second "logout"
        // arrives later, after the adapter records "sdkLogOff".
        assertEquals("logout", events.get(events.size() - 1));
        assertFalse(logic.loggedIn);
        assertTrue(entrance.sdkIsLogOff(activity));
        entrance.sdkLogOff(activity);
        await(() -> events.stream().filter("logout"::equals).count() == 2);
        assertTrue(stub().calls.contains("sdkLogOff"));
    }

    @Test
    public void exitAndCustomEventsGoThroughTheAdapter() throws Exception {
        endpoints.loginMode = 1;
        initAgreed();
        // With the exit dialog off, exit tells the game directly; the custom event comes back to
        // the game under the action "received".
        logic.gameConfig.showExitDialog = false;
        entrance.exit(activity, 4, null);
        assertEquals("exit", events.get(events.size() - 1));
        entrance.customEvent("{\"step\":1}");
        assertEquals("custom received {\"step\":1}", events.get(events.size() - 1));
    }

    /**
     * Sets loginMode and certMode to 1 before init, so the endpoints answer with those modes; the
     * flow must end with the game hearing SUCCESS with TOKEN, or await fails after about 10 s.
     */
    private void channelLogin() throws InterruptedException {
        endpoints.loginMode = 1;
        endpoints.certMode = 1;
        initAgreed();
        entrance.sdkLogin(activity);
        awaitEvent("login SUCCESS " + TOKEN);
    }
}
