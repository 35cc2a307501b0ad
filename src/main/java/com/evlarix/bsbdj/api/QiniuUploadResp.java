package com.evlarix.bsbdj.api;

import java.io.Serializable;

/** An uploaded (or server) image: where it is, its size and how a post shows it. */
public class QiniuUploadResp implements ApiEntity, Serializable {
    private int tid;
    private int position;
    private String url;
    private int width;
    private int height;
    private String orientation;
    private String relativeImg;
    private boolean canDel = true;
    private String name;
    private String positionAsk;
    private String tips;
    private String key;

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** For an image that is already on the server: its url is its path. */
    public void setPath(String path) {
        this.url = path;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getRelativeImg() {
        return relativeImg;
    }

    public void setRelativeImg(String relativeImg) {
        this.relativeImg = relativeImg;
    }

    public boolean isCanDel() {
        return canDel;
    }

    public void setCanDel(boolean canDel) {
        this.canDel = canDel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPositionAsk() {
        return positionAsk;
    }

    public void setPositionAsk(String positionAsk) {
        this.positionAsk = positionAsk;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
