package com.evlarix.bsbdj.view.accessory;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.entity.ShopCartItem;

/** A count of free pieces that come with the goods (cutlery sets, candles), from 0 up to the free count. */
abstract class CountAccessoryView extends AccessoryItem {
    CountAccessoryView(ShopCartItem item, Activity activity, AccessoryChangeListener listener) {
        super(item, activity, listener);
    }

    abstract com.evlarix.bsbdj.entity.AccessoryItem offer();

    abstract String title();

    abstract int count();

    abstract void setCount(int count);

    @Override
    protected View createView() {
        final com.evlarix.bsbdj.entity.AccessoryItem offer = accessories() == null ? null : offer();
        if (offer == null || offer.getFreeCount() <= 0) {
            return null;
        }
        if (count() == 0) {
            setCount(offer.getFreeCount());
        }
        View row = row(title(), "免费" + offer.getFreeCount() + "份");
        row.findViewById(R.id.accessory_counter).setVisibility(View.VISIBLE);
        final TextView number = row.findViewById(R.id.accessory_count);
        number.setText(String.valueOf(count()));
        row.findViewById(R.id.accessory_minus).setOnClickListener(v -> {
            if (count() > 0) {
                setCount(count() - 1);
                number.setText(String.valueOf(count()));
                changed();
            }
        });
        row.findViewById(R.id.accessory_plus).setOnClickListener(v -> {
            if (count() < offer.getFreeCount()) {
                setCount(count() + 1);
                number.setText(String.valueOf(count()));
                changed();
            }
        });
        return row;
    }
}
