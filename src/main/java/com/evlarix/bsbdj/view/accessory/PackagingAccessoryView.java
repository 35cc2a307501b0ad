package com.evlarix.bsbdj.view.accessory;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.evlarix.bsbdj.entity.ShopCartItem;

/** How the goods is packed (the offer's note), shown when the goods has one; nothing to pick. */
public class PackagingAccessoryView extends AccessoryItem {
    public PackagingAccessoryView(ShopCartItem item, Activity activity, AccessoryChangeListener listener) {
        super(item, activity, listener);
    }

    @Override
    protected View createView() {
        if (accessories() == null || TextUtils.isEmpty(accessories().getNote())) {
            return null;
        }
        return row("包装", accessories().getNote());
    }
}
