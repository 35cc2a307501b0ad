package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.NotifyDialogInfo;

import java.util.ArrayList;

/** The app config that the server hands out at start: festivals, a notice dialog, raw settings. */
public class ConfigInfo implements ApiEntity {
    private ArrayList festivals = new ArrayList();
    private NotifyDialogInfo notifyDialog;
    private String configData;

    public ArrayList getFestivals() {
        return festivals;
    }

    public void setFestivals(ArrayList festivals) {
        this.festivals = festivals;
    }

    public NotifyDialogInfo getNotifyDialog() {
        return notifyDialog;
    }

    public void setNotifyDialog(NotifyDialogInfo notifyDialog) {
        this.notifyDialog = notifyDialog;
    }

    /** The settings part of the config as JSON text. */
    public String getConfigData() {
        return configData;
    }

    public void setConfigData(String configData) {
        this.configData = configData;
    }
}
