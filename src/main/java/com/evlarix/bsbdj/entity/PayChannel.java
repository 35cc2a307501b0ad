package com.evlarix.bsbdj.entity;

import java.util.ArrayList;

public class PayChannel {
    private int channel;
    private int type;
    private String label;
    private String title;
    private String subTitle;
    private String desc;
    private String icon;
    private double balance;
    private ArrayList<String> activityImages;

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public ArrayList<String> getActivityImages() {
        return activityImages;
    }

    public void setActivityImages(ArrayList<String> activityImages) {
        this.activityImages = activityImages;
    }
}
