package com.evlarix.bsbdj.view.accessory;

import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.entity.DigitalCandleAccessory;
import com.evlarix.bsbdj.entity.ShopCartItem;

/**
 * Number candles: the digits to make (e.g. an age, "18"). The first freeCount digits are free,
 * each further digit costs unitPrice.
 */
public class CustomTextAccessoryView extends AccessoryItem {
    public CustomTextAccessoryView(ShopCartItem item, Activity activity, AccessoryChangeListener listener) {
        super(item, activity, listener);
    }

    private DigitalCandleAccessory offer() {
        return accessories() == null ? null : accessories().getDigitalCandle();
    }

    @Override
    protected View createView() {
        DigitalCandleAccessory offer = offer();
        if (offer == null) {
            return null;
        }
        View row = row("数字蜡烛", "免费" + offer.getFreeCount() + "个数字，多的每个¥" + offer.getUnitPrice());
        EditText input = row.findViewById(R.id.accessory_input);
        input.setVisibility(View.VISIBLE);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setHint(offer.getTip());
        if (item.getCandleDigits() != null) {
            input.setText(item.getCandleDigits());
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
                item.setCandleDigits(s.toString().trim());
                changed();
            }
        });
        return row;
    }

    @Override
    public boolean isValid() {
        String digits = item.getCandleDigits();
        if (offer() == null || digits == null || digits.matches("[0-9]*")) {
            return true;
        }
        Toast.makeText(activity, "数字蜡烛只能是数字", Toast.LENGTH_SHORT).show();
        return false;
    }

    @Override
    public double getPrice() {
        DigitalCandleAccessory offer = offer();
        String digits = item.getCandleDigits();
        if (offer == null || digits == null) {
            return 0;
        }
        return Math.max(0, digits.length() - offer.getFreeCount()) * offer.getUnitPrice();
    }
}
