package com.evlarix.bsbdj.view.accessory;

import android.app.Activity;

import com.evlarix.bsbdj.entity.CardAccessory;
import com.evlarix.bsbdj.entity.ShopCartItem;

/** Words written on a cake's chocolate plate. */
public class EngravingAccessoryView extends TextAccessoryView {
    public EngravingAccessoryView(ShopCartItem item, Activity activity, AccessoryChangeListener listener) {
        super(item, activity, listener);
    }

    @Override
    CardAccessory offer() {
        return accessories().getChocolateBrand();
    }

    @Override
    String title() {
        return "巧克力牌刻字";
    }

    @Override
    String text() {
        return item.getPlateText();
    }

    @Override
    void setText(String text) {
        item.setPlateText(text);
    }
}
