package com.zenrotor.gamesdk;

/**
 * Whether a third-party login is under way. The Facebook login clears it as loginFlag and the
 * Google login as loggingIn, so each name is set where that login begins.
 */
public class LoginState {
    public static boolean loginFlag = false;
    public static boolean loggingIn = false;
}
