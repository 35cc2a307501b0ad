package com.evlarix.bsbdj.view.accessory;

import android.app.Activity;

import com.evlarix.bsbdj.entity.ShopCartItem;

/** The candles that come free with a cake. */
public class CandleAccessoryView extends CountAccessoryView {
    public CandleAccessoryView(ShopCartItem item, Activity activity, AccessoryChangeListener listener) {
        super(item, activity, listener);
    }

    @Override
    com.evlarix.bsbdj.entity.AccessoryItem offer() {
        return accessories().getCandle();
    }

    @Override
    String title() {
        return "蜡烛";
    }

    @Override
    int count() {
        return item.getCandleCount();
    }

    @Override
    void setCount(int count) {
        item.setCandleCount(count);
    }
}
