/*
 * Walks the login screen that ylInit opens: the user center with its buttons and terms checkbox,
 * and the email pages for login, register and forgotten password. click presses a view found by
 * resource name and settles, type only sets text, and account puts an account straight into
 * host.server's accounts. Results are read from the last Unity message or the last toast. The
 * activity on top tells whether the login screen closed.
 */
package com.zenrotor.sdkmaster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.unity3d.player.UnityPlayerActivity;
import com.zenrotor.sdkmaster.ui.view.newloginview.MailLoginView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import host.AppHost;
import sdkserver.SdkServer;

/** The login screen and the email account jobs, through the game's activity and the screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        // Every test begins on the user center of the login screen ylInit opens.
        host.unity("ylInit");
    }

    private void click(String id) {
        host.find(id).performClick();
        host.settle();
    }

    /**
     * type does not settle; the click that follows does.
     */
    private void type(String id, String text) {
        ((TextView) host.find(id)).setText(text);
    }

    /**
     * Must start from the user center, where user_login_btn_mail is shown. It then fills the email
     * page and presses enter game.
     */
    private void login(String email, String password) {
        click("user_login_btn_mail");
        type("userlogin_mail_email", email);
        type("userlogin_mail_password", password);
        click("userlogin_mail_btn_enterGame");
    }

    /**
     * Each account made here has mem_id 77 and its email as username, keyed by that email. Results
     * can then be matched against the string "77".
     */
    private SdkServer.Account account(String email, String password) {
        SdkServer.Account account = new SdkServer.Account();
        account.mem_id = "77";
        account.username = account.email = email;
        account.password = password;
        host.server.accounts.put(email, account);
        return account;
    }

    private String last() {
        return host.messages().get(host.messages().size() - 1);
    }

    private String lastToast() {
        return host.toasts().get(host.toasts().size() - 1);
    }

    @Test
    public void ylLoginShowsTheUserCenter() throws Exception {
        Activity first = host.top();
        // ylLogin opens a new login activity over the first one, showing the four login buttons
        // and both links.
        host.unity("ylLogin");
        assertTrue(host.top() instanceof LoginActivity && host.top() != first);
        for (String id : new String[]{"user_login_btn_facebook", "user_login_btn_google", "user_login_btn_mail",
                "user_login_btn_account", "tv_user_agreement", "tv_user_privacy"}) {
            assertNotNull(id, host.find(id));
        }
        // The terms checkbox starts out checked.
        assertTrue(((CheckBox) host.find("yl_checkbox")).isChecked());
    }

    @Test
    public void uncheckedTermsOnlyShowTheTermsTip() {
        ((CheckBox) host.find("yl_checkbox")).setChecked(false);
        // With the box unchecked, the Google and mail buttons each only toast the terms tip. No
        // activity starts, and the email page never opens, since its field is not found.
        int started = host.startedIntents.size();
        click("user_login_btn_google");
        click("user_login_btn_mail");
        assertEquals(2, Collections.frequency(host.toasts(), "Please read and accept the Terms of Service and Privacy Policy first"));
        assertEquals(started, host.startedIntents.size());
        assertNull(host.find("userlogin_mail_email"));
    }

    @Test
    public void emailLoginSendsTheSessionClosesAndIsKeptForNextTime() throws Exception {
        SdkServer.Account account = account("me@example.com", "pass1");
        login("me@example.com", "pass1");
        String result = last();
        assertTrue(result, result.startsWith("YlKit.GetMsg OnYLLoginResult|{\"loginType\":\"android\""));
        // The token is cut out of the result JSON. The server's sessions map, read by reflection,
        // must hold that token for this very account object.
        String token = result.replaceFirst(".*\"token\":\"([^\"]*)\".*", "$1");
        Map<String, SdkServer.Account> sessions = ReflectionHelpers.getField(host.server, "sessions");
        assertSame(account, sessions.get(token));
        // mem_id and uuid are sent side by side, in that order.
        assertTrue(result.contains("\"mem_id\":\"77\",\"uuid\":\"" + account.uuid + "\""));
        assertTrue(host.top() instanceof UnityPlayerActivity);

        // A later ylLogin's email page comes back filled with the saved email and password.
        host.unity("ylLogin");
        click("user_login_btn_mail");
        assertEquals("me@example.com", ((TextView) host.find("userlogin_mail_email")).getText().toString());
        assertEquals("pass1", ((TextView) host.find("userlogin_mail_password")).getText().toString());
    }

    @Test
    public void emptyEmailAndWrongPasswordLogNobodyIn() {
        account("me@example.com", "pass1");
        // An empty email stops at the local check with a toast, before any server call.
        login("", "pass1");
        assertEquals("Please enter your email", lastToast());
        type("userlogin_mail_email", "me@example.com");
        type("userlogin_mail_password", "wrong");
        // A wrong password reaches the server, and its error is toasted after 登入失敗. The game gets
        // a loginFailed result with every other field empty.
        click("userlogin_mail_btn_enterGame");
        assertEquals("登入失敗Wrong password", lastToast());
        assertEquals("YlKit.GetMsg OnYLLoginResult|{\"loginType\":\"loginFailed\",\"code\":\"\",\"token\":\"\",\"mem_id\":\"\","
                + "\"uuid\":\"\",\"agentgame\":\"\"}", last());
        // No success result was sent at any point in this test.
        assertFalse(host.messages().toString().contains("\"loginType\":\"android\""));
        assertTrue(host.top() instanceof LoginActivity);
    }

    @Test
    public void registeredEmailIsLoggedIn() {
        account("me@example.com", "pass1");
        click("user_login_btn_mail");
        click("userlogin_mail_btn_register");
        type("third_bind_act_EditText", "me@example.com");
        type("third_bind_pwd_EditText", "secret1");
        click("third_bind_register_Btn");
        // A taken email is refused with a toast. The new one is then created with the typed
        // password and logged in at once.
        assertEquals("This email is already registered", lastToast());
        type("third_bind_act_EditText", "new@example.com");
        type("third_bind_pwd_EditText", "secret1");
        click("third_bind_register_Btn");
        assertEquals("secret1", host.server.accounts.get("new@example.com").password);
        assertTrue(last().contains("\"mem_id\":\"" + host.server.accounts.get("new@example.com").mem_id + "\""));
        assertTrue(host.top() instanceof UnityPlayerActivity);
    }

    @Test
    public void forgottenPasswordIsChangedByMailedCode() {
        account("me@example.com", "old1");
        click("user_login_btn_mail");
        click("userlogin_mail_btn_forgetpwd");
        type("forget_password_email_EditText", "nobody@example.com");
        click("forget_password_nextStep_Btn");
        // The next step refuses an email that has no account.
        assertEquals("Account not found", lastToast());

        type("forget_password_email_EditText", "me@example.com");
        click("forget_password_nextStep_Btn");
        click("forget_password_code_btn");
        // host.server.mailedCode returns the code the server mailed to that address, which the
        // test then enters.
        type("forget_password_code_EditText", host.server.mailedCode("me@example.com"));
        type("forget_password_password_EditText", "new1");
        type("forget_password_repassword_EditText", "new2");
        click("forget_password_comfit_btn");
        // Mismatched passwords stop at a toast. Once they match, confirming returns to the email
        // login page, where the new password logs in.
        assertEquals("The two passwords do not match", lastToast());

        type("forget_password_repassword_EditText", "new1");
        click("forget_password_comfit_btn");
        type("userlogin_mail_email", "me@example.com");
        type("userlogin_mail_password", "new1");
        click("userlogin_mail_btn_enterGame");
        assertTrue(last(), last().contains("OnYLLoginResult|{\"loginType\":\"android\""));
    }

    @Test
    public void leavingTheForgotPasswordPageWhileItsLookupRunsShowsNothing() {
        click("user_login_btn_mail");
        click("userlogin_mail_btn_forgetpwd");
        type("forget_password_email_EditText", "nobody@example.com");
        host.find("forget_password_nextStep_Btn").performClick();
        // The host's activity stack is read by reflection. The login activity is torn down while
        // the lookup is still pending, before settle runs it.
        List<ActivityController<?>> stack = ReflectionHelpers.getField(host, "stack");
        stack.get(stack.size() - 1).pause().stop().destroy();
        host.settle();
        // The lookup's "Account not found" toast must not show once its page is destroyed, and the
        // game's activity is what remains.
        assertFalse(host.toasts().contains("Account not found"));
        assertTrue(host.top() instanceof UnityPlayerActivity);
    }

    @Test
    public void emailPageBackButtonReturnsToTheUserCenter() {
        click("user_login_btn_mail");
        View page = host.find("userlogin_mail_email");
        // Walks up from the email field to its MailLoginView, whose backBtn field is then read by
        // reflection and pressed.
        while (!(page instanceof MailLoginView)) {
            page = (View) page.getParent();
        }
        ((View) ReflectionHelpers.getField(page, "backBtn")).performClick();
        host.settle();
        // Back removes the email page and shows the user center again.
        assertNull(host.find("userlogin_mail_email"));
        assertNotNull(host.find("user_login_btn_google"));
    }

    @Test
    public void agreementLinkOpensTheBrowser() {
        click("tv_user_agreement");
        // The agreement link starts an ACTION_VIEW intent for the agreement page's address.
        Intent intent = host.startedIntents.get(host.startedIntents.size() - 1);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://api.sdkserver.example/agreement.html", intent.getDataString());
    }
}
