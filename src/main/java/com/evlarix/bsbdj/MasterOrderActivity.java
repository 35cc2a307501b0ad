/*
 * Shows and drives one order screen for a master service, from picking a coupon through payment to
 * the finished result. onCreate reads the order, profile and service from the launching intent.
 * With no order id it loads coupons, applies the first one and then loads pay methods; with an
 * order id it fetches the stored order and shows it as unpaid, finished or cancelled. The pay
 * button creates the order if needed and then pays by the chosen pay type. Pay results come back
 * through onActivityResult and onResume, which reload the order status. The fields orderId,
 * payAmount, couponId and payType are shared across all these callbacks.
 */
package com.evlarix.bsbdj;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.ArticleInfo;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.OrderInfo;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.api.parser.CouponList;
import com.evlarix.bsbdj.entity.Coupon;
import com.evlarix.bsbdj.entity.ServiceInfo;
import com.evlarix.bsbdj.entity.UserProfile2;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.DialogHelper2;
import com.evlarix.bsbdj.utils.DialogUtils;
import com.evlarix.bsbdj.utils.strings.ChineseConverter;
import com.evlarix.bsbdj.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Amounts in this activity are kept in hundredths and only divided by 100 for display. An empty
 * orderId means a new, unplaced order; most network methods return early in that case.
 */
public class MasterOrderActivity extends BasePayActivity {
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.btn_consult)
    Button btnConsult;
    @BindView(R.id.btn_pay)
    Button btnPay;
    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.order_layout)
    LinearLayout orderLayout;
    @BindView(R.id.payLayout)
    LinearLayout payLayout;
    @BindView(R.id.number_line)
    View numberLine;
    @BindView(R.id.date_line)
    View dateLine;
    @BindView(R.id.number_layout)
    LinearLayout numberLayout;
    @BindView(R.id.date_layout)
    LinearLayout dateLayout;
    @BindView(R.id.resultLayout)
    LinearLayout resultLayout;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_old_price)
    TextView tvOldPrice;
    @BindView(R.id.tv_coupon)
    TextView tvCoupon;
    @BindView(R.id.tv_new_price)
    TextView tvNewPrice;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_coupon_price)
    TextView tvCouponPrice;
    @BindView(R.id.tv_all_price)
    TextView tvAllPrice;
    @BindView(R.id.tv_order_id)
    TextView tvOrderId;
    @BindView(R.id.tv_order_date)
    TextView tvOrderDate;
    @BindView(R.id.tv_result_name)
    TextView tvResultName;
    @BindView(R.id.tv_result_type)
    TextView tvResultType;
    @BindView(R.id.tv_result_date)
    TextView tvResultDate;
    @BindView(R.id.tv_result_price)
    TextView tvResultPrice;
    @BindView(R.id.tv_result_order_id)
    TextView tvResultOrderId;
    @BindView(R.id.list_exp)
    RecyclerView listExp;
    @BindView(R.id.list_pay)
    MyListView listPay;
    @BindView(R.id.list_progress)
    RecyclerView listProgress;
    @BindView(R.id.coupon_layout)
    LinearLayout couponLayout;
    /**
     * Four-step progress strip; it starts at step 1 and moves to step 2 once the finished order is
     * shown.
     */
    private ProgressAdapter progressAdapter;
    /**
     * Last coupon list from the server or the chooser screen; applyCoupon(null) reads it, so it
     * must be set before that call.
     */
    private CouponList coupon;
    private String orderType = "master_order";
    private UserProfile2 profile;
    private ServiceInfo.ServiceItem serviceItem;
    /**
     * Amount to charge in hundredths: the service price minus any coupon discount, or the stored
     * order's total once an order exists.
     */
    private double payAmount;
    /**
     * Sent to createDivinationOrder; an empty string means no coupon is used.
     */
    private String couponId = "";
    private String orderId;
    /**
     * Set only on the pay type 36 path, so onResume re-queries the order once after the user comes
     * back from that flow.
     */
    private boolean needRefresh = false;
    /**
     * Selected pay type, matched against each pay row's "payType"; pay() only knows 12, 28 and 36
     * and does nothing for any other value.
     */
    private int payType = 12; // 支付类型（支付宝12，微信36，余额28）
    private PayItemAdapter payAdapter;
    /**
     * Filled only by showOrderResult, so openConsult does nothing until the finished order has
     * been shown.
     */
    private String masterId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initViews, because the view setup branches on orderId and fills
        // text from profile and serviceItem.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_order);
        ButterKnife.bind(this);
        setTitle("");
        initData();
        initViews();
        // A new order starts with coupons, and loadPayMethods follows from their callback; an
        // existing order is loaded as unpaid first.
        if (TextUtils.isEmpty(orderId)) {
            loadCoupons();
        } else {
            loadOrderStatus(false);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the query, so coming back to this screen again does not query
        // a second time.
        if (needRefresh) {
            needRefresh = false;
            // 刷新支付状态
            if (TextUtils.isEmpty(orderId)) {
                return;
            }
            ApiClient.getStoreOrder(orderId, 0, new ResultCallback2<OrderInfo>() {

                @Override
                public void onError(ApiException e) {
                    if (isFinishing()) {
                        return;
                    }
                    showToast(e.getMessage());
                    // On a failed query the page is reloaded as an unpaid order rather than left
                    // as it was.
                    MasterOrderActivity.this.isTranslucentActivity();
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(int code, OrderInfo result) {
                    if (isFinishing()) {
                        return;
                    }
                    // A status above 4 is taken as paid: for example, status 5 leads through
                    // resetScreenOrientation to loadOrderStatus(true) and the result view, while
                    // status 3 reloads the unpaid view.
                    if (result != null && result.getStatus() > 4) {
                        MasterOrderActivity.this.resetScreenOrientation();// 支付成功
                    } else {
                        MasterOrderActivity.this.isTranslucentActivity();
                    }
                }

            });
        }
    }

    /**
     * Reads the launch inputs. When the prefix value is non-empty, orderType becomes prefix + "_"
     * + orderType; for example, a prefix of "vip" gives "vip_master_order".
     */
    private void initData() {
        if (!TextUtils.isEmpty(getIntent().getStringExtra(""))) {
            orderType = getIntent().getStringExtra("") + "_" + orderType;
        }
        orderId = getIntent().getStringExtra("orderId");
        serviceItem = (ServiceInfo.ServiceItem) getIntent().getSerializableExtra("serviceItem");
        profile = (UserProfile2) getIntent().getSerializableExtra("profileEntity");
        JSONObject json = getIntentJson();
        // A JSON payload overrides the intent extras. optString returns an empty string for a
        // missing "orderId", which the later isEmpty checks treat as a new order.
        if (json != null) {
            if (!TextUtils.isEmpty(json.optString(""))) {
                orderType = json.optString("") + "_" + orderType;
            }
            orderId = json.optString("orderId");
        }
    }

    private void initViews() {

        // Horizontal manager so the four progress steps sit side by side.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        listProgress.setLayoutManager(layoutManager);
        progressAdapter = new ProgressAdapter(1); // 默认第一个状态
        listProgress.setAdapter(progressAdapter);

        // Order number, date and cancel only apply to a placed order. With an order the coupon
        // arrow drawable is removed, because the coupon can no longer be changed.
        if (TextUtils.isEmpty(orderId)) {
            dateLine.setVisibility(View.GONE);
            numberLine.setVisibility(View.GONE);
            dateLayout.setVisibility(View.GONE);
            numberLayout.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);
        } else {
            dateLine.setVisibility(View.VISIBLE);
            numberLine.setVisibility(View.VISIBLE);
            dateLayout.setVisibility(View.VISIBLE);
            numberLayout.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.VISIBLE);
            tvCoupon.setCompoundDrawables(null, null, null, null);
            tvCoupon.setCompoundDrawablePadding(0);
        }
        if (profile != null) {
            tvName.setText(profile.getName());
            Glide.with(this).load(profile.getAvatar()).centerCrop().placeholder(R.drawable.default_img_square).into(avatar);
        }
        if (serviceItem != null) {
            tvType.setText(serviceItem.getName());
            // serviceItem.getPrice() is in hundredths; for example, 5000 is passed to formatting
            // as 50.
            tvPrice.setText("" + formatPrice(serviceItem.getPrice()));
            tvOldPrice.setText("" + formatPrice(serviceItem.getPrice()));
        }
        // The first press with no order creates one, and createOrder then calls pay(); once
        // orderId is set, later presses go straight to pay().
        btnPay.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            if (TextUtils.isEmpty(orderId)) {
                createOrder();
            } else {
                pay();
            }
        });
        btnCancel.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            // cancelOrder runs only after the user confirms the dialog.
            DialogUtils.showConfirmDialog(this, "", "", "", null,
                    "", (DialogHelper2.OnButtonClickListener) MasterOrderActivity.this::onCancelConfirmed);
        });
        btnConsult.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            openConsult();
        });

    }


    /**
     * 选择优惠券
     */
    private void applyCoupon(Coupon ic) {
        // With ic == null the coupon text shows the number of available coupons, red if any and
        // grey if none, and the full price is charged. Otherwise the discount is taken off: price
        // 5000 with discount 1000 gives payAmount 4000, shown as 40.
        if (serviceItem == null) {
            return;
        }
        if (ic == null) {
            tvCoupon.setText(coupon.getAvailableCoupons().size() + "");
            int id = R.color.red;
            if (coupon.getAvailableCoupons().size() == 0) {
                id = R.color.grey_main;
            }
            tvCoupon.setTextColor(getResources().getColor(id));
            couponId = "";
            payAmount = (serviceItem.getPrice());
        } else {
            tvCoupon.setText(ic.getName() + "" + formatPrice(ic.getDiscount()));
            tvCoupon.setTextColor(getResources().getColor(R.color.red));
            couponId = String.valueOf(ic.getId());
            payAmount = (serviceItem.getPrice() - ic.getDiscount());
        }
        // Price labels and the pay list are both redrawn from the new payAmount.
        refreshPrice();
    }


    /**
     * 刷新新的价格
     *
     */
    private void refreshPrice() {
        // The coupon saving is the service price minus payAmount; for example, 5000 - 4000 = 1000
        // is shown as 10. The pay list is refreshed because the balance row compares against
        // payAmount.
        if (serviceItem == null) {
            return;
        }
        tvNewPrice.setText("" + formatPrice(payAmount));
        tvAllPrice.setText("" + formatPrice(payAmount));
        tvCouponPrice.setText("" + formatPrice(serviceItem.getPrice() - payAmount));
        if (payAdapter != null) {
            payAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载优惠券
     */
    private void loadCoupons() {
        if (serviceItem == null) {
            return;
        }
        // The coupons are fetched for this service id; loadPayMethods runs after both success and
        // error so the pay list always gets requested.
        ApiClient.fetchDivinationCoupons(String.valueOf(serviceItem.getId()), new ResultCallback2<CouponList>() {

            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess(int code, CouponList result) {
                dismissProgressDialog();
                if (isFinishing()) {
                    return;
                }
                if (result != null) {
                    coupon = result;
                    // The first available coupon is preselected and flagged selected, so the
                    // chooser screen opens with it already marked.
                    if (result.getAvailableCoupons() != null && result.getAvailableCoupons().size() > 0) {
                        Coupon ic = (Coupon) result.getAvailableCoupons().get(0);
                        ic.setSelected(true);
                        applyCoupon(ic);
                    } else {
                        // applyCoupon(null) first sets payAmount to the full price and writes the
                        // count; that count text is then replaced and greyed.
                        applyCoupon(null);
                        tvCoupon.setText("");
                        tvCoupon.setTextColor(getResources().getColor(R.color.grey_main));
                    }
                    couponLayout.setOnClickListener(v -> {
                        VdsAgent.lambdaOnClick(v);
                        // Once an order exists, the coupon row ignores taps because the discount
                        // is fixed on the server.
                        if (!TextUtils.isEmpty(orderId)) { // 有订单号，直接返回
                            return;
                        }
                        Intent i = new Intent();
                        i.setClass(MasterOrderActivity.this, ChooseMasterCouponsActivity.class);
                        i.putExtra("coupon", coupon);
                        // Request code 2 is matched in onActivityResult to read back the chosen
                        // coupon list.
                        startActivityForResult(i, 2);
                    });
                    loadPayMethods();
                }
            }

            @Override
            public void onError(ApiException e) {
                showToast(e.getMessage());
                dismissProgressDialog();
                loadPayMethods();
            }

        });
    }

    /**
     * 获取支付方式
     */
    private void loadPayMethods() {
        // The pay methods depend on orderType. The adapter is built only once, so a later reload
        // reattaches the first item list rather than the new one.
        ApiClient.getBillingConfig("divination", orderType, new ResultCallback2<ApiResponse>() {

            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess(int code, ApiResponse result) {
                dismissProgressDialog();
                if (isFinishing()) {
                    return;
                }
                if (result != null) {
                    if (payAdapter == null) {
                        payAdapter = new PayItemAdapter(result.getData().optJSONArray("items"));
                    }
                    listPay.setAdapter(payAdapter);
                }
            }

            @Override
            public void onError(ApiException e) {
                dismissProgressDialog();
                showToast(e.getMessage());
                // A failed load offers a retry; confirming calls loadPayMethods again through
                // onRetryConfirmed.
                showRetryDialog();
            }

        });
    }

    private void showRetryDialog() {
        DialogUtils.showConfirmDialog(this, "", "",
                "", MasterOrderActivity.this::onRetryConfirmed, "", null);
    }


    private void onRetryConfirmed(int index) {
        loadPayMethods();
    }


    private void createOrder() {
        if (serviceItem == null) {
            return;
        }
        // Orders are created with the current couponId, so the coupon choice is frozen at this
        // point.
        ApiClient.createDivinationOrder(orderType, String.valueOf(serviceItem.getId()), couponId, new ResultCallback2<ApiResponse>() {

            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess(int code, ApiResponse result) {
                dismissProgressDialog();
                if (isFinishing()) {
                    return;
                }
                if (result != null) {
                    // The new order_id is stored before paying, so a retry of the pay button skips
                    // order creation.
                    orderId = result.getString("order_id");
                    if (TextUtils.isEmpty(orderId)) {
                        showToast("");
                    } else {
                        pay();
                    }
                }
            }

            @Override
            public void onError(ApiException e) {
                dismissProgressDialog();
                showToast("");
            }

        });
    }

    /**
     * 支付
     */
    private void pay() {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        // Pay type 12 and 36 hand off to the payment request methods of the base class; 28 opens
        // the balance wallet page.
        switch (payType) {
            case 12:
                requestAlipayOrder(orderId, orderType);
                break;
            case 28:
                notifyPaySuccess();
                break;
            case 36:
                // 微信支付
                needRefresh = true;
                requestWeChatH5Pay(orderId, orderType); // orderId后面会根据支付状态进行刷新
                break;
            default:
                break;
        }
    }

    // 打开余额支付页面
    public void notifyPaySuccess() {
        Intent i = new Intent(this, WalletPayActivity.class);
        i.putExtra("orderId", orderId);
        i.putExtra("payValue", payAmount / 100d);
        i.putExtra("", orderType);
        startActivityForResult(i, 3);
    }

    /**
     * Converts hundredths to units before formatting; for example, 1999 becomes 19.99.
     */
    private String formatPrice(double price) {
        return AppUtils.formatOptionalDecimals(price / 100);
    }

    /**
     * Reloads the order and shows it as finished.
     */
    @Override
    public void resetScreenOrientation() {
        // 刷新状态
        loadOrderStatus(true);
    }

    /**
     * Reloads the order and shows it as unpaid.
     */
    @Override
    public void isTranslucentActivity() {
        // 刷新页面状态
        loadOrderStatus(false);
    }

    /**
     * 加载订单的状态，并刷新页面
     */
    private void loadOrderStatus(boolean isFinish) {
        // isFinish picks the result view (true) or the unpaid view (false). A level of 5 overrides
        // both and shows only the cancelled notice, without loading pay methods.
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        ApiClient.fetchDivinationOrder(orderId, new ResultCallback2<ArticleInfo>() {

            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess(int code, ArticleInfo result) {
                dismissProgressDialog();
                if (isFinishing()) {
                    return;
                }
                if (result != null) {
                    if (result.getLevel() == 5) {// 已经取消，没有支付方式，只能显示提示
                        listPay.setVisibility(View.GONE);
                        payLayout.setVisibility(View.GONE);
                        tvCancel.setVisibility(View.VISIBLE);
                    } else {
                        if (isFinish) {
                            showOrderResult(result);
                        } else {
                            showUnpaidOrder(result);
                        }
                        // Pay methods are reloaded for both the finished and the unpaid view.
                        loadPayMethods();
                    }
                }
            }

            @Override
            public void onError(ApiException e) {
                showToast(e.getMessage());
                dismissProgressDialog();
            }

        });
    }

    /**
     * 订单显示完成
     */
    private void showOrderResult(ArticleInfo result) {
        if (progressAdapter != null) {
            // Step 2 turns the first three steps red.
            progressAdapter.setCurrentStep(2);
        }
        // The title field of the returned order is kept as the master id for openConsult.
        masterId = result.getTitle(); // 大师id
        payLayout.setVisibility(View.GONE);
        orderLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        // getTotalPages holds the paid amount in hundredths.
        tvResultPrice.setText("" + formatPrice(result.getTotalPages()));
        tvResultType.setText(result.getEncodedDescription());
        tvResultName.setText(result.getEncodedAuthor());
        tvResultOrderId.setText(orderId);
        tvResultDate.setText(result.getEncodedCover());

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listExp.setLayoutManager(layoutManager);
        // One row is added per tag string of the order.
        listExp.setAdapter(new DescAdapter(result.getTags()));

    }

    /**
     * 订单未支付，等待支付
     */
    private void showUnpaidOrder(ArticleInfo result) {

        // Shows the stored order with its server prices. The coupon row is made read-only by
        // removing its drawable and its click listener.
        numberLine.setVisibility(View.VISIBLE);
        dateLine.setVisibility(View.VISIBLE);
        numberLayout.setVisibility(View.VISIBLE);
        dateLayout.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.VISIBLE);
        tvCoupon.setCompoundDrawables(null, null, null, null);
        tvCoupon.setCompoundDrawablePadding(0);
        couponLayout.setOnClickListener(null);
        tvName.setText(result.getEncodedAuthor());
        tvType.setText(result.getEncodedDescription());
        Glide.with(this).load(result.getAuthorUrl()).centerCrop().placeholder(R.drawable.default_img_square).into(avatar);
        tvOrderId.setText(orderId);
        tvOrderDate.setText(result.getEncodedCover());
        // payAmount is replaced with the stored total, so payment and the balance row use the
        // server figure rather than a local coupon calculation.
        payAmount = result.getTotalPages();
        // A positive getCount is the discount; for example, 1000 is shown as 10 after the coupon
        // name.
        if (result.getCount() > 0) {
            tvCoupon.setText(result.getEncodedPublisher() + "" + formatPrice(result.getCount()));
        } else {
            tvCoupon.setText("无可用优惠券");
        }
        tvPrice.setText("" + formatPrice(result.getPages()));
        tvOldPrice.setText("" + formatPrice(result.getPages()));
        tvNewPrice.setText("" + formatPrice(result.getTotalPages()));
        tvAllPrice.setText("" + formatPrice(result.getTotalPages()));
        // The saving is the original price minus the total; for example, pages 5000 and total 4000
        // show 10.
        tvCouponPrice.setText("" + formatPrice(result.getPages() - result.getTotalPages()));

    }

    private void onCancelConfirmed(int which) {
        cancelOrder();
    }

    // 联系大师
    private void openConsult() {
        // Both ids are required; the screen closes once the chat has been opened.
        if (!TextUtils.isEmpty(masterId) && !TextUtils.isEmpty(orderId)) {
            IMChatActivity.openChatForOrder(this, masterId, orderId);
            finish();
        }
    }

    private void cancelOrder() {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        ApiClient.requestDivinationOrder(orderId, new ResultCallback2<ApiResponse>() {

            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess(int code, ApiResponse result) {
                dismissProgressDialog();
                if (isFinishing()) {
                    return;
                }
                if (result != null) {
                    // A status of "0" means the cancel succeeded and the screen closes; otherwise
                    // the server's message is shown and the screen stays open.
                    if ("0".equals(result.getString("status"))) {
                        showToast("取消订单成功");
                        finish();
                    } else {
                        showToast(result.getString("msg"));
                    }
                }
            }

            @Override
            public void onError(ApiException e) {
                // A failure only hides the progress dialog, with no message.
                dismissProgressDialog();
            }

        });
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        // The home button asks for confirmation before leaving, the same as the back key.
        if (item.getItemId() == android.R.id.home) {
            confirmExit();
            VdsAgent.handleClickResult(new Boolean(true));
            return true;
        }
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the activity only closes through onExitConfirmed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void confirmExit() {
        DialogUtils.showConfirmDialog(this, "", "", "", null,
                "", (DialogHelper2.OnButtonClickListener) MasterOrderActivity.this::onExitConfirmed);
    }

    private void onExitConfirmed(int which) {
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK (-1) results are handled; a cancelled chooser or payment page leaves the
        // state as it is.
        if (resultCode == -1) {
            if (requestCode == 3) { // 从支付完成返回的
                // The wallet page reports success through payResult: true shows the finished
                // order, false reloads the unpaid one.
                if (data.getBooleanExtra("payResult", false)) {
                    resetScreenOrientation();
                } else {
                    isTranslucentActivity();
                }
            } else if (requestCode == 2 && data != null) {// 从优惠券界面返回
                coupon = (CouponList) data.getSerializableExtra("coupon");
                if (coupon != null) {
                    // The first coupon marked selected is applied. If coupons are available but
                    // none is marked, the price stays as it was.
                    if (coupon.isAvailable()) { // 有可用优惠券
                        List<Coupon> list = coupon.getCoupons();
                        for (Coupon c : list) {
                            if (c.isSelected()) {
                                applyCoupon(c);
                                break;
                            }
                        }
                    } else {
                        applyCoupon(null);
                    }
                }
            }
        }
    }

    /**
     * 订单进度项
     */
    class ProgressHolder extends RecyclerView.ViewHolder {
        TextView stateText;
        View dotView;
        View lineLeft;
        View lineRight;
        LinearLayout progressLayout;

        ProgressHolder(View v) {
            super(v);
            stateText = (TextView) v.findViewById(R.id.state_text);
            dotView = v.findViewById(R.id.dot_state);
            lineLeft = v.findViewById(R.id.line_left);
            lineRight = v.findViewById(R.id.line_right);
            progressLayout = (LinearLayout) v.findViewById(R.id.progressLayout);
            // Each step gets a quarter of the display width, so the four steps fill the screen
            // width.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progressLayout.getLayoutParams();
            params.width = AppUtils.getDisplayWidth(MasterOrderActivity.this) / 4;
            progressLayout.setLayoutParams(params);
        }
    }

    /**
     * 订单进度Adapter
     */
    class ProgressAdapter extends RecyclerView.Adapter {
        private ArrayList<String> states = new ArrayList<>();
        private int currentStep = 1;

        /**
         * Four fixed steps are added, so getItemCount is always 4.
         */
        ProgressAdapter(int step) {
            this.currentStep = step;
            states.clear();
            states.add("");
            states.add("");
            states.add("");
            states.add("");
        }

        public void setCurrentStep(int currentStep) {
            this.currentStep = currentStep;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return states.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createProgressHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindProgressHolder((ProgressHolder) holder, position);
        }

        public ProgressHolder createProgressHolder(ViewGroup parent, int viewType) {
            return new ProgressHolder(View.inflate(MasterOrderActivity.this, R.layout.item_progress_state, null));
        }

        public void bindProgressHolder(ProgressHolder viewHolder, int position) {
            viewHolder.stateText.setText(states.get(position));
            // Steps up to and including currentStep are red. The right line is red only before
            // currentStep: with step 1, positions 0 and 1 are red, only position 0's right line is
            // red, and positions 2 and 3 are grey.
            if (position <= currentStep) {
                viewHolder.stateText.setTextColor(getResources().getColor(R.color.red));
                viewHolder.dotView.setBackgroundResource(R.drawable.circle_red_dot);
                viewHolder.lineLeft.setBackgroundColor(getResources().getColor(R.color.red));
            } else {
                viewHolder.stateText.setTextColor(getResources().getColor(R.color.grey_main));
                viewHolder.dotView.setBackgroundResource(R.drawable.circle_grey_dot);
                viewHolder.lineLeft.setBackgroundColor(getResources().getColor(R.color.linearlayout_border));
            }
            viewHolder.lineRight.setBackgroundColor(getResources().getColor((position < currentStep) ? R.color.red : R.color.linearlayout_border));
        }
    }


    /**
     * 描述文字项
     */
    class DescHolder extends RecyclerView.ViewHolder {
        TextView descText;

        DescHolder(View v) {
            super(v);
            descText = (TextView) v.findViewById(R.id.tv_desc);
        }
    }

    /**
     * 描述列表Adapter
     */
    class DescAdapter extends RecyclerView.Adapter {
        private ArrayList<String> descs;

        DescAdapter(ArrayList<String> tags) {
            this.descs = tags;
        }

        @Override
        public int getItemCount() {
            return descs.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createDescHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindDescHolder((DescHolder) holder, position);
        }

        public DescHolder createDescHolder(ViewGroup parent, int viewType) {
            return new DescHolder(View.inflate(MasterOrderActivity.this, R.layout.item_text_desc, null));
        }

        public void bindDescHolder(DescHolder viewHolder, int position) {
            viewHolder.descText.setText(descs.get(position));
        }
    }

    /**
     * 支付方式Adapter
     */
    class PayItemAdapter extends BaseAdapter {
        private JSONArray items = new JSONArray();

        public PayItemAdapter(JSONArray optJSONArray) {
            if (optJSONArray != null) {
                this.items = optJSONArray;
            }
        }

        @Override
        public int getCount() {
            return items.length();
        }

        @Override
        public Object getItem(int arg0) {
            return items.optJSONObject(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            View convertView;
            // A new row view is inflated on every call.
            convertView = (View) getLayoutInflater().inflate(R.layout.pay_item_fragment, null);
            final JSONObject json = items.optJSONObject(arg0);
            TextView title = (TextView) convertView.findViewById(R.id.title);
            TextView subTitle = (TextView) convertView.findViewById(R.id.subTitle);
            ImageView img = (ImageView) convertView.findViewById(R.id.img);
            ImageView check = (ImageView) convertView.findViewById(R.id.check);
            ImageView lineDotted = (ImageView) convertView.findViewById(R.id.line_long);
            LinearLayout icons = (LinearLayout) convertView.findViewById(R.id.icons);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img.getLayoutParams();
            params.leftMargin = 0;
            img.setLayoutParams(params);
            lineDotted.setVisibility(View.VISIBLE);
            title.setText(ChineseConverter.convert(json.optString("name")));
            title.setTextColor(ContextCompat.getColor(MasterOrderActivity.this, R.color.dark_light));
            subTitle.setTextColor(ContextCompat.getColor(MasterOrderActivity.this, R.color.dark_light));
            // The check mark appears only on the row whose payType equals the current selection.
            if (payType == json.optInt("payType")) {
                check.setVisibility(View.VISIBLE);
                check.setImageResource(R.drawable.icon_choose_enable);
            } else {
                check.setVisibility(View.GONE);
            }
            // The balance row (type 28) shows its amount converted from hundredths; for example,
            // 2500 is shown as 25.0.
            if (json.optInt("payType") == 28) {
                double money = json.optDouble("amount") / 100;
                if (money >= payAmount / 100) {
                    subTitle.setText(ChineseConverter.convert("" + money));
                } else {
                    subTitle.setText(ChineseConverter.convert("" + money));
                }
            } else {
                subTitle.setText("");
            }
            Glide.with(MasterOrderActivity.this).load(json.optString("icon")).dontAnimate().into(img);
            // Tapping a row selects its payType and redraws the list, so the check mark moves to
            // that row.
            convertView.setOnClickListener(v -> {
                VdsAgent.lambdaOnClick(v);
                payType = json.optInt("payType");
                notifyDataSetChanged();
            });
            return convertView;
        }
    }

}
