package com.evlarix.bsbdj.entity;

import java.util.ArrayList;

public class CardListResponse implements com.evlarix.bsbdj.api.ApiEntity {
    private ArrayList<CardItem> cards;

    public ArrayList<CardItem> getCards() {
        return cards;
    }

    public void setCards(ArrayList<CardItem> cards) {
        this.cards = cards;
    }
}
