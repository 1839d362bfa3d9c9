/*
 * Receives Firebase Cloud Messaging pushes and turns localized text in the data payload into a
 * local notification that opens UnityPlayerActivity. onMessageReceived parses the "title" data
 * field as a JSON object keyed by language code and hands non-empty text to addNotification.
 * addNotification posts only when notification permission is granted, registers the channel on
 * Android 8 and later, and reuses one notification ID. Token refreshes are only logged.
 */
package com.unity3d.player;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Locale;
import java.util.Map;

import kotlin.Pair;

import org.json.JSONException;
import org.json.JSONObject;

public class BillionFirebaseMessagingService extends FirebaseMessagingService {

    private static String TAG = "BillionFirebaseMessagingService";
    /**
     * Used both to register the channel and to build each notification, so both must keep using
     * this same value.
     */
    private String channelID = "game.puzzle.block.billion.pro.notification";
    private String channelName = "messageName";

    /**
     * Fixed ID, so each newly posted message replaces the one already shown instead of stacking.
     */
    int notifyID = 101010;

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d(TAG, "onNewToken:" + token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.d(TAG, "From:" + remoteMessage.getFrom());
        Log.d(TAG, "data:" + remoteMessage.getData());
        Map<String, String> map = remoteMessage.getData();
        // Expected to hold JSON such as {"en":"...","pt":"..."} rather than plain title text.
        String title = map.get("title");
        try {
            if(title!=null && !title.isEmpty()){
                JSONObject jsonObject = new JSONObject(title);
                // A device locale of pt_BR yields "pt" and picks the Portuguese text; every other
                // language, for example "es", falls back to "en".
                if(Locale.getDefault().getLanguage().equals("pt")) {
                    // getString throws JSONException when the key is absent, which the catch below
                    // absorbs, so no notification is shown.
                    String contentStr = jsonObject.getString("pt");
                    if(contentStr!=null && !contentStr.isEmpty()){
                        addNotification(contentStr);
                    }
                } else {
                    String contentStr = jsonObject.getString("en");
                    if(contentStr!=null && !contentStr.isEmpty()){
                        addNotification(contentStr);
                    }
                }
            }
        } catch (JSONException e) {
        }

        String id = remoteMessage.getMessageId();
        String intent = map.get("intent");
        String sid = map.get("sid");

        Pair item = new Pair("message_id", id);
        item = new Pair("type", intent);
        item = new Pair("sid", sid);
    }

    private void addNotification(String message){
        // Without the granted permission the message is dropped with no notification and no log.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            NotificationChannel notificationChannel = newNotificationChannel(channelID, channelName);
            if (notificationChannel != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// 创建NotificationChannel
                notificationManager.createNotificationChannel(notificationChannel);
            }
            Intent activeIntent = new Intent(this, UnityPlayerActivity.class);
            PendingIntent pIntent;
            // From Android 12 every PendingIntent must declare mutability, so FLAG_IMMUTABLE is
            // passed on both branches.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pIntent = PendingIntent.getActivity(this, 0, activeIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pIntent = PendingIntent.getActivity(this, 0, activeIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            }
            NotificationCompat.Builder mNotification = new NotificationCompat.Builder(this, channelID);
            mNotification.setContentIntent(pIntent);
            mNotification.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            mNotification.setStyle(new NotificationCompat.BigTextStyle());
            mNotification.setContentTitle(getString(R.string.app_name));
            mNotification.setContentText(message);
            mNotification.setWhen(System.currentTimeMillis());
            // Tapping the notification both opens the activity through pIntent and dismisses it.
            mNotification.setAutoCancel(true);
            notificationManager.notify(notifyID, mNotification.build());
        }
    }

    private NotificationChannel newNotificationChannel(String id, String name){
        NotificationChannel notificationChannel = null;
        // NotificationChannel exists only from API 26, so older devices get null, which
        // addNotification checks before registering.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel = new NotificationChannel(id, channelName, NotificationManager.IMPORTANCE_HIGH);
            // A null sound makes the channel silent while IMPORTANCE_HIGH still allows heads-up
            // display; once the channel exists, Android keeps its first sound and importance
            // settings.
            notificationChannel.setSound(null, null);
            notificationChannel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }
        return notificationChannel;
    }
}
