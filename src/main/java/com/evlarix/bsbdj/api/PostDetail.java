package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.Activity2;
import com.evlarix.bsbdj.entity.AuthorEntity;
import com.evlarix.bsbdj.entity.Circle;
import com.evlarix.bsbdj.entity.CommentImage;
import com.evlarix.bsbdj.entity.Share;
import com.evlarix.bsbdj.entity.Vote;

import java.util.ArrayList;
import java.util.List;

/** A forum post as its detail page shows it. */
public class PostDetail implements ApiEntity {
    private Circle circle;
    private AuthorEntity author;
    private ArrayList<QiniuUploadResp> images;
    private QiniuUploadResp videoSnap;
    private String postId;
    private String uid;
    private int createdAt;
    private String timeText;
    private String infoText;
    private int type;
    private String title;
    private String content;
    private String videoPath;
    private int videoDuration;
    private int cntView;
    private int cntLike;
    private int cntComment;
    private int cntCollection;
    private int isLike;
    private int isCollection;
    private boolean followingOwner;
    private boolean recommended;
    private boolean isVote;
    private String label;
    private ArrayList<Activity2> activities;
    private ArrayList<String> relevantGoodsIds;
    private Share share;
    private Vote vote;
    private CommentImage readImage;

    public void setCircle(Circle circle) {
        this.circle = circle;
    }

    public AuthorEntity getAuthor() {
        return author;
    }

    public void setAuthor(AuthorEntity author) {
        this.author = author;
    }

    public ArrayList<QiniuUploadResp> getImages() {
        return images;
    }

    public void setImages(List<QiniuUploadResp> images) {
        this.images = images == null || images instanceof ArrayList
                ? (ArrayList<QiniuUploadResp>) images : new ArrayList<QiniuUploadResp>(images);
    }

    public QiniuUploadResp getVideoSnap() {
        return videoSnap;
    }

    public void setVideoSnap(QiniuUploadResp videoSnap) {
        this.videoSnap = videoSnap;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCreatedAt(int createdAt) {
        this.createdAt = createdAt;
    }

    public String getTimeText() {
        return timeText;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }

    public String getInfoText() {
        return infoText;
    }

    public void setInfoText(String infoText) {
        this.infoText = infoText;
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

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public void setCntView(int cntView) {
        this.cntView = cntView;
    }

    public void setCntLike(int cntLike) {
        this.cntLike = cntLike;
    }

    public void setCntComment(int cntComment) {
        this.cntComment = cntComment;
    }

    public void setCntCollection(int cntCollection) {
        this.cntCollection = cntCollection;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public void setIsCollection(int isCollection) {
        this.isCollection = isCollection;
    }

    public void setFollowingOwner(boolean followingOwner) {
        this.followingOwner = followingOwner;
    }

    public boolean isRecommended() {
        return recommended;
    }

    public void setRecommended(boolean recommended) {
        this.recommended = recommended;
    }

    public boolean isVote() {
        return isVote;
    }

    public void setIsVote(boolean isVote) {
        this.isVote = isVote;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public ArrayList<Activity2> getActivities() {
        return activities;
    }

    public void setActivities(ArrayList<Activity2> activities) {
        this.activities = activities;
    }

    public void setRelevantGoodsIds(ArrayList<String> relevantGoodsIds) {
        this.relevantGoodsIds = relevantGoodsIds;
    }

    public void setShare(Share share) {
        this.share = share;
    }

    public Vote getVote() {
        return vote;
    }

    public void setVote(Vote vote) {
        this.vote = vote;
    }

    public CommentImage getReadImage() {
        return readImage;
    }

    public void setReadImage(CommentImage readImage) {
        this.readImage = readImage;
    }
}
