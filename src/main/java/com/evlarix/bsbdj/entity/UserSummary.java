package com.evlarix.bsbdj.entity;

public class UserSummary {
    private boolean valid;
    private boolean flag;

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
