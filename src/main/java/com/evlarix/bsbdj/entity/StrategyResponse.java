package com.evlarix.bsbdj.entity;

import java.util.ArrayList;

public class StrategyResponse implements com.evlarix.bsbdj.api.ApiEntity {
    private ArrayList<Strategy> strategies;

    public ArrayList<Strategy> getStrategies() {
        return strategies;
    }

    public void setStrategies(ArrayList<Strategy> strategies) {
        this.strategies = strategies;
    }
}
