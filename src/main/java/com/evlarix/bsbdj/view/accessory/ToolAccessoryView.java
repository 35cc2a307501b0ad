package com.evlarix.bsbdj.view.accessory;

import android.app.Activity;

import com.evlarix.bsbdj.entity.ShopCartItem;

/** The cutlery sets that come free with a cake. */
public class ToolAccessoryView extends CountAccessoryView {
    public ToolAccessoryView(ShopCartItem item, Activity activity, AccessoryChangeListener listener) {
        super(item, activity, listener);
    }

    @Override
    com.evlarix.bsbdj.entity.AccessoryItem offer() {
        return accessories().getDishware();
    }

    @Override
    String title() {
        return "餐具";
    }

    @Override
    int count() {
        return item.getDishwareCount();
    }

    @Override
    void setCount(int count) {
        item.setDishwareCount(count);
    }
}
