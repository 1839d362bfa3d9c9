/*
 * Stand-in for the Unity engine's UnityPlayer (the engine is not part of this project): a plain
 * view that takes the activity's lifecycle, key and touch calls, and UnitySendMessage, which
 * prints and logs each message to the game so that a run or a test can read it.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    private static final String TAG = "UnityPlayer";
    /** Every message sent to the game, as "GameObject.Method message". */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    private final IUnityPlayerLifecycleEvents lifecycleEvents;
    /** The last lifecycle call the player took: started, resumed, paused, stopped, destroyed. */
    public String state = "created";

    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents lifecycleEvents) {
        super(context);
        this.lifecycleEvents = lifecycleEvents;
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + " " + message;
        messages.add(line);
        Log.i(TAG, line);
        System.out.println(line);
    }

    public void newIntent(Intent intent) {
    }

    public void destroy() {
        state = "destroyed";
        lifecycleEvents.onUnityPlayerQuitted();
    }

    public void onStart() {
        state = "started";
    }

    public void onStop() {
        state = "stopped";
    }

    public void onPause() {
        state = "paused";
    }

    public void onResume() {
        state = "resumed";
    }

    public void lowMemory() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public boolean injectEvent(InputEvent event) {
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return true;
    }
}
