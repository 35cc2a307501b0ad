// Stand-in for the NetEase NIM SDK: a system notification pushed to the account (not a chat message).
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class CustomNotification implements Serializable {
    private String fromAccount;
    private String content;
    private long time = System.currentTimeMillis();

    public String getFromAccount() { return fromAccount; }

    public void setFromAccount(String fromAccount) { this.fromAccount = fromAccount; }

    /** The notification body, usually JSON. */
    public String getContent() { return content; }

    public void setContent(String content) { this.content = content; }

    /** Milliseconds. */
    public long getTime() { return time; }

    public void setTime(long time) { this.time = time; }
}
