package com.evlarix.bsbdj.push;

import java.io.Serializable;

/**
 * A screen of the app (path) or a page (url) a push message points to.
 */
public class RouteMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private int type;
    private String path;
    private String url;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
