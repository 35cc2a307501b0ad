package com.evlarix.bsbdj.entity;

import java.util.HashMap;

public class Notice {
    /** Kinds of notice, as the screens number them. */
    public static final int TYPE_COUPON = 4;
    public static final int TYPE_STORE = 6;
    public static final int TYPE_MESSAGE = 11;
    public static final int TYPE_CONSULT_ME = 12;
    public static final int TYPE_MY_CONSULT = 13;
    public static final int TYPE_ANSWER = 14;

    private final HashMap<Integer, Integer> counts = new HashMap<>();
    private final HashMap<Integer, Integer> dots = new HashMap<>();

    private int get(HashMap<Integer, Integer> map, int type) {
        Integer value = map.get(type);
        return value == null ? 0 : value;
    }

    public int getNoticeCount(int type) {
        return get(counts, type);
    }

    public void setCount(int type, int count) {
        counts.put(type, count);
    }

    public int getDot(int type) {
        return get(dots, type);
    }

    public void setDot(int type, int dot) {
        dots.put(type, dot);
    }

    /** Clears the count and the dot. */
    public void clearNotice(int type) {
        counts.remove(type);
        dots.remove(type);
    }

    public void clearDot(int type) {
        dots.remove(type);
    }

    public int getConsultMeNumDot() {
        return getDot(TYPE_CONSULT_ME);
    }

    public void setConsultMeNumDot(int dot) {
        setDot(TYPE_CONSULT_ME, dot);
    }

    public int getConsultMeNumCount() {
        return getNoticeCount(TYPE_CONSULT_ME);
    }

    public void setConsultMeNumCount(int count) {
        setCount(TYPE_CONSULT_ME, count);
    }

    public int getMyConsultNumDot() {
        return getDot(TYPE_MY_CONSULT);
    }

    public void setMyConsultNumDot(int dot) {
        setDot(TYPE_MY_CONSULT, dot);
    }

    public int getMyConsultNumCount() {
        return getNoticeCount(TYPE_MY_CONSULT);
    }

    public void setMyConsultNumCount(int count) {
        setCount(TYPE_MY_CONSULT, count);
    }

    public int getAnswerNumDot() {
        return getDot(TYPE_ANSWER);
    }

    public void setAnswerNumDot(int dot) {
        setDot(TYPE_ANSWER, dot);
    }

    public int getAnswerNumCount() {
        return getNoticeCount(TYPE_ANSWER);
    }

    public void setAnswerNumCount(int count) {
        setCount(TYPE_ANSWER, count);
    }

    public int getMessageDot() {
        return getDot(TYPE_MESSAGE);
    }

    public void setMessageDot(int dot) {
        setDot(TYPE_MESSAGE, dot);
    }

    public int getMessageCount() {
        return getNoticeCount(TYPE_MESSAGE);
    }

    public void setMessageCount(int count) {
        setCount(TYPE_MESSAGE, count);
    }
}
