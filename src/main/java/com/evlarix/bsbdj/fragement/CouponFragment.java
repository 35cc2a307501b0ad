/*
 * Shows coupons of one type in a ListView, loading them in pages of 20 through
 * ApiClient.getCoupons. onActivityCreated picks couponType, reads the type, attaches the adapter,
 * installs a scroll listener and loads page 0 through loadCoupons, which replaces the list. The
 * scroll listener asks for the next page near the bottom and appends it; the loading and hasMore
 * flags gate those requests. For type 0, both paths set notice slot 4 to the shown count and send
 * the "com.octinn.notice.changed" broadcast. showProgress and hideProgress spin progressView
 * around each request.
 */
package com.evlarix.bsbdj.fragement;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.MainFrameActivity;
import com.evlarix.bsbdj.MyApplication;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.TaskCouponsActivity;
import com.evlarix.bsbdj.api.parser.CouponList;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.entity.Coupon;
import com.evlarix.bsbdj.utils.UserPrefs;
import com.evlarix.bsbdj.utils.CosineInterpolator;
import com.evlarix.bsbdj.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CouponFragment extends Fragment {
    private View rootView;
    private TextView emptyView;// 记录为空
    private ListView listView;
    private ImageView progressView;
    private CouponFragment.CouponAdapter adapter;
    /**
     * Read from the arguments. Values 0, 1 and 2 pick the row background. Only type 0 gets white
     * text and the notice updates; other types use semi-transparent white text.
     */
    private int type;
    /**
     * The last page added to the list. loadCoupons sets it to 0 on success, and the scroll path
     * raises it by one for each page it appends.
     */
    private int page;
    /**
     * onActivityCreated replaces this before any request. A non-empty
     * TaskCouponsActivity.deepLinkParam makes it "coupon", then "...", then "coupons"; otherwise
     * it is just "coupons".
     */
    private String couponType = "coupon";
    /**
     * True only while a scroll request is in flight, so the many onScroll calls near the bottom
     * start one request at a time. loadCoupons does not touch it.
     */
    private boolean loading = false;
    /**
     * Set false by an error, an empty page or a page shorter than 20, which stops scroll loading.
     * loadCoupons sets it true again when it gets a non-empty list.
     */
    private boolean hasMore = true;
    private final String couponsKey = "coupons";

    /**
     * Stores the type under "type". onActivityCreated reads the arguments without a null check, so
     * the fragment has to be built through this method.
     */
    public static CouponFragment newInstance(int type) {
        CouponFragment f = new CouponFragment();
        Bundle b = new Bundle();
        b.putInt("type", type);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.coupon_layout, null);
        listView = (ListView) rootView.findViewById(R.id.lv);
        progressView = rootView.findViewById(R.id.progress);
        emptyView = rootView.findViewById(R.id.no);
        // The click listener only reports the click, but being clickable lets the empty view take
        // taps itself.
        emptyView.setFocusable(true);
        emptyView.setClickable(true);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!StringUtils.isEmpty(TaskCouponsActivity.deepLinkParam)) {
            couponType = couponType + "..." + couponsKey;
        } else {
            couponType = couponsKey;
        }
        type = getArguments().getInt("type");
        adapter = new CouponFragment.CouponAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // The check fires when at most one row lies beyond the visible ones. For
                // example, with 20 rows, first 10 and 9 visible, 10 + 9 + 1 == 20 triggers it.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount + 1 >= totalItemCount) {
                    if (!loading && hasMore) {
                        loading = true;
                        // Requests the page after the last one loaded; after loadCoupons has set
                        // page to 0, the first scroll load asks for page 1.
                        ApiClient.getCoupons(page + 1, 20, type,
                                couponType, new ResultCallback2<CouponList>() {
                                    @Override
                                    public void onStart() {
                                        showProgress();
                                    }

                                    @Override
                                    public void onError(ApiException e) {
                                        hideProgress();
                                        // After an error, scroll loading stays off until
                                        // loadCoupons next succeeds with items.
                                        hasMore = false;
                                        loading = false;
                                    }

                                    @Override
                                    public void onSuccess(int code,
                                                          CouponList t) {
                                        hideProgress();
                                        loading = false;
                                        if (t == null || t.getCoupons() == null)
                                            return;
                                        // An empty page ends paging and leaves page as it was.
                                        if (t.getCoupons().size() == 0) {
                                            hasMore = false;
                                            return;
                                        }
                                        page++;
                                        // Only a full page of 20 keeps paging on; a page of 13,
                                        // for example, is treated as the last.
                                        hasMore = t.getCoupons().size() >= 20;
                                        adapter.appendItems(t.getCoupons());
                                        // Type 0 sets notice slot 4 to the total now shown. The
                                        // broadcast goes out only while the fragment is attached.
                                        if (type == 0) {
                                            MyApplication
                                                    .getInstance()
                                                    .setNoticeCount(
                                                            4,
                                                            adapter.getCount());
                                            Intent it = new Intent(
                                                    "com.octinn.notice.changed");
                                            if (getActivity() != null)
                                                getActivity().sendBroadcast(it);
                                        }

                                    }
                                });
                    }
                }

            }
        });
        // The first page loads at once instead of waiting for a scroll.
        loadCoupons(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Matches the onPageEnd call in onPause, which uses the same page name.
        MobclickAgent.onPageStart("couponFragment");
    }

    /**
     * Sends the given page number, but on success the page field is reset to 0 whatever was asked,
     * so scroll loading then continues from page 1.
     */
    public void loadCoupons(int page) {
        ApiClient.getCoupons(page, 20, type, couponType, new ResultCallback2<CouponList>() {
            @Override
            public void onStart() {
                showProgress();
            }

            @Override
            public void onError(ApiException e) {
                // On failure the shown list stays and only scroll paging stops.
                hideProgress();
                hasMore = false;
            }

            @Override
            public void onSuccess(int code, CouponList t) {
                hideProgress();
                // Neither the list nor page and hasMore change when the body is missing or the
                // activity is gone.
                if (t == null || t.getCoupons() == null
                        || getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (t.getCoupons().size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    if (adapter == null)
                        adapter = new CouponAdapter();
                    // setItems keeps the returned list itself as the adapter's storage, so later
                    // appends add into it. setSelection then scrolls back to the first row.
                    adapter.setItems(t.getCoupons());
                    listView.setSelection(0);
                    if (type == 0) {
                        // For type 0, the id of the first coupon is saved through UserPrefs when
                        // that coupon is present.
                        if (t.getCoupons().get(0) != null) {
                            UserPrefs.saveCouponId(t.getCoupons().get(0)
                                    .getId());
                        }
                        MyApplication.getInstance().setNoticeCount(
                                4, adapter.getCount());
                        Intent it = new Intent("com.octinn.notice.changed");
                        getActivity().sendBroadcast(it);
                    }
                }
                // The field is qualified because the page parameter hides it.
                CouponFragment.this.page = 0;
                // Any non-empty result turns scroll paging back on, even one shorter than 20,
                // unlike the scroll path.
                hasMore = t.getCoupons().size() != 0;
            }
        });
    }

    /**
     * Returns when the fragment is detached or before onCreateView has run. It clears any running
     * animation first, so repeated calls restart one spin rather than stacking them, then runs
     * progress_anim with a CosineInterpolator.
     */
    public void showProgress() {
        if (getActivity() == null || progressView == null)
            return;
        hideProgress();
        // 实例化旋转动画
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_anim);
        CosineInterpolator cosineInterpolator = new CosineInterpolator(1);
        anim.setInterpolator(cosineInterpolator);
        progressView.startAnimation(anim);
    }

    /**
     * Does nothing until onCreateView has set progressView.
     */
    protected void hideProgress() {
        if (progressView != null) {
            progressView.clearAnimation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("couponFragment");
    }

    /**
     * Stored as the row's tag, so a recycled row skips the findViewById lookups.
     */
    class CouponViewHolder {
        TextView titleView;// 标题
        TextView infoView;// 标签
        TextView timeView;// 过期、兑换时间
        RelativeLayout leftPart;
        LinearLayout contentLayout;
    }

    /**
     * Items are either replaced by setItems or extended by appendItems. Each row's position
     * doubles as its id.
     */
    class CouponAdapter extends BaseAdapter {

        ArrayList<Coupon> items = new ArrayList<>();

        public void setItems(ArrayList<Coupon> newItems) {
            items = newItems;
            notifyDataSetChanged();
        }

        public void appendItems(ArrayList<Coupon> newItems) {
            items.addAll(newItems);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CouponViewHolder holder;
            // New rows are inflated and their views cached once; recycled rows take their holder
            // back from the tag.
            if (convertView == null) {
                holder = new CouponViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.coupon_item, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.title);
                holder.infoView = (TextView) convertView.findViewById(R.id.info);
                holder.timeView = (TextView) convertView.findViewById(R.id.time);
                holder.leftPart = (RelativeLayout) convertView.findViewById(R.id.leftPart);
                holder.contentLayout = convertView.findViewById(R.id.ll_content);
                convertView.setTag(holder);
            } else {
                holder = (CouponViewHolder) convertView.getTag();
            }
            final Coupon coupon = items.get(position);
            // A null coupon returns the row without rebinding it.
            if (coupon == null) {
                return convertView;
            }
            holder.titleView.setText(coupon.getTitle());
            holder.infoView.setText(coupon.getInfo());
            // INVISIBLE rather than GONE keeps the info line's space, so rows stay the same height
            // when the info is empty.
            holder.infoView.setVisibility(StringUtils.isEmpty(coupon.getInfo()) ? View.INVISIBLE : View.VISIBLE);
            // A null expiry date clears the text, so a recycled row never keeps another coupon's
            // date.
            if (coupon.getExpireDate() != null)
                holder.timeView.setText(coupon.getExpireDate() + "过期");
            else
                holder.timeView.setText("");
            holder.titleView.setTextColor(type == 0 ? Color.WHITE : Color
                    .parseColor("#80ffffff"));
            holder.infoView.setTextColor(type == 0 ? Color.WHITE : Color
                    .parseColor("#80ffffff"));
            holder.timeView.setTextColor(type == 0 ? Color.WHITE : Color
                    .parseColor("#80ffffff"));
            // Types other than 0, 1 and 2 keep the background from the layout or from the row's
            // last use.
            if (type == 0) {
                holder.contentLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_coupon_avaiavle));
            }
            if (type == 1) {
                holder.contentLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_coupon_used));
            }
            if (type == 2) {
                holder.contentLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_coupon_useless));
            }

            // The content area of every row opens the main frame, whatever the coupon.
            holder.contentLayout.setOnClickListener(v -> goToMainFrame(v));

            return convertView;
        }

        /**
         * Returns if the activity is gone or finishing. Otherwise it opens MainFrameActivity with
         * position 0. FLAG_ACTIVITY_SINGLE_TOP reuses an instance already on top through
         * onNewIntent, and FLAG_ACTIVITY_NO_USER_ACTION keeps the current activity from getting
         * onUserLeaveHint.
         */
        private void goToMainFrame(View v) {
            VdsAgent.lambdaOnClick(v);
            if (getActivity() == null || getActivity().isFinishing())
                return;
            Intent intent = new Intent();
            intent.setClass(getActivity(), MainFrameActivity.class);
            intent.putExtra("position", 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
        }
    }
}
