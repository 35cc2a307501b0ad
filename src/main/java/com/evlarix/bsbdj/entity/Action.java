package com.evlarix.bsbdj.entity;

import java.io.Serializable;

public class Action implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String uri;
    private String tips;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getTitle() {
        return name;
    }

    public String getUrl() {
        return uri;
    }

    /** The button text: the name. */
    public String getText() {
        return name;
    }

    /** The tip shown beside the button. */
    public String getTip() {
        return tips;
    }
}
