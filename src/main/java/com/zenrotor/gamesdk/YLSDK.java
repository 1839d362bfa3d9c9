/*
 * Forwards the game's calls to the SDK's parts: lifecycle events go to Adjust, listeners go to
 * InnerSdkManager, and server work goes through NetworkApi. The results of that work come back
 * later through BaseServerCallback's onSuccess or onError to the game's listeners. The one shared
 * instance keeps the game's activity and screen orientation. initSDK must run before openLogin,
 * which starts from that activity, and the orientation counts only if it is set before openLogin.
 * openPay chains the server order and the store purchase.
 */
package com.zenrotor.gamesdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.adjust.sdk.Adjust;
import com.appsflyer.AppsFlyerLib;
import com.facebook.login.LoginManager;
import com.zenrotor.facebookSDK.FacebookSdkManager;
import com.zenrotor.gamesdk.listener.OnDialogListener;
import com.zenrotor.gamesdk.listener.OnInitSdkListener;
import com.zenrotor.gamesdk.listener.OnLoginListener;
import com.zenrotor.gamesdk.listener.OnLogoutListener;
import com.zenrotor.gamesdk.listener.OnPaymentListener;
import com.zenrotor.gamesdk.listener.SubmitRoleInfoCallBack;
import com.zenrotor.gamesdk.model.CustomPayParam;
import com.zenrotor.gamesdk.model.RoleInfo;
import com.zenrotor.googleSDK.GoogleLoginManager;
import com.zenrotor.sdkmaster.https.BaseServerCallback;
import com.zenrotor.sdkmaster.https.HttpClientUtils;
import com.zenrotor.sdkmaster.https.NetworkApi;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.model.InitInfo;
import com.zenrotor.sdkmaster.model.QueryOrder;
import com.zenrotor.sdkmaster.ui.LoginActivity;
import com.zenrotor.sdkpay.googlePay.GoogleSdkManager;

import app.analytics.AdjustTracker;

/** The SDK as the game calls it. */
public class YLSDK {
    /**
     * The request code given to requestPermissions; the activity's onRequestPermissionsResult can
     * tell this request's answer apart by it.
     */
    public static final int REQUEST_NOTIFICATION_PERMISSION = 1001;
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final YLSDK instance = new YLSDK();

    private Activity activity;
    private int screenOrientation;
    /**
     * Kept so onDestroy can dismiss it; each showExitDialog replaces it.
     */
    private AlertDialog exitDialog;

    public static YLSDK getInstance() {
        return instance;
    }

    /** Asks for POST_NOTIFICATIONS where the system has it and it is not granted. */
    public void requestPushNotificationPermission(Activity activity) {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU); below that
        // nothing is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_NOTIFICATION_PERMISSION);
        }
    }

    public void onResume() {
        Adjust.onResume();
    }

    public void onPause() {
        Adjust.onPause();
    }

    public void onDestroy() {
        // Dismissing a dialog that still shows before its activity goes keeps its window from
        // leaking.
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        exitDialog = null;
    }

    public void showExitDialog(Activity activity, String msg, final OnDialogListener listener) {
        // Either button closes the dialog and calls the listener; closing it with back calls
        // neither, as the dialog stays cancelable.
        exitDialog = new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirm();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .show();
    }

    /** The orientation of the SDK's screens, as ActivityInfo's (0 landscape, 1 portrait). */
    public void setScreenOrientation(int screenOrientation) {
        // Only stored; openLogin puts it into the login intent, so it must be set before opening
        // login.
        this.screenOrientation = screenOrientation;
    }

    public void addLoginListener(OnLoginListener listener) {
        InnerSdkManager.getInstance().setLoginListener(listener);
    }

    public void addLogoutListener(OnLogoutListener listener) {
        InnerSdkManager.getInstance().setLogoutListener(listener);
    }

    public void initFacebook(Activity activity) {
        FacebookSdkManager.getInstance().init(activity);
    }

    public void initAppsFlyerSDK(Activity activity, String devKey) {
        AppsFlyerLib.getInstance().init(devKey, null, activity.getApplicationContext());
        AppsFlyerLib.getInstance().start(activity);
    }

    public void initAdjustSDK(Activity activity, String appToken, String environment, String fbAppId, AdjustEventConfig config) {
        AdjustTracker.getInstance().init(activity, appToken, environment, fbAppId, config);
    }

    /** Starts the SDK's parts for the game's activity, then asks the server to init. */
    public void initSDK(Activity activity, final OnInitSdkListener listener) {
        this.activity = activity;
        // The HTTP client gets the app context before registerData and the init request below use
        // it.
        HttpClientUtils.getInstance().setmContext(activity.getApplicationContext());
        InnerSdkManager.getInstance().init(activity);
        GoogleSdkManager.getInstance().initGoogPay(activity);
        AdjustTracker.getInstance().trackEvent(AdjustTracker.EventType.ACTIVITY, "");
        HttpClientUtils.getInstance().registerData();
        requestInit(listener);
    }

    /** Asks the server to init; after a failed init the game asks again with this alone. */
    public void requestInit(final OnInitSdkListener listener) {
        String appId = InnerSdkManager.getInstance().getMetaData("APP_ID");
        // The app id is the manifest meta-data APP_ID, read through InnerSdkManager.
        NetworkApi.getInstance().init(appId).enqueue(new BaseServerCallback<InitInfo>() {
            @Override
            public void onSuccess(InitInfo data, String msg) {
                // b_3 is true only when the answer has data and its show_facebook is true; a null
                // body counts as false.
                InnerSdkManager.getInstance().b_3 = data != null && data.show_facebook;
                // The game always gets "200" on success, whatever code the server sent, along with
                // the server's message.
                listener.initSuccess("200", msg);
            }

            @Override
            protected void onError(int code, String msg) {
                listener.initError(String.valueOf(code), msg);
            }
        });
    }

    /** Opens the login screen over the game's activity. */
    public void openLogin() {
        Intent intent = new Intent(activity, LoginActivity.class);
        // The extra holds the last setScreenOrientation value, or 0 when it was never called.
        intent.putExtra(LoginActivity.EXTRA_ORIENTATION, screenOrientation);
        activity.startActivity(intent);
    }

    /** The server makes an order for the signed-in user, then the store purchase starts. */
    public void openPay(final CustomPayParam param, OnPaymentListener listener) {
        // The listener is set before the request so that an order failure and a later purchase
        // result can both reach it.
        InnerSdkManager.getInstance().setPaymentListener(listener);
        RoleInfo role = param.getRole();
        // Needs a signed-in token and a role set on param, from which the server and role ids are
        // read.
        NetworkApi.getInstance().createOrder(InnerSdkManager.getInstance().getToken(), param.getProduct_id(), param.getProduct_name(),
                param.getProduct_price(), param.getCurrency(), param.getCp_order_id(), param.getExt(),
                role.getServer_id(), role.getRole_id()).enqueue(new BaseServerCallback<QueryOrder>() {
            @Override
            public void onSuccess(QueryOrder order, String msg) {
                // The server's order id goes with the store purchase, which ties the two together.
                GoogleSdkManager.getInstance().openPay(param, order.getOrder_id());
            }

            @Override
            protected void onError(int code, String msg) {
                // An order failure is passed on with the server's code and message, so no purchase
                // starts.
                InnerSdkManager.getInstance().notifyPayFail(code, msg, 0);
            }
        });
    }

    public void uploadRole(RoleInfo role, final SubmitRoleInfoCallBack callBack) {
        NetworkApi.getInstance().uploadRole(InnerSdkManager.getInstance().getToken(), role.getEvent(), role.getServer_id(),
                role.getServer_name(), role.getRole_id(), role.getRole_name(), role.getRole_level(),
                role.getRole_vip()).enqueue(new BaseServerCallback<Object>() {
            @Override
            public void onSuccess(Object data, String msg) {
                callBack.submitSuccess();
            }

            @Override
            protected void onError(int code, String msg) {
                callBack.submitFail(msg);
            }
        });
    }

    /** Ends the session on the server, and the Facebook and Google sign-ins with it. */
    public void logout() {
        // The Facebook and Google sign-outs happen only when InnerSdkManager runs this Runnable.
        InnerSdkManager.getInstance().logout(new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().logOut();
                GoogleLoginManager.getInstance().signOut();
            }
        });
    }
}
