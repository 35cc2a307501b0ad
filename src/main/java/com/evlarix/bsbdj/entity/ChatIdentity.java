package com.evlarix.bsbdj.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ChatIdentity implements Serializable {
    private static final long serialVersionUID = 1L;

    private int uid;
    private String nickname;
    private String avatar;
    private int gender;
    private int age;
    private double price;
    private boolean online;
    private ArrayList<String> tags = new ArrayList<>();
    private ArrayList<MasterEntity> masterList = new ArrayList<>();
    private String desc;
    private String link;
    private String liveUrl;
    private AccompanyRecord accompanyRecord;
    private ArrayList<AccompanyMarkData.AccompanyMark> items = new ArrayList<>();
    private String era;
    private String astroName;
    private ArrayList<Certification> certifications;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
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

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public ArrayList<MasterEntity> getMasterList() {
        return masterList;
    }

    public void setMasterList(ArrayList<MasterEntity> masterList) {
        this.masterList = masterList;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public AccompanyRecord getAccompanyRecord() {
        return accompanyRecord;
    }

    public void setAccompanyRecord(AccompanyRecord accompanyRecord) {
        this.accompanyRecord = accompanyRecord;
    }

    public ArrayList<AccompanyMarkData.AccompanyMark> getItems() {
        return items;
    }

    public void setItems(ArrayList<AccompanyMarkData.AccompanyMark> items) {
        this.items = items;
    }

    public String getEra() {
        return era;
    }

    public void setEra(String era) {
        this.era = era;
    }

    public String getAstroName() {
        return astroName;
    }

    public void setAstroName(String astroName) {
        this.astroName = astroName;
    }

    public ArrayList<Certification> getCertifications() {
        return certifications;
    }

    /** The identity tags (name, level, colour); the follow list shows them as the master list. */
    public void setCertifications(ArrayList<Certification> certifications) {
        this.certifications = certifications;
        masterList = new ArrayList<>();
        for (Certification c : certifications) masterList.add(new MasterEntity(c.getName(), c.getLevel(), c.getColor()));
    }

    public void setId(int id) {
        this.uid = id;
    }

    public void setIntroduce(String introduce) {
        this.desc = introduce;
    }

    public void setChatUri(String chatUri) {
        this.link = chatUri;
    }

    /** Takes the voice clip of the master's introduction. */
    public void setAudio(com.evlarix.bsbdj.module.chat.recommend.AudioInfo audio) {
        if (audio == null) {
            accompanyRecord = null;
            return;
        }
        AccompanyRecord record = new AccompanyRecord();
        record.setUrl(audio.getAudioUrl());
        record.setAudioMins(audio.getAudioMins());
        accompanyRecord = record;
    }

    /** Calls are taken while the master is online. */
    public boolean isCallEnabled() {
        return online;
    }

    public String getName() {
        return nickname;
    }

    public void setName(String name) {
        this.nickname = name;
    }

    public String getIntro() {
        return desc;
    }

    public void setIntro(String intro) {
        this.desc = intro;
    }

    public String getLinkUrl() {
        return link;
    }

    public String getLmUrl() {
        return link;
    }

    public AccompanyRecord getVoice() {
        return accompanyRecord;
    }

    public void setVoice(AccompanyRecord voice) {
        this.accompanyRecord = voice;
    }

    /** The avatar as a url; same as getAvatar(). */
    public String getAvatarUrl() {
        return avatar;
    }
}
