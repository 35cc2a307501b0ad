package com.evlarix.bsbdj.entity;

import android.text.TextUtils;

import com.evlarix.bsbdj.calendar.SolarDate;
import com.evlarix.bsbdj.calendar.LunarCalendar;
import com.evlarix.bsbdj.calendar.LunarDate;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * An entry of the birthday book: a friend's birthday or an anniversary, as stored on this
 * device and on the server. The entry is its own date (the Birthday fields). remindFlags are the
 * AlarmAdvanceType flags of the reminders.
 */
public class BirthdayEntry extends Birthday {
    private static final long serialVersionUID = 1L;

    private long localId;
    private String remoteId;
    private String uuid;
    private String name;
    private String nickname;
    private String avatar;
    private int gender = -1;
    private ArrayList<String> phones = new ArrayList<>();
    private String phoneHash;
    private long contactRawId;
    private int relation;
    private String syncTag;
    private int syncType;
    private long updateTime;
    private int sortOrder;
    private String story;
    private String tips;
    private int flags;
    private String photosJson;
    private int alarmMode;
    private int remindFlags;
    private int remindDays;
    private int remindDouble;
    private int days;
    private String address;
    private Address location;
    private Address hometown;
    private String emotionState;
    private Job job;
    private String remark;
    private String wishUri;
    private String cardUri;
    private String astro;
    private String shengxiao;
    private String shouXing;

    public long getLocalId() {
        return localId;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    /** For an anniversary: the local id (digits) of the friend it belongs to. */
    public String getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return TextUtils.isEmpty(nickname) ? name : nickname;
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

    public ArrayList<String> getPhones() {
        return phones;
    }

    /** Adds a phone number; empty numbers and numbers already there are skipped. */
    public void addPhone(String phone) {
        if (!TextUtils.isEmpty(phone) && !phones.contains(phone)) {
            phones.add(phone);
        }
    }

    /** The first phone number, or null. */
    public String getPhone() {
        return phones.isEmpty() ? null : phones.get(0);
    }

    /** Makes phone the first number. */
    public void setPhone(String phone) {
        if (!phones.isEmpty()) {
            phones.remove(0);
        }
        if (!TextUtils.isEmpty(phone)) {
            phones.remove(phone);
            phones.add(0, phone);
        }
    }

    /** Hash of the phone number as the server sends it instead of the number. */
    public String getPhoneHash() {
        return phoneHash;
    }

    public void setPhoneHash(String phoneHash) {
        this.phoneHash = phoneHash;
    }

    public long getContactRawId() {
        return contactRawId;
    }

    public void setContactRawId(long contactRawId) {
        this.contactRawId = contactRawId;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public String getSyncTag() {
        return syncTag;
    }

    public void setSyncTag(String syncTag) {
        this.syncTag = syncTag;
    }

    public int getSyncType() {
        return syncType;
    }

    public void setSyncType(int syncType) {
        this.syncType = syncType;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getStory() {
        return story;
    }

    public void setStory(String story) {
        this.story = story;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /** The photo urls as a JSON array text. */
    public String getPhotosJson() {
        return photosJson;
    }

    public void setPhotosJson(String photosJson) {
        this.photosJson = photosJson;
    }

    public void setPhotos(List<String> photos) {
        photosJson = photos == null ? null : new JSONArray(photos).toString();
    }

    /** A copy of the date. */
    public Birthday getBirthday() {
        return new Birthday(this);
    }

    /** Takes the date of the given birthday; null clears it. */
    public void setBirthday(Birthday birthday) {
        copyDate(birthday);
    }

    /** The date, or null when none is set. */
    public Birthday getBirthdayInfo() {
        return hasDate() ? this : null;
    }

    /** The date, never null (unset when there is none). */
    public Birthday getSourceBirthday() {
        return this;
    }

    public void setBirthYear(int year) {
        setYear(year);
    }

    public void setBirthMonth(int month) {
        setMonth(month);
    }

    public void setBirthDay(int day) {
        setDay(day);
    }

    public void setBirthLunar(int lunarFlag) {
        setLunarFlag(lunarFlag);
    }

    /** Birth hour 0..23, -1 when not known. */
    public void setBirthTime(int timeIndex) {
        setTime(timeIndex);
    }

    public int getTimeIndex() {
        return getTime();
    }

    public boolean hasDate() {
        return isBirthdaySet();
    }

    public boolean isDateMissing() {
        return !hasDate();
    }

    /** A date that exists in its calendar (with a year 0 only the month and day are checked). */
    public boolean isValid() {
        if (!hasDate()) {
            return false;
        }
        int year = getYear();
        int month = getMonth();
        int day = getDay();
        if (isLunar()) {
            if (year == 0) {
                return Math.abs(month) <= 12 && day <= 30;
            }
            return LunarCalendar.isValidLunar(year, month, day);
        }
        if (month < 1 || month > 12) {
            return false;
        }
        return day <= (year == 0 ? LunarCalendar.getMaxDaysInMonth(month)
                : LunarCalendar.getDaysInMonth(year, month));
    }

    public String getBirthdayText() {
        return getBirthText();
    }

    public String getDateText() {
        return getBirthText();
    }

    /**
     * Turns a solar date into the same day written as a lunar date, or the other way round. A
     * hidden year stays hidden; the day is then converted within the current year.
     */
    public void switchCalendarType() {
        if (!hasDate()) {
            setLunar(!isLunar());
            return;
        }
        int year = getYear();
        int y = year > 0 ? year : Calendar.getInstance().get(Calendar.YEAR);
        if (isLunar()) {
            SolarDate solar = new LunarDate(y, getMonth(), getDay()).toSolar();
            if (solar != null) {
                setYear(year > 0 ? solar.getYear() : 0);
                setMonth(solar.getMonth());
                setDay(solar.getDay());
            }
            setLunar(false);
        } else {
            LunarDate lunar = new SolarDate(y, getMonth(), getDay()).toLunar();
            if (lunar != null) {
                setYear(year > 0 ? lunar.getYear() : 0);
                setMonth(lunar.getMonth());
                setDay(lunar.getDay());
            }
            setLunar(true);
        }
    }

    /** Same person and date: name, first phone number and date value. */
    public String getUniqueKey() {
        return (name == null ? "" : name) + "|" + (getPhone() == null ? "" : getPhone()) + "|"
                + getDateValue();
    }

    public int getAlarmMode() {
        return alarmMode;
    }

    public void setAlarmMode(int alarmMode) {
        this.alarmMode = alarmMode;
    }

    public int getRemindFlags() {
        return remindFlags;
    }

    public void setRemindFlags(int remindFlags) {
        this.remindFlags = remindFlags;
    }

    public void setAlarmAdvance(int remindFlags) {
        this.remindFlags = remindFlags;
    }

    public void setAdvanceFlags(int remindFlags) {
        this.remindFlags = remindFlags;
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

    /** Days until the next birthday, as the server counted them. */
    public int getDaysLeft() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Address getLocation() {
        return location;
    }

    public void setLocation(Address location) {
        this.location = location;
    }

    public Address getHometown() {
        return hometown;
    }

    public void setHometown(Address hometown) {
        this.hometown = hometown;
    }

    public String getEmotionState() {
        return emotionState;
    }

    public void setEmotionState(String emotionState) {
        this.emotionState = emotionState;
    }

    public Job getJob() {
        return job;
    }

    public void setJob(Job job) {
        this.job = job;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getWishUri() {
        return wishUri;
    }

    public void setWishUri(String wishUri) {
        this.wishUri = wishUri;
    }

    public String getCardUri() {
        return cardUri;
    }

    public void setCardUri(String cardUri) {
        this.cardUri = cardUri;
    }

    public String getAstro() {
        return astro;
    }

    public void setAstro(String astro) {
        this.astro = astro;
    }

    public String getShengxiao() {
        return shengxiao;
    }

    public void setShengxiao(String shengxiao) {
        this.shengxiao = shengxiao;
    }

    public String getShouXing() {
        return shouXing;
    }

    public void setShouXing(String shouXing) {
        this.shouXing = shouXing;
    }
}
