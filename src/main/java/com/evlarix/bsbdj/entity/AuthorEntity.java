package com.evlarix.bsbdj.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class AuthorEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String nickname;
    private String avatar;
    private int isAnonymous;
    private int anonymous;
    private int gender;
    private int sex;
    private int level;
    private String levelLogo;
    private ArrayList<String> badges;
    private ArrayList<String> achievements;
    private ArrayList<String> tags;
    private boolean senior;
    private int certLevelId;
    private String certName;
    private int isFollow;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public int getIsAnonymous() {
        return isAnonymous;
    }

    public void setIsAnonymous(int isAnonymous) {
        this.isAnonymous = isAnonymous;
    }

    public int getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(int anonymous) {
        this.anonymous = anonymous;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLevelLogo() {
        return levelLogo;
    }

    public void setLevelLogo(String levelLogo) {
        this.levelLogo = levelLogo;
    }

    public ArrayList<String> getBadges() {
        return badges;
    }

    public void setBadges(ArrayList<String> badges) {
        this.badges = badges;
    }

    public ArrayList<String> getAchievements() {
        return achievements;
    }

    public void setAchievements(ArrayList<String> achievements) {
        this.achievements = achievements;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public boolean isSenior() {
        return senior;
    }

    public void setSenior(boolean senior) {
        this.senior = senior;
    }

    public int getCertLevelId() {
        return certLevelId;
    }

    public void setCertLevelId(int certLevelId) {
        this.certLevelId = certLevelId;
    }

    public String getCertName() {
        return certName;
    }

    public void setCertName(String certName) {
        this.certName = certName;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public String getName() {
        return nickname;
    }

    public String getUid() {
        return id;
    }

    /** The master's certification, null when there is none. */
    public String getMasterType() {
        return certName == null || certName.isEmpty() ? null : certName;
    }
}
