package com.evlarix.bsbdj.entity;

import com.evlarix.bsbdj.api.ApiEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserProfile2 implements ApiEntity, Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private int liveStatus;
    private ChatIdentity chat;
    private DivinationInfo divination;
    private DivinationInfo asker;
    private String nickname;
    private int age;
    private int gender;
    private String astroName;
    private String address;
    private ArrayList<String> labels;
    private String avatar;
    private int credit;
    private int level;
    private String levelLogo;
    private int nextLevelExp;
    private int levelExp;
    private int levelUpExp;
    private int nextLevel;
    private int followingCnt;
    private int followerCnt;
    private int postCollectionCnt;
    private int status;
    private boolean showAge;
    private ArrayList<String> achievements;
    private ArrayList<String> badges;
    private boolean defaultNickname;
    private String signature;
    private String profession;
    private boolean follow;
    private int isTarotMaster;
    private int showEarnings;
    private String countryCode;
    private String era;
    private List<String> identities;
    private int setAudio;
    private int setBackgrounds;
    private List<String> backgrounds;
    private AccompanyRecord audio;
    private List<Action> bottomButtons;
    private LevelInfo officialCertification;
    private AvatarList rewardRank;
    private Object profileData;
    private String profileTag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public ChatIdentity getChat() {
        return chat;
    }

    public void setChat(ChatIdentity chat) {
        this.chat = chat;
    }

    public DivinationInfo getDivination() {
        return divination;
    }

    public void setDivination(DivinationInfo divination) {
        this.divination = divination;
    }

    public DivinationInfo getAsker() {
        return asker;
    }

    public void setAsker(DivinationInfo asker) {
        this.asker = asker;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getAstroName() {
        return astroName;
    }

    public void setAstroName(String astroName) {
        this.astroName = astroName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public ArrayList<String> getLabels() {
        return labels;
    }

    public void setLabels(ArrayList<String> labels) {
        this.labels = labels;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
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

    public int getNextLevelExp() {
        return nextLevelExp;
    }

    public void setNextLevelExp(int nextLevelExp) {
        this.nextLevelExp = nextLevelExp;
    }

    public int getLevelExp() {
        return levelExp;
    }

    public void setLevelExp(int levelExp) {
        this.levelExp = levelExp;
    }

    public int getLevelUpExp() {
        return levelUpExp;
    }

    public void setLevelUpExp(int levelUpExp) {
        this.levelUpExp = levelUpExp;
    }

    public int getNextLevel() {
        return nextLevel;
    }

    public void setNextLevel(int nextLevel) {
        this.nextLevel = nextLevel;
    }

    public int getFollowingCnt() {
        return followingCnt;
    }

    public void setFollowingCnt(int followingCnt) {
        this.followingCnt = followingCnt;
    }

    public int getFollowerCnt() {
        return followerCnt;
    }

    public void setFollowerCnt(int followerCnt) {
        this.followerCnt = followerCnt;
    }

    public int getPostCollectionCnt() {
        return postCollectionCnt;
    }

    public void setPostCollectionCnt(int postCollectionCnt) {
        this.postCollectionCnt = postCollectionCnt;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isShowAge() {
        return showAge;
    }

    public void setShowAge(boolean showAge) {
        this.showAge = showAge;
    }

    public ArrayList<String> getAchievements() {
        return achievements;
    }

    public void setAchievements(ArrayList<String> achievements) {
        this.achievements = achievements;
    }

    public ArrayList<String> getBadges() {
        return badges;
    }

    public void setBadges(ArrayList<String> badges) {
        this.badges = badges;
    }

    public boolean isDefaultNickname() {
        return defaultNickname;
    }

    public void setDefaultNickname(boolean defaultNickname) {
        this.defaultNickname = defaultNickname;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public int getIsTarotMaster() {
        return isTarotMaster;
    }

    public void setIsTarotMaster(int isTarotMaster) {
        this.isTarotMaster = isTarotMaster;
    }

    public int getShowEarnings() {
        return showEarnings;
    }

    public void setShowEarnings(int showEarnings) {
        this.showEarnings = showEarnings;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getEra() {
        return era;
    }

    public void setEra(String era) {
        this.era = era;
    }

    public List<String> getIdentities() {
        return identities;
    }

    public void setIdentities(List<String> identities) {
        this.identities = identities;
    }

    public int getSetAudio() {
        return setAudio;
    }

    public void setSetAudio(int setAudio) {
        this.setAudio = setAudio;
    }

    public int getSetBackgrounds() {
        return setBackgrounds;
    }

    public void setSetBackgrounds(int setBackgrounds) {
        this.setBackgrounds = setBackgrounds;
    }

    public List<String> getBackgrounds() {
        return backgrounds;
    }

    public void setBackgrounds(List<String> backgrounds) {
        this.backgrounds = backgrounds;
    }

    public AccompanyRecord getAudio() {
        return audio;
    }

    public void setAudio(AccompanyRecord audio) {
        this.audio = audio;
    }

    /** 1 when the user has set a voice introduction ("set_audio"). */
    public int getAudioStatus() {
        return setAudio;
    }

    public void setAudioStatus(int audioStatus) {
        this.setAudio = audioStatus;
    }

    public List<Action> getBottomButtons() {
        return bottomButtons;
    }

    public void setBottomButtons(List<Action> bottomButtons) {
        this.bottomButtons = bottomButtons;
    }

    public LevelInfo getOfficialCertification() {
        return officialCertification;
    }

    public void setOfficialCertification(LevelInfo officialCertification) {
        this.officialCertification = officialCertification;
    }

    public AvatarList getRewardRank() {
        return rewardRank;
    }

    public void setRewardRank(AvatarList rewardRank) {
        this.rewardRank = rewardRank;
    }

    /** The profile's pictures: the backgrounds the user set. */
    public List<String> getPhotos() {
        return backgrounds;
    }

    public void setPhotos(List<String> photos) {
        this.backgrounds = photos;
    }

    public Object getProfileData() {
        return profileData;
    }

    public void setProfileData(Object profileData) {
        this.profileData = profileData;
    }

    public String getProfileTag() {
        return profileTag;
    }

    public void setProfileTag(String profileTag) {
        this.profileTag = profileTag;
    }

    public String getName() {
        return nickname;
    }

    /** "她" for a woman, else "他". */
    public String getGenderStr() {
        return gender == 0 ? "她" : "他";
    }

    public boolean isFollowed() {
        return follow;
    }

    public int getFollowCount() {
        return followingCnt;
    }

    public int getFollowerCount() {
        return followerCnt;
    }

    /** The buttons at the bottom of the profile. */
    public List<Action> getActions() {
        return bottomButtons;
    }

    public LevelInfo getLevelInfo() {
        return officialCertification;
    }

    public void setId(int id) {
        this.id = String.valueOf(id);
    }

    public String getUid() {
        return id;
    }

    /** The user's chat service: price, tags, whether calls are taken. */
    public ChatIdentity getMasterInfo() {
        return chat;
    }

    /** The divination order the user has with this master. */
    public DivinationInfo getDivinationInfo() {
        return divination;
    }

    /** The consultation the user asked this master for. */
    public DivinationInfo getConsultInfo() {
        return asker;
    }

    public AvatarList getRankInfo() {
        return rewardRank;
    }

    /** What the user offers, e.g. "chat". */
    public List<String> getFeatures() {
        return identities == null ? new ArrayList<String>() : identities;
    }

    public List<String> getServices() {
        return getFeatures();
    }

    public boolean hasYears() {
        return showAge;
    }

    /** The generation the user was born in, e.g. "90后". */
    public String getYears() {
        return era;
    }

    public int getPhotoCount() {
        return backgrounds == null ? 0 : backgrounds.size();
    }

    public String getPrimaryInfo() {
        return astroName;
    }

    public String getSecondaryInfo() {
        return address;
    }
}
