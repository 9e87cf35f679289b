/*
 * Drives the SDK's screens through Robolectric, using the entrance, logic, endpoints, events and
 * await members inherited from ChannelSdkTestBase. A test starts a flow with sdkInit, sdkLogin or
 * payment and waits for the expected fragment or dialog. It then fills and taps views looked up by
 * resource name. view searches the shown dialogs newest first, and click taps and then idles the
 * main looper so posted work runs. The SdkEndpoints server answers the requests, so the test
 * recomputes expected tokens and SMS codes with its helpers.
 */
package com.torsatro.qcfx.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsatro.qcfx.sdk.ChannelSdkTestBase;
import com.torsatro.qcfx.sdk.callback.SdkCallbackListener;
import com.torsatro.qcfx.sdk.dialog2.ExitDialog;
import com.torsatro.qcfx.sdk.dialog2.FloatingWindow;
import com.torsatro.qcfx.sdk.dialog2.NoticeDialog;
import com.torsatro.qcfx.sdk.h5.PayJsInterface;
import com.torsatro.qcfx.sdk.h5.PolicyJsInterface;
import com.torsatro.qcfx.sdk.res.ApiClient;
import com.torsatro.qcfx.sdk.toast.SdkPreferences;
import com.torsatro.qcfx.sdk.ui.agreement.PrivacyServicesFragment;
import com.torsatro.qcfx.sdk.ui.certification.CertificationFragment;
import com.torsatro.qcfx.sdk.ui.login.CustomerServiceFragment;
import com.torsatro.qcfx.sdk.ui.login.LoginFragment;
import com.torsatro.qcfx.sdk.ui.login.PolicyFragment;
import com.torsatro.qcfx.sdk.ui.payment.PaymentFragment;
import com.torsatro.qcfx.sdk.widget.ConfirmDialog;
import com.torsatro.qcfx.stub.SdkEndpoints;
import com.torsatro.qcfx.stub.StubChannel;
import com.torsatro.qcfx.common.model.PayOrderInfoBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The SDK's screens used as a player would: views found by their names, typed into and clicked. */
@Config(application = ChannelSdkTestBase.TestApp.class)
public class SdkScreensTest extends ChannelSdkTestBase {

    /**
     * An 11-digit number starting with 1, so it passes the stub server's sendSms pattern 1\d{10}.
     */
    private static final String PHONE = "13800138000";
    /**
     * Characters 6 to 13 hold the birth date that SdkEndpoints.adult reads; this one makes the
     * holder an adult, so certification completes the login.
     */
    private static final String ADULT = "110101199001011234";
    /**
     * Same layout as ADULT with a later birth date, used where the certification result must be a
     * minor's: the confirm dialog, then the login screen again.
     */
    private static final String MINOR = "110101201501011234";

    @Test
    public void agreeingToBothAgreementsStoresTheFlagsAndInitGoesOn() throws Exception {
        // With no agreement flags stored, init first shows the privacy page, and the services page
        // follows under the same view names.
        entrance.sdkInit(activity, listener);
        await(() -> logic.currentDialog instanceof PrivacyServicesFragment);
        assertEquals("隐私协议引导", text("tv_title"));
        assertTrue(url("web_view").endsWith("/files/private_agreement.html"));
        // The first agree stores only the privacy flag and swaps in the services title and URL;
        // init is reported only after the second agree.
        click("tv_agree");
        assertTrue(SdkPreferences.preferences.getBoolean("IS_AGREED_PRIVACY"));
        assertEquals("服务协议引导", text("tv_title"));
        assertTrue(url("web_view").endsWith("/files/user_agreement.html"));
        click("tv_agree");
        assertTrue(SdkPreferences.preferences.getBoolean("IS_AGREED_SERVICES"));
        awaitEvent("init true ");
    }

    @Test
    public void refusingTheAgreementAsksToExitAndConfirmReportsTheRefusal() throws Exception {
        entrance.sdkInit(activity, listener);
        await(() -> logic.currentDialog instanceof PrivacyServicesFragment);
        // PrivacyFirstStep's callback ends the process; the test records what reaches it instead.
        List<Boolean> results = new ArrayList<>();
        ((PrivacyServicesFragment) logic.currentDialog).callback = results::add;
        // Refusing reports nothing at once: it opens an ExitDialog, and cancelling that leaves
        // results empty with tv_disagree still shown, so it can be clicked again.
        click("tv_disagree");
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof ExitDialog);
        click("tv_cancel");
        assertFalse(exit.isShowing());
        assertTrue(results.isEmpty());
        click("tv_disagree");
        // Confirming the exit reports false exactly once and leaves IS_AGREED_PRIVACY not true.
        click("tv_confirm");
        assertEquals(List.of(false), results);
        assertFalse(SdkPreferences.preferences.getBoolean("IS_AGREED_PRIVACY"));
    }

    @Test
    public void launchGateStartsTheGameOnAgreeAndGoesStraightOnOnceAgreed() {
        // setup drives the activity to resumed, so whatever it does on showing has happened before
        // the checks.
        Activity gate = Robolectric.buildActivity(PrivatePolicyActivity.class).setup().get();
        WebView page = gate.findViewById(ApiClient.getResourceId(gate, "web_view"));
        // The policy's HTML reaches the page whole, as text in its charset (not a data: URL, which cuts it at a '#').
        ShadowWebView.LoadDataWithBaseURL policy = shadowOf(page).getLastLoadDataWithBaseURL();
        assertNotNull(policy);
        // Comparing the whole string catches any cut or change of the policy text on its way to
        // the page.
        assertEquals(logic.gameConfig.privacyPolicy, policy.data);
        assertTrue(policy.data.contains("隐私政策"));
        assertEquals("UTF-8", policy.encoding);
        // Agreeing stores IS_AGREED_SERVICES, starts the UE4 GameActivity by class name and
        // finishes the gate.
        gate.findViewById(ApiClient.getResourceId(gate, "tv_agree")).performClick();
        assertEquals("com.epicgames.ue4.GameActivity", shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gate.isFinishing());
        assertTrue(SdkPreferences.preferences.getBoolean("IS_AGREED_SERVICES"));

        // With the flag now stored, a fresh gate starts the game without any click.
        Activity again = Robolectric.buildActivity(PrivatePolicyActivity.class).setup().get();
        assertEquals("com.epicgames.ue4.GameActivity", shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    @Config(shadows = DebuggingWebView.class)
    public void webPagesOfAReleaseBuildAreNotOpenToRemoteDebugging() throws Exception {
        // The flag is static and outlives a test, so it is reset before anything can set it.
        DebuggingWebView.debugging = false;
        // Both the launch gate's WebView and the notice dialog's WebView are created, so each has
        // the chance to switch debugging on.
        Robolectric.buildActivity(PrivatePolicyActivity.class).setup();
        // One notice makes init open a NoticeDialog once both agreements are accepted.
        endpoints.notices = new String[]{"5"};
        entrance.sdkInit(activity, listener);
        await(() -> logic.currentDialog instanceof PrivacyServicesFragment);
        click("tv_agree");
        click("tv_agree");
        await(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        // Only the last value is kept, so this shows debugging was not left switched on at the
        // end.
        assertFalse(DebuggingWebView.debugging);
    }

    /** Robolectric's WebView, also keeping whether remote debugging of web contents was switched on. */
    @Implements(WebView.class)
    public static class DebuggingWebView extends ShadowWebView {
        /**
         * Static because the shadowed method is static; the test reads it after the screens have
         * run.
         */
        static boolean debugging;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }
    }

    @Test
    public void phoneLoginChecksThePhoneCountsDownNeedsTheAgreementAndAnAdultCompletesIt() throws Exception {
        showLogin();
        // Three refusals come before any SMS request: an empty field, seven digits, and eleven
        // digits that do not start with 1.
        click("tv_get_verification_code");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type("et_phone_number", "1380013");
        click("tv_get_verification_code");
        assertEquals("手机号位数错误", ShadowToast.getTextOfLatestToast());
        type("et_phone_number", "23800138000");
        click("tv_get_verification_code");
        assertEquals("手机号异常", ShadowToast.getTextOfLatestToast());
        type("et_phone_number", PHONE);
        // A valid number sends the SMS request; the button then disables itself and shows a
        // countdown of digits followed by s, such as 59s.
        click("tv_get_verification_code");
        TextView codeButton = view("tv_get_verification_code");
        await(() -> !codeButton.isEnabled() && codeButton.getText().toString().matches("\\d+s"));

        // smsCode reads the code the stub server generated and logged for this phone.
        type("et_verification_code", endpoints.smsCode(PHONE));
        click("tv_login");
        // Login is refused until the agreement check box is ticked, even with the right code.
        assertEquals("请先同意《用户协议》与《隐私政策》", ShadowToast.getTextOfLatestToast());
        click("checkBox");
        click("tv_login");
        // The server has no certification for a new phone account, so login leads to certification
        // instead of success.
        await(() -> logic.currentDialog instanceof CertificationFragment);
        type("et_name", "张三");
        type("et_id_card_number", ADULT);
        // Tapped twice before the answer comes.
        View bind = view("tv_bind");
        tap(bind);
        tap(bind);
        // The expected token is recomputed with the stub server's own helpers from the phone-based
        // user id.
        awaitEvent("login SUCCESS " + SdkEndpoints.token(SdkEndpoints.userId("phone:" + PHONE)));
        assertTrue(logic.loggedIn);
        // The pause and the idle give a late second request or callback time to arrive before
        // counting, so a duplicate would be caught.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(1, requests("v1/sdk/userRealName"));
        assertEquals(1, events.stream().filter(e -> e.startsWith("login")).count());
    }

    @Test
    public void accountLoginThenLeavingOrFailingCertificationShowsTheLoginScreenAgain() throws Exception {
        showLogin();
        // The first account login registers the password and, being uncertified, shows
        // certification; iv_logout there returns to login and clears the stored token.
        accountLogin();
        click("iv_logout");
        await(() -> logic.currentDialog instanceof LoginFragment);
        assertNull(SdkPreferences.preferences.get("TOKEN"));

        // The same name and password match the registered password, so login reaches certification
        // again.
        accountLogin();
        type("et_name", "小明");
        type("et_id_card_number", MINOR);
        click("tv_bind");
        // The minor's certification shows a ConfirmDialog and stores no token.
        await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertNull(SdkPreferences.preferences.get("TOKEN"));
        click("tv_confirm");
        // Waiting also for tv_login makes sure the login layout is on screen, not only that the
        // fragment was set.
        await(() -> logic.currentDialog instanceof LoginFragment && view("tv_login") != null);
        assertTrue(events.stream().noneMatch(e -> e.startsWith("login")));
    }

    @Test
    public void agreementPagesAndCustomerServiceOpenFromTheLoginScreenAndGoBackToIt() throws Exception {
        showLogin();
        // Each agreement link opens PolicyFragment with the matching URL; leaving it by the script
        // bridge or by the back key returns to the login fragment.
        click("tv_user_agreement");
        assertTrue(logic.currentDialog instanceof PolicyFragment);
        assertTrue(url("web_view").endsWith("/files/user_agreement.html"));
        ((PolicyJsInterface) shadowOf((WebView) view("web_view")).getJavascriptInterface("android")).finishFragment();
        // Idling after the script's finishFragment call runs what that call left on the main
        // looper before the check.
        ShadowLooper.idleMainLooper();
        assertTrue(logic.currentDialog instanceof LoginFragment);

        click("tv_privacy_policy");
        assertTrue(url("web_view").endsWith("/files/private_agreement.html"));
        // A back key sent to the fragment's own dialog closes the policy page as well.
        logic.currentDialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertTrue(logic.currentDialog instanceof LoginFragment);

        // Customer service is a separate fragment whose iv_back returns to a login screen with its
        // views findable again.
        click("iv_customer_service");
        assertTrue(logic.currentDialog instanceof CustomerServiceFragment);
        click("iv_back");
        assertTrue(logic.currentDialog instanceof LoginFragment);
        assertNotNull(view("tv_login"));
    }

    @Test
    public void autoLoginOfAMinorShowsTheConfirmDialogThenTheLoginScreen() throws Exception {
        initAgreed();
        // The account is certified as a minor on the server and its token stored, so sdkLogin goes
        // the automatic way, where autoLogin answers is_age false.
        storeCertifiedAccount("kid", MINOR);
        entrance.sdkLogin(activity);
        await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertFalse(logic.loggedIn);
        assertNull(SdkPreferences.preferences.get("TOKEN"));
        click("tv_confirm");
        await(() -> logic.currentDialog instanceof LoginFragment);
        assertTrue(events.stream().noneMatch(e -> e.startsWith("login")));
    }

    @Test
    public void floatingMenuClosesAndLogsOut() throws Exception {
        loginAsAdult();
        // The floating window's rootView is the icon whose click opens the menu; idling lets the
        // menu appear before its views are looked up.
        View icon = FloatingWindow.getInstance().rootView;
        icon.performClick();
        ShadowLooper.idleMainLooper();
        // tv_close only dismisses the menu, leaving no current dialog.
        click("tv_close");
        assertNull(logic.currentDialog);
        icon.performClick();
        ShadowLooper.idleMainLooper();
        click("tv_logout");
        // Advancing the main looper by 600 ms also runs tasks posted with a delay up to then,
        // before the logout event is checked.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals("logout", events.get(events.size() - 1));
        assertFalse(logic.loggedIn);
        assertNull(logic.currentDialog);
    }

    @Test
    public void splashThenNoticesOneAfterAnotherThenInit() throws Exception {
        // Two notices in this order; closing one brings up the next, and init is reported only
        // after the last.
        endpoints.notices = new String[]{"11", "12"};
        // The channel names a splash drawable, here one the SDK has, so init shows the splash
        // before anything else.
        logic.channel = new StubChannel() {
            @Override
            public String getSplashDrawable() {
                return "qcfx_floating_icon";
            }
        };
        // Both flags stored up front skip the agreement pages.
        SdkPreferences.preferences.putBoolean("IS_AGREED_PRIVACY", true);
        SdkPreferences.preferences.putBoolean("IS_AGREED_SERVICES", true);
        entrance.sdkInit(activity, listener);
        assertNotNull(((ImageView) view("iv_splash")).getDrawable());
        // While the splash shows, the init request has not been sent; advancing 3100 ms lets the
        // splash end and init go on.
        assertEquals(0, requests("v4/issue/init"));
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
        await(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        assertEquals("11", ((NoticeDialog) ShadowDialog.getLatestDialog()).noticeId);
        click("iv_close");
        assertEquals("12", ((NoticeDialog) ShadowDialog.getLatestDialog()).noticeId);
        assertTrue(events.isEmpty());
        click("iv_close");
        awaitEvent("init true ");
    }

    @Test
    public void paymentPageResultsReachTheGame() throws Exception {
        loginAsAdult();
        // The ninth argument, P1, must come back as cp_order_number in the order info the payment
        // page reads.
        entrance.payment(activity, new PayOrderInfoBean("1001", "s1", "Server 1", "r1", "Hero", "Gems", "g1",
                "60 gems", "P1", "ext", "1700000000", "6.00", "sign"));
        await(() -> logic.currentDialog instanceof PaymentFragment);
        PayJsInterface page = (PayJsInterface) shadowOf((WebView) view("web_view")).getJavascriptInterface("android");
        assertTrue(page.getOfficialOrderInfo().contains("\"cp_order_number\":\"P1\""));
        assertEquals(logic.loginEntity.getToken(), page.getToken());
        // The threads on which the game hears each result.
        List<Thread> told = new ArrayList<>();
        // The proxy keeps the game's listener and only records the calling thread before
        // delegating, so events arrive as before.
        SdkCallbackListener game = logic.callbackListener;
        logic.callbackListener = (SdkCallbackListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SdkCallbackListener.class}, (proxy, method, args) -> {
                    told.add(Thread.currentThread());
                    return method.invoke(game, args);
                });
        // Each page call runs on its own thread, as a WebView bridge call does, yet its result
        // must reach the game on the main thread.
        onPageThread(page::closeOfficialPayWindow);
        assertEquals("pay CANCEL 支付取消", events.get(events.size() - 1));
        assertNull(logic.currentDialog);
        // Status 3 ends as a failure, and status 2 ends as a success with a null message.
        onPageThread(() -> page.onPaymentResult("{\"status\":\"3\"}"));
        assertEquals("pay FAILED 支付失败！", events.get(events.size() - 1));
        onPageThread(() -> page.onPaymentResult("{\"status\":\"2\"}"));
        assertEquals("pay SUCCESS null", events.get(events.size() - 1));
        Thread main = Looper.getMainLooper().getThread();
        // Three results gave three callbacks, all on the main looper's thread.
        assertEquals(List.of(main, main, main), told);
    }

    /** A call of the page's script as the WebView makes it, on a thread of its own, then the main looper idled. */
    private static void onPageThread(Runnable call) throws InterruptedException {
        Thread page = new Thread(call, "JavaBridge");
        page.start();
        // join waits for the call to return, and idling afterwards runs what it handed to the main
        // looper, so results can be checked at once.
        page.join();
        ShadowLooper.idleMainLooper();
    }

    private void showLogin() throws InterruptedException {
        initAgreed();
        entrance.sdkLogin(activity);
        await(() -> logic.currentDialog instanceof LoginFragment);
    }

    /** Account and password login of a new account, which leads to the certification screen. */
    private void accountLogin() throws InterruptedException {
        // Switching first shows the account and password fields; the phone login test uses the
        // screen as it opens.
        click("tv_switch_login_type");
        type("et_account_number", "player1");
        type("et_account_password", "secret");
        click("tv_login");
        await(() -> logic.currentDialog instanceof CertificationFragment);
    }

    /** An account certified with idCard on the server, its token stored as an earlier login leaves it. */
    private void storeCertifiedAccount(String account, String idCard) {
        // Same user id rule as the server's account login, so a later login of this account name
        // finds the certification.
        String user = SdkEndpoints.userId("account:" + account);
        // blockingFirst waits for the server's answer, so the certification is recorded before the
        // stored token is used.
        ApiClient.getInstance().verifyRealName(SdkEndpoints.token(user), user, "某某", idCard).blockingFirst();
        // TOKEN and USER_ID as an earlier login leaves them make sdkLogin log in without the login
        // screen.
        SdkPreferences.preferences.put("TOKEN", SdkEndpoints.token(user));
        SdkPreferences.preferences.put("USER_ID", user);
    }

    private void loginAsAdult() throws InterruptedException {
        initAgreed();
        storeCertifiedAccount("adult", ADULT);
        entrance.sdkLogin(activity);
        // The expected event carries the token just stored, since autoLogin answers with the same
        // token for this user.
        awaitEvent("login SUCCESS " + SdkPreferences.preferences.get("TOKEN"));
    }

    /** The named view as shown on the topmost SDK screen or dialog that shows it. */
    @SuppressWarnings("unchecked")
    private <T extends View> T view(String name) {
        // Dialogs are listed in the order shown, so walking backwards finds the newest first.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            // Only dialogs still showing are searched, and a found view must itself be shown,
            // which skips hidden views of an older screen.
            View v = shown.get(i).isShowing() ? shown.get(i).findViewById(ApiClient.getResourceId(activity, name)) : null;
            if (v != null && v.isShown()) {
                return (T) v;
            }
        }
        // null when no showing dialog has a visible view of that name; click turns this into a
        // failure naming the view.
        return null;
    }

    private void click(String name) {
        View v = view(name);
        assertNotNull(name, v);
        tap(v);
        // Idling runs what the click posted to the main looper, so the next step sees the new
        // screen.
        ShadowLooper.idleMainLooper();
    }

    /** A tap, which a disabled view ignores. */
    private static void tap(View v) {
        // Like a real tap, a disabled view gets no click, which the double-tap check relies on.
        if (v.isEnabled()) {
            v.performClick();
        }
    }

    private void type(String name, String text) {
        ((EditText) view(name)).setText(text);
    }

    private String text(String name) {
        return ((TextView) view(name)).getText().toString();
    }

    private String url(String name) {
        return shadowOf((WebView) view(name)).getLastLoadedUrl();
    }
}
