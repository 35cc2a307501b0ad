package com.evlarix.bsbdj.entity;

public class Accessories implements java.io.Serializable {
    private String title;
    private int type;
    private String tip;
    private AccessoryItem dishware;
    private AccessoryItem candle;
    private CardAccessory chocolateBrand;
    private CardAccessory card;
    private String note;
    private DigitalCandleAccessory digitalCandle;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public AccessoryItem getDishware() {
        return dishware;
    }

    public void setDishware(AccessoryItem dishware) {
        this.dishware = dishware;
    }

    public AccessoryItem getCandle() {
        return candle;
    }

    public void setCandle(AccessoryItem candle) {
        this.candle = candle;
    }

    public CardAccessory getChocolateBrand() {
        return chocolateBrand;
    }

    public void setChocolateBrand(CardAccessory chocolateBrand) {
        this.chocolateBrand = chocolateBrand;
    }

    public CardAccessory getCard() {
        return card;
    }

    public void setCard(CardAccessory card) {
        this.card = card;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public DigitalCandleAccessory getDigitalCandle() {
        return digitalCandle;
    }

    public void setDigitalCandle(DigitalCandleAccessory digitalCandle) {
        this.digitalCandle = digitalCandle;
    }
}
