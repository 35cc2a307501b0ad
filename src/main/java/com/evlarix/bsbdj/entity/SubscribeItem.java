package com.evlarix.bsbdj.entity;

public class SubscribeItem {
    private String key;
    private String title;
    private String subtitle;
    private String image;
    private String icon;
    private int weight;
    private int sortOrder;
    private int isSubscribe;
    private boolean ordered;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /** The switch of the module: 1 on, 0 off, -1 fixed (cannot be switched); the server's isSubscribe. */
    public int getStatus() {
        return isSubscribe;
    }

    public void setStatus(int status) {
        this.isSubscribe = status;
    }

    public int getIsSubscribe() {
        return isSubscribe;
    }

    public void setIsSubscribe(int isSubscribe) {
        this.isSubscribe = isSubscribe;
    }

    public boolean isOrdered() {
        return ordered;
    }

    public void setOrdered(boolean ordered) {
        this.ordered = ordered;
    }

    public String getSubTitle() {
        return subtitle;
    }

    public void setSubTitle(String subTitle) {
        this.subtitle = subTitle;
    }

    public String getIconUrl() {
        return icon;
    }
}
