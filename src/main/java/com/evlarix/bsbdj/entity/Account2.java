package com.evlarix.bsbdj.entity;

import com.evlarix.bsbdj.api.ApiClient;

import java.io.Serializable;

public class Account2 implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int TYPE_QQ = ApiClient.SharePlatform.qq.ordinal();
    public static final int TYPE_WEIXIN = ApiClient.SharePlatform.weixin.ordinal();
    public static final int TYPE_SINA = ApiClient.SharePlatform.sina.ordinal();
    public static final int TYPE_WEIBO = TYPE_SINA;
    public static final int TYPE_RENREN = ApiClient.SharePlatform.values().length;

    private int type;
    private String accountId;
    private String accessToken;
    private String openId;
    private String nickname;
    private String avatar;
    private String snsId;
    private String token;
    private String unionId;
    private String accountName;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /** The sign-in's "sns_type": the same number as the type (1 = WeChat, TYPE_WEIXIN). */
    public int getSnsType() {
        return type;
    }

    public void setSnsType(int snsType) {
        this.type = snsType;
    }

    public String getSnsId() {
        return snsId;
    }

    public void setSnsId(String snsId) {
        this.snsId = snsId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }
}
