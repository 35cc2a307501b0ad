package com.evlarix.bsbdj.entity;

import java.util.ArrayList;

public class CardListResult implements com.evlarix.bsbdj.api.ApiEntity {
    private ArrayList<CardEntity> cards;

    public ArrayList<CardEntity> getCards() {
        return cards;
    }

    public void setCards(ArrayList<CardEntity> cards) {
        this.cards = cards;
    }
}
