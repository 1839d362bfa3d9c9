/*
 * Stand-in for the Unity engine's IUnityPlayerLifecycleEvents (the engine is not part of this
 * project): the two calls the player makes to its host activity.
 */
package com.unity3d.player;

public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
