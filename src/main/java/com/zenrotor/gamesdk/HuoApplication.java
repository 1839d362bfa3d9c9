/*
 * Application class that starts the app-wide SDKs in onCreate and holds static readiness state for
 * other code. onCreate runs the install fix and logger setup first, then Firebase and Facebook,
 * then an asynchronous FCM token request. ready, statusCode and oaid are static fields that other
 * classes set and read through the accessors.
 */
package com.zenrotor.gamesdk;

import BMGame.GameKillerApp;

import android.content.Context;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zenrotor.sdkmaster.utils.InstallOpenBugFix;
import com.zenrotor.sdkmaster.utils.Logger;

import java.io.IOException;

public class HuoApplication extends GameKillerApp {
    /**
     * Starts true and changes only through setReady or setReadyWithStatus.
     */
    private static boolean ready = true;

    public HuoApplication() {
        super(0);
    }

    public static String getOaid() {
        return oaid;
    }

    private static String oaid;

    public static void setOaid(String oaid) {
        HuoApplication.oaid = oaid;
    }

    //在中间先请求fcmToken
    private void requestFcmToken(){
        // Asynchronous; on success the token is only logged, and on failure the exception is
        // logged and nothing else happens.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.d("TAG", "Fetching FCM registration token failed", task.getException());
                            return;
                        }
                        String myToken = task.getResult();
                        Log.d("myToken", "myToken:"+myToken);
                    }
                });
    }
    public static boolean isReady() {
        return ready;
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
    public String getAAID() {
        String aaid = "";
        try {
            // Blocking Play services call that throws IllegalStateException on the main thread, so
            // call this from a worker thread; any caught error leaves the empty string as the
            // result.
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
            aaid = info.getId();
        } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException | IllegalStateException e) {
            e.printStackTrace();
        }
        return aaid;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        InstallOpenBugFix.bugFix( this);
        Logger.init(this);
        // On a device the SDKs' init providers start them; the app starts them itself, so that
        // they are up wherever providers do not run.
        FirebaseApp.initializeApp(this);
        // Must be up before FacebookSdkManager.init, which creates its event logger only when the
        // SDK reports it is initialized.
        FacebookSdk.sdkInitialize(this);
        requestFcmToken();
    }
    private static int statusCode;
    public  static String getStatusCode() {
        // statusCode is only set by setReadyWithStatus, so this returns "0" until that runs.
        return String.valueOf(statusCode);
    }
    public static void setReady(boolean ready) {
        HuoApplication.ready = ready;
    }
    public static void setReadyWithStatus(boolean ready, int statusCode){
        HuoApplication.ready = ready;
        HuoApplication.statusCode = statusCode;
    }
}
