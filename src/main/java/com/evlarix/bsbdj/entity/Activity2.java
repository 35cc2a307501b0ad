package com.evlarix.bsbdj.entity;

import java.io.Serializable;

public class Activity2 implements Serializable {
    private static final long serialVersionUID = 1L;

    private int type;
    private int status;
    private String name;
    private String label;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
