package com.evlarix.bsbdj.entity;

import java.io.Serializable;

public class Job implements Serializable {
    private static final long serialVersionUID = 1L;

    private String company;
    private String duty;

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }
}
