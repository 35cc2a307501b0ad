package com.evlarix.bsbdj.entity;

import com.evlarix.bsbdj.api.ApiEntity;

import java.util.List;

public class GiftList implements ApiEntity {
    private List<GiftItem> items;
    private AllGift allGift;

    public List<GiftItem> getItems() {
        return items;
    }

    public void setItems(List<GiftItem> items) {
        this.items = items;
    }

    public AllGift getAllGift() {
        return allGift;
    }

    public void setAllGift(AllGift allGift) {
        this.allGift = allGift;
    }

    public static class AllGift {
        private String name;
        private String uri;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUri() {
            return uri;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }
    }

    public static class GiftItem {
        private int giftId;
        private int giftCount;
        private String img;
        private String createdAt;
        private Master user;

        public int getGiftId() {
            return giftId;
        }

        public void setGiftId(int giftId) {
            this.giftId = giftId;
        }

        public int getGiftCount() {
            return giftCount;
        }

        public void setGiftCount(int giftCount) {
            this.giftCount = giftCount;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public Master getUser() {
            return user;
        }

        public void setUser(Master user) {
            this.user = user;
        }
    }
}
