package com.evlarix.bsbdj.entity;

public class TaskItem {
    private int id;
    private String name;
    private int requireTimes;
    private int currentTimes;
    private String rewards;
    private boolean rewarded;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRequireTimes() {
        return requireTimes;
    }

    public void setRequireTimes(int requireTimes) {
        this.requireTimes = requireTimes;
    }

    public int getCurrentTimes() {
        return currentTimes;
    }

    public void setCurrentTimes(int currentTimes) {
        this.currentTimes = currentTimes;
    }

    public String getRewards() {
        return rewards;
    }

    public void setRewards(String rewards) {
        this.rewards = rewards;
    }

    public boolean isRewarded() {
        return rewarded;
    }

    public void setRewarded(boolean rewarded) {
        this.rewarded = rewarded;
    }
}
