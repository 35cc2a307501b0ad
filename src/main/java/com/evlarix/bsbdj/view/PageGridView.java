package com.evlarix.bsbdj.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evlarix.bsbdj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid split into swipeable pages of ROWS x COLUMNS cells, with a row of dots under it for the
 * pages. Each cell (R.layout.item_page_grid) is filled by its GridItem: the item loads its image
 * into R.id.iv_item_image and binds the rest of the cell itself. Clicks report the item's position
 * in the whole list. Setting new data keeps the page on screen when it still exists.
 */
public class PageGridView extends LinearLayout {
	public static final int COLUMNS = 4;
	public static final int ROWS = 2;

	public interface GridItem {
		void loadImage(Context context, ImageView view);

		String getKey();

		void bindView(View view);
	}

	public interface OnItemClickListener {
		void onItemClick(int position);
	}

	private final ViewPager viewPager;
	private final LinearLayout indicator;
	private final List<GridItem> items = new ArrayList<>();
	private OnItemClickListener onItemClickListener;
	private final GridPagesAdapter pagesAdapter = new GridPagesAdapter();

	public PageGridView(Context context) {
		this(context, null);
	}

	public PageGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		viewPager = new ViewPager(context);
		viewPager.setId(View.generateViewId());
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		indicator = new LinearLayout(context);
		indicator.setOrientation(HORIZONTAL);
		indicator.setGravity(Gravity.CENTER);
		int padding = dp(6);
		indicator.setPadding(0, padding, 0, padding);
		addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		viewPager.setAdapter(pagesAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndicator(position);
			}
		});
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public void setData(List<? extends GridItem> data) {
		int current = viewPager.getCurrentItem();
		items.clear();
		if (data != null) {
			items.addAll(data);
		}
		pagesAdapter.notifyDataSetChanged();
		int pages = getPageCount();
		buildIndicator(pages);
		if (current < pages) {
			viewPager.setCurrentItem(current, false);
		}
		updateIndicator(viewPager.getCurrentItem());
	}

	public List<GridItem> getData() {
		return items;
	}

	private int getPageCount() {
		int pageSize = COLUMNS * ROWS;
		return (items.size() + pageSize - 1) / pageSize;
	}

	private void buildIndicator(int pages) {
		indicator.removeAllViews();
		indicator.setVisibility(pages > 1 ? VISIBLE : GONE);
		for (int i = 0; i < pages; i++) {
			View dot = new View(getContext());
			LayoutParams params = new LayoutParams(dp(6), dp(6));
			params.leftMargin = dp(3);
			params.rightMargin = dp(3);
			indicator.addView(dot, params);
		}
	}

	private void updateIndicator(int selected) {
		for (int i = 0; i < indicator.getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == selected ? Color.parseColor("#666666") : Color.parseColor("#CCCCCC"));
			indicator.getChildAt(i).setBackground(dot);
		}
	}

	private int dp(float value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	private class GridPagesAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return getPageCount();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Pages are rebuilt on every setData so that selection changes show.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int page) {
			GridView gridView = new GridView(getContext());
			gridView.setNumColumns(COLUMNS);
			gridView.setVerticalScrollBarEnabled(false);
			gridView.setSelector(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
			final int start = page * COLUMNS * ROWS;
			int end = Math.min(items.size(), start + COLUMNS * ROWS);
			gridView.setAdapter(new CellAdapter(items.subList(start, end)));
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(start + position);
					}
				}
			});
			container.addView(gridView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return gridView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	private class CellAdapter extends BaseAdapter {
		private final List<GridItem> pageItems;

		CellAdapter(List<GridItem> pageItems) {
			this.pageItems = new ArrayList<>(pageItems);
		}

		@Override
		public int getCount() {
			return pageItems.size();
		}

		@Override
		public Object getItem(int position) {
			return pageItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(getContext()).inflate(R.layout.item_page_grid, parent, false);
			}
			GridItem item = pageItems.get(position);
			item.loadImage(getContext(), (ImageView) view.findViewById(R.id.iv_item_image));
			item.bindView(view);
			return view;
		}
	}
}
