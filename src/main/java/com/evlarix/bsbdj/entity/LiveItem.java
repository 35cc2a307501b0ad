package com.evlarix.bsbdj.entity;

import java.util.List;

public class LiveItem {
    private Master anchor;
    private List<String> tags;
    private List<LiveCover> covers;
    private String keyword;
    private String cover;
    private String title;
    private List<String> labels;
    private String uri;
    private String link;
    private String channel;
    private int type;
    private int totalNumber;
    private int choice;
    private int follow;
    private int watchNumber;
    private int chatting;
    private int liveStatus;

    public Master getAnchor() {
        return anchor;
    }

    public void setAnchor(Master anchor) {
        this.anchor = anchor;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public List<LiveCover> getCovers() {
        return covers;
    }

    public void setCovers(List<LiveCover> covers) {
        this.covers = covers;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public String getUri() {
        return uri;
    }

    /** The server's "uri" is the room's link, which a tap on the room opens. */
    public void setUri(String uri) {
        this.uri = uri;
        this.link = uri;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTotalNumber() {
        return totalNumber;
    }

    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }

    public int getChoice() {
        return choice;
    }

    public void setChoice(int choice) {
        this.choice = choice;
    }

    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public int getWatchNumber() {
        return watchNumber;
    }

    public void setWatchNumber(int watchNumber) {
        this.watchNumber = watchNumber;
    }

    public int getChatting() {
        return chatting;
    }

    public void setChatting(int chatting) {
        this.chatting = chatting;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public void setUser(Master user) {
        this.anchor = user;
    }

    public Master getUser() {
        return anchor;
    }

    public void setLiveCovers(List<LiveCover> covers) {
        this.covers = covers;
    }

    public String getCoverUrl() {
        return cover;
    }

    public int getViewerCount() {
        return watchNumber;
    }

    /** A tag picture over the live cover: its url, width/height ratio and width as a share of the cover. */
    public static class LiveCover {
        private String url;
        private double aspectRatio;
        private double widthScreenRatio;

        public String getImageUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public double getAspectRatio() {
            return aspectRatio;
        }

        public void setAspectRatio(double aspectRatio) {
            this.aspectRatio = aspectRatio;
        }

        /** The picture's width as a share of the cover's width ("width_screen_ratio"). */
        public double getWidthScale() {
            return widthScreenRatio;
        }

        public void setWidthScreenRatio(double widthScreenRatio) {
            this.widthScreenRatio = widthScreenRatio;
        }
    }
}
