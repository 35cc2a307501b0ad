package com.evlarix.bsbdj.entity;

public class BooleanHolder {
    private boolean value;

    public boolean isValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }
}
