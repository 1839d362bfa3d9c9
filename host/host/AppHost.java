package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.google.firebase.FirebaseApp;
import com.unity3d.player.UnityPlayerActivity;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.https.HttpClientUtils;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import sdkserver.SdkServer;

/**
 * Plays Android's and Unity's part for the app under Robolectric, as a JUnit rule: starts the SDK server
 * stand-in on 127.0.0.1 and points the app's setting at it, launches the game's activity,
 * starts the app's own activities that the app asks for and closes those that finish, and lets
 * queued and async work run. The start program (Start) and the tests both run the app through it.
 */
public class AppHost extends ExternalResource {
    public Application app;
    public SdkServer server;
    public String serverUrl;
    /** Every activity intent the app started; the host runs only the app's own activities. */
    public final List<Intent> startedIntents = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    /**
     * Starts the run: the server stand-in, the setting pointed at it, and the game's activity.
     * Robolectric keeps static state from one test to the next, so each run starts as a fresh
     * process does, with nobody signed in and no messages sent.
     */
    @Override
    public void before() throws IOException {
        ReflectionHelpers.setField(InnerSdkManager.getInstance(), "user", null);
        UnityPlayer.messages.clear();
        app = RuntimeEnvironment.getApplication();
        Bundle meta = metaData();
        server = new SdkServer(String.valueOf(meta.get("APP_ID")), String.valueOf(meta.get("APP_KEY")));
        serverUrl = server.start();
        setSetting("SDK_SERVER_URL", serverUrl);
        launch();
    }

    @Override
    public void after() {
        server.stop();
        FirebaseApp.clearInstancesForTest();
    }

    /** Sets one of the manifest's meta-data settings. */
    public void setSetting(String name, String value) {
        metaData().putString(name, value);
    }

    private Bundle metaData() {
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    /** Starts the launcher activity, as the home screen does. */
    private void launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, UnityPlayerActivity.class.getName());
        stack.add(Robolectric.buildActivity(UnityPlayerActivity.class, intent).setup());
        settle();
    }

    /** The game's activity, which Unity calls. */
    public UnityPlayerActivity game() {
        for (ActivityController<? extends Activity> controller : stack) {
            if (controller.get() instanceof UnityPlayerActivity) {
                return (UnityPlayerActivity) controller.get();
            }
        }
        return null;
    }

    /** Calls the game activity's method of that name (private ones too) as Unity does, then settles. */
    public void unity(String name, String... arg) throws Exception {
        for (Method method : UnityPlayerActivity.class.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == arg.length) {
                method.setAccessible(true);
                try {
                    method.invoke(game(), (Object[]) arg);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                }
                settle();
                return;
            }
        }
        throw new IllegalArgumentException("no method " + name + " with " + arg.length + " argument(s)");
    }

    /** The activity on top, or null when none is left. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * Lets queued and async work finish: runs the main looper and the app's activity changes until
     * no server call is under way and nothing new has happened for a while (at most 10 s).
     */
    public void settle() {
        long end = System.currentTimeMillis() + 10_000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle()
                    || HttpClientUtils.getInstance().getHttpClient().dispatcher().runningCallsCount() > 0;
            shadowOf(Looper.getMainLooper()).idle();
            busy |= pumpActivities();
            if (busy) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 300) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private boolean pumpActivities() {
        boolean changed = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            changed = true;
            startedIntents.add(intent);
            String cls = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
            if (cls.startsWith("com.zenrotor.") || cls.startsWith("com.unity3d.")) {
                Activity below = top();
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(cls);
                    if (below != null) {
                        stack.get(stack.size() - 1).pause();
                    }
                    stack.add(Robolectric.buildActivity(type, intent).setup());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing() || controller.get().isDestroyed()) {
                changed = true;
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                if (!controller.get().isDestroyed()) {
                    controller.pause().stop().destroy();
                }
                if (wasTop && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).resume();
                }
            }
        }
        return changed;
    }

    /** Every message the app sent to the game so far. */
    public List<String> messages() {
        return new ArrayList<>(UnityPlayer.messages);
    }

    /** The text of every toast shown so far. */
    public List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(app).getShownToasts()) {
            texts.add(textOf(toast));
        }
        return texts;
    }

    private static String textOf(Toast toast) {
        // The shadow keeps each toast's text, but shows only the latest one's.
        CharSequence text = ReflectionHelpers.getField(shadowOf(toast), "text");
        return text == null ? "" : text.toString();
    }

    /** The dialog on screen, or null. */
    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The shown view with that id name, in the dialog on screen or else in the top activity. */
    public View find(String idName) {
        Dialog dialog = dialog();
        View found = dialog == null ? null : find(dialog.getWindow().getDecorView(), idName);
        if (found == null && top() != null) {
            found = find(top().getWindow().getDecorView(), idName);
        }
        return found;
    }

    private static View find(View view, String idName) {
        if (view.isShown() && idName.equals(idName(view))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), idName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A view's id name, or "" for a view with no named id. */
    public static String idName(View view) {
        try {
            // Generated ids (View.generateViewId) have no package byte and no name.
            return view.getId() == View.NO_ID || (view.getId() >>> 24) == 0 ? "" : view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
