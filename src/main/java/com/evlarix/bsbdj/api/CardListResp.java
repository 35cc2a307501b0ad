package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.Countdown;
import java.util.ArrayList;

public class CardListResp implements ApiEntity {
    private ArrayList<Countdown> items;

    public ArrayList<Countdown> getItems() {
        return items;
    }

    public void setItems(ArrayList<Countdown> items) {
        this.items = items;
    }

    /** The countdown cards; the same list as {@link #getItems()}. */
    public ArrayList<Countdown> getCards() {
        return items;
    }
}
