package com.zenrotor.googleSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.Status;
import com.unity3d.player.UnityPlayerActivity;
import com.zenrotor.sdkmaster.ui.LoginActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import host.AppHost;

/** The login screen's Google and Facebook buttons, and a Google sign-in through the SDK server. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
    private static final int RC_SIGN_IN = 9001;

    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        host.unity("ylInit");
    }

    private Intent lastStarted() {
        List<Intent> started = host.startedIntents;
        return started.get(started.size() - 1);
    }

    /** The Google button starts Google's sign-in screen; its result comes back to the login screen. */
    private void signInWithGoogle(Intent result, int resultCode) {
        host.find("user_login_btn_google").performClick();
        host.settle();
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", lastStarted().getComponent().getClassName());
        Activity login = host.top();
        org.robolectric.Shadows.shadowOf(login).receiveResult(lastStarted(), resultCode, result);
        host.settle();
    }

    @Test
    public void googleAccountLogsInThroughTheServer() throws Exception {
        GoogleSignInAccount account = GoogleSignInAccount.zab("{\"id\":\"g-42\",\"tokenId\":\"id-token\",\"email\":\"g@example.com\","
                + "\"displayName\":\"G\",\"expirationTime\":4102444800,\"obfuscatedIdentifier\":\"o\",\"grantedScopes\":[]}");
        signInWithGoogle(new Intent().putExtra("googleSignInAccount", account), Activity.RESULT_OK);
        List<String> messages = host.messages();
        String result = messages.get(messages.size() - 1);
        assertTrue(result, result.startsWith("YlKit.GetMsg OnYLLoginResult|{\"loginType\":\"android\""));
        assertTrue(result, result.contains("\"mem_id\":\"" + host.server.accounts.get("Google_g-42").mem_id + "\""));
        assertTrue(host.top() instanceof UnityPlayerActivity);
    }

    @Test
    public void cancelledGoogleSignInLogsInNobody() {
        int before = host.messages().size();
        signInWithGoogle(new Intent().putExtra("googleSignInStatus", new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED)),
                Activity.RESULT_CANCELED);
        assertEquals(before, host.messages().size());
        assertTrue(host.top() instanceof LoginActivity);
    }

    @Test
    public void facebookButtonStartsFacebookLogin() {
        host.find("user_login_btn_facebook").performClick();
        host.settle();
        assertEquals("com.facebook.FacebookActivity", lastStarted().getComponent().getClassName());
    }
}
