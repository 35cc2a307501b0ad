package com.evlarix.bsbdj.entity;

import com.evlarix.bsbdj.api.ApiEntity;

import java.util.ArrayList;
import java.util.List;

public class ChatInfo implements ApiEntity {
    private int chatStatus;
    private int liveStatus;
    private ArrayList<Tag> tags;
    private PercentInfo percentInfo;
    private GiftInfo giftInfo;

    public int getChatStatus() {
        return chatStatus;
    }

    public void setChatStatus(int chatStatus) {
        this.chatStatus = chatStatus;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public ArrayList<Tag> getTags() {
        return tags;
    }

    public void setTags(ArrayList<Tag> tags) {
        this.tags = tags;
    }

    public PercentInfo getPercentInfo() {
        return percentInfo;
    }

    public void setPercentInfo(PercentInfo percentInfo) {
        this.percentInfo = percentInfo;
    }

    public GiftInfo getGiftInfo() {
        return giftInfo;
    }

    public void setGiftInfo(GiftInfo giftInfo) {
        this.giftInfo = giftInfo;
    }

    public static class More {
        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public static class PercentInfo {
        private String percent;
        private More more;
        private List<AccompanyMarkData.AccompanyMark> items;

        public String getPercent() {
            return percent;
        }

        public void setPercent(String percent) {
            this.percent = percent;
        }

        public More getMore() {
            return more;
        }

        public void setMore(More more) {
            this.more = more;
        }

        public List<AccompanyMarkData.AccompanyMark> getItems() {
            return items;
        }

        public void setItems(List<AccompanyMarkData.AccompanyMark> items) {
            this.items = items;
        }
    }

    public static class GiftInfo {
        private More more;
        private List<com.evlarix.bsbdj.mvp.liveGift.model.GiftItem> items;

        public More getMore() {
            return more;
        }

        public void setMore(More more) {
            this.more = more;
        }

        public List<com.evlarix.bsbdj.mvp.liveGift.model.GiftItem> getItems() {
            return items;
        }

        public void setItems(List<com.evlarix.bsbdj.mvp.liveGift.model.GiftItem> items) {
            this.items = items;
        }
    }
}
