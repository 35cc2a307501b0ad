package com.evlarix.bsbdj.entity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class BirthdayMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private int type;
    private int status;
    private String name;
    private String avatar;
    private String phone;
    private String hashedNumber;
    private int gender;
    private int birthY;
    private int birthM;
    private int birthD;
    private int birthIsLunar;
    private long addTime;
    private String src;
    private String msg;
    private int srcIndex;
    private String openId;
    private String uuid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHashedNumber() {
        return hashedNumber;
    }

    public void setHashedNumber(String hashedNumber) {
        this.hashedNumber = hashedNumber;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getBirthY() {
        return birthY;
    }

    public void setBirthY(int birthY) {
        this.birthY = birthY;
    }

    public int getBirthM() {
        return birthM;
    }

    public void setBirthM(int birthM) {
        this.birthM = birthM;
    }

    public int getBirthD() {
        return birthD;
    }

    public void setBirthD(int birthD) {
        this.birthD = birthD;
    }

    public int getBirthIsLunar() {
        return birthIsLunar;
    }

    public void setBirthIsLunar(int birthIsLunar) {
        this.birthIsLunar = birthIsLunar;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getSrcIndex() {
        return srcIndex;
    }

    public void setSrcIndex(int srcIndex) {
        this.srcIndex = srcIndex;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /** The uuid of the book entry that accepting the message added. */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getContent() {
        return msg;
    }

    public String getSource() {
        return src;
    }

    /** When the message was added, as the server sent it. */
    public long getTime() {
        return addTime;
    }

    /** The day the message was added, "yyyy-MM-dd". */
    public String getDate() {
        long ms = addTime < 100000000000L ? addTime * 1000 : addTime;
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new java.util.Date(ms));
    }

    private Birthday birthday() {
        Birthday b = new Birthday(birthY, birthM, birthD);
        b.setLunarFlag(birthIsLunar);
        return b;
    }

    /** The person the message is about. */
    public UserProfile getPerson() {
        UserProfile p = new UserProfile();
        p.setUuid(uuid);
        p.setName(name);
        p.setAvatar(avatar);
        p.setPhone(phone);
        p.setGender(gender);
        p.setBirthday(birthday());
        p.setSrc(src);
        return p;
    }

    /** The birthday the message tells, as an entry of the birthday book. */
    public BirthdayEntry getBirthdayEntry() {
        BirthdayEntry e = new BirthdayEntry();
        e.setName(name);
        e.setAvatar(avatar);
        e.addPhone(phone);
        e.setPhoneHash(hashedNumber);
        e.setGender(gender);
        e.setBirthday(birthday());
        return e;
    }
}
