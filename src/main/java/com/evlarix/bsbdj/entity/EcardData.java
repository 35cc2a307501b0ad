package com.evlarix.bsbdj.entity;

import com.evlarix.bsbdj.api.ApiEntity;

import java.util.ArrayList;

public class EcardData implements ApiEntity {
    private ArrayList<EcardItem> items;
    private String uri;
    private String instructions;

    public ArrayList<EcardItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<EcardItem> items) {
        this.items = items;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }
}
