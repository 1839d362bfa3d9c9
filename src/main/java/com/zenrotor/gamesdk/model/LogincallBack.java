package com.zenrotor.gamesdk.model;

/** What the game gets for a completed login. */
public class LogincallBack {
    public String user_token;
    public String mem_id;
    public String uuid;

    public LogincallBack(String user_token, String mem_id, String uuid) {
        this.user_token = user_token;
        this.mem_id = mem_id;
        this.uuid = uuid;
    }
}
