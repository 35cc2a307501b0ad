package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.PostItem;

import java.util.ArrayList;

/** One page of forum posts. */
public class FavouritePage implements ApiEntity {
    private ArrayList<PostItem> posts;

    public ArrayList<PostItem> getPosts() {
        return posts;
    }

    public void setPosts(ArrayList<PostItem> posts) {
        this.posts = posts;
    }
}
