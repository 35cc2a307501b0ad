package com.evlarix.bsbdj.view.accessory;

import android.app.Activity;

import com.evlarix.bsbdj.entity.CardAccessory;
import com.evlarix.bsbdj.entity.ShopCartItem;

/** The words on a gift box's ribbon card. */
public class RibbonAccessoryView extends TextAccessoryView {
    public RibbonAccessoryView(ShopCartItem item, Activity activity, AccessoryChangeListener listener) {
        super(item, activity, listener);
    }

    @Override
    CardAccessory offer() {
        return accessories().getType() == 3 ? accessories().getCard() : null;
    }

    @Override
    String title() {
        return "礼盒丝带留言";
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
