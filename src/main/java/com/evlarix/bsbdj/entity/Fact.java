package com.evlarix.bsbdj.entity;

import com.evlarix.bsbdj.api.ApiEntity;

public class Fact implements ApiEntity {
    private String uuid;
    private String title;
    private String content;
    private String cate;
    private String label;
    private String logo;
    private String specific;
    private String profileUuid;
    private String profileName;
    private String profileAvatar;
    private int profileGender;
    private int factYear;
    private int factMonth;
    private int factDay;
    private int factTime;
    private int factLunar;
    private String factBg;
    private String factLogo;
    private int pastDays;
    private int factYears;
    private Birthday birthday;
    private String address;
    private String coord;
    private int remindDays;
    private int remindDouble;
    private String remindStr;
    private String relationName;
    private String relationUuid;
    private String relationAvatar;
    private int objNum;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCate() {
        return cate;
    }

    public void setCate(String cate) {
        this.cate = cate;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getSpecific() {
        return specific;
    }

    public void setSpecific(String specific) {
        this.specific = specific;
    }

    public String getProfileUuid() {
        return profileUuid;
    }

    public void setProfileUuid(String profileUuid) {
        this.profileUuid = profileUuid;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public String getProfileAvatar() {
        return profileAvatar;
    }

    public void setProfileAvatar(String profileAvatar) {
        this.profileAvatar = profileAvatar;
    }

    public int getProfileGender() {
        return profileGender;
    }

    public void setProfileGender(int profileGender) {
        this.profileGender = profileGender;
    }

    public int getFactYear() {
        return factYear;
    }

    public void setFactYear(int factYear) {
        this.factYear = factYear;
    }

    public int getFactMonth() {
        return factMonth;
    }

    public void setFactMonth(int factMonth) {
        this.factMonth = factMonth;
    }

    public int getFactDay() {
        return factDay;
    }

    public void setFactDay(int factDay) {
        this.factDay = factDay;
    }

    public int getFactTime() {
        return factTime;
    }

    public void setFactTime(int factTime) {
        this.factTime = factTime;
    }

    public int getFactLunar() {
        return factLunar;
    }

    public void setFactLunar(int factLunar) {
        this.factLunar = factLunar;
    }

    public String getFactBg() {
        return factBg;
    }

    public void setFactBg(String factBg) {
        this.factBg = factBg;
    }

    public String getFactLogo() {
        return factLogo;
    }

    public void setFactLogo(String factLogo) {
        this.factLogo = factLogo;
    }

    public int getPastDays() {
        return pastDays;
    }

    public void setPastDays(int pastDays) {
        this.pastDays = pastDays;
    }

    public int getFactYears() {
        return factYears;
    }

    public void setFactYears(int factYears) {
        this.factYears = factYears;
    }

    public Birthday getBirthday() {
        return birthday;
    }

    public void setBirthday(Birthday birthday) {
        this.birthday = birthday;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCoord() {
        return coord;
    }

    public void setCoord(String coord) {
        this.coord = coord;
    }

    public int getRemindDays() {
        return remindDays;
    }

    public void setRemindDays(int remindDays) {
        this.remindDays = remindDays;
    }

    public int getRemindDouble() {
        return remindDouble;
    }

    public void setRemindDouble(int remindDouble) {
        this.remindDouble = remindDouble;
    }

    public String getRemindStr() {
        return remindStr;
    }

    public void setRemindStr(String remindStr) {
        this.remindStr = remindStr;
    }

    public String getRelationName() {
        return relationName;
    }

    public void setRelationName(String relationName) {
        this.relationName = relationName;
    }

    public String getRelationUuid() {
        return relationUuid;
    }

    public void setRelationUuid(String relationUuid) {
        this.relationUuid = relationUuid;
    }

    public String getRelationAvatar() {
        return relationAvatar;
    }

    public void setRelationAvatar(String relationAvatar) {
        this.relationAvatar = relationAvatar;
    }

    public int getObjNum() {
        return objNum;
    }

    public void setObjNum(int objNum) {
        this.objNum = objNum;
    }
}
