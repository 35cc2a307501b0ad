package com.evlarix.bsbdj.entity;

import com.evlarix.bsbdj.api.ApiEntity;

import java.util.ArrayList;

public class PayList implements ApiEntity {
    private ArrayList<PayChannel> channels;

    public ArrayList<PayChannel> getChannels() {
        return channels;
    }

    public void setChannels(ArrayList<PayChannel> channels) {
        this.channels = channels;
    }
}
