package com.evlarix.bsbdj.entity;

import java.util.ArrayList;

public class City2 {
    private int id;
    private String name;
    private ArrayList<County> counties;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<County> getCounties() {
        return counties;
    }

    public void setCounties(ArrayList<County> counties) {
        this.counties = counties;
    }
}
