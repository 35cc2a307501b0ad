package com.evlarix.bsbdj.entity;

import java.io.Serializable;

public class ShopHint implements Serializable {
    private static final long serialVersionUID = 1L;

    private String hint1;
    private String hint2;
    private String hint3;
    private String hint4;

    public String getHint1() {
        return hint1;
    }

    public void setHint1(String hint1) {
        this.hint1 = hint1;
    }

    public String getHint2() {
        return hint2;
    }

    public void setHint2(String hint2) {
        this.hint2 = hint2;
    }

    public String getHint3() {
        return hint3;
    }

    public void setHint3(String hint3) {
        this.hint3 = hint3;
    }

    public String getHint4() {
        return hint4;
    }

    public void setHint4(String hint4) {
        this.hint4 = hint4;
    }
}
