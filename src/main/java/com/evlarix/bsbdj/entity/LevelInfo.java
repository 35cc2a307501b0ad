package com.evlarix.bsbdj.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class LevelInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String label;
    private ArrayList<CertificationItem> items = new ArrayList<>();
    private ArrayList<CertificationMark> marks = new ArrayList<>();

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public ArrayList<CertificationItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<CertificationItem> items) {
        this.items = items;
    }

    public ArrayList<CertificationMark> getMarks() {
        return marks;
    }

    public void setMarks(ArrayList<CertificationMark> marks) {
        this.marks = marks;
    }

    /** The certified skills. */
    public ArrayList<CertificationItem> getSkills() {
        return items;
    }

    public String getTitle() {
        return label;
    }

    public static class CertificationItem implements Serializable {
        private static final long serialVersionUID = 1L;

        private String type = "";
        private String name;
        private String uri;
        private String grade;
        private String exp;
        private String credit;
        private String levelName;
        private String nextLevelDistance;
        private int expAtThisLevel;
        private int expLevelLength;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUri() {
            return uri;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public String getExp() {
            return exp;
        }

        public void setExp(String exp) {
            this.exp = exp;
        }

        public String getCredit() {
            return credit;
        }

        public void setCredit(String credit) {
            this.credit = credit;
        }

        public String getLevelName() {
            return levelName;
        }

        public void setLevelName(String levelName) {
            this.levelName = levelName;
        }

        public String getNextLevelDistance() {
            return nextLevelDistance;
        }

        public void setNextLevelDistance(String nextLevelDistance) {
            this.nextLevelDistance = nextLevelDistance;
        }

        public int getExpAtThisLevel() {
            return expAtThisLevel;
        }

        public void setExpAtThisLevel(int expAtThisLevel) {
            this.expAtThisLevel = expAtThisLevel;
        }

        public int getExpLevelLength() {
            return expLevelLength;
        }

        public void setExpLevelLength(int expLevelLength) {
            this.expLevelLength = expLevelLength;
        }
    }

    public static class CertificationMark implements Serializable {
        private static final long serialVersionUID = 1L;

        private int id;
        private String keyword;
        private int count;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getName() {
            return keyword;
        }
    }
}
