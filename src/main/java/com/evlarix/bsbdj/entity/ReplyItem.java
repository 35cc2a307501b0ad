package com.evlarix.bsbdj.entity;

import com.evlarix.bsbdj.api.ApiEntity;

import java.util.ArrayList;

public class ReplyItem implements ApiEntity {
    private String id;
    private String postId;
    private String title;
    private String content;
    private String createdAtHm;
    private ArrayList<ReplyItem> items;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatedAtHm() {
        return createdAtHm;
    }

    public void setCreatedAtHm(String createdAtHm) {
        this.createdAtHm = createdAtHm;
    }

    public ArrayList<ReplyItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<ReplyItem> items) {
        this.items = items;
    }
}
