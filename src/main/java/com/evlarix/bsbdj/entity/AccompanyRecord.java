package com.evlarix.bsbdj.entity;

import java.io.Serializable;

public class AccompanyRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String commentId;
    private int resourceType;
    private int audioMins;
    private boolean charge;
    private boolean listen;
    private boolean pay;
    private int cntView;
    private String url;
    private int status;
    private int state;
    private int playState;
    private int audioStatus;
    private float progress;
    private int position;

    /** The record's id; for an answer's audio, the id of its comment. */
    public String getId() {
        return id != null ? id : commentId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public int getAudioMins() {
        return audioMins;
    }

    public void setAudioMins(int audioMins) {
        this.audioMins = audioMins;
    }

    public boolean isCharge() {
        return charge;
    }

    public void setCharge(boolean charge) {
        this.charge = charge;
    }

    public boolean isListen() {
        return listen;
    }

    public void setListen(boolean listen) {
        this.listen = listen;
    }

    public boolean isPay() {
        return pay;
    }

    public void setPay(boolean pay) {
        this.pay = pay;
    }

    public int getCntView() {
        return cntView;
    }

    public void setCntView(int cntView) {
        this.cntView = cntView;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    public int getAudioStatus() {
        return audioStatus;
    }

    public void setAudioStatus(int audioStatus) {
        this.audioStatus = audioStatus;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setAudioUrl(String url) {
        this.url = url;
    }

    public String getAudioUrl() {
        return url;
    }

    /** Length of the clip in seconds, as the server gives it. */
    public int getDuration() {
        return audioMins;
    }

    public String getDurationText() {
        return getDuration() + "s";
    }

    /** A clip can be heard when it is free, paid for, or open to listeners. */
    public boolean isPlayable() {
        return !charge || pay || listen;
    }

    public void setCurrentPosition(int position) {
        this.position = position;
    }

    /** Milliseconds already played. */
    public int getPlayedMs() {
        return position;
    }
}
