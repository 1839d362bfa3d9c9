package com.zenrotor.sdkmaster.model;

/** A user as the SDK server answers a login: its session token and ids. */
public class User {
    public String mem_id;
    public String username;
    public String token;
    public String uuid;
    /** The email bound to the account; empty for a third-party account with none. */
    public String email;

    @Override
    public String toString() {
        return "User{mem_id=" + mem_id + ", username=" + username + ", uuid=" + uuid + ", email=" + email + '}';
    }
}
