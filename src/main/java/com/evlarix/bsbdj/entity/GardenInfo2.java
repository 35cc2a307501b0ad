package com.evlarix.bsbdj.entity;

import com.evlarix.bsbdj.api.ApiEntity;

import java.util.ArrayList;

public class GardenInfo2 implements ApiEntity {
    private int energy;
    private int luckyValue;
    private ArrayList<GardenHistoryItem> history;

    public int getEnergy() {
        return energy;
    }

    public void setEnergy(int energy) {
        this.energy = energy;
    }

    /** The luck points: the garden's energy. */
    public int getLuckyValue() {
        return energy;
    }

    public void setLuckyValue(int luckyValue) {
        this.luckyValue = luckyValue;
    }

    public ArrayList<GardenHistoryItem> getHistory() {
        return history;
    }

    public void setHistory(ArrayList<GardenHistoryItem> history) {
        this.history = history;
    }

    public ArrayList<GardenHistoryItem> getHistoryList() {
        return history;
    }
}
