/*
 * Splits each cart item into one copy per unit and lets the user choose accessories for every
 * copy, with a running total. For each copy it adds the tool, packaging, engraving, flower,
 * ribbon, gift card, custom text and candle views to the container. The shared listener recomputes
 * the total whenever any of them changes. Submit returns the copies, the total and the ticket
 * extra, but only when every registered accessory reports itself valid.
 */
package com.evlarix.bsbdj;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evlarix.bsbdj.entity.ShopCartItem;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.StringUtils;
import com.evlarix.bsbdj.view.accessory.AccessoryItem;
import com.evlarix.bsbdj.view.accessory.CandleAccessoryView;
import com.evlarix.bsbdj.view.accessory.CustomTextAccessoryView;
import com.evlarix.bsbdj.view.accessory.EngravingAccessoryView;
import com.evlarix.bsbdj.view.accessory.FlowerAccessoryView;
import com.evlarix.bsbdj.view.accessory.GiftCardAccessoryView;
import com.evlarix.bsbdj.view.accessory.PackagingAccessoryView;
import com.evlarix.bsbdj.view.accessory.RibbonAccessoryView;
import com.evlarix.bsbdj.view.accessory.ToolAccessoryView;

import java.util.ArrayList;

public class ShoppingCarAccessoriesActivity extends BaseActivity {

	@BindView(R.id.container)
	LinearLayout container;
	@BindView(R.id.allPrice)
	TextView allPrice;

	ArrayList<ShopCartItem> items = new ArrayList<>();
	private String ticket;
	private double totalPrice;
	/**
	 * Only the engraving, flower, ribbon, gift card and custom text views that produce a view are
	 * added here. These are therefore the only ones checked on submit and summed into the price.
	 */
	public ArrayList<AccessoryItem> accessories = new ArrayList<>();

	AccessoryItem.AccessoryChangeListener listener = new AccessoryItem.AccessoryChangeListener() {
		@Override
		public void onChanged() {
			updatePrice();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("餐具、蜡烛和定制语");
		setContentView(R.layout.shoppingcar_accessor_layout);
		ButterKnife.bind(this);

		// This local shadows the field; expandItems fills the field with clones instead.
		ArrayList<ShopCartItem> items = (ArrayList<ShopCartItem>) getIntent().getSerializableExtra("items");
		ticket = getIntent().getStringExtra("ticket");
		expandItems(items);
		updatePrice();
	}

	private void expandItems(ArrayList<ShopCartItem> items) {
		if (items == null || items.size() == 0) {
			// Missing or empty input closes the screen; updatePrice still runs afterwards and
			// shows a total of zero.
			finish();
			return;
		}
		for (ShopCartItem item : items) {
			int quantity = item.getQuantity();
			// A quantity of 3 gives three clones, each later set to quantity 1, so every unit gets
			// its own accessory rows.
			for (int i = 0; i < quantity; i++) {
				try {
					ShopCartItem newItem = (ShopCartItem) item.clone();
					this.items.add(newItem);
					addAccessoryViews(newItem);
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}
		}
		// This runs only after all clones exist, so the accessory views were built while the
		// clones still held the original quantity.
		for (ShopCartItem item : this.items) {
			item.setQuantity(1);
		}
	}

	private void addAccessoryViews(ShopCartItem item) {
		// The tool view is always added; every other view is added only when it returns one.
		ToolAccessoryView tool = new ToolAccessoryView(item, this, listener);
		container.addView(tool.getView());
		PackagingAccessoryView pack = new PackagingAccessoryView(item, this, listener);
		if (pack.getView() != null) {
			container.addView(pack.getView());
		}
		EngravingAccessoryView ea = new EngravingAccessoryView(item, this, listener);
		if (ea.getView() != null) {
			accessories.add(ea);
			container.addView(ea.getView());
		}
		FlowerAccessoryView fa = new FlowerAccessoryView(item, this, listener);
		if (fa.getView() != null) {
			accessories.add(fa);
			container.addView(fa.getView());
		}
		RibbonAccessoryView ra = new RibbonAccessoryView(item, this, listener);
		if (ra.getView() != null) {
			accessories.add(ra);
			container.addView(ra.getView());
		}
		GiftCardAccessoryView ga = new GiftCardAccessoryView(item, this, listener);
		if (ga.getView() != null) {
			accessories.add(ga);
			container.addView(ga.getView());
		}
		CustomTextAccessoryView ca = new CustomTextAccessoryView(item, this, listener);
		if (ca.getView() != null) {
			accessories.add(ca);
			container.addView(ca.getView());
		}
		CandleAccessoryView cda = new CandleAccessoryView(item, this, listener);
		if (cda.getView() != null) {
			container.addView(cda.getView());
		}
	}

	@OnClick(R.id.submit)
	public void submit() {
		for (AccessoryItem item : accessories) {
			// The first invalid accessory stops submission, and no result is set.
			if (!item.isValid()) {
				return;
			}
		}
		Intent data = new Intent();
		data.putExtra("items", items);
		data.putExtra("totalPrice", totalPrice);
		if (StringUtils.isNotEmpty(ticket)) {
			data.putExtra("ticket", ticket);
		}
		setResult(RESULT_OK, data);
		finish();
	}

	private void updatePrice() {
		// Reset before summing so that repeated changes don't pile up.
		totalPrice = 0;
		for (AccessoryItem item : accessories) {
			totalPrice += item.getPrice();
		}
		allPrice.setText("¥" + AppUtils.formatOneDecimal(totalPrice));
	}
}
