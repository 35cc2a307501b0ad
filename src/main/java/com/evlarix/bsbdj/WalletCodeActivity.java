/*
 * Shows a paged list of coupon codes from the wallet records in an IRecyclerView with
 * pull-to-refresh off and load-more on. loadRecords requests the current page of 20, moves page
 * forward on every success, appends the coupons to CodeAdapter and drives the footer state. Each
 * row shows the code, expiry and amount, styled by whether the coupon is enabled; tapping the
 * action label copies an enabled code and tries to open WeChat.
 */
package com.evlarix.bsbdj;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.IViewHolder;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.CouponList;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.StringUtils;
import com.evlarix.bsbdj.view.FavouriteLoadFooterView;
import com.evlarix.bsbdj.view.FavouriteRefreshHeaderView;

import java.util.ArrayList;

public class WalletCodeActivity extends BaseActivity {

  /**
   * Bound by hand with findViewById in onCreate, unlike the annotation-bound wallet screen.
   */
  IRecyclerView recyclerView;

  private final int pageSize = 20;
  /**
   * Zero-based page index, advanced after each successful response even when it is empty: the
   * first call asks for page 0, the next for page 1. An error leaves it unchanged, so the next
   * load-more retries the same page.
   */
  private int page = 0;
  CodeAdapter adapter;
  FavouriteLoadFooterView footerView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.wallet_code_layout);

    recyclerView = findViewById(R.id.xlv);
    recyclerView.setRefreshEnabled(false);
    recyclerView.setLoadMoreEnabled(true);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(RecyclerView.VERTICAL);
    layoutManager.setRecycleChildrenOnDetach(true);
    recyclerView.setLayoutManager(layoutManager);

    // A refresh header is still attached although refresh is disabled.
    FavouriteRefreshHeaderView headerView = new FavouriteRefreshHeaderView(this);
    headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(this, 80)));
    recyclerView.setRefreshHeaderView(headerView);
    // The cast requires the list's load-more footer to be a FavouriteLoadFooterView.
    footerView = (FavouriteLoadFooterView) recyclerView.getLoadMoreFooterView();

    recyclerView.setOnLoadMoreListener(loadMoreListener);
    adapter = new CodeAdapter();
    recyclerView.setIAdapter(adapter);
    setTitle("");

    loadRecords();
  }

  /**
   * onStart shows the loading footer. An empty or null page sets the footer to THE_END, a
   * non-empty one hides it and appends the coupons, and an error shows the message and the ERROR
   * footer.
   */
  public void loadRecords() {
    ApiClient.getWalletRecords(page, pageSize, new ResultCallback2<CouponList>() {

      @Override
      public void onStart() {
        footerView.setStatus(FavouriteLoadFooterView.LoadStatus.LOADING);
      }

      @Override
      public void onSuccess(int statusCode, CouponList response) {
        page++;
        if (response == null || response.getCoupons() == null || response.getCoupons().size() == 0) {
          footerView.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END);
          return;
        }
        footerView.setStatus(FavouriteLoadFooterView.LoadStatus.GONE);
        adapter.addItems(response.getCoupons());
      }

      @Override
      public void onError(ApiException e) {
        showShortToast(e.getMessage());
        footerView.setStatus(FavouriteLoadFooterView.LoadStatus.ERROR);
      }
    });
  }

  /**
   * Each load-more trigger from the list fetches the next page through loadRecords.
   */
  OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {

    @Override
    public void onLoadMore() {
      loadRecords();
    }
  };

  /**
   * A raw adapter: newHolder always returns a CodeViewHolder, which bindHolder relies on when it
   * casts.
   */
  class CodeAdapter extends RecyclerView.Adapter {

    ArrayList<CouponList.Coupon> items = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindHolder((IViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return newHolder(parent, viewType);
    }

    public IViewHolder newHolder(ViewGroup parent, int viewType) {
      return new CodeViewHolder(getLayoutInflater().inflate(R.layout.wallet_code_item, parent, false));
    }

    public void bindHolder(IViewHolder holder, int position) {
      CouponList.Coupon item = items.get(position);
      CodeViewHolder h = (CodeViewHolder) holder;
      h.codeView.setText(item.getCode());
      h.timeView.setText(item.getExpiredAt());
      h.priceView.setText(formatAmount(item.getAmount()));
      // Every style is set in both branches because holders are recycled. Clearing the flags
      // removes a strike-through left by a disabled coupon, and only one of the two action views
      // is visible per row.
      if (item.isEnabled()) {
        h.timeView.getPaint().setFlags(0);
        h.priceView.setTextColor(getResources().getColor(R.color.red));
        h.actionView.setVisibility(View.GONE);
        h.actionBgView.setVisibility(View.VISIBLE);
        h.actionBgView.setText(item.getLabel());
        h.actionBgView.setTextColor(getResources().getColor(R.color.red));
      } else {
        h.timeView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        h.priceView.setTextColor(getResources().getColor(R.color.grey_main));
        h.actionView.setVisibility(View.VISIBLE);
        h.actionBgView.setVisibility(View.GONE);
        h.actionView.setText(item.getLabel());
        h.actionView.setTextColor(getResources().getColor(R.color.grey));
      }
      // Set again on every bind so a recycled row always copies its current coupon; only
      // actionBgView, the view shown for enabled coupons, gets this listener.
      h.actionBgView.setOnClickListener(new CopyClickListener(item));
    }

    private String formatAmount(double amount) {
      return StringUtils.formatAmount(amount);
    }

    @Override
    public int getItemCount() {
      return items.size();
    }

    /**
     * Appends after the existing items and refreshes the whole list, so pages are shown in the
     * order they arrive.
     */
    public void addItems(ArrayList<CouponList.Coupon> items) {
      this.items.addAll(items);
      notifyDataSetChanged();
    }

    class CopyClickListener implements View.OnClickListener {

      CouponList.Coupon item;

      public CopyClickListener(CouponList.Coupon item) {
        this.item = item;
      }

      @Override
      @Instrumented
      public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Only an enabled coupon's code is copied, but the toast and the WeChat launch follow in
        // both cases.
        if (item.isEnabled()) {
          String code = item.getCode();
          clip(code);
        }
        showShortToast("\u5df2\u590d\u5236\u5230\u526a\u5207\u677f\uff0c\u5373\u5c06\u8df3\u8f6c\u5230\u5fae\u4fe1");
        // If WeChat is reported as installed, its launcher component is started in a new task, and
        // any exception from the launch is swallowed.
        if (WXAPIFactory.createWXAPI(getApplicationContext(), "").isWXAppInstalled()) {
          try{
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
          } catch (Exception e){
          }
        } else {
          showShortToast("");
        }
      }
    }
  }

  /**
   * Looks up the five text views of one row once, at creation, so binding does not search the view
   * tree again.
   */
  class CodeViewHolder extends IViewHolder {
    TextView codeView, actionView, timeView, priceView, actionBgView;

    public CodeViewHolder(View v) {
      super(v);
      codeView = v.findViewById(R.id.code);
      actionView = v.findViewById(R.id.action);
      timeView = v.findViewById(R.id.time);
      priceView = v.findViewById(R.id.price);
      actionBgView = v.findViewById(R.id.action_bg);
    }
  }
}
