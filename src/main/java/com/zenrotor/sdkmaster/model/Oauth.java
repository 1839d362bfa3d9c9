/*
 * Holds a third-party sign-in's type, open id, access token, nickname and head image as a plain
 * bean. InnerSdkManager.oauthLogin reads each getter into the matching field of
 * NetworkApi.oauthLogin. There are no checks, so unset strings go out as null.
 */
package com.zenrotor.sdkmaster.model;

/** A third-party (Facebook, Google) sign-in, as sent to the server's oauth login. */
public class Oauth {
    /**
     * Sent unchanged as the "type" form field; this class gives no meaning to its values.
     */
    private int type;
    private String open_id;
    private String access_token;
    private String nickname;
    private String head_img;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getOpen_id() {
        return open_id;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }
}
