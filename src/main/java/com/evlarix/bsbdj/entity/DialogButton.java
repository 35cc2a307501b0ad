package com.evlarix.bsbdj.entity;

public class DialogButton {
    private String text;
    private String uri;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
