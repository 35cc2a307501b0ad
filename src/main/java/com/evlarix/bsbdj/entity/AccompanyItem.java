package com.evlarix.bsbdj.entity;

import com.evlarix.bsbdj.api.LiveUserResp;

import java.io.Serializable;
import java.util.ArrayList;

/** One chat of the chat history, with the other side of the chat as a live user. */
public class AccompanyItem {
    private LiveUserResp user;
    private String date;
    private int duration;
    private boolean marked;
    private String link;
    private String recordId;

    public LiveUserResp getUser() {
        return user;
    }

    public void setUser(LiveUserResp user) {
        this.user = user;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public static class User implements Serializable {
        private static final long serialVersionUID = 1L;

        private String avatar;
        private String nickname;
        private ArrayList<String> tags = new ArrayList<>();
        private int uid;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public ArrayList<String> getTags() {
            return tags;
        }

        public void setTags(ArrayList<String> tags) {
            this.tags = tags;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }
    }
}
