package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.LabelItem;
import java.util.HashMap;

public class LabelMap implements ApiEntity {
    private HashMap<String, LabelItem> labels;

    public HashMap<String, LabelItem> getLabels() {
        return labels;
    }

    public void setLabels(HashMap<String, LabelItem> labels) {
        this.labels = labels;
    }
}
