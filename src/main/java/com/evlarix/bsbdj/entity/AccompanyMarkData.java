package com.evlarix.bsbdj.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class AccompanyMarkData {
    private ArrayList<AccompanyMark> items = new ArrayList<>();

    public ArrayList<AccompanyMark> getItems() {
        return items;
    }

    public void setItems(ArrayList<AccompanyMark> items) {
        this.items = items;
    }

    public static class AccompanyMark implements Serializable {
        private static final long serialVersionUID = 1L;

        private String id;
        private AccompanyItem.User user;
        private int score;
        private String date;
        private String content;
        private String replyContent;
        private boolean replyable;
        private ArrayList<String> tags = new ArrayList<>();

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public AccompanyItem.User getUser() {
            return user;
        }

        public void setUser(AccompanyItem.User user) {
            this.user = user;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getReplyContent() {
            return replyContent;
        }

        public void setReplyContent(String replyContent) {
            this.replyContent = replyContent;
        }

        public boolean isReplyable() {
            return replyable;
        }

        public void setReplyable(boolean replyable) {
            this.replyable = replyable;
        }

        public ArrayList<String> getTags() {
            return tags;
        }

        public void setTags(ArrayList<String> tags) {
            this.tags = tags;
        }

        /** The mark can still be answered by the one who was marked. */
        public boolean canReply() {
            return replyable;
        }
    }
}
