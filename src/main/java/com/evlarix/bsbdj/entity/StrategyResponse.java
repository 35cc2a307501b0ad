package com.evlarix.bsbdj.entity;

import java.util.ArrayList;

public class StrategyResponse {
    private ArrayList<Strategy> strategies;

    public ArrayList<Strategy> getStrategies() {
        return strategies;
    }

    public void setStrategies(ArrayList<Strategy> strategies) {
        this.strategies = strategies;
    }
}
