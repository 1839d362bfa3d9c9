package com.zenrotor.sdkmaster.inner;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.game.sdk.a.c.e;
import com.game.sdk.b.f;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.zenrotor.gamesdk.listener.OnLoginListener;
import com.zenrotor.gamesdk.listener.OnLogoutListener;
import com.zenrotor.gamesdk.listener.OnPaymentListener;
import com.zenrotor.gamesdk.model.LoginErrorMsg;
import com.zenrotor.gamesdk.model.LogincallBack;
import com.zenrotor.gamesdk.model.PaymentCallbackInfo;
import com.zenrotor.gamesdk.model.PaymentErrorMsg;
import com.zenrotor.sdkmaster.https.BaseServerCallback;
import com.zenrotor.sdkmaster.https.NetworkApi;
import com.zenrotor.sdkmaster.https.ThenCallback;
import com.zenrotor.sdkmaster.model.AccountInfo;
import com.zenrotor.sdkmaster.model.CheckOrder;
import com.zenrotor.sdkmaster.model.EmailSms;
import com.zenrotor.sdkmaster.model.Oauth;
import com.zenrotor.sdkmaster.model.QueryOrder;
import com.zenrotor.sdkmaster.model.User;

/**
 * The SDK's session and its calls to the SDK server: logins (email, third party), the email
 * account jobs, and the login and payment notices to the game's listeners.
 */
public class InnerSdkManager {
    private static final String TAG = "InnerSdkManager";
    public static final String LOGIN_EMAIL = "Email";

    private static final InnerSdkManager instance = new InnerSdkManager();

    /** Whether the login screen shows the Facebook button; the server's init answer sets it. */
    public boolean b_3;

    private Context context;
    private User user;
    private String loginType;
    private String adId = "";
    private OnLoginListener loginListener;
    private OnLogoutListener logoutListener;
    private OnPaymentListener paymentListener;
    /** The email and code that b() checked, for the new password that c() sends. */
    private String checkedEmail;
    private String checkedCode;

    public static InnerSdkManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        final Context app = this.context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    adId = AdvertisingIdClient.getAdvertisingIdInfo(app).getId();
                } catch (Exception e) {
                    Log.d(TAG, "no advertising id: " + e);
                }
            }
        }).start();
    }

    public Context getContext() {
        return context;
    }

    /** A value of the manifest's application meta-data; "" before init or where it is absent. */
    public String getMetaData(String name) {
        if (context == null) {
            return "";
        }
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(name);
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getAppsflyerId() {
        return context == null ? "" : AppsFlyerLib.getInstance().getAppsFlyerUID(context);
    }

    public String getAdId() {
        return adId;
    }

    public String getFacebookToken() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        return token == null ? "" : token.getToken();
    }

    /** The signed-in user, or null. */
    public User getUser() {
        return user;
    }

    /** The session's token, or "" when nobody is signed in. */
    public String getToken() {
        return user == null ? "" : user.token;
    }

    public void setLoginListener(OnLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void setLogoutListener(OnLogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    public void setPaymentListener(OnPaymentListener paymentListener) {
        this.paymentListener = paymentListener;
    }

    // ------------------------------- logins -------------------------------

    public void emailLogin(final String email, final String pwd, final BaseServerCallback<User> cb) {
        NetworkApi.getInstance().login(email, pwd).enqueue(new ThenCallback<User>(cb) {
            @Override
            public void onSuccess(User data, String msg) {
                e.a(context).a(new f(email, pwd));
                completeLogin(data, LOGIN_EMAIL, cb);
            }

            @Override
            protected void onError(int code, String msg) {
                notifyLoginFail(code, msg);
                super.onError(code, msg);
            }
        });
    }

    /**
     * Registers an email account, or, for a user signed in through Facebook or Google, binds the
     * email to that account; either way the email account is then logged in.
     */
    public void emailRegister(final String email, final String pwd, final BaseServerCallback<User> cb) {
        ThenCallback<User> then = new ThenCallback<User>(cb) {
            @Override
            public void onSuccess(User data, String msg) {
                e.a(context).a(new f(email, pwd));
                completeLogin(data, isThirdPartyLogin() ? loginType : LOGIN_EMAIL, cb);
            }
        };
        if (isThirdPartyLogin()) {
            NetworkApi.getInstance().bindEmail(user.token, email, pwd).enqueue(then);
        } else {
            NetworkApi.getInstance().register(email, pwd).enqueue(then);
        }
    }

    /** Whether the session is a Facebook or Google login. */
    public boolean isThirdPartyLogin() {
        return user != null && !LOGIN_EMAIL.equals(loginType);
    }

    public void oauthLogin(Oauth oauth, BaseServerCallback<User> cb) {
        NetworkApi.getInstance().oauthLogin(oauth.getType(), oauth.getOpen_id(), oauth.getAccess_token(),
                oauth.getNickname(), oauth.getHead_img()).enqueue(cb);
    }

    /** Keeps the user as the session, tells the game's login listener, then answers cb. */
    public void completeLogin(User user, String loginType, BaseServerCallback<User> cb) {
        this.user = user;
        this.loginType = loginType;
        Log.d(TAG, "login complete: " + loginType + " " + user);
        if (loginListener != null) {
            loginListener.loginSuccess(new LogincallBack(user.token, user.mem_id, user.uuid));
        }
        cb.onSuccess(user, loginType);
    }

    private void notifyLoginFail(int code, String msg) {
        if (loginListener != null) {
            loginListener.loginError(new LoginErrorMsg(code, msg));
        }
    }

    // ------------------------------- forgot password -------------------------------

    /** The account's bound email. */
    public void a(String account, BaseServerCallback<AccountInfo> cb) {
        NetworkApi.getInstance().accountInfo(account).enqueue(cb);
    }

    /** Asks the server to mail a code to the email. */
    public void a(EmailSms emailSms, BaseServerCallback<Object> cb) {
        NetworkApi.getInstance().sendEmailCode(emailSms.type, emailSms.email).enqueue(cb);
    }

    /** Checks a mailed code, and keeps it for the new password. */
    public void b(final String email, final String code, final BaseServerCallback<Object> cb) {
        NetworkApi.getInstance().checkEmailCode(email, code).enqueue(new ThenCallback<Object>(cb) {
            @Override
            public void onSuccess(Object data, String msg) {
                checkedEmail = email;
                checkedCode = code;
                cb.onSuccess(data, msg);
            }
        });
    }

    /** Sets the new password of the account whose code b() checked. */
    public void c(String pwd, String rePwd, BaseServerCallback<Object> cb) {
        NetworkApi.getInstance().resetPassword(checkedEmail, checkedCode, pwd, rePwd).enqueue(cb);
    }

    // ------------------------------- logout -------------------------------

    public void logout(final Runnable signOut) {
        NetworkApi.getInstance().logout(getToken()).enqueue(new BaseServerCallback<Object>() {
            @Override
            public void onSuccess(Object data, String msg) {
                user = null;
                loginType = null;
                signOut.run();
                if (logoutListener != null) {
                    logoutListener.logoutSuccess(200, msg, "");
                }
            }

            @Override
            protected void onError(int code, String msg) {
                if (logoutListener != null) {
                    logoutListener.logoutError(code, msg, msg);
                }
            }
        });
    }

    // ------------------------------- payment -------------------------------

    public void notifyPaySuccess(String msg, int code, QueryOrder order, String detail) {
        Log.d(TAG, "pay success: " + msg + " " + detail);
        if (paymentListener != null) {
            String token = order instanceof CheckOrder ? ((CheckOrder) order).getToken() : "";
            paymentListener.paymentSuccess(new PaymentCallbackInfo(msg, code, order.getOrder_id(), token));
        }
    }

    public void notifyPayFail(int code, String msg, int money) {
        Log.d(TAG, "pay fail: " + code + " " + msg);
        if (paymentListener != null) {
            paymentListener.paymentError(new PaymentErrorMsg(code, msg, money));
        }
    }
}
