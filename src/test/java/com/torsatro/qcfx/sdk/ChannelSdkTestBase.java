/*
 * Brings up the SDK for each test. TestApp clears the static singletons before the SDK's
 * Application starts. startSdk creates a local SdkServer in a temporary folder, points every
 * ServerConfig URL and the domain list at it, then starts an activity and fetches the entrance and
 * logic singletons. The listener turns each callback into one string in events, which await polls
 * while idling the main looper. requests and lastRequest search the endpoints' request log by
 * path, and stopServer shuts the server after each test.
 */
package com.torsatro.qcfx.sdk;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.common.result.PayResult;
import com.torsatro.qcfx.sdk.app.QCFXApplication;
import com.torsatro.qcfx.sdk.callback.SdkCallbackListener;
import com.torsatro.qcfx.sdk.config.ServerConfig;
import com.torsatro.qcfx.sdk.dialog2.FloatingWindow;
import com.torsatro.qcfx.sdk.dialog2.LoadingManager;
import com.torsatro.qcfx.sdk.logic.GameSdkLogic;
import com.torsatro.qcfx.sdk.network.DomainManager;
import com.torsatro.qcfx.sdk.toast.SdkPreferences;
import com.torsatro.qcfx.stub.SdkEndpoints;
import com.torsatro.qcfx.stub.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Starts the SDK as the game does (its Application, then an activity) against the server
 * stand-in, and records what the game is told.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ChannelSdkTestBase {

    /** The SDK's Application, started afresh for each test: the singletons of a previous test go. */
    public static class TestApp extends QCFXApplication {
        @Override
        public void onCreate() {
            // Static fields keep their values from the previous test, so they are cleared before
            // super.onCreate lets start-up build new ones.
            GameSdkLogic.instance = null;
            FloatingWindow.instance = null;
            DomainManager.instance = null;
            ServerConfig.instance = null;
            // LoadingManager's holder gets a new instance instead of null.
            LoadingManager.Holder.INSTANCE = new LoadingManager();
            try {
                // The entrance singleton field is private, so it is cleared by reflection; a
                // missing field turns into IllegalStateException and fails app start.
                java.lang.reflect.Field entrance = GameSdkFrameEntrance.class.getDeclaredField("gameSdkFrameEntrance");
                entrance.setAccessible(true);
                entrance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected SdkServer server;
    protected SdkEndpoints endpoints;
    protected Activity activity;
    protected GameSdkFrameEntrance entrance;
    protected GameSdkLogic logic;
    /** What the game was told, in order. */
    protected final List<String> events = new CopyOnWriteArrayList<>();

    protected final SdkCallbackListener listener = new SdkCallbackListener() {
        public void onInitResult(boolean result, String errorMsg) {
            // An empty error message leaves a trailing space, giving "init true ", the string
            // initAgreed waits for; a null message would give "init true null".
            events.add("init " + result + " " + errorMsg);
        }

        public void onLoginResult(LoginResult r) {
            // A success records the token and anything else the error message, e.g. "login SUCCESS
            // <token>" or "login FAILED <msg>".
            events.add("login " + r.getType() + " " + (r.getType() == LoginResult.Type.SUCCESS ? r.getToken() : r.getErrMsg()));
        }

        public void onPayResult(PayResult r) {
            events.add("pay " + r.getType() + " " + r.getErrMsg());
        }

        public void onLogout() {
            events.add("logout");
        }

        public void onCustomEvent(String action, String jsonData) {
            events.add("custom " + action + " " + jsonData);
        }

        public void onReportRoleInfoResult(boolean result, String errorMsg) {
            // Only the result is kept; the error message is dropped.
            events.add("role " + result);
        }

        public void onExit() {
            events.add("exit");
        }
    };

    /**
     * Points the SDK at the server stand-in: ServerConfig's URL fields, and a one-entry domain list
     * so that a failed request is never switched over to the built-in domains.
     */
    @Before
    public void startSdk() throws Exception {
        server = new SdkServer(folder.getRoot());
        endpoints = new SdkEndpoints(server);
        ServerConfig c = ServerConfig.getInstance();
        // The chained assignment puts the same server URL into all five API fields.
        c.sdkGameUrl = c.sdkUserUrl = c.issueGameUrl = c.issueUserUrl = c.issueChargeUrl = server.url();
        c.h5SdkUrl = c.h5SdkBaseUrl = c.h5SdkHostUrl = server.url();
        c.noticeUrl = server.url() + "/files/notice.html?sdk_platform=qc";
        DomainManager.getInstance().urls.clear();
        DomainManager.getInstance().urls.add(".localhost");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        entrance = GameSdkFrameEntrance.getInstance();
        logic = GameSdkLogic.getInstance();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Idles the main looper until the condition holds, at most 10 s. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 200 rounds of idling plus a 50 ms sleep. One more idle and a final check
        // follow the loop, so a condition that becomes true on that last idle still passes and a
        // false one fails the assertion.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(condition.getAsBoolean());
    }

    protected void awaitEvent(String event) throws InterruptedException {
        await(() -> events.contains(event));
    }

    protected long requests(String path) {
        // Matches the path followed by a space, so "v1/issue/uploadRole" does not also count a
        // longer path with the same start.
        return endpoints.requests.stream().filter(r -> r.startsWith(path + " ")).count();
    }

    protected String lastRequest(String path) {
        // Keeps overwriting with each match, so it returns the latest matching entry, or null if
        // none matched.
        String last = null;
        for (String r : endpoints.requests) {
            if (r.startsWith(path + " ")) {
                last = r;
            }
        }
        return last;
    }

    /** sdkInit with both agreements already accepted, until the game hears "init true". */
    protected void initAgreed() throws InterruptedException {
        // Both flags must be stored before sdkInit; otherwise init stops at the privacy screen and
        // "init true " never arrives.
        SdkPreferences.preferences.putBoolean("IS_AGREED_PRIVACY", true);
        SdkPreferences.preferences.putBoolean("IS_AGREED_SERVICES", true);
        entrance.sdkInit(activity, listener);
        awaitEvent("init true ");
    }
}
