package com.evlarix.bsbdj.view.accessory;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.entity.CardAccessory;
import com.evlarix.bsbdj.entity.ShopCartItem;

/**
 * Words written on the goods or a card, at most maxWords long. Free for the first freeCount
 * units with words; a unit with words beyond them costs unitPrice (each unit is its own item here,
 * so a free count of 0 means it always costs).
 */
abstract class TextAccessoryView extends AccessoryItem {
    TextAccessoryView(ShopCartItem item, Activity activity, AccessoryChangeListener listener) {
        super(item, activity, listener);
    }

    /** The offer, or null when the goods has none. */
    abstract CardAccessory offer();

    abstract String title();

    abstract String text();

    abstract void setText(String text);

    @Override
    protected View createView() {
        CardAccessory offer = accessories() == null ? null : offer();
        if (offer == null) {
            return null;
        }
        String price = offer.getUnitPrice() > 0 ? (offer.getFreeCount() > 0 ? "免费" : "¥" + offer.getUnitPrice()) : "免费";
        View row = row(title(), (offer.getMaxWords() > 0 ? "最多" + offer.getMaxWords() + "字，" : "") + price);
        EditText input = row.findViewById(R.id.accessory_input);
        input.setVisibility(View.VISIBLE);
        input.setHint(offer.getTip());
        if (text() != null) {
            input.setText(text());
        }
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setText(s.toString().trim());
                changed();
            }
        });
        return row;
    }

    @Override
    public boolean isValid() {
        CardAccessory offer = accessories() == null ? null : offer();
        if (offer == null || text() == null || offer.getMaxWords() <= 0 || text().length() <= offer.getMaxWords()) {
            return true;
        }
        Toast.makeText(activity, title() + "最多" + offer.getMaxWords() + "个字", Toast.LENGTH_SHORT).show();
        return false;
    }

    @Override
    public double getPrice() {
        CardAccessory offer = accessories() == null ? null : offer();
        if (offer == null || text() == null || text().isEmpty() || offer.getFreeCount() > 0) {
            return 0;
        }
        return offer.getUnitPrice();
    }
}
