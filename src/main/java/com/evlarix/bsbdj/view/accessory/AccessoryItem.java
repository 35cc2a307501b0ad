package com.evlarix.bsbdj.view.accessory;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.entity.Accessories;
import com.evlarix.bsbdj.entity.ShopCartItem;

/**
 * One accessory row of a cart unit (cutlery, candles, words on a plate or card). getView is null
 * when the unit's goods doesn't offer the accessory; getPrice is what the unit's picks cost beyond
 * the free ones; isValid tells (and shows) whether the picks can be ordered.
 */
public abstract class AccessoryItem {
    public interface AccessoryChangeListener {
        void onChanged();
    }

    protected final ShopCartItem item;
    protected final Activity activity;
    protected final AccessoryChangeListener listener;
    private View view;
    private boolean built;

    protected AccessoryItem(ShopCartItem item, Activity activity, AccessoryChangeListener listener) {
        this.item = item;
        this.activity = activity;
        this.listener = listener;
    }

    protected Accessories accessories() {
        return item.getAccessories();
    }

    /** The row, made once: null when the goods has no such accessory. */
    public View getView() {
        if (!built) {
            built = true;
            view = createView();
        }
        return view;
    }

    protected abstract View createView();

    public boolean isValid() {
        return true;
    }

    public double getPrice() {
        return 0;
    }

    /** A row with the goods' name and the accessory's title above its own part. */
    protected View row(String title, String tip) {
        View row = LayoutInflater.from(activity).inflate(R.layout.item_cart_accessory, null);
        ((TextView) row.findViewById(R.id.accessory_goods)).setText(item.getName());
        ((TextView) row.findViewById(R.id.accessory_title)).setText(title);
        ((TextView) row.findViewById(R.id.accessory_tip)).setText(tip == null ? "" : tip);
        return row;
    }

    protected void changed() {
        if (listener != null) {
            listener.onChanged();
        }
    }
}
