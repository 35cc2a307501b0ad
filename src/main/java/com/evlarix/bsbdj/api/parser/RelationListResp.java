package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.ApiEntity;

import java.util.ArrayList;

/** The relations of a person, or every relation to choose from with the person's ones selected. */
public class RelationListResp implements ApiEntity {
    private ArrayList<RelationItem> relations = new ArrayList<>();

    public ArrayList<RelationItem> getRelations() {
        return relations;
    }

    public void setRelations(ArrayList<RelationItem> relations) {
        this.relations = relations;
    }
}
