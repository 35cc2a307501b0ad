package com.evlarix.bsbdj;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b_2;

import com.google.android.material.tabs.TabLayout;
import com.evlarix.bsbdj.view.MyListView;

/**
 * Provides unbinding operations for {@link InterlocutionPayDialogActivity}.
 */
public class InterlocutionPayDialogActivity_ViewBinding implements Unbinder {
	/**
	 * Holds the bound activity until unbind. It is null afterwards, which marks the binding as
	 * cleared.
	 */
	private InterlocutionPayDialogActivity target;

	public InterlocutionPayDialogActivity_ViewBinding(InterlocutionPayDialogActivity target, View source) {
		this.target = target;

		// Each lookup finds the view by id and casts it to the given class. The quoted field name
		// identifies the field if that lookup fails.
		target.ivClose = b_2.a(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
		target.tvValue = b_2.a(source, R.id.tv_value, "field 'tvValue'", TextView.class);
		target.gridPrice = b_2.a(source, R.id.gridPrice, "field 'gridPrice'", GridView.class);
		target.payTitle = b_2.a(source, R.id.payTitle, "field 'payTitle'", RelativeLayout.class);
		target.listPay = b_2.a(source, R.id.list_pay, "field 'listPay'", MyListView.class);
		target.btnAction = b_2.a(source, R.id.btn_action, "field 'btnAction'", Button.class);
		target.tvExplain = b_2.a(source, R.id.tv_explain, "field 'tvExplain'", TextView.class);
		// This id comes from a different R class than the others, so the layout must use that
		// library's rootLayout id.
		target.rootLayout = b_2.a(source, com.netease.nim.uikit.R.id.rootLayout, "field 'rootLayout'", LinearLayout.class);
		target.tvTitleChoose = b_2.a(source, R.id.tv_title_choose, "field 'tvTitleChoose'", TextView.class);
		target.rlValue = b_2.a(source, R.id.rl_value, "field 'rlValue'", RelativeLayout.class);
		target.llBg = b_2.a(source, R.id.ll_bg, "field 'llBg'", LinearLayout.class);
		target.tvDollar = b_2.a(source, R.id.tv_dollar, "field 'tvDollar'", TextView.class);
		target.tvTipsPaypal = b_2.a(source, R.id.tv_tips_paypal, "field 'tvTipsPaypal'", TextView.class);
		target.llPaypalValue = b_2.a(source, R.id.ll_paypal_value, "field 'llPaypalValue'", LinearLayout.class);
		target.tvNumPaypal = b_2.a(source, R.id.tv_num_paypal, "field 'tvNumPaypal'", TextView.class);
		target.ivPaypal = b_2.a(source, R.id.iv_paypal, "field 'ivPaypal'", ImageView.class);
		target.llPaypalIcon = b_2.a(source, R.id.ll_paypal_icon, "field 'llPaypalIcon'", LinearLayout.class);
		target.tvCentPaypal = b_2.a(source, R.id.tv_cent_paypal, "field 'tvCentPaypal'", TextView.class);
		target.tvNumPaypalTemp = b_2.a(source, R.id.tv_num_paypal_temp, "field 'tvNumPaypalTemp'", TextView.class);
		target.tab = b_2.a(source, R.id.tab, "field 'tab'", TabLayout.class);
	}

	@Override
	public void unbind() {
		InterlocutionPayDialogActivity target = this.target;
		// A second call throws, because target was cleared by the first.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// The reference is dropped before the fields are cleared, so any repeated call hits the
		// check above.
		this.target = null;

		// Nulling every field keeps the activity from holding on to views after unbind.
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
