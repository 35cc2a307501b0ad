package com.evlarix.bsbdj.entity;

import com.evlarix.bsbdj.api.ApiEntity;

public class HomeInfo implements ApiEntity {
    private int cloverCount;
    private int remainDays;
    private GardenInfo gardenInfo;
    private LevelInfo2 levelInfo;
    private ActionInfo actionInfo;

    public int getCloverCount() {
        return cloverCount;
    }

    public void setCloverCount(int cloverCount) {
        this.cloverCount = cloverCount;
    }

    public int getRemainDays() {
        return remainDays;
    }

    public void setRemainDays(int remainDays) {
        this.remainDays = remainDays;
    }

    public GardenInfo getGardenInfo() {
        return gardenInfo;
    }

    public void setGardenInfo(GardenInfo gardenInfo) {
        this.gardenInfo = gardenInfo;
    }

    public LevelInfo2 getLevelInfo() {
        return levelInfo;
    }

    public void setLevelInfo(LevelInfo2 levelInfo) {
        this.levelInfo = levelInfo;
    }

    public ActionInfo getActionInfo() {
        return actionInfo;
    }

    public void setActionInfo(ActionInfo actionInfo) {
        this.actionInfo = actionInfo;
    }

    /** The garden as the parser sets it, after the clover count: its clover label shows that count. */
    public void setGarden(GardenInfo garden) {
        garden.setCloverText(String.valueOf(cloverCount));
        this.gardenInfo = garden;
    }

    public void setExperience(LevelInfo2 experience) {
        this.levelInfo = experience;
    }

    public void setAction(ActionInfo action) {
        this.actionInfo = action;
    }
}
