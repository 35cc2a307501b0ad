/*
 * Lets the user type a remark for each cart item passed in the "items" extra and hands the list
 * back to the caller. onCreate reads the optional ShopHint and the items, then inflates one row
 * per item into the container. Each row's text watcher writes every keystroke straight into its
 * ShopCartItem. The shared items list therefore already holds all remarks when confirm puts it
 * into the result intent with RESULT_OK.
 */
package com.evlarix.bsbdj;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.evlarix.bsbdj.entity.ShopCartItem;
import com.evlarix.bsbdj.entity.ShopHint;
import com.evlarix.bsbdj.utils.StringUtils;

import java.util.ArrayList;

public class ShopRemarkActivity extends BaseActivity {

	@BindView(R.id.container)
	LinearLayout container;
	@BindView(R.id.confirm)
	Button confirm;

	/**
	 * Replaced by the deserialized extra in onCreate; the same list object is the one returned on
	 * confirm.
	 */
	ArrayList<ShopCartItem> items = new ArrayList<>();
	private ShopHint shopHint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_shop_remark);
		ButterKnife.bind(this);
		setTitle("商品留言");
		shopHint = (ShopHint) getIntent().getSerializableExtra("shopHint");
		items = (ArrayList<ShopCartItem>) getIntent().getSerializableExtra("items");
		// A missing or empty list only shows a toast and builds no rows; the activity is not
		// finished here.
		if (items == null || items.size() == 0) {
            showShortToast("程序员2B了");
			return;
		}
		addItemViews(items);
	}

	private void addItemViews(ArrayList<ShopCartItem> items) {
		for (ShopCartItem item : items) {
			container.addView(createItemView(item));
		}
	}

	@OnClick(R.id.confirm)
	public void onclick() {
		Intent data = new Intent();
		data.putExtra("items", items);
		setResult(RESULT_OK, data);
		finish();
	}

    /**
     * The fraction is dropped only when it is zero: 12.0 gives "12", while 12.5 gives "12.5".
     */
    public String formatNumber(double num) {
        int n = (int) num;
        if (n == num) {
            return "" + n;
        }
        return "" + num;
    }

	private View createItemView(final ShopCartItem item) {
		View itemView = getLayoutInflater().inflate(R.layout.remak_item, null);
		ImageView image = (ImageView) itemView.findViewById(R.id.img);
		TextView name = (TextView) itemView.findViewById(R.id.name);
		TextView skuName = (TextView) itemView.findViewById(R.id.skuName);
		TextView num = (TextView) itemView.findViewById(R.id.num);
		EditText input = (EditText) itemView.findViewById(R.id.input);
		TextView price = (TextView) itemView.findViewById(R.id.price);
		final TextView numLeft = (TextView) itemView.findViewById(R.id.numLeft);

		Glide.with(this).load(item.getImageUrl()).into(image);
		num.setText("x" + item.getQuantity());
		name.setText(item.getName());
		skuName.setText("规格：" + item.getSpec());
        price.setText("¥" + formatNumber(item.getPrice().doubleValue()));

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The item holds the full current text after every change, including the change
                // caused by restoring a saved remark below.
                item.setRemark(s.toString());
                int length = s.length();

                // The counter shows the current length out of 140, for example "25/140".
                numLeft.setText(length + "/140");

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // This runs after the watcher is attached, so restoring a saved remark also updates the
        // counter; setSelection then puts the cursor after the last character.
        if (StringUtils.isNotEmpty(item.getRemark())) {
            input.setText(item.getRemark());
            input.setSelection(item.getRemark().length());
        }
        if (shopHint != null) {

            // Item types 1 to 4 pick the matching hint. Any other type, or a null ShopHint, keeps
            // the layout's own hint.
            switch (item.getType()) {
                case 1:
                    input.setHint(shopHint.getHint1());
                    break;
                case 2:
                    input.setHint(shopHint.getHint2());
                    break;
                case 3:
                    input.setHint(shopHint.getHint3());
                    break;
                case 4:
                    input.setHint(shopHint.getHint4());
                    break;
            }
        }

		return itemView;
	}
}
