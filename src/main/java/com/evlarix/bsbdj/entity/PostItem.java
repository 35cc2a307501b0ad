package com.evlarix.bsbdj.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostItem {
    public static final int TYPE_DEFAULT = 0;

    private String id;
    private String postId;
    private Circle circle;
    private AuthorEntity owner;
    private int createdAt;
    private String createdAtHm;
    private int type;
    private String title;
    private String content;
    private String label;
    private String tab;
    private int status;
    private int uid;
    private int sticky;
    private JSONArray images;
    private JSONObject audio;
    private String video;
    private JSONObject videoSnap;
    private int videoMins;
    private int viewCount;
    private int likeCount;
    private int commentCount;
    private int collection;
    private int collectionCount;
    private String location;
    private boolean recommend;
    private boolean liked;
    private boolean top;
    private boolean vote;
    private ArrayList<Activity2> activities;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public Circle getCircle() {
        return circle;
    }

    public void setCircle(Circle circle) {
        this.circle = circle;
    }

    public AuthorEntity getOwner() {
        return owner;
    }

    public void setOwner(AuthorEntity owner) {
        this.owner = owner;
    }

    public int getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(int createdAt) {
        this.createdAt = createdAt;
    }

    /** The post list's form: the time as text ("created_at_hm"), kept as the display time. */
    public void setCreatedAt(String createdAtHm) {
        this.createdAtHm = createdAtHm;
    }

    public String getCreatedAtHm() {
        return createdAtHm;
    }

    public void setCreatedAtHm(String createdAtHm) {
        this.createdAtHm = createdAtHm;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getTab() {
        return tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getSticky() {
        return sticky;
    }

    public void setSticky(int sticky) {
        this.sticky = sticky;
    }

    public JSONArray getImages() {
        return images;
    }

    public void setImages(JSONArray images) {
        this.images = images;
    }

    public JSONObject getAudio() {
        return audio;
    }

    public void setAudio(JSONObject audio) {
        this.audio = audio;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public JSONObject getVideoSnap() {
        return videoSnap;
    }

    public void setVideoSnap(JSONObject videoSnap) {
        this.videoSnap = videoSnap;
    }

    public int getVideoMins() {
        return videoMins;
    }

    public void setVideoMins(int videoMins) {
        this.videoMins = videoMins;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getCollection() {
        return collection;
    }

    public void setCollection(int collection) {
        this.collection = collection;
    }

    public int getCollectionCount() {
        return collectionCount;
    }

    public void setCollectionCount(int collectionCount) {
        this.collectionCount = collectionCount;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isVote() {
        return vote;
    }

    public void setVote(boolean vote) {
        this.vote = vote;
    }

    public ArrayList<Activity2> getActivities() {
        return activities;
    }

    public void setActivities(ArrayList<Activity2> activities) {
        this.activities = activities;
    }
}
