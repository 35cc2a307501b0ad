/*
 * Shows a two-column grid of recommended goods that loads more as it scrolls. onCreate collects
 * the goods ids from the "totalShopList" extra, which sends the first page request at once, and
 * then wires up the IRecyclerView. Each successful response advances page, stores the next
 * recommend id for the following request and appends the items to the adapter; an empty page sets
 * the footer to THE_END. Scrolling to the footer calls onLoadMore, which asks for more only while
 * the footer allows it and the adapter already holds items.
 */
package com.evlarix.bsbdj;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.IViewHolder;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.RecommendItem;
import com.evlarix.bsbdj.entity.RecommendPage;
import com.evlarix.bsbdj.entity.ShopCartItem;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.StringUtils;
import com.evlarix.bsbdj.view.FavouriteLoadFooterView;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class ShopcarRecommendActivity extends BaseActivity implements OnLoadMoreListener {
	private IRecyclerView recyclerView;
	private RecommendAdapter adapter;
	private FavouriteLoadFooterView footerView;
	/**
	 * Sent as the page size with every request. page starts at zero and moves on with each success
	 * that is handled.
	 */
	private final int pageSize = 20;
	private int page = 0;
	/**
	 * After each non-empty page this is replaced by the server's next id, so each request carries
	 * the id from the one before.
	 */
	private String recommendId;
	private ArrayList<String> shopIds = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_shopcar_recomm);
		setTitle("猜你喜欢");
		// The callbacks use footerView and adapter, which are assigned below, so they assume the
		// response arrives after onCreate returns.
		loadShopIds();
		recommendId = getIntent().getStringExtra("recommendId");
		recyclerView = (IRecyclerView) findViewById(R.id.rv_recomm);
		footerView = (FavouriteLoadFooterView) recyclerView.getLoadMoreFooterView();
		GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setOnLoadMoreListener(this);
		adapter = new RecommendAdapter();
		recyclerView.setIAdapter(adapter);
	}

	public void loadShopIds() {
		ArrayList<ShopCartItem> totalShopList = (ArrayList<ShopCartItem>) getIntent()
				.getSerializableExtra("totalShopList");
		// A null or empty cart list leaves shopIds empty, and the request is still sent.
		if (totalShopList != null && totalShopList.size() != 0) {

			for (ShopCartItem item : totalShopList) {
				shopIds.add(item.getGoodsId());
			}
		}
		requestRecommendations();
	}

	@Override
	public void onLoadMore() {
		// Nothing is requested while the footer refuses more loads or before the first page has
		// filled the adapter. LOADING is set only after the request has been issued.
		if (footerView.canLoadMore() && adapter != null && adapter.getItemCount() > 0) {
			requestRecommendations();
			footerView.setStatus(FavouriteLoadFooterView.LoadStatus.LOADING);
		}
	}

	// 分页加载推荐商品
	private void requestRecommendations() {
		ApiClient.getRecommendedGoods(MyApplication.getInstance().getUserProfile(), shopIds, page,
				pageSize, recommendId, new ResultCallback2<RecommendPage>() {
					@Override
					public void onSuccess(int code, RecommendPage bean) {
						// The footer is hidden first, even when the activity is already finishing.
						footerView.setStatus(FavouriteLoadFooterView.LoadStatus.GONE);
						if (isFinishing()) {
							return;
						}
						// Incremented before the empty check, so an empty page also moves the
						// counter.
						page++;
						if (bean == null || bean.getItems() == null || bean.getItems().size() == 0) {
							footerView.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END);
							return;
						} else {
							// The next request sends this id together with the incremented page.
							recommendId = bean.getNextRecommendId();
							MobclickAgent.onEvent(getApplicationContext(), "cart_recom", "show");
							if (adapter != null) {
								adapter.addItems(bean.getItems());
							}
						}
					}

					@Override
					public void onError(ApiException ex) {
						// A failure leaves page and recommendId unchanged, so the next load asks
						// for the same page again.
						footerView.setStatus(FavouriteLoadFooterView.LoadStatus.ERROR);
					}

					@Override
					public void onStart() {
					}
				});
	}

	/**
	 * Holds the growing recommendation list; items are only ever appended through addItems.
	 */
	class RecommendAdapter extends RecyclerView.Adapter {
		ArrayList<RecommendItem> items = new ArrayList<>();

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindItemHolder((IViewHolder) holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createItemHolder(parent, viewType);
		}

		@Override
		public int getItemCount() {
            return items.size();
		}

		public RecommendItem getItem(int position) {
			return items.get(position);
		}

		/**
		 * The int received here is the view type passed on by onCreateViewHolder, not an adapter
		 * position.
		 */
		public IViewHolder createItemHolder(ViewGroup parent, int position) {
			View view = getLayoutInflater().inflate(R.layout.shoppingcar_rec_item, null);
			ItemHolder holder = new ItemHolder(view);
			holder.image = (ImageView) view.findViewById(R.id.img);
			holder.maskImage = (ImageView) view.findViewById(R.id.imgMask);
			holder.title = (TextView) view.findViewById(R.id.name);
			holder.imageLayout = (FrameLayout) view.findViewById(R.id.cakeImgLayout);
			holder.price = (TextView) view.findViewById(R.id.price);
			holder.oriPrice = (TextView) view.findViewById(R.id.oriPrice);
			holder.itemLayout = (LinearLayout) view.findViewById(R.id.cakeLayout);
			return holder;

		}

		public void bindItemHolder(IViewHolder holder, int position) {
			ItemHolder itemHolder = (ItemHolder) holder;
			// Square tile side is half of the screen width minus 30dp. For example, a 1080px
			// screen at density 3 gives (1080 - 90) / 2 = 495px for both width and height.
			int imgWidth = (getScreenWidth() - AppUtils.dipToPx(getApplicationContext(), 30.0F)) / 2;
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) itemHolder.imageLayout.getLayoutParams();
			lp.width = imgWidth;
			lp.height = imgWidth;
			itemHolder.imageLayout.setLayoutParams(lp);
			RecommendItem item = items.get(position);
			Glide.with(ShopcarRecommendActivity.this).load(item.getImageUrl()).placeholder(R.drawable.default_img).into(itemHolder.image);
			bindImage(itemHolder.maskImage, item.getMaskUrl());
			itemHolder.title.setText(item.getTitle());
			itemHolder.price
					.setText(item.getPrice() == 0 ? item.getPriceText() : "\uD83D\uDC8E" + formatPrice(item.getPrice()));
			itemHolder.oriPrice.setText("\uD83D\uDC8E" + formatPrice(item.getOriginalPrice()));
			// setFlags replaces all paint flags with strike-through alone, so anti-aliasing is
			// switched back on on the next line.
			itemHolder.oriPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			itemHolder.oriPrice.getPaint().setAntiAlias(true);

			// The listener keeps the bound position and looks the item up in the adapter only when
			// clicked.
			itemHolder.itemLayout.setOnClickListener(new ItemClickListener(position));
		}

		/**
		 * Whole numbers print with no decimals. Otherwise the value is rounded to two and to one
		 * decimal place with US symbols, and the one-decimal form wins when both parse equal: 12.5
		 * gives 12.50 and 12.5, so "12.5"; 12.34 gives 12.34 and 12.3, so "12.34".
		 */
		public String formatPrice(double num) {
			int n = (int) num;
			if (n == num) {
				return "" + n;
			} else {
				DecimalFormat df0 = new DecimalFormat("###.00", new DecimalFormatSymbols(Locale.US));
				DecimalFormat df1 = new DecimalFormat("###.0", new DecimalFormatSymbols(Locale.US));
				Double num0 = Double.valueOf(df0.format(num));
				Double num1 = Double.valueOf(df1.format(num));
				if (num0.equals(num1)) {
					return "" + num1;
				} else {
					return "" + num0;
				}
			}
		}

		/**
		 * The mask overlay shows only for a non-empty URL; setting VISIBLE again undoes a GONE
		 * left by an earlier item in a recycled holder.
		 */
		public void bindImage(ImageView image, String url) {
			if (StringUtils.isEmpty(url)) {
				image.setVisibility(View.GONE);
				return;
			}
			image.setVisibility(View.VISIBLE);
			Glide.with(ShopcarRecommendActivity.this).load(url).into(image);
		}

		public void addItems(ArrayList<RecommendItem> aItems) {
			if (items == null) {
				items = new ArrayList<>();
			}
			items.addAll(aItems);
			notifyDataSetChanged();
		}

		class ItemClickListener implements View.OnClickListener {
			private int position;

			ItemClickListener(int position) {
				this.position = position;
			}

			@Override
			@Instrumented
			public void onClick(View arg0) {
				VdsAgent.onClick(this,arg0);
				if (adapter == null || adapter.getItemCount() == 0) {
					return;
				}
				// Any exception, such as no activity handling the link, is swallowed by the empty
				// catch.
				try {
					RecommendItem item = adapter.getItem(position);
					if (item != null && !StringUtils.isEmpty(item.getLink())) {
						MobclickAgent.onEvent(getApplicationContext(), "cart_recom", "click");
						Intent intent = new Intent();
						// The link is opened as an implicit intent carrying only the URI, so the
						// system picks the activity that handles it.
						intent.setData(Uri.parse(item.getLink()));
						startActivity(intent);
					}

				} catch (Exception e) {
				}
			}

		}

		class ItemHolder extends IViewHolder {
			ImageView image;
			TextView title;
			FrameLayout imageLayout;
			TextView price;
			TextView oriPrice;
			LinearLayout itemLayout;
			ImageView maskImage;

			public ItemHolder(View itemView) {
				super(itemView);
			}

		}
	}
}
