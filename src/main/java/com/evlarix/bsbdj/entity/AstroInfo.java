package com.evlarix.bsbdj.entity;

import com.evlarix.bsbdj.api.ApiEntity;

import java.util.ArrayList;

public class AstroInfo implements ApiEntity {
    private String record;
    private String astroName;
    private String birthday;
    private String character;
    private ArrayList<AstroPersonality> details;
    private ArrayList<AstroPersonality> items;

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public String getAstroName() {
        return astroName;
    }

    public void setAstroName(String astroName) {
        this.astroName = astroName;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCharacter() {
        return character;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    public ArrayList<AstroPersonality> getDetails() {
        return details;
    }

    public void setDetails(ArrayList<AstroPersonality> details) {
        this.details = details;
    }

    public ArrayList<AstroPersonality> getItems() {
        return items;
    }

    public void setItems(ArrayList<AstroPersonality> items) {
        this.items = items;
    }
}
