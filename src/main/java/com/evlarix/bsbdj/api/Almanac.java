package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.AlmanacTiming;
import java.util.ArrayList;

/**
 * One day's almanac page: the person it is written for, its keywords, wishes and the good times of the day.
 */
public class Almanac implements ApiEntity {
    private int year;
    private String avatar;
    private String name;
    private String title;
    private String keywords;
    private String wishes;
    private String detail;
    private ArrayList<AlmanacTiming> timing;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getWishes() {
        return wishes;
    }

    public void setWishes(String wishes) {
        this.wishes = wishes;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public ArrayList<AlmanacTiming> getTiming() {
        return timing;
    }

    public void setTiming(ArrayList<AlmanacTiming> timing) {
        this.timing = timing;
    }
}
