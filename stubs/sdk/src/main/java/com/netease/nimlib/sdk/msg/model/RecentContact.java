// Stand-in for the NetEase NIM SDK: one session of the recent list, with its last message and unread count.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class RecentContact {
    private final IMMessage last;
    private final int unreadCount;

    public RecentContact(IMMessage last, int unreadCount) {
        this.last = last;
        this.unreadCount = unreadCount;
    }

    public String getContactId() { return last.getSessionId(); }

    public SessionTypeEnum getSessionType() { return last.getSessionType(); }

    public int getUnreadCount() { return unreadCount; }

    public String getRecentMessageId() { return last.getUuid(); }

    public String getFromAccount() { return last.getFromAccount(); }

    public String getFromNick() { return last.getFromNick(); }

    public MsgTypeEnum getMsgType() { return last.getMsgType(); }

    public String getContent() { return last.getContent(); }

    public MsgAttachment getAttachment() { return last.getAttachment(); }

    public long getTime() { return last.getTime(); }
}
