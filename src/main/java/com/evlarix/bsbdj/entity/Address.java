package com.evlarix.bsbdj.entity;

import java.io.Serializable;
import java.util.HashMap;

public class Address implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private Province2 province;
    private String[] countyNames;
    private HashMap<String, County2> counties;
    private String address;
    private String coord;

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

    public Province2 getProvince() {
        return province;
    }

    public void setProvince(Province2 province) {
        this.province = province;
    }

    public String[] getCountyNames() {
        return countyNames;
    }

    public void setCountyNames(String[] countyNames) {
        this.countyNames = countyNames;
    }

    public HashMap<String, County2> getCounties() {
        return counties;
    }

    public void setCounties(HashMap<String, County2> counties) {
        this.counties = counties;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCoord() {
        return coord;
    }

    public void setCoord(String coord) {
        this.coord = coord;
    }

    /** The street address. */
    public String getDetail() {
        return address;
    }
}
