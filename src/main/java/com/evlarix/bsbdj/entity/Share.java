package com.evlarix.bsbdj.entity;

import java.util.HashMap;

public class Share {
    private String link;
    private String type;
    private String image;
    private String thumb;
    private HashMap<String, ShareContent> contentMap;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public HashMap<String, ShareContent> getContentMap() {
        return contentMap;
    }

    public void setContentMap(HashMap<String, ShareContent> contentMap) {
        this.contentMap = contentMap;
    }
}
