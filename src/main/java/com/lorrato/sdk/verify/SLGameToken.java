package com.lorrato.sdk.verify;

/** The SL server's answer to a login check. */
public class SLGameToken {
    private final boolean suc;
    private final String token;

    public SLGameToken(boolean suc, String token) {
        this.suc = suc;
        this.token = token;
    }

    public boolean isSuc() {
        return suc;
    }

    public String getToken() {
        return token;
    }
}
