package com.evlarix.bsbdj.entity;

import com.evlarix.bsbdj.api.QiniuUploadResp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.LitePalSupport;

public class ForumEntity extends LitePalSupport implements Serializable {
    private static final long serialVersionUID = 1L;

    private int type;
    private String sign;
    private String circleId;
    private String questionPostId;
    private String questionOperator;
    private String r;
    private String title;
    private String content;
    private int isAnonymous;
    private String price;
    private String couponId;
    private String fromSrc;
    private String code;
    private String ticket;
    private String explain;
    private String video;
    private String videoUri;
    private long videoMins;
    private QiniuUploadResp videoSnap;
    private ArrayList<QiniuUploadResp> images;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getCircleId() {
        return circleId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public String getQuestionPostId() {
        return questionPostId;
    }

    public void setQuestionPostId(String questionPostId) {
        this.questionPostId = questionPostId;
    }

    public String getQuestionOperator() {
        return questionOperator;
    }

    public void setQuestionOperator(String questionOperator) {
        this.questionOperator = questionOperator;
    }

    public String getR() {
        return r;
    }

    public void setR(String r) {
        this.r = r;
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

    public int getIsAnonymous() {
        return isAnonymous;
    }

    public void setIsAnonymous(int isAnonymous) {
        this.isAnonymous = isAnonymous;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getFromSrc() {
        return fromSrc;
    }

    public void setFromSrc(String fromSrc) {
        this.fromSrc = fromSrc;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideoUri() {
        return videoUri;
    }

    public void setVideoUri(String videoUri) {
        this.videoUri = videoUri;
    }

    public long getVideoMins() {
        return videoMins;
    }

    public void setVideoMins(long videoMins) {
        this.videoMins = videoMins;
    }

    public QiniuUploadResp getVideoSnap() {
        return videoSnap;
    }

    public void setVideoSnap(QiniuUploadResp videoSnap) {
        this.videoSnap = videoSnap;
    }

    public ArrayList<QiniuUploadResp> getImages() {
        return images;
    }

    public void setImages(List<QiniuUploadResp> images) {
        this.images = images == null || images instanceof ArrayList
                ? (ArrayList<QiniuUploadResp>) images : new ArrayList<QiniuUploadResp>(images);
    }

    /** The pictures' urls (a picked picture's is its file path), as the preview shows them. */
    public ArrayList<String> getImgs() {
        ArrayList<String> imgs = new ArrayList<String>();
        for (QiniuUploadResp image : images) {
            imgs.add(image.getUrl());
        }
        return imgs;
    }

    /** Keeps the post on the device until it is sent. */
    public boolean mySave() {
        return save();
    }

    /** Removes the post from the device. */
    public int myDel() {
        return delete();
    }
}
