package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.LogisticStep;
import java.util.ArrayList;

public class LogisticStepList implements ApiEntity {
    private ArrayList<LogisticStep> items;

    public ArrayList<LogisticStep> getItems() {
        return items;
    }

    public void setItems(ArrayList<LogisticStep> items) {
        this.items = items;
    }
}
