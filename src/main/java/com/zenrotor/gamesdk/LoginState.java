package com.zenrotor.gamesdk;

/** Whether a third-party login is under way. */
public class LoginState {
    public static boolean loggingIn = false;
}
