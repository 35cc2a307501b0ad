package com.evlarix.bsbdj.entity;

public class Banner {
    private int id;
    private String uri;
    private String imgUrl;
    private boolean showOne;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean isShowOne() {
        return showOne;
    }

    public void setShowOne(boolean showOne) {
        this.showOne = showOne;
    }
}
