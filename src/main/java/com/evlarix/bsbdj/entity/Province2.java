package com.evlarix.bsbdj.entity;

import java.io.Serializable;
import java.util.HashMap;

public class Province2 implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String[] cityNames;
    private HashMap<String, Address> cities;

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

    public String[] getCityNames() {
        return cityNames;
    }

    public void setCityNames(String[] cityNames) {
        this.cityNames = cityNames;
    }

    public HashMap<String, Address> getCities() {
        return cities;
    }

    public void setCities(HashMap<String, Address> cities) {
        this.cities = cities;
    }
}
