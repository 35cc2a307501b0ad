package com.evlarix.stat.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the stat code knows about this install, its device and its user. EventTracker.getAppInfo
 * builds it from the device and the stat prefs; the network code reads it for its headers.
 */
public class AppInfo {
    private String appKey;
    private String appSecret;
    private String channel;
    private String material;
    private String sdkVersion;
    private String appVersion;
    private String deviceToken;
    private int networkType;
    private String networkSubtype;
    private String carrier;
    private String brand;
    private String model;
    private String osVersion;
    private int rooted;
    private String udid;
    private String macAddress;
    private int screenWidth;
    private int screenHeight;
    private int dpi;
    private int cpuCount;
    private long totalRam;
    private String locale;
    private int timezoneOffset;
    private String countryCode;
    private String latitude;
    private String longitude;
    private int cityCode;
    private int userId;
    private int gender;
    private int birthYear;
    private int birthMonth;
    private int birthDay;
    private int birthIsLunar;
    private int birthCount;
    private int score;
    private boolean firstBoot;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public int getNetworkType() {
        return networkType;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public String getNetworkSubtype() {
        return networkSubtype;
    }

    public void setNetworkSubtype(String networkSubtype) {
        this.networkSubtype = networkSubtype;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public int getRooted() {
        return rooted;
    }

    public void setRooted(int rooted) {
        this.rooted = rooted;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public int getDpi() {
        return dpi;
    }

    public void setDpi(int dpi) {
        this.dpi = dpi;
    }

    public int getCpuCount() {
        return cpuCount;
    }

    public void setCpuCount(int cpuCount) {
        this.cpuCount = cpuCount;
    }

    public long getTotalRam() {
        return totalRam;
    }

    public void setTotalRam(long totalRam) {
        this.totalRam = totalRam;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public int getTimezoneOffset() {
        return timezoneOffset;
    }

    public void setTimezoneOffset(int timezoneOffset) {
        this.timezoneOffset = timezoneOffset;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public int getCityCode() {
        return cityCode;
    }

    public void setCityCode(int cityCode) {
        this.cityCode = cityCode;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getBirthYear() {
        return birthYear;
    }

    public void setBirthYear(int birthYear) {
        this.birthYear = birthYear;
    }

    public int getBirthMonth() {
        return birthMonth;
    }

    public void setBirthMonth(int birthMonth) {
        this.birthMonth = birthMonth;
    }

    public int getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(int birthDay) {
        this.birthDay = birthDay;
    }

    public int getBirthIsLunar() {
        return birthIsLunar;
    }

    public void setBirthIsLunar(int birthIsLunar) {
        this.birthIsLunar = birthIsLunar;
    }

    public int getBirthCount() {
        return birthCount;
    }

    public void setBirthCount(int birthCount) {
        this.birthCount = birthCount;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public boolean isFirstBoot() {
        return firstBoot;
    }

    public void setFirstBoot(boolean firstBoot) {
        this.firstBoot = firstBoot;
    }

    /** Screen size as width x height in pixels. */
    public String getResolution() {
        return screenWidth + "x" + screenHeight;
    }

    /** The client fields that every stat record carries; the secret stays out. */
    public JSONObject toJson() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("appKey", appKey);
        obj.put("channel", channel);
        obj.put("material", material);
        obj.put("sdkVersion", sdkVersion);
        obj.put("appVersion", appVersion);
        obj.put("deviceToken", deviceToken);
        obj.put("networkType", networkType);
        obj.put("networkSubtype", networkSubtype);
        obj.put("carrier", carrier);
        obj.put("brand", brand);
        obj.put("model", model);
        obj.put("osVersion", osVersion);
        obj.put("rooted", rooted);
        obj.put("udid", udid);
        obj.put("macAddress", macAddress);
        obj.put("screenWidth", screenWidth);
        obj.put("screenHeight", screenHeight);
        obj.put("dpi", dpi);
        obj.put("cpuCount", cpuCount);
        obj.put("totalRam", totalRam);
        obj.put("locale", locale);
        obj.put("timezoneOffset", timezoneOffset);
        obj.put("countryCode", countryCode);
        obj.put("latitude", latitude);
        obj.put("longitude", longitude);
        obj.put("cityCode", cityCode);
        obj.put("userId", userId);
        obj.put("gender", gender);
        obj.put("birthYear", birthYear);
        obj.put("birthMonth", birthMonth);
        obj.put("birthDay", birthDay);
        obj.put("birthIsLunar", birthIsLunar);
        obj.put("birthCount", birthCount);
        obj.put("score", score);
        obj.put("firstBoot", firstBoot);
        obj.put("resolution", getResolution());
        return obj;
    }
}
