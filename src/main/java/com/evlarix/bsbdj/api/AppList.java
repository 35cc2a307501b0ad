package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.AppItem;
import java.util.ArrayList;

public class AppList implements ApiEntity {
    private ArrayList<AppItem> apps = new ArrayList<AppItem>();

    public ArrayList<AppItem> getApps() {
        return apps;
    }

    public void setApps(ArrayList<AppItem> apps) {
        this.apps = apps;
    }

    public void addApp(AppItem app) {
        apps.add(app);
    }
}
