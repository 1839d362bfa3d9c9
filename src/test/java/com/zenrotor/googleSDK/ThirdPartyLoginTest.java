/*
 * Runs the Google and Facebook sign-ins from the login screen that ylInit opens. The providers'
 * screens never run: the test checks which activity was started, from host.startedIntents, then
 * hands a result built here straight to the login activity with receiveResult. It follows the
 * outcome through host.messages, the GoogleLoginManager callback, LoginState.loggingIn and
 * host.server's accounts. Those accounts are keyed by provider name, an underscore and the
 * provider's user id.
 */
package com.zenrotor.googleSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.Status;
import com.unity3d.player.UnityPlayerActivity;
import com.zenrotor.gamesdk.LoginState;
import com.zenrotor.sdkmaster.ui.LoginActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import host.AppHost;

/** The login screen's Google and Facebook buttons, and their sign-ins through the SDK server. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
    private static final int RC_SIGN_IN = 9001;

    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        // Every test starts on the login screen that ylInit opens.
        host.unity("ylInit");
    }

    /**
     * The intent of the most recent start; it throws if nothing was started.
     */
    private Intent lastStarted() {
        List<Intent> started = host.startedIntents;
        return started.get(started.size() - 1);
    }

    /** The Google button starts Google's sign-in screen; its result comes back to the login screen. */
    private void signInWithGoogle(Intent result, int resultCode) {
        host.find("user_login_btn_google").performClick();
        host.settle();
        // Only the started class name is checked. The result below is then delivered as the answer
        // to that same intent.
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", lastStarted().getComponent().getClassName());
        Activity login = host.top();
        // receiveResult hands the login activity the result code and data as the answer to the
        // Google intent.
        org.robolectric.Shadows.shadowOf(login).receiveResult(lastStarted(), resultCode, result);
        host.settle();
    }

    @Test
    public void googleAccountLogsInThroughTheServer() throws Exception {
        // The account id g-42 is what the server account key Google_g-42 is built from, as the
        // assertion below checks.
        GoogleSignInAccount account = GoogleSignInAccount.zab("{\"id\":\"g-42\",\"tokenId\":\"id-token\",\"email\":\"g@example.com\","
                + "\"displayName\":\"G\",\"expirationTime\":4102444800,\"obfuscatedIdentifier\":\"o\",\"grantedScopes\":[]}");
        signInWithGoogle(new Intent().putExtra("googleSignInAccount", account), Activity.RESULT_OK);
        List<String> messages = host.messages();
        String result = messages.get(messages.size() - 1);
        // A server login ends with a loginType android result naming that account's mem_id, and
        // the game's activity back on top.
        assertTrue(result, result.startsWith("YlKit.GetMsg OnYLLoginResult|{\"loginType\":\"android\""));
        assertTrue(result, result.contains("\"mem_id\":\"" + host.server.accounts.get("Google_g-42").mem_id + "\""));
        assertTrue(host.top() instanceof UnityPlayerActivity);
    }

    /** What the game's Google login callback was told, one entry per call. */
    private List<String> googleAnswers() {
        final List<String> answers = new ArrayList<>();
        GoogleLoginManager.getInstance().setLoginCallback(new GoogleLoginManager.GoogleLoginListener() {
            @Override
            public void onGoogleLoginSuccess() {
                answers.add("success");
            }

            @Override
            public void onGoogleLoginFailed(String error) {
                answers.add("failed " + error);
            }
        });
        return answers;
    }

    @Test
    public void cancelledGoogleSignInLogsInNobodyAndEndsTheLogin() {
        List<String> answers = googleAnswers();
        int before = host.messages().size();
        // A cancelled result carries the SIGN_IN_CANCELLED status. No new message is sent, the
        // login screen stays, the callback gets "failed " plus the status code, and loggingIn is
        // cleared.
        signInWithGoogle(new Intent().putExtra("googleSignInStatus", new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED)),
                Activity.RESULT_CANCELED);
        assertEquals(before, host.messages().size());
        assertTrue(host.top() instanceof LoginActivity);
        assertEquals(Collections.singletonList("failed " + GoogleSignInStatusCodes.SIGN_IN_CANCELLED), answers);
        assertFalse(LoginState.loggingIn);
    }

    @Test
    public void googleLoginTheServerCannotTakeEndsTheLogin() throws Exception {
        List<String> answers = googleAnswers();
        // With the server stopped, Google hands back an account but the server login cannot
        // complete. The result is one failure callback, loggingIn cleared, and the login screen
        // still on top.
        host.server.stop();
        signInWithGoogle(new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zab("{\"id\":\"g-43\",\"tokenId\":\"t\","
                + "\"expirationTime\":4102444800,\"obfuscatedIdentifier\":\"o\",\"grantedScopes\":[]}")), Activity.RESULT_OK);
        assertEquals(1, answers.size());
        assertTrue(answers.get(0), answers.get(0).startsWith("failed "));
        assertFalse(LoginState.loggingIn);
        assertTrue(host.top() instanceof LoginActivity);
    }

    @Test
    public void facebookButtonStartsFacebookLogin() {
        host.find("user_login_btn_facebook").performClick();
        host.settle();
        // Only the start of FacebookActivity is checked here.
        assertEquals("com.facebook.FacebookActivity", lastStarted().getComponent().getClassName());
    }

    @Test
    public void facebookLoginGoesOnWhenItsProfileRequestFails() throws Exception {
        host.find("user_login_btn_facebook").performClick();
        host.settle();
        // The request the SDK sent is read back from the started intent, so the token below
        // carries its application id.
        LoginClient.Request request = lastStarted().getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        AccessToken token = new AccessToken("fb-token", request.getApplicationId(), "fb-7", Arrays.asList("public_profile", "email"),
                null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, new Date(4102444800000L), null, null);
        // A host that no name server knows, so the profile request fails as it does offline.
        FacebookSdk.setFacebookDomain("invalid");
        // The finally block puts the Facebook SDK's static domain and current token back, so later
        // tests start without this token.
        try {
            org.robolectric.Shadows.shadowOf(host.top()).receiveResult(lastStarted(), Activity.RESULT_OK,
                    new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token)));
            // The login may need several rounds of settle. The loop runs at most 20 rounds and
            // stops once the game's activity is on top.
            for (int i = 0; i < 20 && !(host.top() instanceof UnityPlayerActivity); i++) {
                host.settle();
            }
        } finally {
            FacebookSdk.setFacebookDomain("facebook.com");
            AccessToken.setCurrentAccessToken(null);
        }
        String result = host.messages().get(host.messages().size() - 1);
        // The Facebook user id fb-7 keys the server account Facebook_fb-7, so the login reached
        // the server even though the profile request failed.
        assertTrue(result, result.contains("\"mem_id\":\"" + host.server.accounts.get("Facebook_fb-7").mem_id + "\""));
    }
}
