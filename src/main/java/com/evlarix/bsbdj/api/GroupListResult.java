package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.Group;
import java.util.ArrayList;

public class GroupListResult implements ApiEntity {
    private ArrayList<Group> groups;

    public ArrayList<Group> getGroups() {
        return groups;
    }

    public void setGroups(ArrayList<Group> groups) {
        this.groups = groups;
    }
}
