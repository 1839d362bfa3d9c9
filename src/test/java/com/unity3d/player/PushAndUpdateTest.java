/*
 * Robolectric tests of push notifications and the update check. A push carries a "title" field
 * holding JSON that maps language codes to text. BillionFirebaseMessagingService must show one
 * notification titled with the app name, using the text for the default locale's language. It must
 * show nothing for a plain-text title or without POST_NOTIFICATIONS. The update tests point
 * SLMConfig at local SdkServer instances, rebuild the NetworkManager singleton, and wait on a
 * latch for the checkUpdate callback. tearDown undoes each of these: the locale, the Firebase
 * apps, the singleton and the servers.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;
import com.unity3d.player.callback.CheckUpCallBack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import sdkserver.SdkServer;

/** Push messages through the messaging service, and the update check through NetworkManager. */
@RunWith(RobolectricTestRunner.class)
public class PushAndUpdateTest {
    /**
     * One application across a test, so a second push is checked against the notifications the
     * first one left.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final Locale locale = Locale.getDefault();
    private final List<SdkServer> servers = new ArrayList<>();

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        FirebaseApp.clearInstancesForTest();
        // Clearing the singleton makes the next test's getInstance build a new manager.
        ReflectionHelpers.setStaticField(NetworkManager.class, "instance", null);
        servers.forEach(SdkServer::stop);
    }

    /**
     * Builds the service through Robolectric and delivers the message straight to
     * onMessageReceived. It returns every notification the app has posted so far.
     */
    private List<Notification> push(String title) {
        Bundle data = new Bundle();
        data.putString("google.message_id", "m1");
        data.putString("title", title);
        Robolectric.buildService(BillionFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void pushShowsOneNotificationInTheDeviceLanguage() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Locale.setDefault(Locale.US);
        assertEquals("Hello", text(push("{\"en\":\"Hello\",\"pt\":\"Olá\"}").get(0)));
        // After a second push in Portuguese there is still only one notification, so the new one
        // takes the first one's place rather than adding to it.
        Locale.setDefault(new Locale("pt", "BR"));
        List<Notification> shown = push("{\"en\":\"Hello\",\"pt\":\"Olá\"}");
        assertEquals(1, shown.size());
        assertEquals(app.getString(R.string.app_name), shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Olá", text(shown.get(0)));
    }

    @Test
    public void pushShowsNothingForATextTitleOrWithoutPermission() {
        // Without the permission even a valid JSON title shows nothing. With the permission
        // granted, the non-JSON title "Hello" still shows nothing.
        assertTrue(push("{\"en\":\"Hello\"}").isEmpty());
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertTrue(push("Hello").isEmpty());
    }

    /** The update check's answer: "version force rVersion gameURL modifyContent", or "error ...". */
    private static class Answer implements CheckUpCallBack {
        /**
         * Counted down on success or on error, so check can wait for either answer.
         */
        final CountDownLatch done = new CountDownLatch(1);
        String text;

        @Override
        public void checkSuccess(String version, String force, String rVersion, String gameURL, String modifyContent) {
            text = version + " " + force + " " + rVersion + " " + gameURL + " " + modifyContent;
            done.countDown();
        }

        @Override
        public void checkError(String error) {
            text = "error " + error;
            done.countDown();
        }
    }

    /** A NetworkManager built with the two base URLs on these ports of 127.0.0.1. */
    private static NetworkManager manager(int newPort, int oldPort) {
        // Set before the singleton is cleared and rebuilt, so the new manager uses these ports.
        // The new base carries the "/new" path and the old one is the bare host and port.
        SLMConfig.schema = "http://";
        SLMConfig.config_pre2_url = "127.0.0.1:";
        SLMConfig.config2_url = newPort + "/new";
        SLMConfig.config_pre_url = "127.0.0.1:";
        SLMConfig.config_url = String.valueOf(oldPort);
        ReflectionHelpers.setStaticField(NetworkManager.class, "instance", null);
        return NetworkManager.getInstance();
    }

    private static String check(NetworkManager manager) throws InterruptedException {
        Answer answer = new Answer();
        manager.checkUpdate("com.zenrivan.mfadom", answer);
        // A check that never answers fails after 10 seconds with "no answer".
        assertTrue("no answer", answer.done.await(10, TimeUnit.SECONDS));
        return answer.text;
    }

    /** A started update server stand-in on 127.0.0.1, and its port. */
    private int start(SdkServer server) throws Exception {
        servers.add(server);
        return Integer.parseInt(server.start().replaceAll("^http://127\\.0\\.0\\.1:(\\d+)/$", "$1"));
    }

    @Test
    public void checksGetTheVersionFromTheTwoBaseUrlsInTurn() throws Exception {
        SdkServer oldServer = new SdkServer("a", "k");
        int newPort = start(new SdkServer("a", "k"));
        int oldPort = start(oldServer);
        // Only the old server's version is changed to 1.3.140, so the version in each reply shows
        // which base answered.
        oldServer.version.put("version", "1.3.140");
        NetworkManager manager = manager(newPort, oldPort);
        // 1.3.140, then 1.3.133, then 1.3.140 shows successive checks switching between the two
        // bases, starting with the old one. The empty modifyContent leaves the trailing space.
        assertEquals("1.3.140 0 1 https://update-server.example/game.apk ", check(manager));
        assertEquals("1.3.133 0 1 https://update-server.example/game.apk ", check(manager));
        assertEquals("1.3.140 0 1 https://update-server.example/game.apk ", check(manager));
    }

    @Test
    public void refusedConnectionOrAReplyMissingAKeyReachesCheckError() throws Exception {
        int closed;
        // The port comes from a socket closed straight away, so nothing listens there and the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        assertTrue(check(manager(closed, closed)).startsWith("error java.net.ConnectException"));
        SdkServer server = new SdkServer("a", "k");
        int port = start(server);
        server.version.remove("gameURL");
        // Without gameURL the reply cannot be read. checkError gets the JSONException's text,
        // prefixed with "error " by Answer.
        assertEquals("error org.json.JSONException: No value for gameURL", check(manager(port, port)));
    }
}
