/*
 * Robolectric tests of the app's start and the game activity, run through the AppHost rule.
 * AppHost supplies the application, the running game, its dialogs and toasts, the intents it
 * started, and a way to call the game by method name. The tests check the SDKs started at launch
 * and that the UnityPlayer is the first content child. They also cover lifecycle forwarding, the
 * back-button confirmation, the quit and update calls, and the closing of a second launcher start
 * over the game.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;

import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;
import com.zenrotor.gamesdk.HuoApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import host.AppHost;

/** The app's start and the game's screen: the player, its lifecycle, back, quit and update. */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
    /**
     * A new AppHost for each test; setUp keeps the game activity it provides.
     */
    @Rule
    public final AppHost host = new AppHost();
    private UnityPlayerActivity game;

    @Before
    public void setUp() throws Exception {
        game = host.game();
    }

    @Test
    public void appStartsItsSdksAndTheGameShowsThePlayer() {
        assertTrue(host.app instanceof HuoApplication);
        assertFalse(FirebaseApp.getApps(host.app).isEmpty());
        assertTrue(FacebookSdk.isInitialized());
        ViewGroup content = game.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        // At launch the game asks for the notification permission, among others.
        assertTrue(Arrays.asList(shadowOf(game).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.POST_NOTIFICATIONS));
    }

    @Test
    public void lifecycleReachesThePlayer() {
        // The player's state field follows every lifecycle call. After setup it reads "resumed",
        // then "paused", then "stopped".
        UnityPlayer player = game.mUnityPlayer;
        assertEquals("resumed", player.state);
        game.onPause();
        assertEquals("paused", player.state);
        game.onStop();
        assertEquals("stopped", player.state);
    }

    @Test
    public void backAsksBeforeQuitting() {
        game.onBackPressed();
        AlertDialog dialog = (AlertDialog) host.dialog();
        assertNotNull(dialog);
        // The negative button only closes the dialog. After host.settle the game must still be
        // running.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        host.settle();
        assertFalse(game.isFinishing());
        // A second back press opens a new dialog, and only its positive button finishes the game.
        game.onBackPressed();
        ((AlertDialog) host.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void quitGameFinishes() throws Exception {
        host.unity("ylQuitGame");
        assertTrue(game.isFinishing());
    }

    @Test
    public void applyUpdateOpensTheBrowserOrAsksForOne() throws Exception {
        String url = "https://update-server.example/game.apk";
        int started = host.startedIntents.size();
        // With no activity able to view the URL, nothing is started and the last toast asks the
        // user to download a browser.
        host.unity("ylApplyUpdate", url);
        assertEquals(started, host.startedIntents.size());
        assertEquals("请下载浏览器", host.toasts().get(host.toasts().size() - 1));

        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Main";
        // Once a browser resolves the same VIEW intent, a second call starts exactly that intent.
        // Index started is the count taken before both calls, so it points at this new intent.
        shadowOf(host.app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
        host.unity("ylApplyUpdate", url);
        Intent browse = host.startedIntents.get(started);
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals(url, browse.getDataString());
    }

    @Test
    public void launcherOpenedAgainOverTheGameIsClosed() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(host.app, UnityPlayerActivity.class.getName());
        org.robolectric.android.controller.ActivityController<UnityPlayerActivity> second =
                org.robolectric.Robolectric.buildActivity(UnityPlayerActivity.class, launcher);
        // A second game started from MAIN/LAUNCHER that is not its task's root is the case
        // InstallOpenBugFix.bugFix handles. It must finish on create while the running game stays
        // open.
        shadowOf(second.get()).setIsTaskRoot(false);
        second.create();
        assertTrue(second.get().isFinishing());
        assertFalse(game.isFinishing());
    }
}
