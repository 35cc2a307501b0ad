package com.evlarix.bsbdj.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class UserAccount implements Serializable {
    private static final long serialVersionUID = 1L;

    private int uid;
    private String userId;
    private String account;
    private String password;
    private String token;
    private String nickname;
    private String avatar;
    private String phone;
    private int phoneVerified;
    private boolean phoneBound;
    private String email;
    private int emailVerified;
    private int hasSquareInfo;
    private int cityCode;
    private String bgImg;
    private String nonageNotice;
    private int nonage;
    private int loginType;
    private String url;
    private ArrayList<Account2> snsInfo = new ArrayList<>();

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /** The user id as text; the numeric uid when no other was set. */
    public String getUserId() {
        return userId != null ? userId : String.valueOf(uid);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /** The token sent as the OI-AUTH header: the sign-in token, or "" when signed out. */
    public String getAuthToken() {
        return token == null ? "" : token;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getPhoneVerified() {
        return phoneVerified;
    }

    public void setPhoneVerified(int phoneVerified) {
        this.phoneVerified = phoneVerified;
    }

    /** A phone is bound when a login marked it so, or the server says the account's phone is verified. */
    public boolean isPhoneBound() {
        return phoneBound || phoneVerified == 1;
    }

    public void setPhoneBound(boolean phoneBound) {
        this.phoneBound = phoneBound;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getEmailVerified() {
        return emailVerified;
    }

    public void setEmailVerified(int emailVerified) {
        this.emailVerified = emailVerified;
    }

    /** 1 when the email is verified (the server's "email_verified"). */
    public int getEmailStatus() {
        return emailVerified;
    }

    public void setEmailStatus(int emailStatus) {
        this.emailVerified = emailStatus;
    }

    public int getHasSquareInfo() {
        return hasSquareInfo;
    }

    public void setHasSquareInfo(int hasSquareInfo) {
        this.hasSquareInfo = hasSquareInfo;
    }

    public int getCityCode() {
        return cityCode;
    }

    public void setCityCode(int cityCode) {
        this.cityCode = cityCode;
    }

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public String getNonageNotice() {
        return nonageNotice;
    }

    public void setNonageNotice(String nonageNotice) {
        this.nonageNotice = nonageNotice;
    }

    public int getNonage() {
        return nonage;
    }

    public void setNonage(int nonage) {
        this.nonage = nonage;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    /** The sign-in status: 1 when the account is a minor's (the server's "nonage"), else 0. */
    public int getStatus() {
        return nonage;
    }

    public void setStatus(int status) {
        this.nonage = status;
    }

    /** What the sign-in answer adds for status 1: the minor notice, "title；text". */
    public String getExtraData() {
        return nonageNotice;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ArrayList<Account2> getSnsInfo() {
        return snsInfo;
    }

    public void setSnsInfo(ArrayList<Account2> snsInfo) {
        this.snsInfo = snsInfo;
    }

    /** The bound accounts: the same list as the sign-in's sns_info. */
    public ArrayList<Account2> getAccounts() {
        return snsInfo;
    }

    public void setAccounts(ArrayList<Account2> accounts) {
        this.snsInfo = accounts;
    }

    /** The uid as text, for names of files and records. */
    public String getAvatarText() {
        return String.valueOf(uid);
    }

    public int getId() {
        return uid;
    }

    public int getCityId() {
        return cityCode;
    }

    /** The social accounts bound to this account. */
    public ArrayList<Account2> getBindings() {
        return snsInfo;
    }

    /** Adds a binding, replacing the one of the same type. */
    public void addBinding(Account2 binding) {
        for (int i = 0; i < snsInfo.size(); i++) {
            if (snsInfo.get(i).getType() == binding.getType()) {
                snsInfo.set(i, binding);
                return;
            }
        }
        snsInfo.add(binding);
    }

    /** Removes the binding of the given type. */
    public void removeBinding(int type) {
        for (int i = snsInfo.size() - 1; i >= 0; i--) {
            if (snsInfo.get(i).getType() == type) {
                snsInfo.remove(i);
            }
        }
    }

    /** Adds a bound account, replacing the one of the same type. */
    public void addAccount(Account2 account) {
        addBinding(account);
    }
}
