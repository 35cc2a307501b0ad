package com.evlarix.bsbdj.entity;

import java.io.Serializable;

public class LiveEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String channel;
    private String channelNotice;
    private String channelViewerNotice;
    private String token;
    private String type;
    private int role;
    private int uid;
    private int anchorId;
    private int liveId;
    private int broadcasterUid;
    private int liveMode;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannelNotice() {
        return channelNotice;
    }

    public void setChannelNotice(String channelNotice) {
        this.channelNotice = channelNotice;
    }

    public String getChannelViewerNotice() {
        return channelViewerNotice;
    }

    public void setChannelViewerNotice(String channelViewerNotice) {
        this.channelViewerNotice = channelViewerNotice;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(int anchorId) {
        this.anchorId = anchorId;
    }

    /** Whom the room's (or call's) gifts go to: the live id, else the user of a chat (VoiceActivity sets uid), else the anchor. */
    public int getLiveId() {
        return liveId != 0 ? liveId : uid != 0 ? uid : anchorId;
    }

    public void setLiveId(int liveId) {
        this.liveId = liveId;
    }

    public int getBroadcasterUid() {
        return broadcasterUid;
    }

    public void setBroadcasterUid(int broadcasterUid) {
        this.broadcasterUid = broadcasterUid;
    }

    public int getLiveMode() {
        return liveMode;
    }

    public void setLiveMode(int liveMode) {
        this.liveMode = liveMode;
    }
}
