package com.evlarix.bsbdj.entity;

public class BaikeEntry {
    private String title;
    private String summary;
    private String birthTitle;
    private String birthDesc;
    private int zodiacId;
    private String zodiacName;
    private String zodiacDesc;
    private int astroId;
    private String astroName;
    private String astroDesc;
    private int colorId;
    private String colorName;
    private String colorDesc;
    private String flower;
    private String flowerWords;
    private String flowerProverb;
    private String flowerDivining;
    private String taroDesc;
    private String health;
    private String advise;
    private String disadvantage;
    private String advantage;
    private String luckyNumStar;
    private String aphorism;
    private String famous;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getBirthTitle() {
        return birthTitle;
    }

    public void setBirthTitle(String birthTitle) {
        this.birthTitle = birthTitle;
    }

    public String getBirthDesc() {
        return birthDesc;
    }

    public void setBirthDesc(String birthDesc) {
        this.birthDesc = birthDesc;
    }

    public int getZodiacId() {
        return zodiacId;
    }

    public void setZodiacId(int zodiacId) {
        this.zodiacId = zodiacId;
    }

    public String getZodiacName() {
        return zodiacName;
    }

    public void setZodiacName(String zodiacName) {
        this.zodiacName = zodiacName;
    }

    public String getZodiacDesc() {
        return zodiacDesc;
    }

    public void setZodiacDesc(String zodiacDesc) {
        this.zodiacDesc = zodiacDesc;
    }

    public int getAstroId() {
        return astroId;
    }

    public void setAstroId(int astroId) {
        this.astroId = astroId;
    }

    public String getAstroName() {
        return astroName;
    }

    public void setAstroName(String astroName) {
        this.astroName = astroName;
    }

    public String getAstroDesc() {
        return astroDesc;
    }

    public void setAstroDesc(String astroDesc) {
        this.astroDesc = astroDesc;
    }

    public int getColorId() {
        return colorId;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }

    public String getColorName() {
        return colorName;
    }

    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    public String getColorDesc() {
        return colorDesc;
    }

    public void setColorDesc(String colorDesc) {
        this.colorDesc = colorDesc;
    }

    public String getFlower() {
        return flower;
    }

    public void setFlower(String flower) {
        this.flower = flower;
    }

    public String getFlowerWords() {
        return flowerWords;
    }

    public void setFlowerWords(String flowerWords) {
        this.flowerWords = flowerWords;
    }

    public String getFlowerProverb() {
        return flowerProverb;
    }

    public void setFlowerProverb(String flowerProverb) {
        this.flowerProverb = flowerProverb;
    }

    public String getFlowerDivining() {
        return flowerDivining;
    }

    public void setFlowerDivining(String flowerDivining) {
        this.flowerDivining = flowerDivining;
    }

    public String getTaroDesc() {
        return taroDesc;
    }

    public void setTaroDesc(String taroDesc) {
        this.taroDesc = taroDesc;
    }

    public String getHealth() {
        return health;
    }

    public void setHealth(String health) {
        this.health = health;
    }

    public String getAdvise() {
        return advise;
    }

    public void setAdvise(String advise) {
        this.advise = advise;
    }

    public String getDisadvantage() {
        return disadvantage;
    }

    public void setDisadvantage(String disadvantage) {
        this.disadvantage = disadvantage;
    }

    public String getAdvantage() {
        return advantage;
    }

    public void setAdvantage(String advantage) {
        this.advantage = advantage;
    }

    public String getLuckyNumStar() {
        return luckyNumStar;
    }

    public void setLuckyNumStar(String luckyNumStar) {
        this.luckyNumStar = luckyNumStar;
    }

    public String getAphorism() {
        return aphorism;
    }

    public void setAphorism(String aphorism) {
        this.aphorism = aphorism;
    }

    public String getFamous() {
        return famous;
    }

    public void setFamous(String famous) {
        this.famous = famous;
    }
}
