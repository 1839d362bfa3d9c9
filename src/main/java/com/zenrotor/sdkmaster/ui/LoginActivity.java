/*
 * Drives the whole login flow from one FrameLayout root. onCreate sets that root as the content
 * view, and each page swap then goes through show, which first clears the views and fragments of
 * the current page. Email logins and registers go to InnerSdkManager with a callback that finishes
 * the activity on success. Facebook and Google sign-ins are started here, and their results come
 * back through onActivityResult, which forwards them to each SDK manager.
 */
package com.zenrotor.sdkmaster.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zenrotor.facebookSDK.FacebookSdkManager;
import com.zenrotor.gamesdk.LoginState;
import com.zenrotor.googleSDK.GoogleLoginManager;
import com.zenrotor.sdkmaster.https.BaseServerCallback;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.model.User;
import com.zenrotor.sdkmaster.ui.view.newloginview.LoginView;
import com.zenrotor.sdkmaster.ui.view.newloginview.MailLoginView;
import com.zenrotor.sdkmaster.ui.view.newloginview.fragment.ForgetPwdFragment;
import com.zenrotor.sdkmaster.ui.view.newloginview.fragment.ThirdBindAccountFragment;
import com.zenrotor.sdkmaster.utils.ID;

/**
 * The SDK's login screen: the user center (LoginView), the email login (MailLoginView), and the
 * register/bind and forgot-password pages. It listens to all of them, and closes once a login
 * completes.
 */
public class LoginActivity extends FragmentActivity implements LoginView.UserLoginListener,
        MailLoginView.EmailLoginGlobalListener, ThirdBindAccountFragment.ThirdBindAccountGlobalListener,
        ForgetPwdFragment.ForgetPwdGlobaListener {
    public static final String EXTRA_ORIENTATION = "orientation";

    private FrameLayout root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An absent extra gives 0, which is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE.
        setRequestedOrientation(getIntent().getIntExtra(EXTRA_ORIENTATION, 0));
        FacebookSdkManager.getInstance().init(this);
        // Both SDKs are set up before any page shows, so the buttons on the first page can start a
        // sign-in at once.
        GoogleLoginManager.getInstance().initGoogleSDK(this, GoogleLoginManager.getInstance().getWebClientId());
        root = new FrameLayout(this);
        // The root needs an id because show(Fragment) adds fragments into it by that id.
        root.setId(ID.next());
        setContentView(root);
        // The user center is the first page; each later page replaces it through show.
        showUserCenter();
    }

    private void showUserCenter() {
        LoginView loginView = new LoginView(this);
        loginView.setUserLoginListener(this);
        show(loginView);
    }

    private void showMailLogin() {
        MailLoginView mailLoginView = new MailLoginView(this);
        mailLoginView.setEmailLoginGlobalListener(this);
        show(mailLoginView);
    }

    /** Shows a view in place of the current page, dropping the fragments of that page. */
    private void show(View view) {
        clearPage();
        root.addView(view);
    }

    private void show(Fragment fragment) {
        clearPage();
        // clearPage's remove transaction is committed first, so the queued removal of old
        // fragments runs before this add.
        getSupportFragmentManager().beginTransaction().add(root.getId(), fragment).commit();
    }

    private void clearPage() {
        root.removeAllViews();
        // Skipped when there are no fragments, so a view-only page swap commits no empty
        // transaction.
        if (!getSupportFragmentManager().getFragments().isEmpty()) {
            androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                transaction.remove(fragment);
            }
            // not at once: a page may still be at work in its own click when it is left
            transaction.commit();
        }
    }

    private void openPage(String setting) {
        String url = InnerSdkManager.getInstance().getMetaData(setting);
        // The URL comes from manifest meta-data under the given setting name, AGREEMENT_URL or
        // PRIVACY_URL here.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Closes the login screen when a login completes; errors are toasted where showError is set. */
    private BaseServerCallback<User> closeOnLogin(boolean showError) {
        return new BaseServerCallback<User>(showError) {
            @Override
            public void onSuccess(User data, String msg) {
                // This runs only after completeLogin has stored the session and told the game's
                // listener, so closing cannot lose the login.
                finish();
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook callback manager is checked before use, since it may not exist yet.
        if (FacebookSdkManager.getInstance().getCallbackManager() != null) {
            FacebookSdkManager.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);
        }
        // Each result goes to both managers; each is left to ignore request codes that are not its
        // own.
        GoogleLoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    // ---------------- user center ----------------

    @Override
    public void onAccountListener() {
        // This handler and onMailListener both open the same email login page.
        showMailLogin();
    }

    @Override
    public void onMailListener() {
        showMailLogin();
    }

    @Override
    public void onFacebookListener() {
        // The Facebook sign-in's result comes back through onActivityResult, forwarded to the
        // Facebook callback manager.
        LoginState.loginFlag = true;
        FacebookSdkManager.getInstance().logIn();
    }

    @Override
    public void onGoogleListener() {
        // The flag is set before the sign-in starts; the result arrives through onActivityResult
        // and GoogleLoginManager.
        LoginState.loggingIn = true;
        GoogleLoginManager.getInstance().startSignIn();
    }

    @Override
    public void onAccountAgreementListener() {
        openPage("AGREEMENT_URL");
    }

    @Override
    public void onUserPrivacyListener() {
        openPage("PRIVACY_URL");
    }

    @Override
    public void OnQuickLoginListener() {
    }

    @Override
    public void OnAgreeListener() {
    }

    // ---------------- email login ----------------

    @Override
    public void onEmailEnterGameListener(String email, String enterPwd) {
        // a failed login reaches the game's login listener, which shows why
        InnerSdkManager.getInstance().emailLogin(email, enterPwd, closeOnLogin(false));
    }

    @Override
    public void onEmailForgetPwdListener() {
        // Replaces the email login page with the forgot-password fragment, set to report back to
        // this activity.
        ForgetPwdFragment fragment = ForgetPwdFragment.getInstance(false);
        fragment.setForgetPwdListener(this);
        show(fragment);
    }

    @Override
    public void onEmailRegisterListener() {
        showBindAccount();
    }

    @Override
    public void onEmailBindListener() {
        showBindAccount();
    }

    /** The register/bind form; for a third-party account that has an email already, that email. */
    private void showBindAccount() {
        User user = InnerSdkManager.getInstance().getUser();
        // isThirdPartyLogin is false when no user is signed in, so the && stops before user.email
        // can be read on a null user.
        boolean bound = InnerSdkManager.getInstance().isThirdPartyLogin() && user.email != null && !user.email.isEmpty();
        ThirdBindAccountFragment fragment = ThirdBindAccountFragment.getInstance(bound, bound ? user.email : "");
        fragment.setThirdBindAccountGlobalListener(this);
        show(fragment);
    }

    @Override
    public void onEmailLoginViewBack() {
        showUserCenter();
    }

    // ---------------- register / bind ----------------

    @Override
    public void onRegisterListener(String username, String pwd) {
        // emailRegister never calls the game's login listener on failure, unlike emailLogin, so
        // errors here use the callback's own display.
        InnerSdkManager.getInstance().emailRegister(username, pwd, closeOnLogin(true));
    }

    @Override
    public void onThirdAccountAgreementListener() {
        openPage("AGREEMENT_URL");
    }

    @Override
    public void onThirdUserPrivacyListener() {
        openPage("PRIVACY_URL");
    }

    // ---------------- forgot password ----------------

    @Override
    public void onNextBtnListener(String account) {
    }

    @Override
    public void onConfirmChangePasswordListener(String code, String email, String pwd) {
        // Only switches back to the email login page; the code, email and password are not used
        // here.
        showMailLogin();
    }
}
