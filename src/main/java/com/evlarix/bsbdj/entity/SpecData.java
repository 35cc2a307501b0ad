package com.evlarix.bsbdj.entity;

import java.util.ArrayList;

public class SpecData implements com.evlarix.bsbdj.api.ApiEntity {
    private int cityId;
    private ArrayList<FilterGroup> groups;

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public ArrayList<FilterGroup> getGroups() {
        return groups;
    }

    public void setGroups(ArrayList<FilterGroup> groups) {
        this.groups = groups;
    }
}
