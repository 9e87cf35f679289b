/*
 * Tests the channel SDK with its own login under plain TestApp. It covers start-up config, init
 * with agreements, notices and the update and network-error dialogs, and the login screen. It also
 * covers auto-login from a stored TOKEN and USER_ID, the floating icon's drag, docking and click,
 * logout and log-off, the payment guards, role-report throttling, and exit. Each test drives
 * GameSdkFrameEntrance and watches logic state, shown dialogs, listener events and endpoint
 * request counts. autoLogin initialises only when needed, so it can follow initAgreed.
 */
package com.torsatro.qcfx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.torsatro.qcfx.common.model.PayOrderInfoBean;
import com.torsatro.qcfx.common.model.RoleInfoBean;
import com.torsatro.qcfx.sdk.dialog2.FloatingWindow;
import com.torsatro.qcfx.sdk.dialog2.NetErrorDialog;
import com.torsatro.qcfx.sdk.dialog2.NoticeDialog;
import com.torsatro.qcfx.sdk.dialog2.UpdateDialog;
import com.torsatro.qcfx.sdk.network.DomainManager;
import com.torsatro.qcfx.sdk.res.ApiClient;
import com.torsatro.qcfx.sdk.toast.SdkPreferences;
import com.torsatro.qcfx.sdk.ui.FloatingContentFragment;
import com.torsatro.qcfx.sdk.ui.agreement.PrivacyServicesFragment;
import com.torsatro.qcfx.sdk.ui.certification.CertificationFragment;
import com.torsatro.qcfx.sdk.ui.login.LoginFragment;
import com.torsatro.qcfx.sdk.ui.payment.PaymentFragment;
import com.torsatro.qcfx.stub.SdkEndpoints;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** The channel SDK's jobs with its own login (no channel adapter configured). */
@Config(application = ChannelSdkTestBase.TestApp.class)
public class GameSdkFrameEntranceTest extends ChannelSdkTestBase {

    /**
     * Stored as USER_ID for auto-login; the expected token is SdkEndpoints.token(USER).
     */
    private static final String USER = "20240001";

    @Test
    public void appStartReadsConfigsAndLoadsNoChannel() {
        // These values are already set by app start, before any sdkInit call.
        assertEquals("1001", logic.gameConfig.appId);
        assertTrue(logic.gameConfig.showAgreement);
        assertNull(logic.channel);
        assertEquals("qc", logic.platform);
        assertTrue(logic.appInitialized);
    }

    @Test
    public void sdkInitShowsThePrivacyAgreementBeforeInit() throws Exception {
        entrance.sdkInit(activity, listener);
        // With no stored agreements, init still sends one v4/issue/init request, but it stops at
        // the privacy screen and tells the game nothing.
        await(() -> logic.currentDialog instanceof PrivacyServicesFragment);
        assertEquals(1, requests("v4/issue/init"));
        assertTrue(events.isEmpty());
    }

    @Test
    public void sdkInitShowsNoticesThenReportsInitDataAndTheForcedUpdate() throws Exception {
        endpoints.notices = new String[]{"7"};
        endpoints.forcedUpdateVersion = 99;
        SdkPreferences.preferences.putBoolean("IS_AGREED_PRIVACY", true);
        SdkPreferences.preferences.putBoolean("IS_AGREED_SERVICES", true);
        entrance.sdkInit(activity, listener);
        // The notice dialog comes before the game hears init; only clicking its iv_close view lets
        // init finish.
        await(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        assertTrue(events.isEmpty());
        NoticeDialog notice = (NoticeDialog) ShadowDialog.getLatestDialog();
        notice.findViewById(ApiClient.getResourceId(activity, "iv_close")).performClick();
        awaitEvent("init true ");
        assertTrue(logic.sdkInitialized);
        // After init, one data report and one package-info request follow, and forced update
        // version 99 brings up the update dialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertEquals(1, requests("v3/issue/dataReport"));
        assertEquals(1, requests("v3/issue/getPackageInfo"));
    }

    @Test
    public void aForcedUpdateWithoutAVersionNumberShowsNoDialogAndDoesNotEndTheGame() throws Exception {
        endpoints.forcedUpdateVersion = 99;
        // An empty internalVersion makes the package info carry a forced update without a version
        // number.
        endpoints.internalVersion = "";
        // What escapes to the main thread's handler ends an Android app.
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler before = main.getUncaughtExceptionHandler();
        // Collects anything thrown on the main thread during idling instead of losing it; finally
        // restores the previous handler for later tests.
        main.setUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        try {
            initAgreed();
            await(() -> requests("v3/issue/getPackageInfo") == 1);
            // The extra 500 ms and idle give the package-info response time to reach the main
            // thread before checking for throwables and the dialog.
            Thread.sleep(500);
            ShadowLooper.idleMainLooper();
        } finally {
            main.setUncaughtExceptionHandler(before);
        }
        assertEquals(List.of(), uncaught);
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    }

    @Test
    public void sdkInitRefusedByTheServerReportsFailure() throws Exception {
        // An empty appId makes the server refuse init; the exact failure event is awaited, and
        // sdkInitialized stays false.
        logic.gameConfig.appId = "";
        initAgreedExpecting("init false app_id 不能为空");
        assertFalse(logic.sdkInitialized);
    }

    @Test
    public void sdkInitWithoutDomainsShowsTheNetworkErrorDialog() throws Exception {
        // With no domain entry, init shows the network-error dialog straight away, before any
        // looper idling.
        DomainManager.getInstance().urls.clear();
        SdkPreferences.preferences.putBoolean("IS_AGREED_PRIVACY", true);
        SdkPreferences.preferences.putBoolean("IS_AGREED_SERVICES", true);
        entrance.sdkInit(activity, listener);
        assertTrue(ShadowDialog.getLatestDialog() instanceof NetErrorDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sdkLoginShowsTheLoginScreenOnlyOnce() throws Exception {
        // Before init, sdkLogin shows nothing.
        entrance.sdkLogin(activity);
        assertNull(logic.currentDialog);
        initAgreed();
        entrance.sdkLogin(activity);
        ShadowLooper.idleMainLooper();
        assertTrue(logic.currentDialog instanceof LoginFragment);
        Object shown = logic.currentDialog;
        entrance.sdkLogin(activity);
        // A second sdkLogin while the login screen is up keeps the same instance instead of
        // opening another.
        assertTrue(logic.currentDialog == shown);
    }

    @Test
    public void autoLoginWithStoredTokenLogsInAndShowsTheFloatingIcon() throws Exception {
        autoLogin();
        // With the stored token the player is logged in and the certification screen is current.
        assertTrue(logic.currentDialog instanceof CertificationFragment);
        assertEquals(SdkEndpoints.token(USER), logic.loginEntity.getToken());
        FloatingWindow window = FloatingWindow.getInstance();
        assertTrue(window.rootView.isAttachedToWindow());

        // Dragging near the right edge puts the icon flush right, at x = screenWidth minus the
        // icon width; dragging to 20 puts it at 0.
        drag(window, window.screenWidth - 5f);
        assertEquals(window.screenWidth - window.rootView.getWidth(), window.layoutParams.x);
        drag(window, 20f);
        assertEquals(0, window.layoutParams.x);

        // Both a 3.3 s wall-clock sleep and 3 s of looper time pass before checking that the icon
        // has switched to its edge image.
        Thread.sleep(3300);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, window.edgeImage.getVisibility());
        assertEquals(View.GONE, window.dockIcon.getVisibility());

        // A click on the icon opens the floating content screen.
        window.rootView.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(logic.currentDialog instanceof FloatingContentFragment);
    }

    @Test
    public void logoutAndLogOffEndTheSession() throws Exception {
        autoLogin();
        entrance.logout();
        ShadowLooper.idleMainLooper();
        assertFalse(logic.loggedIn);
        // Logout clears the stored TOKEN and detaches the icon but does not tell the game; only
        // sdkLogOff produces "logout".
        assertNull(SdkPreferences.preferences.get("TOKEN"));
        assertFalse(FloatingWindow.getInstance().rootView.isAttachedToWindow());
        assertFalse(events.contains("logout"));

        assertTrue(entrance.sdkIsLogOff(activity));
        entrance.sdkLogOff(activity);
        awaitEvent("logout");
        // Log-off sends platformSdkCancel with the session token.
        assertTrue(lastRequest("v1/issue/platformSdkCancel").contains("token=" + SdkEndpoints.token(USER)));
    }

    @Test
    public void paymentIsRefusedBeforeInitAndLoginAndWithinFiveSeconds() throws Exception {
        // Before init, payment only shows a toast.
        entrance.payment(activity, order("A1"));
        assertEquals("请先初始化！", ShadowToast.getTextOfLatestToast());
        initAgreed();
        // Before login, A2 sends no order: the count is still 1 after A3.
        entrance.payment(activity, order("A2"));
        autoLogin();
        entrance.payment(activity, order("A3"));
        await(() -> logic.currentDialog instanceof PaymentFragment);
        assertEquals(1, requests("v2/issue/createOrder"));
        // Without endpoints.rechargeType set, the order opens the SDK's own PaymentFragment with
        // recharge_type "2" in its params.
        assertTrue(((PaymentFragment) logic.currentDialog).getArguments().getString("paramsJson").contains("\"recharge_type\":\"2\""));
        entrance.payment(activity, order("A4"));
        // A4 comes within five seconds of A3, so it is refused at once with a FAILED event and no
        // second createOrder.
        assertEquals("pay FAILED 请求过快，5秒钟后重试！", events.get(events.size() - 1));
        assertEquals(1, requests("v2/issue/createOrder"));
    }

    @Test
    public void roleReportsDropUnchangedOnesAndDeferUpgradesWithinAMinute() throws Exception {
        autoLogin();
        entrance.reportRoleInfo(role("1", RoleInfoBean.UploadType.CREATE_ROLE));
        awaitEvent("role true");
        // The identical CREATE_ROLE is dropped, and the upgrades to 2 and then 3 are held. After
        // 61 s of looper time only the latest, level 3, is sent, for exactly two uploads in all.
        entrance.reportRoleInfo(role("1", RoleInfoBean.UploadType.CREATE_ROLE));
        entrance.reportRoleInfo(role("2", RoleInfoBean.UploadType.UPGRADE));
        entrance.reportRoleInfo(role("3", RoleInfoBean.UploadType.UPGRADE));
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(1, requests("v1/issue/uploadRole"));
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        await(() -> requests("v1/issue/uploadRole") == 2);
        assertTrue(lastRequest("v1/issue/uploadRole").contains("cp_role_level=3"));
    }

    @Test
    public void exitShowsTheExitDialogOrTellsTheGame() throws Exception {
        initAgreed();
        // showExitDialog starts true here, so exit shows an alert instead of telling the game.
        entrance.exit(activity, 4, null);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        logic.gameConfig.showExitDialog = false;
        entrance.exit(activity, 4, null);
        assertEquals("exit", events.get(events.size() - 1));
    }

    /**
     * Like initAgreed, but waits for a given event, so an init failure can be awaited.
     */
    private void initAgreedExpecting(String event) throws InterruptedException {
        SdkPreferences.preferences.putBoolean("IS_AGREED_PRIVACY", true);
        SdkPreferences.preferences.putBoolean("IS_AGREED_SERVICES", true);
        entrance.sdkInit(activity, listener);
        awaitEvent(event);
    }

    /** Login with the token stored by an earlier login: the auto-login screen logs the player in. */
    private void autoLogin() throws InterruptedException {
        if (!logic.sdkInitialized) {
            initAgreed();
        }
        SdkPreferences.preferences.put("TOKEN", SdkEndpoints.token(USER));
        SdkPreferences.preferences.put("USER_ID", USER);
        entrance.sdkLogin(activity);
        await(() -> logic.loggedIn);
    }

    /**
     * Touches 5 px right of the icon's current x, moves to toX and lifts at event times 10 and 20
     * ms. It then idles 300 ms so the position settles before the caller reads layoutParams.x.
     */
    private void drag(FloatingWindow window, float toX) {
        float fromX = window.layoutParams.x + 5f;
        window.rootView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 300f, 0));
        window.rootView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, 300f, 0));
        window.rootView.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, 300f, 0));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    /**
     * Only the order number varies; appId "1001" matches the game config read at start.
     */
    static PayOrderInfoBean order(String number) {
        return new PayOrderInfoBean("1001", "s1", "Server 1", "r1", "Hero", "Gems", "g1", "60 gems",
                number, "ext", "1700000000", "6.00", "sign");
    }

    /**
     * Only the level and upload type vary between reports.
     */
    static RoleInfoBean role(String level, RoleInfoBean.UploadType type) {
        return new RoleInfoBean("1001", "s1", "Server 1", "r1", "Hero", level, "0", "0", "", "0", "100", "warrior",
                "1", "1700000000", type, "sign");
    }
}
