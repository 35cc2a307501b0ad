package com.evlarix.bsbdj.entity;

import java.util.ArrayList;

public class Province {
    private int id;
    private String name;
    private ArrayList<City2> cities;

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

    public ArrayList<City2> getCities() {
        return cities;
    }

    public void setCities(ArrayList<City2> cities) {
        this.cities = cities;
    }
}
