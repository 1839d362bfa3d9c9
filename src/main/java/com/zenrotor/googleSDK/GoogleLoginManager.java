/*
 * Runs Google sign-in and turns the signed-in Google account into an SDK login. initGoogleSDK must
 * run first, because it stores the activity and builds the sign-in client that startSignIn and
 * both sign-out methods use. The host activity then forwards its onActivityResult so that the
 * RC_SIGN_IN result reaches handleSignInResult. A good account is sent as an Oauth record to
 * InnerSdkManager.oauthLogin and then to completeLogin, and success is reported only after both
 * succeed. Failures at the Google step or the oauth step go to the single GoogleLoginListener and
 * clear the static LoginState.loggingIn flag.
 */
package com.zenrotor.googleSDK;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.zenrotor.gamesdk.LoginState;
import com.zenrotor.gamesdk.listener.GoogleCallbackManager;
import com.zenrotor.gamesdk.listener.OnLoginListener;
import com.zenrotor.sdkmaster.https.BaseServerCallback;
import com.zenrotor.sdkmaster.https.HttpClientUtils;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.model.Oauth;
import com.zenrotor.sdkmaster.model.User;

import java.util.Set;

public class GoogleLoginManager {
    /**
     * Request code given to startActivityForResult and matched in onActivityResult, so results for
     * any other request are ignored here.
     */
    private static final int RC_SIGN_IN = 9001;

    private Activity activity;
    private GoogleSignInClient signInClient;
    private GoogleCallbackManager callbackManager;
    public interface GoogleLoginListener {
        void onGoogleLoginSuccess();

        void onGoogleLoginFailed(String error);
    }

    /**
     * Only one listener is held: setLoginCallback replaces any earlier one, and while it is null,
     * outcomes are dropped without notice.
     */
    private GoogleLoginListener loginCallback;
    private String token = "";
    private String logTag = "GoogleLoginManager";
    private OnLoginListener loginListener;
    private GoogleApiClient apiClient;
    private String webClientId = "";

    /** The web client id that the game gave at init. */
    public String getWebClientId() {
        return webClientId;
    }

    /**
     * The holder class loads on the first call, so the JVM's class initialization creates the
     * single instance lazily and exactly once.
     */
    public static GoogleLoginManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Needs initGoogleSDK first. The result arrives in the host activity's onActivityResult, which
     * must pass it on to this class.
     */
    public void startSignIn() {
        Intent signInIntent = this.signInClient.getSignInIntent();
        this.activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Signs out through the client and activity saved at init; the completion listener is empty,
     * so no outcome is reported.
     */
    public void signOut() {
        this.signInClient.signOut().addOnCompleteListener(this.activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
            }
        });
    }

    public GoogleCallbackManager getCallbackManager() {
        return callbackManager;
    }

    /**
     * webClientId must not be null. An id token is requested only when the id is non-empty;
     * otherwise getIdToken later returns null and the Oauth record carries a null access token.
     */
    public void initGoogleSDK(Activity activity, String webClientId) {
        this.activity = activity;
        this.webClientId = webClientId;
        GoogleSignInOptions gso;

        if (!webClientId.isEmpty()) {
            gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestIdToken(webClientId)
                    .build();
        } else {
            gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();
        }
        signInClient = GoogleSignIn.getClient(activity, gso);
    }

    /**
     * Other request codes pass through untouched, so the host can share one onActivityResult with
     * other flows.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    public void setCallbackManager(GoogleCallbackManager callbackManager) {
        this.callbackManager = callbackManager;
    }


    /**
     * Does not clear LoginState.loggingIn itself; the success path in loginWithAccount clears it
     * just before calling this.
     */
    private void notifyLoginSuccess() {
        if (this.loginCallback != null) {
            this.loginCallback.onGoogleLoginSuccess();
        }

    }

    /** A failed Google login ends the login under way and tells the login callback. */
    private void notifyLoginFailed(String error) {
        LoginState.loggingIn = false;
        if (this.loginCallback != null) {
            this.loginCallback.onGoogleLoginFailed(error);
        }
    }

    public void setLoginCallback(GoogleLoginListener loginCb) {
        this.loginCallback = loginCb;
    }

    public void clearLoginCallback() {
        this.loginCallback = null;
    }

    public GoogleLoginListener getLoginCallback() {
        return loginCallback;
    }
    /**
     * getResult throws ApiException when sign-in did not succeed, and its status code becomes the
     * error text; for example, status 7 is passed to the listener as "7".
     */
    public void handleSignInResult(Task<GoogleSignInAccount> task) {
        try {
            //登录成功，获取Google信息
            GoogleSignInAccount account = task.getResult(ApiException.class);
            String id = account.getId();
            String name = account.getDisplayName();
            String photopath = String.valueOf(account.getPhotoUrl());
            Log.i(logTag, "id--------" + id + "----name----" + name + "---photo--" + photopath);
            String nameAuto = account.getDisplayName();
            loginWithAccount(account);
        } catch (ApiException e) {
            //登录失败
            Log.i("MainActivity", "signInResult:failed code=" + e.getStatusCode());
            Log.i("MainActivity", "错误信息为" + e.getStatus());
            Log.i("MainActivity", "错误信息为" + e.getStatusMessage());
            notifyLoginFailed(String.valueOf(e.getStatusCode()));
        }
    }
    /**
     * Same as signOut, but ties the empty completion listener to the given activity instead of the
     * one saved at init.
     */
    public void signOutWithActivity(Activity activity) {
        this.signInClient.signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
            }
        });
    }

    /**
     * The account id serves as open_id and as both username and uid in the two copy calls. Those
     * copies are sent asynchronously and are not awaited before oauthLogin starts.
     */
    private void loginWithAccount(GoogleSignInAccount result){
        String idToken = result.getIdToken();
        String displayName = result.getDisplayName();
        String email = result.getEmail();
        String familyName = result.getFamilyName();
        String givenName = result.getGivenName();
        Set<Scope> grantedScopes = result.getGrantedScopes();
        String id = result.getId();
        String serverAuthCode = result.getServerAuthCode();
        int hashCode = result.hashCode();

        Log.i("MainActivity", "Token-----" + (idToken == null ? "null" : "<hidden>") + "-----");
        Oauth oauth = new Oauth();

        oauth.setType(2);
        oauth.setOpen_id(id);
        oauth.setAccess_token(idToken);
        // The nickname is the fixed text "Google" and the head image is empty, not the account's
        // display name or photo.
        oauth.setNickname("Google");
        oauth.setHead_img("");
        Log.d("userId ==", "userId == " + id);
        Log.d("access_token ==", "access_token == " + (idToken == null ? "null" : "<hidden>"));
        Log.d("getFirstName ==", "getName == " + displayName);


        HttpClientUtils.getInstance().copyRegData(id,id);
        HttpClientUtils.getInstance().copyLoginData(id,id);
        // Two nested server calls: oauthLogin yields the User, which completeLogin then finishes,
        // so the listener hears of success only after both succeed.
        InnerSdkManager.getInstance().oauthLogin(oauth, new BaseServerCallback<User>() {
            @Override
            protected void onError(int code, String msg) {
                super.onError(code, msg);
                // Shows the server message as a toast on the activity saved at init, then passes
                // the same message to the listener as the error.
                Toast.makeText(activity,msg,Toast.LENGTH_SHORT).show();
                Log.d(logTag, "code" + code);
                Log.d(logTag, "msg" + msg);
                notifyLoginFailed(msg);
            }

            @Override
            public void onSuccess(User data, String msg) {
                Log.d(logTag, "onSuccess message" + msg);
                Log.d(logTag, "onSuccess user" + data);

                InnerSdkManager.getInstance().completeLogin(data, "Google", new BaseServerCallback() {
                    @Override
                    public void onSuccess(Object data, String msg) {
                        // The flag is cleared before the listener runs, so a listener that starts
                        // a new login sees none in progress; after that the activity saved at init
                        // is finished.
                        LoginState.loggingIn = false;
                        notifyLoginSuccess();
                        activity.finish();
                    }
                });
            }
        });
    }
    private static class SingletonHolder {
        private static GoogleLoginManager instance = new GoogleLoginManager();

    }
}
