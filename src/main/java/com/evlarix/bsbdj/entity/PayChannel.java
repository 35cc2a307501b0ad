package com.evlarix.bsbdj.entity;

import java.util.ArrayList;

public class PayChannel {
    private int channel;
    private String label;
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

    /** The pay type of the channel (the server's "channel"). */
    public int getType() {
        return channel;
    }

    public void setType(int type) {
        this.channel = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /** The channel's name (the server's "label"). */
    public String getTitle() {
        return label;
    }

    public void setTitle(String title) {
        this.label = title;
    }

    /** The line under the name (the server's "desc"). */
    public String getSubTitle() {
        return desc;
    }

    public void setSubTitle(String subTitle) {
        this.desc = subTitle;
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
