package com.zenrotor.sdkmaster.model;

/** An account as the server shows it to the forgot-password screen. */
public class AccountInfo {
    public String email;
    public String reg_email;
    public String mem_id;
    public String username;
}
