package com.evlarix.bsbdj.entity;

import com.evlarix.bsbdj.api.ApiEntity;

import java.io.File;

public class ShareContent implements ApiEntity {
    private String id;
    private String type;
    private String source;
    private String shareKey;
    private String title;
    private String text;
    private String desc;
    private String description;
    private String content;
    private String url;
    private String imageUrl;
    private String imagePath;
    private int imageRes;
    private int iconRes;
    private int thumbResId;
    private String thumbUrl;
    private String picUrl;
    private String miniProgramPath;
    private String miniProgramUserName;
    private String ticket;
    private String event;
    private String oiEvent;
    private String qrCode;
    private String qrCodeBgUrl;
    private android.graphics.Bitmap imageBitmap;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getShareKey() {
        return shareKey;
    }

    public void setShareKey(String shareKey) {
        this.shareKey = shareKey;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /** The share picture on the device: the file at the image path. */
    public File getImageFile() {
        return imagePath == null ? null : new File(imagePath);
    }

    public void setImageFile(File imageFile) {
        this.imagePath = imageFile == null ? null : imageFile.getPath();
    }

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getThumbResId() {
        return thumbResId;
    }

    public void setThumbResId(int thumbResId) {
        this.thumbResId = thumbResId;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getMiniProgramPath() {
        return miniProgramPath;
    }

    public void setMiniProgramPath(String miniProgramPath) {
        this.miniProgramPath = miniProgramPath;
    }

    public String getMiniProgramUserName() {
        return miniProgramUserName;
    }

    public void setMiniProgramUserName(String miniProgramUserName) {
        this.miniProgramUserName = miniProgramUserName;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getOiEvent() {
        return oiEvent;
    }

    public void setOiEvent(String oiEvent) {
        this.oiEvent = oiEvent;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getQrCodeBgUrl() {
        return qrCodeBgUrl;
    }

    public void setQrCodeBgUrl(String qrCodeBgUrl) {
        this.qrCodeBgUrl = qrCodeBgUrl;
    }

    /** The picture of the share (a QR code): the image url under its other name. */
    public String getQrCodeUrl() {
        return imageUrl;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.imageUrl = qrCodeUrl;
    }

    public android.graphics.Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public void setImageBitmap(android.graphics.Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
    }

    /** The link shared to a platform; every platform gets the page url. */
    public String getLink(String platform) {
        return url == null ? "" : url;
    }
}
