package com.zenrotor.sdkmaster.model;

/** A request for a code mailed to an email address (type 5: password reset). */
public class EmailSms {
    public int type;
    public String email;
    public String code;

    public EmailSms(int type, String email, String code) {
        this.type = type;
        this.email = email;
        this.code = code;
    }
}
