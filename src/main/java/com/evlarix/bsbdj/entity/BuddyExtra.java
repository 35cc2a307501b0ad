package com.evlarix.bsbdj.entity;

public class BuddyExtra {
    private int type;
    private String blessingTitle;
    private String blessingContent;
    private String redpacketTitle;
    private String redpacketAmount;
    private String cardTitle;
    private String cardImage;
    private String cardUri;
    private String avatar;
    private String nickname;
    private String alertTitle;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBlessingTitle() {
        return blessingTitle;
    }

    public void setBlessingTitle(String blessingTitle) {
        this.blessingTitle = blessingTitle;
    }

    public String getBlessingContent() {
        return blessingContent;
    }

    public void setBlessingContent(String blessingContent) {
        this.blessingContent = blessingContent;
    }

    public String getRedpacketTitle() {
        return redpacketTitle;
    }

    public void setRedpacketTitle(String redpacketTitle) {
        this.redpacketTitle = redpacketTitle;
    }

    public String getRedpacketAmount() {
        return redpacketAmount;
    }

    public void setRedpacketAmount(String redpacketAmount) {
        this.redpacketAmount = redpacketAmount;
    }

    public String getCardTitle() {
        return cardTitle;
    }

    public void setCardTitle(String cardTitle) {
        this.cardTitle = cardTitle;
    }

    public String getCardImage() {
        return cardImage;
    }

    public void setCardImage(String cardImage) {
        this.cardImage = cardImage;
    }

    public String getCardUri() {
        return cardUri;
    }

    public void setCardUri(String cardUri) {
        this.cardUri = cardUri;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAlertTitle() {
        return alertTitle;
    }

    public void setAlertTitle(String alertTitle) {
        this.alertTitle = alertTitle;
    }
}
