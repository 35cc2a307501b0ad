package com.evlarix.bsbdj.api;

import java.util.ArrayList;

/**
 * A short notice: its words and the avatars shown beside them.
 */
public class NoticeResponse implements ApiEntity {
    private String words;
    private ArrayList<String> avatars = new ArrayList<String>();

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public ArrayList<String> getAvatars() {
        return avatars;
    }

    public void setAvatars(ArrayList<String> avatars) {
        this.avatars = avatars;
    }

    /** The tip line shown beside the avatars: the words. */
    public String getTip() {
        return words;
    }
}
