package com.evlarix.bsbdj.entity;

import java.io.Serializable;

public class CommentImage implements Serializable {
    private static final long serialVersionUID = 1L;

    private int type;
    private String image;
    private String uri;
    private int width;
    private int height;
    private int readType;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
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

    public int getReadType() {
        return readType;
    }

    public void setReadType(int readType) {
        this.readType = readType;
    }

    public String getUrl() {
        return image;
    }

    /** Where a tap on the picture leads. */
    public String getLink() {
        return uri;
    }
}
