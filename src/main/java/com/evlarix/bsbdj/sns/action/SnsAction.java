package com.evlarix.bsbdj.sns.action;

import java.io.Serializable;

/** An action offered on an order: its type (e.g. 2, 5), the button text and the link it opens. */
public class SnsAction implements Serializable {

    private int type;
    private String text;
    private String url;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
