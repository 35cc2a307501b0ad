package com.evlarix.bsbdj.entity;

public class OrderAction {
    private String label;
    private String extra;
    private int action;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getName() {
        return label;
    }

    public int getType() {
        return action;
    }

    public String getUrl() {
        return extra;
    }
}
