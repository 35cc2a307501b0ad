package com.evlarix.bsbdj.entity;

import java.util.ArrayList;

public class UserTag {
    private String title;
    private ArrayList<String> briefs;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<String> getBriefs() {
        return briefs;
    }

    public void setBriefs(ArrayList<String> briefs) {
        this.briefs = briefs;
    }
}
