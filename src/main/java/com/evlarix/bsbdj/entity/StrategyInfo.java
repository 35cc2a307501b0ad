package com.evlarix.bsbdj.entity;

import java.io.Serializable;

public class StrategyInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String uri;
    private String icon;
    private String title;
    private String desc;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
