package com.evlarix.bsbdj.view.accessory;

import android.app.Activity;

import com.evlarix.bsbdj.entity.CardAccessory;
import com.evlarix.bsbdj.entity.ShopCartItem;

/** The greeting card tied to a bunch of flowers. */
public class FlowerAccessoryView extends TextAccessoryView {
    public FlowerAccessoryView(ShopCartItem item, Activity activity, AccessoryChangeListener listener) {
        super(item, activity, listener);
    }

    @Override
    CardAccessory offer() {
        return accessories().getType() == 2 ? accessories().getCard() : null;
    }

    @Override
    String title() {
        return "花束贺卡";
    }

    @Override
    String text() {
        return item.getCardText();
    }

    @Override
    void setText(String text) {
        item.setCardText(text);
    }
}
