package com.evlarix.bsbdj.entity;

import java.util.ArrayList;

public class DiceExplainItem {
    private int id;
    private int type;
    private String name;
    private String description;
    private String icon;
    private ArrayList<String> keywords;
    private com.evlarix.bsbdj.api.QiniuUploadResp image;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The face's name as the server sends it ("s_name"); the same as getName. */
    public String getSName() {
        return name;
    }

    public void setSName(String sName) {
        this.name = sName;
    }

    /** The explanation as the server sends it ("content"); the same as getDescription. */
    public String getContent() {
        return description;
    }

    public void setContent(String content) {
        this.description = content;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public ArrayList<String> getKeywords() {
        return keywords;
    }

    public void setKeywords(ArrayList<String> keywords) {
        this.keywords = keywords;
    }

    public com.evlarix.bsbdj.api.QiniuUploadResp getImage() {
        return image;
    }

    public void setImage(com.evlarix.bsbdj.api.QiniuUploadResp image) {
        this.image = image;
    }

    /** The key words of the explanation. */
    public ArrayList<String> getWords() {
        return keywords;
    }
}
