package com.evlarix.bsbdj.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlarix.bsbdj.entity.CouponItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal row of text tabs built from CouponItems. The selected tab is bold and larger; a tab
 * with showBadge carries a red badge (with its count when above 0). Tapping a tab selects it and
 * tells the listener with shouldTrack true; setting the tabs selects the checked one and tells the
 * listener with shouldTrack false.
 */
public class FontTab extends HorizontalScrollView {

	public interface TabClickListener {
		void onItemClick(CouponItem couponItem, boolean shouldTrack);
	}

	private final LinearLayout container;
	private final List<CouponItem> items = new ArrayList<>();
	private final List<TextView> tabViews = new ArrayList<>();
	private int selectedIndex = -1;
	private TabClickListener listener;

	public FontTab(Context context) {
		this(context, null);
	}

	public FontTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setGravity(Gravity.CENTER_VERTICAL);
		addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnItemClickLitener(TabClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Builds the tabs and selects the one at selectedIndex without telling the listener.
	 */
	public void initTabs(List<CouponItem> tabs, int selectedIndex, Context context) {
		buildTabs(tabs, context);
		select(selectedIndex, false, false);
	}

	/**
	 * Builds the tabs and selects the first checked (or selected) item, which the listener hears
	 * with shouldTrack false.
	 */
	public void setTabs(List<CouponItem> tabs, Context context) {
		buildTabs(tabs, context);
		int checked = 0;
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).isChecked() || items.get(i).isSelected()) {
				checked = i;
				break;
			}
		}
		select(checked, true, false);
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	private void buildTabs(List<CouponItem> tabs, Context context) {
		container.removeAllViews();
		items.clear();
		tabViews.clear();
		selectedIndex = -1;
		if (tabs == null) {
			return;
		}
		items.addAll(tabs);
		int padding = dp(12);
		for (int i = 0; i < items.size(); i++) {
			final int index = i;
			CouponItem item = items.get(i);
			LinearLayout tab = new LinearLayout(context);
			tab.setOrientation(LinearLayout.HORIZONTAL);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			TextView title = new TextView(context);
			title.setText(item.getTitle());
			title.setGravity(Gravity.CENTER);
			tab.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			if (item.isShowBadge()) {
				TextView badge = new TextView(context);
				badge.setTextColor(Color.WHITE);
				badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
				badge.setGravity(Gravity.CENTER);
				GradientDrawable dot = new GradientDrawable();
				dot.setColor(Color.parseColor("#FF3939"));
				dot.setCornerRadius(dp(8));
				badge.setBackground(dot);
				int size = item.getBadgeCount() > 0 ? dp(14) : dp(6);
				if (item.getBadgeCount() > 0) {
					badge.setText(String.valueOf(item.getBadgeCount()));
					badge.setPadding(dp(3), 0, dp(3), 0);
				}
				LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(
						item.getBadgeCount() > 0 ? LinearLayout.LayoutParams.WRAP_CONTENT : size, size);
				badgeParams.leftMargin = dp(2);
				badgeParams.gravity = Gravity.TOP;
				tab.addView(badge, badgeParams);
			}
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					select(index, true, true);
				}
			});
			container.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			tabViews.add(title);
		}
	}

	private void select(int index, boolean notify, boolean fromUser) {
		if (index < 0 || index >= items.size()) {
			return;
		}
		selectedIndex = index;
		for (int i = 0; i < items.size(); i++) {
			CouponItem item = items.get(i);
			boolean selected = i == index;
			item.setChecked(selected);
			item.setSelected(selected);
			styleTab(tabViews.get(i), item, selected);
		}
		if (notify && listener != null) {
			listener.onItemClick(items.get(index), fromUser);
		}
	}

	private void styleTab(TextView title, CouponItem item, boolean selected) {
		int normalColor = item.getColor() != 0 ? item.getColor() : Color.parseColor("#666666");
		int color = item.isHighlighted() ? Color.parseColor("#FF3939") : normalColor;
		title.setTextColor(selected ? (item.getColor() != 0 ? item.getColor() : Color.parseColor("#333333")) : color);
		title.setAlpha(selected ? 1f : 0.7f);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? 17 : 15);
		title.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}
}
