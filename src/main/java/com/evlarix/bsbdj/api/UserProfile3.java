package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.Album2;
import com.evlarix.bsbdj.entity.Badge;
import com.evlarix.bsbdj.entity.OrderActions;
import com.evlarix.bsbdj.entity.PickupStore;
import com.evlarix.bsbdj.entity.ShareContent;
import com.evlarix.bsbdj.entity.UserTag;
import com.evlarix.bsbdj.sns.action.SnsAction;
import com.evlarix.bsbdj.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class UserProfile3 implements ApiEntity, Serializable {

	private static final long serialVersionUID = 1L;
	private String nickname;
	private String alias;
	private String birthday;
	private String city;
	private String bio;
	private int age;
	private String contactInfo;
	private PickupStore membership;
	private boolean verified;
	private boolean blocked;
	private String remark;
	private String motto;
	private int level;
	private boolean premium;
	private ShareContent privacySettings;
	private String avatar;
	
	// 钱包
	private OrderActions wallet;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public ShareContent getPrivacySettings() {
		return privacySettings;
	}

	public void setPrivacySettings(ShareContent privacySettings) {
		this.privacySettings = privacySettings;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setPremium(boolean premium) {
		this.premium = premium;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getMotto() {
		return motto;
	}

	public void setMotto(String motto) {
		this.motto = motto;
	}

	private ArrayList<Badge> badges = new ArrayList<Badge>();

	public ArrayList<Badge> getBadges() {
		return badges;
	}

	public void setBadges(ArrayList<Badge> badges) {
		this.badges = badges;
	}

	public void setMembership(PickupStore membership) {
		this.membership = membership;
	}

	private int followers = 0;

	public int getFollowers() {
		return followers;
	}

	public void setFollowers(int followers) {
		this.followers = followers;
	}

	public int getFollowing() {
		return following;
	}

	public void setFollowing(int following) {
		this.following = following;
	}

	public long getLastActiveTime() {
		return lastActiveTime;
	}

	public void setLastActiveTime(long lastActiveTime) {
		this.lastActiveTime = lastActiveTime;
	}

	private int following = 0;
	private long lastActiveTime = 0;

	private ArrayList<SnsAction> posts = new ArrayList<SnsAction>();

	public void addPost(SnsAction post) {
		this.posts.add(post);
	}

	public ArrayList<SnsAction> getPosts() {
		return posts;
	}

	public String getBio() {
		return bio;
	}

	public void setBio(String bio) {
		this.bio = bio;
	}

	private ArrayList<Album2> photos = new ArrayList<Album2>();

	public ArrayList<Album2> getPhotos() {
		return photos;
	}

	public void setPhotos(ArrayList<Album2> photos) {
		this.photos = photos;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	private ArrayList<UserTag> tags = new ArrayList<UserTag>();

	public void addTag(UserTag tag) {
		tags.add(tag);
	}

	public boolean isVerified() {
		return verified;
	}

	public void setVerified(boolean verified) {
		this.verified = verified;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public boolean isBlocked() {
		return blocked;
	}

	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}

	public void setWallet(OrderActions orderActions) {
		this.wallet = orderActions;

	}

	public OrderActions getWallet() {
		return wallet;
	}

	public String getContactInfo() {
		return StringUtils.isEmpty(contactInfo) ? "" : contactInfo;
	}

	public void setContactInfo(String contactInfo) {
		this.contactInfo = contactInfo;
	}

}
