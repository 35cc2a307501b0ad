package com.evlarix.bsbdj.entity;

import com.evlarix.bsbdj.api.ApiEntity;

import java.util.ArrayList;

public class Achievement implements ApiEntity {
    private String achieve;
    private String name;
    private String condition;
    private String result;
    private int status;
    private String image;
    private ArrayList<Achievement> items;

    public String getAchieve() {
        return achieve;
    }

    public void setAchieve(String achieve) {
        this.achieve = achieve;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public ArrayList<Achievement> getItems() {
        return items;
    }

    public void setItems(ArrayList<Achievement> items) {
        this.items = items;
    }
}
