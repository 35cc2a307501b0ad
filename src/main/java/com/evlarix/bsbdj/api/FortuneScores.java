package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.CouponBanner;

import java.util.ArrayList;

/** Today's horoscope of the signed-in user: stars, details, scores and lucky things. */
public class FortuneScores implements ApiEntity {
    private String date;
    private String astro;
    private String brief;
    private int allStars;
    private String allDetail;
    private int loveStars;
    private String loveDetail;
    private int careerStars;
    private String careerDetail;
    private int wealthStars;
    private String wealthDetail;
    private String rankAstro;
    private int luckyNum;
    private String luckyColor;
    private String luckyDirection;
    private String suitable;
    private String avoid;
    private String compatibility;
    private String incompatibility;
    private int overallScore;
    private int maxScore;
    private int loveScore;
    private int causeScore;
    private int fortuneScore;
    private String bgImg;
    private String wealthGodTitle;
    private String wealthGodDetail;
    private String color;
    private String bgColor;
    private String todayLuckUri;
    private String dateWithoutYear;
    private ArrayList<CouponBanner> tabs = new ArrayList<CouponBanner>();

    public void setDate(String date) {
        this.date = date;
    }

    public void setAstro(String astro) {
        this.astro = astro;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setAllStars(int allStars) {
        this.allStars = allStars;
    }

    public void setAllDetail(String allDetail) {
        this.allDetail = allDetail;
    }

    public void setLoveStars(int loveStars) {
        this.loveStars = loveStars;
    }

    public void setLoveDetail(String loveDetail) {
        this.loveDetail = loveDetail;
    }

    public void setCareerStars(int careerStars) {
        this.careerStars = careerStars;
    }

    public void setCareerDetail(String careerDetail) {
        this.careerDetail = careerDetail;
    }

    public void setWealthStars(int wealthStars) {
        this.wealthStars = wealthStars;
    }

    public void setWealthDetail(String wealthDetail) {
        this.wealthDetail = wealthDetail;
    }

    public void setRankAstro(String rankAstro) {
        this.rankAstro = rankAstro;
    }

    public void setLuckyNum(int luckyNum) {
        this.luckyNum = luckyNum;
    }

    public void setLuckyColor(String luckyColor) {
        this.luckyColor = luckyColor;
    }

    public void setLuckyDirection(String luckyDirection) {
        this.luckyDirection = luckyDirection;
    }

    public String getSuitable() {
        return suitable;
    }

    public void setSuitable(String suitable) {
        this.suitable = suitable;
    }

    public String getAvoid() {
        return avoid;
    }

    public void setAvoid(String avoid) {
        this.avoid = avoid;
    }

    public void setCompatibility(String compatibility) {
        this.compatibility = compatibility;
    }

    public void setIncompatibility(String incompatibility) {
        this.incompatibility = incompatibility;
    }

    public int getOverallScore() {
        return overallScore;
    }

    public void setOverallScore(int overallScore) {
        this.overallScore = overallScore;
    }

    public void setMaxScore(int maxScore) {
        this.maxScore = maxScore;
    }

    public int getLoveScore() {
        return loveScore;
    }

    public void setLoveScore(int loveScore) {
        this.loveScore = loveScore;
    }

    public int getCauseScore() {
        return causeScore;
    }

    public void setCauseScore(int causeScore) {
        this.causeScore = causeScore;
    }

    public int getFortuneScore() {
        return fortuneScore;
    }

    public void setFortuneScore(int fortuneScore) {
        this.fortuneScore = fortuneScore;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public void setWealthGodTitle(String wealthGodTitle) {
        this.wealthGodTitle = wealthGodTitle;
    }

    public void setWealthGodDetail(String wealthGodDetail) {
        this.wealthGodDetail = wealthGodDetail;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getTodayLuckUri() {
        return todayLuckUri;
    }

    public void setTodayLuckUri(String todayLuckUri) {
        this.todayLuckUri = todayLuckUri;
    }

    public void setDateWithoutYear(String dateWithoutYear) {
        this.dateWithoutYear = dateWithoutYear;
    }

    public String getDateWithoutYear() {
        return dateWithoutYear;
    }

    /** The day without its year in the lunar calendar ("lunar_data_without_year"). */
    private String lunarDateWithoutYear;

    public void setLunarDateWithoutYear(String lunarDateWithoutYear) {
        this.lunarDateWithoutYear = lunarDateWithoutYear;
    }

    public String getLunarDateWithoutYear() {
        return lunarDateWithoutYear;
    }

    public void setTabs(ArrayList<CouponBanner> tabs) {
        this.tabs = tabs;
    }
}
