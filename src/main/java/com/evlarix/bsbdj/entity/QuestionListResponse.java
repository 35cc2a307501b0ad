package com.evlarix.bsbdj.entity;

import com.evlarix.bsbdj.api.ApiEntity;

import java.util.ArrayList;
import java.util.List;

public class QuestionListResponse implements ApiEntity {
    private List<QuestionGroup> groups;

    public List<QuestionGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<QuestionGroup> groups) {
        this.groups = groups;
    }

    public void setItems(List<QuestionGroup> groups) {
        this.groups = groups;
    }

    /** The questions answered on one day, with that day's totals. */
    public static class QuestionGroup {
        private String time;
        private int totalAnswer;
        private int totalExp;
        private int totalCredit;
        private List<AnswerItem> list = new ArrayList<AnswerItem>();

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getTotalAnswer() {
            return totalAnswer;
        }

        public void setTotalAnswer(int totalAnswer) {
            this.totalAnswer = totalAnswer;
        }

        public int getTotalExp() {
            return totalExp;
        }

        public void setTotalExp(int totalExp) {
            this.totalExp = totalExp;
        }

        public int getTotalCredit() {
            return totalCredit;
        }

        public void setTotalCredit(int totalCredit) {
            this.totalCredit = totalCredit;
        }

        public void setList(List<AnswerItem> list) {
            this.list = list;
        }

        /** The day's answers; empty when the group had none. */
        public List<AnswerItem> getAnswers() {
            return list == null ? new ArrayList<AnswerItem>() : list;
        }

        /**
         * One answered question. It also carries its day's totals, which the list's group header
         * reads (getName, getAnswerCount, getExperience, getCredit).
         */
        public static class AnswerItem {
            private String image;
            private String askAlias;
            private String postId;
            private String createdAtHm;
            private String content;
            private int price;
            private int isComment;
            private int star;
            private String answerCredit;
            private String answerExp;
            private String time;
            private int totalAnswer;
            private int totalExp;
            private int totalCredit;

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getAskAlias() {
                return askAlias;
            }

            public void setAskAlias(String askAlias) {
                this.askAlias = askAlias;
            }

            public String getPostId() {
                return postId;
            }

            public void setPostId(String postId) {
                this.postId = postId;
            }

            public String getCreatedAtHm() {
                return createdAtHm;
            }

            public void setCreatedAtHm(String createdAtHm) {
                this.createdAtHm = createdAtHm;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            /** In hundredths of a yuan. */
            public int getPrice() {
                return price;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            /** 1 when the asker has rated the answer. */
            public int getIsComment() {
                return isComment;
            }

            public void setIsComment(int isComment) {
                this.isComment = isComment;
            }

            public int getStar() {
                return star;
            }

            public void setStar(int star) {
                this.star = star;
            }

            /** The credit this answer earned. */
            public void setCredit(String credit) {
                this.answerCredit = credit;
            }

            /** The experience this answer earned. */
            public void setExp(String exp) {
                this.answerExp = exp;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public void setTotalAnswer(int totalAnswer) {
                this.totalAnswer = totalAnswer;
            }

            public void setTotalExp(int totalExp) {
                this.totalExp = totalExp;
            }

            public void setTotalCredit(int totalCredit) {
                this.totalCredit = totalCredit;
            }

            /** The group header's name: the day the answer belongs to. */
            public String getName() {
                return time;
            }

            /** The group header's answer count: the day's total. */
            public int getAnswerCount() {
                return totalAnswer;
            }

            /** The group header's experience: the day's total. */
            public int getExperience() {
                return totalExp;
            }

            /** The group header's credit: the day's total. */
            public int getCredit() {
                return totalCredit;
            }
        }
    }
}
