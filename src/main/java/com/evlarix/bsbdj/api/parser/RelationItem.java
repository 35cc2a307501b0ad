package com.evlarix.bsbdj.api.parser;

import java.io.Serializable;

/**
 * One relation that the user can give a person of the birthday book (family, friend, colleague,
 * ...): its id and name, and whether it is chosen for the person.
 */
public class RelationItem implements Serializable {
    private int id;
    private String name;
    private boolean selected;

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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
