package com.evlarix.bsbdj.view.accessory;

import android.app.Activity;

import com.evlarix.bsbdj.entity.CardAccessory;
import com.evlarix.bsbdj.entity.ShopCartItem;

/** The greeting card of a cake. */
public class GiftCardAccessoryView extends TextAccessoryView {
    public GiftCardAccessoryView(ShopCartItem item, Activity activity, AccessoryChangeListener listener) {
        super(item, activity, listener);
    }

    @Override
    CardAccessory offer() {
        return accessories().getType() == 1 ? accessories().getCard() : null;
    }

    @Override
    String title() {
        return "贺卡祝福语";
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
