package com.evlarix.bsbdj.entity;

import java.io.Serializable;

public class ChatTag implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private int type;
    private String name;
    private String mark;
    private String keyword;
    private int effect;
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** 1: a positive keyword, 2: a negative one; marking keywords tell it by their effect (1 good, 0 bad). */
    public int getType() {
        return type != 0 ? type : effect == 1 ? 1 : 2;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** The shown text: the name, else the marking keyword, else the mark. */
    public String getName() {
        return name != null ? name : keyword != null ? keyword : mark;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getEffect() {
        return effect;
    }

    public void setEffect(int effect) {
        this.effect = effect;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
