package com.evlarix.bsbdj.entity;

import com.evlarix.bsbdj.api.ApiEntity;

public class AstroMatch implements ApiEntity {
    private int friendshipValue;
    private int loveValue;
    private int marriageValue;
    private int familyValue;
    private String starDesc;
    private String fateDesc;
    private String loveDesc;

    public int getFriendshipValue() {
        return friendshipValue;
    }

    public void setFriendshipValue(int friendshipValue) {
        this.friendshipValue = friendshipValue;
    }

    public int getLoveValue() {
        return loveValue;
    }

    public void setLoveValue(int loveValue) {
        this.loveValue = loveValue;
    }

    public int getMarriageValue() {
        return marriageValue;
    }

    public void setMarriageValue(int marriageValue) {
        this.marriageValue = marriageValue;
    }

    public int getFamilyValue() {
        return familyValue;
    }

    public void setFamilyValue(int familyValue) {
        this.familyValue = familyValue;
    }

    public String getStarDesc() {
        return starDesc;
    }

    public void setStarDesc(String starDesc) {
        this.starDesc = starDesc;
    }

    public String getFateDesc() {
        return fateDesc;
    }

    public void setFateDesc(String fateDesc) {
        this.fateDesc = fateDesc;
    }

    public String getLoveDesc() {
        return loveDesc;
    }

    public void setLoveDesc(String loveDesc) {
        this.loveDesc = loveDesc;
    }
}
