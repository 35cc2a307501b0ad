package com.evlarix.bsbdj.entity;

import java.util.ArrayList;

public class Alert {
    private String title;
    private String description;
    private AlertAction firstAction;
    private ArrayList<AlertAction> actions = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public AlertAction getFirstAction() {
        return firstAction;
    }

    public void setFirstAction(AlertAction firstAction) {
        this.firstAction = firstAction;
    }

    public ArrayList<AlertAction> getActions() {
        return actions;
    }

    public void setActions(ArrayList<AlertAction> actions) {
        this.actions = actions;
    }

    public void addAction(AlertAction action) {
        actions.add(action);
    }
}
