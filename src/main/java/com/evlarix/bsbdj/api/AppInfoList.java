package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.AppInfo;
import java.util.ArrayList;

public class AppInfoList implements ApiEntity {
    private ArrayList<AppInfo> items = new ArrayList<AppInfo>();

    public ArrayList<AppInfo> getItems() {
        return items;
    }

    public void setItems(ArrayList<AppInfo> items) {
        this.items = items;
    }

    public void add(AppInfo info) {
        items.add(info);
    }
}
