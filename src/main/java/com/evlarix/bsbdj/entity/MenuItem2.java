package com.evlarix.bsbdj.entity;

public class MenuItem2 {
    private String icon;
    private String label;
    private boolean showBadge;
    private int id;
    private String url;
    private long labelColor;

    public String getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public boolean isShowBadge() {
        return showBadge;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public long getLabelColor() {
        return labelColor;
    }

    public MenuItem2(String icon, String label, boolean showBadge, int id, String url, long labelColor) {
        this.icon = icon;
        this.label = label;
        this.showBadge = showBadge;
        this.id = id;
        this.url = url;
        this.labelColor = labelColor;
    }
}
