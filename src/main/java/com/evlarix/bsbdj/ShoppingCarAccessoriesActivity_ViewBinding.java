/*
 * Looks up ShoppingCarAccessoriesActivity's container and allPrice views and sends clicks on the
 * submit view to submit through a debouncing listener. unbind clears both fields and removes the
 * listener. Calling it a second time throws IllegalStateException because target is already null.
 */
package com.evlarix.bsbdj;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ShoppingCarAccessoriesActivity_ViewBinding implements Unbinder {
	private ShoppingCarAccessoriesActivity target;

	private View submitView;

	public ShoppingCarAccessoriesActivity_ViewBinding(final ShoppingCarAccessoriesActivity target, View source) {
		this.target = target;

		View view;
		target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
		target.allPrice = Utils.findRequiredViewAsType(source, R.id.allPrice, "field 'allPrice'", TextView.class);
		view = Utils.findRequiredView(source, R.id.submit, "method 'submit'");
		// The only reference to the submit view, kept so unbind can remove its listener.
		submitView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.submit();
			}
		});
	}

	@Override
	public void unbind() {
		ShoppingCarAccessoriesActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.container = null;
		target.allPrice = null;

		submitView.setOnClickListener(null);
		submitView = null;
	}
}
