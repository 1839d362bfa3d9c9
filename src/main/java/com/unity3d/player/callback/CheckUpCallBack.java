package com.unity3d.player.callback;

/** The update server's answer to NetworkManager.checkUpdate. */
public interface CheckUpCallBack {
    void checkSuccess(String version, String force, String rVersion, String gameURL, String modifyContent);

    void checkError(String error);
}
