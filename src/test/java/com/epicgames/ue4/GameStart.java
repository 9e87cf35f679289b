package com.epicgames.ue4;

import android.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.torsatro.qcfx.sdk.config.ServerConfig;
import com.torsatro.qcfx.sdk.logic.GameSdkLogic;
import com.torsatro.qcfx.sdk.network.DomainManager;
import com.torsatro.qcfx.sdk.ui.agreement.PrivacyServicesFragment;
import com.torsatro.qcfx.stub.SdkEndpoints;
import com.torsatro.qcfx.stub.SdkServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the SDK in its host, not a test of the suite (surefire's default run leaves it out):
 * `mvn -B test -Dtest=GameStart`. The server stand-in answers on 127.0.0.1, ServerConfig points
 * at it once the application has started, and GameActivity is launched as on a first start. It
 * prints what the game receives ("[game] callback ..."); the privacy agreement shows and nothing
 * else happens until it is answered, then the player agrees to both agreements.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void start() throws Exception {
        SdkServer server = new SdkServer(new File("target"));
        new SdkEndpoints(server);
        ServerConfig config = ServerConfig.getInstance();
        config.sdkGameUrl = config.sdkUserUrl = config.issueGameUrl = config.issueUserUrl = server.url();
        config.issueChargeUrl = config.h5SdkUrl = config.h5SdkBaseUrl = config.h5SdkHostUrl = server.url();
        config.noticeUrl = server.url() + "/files/notice.html?sdk_platform=qc";
        // one placeholder domain: a failed request is never switched over to the built-in domains
        DomainManager.getInstance().urls.clear();
        DomainManager.getInstance().urls.add(".localhost");
        System.out.println("[start] application " + RuntimeEnvironment.getApplication().getClass().getName()
                + ", server stand-in " + server.url());

        Robolectric.buildActivity(GameActivity.class).setup();
        System.out.println("[start] GameActivity created, init called");
        agree(awaitAgreement(0));
        agree(awaitAgreement(1));
        // init finishes against the server stand-in; its outcome reaches the game as "onInit"
        for (int i = 0; i < 50 && !GameSdkLogic.getInstance().sdkInitialized; i++) {
            idle();
        }
        idle();
        System.out.println("[start] done");
        server.stop();
    }

    private static PrivacyServicesFragment awaitAgreement(int type) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            DialogFragment shown = GameSdkLogic.getInstance().currentDialog;
            if (shown instanceof PrivacyServicesFragment && ((PrivacyServicesFragment) shown).agreementType == type
                    && shown.getView() != null) {
                PrivacyServicesFragment agreement = (PrivacyServicesFragment) shown;
                System.out.println("[start] shown: " + agreement.titleView.getText() + " (" + agreement.url + ")");
                idle();
                return agreement;
            }
            idle();
        }
        throw new AssertionError("agreement " + type + " not shown");
    }

    private static void agree(PrivacyServicesFragment agreement) {
        View agree = agreement.btn_agree;
        System.out.println("[start] player taps " + ((TextView) agree).getText());
        agree.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
    }
}
