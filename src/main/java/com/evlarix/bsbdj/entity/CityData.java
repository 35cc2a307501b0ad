package com.evlarix.bsbdj.entity;

import com.evlarix.bsbdj.api.ApiEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class CityData implements ApiEntity {
    private String[] provinceNames;
    private HashMap<String, Province2> provincesByName;
    private HashMap<String, Address> citiesByName;
    private HashMap<Integer, Address> citiesById;
    private HashMap<String, County2> countiesByFullName;
    private HashMap<Integer, County2> countiesById;
    private String timeStamp;
    private String rawJson;
    private ArrayList<Province2> provinces;

    public String[] getProvinceNames() {
        return provinceNames;
    }

    public HashMap<String, Province2> getProvincesByName() {
        return provincesByName;
    }

    public HashMap<String, Address> getCitiesByName() {
        return citiesByName;
    }

    public HashMap<Integer, Address> getCitiesById() {
        return citiesById;
    }

    public HashMap<String, County2> getCountiesByFullName() {
        return countiesByFullName;
    }

    public HashMap<Integer, County2> getCountiesById() {
        return countiesById;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getRawJson() {
        return rawJson;
    }

    public void setRawJson(String rawJson) {
        this.rawJson = rawJson;
    }

    public ArrayList<Province2> getProvinces() {
        return provinces;
    }

    public void setProvinces(ArrayList<Province2> provinces) {
        this.provinces = provinces;
    }

    public CityData(String[] provinceNames, HashMap<String, Province2> provincesByName,
            HashMap<String, Address> citiesByName, HashMap<Integer, Address> citiesById,
            HashMap<String, County2> countiesByFullName, HashMap<Integer, County2> countiesById) {
        this.provinceNames = provinceNames;
        this.provincesByName = provincesByName;
        this.citiesByName = citiesByName;
        this.citiesById = citiesById;
        this.countiesByFullName = countiesByFullName;
        this.countiesById = countiesById;
    }
}
