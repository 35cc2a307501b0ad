package com.evlarix.bsbdj.entity;

import android.text.TextUtils;

import com.evlarix.bsbdj.calendar.SolarDate;
import com.evlarix.bsbdj.calendar.LunarCalendar;
import com.evlarix.bsbdj.calendar.LunarDate;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.Calendar;
import java.util.HashMap;

/**
 * A person: the signed-in user's own profile, a friend in the birthday book, or a phone
 * contact. It is a BirthdayEntry with what the screens know about people besides; its birth
 * date is the Birthday fields, the birth hour (0..23, -1 not known) is the time index.
 */
public class UserProfile extends BirthdayEntry {
    private static final long serialVersionUID = 1L;

    private static final String[] ASTRO_NAMES = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座"};
    /** First day of the sign that starts in each month (January: 水瓶座 from the 20th). */
    private static final int[] ASTRO_START_DAY = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    private String id;
    private String token;
    private boolean verified;
    private String suid;
    private String userId;
    private String eid;
    private Long asid;
    private int recordId;
    private long contactId;
    private long matchId;
    private int oper;
    private int status;
    private int groupId;
    private String source;
    private String email;
    private String note;
    private String city;
    private String dayLabel;
    private int remindSetting;
    private int alarmType;
    private String wish;
    private String wishMsg;
    private int wishFlag;
    private boolean selected;
    private boolean checked;
    private boolean added;
    private boolean imported;
    private boolean hidden;
    private boolean locked;
    private String reason;
    private String deleteTime;
    private String infoLabel;
    private String infoDetail;
    private HashMap<String, String> extras = new HashMap<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** The token that goes with the profile in requests about it. */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /** The user's identity has been verified. */
    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    /** Same as {@link #setSuid(String)}: the id of the source the person came from. */
    public void setSrc(String src) {
        this.suid = src;
    }

    public String getUserId() {
        return userId;
    }

    /** The user's account id: the user id, else the profile's id. */
    public String getUid() {
        return TextUtils.isEmpty(userId) ? id : userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public Long getAsid() {
        return asid;
    }

    public void setAsid(Long asid) {
        this.asid = asid;
    }

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public long getMatchId() {
        return matchId;
    }

    public void setMatchId(long matchId) {
        this.matchId = matchId;
    }

    public int getOper() {
        return oper;
    }

    public void setOper(int oper) {
        this.oper = oper;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getGroup() {
        return groupId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /** A profile the server really sent: it has a name or a birthday. */
    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(getName()) || hasBirthday();
    }

    /** Same as {@link #isValid()}. */
    public boolean isFlag() {
        return isValid();
    }

    /**
     * Whether the profile is complete enough for the user's own page: it has both a name and a
     * birthday. Otherwise sign-in continues to the screen that completes the profile.
     */
    public boolean isMyPageShow() {
        return !TextUtils.isEmpty(getName()) && hasBirthday();
    }

    /** The nickname, or the name when there is no nickname. */
    public String getUserName() {
        return getNickname();
    }

    public boolean isMale() {
        return getGender() == 1;
    }

    public boolean isFemale() {
        return getGender() == 0;
    }

    public String getAvatarUrl() {
        return getAvatar();
    }

    /** The avatar, a web url or a "file://" path of a picture not uploaded yet. */
    public String getAvatarPath() {
        return getAvatar();
    }

    public void setAvatarPath(String avatarPath) {
        setAvatar(avatarPath);
    }

    public void setPhoneNum(String phoneNum) {
        setPhone(phoneNum);
    }

    public void setPhones(java.util.List<String> phones) {
        getPhones().clear();
        if (phones != null) {
            for (String phone : phones) {
                addPhone(phone);
            }
        }
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /** Where the person lives. */
    public Address getRegion() {
        return getLocation();
    }

    public void setAddressInfo(Address addressInfo) {
        setLocation(addressInfo);
    }

    /** The person's home town. */
    public Address getHomeLocation() {
        return getHometown();
    }

    public void setHometownInfo(Address hometownInfo) {
        setHometown(hometownInfo);
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getFeeling() {
        return getEmotionState();
    }

    public int getRelationType() {
        return getRelation();
    }

    public void setRelationType(int relationType) {
        setRelation(relationType);
    }

    /** Takes the birth date of another profile. */
    public void setBirthday(UserProfile other) {
        setBirthday((Birthday) other);
    }

    public int getBirthYear() {
        return getYear();
    }

    public int getBirthMonth() {
        return getMonth();
    }

    public int getBirthDay() {
        return getDay();
    }

    public int getIsLunar() {
        return getLunarFlag();
    }

    public void setIsLunar(int isLunar) {
        setLunarFlag(isLunar);
    }

    public int getBirthIsLunar() {
        return getLunarFlag();
    }

    public void setBirthIsLunar(int isLunar) {
        setLunarFlag(isLunar);
    }

    public boolean isLeapMonth() {
        return isLunar() && getMonth() < 0;
    }

    public boolean hasBirthday() {
        return hasDate();
    }

    public boolean hasBirthInfo() {
        return hasDate();
    }

    /** A birth date with its year. */
    public boolean isComplete() {
        return hasDate() && getYear() > 0;
    }

    /** The solar birth date (year 0 when hidden for a solar date); null when not known. */
    public SolarDate getBirthDate() {
        return hasDate() ? toSolar() : null;
    }

    /** The lunar birth date; null when not known. */
    public LunarDate getLunarDate() {
        return hasDate() ? toLunar() : null;
    }

    /** The label of the day given by the server, shown after the birth date. */
    public String getBirthExtraText() {
        return dayLabel;
    }

    public String getDayLabel() {
        return dayLabel;
    }

    public void setDayLabel(String dayLabel) {
        this.dayLabel = dayLabel;
    }

    public void setTimeIndex(int timeIndex) {
        setTime(timeIndex);
    }

    public void setBirthType(int birthType) {
        setTime(birthType);
    }

    public int getBirthHour() {
        return getTime();
    }

    /** Birth hour 0..23; 0 when not known. */
    public int getHour() {
        int t = getTime();
        return t >= 0 && t < 24 ? t : 0;
    }

    /** Birth times are kept to the hour. */
    public int getMinute() {
        return 0;
    }

    /** Age in years from the birth year to this year; 0 when the year is not known. */
    public int getAge() {
        SolarDate date = getBirthDate();
        if (date == null || date.getYear() <= 0) {
            return 0;
        }
        return Math.max(0, Calendar.getInstance().get(Calendar.YEAR) - date.getYear());
    }

    /** The star sign given by the server, else worked out from the solar birth date. */
    public String getAstroSign() {
        if (!TextUtils.isEmpty(getAstro())) {
            return getAstro();
        }
        int month;
        int day;
        if (!isLunar()) {
            month = getMonth();
            day = getDay();
        } else {
            SolarDate date = getBirthDate();
            if (date == null) {
                return "";
            }
            month = date.getMonth();
            day = date.getDay();
        }
        if (month < 1 || month > 12 || day < 1) {
            return "";
        }
        int index = day >= ASTRO_START_DAY[month - 1] ? month : month - 1;
        return ASTRO_NAMES[index % 12];
    }

    /** "属" and the zodiac animal: as given by the server, else from the lunar birth year. */
    public String getZodiacSign() {
        if (!TextUtils.isEmpty(getShengxiao())) {
            return getShengxiao();
        }
        LunarDate lunar = getYear() > 0 ? getLunarDate() : null;
        if (lunar == null || !LunarCalendar.isSupported(lunar.getYear())) {
            return "";
        }
        return "属" + LunarCalendar.getAnimal(lunar.getYear());
    }

    public int getRemindSetting() {
        return remindSetting;
    }

    public void setRemindSetting(int remindSetting) {
        this.remindSetting = remindSetting;
    }

    public void setRemindFlag(int remindFlag) {
        setRemindFlags(remindFlag);
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public String getWish() {
        return wish;
    }

    public void setWish(String wish) {
        this.wish = wish;
    }

    public String getWishMsg() {
        return wishMsg;
    }

    public void setWishMsg(String wishMsg) {
        this.wishMsg = wishMsg;
    }

    public String getWishUrl() {
        return getWishUri();
    }

    public int getWishFlag() {
        return wishFlag;
    }

    public void setWishFlag(int wishFlag) {
        this.wishFlag = wishFlag;
    }

    public String getCardUrl() {
        return getCardUri();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isAdded() {
        return added;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }

    public boolean isImported() {
        return imported;
    }

    public void setImported(boolean imported) {
        this.imported = imported;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /** "yyyy-mm-dd hh:mm:ss" of the move to the recycle bin. */
    public String getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(String deleteTime) {
        this.deleteTime = deleteTime;
    }

    public String getInfoLabel() {
        return infoLabel;
    }

    public void setInfoLabel(String infoLabel) {
        this.infoLabel = infoLabel;
    }

    public String getInfoDetail() {
        return infoDetail;
    }

    public void setInfoDetail(String infoDetail) {
        this.infoDetail = infoDetail;
    }

    public void putExtra(String key, String value) {
        extras.put(key, value);
    }

    public String getExtra(String key) {
        return extras.get(key);
    }

    /**
     * Index letter of the name for the alphabetic list: the first letter of its pinyin (or of
     * the name itself), upper case; "#" for anything else.
     */
    public String getCatalog() {
        String text = !TextUtils.isEmpty(getName()) ? getName() : getNickname();
        if (TextUtils.isEmpty(text)) {
            return "#";
        }
        char c = text.charAt(0);
        if (c >= 0x4e00 && c <= 0x9fa5) {
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
            if (pinyin != null && pinyin.length > 0 && !TextUtils.isEmpty(pinyin[0])) {
                c = pinyin[0].charAt(0);
            }
        }
        c = Character.toUpperCase(c);
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }
}
