/*
 * Serializable holder for a type 2 push payload's url and its opening mode, so it can travel
 * inside a task's extra.
 */
package com.evlarix.bsbdj.push;

import java.io.Serializable;

public class UrlMessage implements Serializable {
    private static final long serialVersionUID = 1005308634516951984L;
    private int inter;// 跳转方式1站内2站外
    private String url;// 跳转化地址

    public int getInter() {
        return inter;
    }

    public void setInter(int inter) {
        this.inter = inter;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
