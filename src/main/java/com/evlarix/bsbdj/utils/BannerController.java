/*
 * Builds and runs an endlessly cycling banner carousel from a list of banner items. setup takes
 * the banner data from the API entity. bindData turns each item into a page view according to
 * displayMode, installs a pager adapter that reports Integer.MAX_VALUE pages, and starts the pager
 * near the middle so it can scroll far in both directions. Virtual positions are folded back onto
 * pageViews by modulo, so one view serves many positions. A page-change listener widens the dot of
 * the current page from 3dp to 20dp and interpolates the widths while swiping. displayMode must be
 * set before bindData because it picks the view type when pages are built.
 */
package com.evlarix.bsbdj.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.RecommFindActivity;
import com.evlarix.bsbdj.api.ApiEntity;
import com.evlarix.bsbdj.model.BannerEntry;
import com.evlarix.bsbdj.banner.BannerFactory;
import com.evlarix.bsbdj.entity.BannerItem;
import com.evlarix.bsbdj.view.MyAutoSwitchPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 顶部banner控制器
 */

public class BannerController {
	/**
	 * Null until setup runs. startAutoScroll and stopAutoScroll use it without a check, so they
	 * need setup first; pauseScroll tolerates null.
	 */
	private MyAutoSwitchPager viewPager;
	private LinearLayout indicator;
	private ViewGroup container;
	private BannerPagerAdapter pagerAdapter;
	private Activity activity;
	/**
	 * One view per item, in item order. The adapter, the indicators and the scroll listener all
	 * index into this list modulo its size, and a removable simple banner deletes itself from it
	 * when clicked.
	 */
	private ArrayList<View> pageViews = new ArrayList<>();

	private ArrayList<BannerEntry> bannerList = new ArrayList<BannerEntry>();

	/**
	 * 0 builds a plain ImageView, 1 an inflated image layout, 2 an icon-and-title layout; any
	 * other value adds no page for an item.
	 */
	private int displayMode = 0;
	/**
	 * Referer appended to a clicked link when the item has none of its own; it is read at click
	 * time.
	 */
	private String defaultUrl;
	private LinearLayout indicatorLayout;
	/**
	 * One dot per page, rebuilt by createIndicators; the scroll listener resizes these by page
	 * index.
	 */
	private ArrayList<View> indicatorViews = new ArrayList<>();
	// 上一次滑动的偏移量，用于判断滑动方向
	private float lastOffset;
	/**
	 * Kept so the next bindData can remove it before adding a new one; without that, every rebind
	 * would stack another listener that resizes the same dots.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener;

	private int bannerType;

	/**
	 * Only stores the activity; setup must be called before the scroll methods are used.
	 */
	public BannerController(Activity activity, boolean isList) {
		this.activity = activity;
	}

	public void startAutoScroll() {
		viewPager.startAutoScroll();
	}

	public void stopAutoScroll() {
		viewPager.stopAutoScroll();
	}

	public void setDisplayMode(int displayMode) {
		this.displayMode = displayMode;
	}

	public void setDefaultUrl(String defaultUrl) {
		this.defaultUrl = defaultUrl;
	}

	public void pauseScroll() {
		if (viewPager != null) {
			viewPager.pauseAutoScroll();
		}
	}

	/**
	 * apiEntity is cast to BannerFactory.BannerAdapter, so any other non-null type throws
	 * ClassCastException; null skips binding and leaves the pager without an adapter. Cycling and
	 * stop-on-touch are set before data is bound.
	 */
	public void setup(int bannerType, ViewGroup container, MyAutoSwitchPager viewPager, LinearLayout indicator, ApiEntity apiEntity) {
		BannerFactory.BannerAdapter adapter = (BannerFactory.BannerAdapter) apiEntity;
		this.bannerType = bannerType;
		this.container = container;
		this.viewPager = viewPager;
		this.indicator = indicator;

		this.viewPager.setCycle(true);
		this.viewPager.setStopScrollWhenTouch(true);
		if (adapter != null) {
			bindData(adapter.getHeight(), adapter.getItems());
		}
	}

	public void bindData(final double height, ArrayList<BannerItem> items) {
		// The adapter is created once. Each call passes it the current items list, which is used
		// only for the two-page rebuild in createPage.
		if (pagerAdapter == null) {
			pagerAdapter = new BannerPagerAdapter();
		}
		pagerAdapter.setItems(items);
		// A height of 0 keeps the pager's current layout height; the cast requires the pager to
		// sit in a RelativeLayout.
		if (height != 0) {
			RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
			rlp.height = (int) height;
			viewPager.setLayoutParams(rlp);
		}


		// Cleared so that a rebind replaces the pages rather than appending to them.
		pageViews.clear();

		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				BannerItem item = items.get(i);
				switch (displayMode) {
					case 0:
						pageViews.add(createSimpleBanner(item));
						break;
					case 1:
						pageViews.add(createImageBanner(item));
						break;
					case 2:
						pageViews.add(createWonderBanner(item));
						break;
				}
			}
		}

		viewPager.setVisibility(pageViews.size() > 0 ? View.VISIBLE : View.GONE);
		viewPager.setAdapter(pagerAdapter);
		// getItemPosition returns POSITION_NONE, so this notify makes the pager re-instantiate
		// every live page from the new pageViews.
		pagerAdapter.notifyDataSetChanged();

		viewPager.setCanScroll(pageViews.size() > 1);
		if (pageViews.size() > 1) {
			// Starts on a multiple of the page count near the middle, so page 0 shows first and
			// there is room to swipe backwards. With 4 pages: 1073741823 % 4 = 3, so the start is
			// 1073741820, which is 0 modulo 4.
			viewPager.setCurrentItem((Integer.MAX_VALUE / 2) - (Integer.MAX_VALUE / 2) % pageViews.size());
		}

		if (indicator != null) {
			createIndicators(indicator);
		}

		if (pageChangeListener != null) {
			viewPager.removeOnPageChangeListener(pageChangeListener);
		}
		pageChangeListener = new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
			}

			public void onPageScrollStateChanged(int state) {
			}

			public void onPageScrolled(int pos, float offset, int offsetPixels) {
				// Avoids a modulo by zero once every page has been removed.
				if (pageViews.size() == 0) {
					return;
				}

				if (pagerAdapter != null) {
					pos = pos % pageViews.size();
					if (pos < 0) {
						pos += pageViews.size();
					}

					// With no indicator layout, indicatorViews stays empty and every callback
					// stops here.
					if (pos >= indicatorViews.size()) {
						return;
					}
					// Settled on a page: its dot gets the full 20dp and every other dot falls back
					// to 3dp.
					if (offset == 0 && offsetPixels == 0) {
						View indicatorItem = indicatorViews.get(pos);
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicatorItem.getLayoutParams();
						params.width = AppUtils.dipToPx(activity, 20);
						indicatorItem.setLayoutParams(params);

						for (int i = 0; i < indicatorViews.size(); i++) {
							if (i != pos) {
								indicatorItem = indicatorViews.get(i);
								params = (LinearLayout.LayoutParams) indicatorItem.getLayoutParams();
								params.width = AppUtils.dipToPx(activity, 3);
								indicatorItem.setLayoutParams(params);
							}
						}
					} else {
						// Offset growing means the swipe moves forward: the current dot shrinks by
						// 17dp times offset while the next one grows by the same amount, keeping
						// their sum at 23dp. At offset 0.25 the current dot is 15.75dp and the
						// next is 7.25dp.
						if ((offset - lastOffset) > 0) {
							View indicatorItem = indicatorViews.get(pos);
							LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicatorItem.getLayoutParams();
							params.width = (int) (AppUtils.dipToPx(activity, 20) - AppUtils.dipToPx(activity, 17) * offset);
							indicatorItem.setLayoutParams(params);

							// On the last page there is no next dot, so only the current dot
							// shrinks until the pager settles.
							if (pos + 1 < indicatorViews.size()) {
								indicatorItem = indicatorViews.get(pos + 1);
								params = (LinearLayout.LayoutParams) indicatorItem.getLayoutParams();
								params.width = (int) (AppUtils.dipToPx(activity, 3) + AppUtils.dipToPx(activity, 17) * offset);
								indicatorItem.setLayoutParams(params);
							}

							for (int i = 0; i < indicatorViews.size(); i++) {
								if (i != pos && i != pos + 1) {
									indicatorItem = indicatorViews.get(i);
									params = (LinearLayout.LayoutParams) indicatorItem.getLayoutParams();
									params.width = AppUtils.dipToPx(activity, 3);
									indicatorItem.setLayoutParams(params);
								}
							}
						} else if ((offset - lastOffset) < 0) {

							if (pos + 1 < indicatorViews.size()) {
								View indicatorItem = indicatorViews.get(pos + 1);
								LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicatorItem.getLayoutParams();
								params.width = (int) (AppUtils.dipToPx(activity, 20) - AppUtils.dipToPx(activity, 17) * (1 - offset));
								indicatorItem.setLayoutParams(params);
							}

							View indicatorItem = indicatorViews.get(pos);
							LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicatorItem.getLayoutParams();
							params.width = (int) (AppUtils.dipToPx(activity, 3) + AppUtils.dipToPx(activity, 17) * (1 - offset));
							indicatorItem.setLayoutParams(params);

							for (int i = 0; i < indicatorViews.size(); i++) {
								if (i != pos && i != pos + 1) {
									indicatorItem = indicatorViews.get(i);
									params = (LinearLayout.LayoutParams) indicatorItem.getLayoutParams();
									params.width = AppUtils.dipToPx(activity, 3);
									indicatorItem.setLayoutParams(params);
								}
							}
						}
					}

					// Saved to tell the direction on the next callback; an unchanged offset
					// resizes nothing.
					lastOffset = offset;
				}

			}
		};
		viewPager.addOnPageChangeListener(pageChangeListener);

		if (container != null) {
			container.setVisibility(View.VISIBLE);
		}

		// Auto scrolling runs only when there is more than one page.
		if (pageViews.size() > 1) {
			startAutoScroll();
		} else {
			stopAutoScroll();
		}
	}

	public void createIndicators(LinearLayout indicatorLayout) {
		this.indicatorLayout = indicatorLayout;
		// Does nothing until bindData has created the adapter.
		if (pagerAdapter != null) {
			indicatorViews.clear();
			indicatorLayout.removeAllViews();
			for (int i = 0; i < pageViews.size(); i++) {
				View item = new View(activity);
				// The view is added before its params are read because the LinearLayout gives it
				// default LinearLayout.LayoutParams on add; before that getLayoutParams returns
				// null.
				indicatorLayout.addView(item);
				item.setBackgroundResource(R.drawable.circle_indicator_normal);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) item.getLayoutParams();
				params.leftMargin = AppUtils.dipToPx(activity, 3);
				params.rightMargin = AppUtils.dipToPx(activity, 3);
				params.height = AppUtils.dipToPx(activity, 3);
				// The first dot starts wide to match bindData starting on page 0.
				params.width = i == 0 ? AppUtils.dipToPx(activity, 20) : AppUtils.dipToPx(activity, 3);
				item.setLayoutParams(params);
				indicatorViews.add(item);
			}
			indicatorLayout.setVisibility(pageViews.size() <= 1 ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * The image URL gets the AppUtils.suffixW6 suffix. On click an event is logged with the
	 * pager's virtual position plus one, and the link is opened only when it is non-empty.
	 */
	public View createImageBanner(final BannerItem item) {
		View root = View.inflate(activity, R.layout.banner_img, null);
		ImageView imageView = (ImageView) root.findViewById(R.id.img);
		// Glide is skipped while the activity is finishing, leaving the image empty.
		if (!activity.isFinishing()) {
			Glide.with(activity)
					.load(item.getImageUrl() + AppUtils.suffixW6)
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.centerCrop()
					.into(imageView);
		}

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				AppUtils.trackEventWithLabel(activity, "Banner_left", String.valueOf(viewPager.getCurrentItem() + 1));
				if (StringUtils.isNotEmpty(item.getLink())) {
					openUrl(AppUtils.appendReferParam(item.getLink(),StringUtils.isEmpty(item.getReferer()) ? defaultUrl : item.getReferer()));
				}
			}
		});

		return root;
	}

	/**
	 * Shows the item's title and icon in a fixed 80dp row. A click ignores the item's link and
	 * opens RecommFindActivity with the tab extra set to 1.
	 */
	public View createWonderBanner(final BannerItem item) {
		View root = View.inflate(activity, R.layout.banner_recomm_wonder, null);
		ImageView avatar = root.findViewById(com.netease.nim.uikit.R.id.avatar);
		TextView text = root.findViewById(R.id.tv_text);
		LinearLayout bannerLayout = root.findViewById(R.id.bannerLayout);
		LinearLayout.LayoutParams bannerLayoutParam = (LinearLayout.LayoutParams) bannerLayout.getLayoutParams();
		bannerLayoutParam.height = AppUtils.dipToPx(activity, 80);
		bannerLayout.setLayoutParams(bannerLayoutParam);

		text.setText(item.getTitle());
		if (!activity.isFinishing()) {
			Glide.with(activity)
					.load(item.getIconUrl())
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.centerCrop()
					.into(avatar);
		}

		root.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				Intent intent = new Intent();
				intent.setClass(activity, RecommFindActivity.class);
				intent.putExtra("tabSelecter", 1);
				activity.startActivity(intent);
				MobclickAgent.onEvent(activity, "wantToKnowModuleClick");
			}
		});

		return root;
	}

	/**
	 * Same image and click handling as createImageBanner, plus self-removal for removable items
	 * after their link opens.
	 */
	public ImageView createSimpleBanner(final BannerItem item) {
		ImageView imageView = new ImageView(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(params);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (!activity.isFinishing()) {
			Glide.with(activity)
					.load(item.getImageUrl() + AppUtils.suffixW6)
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.centerCrop()
					.into(imageView);
		}

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				AppUtils.trackEventWithLabel(activity, "Banner_left", String.valueOf(viewPager.getCurrentItem() + 1));
				if (StringUtils.isNotEmpty(item.getLink())) {
					openUrl(AppUtils.appendReferParam(item.getLink(),StringUtils.isEmpty(item.getReferer()) ? defaultUrl : item.getReferer()));

					if (item.isRemovable()) {
						// Removal only happens when the link is non-empty, because it sits inside
						// that check. The indicators are then rebuilt from the shorter list.
						pageViews.remove(imageView);
						viewPager.setCanScroll(pageViews.size() > 1);
						if (pageViews.size() == 1) {
							// With a single page left, the pager returns to position 0, which maps
							// to that page.
							viewPager.setCurrentItem(0);
						}
						// If no pages remain, the pager is hidden and stopped; otherwise notify
						// re-creates the visible pages from the shorter list.
						if (pageViews.isEmpty()) {
							stopAutoScroll();
							viewPager.setVisibility(View.GONE);
						} else if (pagerAdapter != null)
							pagerAdapter.notifyDataSetChanged();
						if (indicator != null) {
							createIndicators(indicator);
						}

						// The item id is recorded in UserPrefs as dismissed, only if it is not
						// already marked.
						if (!UserPrefs.isItemDismissed(String.valueOf(item.getId()))) {
							UserPrefs.markItemDismissed(String.valueOf(item.getId()));
						}
					}
				}
			}

		});

		return imageView;
	}

	/**
	 * Any exception from opening the URL is caught and ignored, so a click never crashes the
	 * banner.
	 */
	private void openUrl(String url) {
		try {
			AppUtils.openUrl(activity, url);
		} catch (Exception e) {

		}
	}


	/**
	 * Reports an effectively endless page count and serves real views from pageViews by position
	 * modulo its size.
	 */
	class BannerPagerAdapter extends PagerAdapter {

		/**
		 * Only used to rebuild a page when exactly two pages exist.
		 */
		private ArrayList<BannerItem> items = new ArrayList<>();

		public void setItems(ArrayList<BannerItem> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			// The huge count together with the centred start position lets the pager cycle without
			// reaching an end.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Views in pageViews are shared between positions and detached in createPage.
			if (!pageViews.contains(object)) {
				container.removeView((View) object);
			}
		}

		@Override
		public int getItemPosition(Object object) {
			// Marks every page as changed so notifyDataSetChanged rebuilds them all.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return createPage(container, position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}

		public View createPage(ViewGroup container, int position) {

			// Folds the virtual position onto a real page; pageViews must be non-empty here or the
			// modulo throws ArithmeticException.
			position = position % pageViews.size();
			if (position < 0) {
				position += pageViews.size();
			}

			View currentView = pageViews.get(position);
			ViewParent vp = currentView.getParent();
			// The pager keeps neighbouring pages attached, so the view for this position may
			// already be in the container under another position.
			if (vp != null) {
				// 只有两页时同一个View会被复用，需要重新创建一个
				if (pageViews.size() == 2 && position < items.size()) {
					// With pages A and B, position 10 shows A while positions 9 and 11 both need
					// B, so a fresh view is built. Because it is not in pageViews, destroyItem
					// removes it later.
					BannerItem item = items.get(position);
					switch (displayMode) {
						case 0:
							currentView = createSimpleBanner(item);
							break;
						case 1:
							currentView = createImageBanner(item);
							break;
						case 2:
							currentView = createWonderBanner(item);
							break;
					}
				} else {
					// With three or more pages, the old attachment belongs to a position that is
					// leaving, so the view is moved here.
					ViewGroup parent = (ViewGroup) vp;
					parent.removeView(currentView);
				}
			}
			container.addView(currentView);

			return currentView;
		}
	}

}
