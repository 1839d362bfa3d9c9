package com.game.sdk.b;

/** The last email login: a the account, d the password. */
public class f {
    public String a;
    public String d;

    public f(String a, String d) {
        this.a = a;
        this.d = d;
    }
}
