/*
 * Looks up ShopRemarkActivity's container and confirm views and sends confirm clicks to onclick
 * through a debouncing listener. unbind clears those fields and the listener. A second unbind
 * throws IllegalStateException because target is already null.
 */
package com.evlarix.bsbdj;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ShopRemarkActivity_ViewBinding implements Unbinder {
	private ShopRemarkActivity target;

	private View confirmView;

	public ShopRemarkActivity_ViewBinding(final ShopRemarkActivity target, View source) {
		this.target = target;

		View view;
		target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
		view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'onclick'");
		target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", Button.class);
		// Kept so unbind can remove the click listener after the target's fields are cleared.
		confirmView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onclick();
			}
		});
	}

	@Override
	public void unbind() {
		ShopRemarkActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.container = null;
		target.confirm = null;

		confirmView.setOnClickListener(null);
		confirmView = null;
	}
}
