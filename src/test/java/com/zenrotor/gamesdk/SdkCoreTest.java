/*
 * Drives the SDK end to end through AppHost. Calls go in by host.unity as the game would send
 * them, answers come back in host.messages, and host.top is the activity in front. host.server
 * records each device report and role it receives. Every test starts from ylInit, either directly,
 * through signUp, or through initAnswer, which calls initSDK itself. host.settle runs pending
 * work, so each assertion after it sees the server's answer and any screen change.
 */
package com.zenrotor.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.zenrotor.gamesdk.listener.OnInitSdkListener;
import com.zenrotor.sdkmaster.ui.LoginActivity;
import com.zenrotor.sdkmaster.utils.StringUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import host.AppHost;

/** ylInit, role upload and logout, through the game's activity as Unity calls it. */
@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own host, server and
     * activity stack.
     */
    @Rule
    public final AppHost host = new AppHost();

    /** ylInit, then an email account registered and logged in through the login screen. */
    public static void signUp(AppHost host, String email, String password) throws Exception {
        host.unity("ylInit");
        // From the user center, the mail button opens the email login page, and its register
        // button opens the page with the account and password fields.
        host.find("user_login_btn_mail").performClick();
        host.settle();
        host.find("userlogin_mail_btn_register").performClick();
        host.settle();
        ((TextView) host.find("third_bind_act_EditText")).setText(email);
        ((TextView) host.find("third_bind_pwd_EditText")).setText(password);
        // Registering also logs the new account in, which puts the game's activity back on top, as
        // the logout test checks.
        host.find("third_bind_register_Btn").performClick();
        host.settle();
    }

    @Test
    public void initSendsTheVersionAndOpensTheLoginScreen() throws Exception {
        host.unity("ylInit");
        // The first message answers init with the version code and name as JSON after the '|'.
        assertEquals("YlKit.GetMsg OnYLInit|{\"versionCode\":400140,\"versionName\":\"1.3.133\"}", host.messages().get(0));
        assertTrue(host.top() instanceof LoginActivity);
    }

    /**
     * Calls initAdjustSDK and then initSDK on the game's activity and returns what the listener
     * was told. That is "success", the error code and message joined by one space, or null if
     * neither callback ran before settle returned.
     */
    private String initAnswer() {
        final String[] answer = new String[1];
        YLSDK.getInstance().initAdjustSDK(host.game(), "token", "sandbox", "", new AdjustEventConfig("r", "p", "a", "act"));
        YLSDK.getInstance().initSDK(host.game(), new OnInitSdkListener() {
            @Override
            public void initSuccess(String code, String msg) {
                answer[0] = "success";
            }

            @Override
            public void initError(String code, String msg) {
                answer[0] = code + " " + msg;
            }
        });
        host.settle();
        return answer[0];
    }

    @Test
    public void initFailuresReachInitError() throws Exception {
        // With an APP_KEY the server rejects, initError gets the server's own code and message.
        host.setSetting("APP_KEY", "not-the-app-key");
        assertEquals("403 Bad signature", initAnswer());
        // The working key goes back first, so with no active network the only failure left is -1
        // with the network tip string.
        host.setSetting("APP_KEY", "placeholder-app-key");
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE));
        network.setActiveNetworkInfo(null);
        assertEquals("-1 " + StringUtils.getString(host.app, "yl_network_not_good_tips"), initAnswer());
    }

    @Test
    public void failedInitAsksTheServerAgainLaterWithoutStartingOver() throws Exception {
        host.setSetting("APP_KEY", "not-the-app-key");
        host.unity("ylInit");
        // The failed init still sends its one device report, and no login screen opens over the
        // game.
        assertEquals(1, host.server.reports.size());
        assertTrue(host.top() instanceof com.unity3d.player.UnityPlayerActivity);
        host.setSetting("APP_KEY", "placeholder-app-key");
        // After three seconds on the main looper, with the key now working, the SDK asks again and
        // opens the login screen. The report count stays 1, so the second attempt sends no new
        // report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        host.settle();
        assertTrue(host.top() instanceof LoginActivity);
        assertEquals(1, host.server.reports.size());
    }

    @Test
    public void deviceIdIsKeptFromOneReportToTheNext() throws Exception {
        // Two whole inits send two reports, and the deviceId in both must match.
        initAnswer();
        initAnswer();
        List<String> ids = new ArrayList<>();
        for (Map<String, String> report : host.server.reports) {
            ids.add(report.get("deviceId"));
        }
        assertEquals(2, ids.size());
        assertEquals(ids.get(0), ids.get(1));
    }

    @Test
    public void submittedRoleReachesTheServer() throws Exception {
        signUp(host, "role@example.com", "secret1");
        // role_level sent empty arrives as "1", and vip arrives under the key role_vip.
        host.unity("ylSubmitGameData", "{\"event\":\"2\",\"server_id\":\"s1\",\"server_name\":\"Server 1\",\"role_id\":\"r1\","
                + "\"role_name\":\"Hero\",\"role_level\":\"\",\"vip\":\"3\"}");
        assertEquals(1, host.server.roles.size());
        assertEquals("Hero", host.server.roles.get(0).get("role_name"));
        assertEquals("1", host.server.roles.get(0).get("role_level"));
        assertEquals("3", host.server.roles.get(0).get("role_vip"));
    }

    @Test
    public void roleMissingAKeySendsNothing() throws Exception {
        signUp(host, "norole@example.com", "secret1");
        // role_name, role_level and vip are missing, so no role reaches the server.
        host.unity("ylSubmitGameData", "{\"event\":\"2\",\"server_id\":\"s1\",\"role_id\":\"r1\"}");
        assertTrue(host.server.roles.isEmpty());
    }

    @Test
    public void logoutOpensTheLoginScreenAgain() throws Exception {
        signUp(host, "out@example.com", "secret1");
        assertTrue(host.top() instanceof com.unity3d.player.UnityPlayerActivity);
        // ylLogout from the game brings the login screen up again over it.
        host.unity("ylLogout");
        assertTrue(host.top() instanceof LoginActivity);
    }
}
