package com.evlarix.bsbdj.entity;

import com.evlarix.bsbdj.api.ApiEntity;

public class WeixinUserInfo implements ApiEntity {
    private String openid;
    private String unionId;
    private String nickname;
    private int sex;
    private String province;
    private String city;
    private String country;
    private String headImgUrl;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getNickName() {
        return nickname;
    }

    public void setNickName(String nickName) {
        this.nickname = nickName;
    }

    public String getAvatar() {
        return headImgUrl;
    }

    public void setAvatar(String avatar) {
        this.headImgUrl = avatar;
    }

    public String getAvatarUrl() {
        return headImgUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.headImgUrl = avatarUrl;
    }

    /** The name shown for the account. */
    public String getAccountName() {
        return nickname;
    }
}
