package com.evlarix.bsbdj.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Marking implements Serializable {
    private static final long serialVersionUID = 1L;

    private int star;
    private boolean appeal;
    private boolean badMarking;
    private ArrayList<ChatTag> marks;

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public boolean isAppeal() {
        return appeal;
    }

    public void setAppeal(boolean appeal) {
        this.appeal = appeal;
    }

    public boolean isBadMarking() {
        return badMarking;
    }

    public void setBadMarking(boolean badMarking) {
        this.badMarking = badMarking;
    }

    public ArrayList<ChatTag> getMarks() {
        return marks;
    }

    public void setMarks(ArrayList<ChatTag> marks) {
        this.marks = marks;
    }
}
