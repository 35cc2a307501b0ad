package com.evlarix.bsbdj.entity;

import java.util.ArrayList;

public class MessageItem {
    private String id;
    private int threadId;
    private int otherId;
    private String title;
    private String icon;
    private String content;
    private String uri;
    private int unreadCount;
    private long timestamp;
    private ArrayList<MessageAttr> attrs = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getThreadId() {
        return threadId;
    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    public int getOtherId() {
        return otherId;
    }

    public void setOtherId(int otherId) {
        this.otherId = otherId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public ArrayList<MessageAttr> getAttrs() {
        return attrs;
    }

    public void setAttrs(ArrayList<MessageAttr> attrs) {
        this.attrs = attrs;
    }

    public void addAttr(MessageAttr attr) {
        attrs.add(attr);
    }
}
