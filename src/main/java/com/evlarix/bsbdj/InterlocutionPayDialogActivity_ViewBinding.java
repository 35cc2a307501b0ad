/*
 * Binds the view fields of InterlocutionPayDialogActivity to views found by id under a source
 * view, and clears them again. The constructor looks up each id, checks its type and stores it on
 * the target. unbind nulls every field and drops the target reference, so a second unbind throws.
 */
package com.evlarix.bsbdj;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.evlarix.bsbdj.view.MyListView;

/**
 * Provides unbinding operations for {@link InterlocutionPayDialogActivity}.
 */
public class InterlocutionPayDialogActivity_ViewBinding implements Unbinder {
	/**
	 * Holds the bound activity until unbind and is null afterwards, which is how a repeated unbind
	 * is detected.
	 */
	private InterlocutionPayDialogActivity target;

	/**
	 * Every lookup runs here at construction, so the source view must already hold the inflated
	 * layout.
	 */
	public InterlocutionPayDialogActivity_ViewBinding(InterlocutionPayDialogActivity target, View source) {
		this.target = target;

		// Each lookup fails with an error naming the field in the quoted text when the id is
		// absent or the view has another type, so a layout lacking any of these views cannot be
		// bound.
		target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
		target.tvValue = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'tvValue'", TextView.class);
		target.gridPrice = Utils.findRequiredViewAsType(source, R.id.gridPrice, "field 'gridPrice'", GridView.class);
		target.payTitle = Utils.findRequiredViewAsType(source, R.id.payTitle, "field 'payTitle'", RelativeLayout.class);
		target.listPay = Utils.findRequiredViewAsType(source, R.id.list_pay, "field 'listPay'", MyListView.class);
		target.btnAction = Utils.findRequiredViewAsType(source, R.id.btn_action, "field 'btnAction'", Button.class);
		target.tvExplain = Utils.findRequiredViewAsType(source, R.id.tv_explain, "field 'tvExplain'", TextView.class);
		// This id is resolved from a different R class than the rest, so the view must exist in
		// the layout under that id.
		target.rootLayout = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.rootLayout, "field 'rootLayout'", LinearLayout.class);
		target.tvTitleChoose = Utils.findRequiredViewAsType(source, R.id.tv_title_choose, "field 'tvTitleChoose'", TextView.class);
		target.rlValue = Utils.findRequiredViewAsType(source, R.id.rl_value, "field 'rlValue'", RelativeLayout.class);
		target.llBg = Utils.findRequiredViewAsType(source, R.id.ll_bg, "field 'llBg'", LinearLayout.class);
		target.tvDollar = Utils.findRequiredViewAsType(source, R.id.tv_dollar, "field 'tvDollar'", TextView.class);
		target.tvTipsPaypal = Utils.findRequiredViewAsType(source, R.id.tv_tips_paypal, "field 'tvTipsPaypal'", TextView.class);
		target.llPaypalValue = Utils.findRequiredViewAsType(source, R.id.ll_paypal_value, "field 'llPaypalValue'", LinearLayout.class);
		target.tvNumPaypal = Utils.findRequiredViewAsType(source, R.id.tv_num_paypal, "field 'tvNumPaypal'", TextView.class);
		target.ivPaypal = Utils.findRequiredViewAsType(source, R.id.iv_paypal, "field 'ivPaypal'", ImageView.class);
		target.llPaypalIcon = Utils.findRequiredViewAsType(source, R.id.ll_paypal_icon, "field 'llPaypalIcon'", LinearLayout.class);
		target.tvCentPaypal = Utils.findRequiredViewAsType(source, R.id.tv_cent_paypal, "field 'tvCentPaypal'", TextView.class);
		target.tvNumPaypalTemp = Utils.findRequiredViewAsType(source, R.id.tv_num_paypal_temp, "field 'tvNumPaypalTemp'", TextView.class);
		target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", TabLayout.class);
	}

	@Override
	public void unbind() {
		InterlocutionPayDialogActivity target = this.target;
		// Clearing the reference before the fields means any later unbind hits this check and
		// throws instead of running twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Nulling each field lets the activity drop its references to the views, so code running
		// after unbind must not use them.
		target.ivClose = null;
		target.tvValue = null;
		target.gridPrice = null;
		target.payTitle = null;
		target.listPay = null;
		target.btnAction = null;
		target.tvExplain = null;
		target.rootLayout = null;
		target.tvTitleChoose = null;
		target.rlValue = null;
		target.llBg = null;
		target.tvDollar = null;
		target.tvTipsPaypal = null;
		target.llPaypalValue = null;
		target.tvNumPaypal = null;
		target.ivPaypal = null;
		target.llPaypalIcon = null;
		target.tvCentPaypal = null;
		target.tvNumPaypalTemp = null;
		target.tab = null;
	}
}
