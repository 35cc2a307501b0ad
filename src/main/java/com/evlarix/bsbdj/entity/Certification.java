package com.evlarix.bsbdj.entity;

import java.io.Serializable;

public class Certification implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String level;
    private String color;

    public String getName() {
        return name;
    }

    public String getLevel() {
        return level;
    }

    public String getColor() {
        return color;
    }

    public Certification(String name, String level, String color) {
        this.name = name;
        this.level = level;
        this.color = color;
    }
}
