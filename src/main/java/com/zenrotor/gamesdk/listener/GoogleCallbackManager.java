package com.zenrotor.gamesdk.listener;

/** Held by GoogleLoginManager for the game; it declares no callbacks of its own. */
public interface GoogleCallbackManager {
}
