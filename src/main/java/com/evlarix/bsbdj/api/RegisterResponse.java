package com.evlarix.bsbdj.api;

/** The account that a registration created: its uid and sign-in token. */
public class RegisterResponse implements ApiEntity {
    private int uid;
    private String token;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
