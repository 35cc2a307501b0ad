package com.evlarix.bsbdj.entity;

import java.io.Serializable;

public class Fate implements Serializable {
    private static final long serialVersionUID = 1L;

    private String fate;
    private String fateDesc;

    public String getFate() {
        return fate;
    }

    public void setFate(String fate) {
        this.fate = fate;
    }

    public String getFateDesc() {
        return fateDesc;
    }

    public void setFateDesc(String fateDesc) {
        this.fateDesc = fateDesc;
    }

    public String getName() {
        return fate;
    }
}
