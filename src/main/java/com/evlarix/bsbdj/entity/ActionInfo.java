package com.evlarix.bsbdj.entity;

public class ActionInfo {
    private String name;
    private int value;
    private int actionExperience;
    private String actionImage;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getActionExperience() {
        return actionExperience;
    }

    public void setActionExperience(int actionExperience) {
        this.actionExperience = actionExperience;
    }

    public String getActionImage() {
        return actionImage;
    }

    public void setActionImage(String actionImage) {
        this.actionImage = actionImage;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImageUrl() {
        return actionImage;
    }
}
