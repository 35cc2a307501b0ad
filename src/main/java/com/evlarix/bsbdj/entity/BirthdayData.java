package com.evlarix.bsbdj.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class BirthdayData implements Serializable {
    private static final long serialVersionUID = 1L;

    private ArrayList<BirthdayEntry> entries;

    public ArrayList<BirthdayEntry> getEntries() {
        return entries;
    }

    public void setEntries(ArrayList<BirthdayEntry> entries) {
        this.entries = entries;
    }
}
