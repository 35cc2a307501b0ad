package com.evlarix.bsbdj.entity;

import java.util.ArrayList;

public class AstroPersonality {
    private int id;
    private String personality;
    private String describe;
    private String personalityImage;
    private String color;
    private ArrayList<String> personalityDesc;
    private ArrayList<String> advantages;
    private ArrayList<String> disadvantages;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPersonality() {
        return personality;
    }

    public void setPersonality(String personality) {
        this.personality = personality;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getPersonalityImage() {
        return personalityImage;
    }

    public void setPersonalityImage(String personalityImage) {
        this.personalityImage = personalityImage;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public ArrayList<String> getPersonalityDesc() {
        return personalityDesc;
    }

    public void setPersonalityDesc(ArrayList<String> personalityDesc) {
        this.personalityDesc = personalityDesc;
    }

    public ArrayList<String> getAdvantages() {
        return advantages;
    }

    public void setAdvantages(ArrayList<String> advantages) {
        this.advantages = advantages;
    }

    public ArrayList<String> getDisadvantages() {
        return disadvantages;
    }

    public void setDisadvantages(ArrayList<String> disadvantages) {
        this.disadvantages = disadvantages;
    }

    public String getText() {
        return describe;
    }
}
