/*
 * Runs a payment dialog for three cases picked by the "type" extra: posting a paid question,
 * paying an existing gift order, or buying a wallet product. For a question post, the user picks a
 * price tile and then a pay method. submitPost hands the ForumEntity to PostForumService, and the
 * "updatepost" EventBus reply supplies postId and orderId, after which dispatchPay routes to the
 * chosen method. Wallet purchases skip posting and go through startPayment, including a
 * BillingRepository flow driven by LiveEventHelper string events. Click handlers and adapters
 * write shared fields such as payType, payValue, orderId, couponId and selectedPrice, and later
 * steps read them. Outcomes reported to the caller go through finishWithResult as a boolean
 * "payResult".
 */
package com.evlarix.bsbdj;

import kotlin.Unit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ChannelSelection;
import com.evlarix.bsbdj.api.OrderInfo;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.EventMatcher;
import com.evlarix.bsbdj.entity.ForumEntity;
import com.evlarix.bsbdj.entity.PriceItem;
import com.evlarix.bsbdj.mvp.PayPal.Model.PayPalProduct;
import com.evlarix.bsbdj.service.PostForumService;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.DialogUtils;
import com.evlarix.bsbdj.utils.GooglePay.BillingRepository;
import com.evlarix.bsbdj.utils.LiveEventHelper;
import com.evlarix.bsbdj.utils.UserPrefs;
import com.evlarix.bsbdj.utils.strings.ChineseConverter;
import com.evlarix.bsbdj.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * BasePayActivity's resetScreenOrientation and isTranslucentActivity hooks are overridden below to
 * mean paid and not paid. Inherited helpers such as showLoading, requestAlipayOrder and
 * launchGoogleBilling are called from the payment paths.
 */
public class InterlocutionPayDialogActivity extends BasePayActivity {
    private static final String SHARE_PATH = MyApplication.getInstance().getFilesDir().getPath() + "/365shengri/share/";
    @BindView(R.id.rootLayout)
    LinearLayout rootLayout;
    @BindView(R.id.ivClose)
    ImageView ivClose;
    @BindView(R.id.gridPrice)
    GridView gridPrice;
    @BindView(R.id.btnAction)
    Button btnAction;
    @BindView(R.id.tab)
    TabLayout tab;
    @BindView(R.id.tvTitleChoose)
    TextView tvTitleChoose;
    @BindView(R.id.listPay)
    MyListView listPay;
    @BindView(R.id.tv_explain)
    TextView tvExplain;
    @BindView(R.id.pay_title)
    RelativeLayout payTitle;
    @BindView(R.id.tv_num_paypal_temp)
    TextView tvNumPaypalTemp;
    @BindView(R.id.ll_bg)
    LinearLayout llBg;
    @BindView(R.id.rl_value)
    RelativeLayout rlValue;
    @BindView(R.id.tv_value)
    TextView tvValue;
    @BindView(R.id.ll_paypal_value)
    LinearLayout llPaypalValue;
    @BindView(R.id.ll_paypal_icon)
    LinearLayout llPaypalIcon;
    @BindView(R.id.tv_dollar)
    TextView tvDollar;
    @BindView(R.id.tv_num_paypal)
    TextView tvNumPaypal;
    @BindView(R.id.tv_tips_paypal)
    TextView tvTipsPaypal;
    @BindView(R.id.tv_cent_paypal)
    TextView tvCentPaypal;
    @BindView(R.id.iv_paypal)
    ImageView ivPaypal;
    private PayItemAdapter payListAdapter;
    private PriceGridAdapter priceAdapter;
    private ForumEntity forumEntity;
    private Dialog successDialog;
    /**
     * Price of the selected grid tile, or the order's pay value for gift orders. submitPost
     * multiplies it by 100, requestVasPay rounds it to cents, and PayItemAdapter compares balances
     * against it.
     */
    private double payValue;
    private String postId;
    private String orderId;
    /**
     * Pay method code copied from the tapped pay item's "payType", or defaultMode for the coupon
     * button. dispatchPay and startPayment both switch on it.
     */
    private int payType;
    private String type;
    private String channel = "";
    public final int defaultMode = 1;
    private String couponId;
    /**
     * Expert count picked in the senior tab, where -1 means none. When it is positive, submitPost
     * sends it as "is_operator".
     */
    private int selectedPrice = -1;
    /**
     * Expert count of the otherItem flagged selected in the price config. showExpertPrices falls
     * back to it while selectedPrice is still -1.
     */
    private int defaultPrice = -1;
    private String tipsUrl;
    private Intent postIntent;
    private boolean fromTarot;
    /**
     * Set when a normal price tile is tapped and cleared on every EventBus reply. While it is set,
     * submitPost creates a fresh post instead of paying the existing orderId.
     */
    private boolean orderSubmitted;
    private ChannelSelection priceConfig;
    private String questionId;
    /**
     * When true at onResume, the flag is cleared and the post is resubmitted with payType 1.
     */
    private boolean resumePending = false;
    private String paypal = "";
    private int paypalNum = 0;
    private double paypalCent = 0;
    private double paypalValue = 0;
    private String paypalTips = "";
    private String paypalIcon = "";
    private String paypalSku = "";
    private final String source = "gift";

    /**
     * confirmExit shows its prompt only while this is true. After the first prompt, a later back
     * press or close finishes the activity without asking.
     */
    private boolean firstBack = true;

    /**
     * Copies the product's price, count, cent value, tips, icon and product id into extras that
     * readIntentExtras reads back under the same keys. Nothing is launched when the activity or
     * product is null, or when REQUEST_CODE is zero or negative, because only
     * startActivityForResult is used.
     */
    public static void start2(Activity activity, String type, boolean fromTarot, String questionId, int REQUEST_CODE, PayPalProduct product) {
        if (activity == null || product == null)
            return;
        Intent intent = new Intent(activity, InterlocutionPayDialogActivity.class);
        if (!TextUtils.isEmpty(type))
            intent.putExtra("type", type);
        intent.putExtra("fromTarot", fromTarot);
        if (!TextUtils.isEmpty(questionId))
            intent.putExtra("r", questionId);
        intent.putExtra("paypal_value", product.getPrice());
        intent.putExtra("paypal_num", product.getNum());
        intent.putExtra("paypal_cent", product.getCent());
        intent.putExtra("paypal_tips", product.getTips());
        intent.putExtra("paypal_icon", product.getIcon());
        intent.putExtra("paypal_sku", product.getProduct_id());
        if (REQUEST_CODE > 0)
            activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Loading is dismissed before the finishing check, so a reply arriving during teardown still
     * clears the spinner. Clearing orderSubmitted lets the next submitPost pay the orderId from
     * "updatepost" directly. "UPDATEPOST_FAIL" offers a resubmit, and "WEIXIN_ERR_OK" resubmits
     * with payType 1, which dispatchPay treats as already settled.
     */
    @Subscribe
    public void onEvent(ApiResponse event) {
        dismissLoading();
        if (isFinishing()) {
            return;
        }
        orderSubmitted = false;
        if (EventMatcher.matches(event, "updatepost")) {
            postId = event.getString("postId");
            orderId = event.getString("orderId");
            dispatchPay();
        } else if (EventMatcher.matches(event, "UPDATEPOST_FAIL")) {
            DialogUtils.showConfirmDialog(this, "提示", "发帖失败，是否重新提交?", "重新提交", which -> retrySubmit(which), "取消", null);
        } else if (EventMatcher.matches(event, "WEIXIN_ERR_OK")) {
            payType = 1;
            submitPost();
        }
    }

    private void retrySubmit(int which) {
        submitPost();
    }

    /**
     * ButterKnife must bind before setupViews touches views. readIntentExtras must run before
     * setupViews and loadPayInfo, because both branch on type and fromTarot. Any exception from
     * EventBus registration is ignored.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The portrait lock is applied on every API level except 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.dialog_forum_pay);
        ButterKnife.bind(this);
        try {
            EventBus.getDefault().register(InterlocutionPayDialogActivity.this);
        } catch (Exception ignored) {
        }
        readIntentExtras();
        setupViews();
        loadPayInfo();
        registerPaypalListeners();
    }

    /**
     * Handles the return from an external payment screen; startPayment sets payInProgress before
     * it opens a payment URL. Wallet purchases end with RESULT_OK and no payResult extra. With a
     * known orderId, checkOrderStatus(true) then decides success or failure from the server
     * status.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (resumePending) {
            resumePending = false;
            payType = 1;
            submitPost();
        } else if (payInProgress) {
            payInProgress = false;
            if ("wallet".equals(type)) {
                setResult(RESULT_OK);
                finish();
            }
            if (TextUtils.isEmpty(orderId)) {
                return;
            }
            checkOrderStatus(true);
        }

    }

    /**
     * orderId and channel are read only for gift orders; other types get orderId later from the
     * "updatepost" event. fromTarot defaults to true when absent. The PayPal strings are turned
     * into "" when missing so later equals and setText calls never see null. channel can still be
     * null for a gift without that extra, and the "chat".equals(channel) check in filterPayItems
     * accepts null.
     */
    private void readIntentExtras() {
        if (getIntent() == null) {
            return;
        }
        type = getIntent().getStringExtra("type");
        if (!TextUtils.isEmpty(type) && type.equals("gift")) {
            orderId = getIntent().getStringExtra("orderId");
            channel = getIntent().getStringExtra("channel");
        }
        fromTarot = getIntent().getBooleanExtra("fromTarot", true);
        forumEntity = (ForumEntity) getIntent().getSerializableExtra("ForumEntity");
        if (getIntent() != null && getIntent().getStringExtra("r") != null) {
            questionId = getIntent().getStringExtra("r");
        }
        paypalValue = getIntent().getDoubleExtra("paypal_value", 0);
        paypalNum = getIntent().getIntExtra("paypal_num", 0);
        paypalCent = getIntent().getDoubleExtra("paypal_cent", 0);
        paypal = getIntent().getStringExtra("paypal");
        if (paypal == null) {
            paypal = "";
        }
        paypalTips = getIntent().getStringExtra("paypal_tips");
        if (paypalTips == null) {
            paypalTips = "";
        }
        paypalIcon = getIntent().getStringExtra("paypal_icon");
        if (paypalIcon == null) {
            paypalIcon = "";
        }
        paypalSku = getIntent().getStringExtra("paypal_sku");
        if (paypalSku == null) {
            paypalSku = "";
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        dismissLoading();
    }

    /**
     * Both observers take this activity as lifecycle owner. A "paypal" value counts as the payment
     * outcome, and "live_gift_close_live" closes the dialog without a result extra.
     */
    private void registerPaypalListeners() {
        LiveEventHelper.observeStringChanges("paypal", this, s -> onPaypalEvent(s));
        LiveEventHelper.observeStringChanges("live_gift_close_live", this, s -> onLiveGiftClose(s));
    }

    /**
     * Returns null for Unit to fit the Kotlin callback type. "paypal_success" goes through
     * resetScreenOrientation, "paypal_fail" shows a toast and then finishes with payResult false,
     * and any other value is ignored.
     */
    private Unit onPaypalEvent(String s) {
        if (s == null) {
            return null;
        }
        if (s.equals("paypal_success")) {
            resetScreenOrientation();
            return null;
        } else if (s.equals("paypal_fail")) {
            Toast toast = Toast.makeText(this, "购买失败。", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            isTranslucentActivity();
            return null;
        }
        return null;
    }

    private Unit onLiveGiftClose(String s) {
        if (s == null) {
            return null;
        }
        if (s.equals("live_gift_close_live")) {
            if (!isFinishing()) {
                finish();
            }
            return null;
        }
        return null;
    }

    /**
     * Called only from filterPayItems, once for each allowed item with payType 40. Billing events
     * are therefore observed only on screens that offer that method.
     */
    private void registerGooglePayListeners() {
        LiveEventHelper.observeStringChanges("google_pay", this, s -> onGoogleEvent(s));
        LiveEventHelper.observeStringChanges("google_consume_fail", this, this::showGooglePayError);
        LiveEventHelper.observeStringChanges("google_flow_fail", this, this::showFlowError);
    }

    /**
     * UI work is posted with runOnUiThread so it runs on the main thread whatever thread delivers
     * the event. On "google_query_success" the spinner is dismissed and launchGoogleBilling starts
     * the purchase. Values other than the three checked are ignored.
     */
    private Unit onGoogleEvent(String s) {
        if (!TextUtils.isEmpty(s) && s.equals("BILLING_UNAVAILABLE")) {
            if (!isFinishing()) {
                runOnUiThread(() -> showBillingUnavailable());
            }
            return null;
        } else if (!TextUtils.isEmpty(s) && s.equals("google_query_fail")) {
            if (!isFinishing()) {
                runOnUiThread(() -> showQueryFailed());
            }
            return null;
        } else if (!TextUtils.isEmpty(s) && s.equals("google_query_success")) {
            if (!isFinishing()) {
                runOnUiThread(this::dismissLoading);
                launchGoogleBilling();
            }
            return null;
        }
        return null;
    }

    private void showBillingUnavailable() {
        dismissLoading();
        Toast toast = Toast.makeText(this, "充值失败：" + "BILLING_UNAVAILABLE", Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    private void showQueryFailed() {
        dismissLoading();
        Toast toast = Toast.makeText(this, "查询商品失败请重试", Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    /**
     * showFlowError below does the same. Each uses the event text as the alert message and falls
     * back to a fixed contact hint when that text is empty.
     */
    private Unit showGooglePayError(String s) {
        DialogUtils.showAlert(this, "出了点小问题", TextUtils.isEmpty(s) ? "多次出现请联系\"塔罗小秘\"" : s);
        return null;
    }

    private Unit showFlowError(String s) {
        DialogUtils.showAlert(this, "出了点小问题", TextUtils.isEmpty(s) ? "多次出现请联系\"塔罗小秘\"" : s);
        return null;
    }

    /**
     * Gift orders hide the explanation, action button and price grid because the amount comes from
     * the existing order, and checkOrderStatus(false) shows it instead. The wallet card replaces
     * the layout only when not opened from tarot.
     */
    private void setupViews() {
        tvExplain.setText(Html.fromHtml(ChineseConverter.convert("<font color='#FFDD17'>*</font>48小时未获得解答自动退款（不包含提问券）")));
        ivClose.setOnClickListener(v -> onCloseClicked(v));
        btnAction.setText("确定使用");
        btnAction.setOnClickListener(v -> onActionClicked(v));
        if (!TextUtils.isEmpty(type) && type.equals("gift")) {
            tvExplain.setVisibility(View.GONE);
            btnAction.setVisibility(View.GONE);
            gridPrice.setVisibility(View.GONE);
            tvTitleChoose.setText("支付");
        }
        if (!fromTarot && "wallet".equals(type)) {
            showWalletPaypalView();
        }
    }

    /**
     * Gift and wallet closes report payResult false at once. Question posts go through the
     * confirmExit prompt first.
     */
    private void onCloseClicked(View v) {
        VdsAgent.lambdaOnClick(v);
        if (!TextUtils.isEmpty(type) && (type.equals("gift") || type.equals("wallet"))) {
            finishWithResult(false);
        } else {
            confirmExit();
        }
    }

    /**
     * The action button is visible only when the selected tile carries a coupon (see
     * PriceGridAdapter.getView). defaultMode 1 therefore reaches dispatchPay's case 1, which marks
     * success without a payment call.
     */
    private void onActionClicked(View v) {
        VdsAgent.lambdaOnClick(v);
        payType = defaultMode;
        submitPost();
    }

    /**
     * Hides the price grid, pay title, action button and explanation, and shows a single product
     * card built from the paypal extras. The top-margin cast is wrapped in a try because the
     * layout params may not be LinearLayout params. paypalCent goes through
     * AppUtils.formatOptionalDecimals before display.
     */
    private void showWalletPaypalView() {
        tvTitleChoose.setText("-购买-");
        tvTitleChoose.setTextColor(ContextCompat.getColor(this, R.color.white));
        try {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvTitleChoose.getLayoutParams();
            params.topMargin = AppUtils.dip2px(this, -20);
            tvTitleChoose.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        rlValue.setVisibility(View.GONE);
        gridPrice.setVisibility(View.GONE);
        payTitle.setVisibility(View.GONE);
        btnAction.setVisibility(View.GONE);
        tvExplain.setVisibility(View.GONE);
        llBg.setBackground(ContextCompat.getDrawable(this, R.drawable.icon_wallet_paypal));
        llPaypalValue.setVisibility(View.VISIBLE);
        llPaypalIcon.setVisibility(View.VISIBLE);
        tvNumPaypal.setVisibility(View.VISIBLE);
        tvNumPaypal.setText("x" + paypalNum);
        tvNumPaypalTemp.setText("x" + paypalNum);
        tvNumPaypalTemp.setVisibility(View.INVISIBLE);
        tvTipsPaypal.setVisibility(View.VISIBLE);
        tvTipsPaypal.setText("" + paypalTips);
        tvCentPaypal.setVisibility(View.VISIBLE);
        tvCentPaypal.setText("" + AppUtils.formatOptionalDecimals(paypalCent));
        ivPaypal.setVisibility(View.VISIBLE);
        Glide.with(this).load(paypalIcon)
                .asBitmap()
                .dontAnimate()
                .centerCrop()
                .into(ivPaypal);
    }

    /**
     * Builds two tabs with a custom view. The first starts in the selected style and the second in
     * the unselected yellow style. The listener swaps styles and switches the grid between
     * getItems and getOtherItems. removeAllTabs clears tabs from an earlier call before
     * rebuilding.
     */
    private void setupTabs() {
        tab.setVisibility(View.VISIBLE);
        String[] tabText = {"普通达人解答", "资深达人解答"};
        tab.removeAllTabs();
        for (int i = 0; i < tabText.length; i++) {
            TabLayout.Tab item = tab.newTab();
            if (item != null) {
                item.setCustomView(R.layout.custom_tabitem_directed_pay);
                if (i == 0) {
                    TextView tvNormal = item.getCustomView().findViewById(R.id.tv_custom_tabitem_tv);
                    tvNormal.setTextColor(ContextCompat.getColor(this, R.color.purple_dark));
                    tvNormal.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_arrow_textview));
                } else {
                    TextView tvSenior = item.getCustomView().findViewById(R.id.tv_custom_tabitem_tv);
                    tvSenior.setTextColor(ContextCompat.getColor(this, R.color.yellow));
                    tvSenior.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_yellow_border));
                    int dp = AppUtils.dip2px(this, 5);
                    tvSenior.setPadding(dp, dp, dp, dp);
                }
                TextView tvPrice = item.getCustomView().findViewById(R.id.tv_custom_tabitem_tv);
                tvPrice.setText(tabText[i]);
                tab.addTab(item);
            }
        }
        tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView view = tab.getCustomView().findViewById(R.id.tv_custom_tabitem_tv);
                view.setTextColor(ContextCompat.getColor(InterlocutionPayDialogActivity.this, R.color.purple_dark));
                view.setBackground(ContextCompat.getDrawable(InterlocutionPayDialogActivity.this, R.drawable.bg_arrow_textview));
                int dp = AppUtils.dip2px(InterlocutionPayDialogActivity.this, 5);
                view.setPadding(0, 0, 0, dp);
                switch (tab.getPosition()) {
                    case 0:
                        selectRewardMode();
                        break;
                    case 1:
                        showExpertPrices();
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView view = tab.getCustomView().findViewById(R.id.tv_custom_tabitem_tv);
                view.setTextColor(ContextCompat.getColor(InterlocutionPayDialogActivity.this, R.color.yellow));
                view.setBackground(ContextCompat.getDrawable(InterlocutionPayDialogActivity.this, R.drawable.shape_yellow_border));
                int dp = AppUtils.dip2px(InterlocutionPayDialogActivity.this, 5);
                view.setPadding(dp, dp, dp, dp);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Returning to the normal tab resets the expert count to -1, so submitPost stops sending
     * is_operator.
     */
    private void selectRewardMode() {
        tvTitleChoose.setText("请选择赏金");
        tvTitleChoose.setTextSize(20);
        selectedPrice = -1;
        if (priceAdapter != null) {
            priceAdapter.updateItems(priceConfig.getItems());
        }
    }

    /**
     * Assumes priceConfig is set, which holds because tabs are built only inside loadPriceConfig's
     * success path.
     */
    private void showExpertPrices() {
        tvTitleChoose.setText("您希望多少位资深达人解答您的问题?");
        tvTitleChoose.setTextSize(14);
        if (selectedPrice == -1) {
            selectedPrice = defaultPrice;
        }
        if (priceAdapter != null) {
            priceAdapter.updateItems(priceConfig.getOtherItems());
        }
    }

    /**
     * With icallback true, it verifies a payment after returning from outside. A status above 4
     * counts as paid, while a lower status, a null info or an error counts as failed, and every
     * one of these outcomes ends the activity. With false, a non-null info only shows the gift
     * order price, for example a price text "￥9.9" displays as 9.9, and stores payValue for the
     * balance check in PayItemAdapter. Callbacks after finishing are ignored.
     */
    private void checkOrderStatus(final boolean icallback) {
        if (orderId == null) {
            return;
        }
        ApiClient.getOrderInfo(orderId, 0, new ResultCallback2<OrderInfo>() {

            @Override
            public void onStart() {
                if (isFinishing()) {
                    return;
                }
                showLoading();
            }

            @Override
            public void onSuccess(int statusCode, OrderInfo info) {
                if (isFinishing()) {
                    return;
                }
                dismissLoading();
                if (info == null) {
                    isTranslucentActivity();
                    return;
                }
                if (icallback) {
                    if (info.getStatus() > 4) {
                        resetScreenOrientation();
                    } else {
                        isTranslucentActivity();
                    }
                } else {
                    rlValue.setVisibility(View.VISIBLE);
                    tvValue.setText(info.getPriceText().replace("￥", ""));
                    payValue = info.getPayValue();
                }

            }

            @Override
            public void onError(ApiException exception) {
                if (isFinishing()) {
                    return;
                }
                dismissLoading();
                isTranslucentActivity();
                showToast(exception.getMessage());
            }
        });

    }

    /**
     * Gift orders take their price from the order, wallet loads no price grid, and every other
     * type, including null, loads the price config. Pay methods are loaded in all cases.
     */
    private void loadPayInfo() {
        if (!TextUtils.isEmpty(type) && type.equals("gift")) {
            checkOrderStatus(false);
        } else if (type == null || !type.equals("wallet")) {
            loadPriceConfig();
        }
        loadPayItems();
    }

    /**
     * Reuses the existing order when one exists and no price tile has been tapped since. Otherwise
     * it starts PostForumService, whose EventBus reply lands in onEvent. The price is sent as the
     * string of payValue * 100, for example 5.0 becomes "500.0". Without a forumEntity, only the
     * loading indicator is shown.
     */
    private void submitPost() {
        resumePending = false;
        if (!TextUtils.isEmpty(orderId) && !orderSubmitted) {
            dispatchPay();
        } else {
            showLoading();
            if (forumEntity != null) {
                forumEntity.setPrice(String.valueOf(payValue * 100));
                if (couponId != null) {
                    forumEntity.setCouponId(couponId);
                }
                postIntent = new Intent(this, PostForumService.class);
                postIntent.putExtra("fromTarot", fromTarot);
                postIntent.putExtra("ForumEntity", forumEntity);
                if (selectedPrice > 0) {
                    postIntent.putExtra("is_operator", selectedPrice);
                }
                AppUtils.startServiceCompat(postIntent);
            }
        }
    }

    /**
     * On success, tipsUrl keeps the config name, which copyRuleText later puts on the clipboard.
     * Errors only dismiss loading, which leaves rootLayout as it was.
     */
    private void loadPriceConfig() {
        ApiClient.getPriceConfig(type, new ResultCallback2<ChannelSelection>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(int code, ChannelSelection response) {
                dismissLoading();
                if (isFinishing() || response == null) {
                    return;
                }
                priceConfig = response;
                rootLayout.setVisibility(View.VISIBLE);
                tipsUrl = response.getName();
                // A single zero-price item is appended with its index equal to the old size, for
                // example 2 items become 3. The grid renders a zero price with no coupon as a tile
                // that only shows a coming-soon toast.
                if (response.getItems().size() < 3) {
                    //不足3窗口补空位
                    PriceItem zeroItem = new PriceItem();
                    zeroItem.setIndex(response.getItems().size());
                    response.getItems().add(zeroItem);
                }
                if (response.getItems().size() > 0 || response.getOtherItems().size() > 0) {
                    gridPrice.setVisibility(View.VISIBLE);
                    priceAdapter = new PriceGridAdapter(response.getItems());
                    // If several otherItems are flagged selected, the last one's expert count
                    // wins.
                    for (PriceItem item : response.getOtherItems()) {
                        if (item.isSelected()) {
                            defaultPrice = item.getExpertCount();
                        }
                    }
                    priceAdapter.setListener(new OnPriceSelectListener() {
                        @Override
                        public void onPriceSelected(int position) {
                            // The adapter is refilled from getItems so tiles redraw with the new
                            // selection. getView of the selected tile then writes payValue and
                            // couponId. Errors such as an out-of-range position are logged, not
                            // thrown.
                            try {
                                priceConfig.selectItem(priceConfig.getItems().get(position));
                                priceAdapter.updateItems(priceConfig.getItems());
                            } catch (Exception e) {
                                Log.e("example", e.toString());
                            }
                        }

                        @Override
                        public void onSeniorPriceSelected(int position, int selectedPrice) {
                            InterlocutionPayDialogActivity.this.selectedPrice = selectedPrice;
                            try {
                                priceConfig.selectOtherItem(priceConfig.getOtherItems().get(position));
                                priceAdapter.updateItems(priceConfig.getOtherItems());
                            } catch (Exception e) {
                                Log.e("example", e.toString());
                            }
                        }
                    });
                    gridPrice.setAdapter(priceAdapter);
                }
                // Tabs appear only for type "tarot" and only when the config has expert options.
                if (response.getOtherItems().size() > 0) {
                    if ("tarot".equals(type)) {
                        setupTabs();
                    }
                }

            }

            @Override
            public void onError(ApiException apiException) {
                dismissLoading();
            }
        });
    }

    /**
     * The server type is "ask" unless type is gift or wallet. The adapter is built only on the
     * first success, so a retry through onRetryLoad keeps the already filtered list. Errors show a
     * toast plus a dialog whose retry calls this method again.
     */
    private void loadPayItems() {
        if (isFinishing()) {
            return;
        }
        String safeType = "ask";
        if (type != null && (type.equals("gift") || type.equals("wallet"))){
            safeType = type;
        }
        ApiClient.getPayChannels(safeType, questionId, new ResultCallback2<ApiResponse>() {
            @Override
            public void onSuccess(int statusCode, ApiResponse response) {
                if (isFinishing() || response == null) {
                    return;
                }
                rootLayout.setVisibility(View.VISIBLE);
                if (payListAdapter == null) {
                    JSONArray items = response.getData().optJSONArray("items");
                    JSONArray validPayItems = new JSONArray();
                    filterPayItems(items, validPayItems);
                    payListAdapter = new PayItemAdapter(validPayItems);
                }
                listPay.setAdapter(payListAdapter);
            }

            @Override
            public void onError(ApiException e) {
                showToast(e.getMessage());
                showSubmitFailDialog(e.getMessage());
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * Keeps only items whose payType is allowed: 36, 12, 38 and 39 always, plus 40 for wallet, or
     * 28 when channel is not "chat". For example, a gift opened with channel "chat" drops its 28
     * item. Kept items stay in server order.
     */
    private void filterPayItems(JSONArray items, JSONArray validPayItems) {
        List<Integer> payTypes = new ArrayList<>();
        payTypes.add(36);
        payTypes.add(12);
        payTypes.add(38);
        payTypes.add(39);
        if ("wallet".equals(type)){
            payTypes.add(40);
        }else if (!"chat".equals(channel)){
            payTypes.add(28);
        }
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item == null)
                    continue;
                int pt = item.optInt("payType");
                if (payTypes.contains(pt)) {
                    validPayItems.put(item);
                    if (pt == 40) {
                        registerGooglePayListeners();
                    }
                }
            }
        }
    }

    /**
     * Configures the shared BillingRepository with the product id and this activity, then
     * connects. Results come back as "google_pay" events handled by onGoogleEvent and through the
     * listener set in startPayment. If setup throws, the stack trace is printed and the spinner
     * stays until an event dismisses it.
     */
    private void payWithGoogle() {
        if (!isFinishing()) {
            showLoading();
        }
        try {
            BillingRepository.Companion.getInstance(MyApplication.getInstance()).setProductId(paypalSku);
            BillingRepository.Companion.getInstance(MyApplication.getInstance()).setNeedsReconnect(false);
            BillingRepository.Companion.getInstance(MyApplication.getInstance()).setActivity(this);
            BillingRepository.Companion.getInstance(MyApplication.getInstance()).startConnections();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onCancelRetry(int which) {
        isTranslucentActivity();
    }

    /**
     * Retry re-queries existing purchases rather than starting a new purchase.
     */
    private static void retryGooglePay(int which) {
        BillingRepository.Companion.getInstance(MyApplication.getInstance()).queryPurchasesAsync();
    }

    /**
     * Cancel reports payResult false through isTranslucentActivity.
     */
    private void showGooglePayRetryDialog() {
        DialogUtils.showConfirmDialog(this,
                "出了点问题，是否重试？多次出现请联系\"塔罗小秘\"",
                "重试", (which) -> retryGooglePay(which),
                "取消", (which) -> onCancelRetry(which)
        );
    }

    /**
     * Shown when pay methods fail to load, and its retry reloads them. A null message falls back
     * to the post-failure text.
     */
    private void showSubmitFailDialog(String msg) {
        DialogUtils.showConfirmDialog(this, "提示", msg != null ? msg : "发帖失败，是否重新提交?", "重新提交", which -> onRetryLoad(which), "取消", null);
    }

    private void onRetryLoad(int which) {
        loadPayItems();
    }

    /**
     * Hides the dialog content while the prompt is up. "Continue" restores it and "give up"
     * finishes. Because firstBack is cleared before the prompt shows, a second back press finishes
     * without asking.
     */
    private void confirmExit() {
        rootLayout.setVisibility(View.GONE);
        if (!firstBack) {
            finish();
            return;
        }
        firstBack = false;
        DialogUtils.showConfirmDialog(this, ChineseConverter.convert("提示"), ChineseConverter.convert("您与答案只有一步之遥，真的要放弃吗?"), ChineseConverter.convert("想知道答案"), (which) -> onContinueAnswer(which), ChineseConverter.convert("放弃"), (which) -> onGiveUp(which));
    }

    private void onGiveUp(int which) {
        finish();
    }

    private void onContinueAnswer(int which) {
        rootLayout.setVisibility(View.VISIBLE);
    }

    /**
     * wallet keeps default key handling, and other types pass every key except back through. For
     * those types back is consumed and goes to confirmExit.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!TextUtils.isEmpty(type) && type.equals("wallet")) {
            return super.onKeyDown(keyCode, event);
        }
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        confirmExit();
        return true;
    }

    /**
     * Success hook. It is ignored while finishing, and it clears payInProgress so onResume won't
     * verify again. Gift and wallet return payResult true at once, while question posts show the
     * success dialog.
     */
    @Override
    public void resetScreenOrientation() {
        if (isFinishing()) {
            return;
        }
        payInProgress = false;
        if (!TextUtils.isEmpty(type) && type.equals("gift")) {
            finishWithResult(true);
            return;
        }
        if (!TextUtils.isEmpty(type) && type.equals("wallet")) {
            finishWithResult(true);
            return;
        }
        showSuccessDialog();
    }

    /**
     * Copies the config name kept in tipsUrl when it is non-empty.
     */
    private void copyRuleText() {
        if (TextUtils.isEmpty(tipsUrl)) {
            return;
        }
        AppUtils.copyToClipboard(this, tipsUrl);
    }

    /**
     * Failure hook for every payment path: the activity ends with payResult false.
     */
    @Override
    public void isTranslucentActivity() {
        finishWithResult(false);
    }

    /**
     * The dialog is built once and reused, full screen with a 0.7 dim behind it. Touches outside
     * don't cancel it, so the OK button leads on to openPostDetail.
     */
    private void showSuccessDialog() {
        rootLayout.setVisibility(View.GONE);
        if (successDialog == null) {
            successDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams params = successDialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.x = 0;
            params.y = 0;
            params.gravity = Gravity.CENTER;
            params.dimAmount = 0.7f;
            successDialog.getWindow().setAttributes(params);
            successDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            successDialog.setContentView(R.layout.dialog_ask_sussess);
            successDialog.setCanceledOnTouchOutside(false);
            successDialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    successDialog.dismiss();
                    openPostDetail();
                }
            });
        }
        if (!successDialog.isShowing()) {
            successDialog.show();
            VdsAgent.showDialog(successDialog);
        }
    }
    /**
     * Opens the new question using postId from "updatepost", copies the config name, then reports
     * payResult true.
     */
    private void openPostDetail() {
        Intent intent = new Intent(InterlocutionPayDialogActivity.this, QuestionDetailActivity.class);
        intent.putExtra("postId", postId);
        intent.putExtra("from", "pay");
        intent.putExtra("r", questionId);
        startActivity(intent);
        copyRuleText();
        finishWithResult(true);
    }

    /**
     * Hands the order and amount to WalletPayActivity with request code 3, and onActivityResult
     * reads its payResult. A user id of "-1" only triggers a toast, and the activity still starts.
     */
    public void notifyPaySuccess() {
        if (UserPrefs.getUserId().equals("-1")) {
            showToast("信息获取失败，请重启APP");
        }
        Intent intent = new Intent(InterlocutionPayDialogActivity.this, WalletPayActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("payValue", payValue);
        intent.putExtra("r", questionId);
        startActivityForResult(intent, 3);
    }


    /**
     * Runs once an orderId exists, or for wallet without one. 39 sends paypalValue as the amount
     * string, 28 hides the dialog and opens WalletPayActivity, and 1 marks the order done. Codes
     * not listed, such as 40, do nothing here.
     */
    private void dispatchPay() {
        if (!TextUtils.isEmpty(orderId) || "wallet".equals(type)) {
            switch (payType) {
                case 12:
                    requestAlipayOrder(orderId, questionId);
                    break;
                case 36:
                    requestWeChatH5Pay(orderId, questionId);
                    break;
                case 39:
                    openWebPayment("" + paypalValue, questionId);
                    break;
                // Math.round avoids truncation: with payValue 19.9, 19.9 * 100 is
                // 1989.9999999999998 in double and rounds to 1990, where an int cast would give
                // 1989.
                case 38:
                    // amount in cents
                    requestVasPay(orderId, (int) Math.round(payValue * 100));
                    break;
                case 28:
                    rootLayout.setVisibility(View.GONE);
                    notifyPaySuccess();
                    break;
                case 1:
                    resetScreenOrientation();
                    break;
            }
        } else {
            // Without an orderId outside wallet there is nothing to pay, so the dialog closes with
            // a toast and no result extra.
            showToast("提问失败");
            finish();
        }
    }

    /**
     * Stops PostForumService when it was started. Unregistering and ending billing connections
     * share one try block, so an exception from unregister skips endConnections.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtils.stopServiceCompat(postIntent);
        try {
            EventBus.getDefault().unregister(InterlocutionPayDialogActivity.this);
            BillingRepository.Companion.getInstance(MyApplication.getInstance()).endConnections();
        } catch (Exception ignored) {
        }
    }

    /**
     * The result code is always RESULT_OK, and callers tell the outcome apart by the payResult
     * boolean.
     */
    private void finishWithResult(boolean result) {
        Intent mIntent = new Intent();
        mIntent.putExtra("payResult", result);
        setResult(RESULT_OK, mIntent);
        finish();
    }

    /**
     * Request code 2 opens WalletPayActivity whatever its result code. Request code 3 is
     * WalletPayActivity's answer and is read only when the result is RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            rootLayout.setVisibility(View.GONE);
            notifyPaySuccess();
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == 3) {
                boolean payResult = data.getBooleanExtra("payResult", false);
                if (payResult) {
                    resetScreenOrientation();
                } else {
                    isTranslucentActivity();
                }
            }
        }
    }

    /**
     * The purchase listener is installed before branching, so BillingRepository results route to
     * success or the retry dialog. payType 40 goes to payWithGoogle. Other codes create an order,
     * where 36 is sent as 100 and other codes unchanged, and the response is handled by the
     * original payType. The sku comes from PayItemClickListener as the price string, for example
     * 4.99 becomes "4.99".
     */
    public void startPayment(final String sku) {
        int pt = payType;
        if (pt == 36) {
            pt = 100;
        }
        BillingRepository.Companion.getInstance(MyApplication.getInstance()).setPurchaseListener(new BillingRepository.PurchaseResultListener() {
            @Override
            public void onSuccess(String orderId) {
                runOnUiThread(()->onPurchaseSucceeded());
            }

            @Override
            public void onFailure(String orderId, String message) {
                runOnUiThread(()->onPurchaseFailed());
            }

            private void onPurchaseFailed(){
                showGooglePayRetryDialog();
            }
            private void onPurchaseSucceeded() {
                resetScreenOrientation();
            }
        });
        if (payType == 40) {
            payWithGoogle();
            return;
        }
        ApiClient.createPayOrder("", sku, pt, questionId, new ResultCallback2<ApiResponse>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(int code, ApiResponse response) {
                dismissLoading();
                switch (payType) {
                    case 38:
                        startVasPayment(response, sku);
                        break;
                    case 39:
                        openPayUrl(response);
                        break;
                    case 12:
                        openHtml(response.getString("html"));
                        break;
                    // payInProgress makes onResume check the outcome once the user returns from
                    // the opened URL.
                    case 36:
                        payInProgress = true;
                        launchWeixinUrl(response.getString("url"));
                        break;
                }
            }

            @Override
            public void onError(ApiException exception) {
                dismissLoading();
                showToast(exception.getMessage());
            }
        });
    }

    /**
     * Opens the "url" field of the response data in WebBrowserActivity with NEW_TASK. A missing or
     * empty url does nothing.
     */
    private void openPayUrl(ApiResponse response) {
        if (isFinishing()) {
            return;
        }
        dismissLoading();
        if (response != null) {
            JSONObject jo = response.getData();
            if (!TextUtils.isEmpty(jo.optString("url"))) {
                Intent intent = new Intent();
                intent.setClass(this, WebBrowserActivity.class);
                intent.putExtra("url", jo.optString("url"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * The html string is passed as the "url" extra. Empty input opens nothing.
     */
    private void openHtml(String html) {
        if (TextUtils.isEmpty(html)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, WebBrowserActivity.class);
        intent.putExtra("url", html);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Wallet purchases pay straight away through startPayment. Other types store payType and call
     * submitPost, and dispatchPay reads that payType once the orderId arrives.
     */
    class PayItemClickListener implements View.OnClickListener {
        private JSONObject payItem;

        public PayItemClickListener(double payValue, JSONObject item) {
            this.payItem = item;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            payType = payItem.optInt("payType");
            if ("wallet".equals(type)) {
                startPayment(""+paypalValue);
                return;
            }
            submitPost();
        }
    }

    /**
     * Rows come from the filtered JSON array, and a null array leaves the list empty.
     */
    class PayItemAdapter extends BaseAdapter {

        private JSONArray items = new JSONArray();

        public PayItemAdapter(JSONArray jsonArray) {
            if (jsonArray != null) {
                this.items = jsonArray;
            }
        }

        @Override
        public int getCount() {
            return items.length();
        }

        @Override
        public Object getItem(int position) {
            return items.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is inflated fresh instead of reusing convertView, so the per-type styling
            // below never carries over between rows.
            convertView = getLayoutInflater().inflate(R.layout.pay_item_fragment, null);
            JSONObject item = items.optJSONObject(position);
            RelativeLayout rl_container = convertView.findViewById(R.id.rl_container);
            TextView textView = (TextView) convertView.findViewById(R.id.title);
            TextView subTitle = (TextView) convertView.findViewById(R.id.subTitle);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.img);
            ImageView check = convertView.findViewById(R.id.check);
            ImageView line = convertView.findViewById(R.id.line_long);
            LinearLayout ll = convertView.findViewById(R.id.icons);
            RelativeLayout ll_mid = convertView.findViewById(R.id.ll_mid);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.leftMargin = 0;
            imageView.setLayoutParams(layoutParams);
            check.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
            textView.setText(ChineseConverter.convert(item.optString("name")));
            // Balance rows divide the amount by 100 and compare it with payValue. For example, 950
            // becomes 9.5, which reads as insufficient when payValue is 9.9. Diamond mode shows
            // the floor, so 9.5 shows as 9.
            if (item.optInt("payType") == 28) {
                double amount = item.optDouble("amount") / 100;
                if (amount >= payValue) {
                    subTitle.setText(ChineseConverter.convert("余额：¥" + amount));
                    if (AppUtils.isDiamondMode()) {
                        subTitle.setText(ChineseConverter.convert("余额：\uD83D\uDC8E" + (int) Math.floor(amount)));
                    }
                } else {
                    subTitle.setText(ChineseConverter.convert("余额不足：¥" + amount));
                    if (AppUtils.isDiamondMode()) {
                        subTitle.setText(ChineseConverter.convert("余额不足：\uD83D\uDC8E" + (int) Math.floor(amount)));
                    }
                }
            } else {
                subTitle.setText("");
            }
            subTitle.setTextColor(ContextCompat.getColor(InterlocutionPayDialogActivity.this, R.color.white));
            Glide.with(InterlocutionPayDialogActivity.this).load(item.optString("icon")).dontAnimate().centerCrop().into(imageView);
            // PriceGridAdapter calls notifyDataSetChanged on this adapter after it changes
            // payValue, so the balance texts above are recomputed.
            convertView.setOnClickListener(new PayItemClickListener(payValue, item));
            if (paypal != null && paypal.equals("paypal")) {
                textView.setTextColor(ContextCompat.getColor(InterlocutionPayDialogActivity.this, R.color.white));
                imageView.setColorFilter(Color.WHITE);
            }
            // Wallet rows get a 20dp icon, a white rounded background, no divider and a
            // horizontally centred middle block. A layout-params cast failure is only printed.
            if ("wallet".equals(type)) {
                layoutParams.height = AppUtils.dip2px(InterlocutionPayDialogActivity.this, 20);
                layoutParams.width = AppUtils.dip2px(InterlocutionPayDialogActivity.this, 20);
                layoutParams.topMargin = AppUtils.dip2px(InterlocutionPayDialogActivity.this, 5);
                layoutParams.bottomMargin = AppUtils.dip2px(InterlocutionPayDialogActivity.this, 5);
                imageView.setLayoutParams(layoutParams);
                textView.setTextColor(ContextCompat.getColor(InterlocutionPayDialogActivity.this, R.color.dark_light));
                rl_container.setBackgroundColor(ContextCompat.getColor(InterlocutionPayDialogActivity.this, R.color.white));
                rl_container.setBackgroundResource(R.drawable.shape_circle_white);
                line.setVisibility(View.GONE);
                try {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ll_mid.getLayoutParams();
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            return convertView;
        }
    }

    /**
     * Keeps its own copy of the list it is given, so later changes to the source reach the grid
     * only through updateItems.
     */
    class PriceGridAdapter extends BaseAdapter {

        private ArrayList<PriceItem> priceItems = new ArrayList();
        private OnPriceSelectListener listener;

        public void setListener(OnPriceSelectListener listener) {
            this.listener = listener;
        }

        public PriceGridAdapter(ArrayList<PriceItem> list) {
            priceItems.addAll(list);

        }

        public void updateItems(ArrayList<PriceItem> arrayList) {
            priceItems.clear();
            notifyDataSetChanged();
            priceItems.addAll(arrayList);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Shows at most three tiles, for example 5 items display the first 3.
            return priceItems.size() <= 3 ? priceItems.size() : 3;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View gridView;
            if (convertView == null) {
                gridView = View.inflate(InterlocutionPayDialogActivity.this, R.layout.grid_price_config, null);
            } else {
                gridView = convertView;
            }
            RelativeLayout rl_normal = gridView.findViewById(R.id.rl_normal);
            RelativeLayout rl_senior = gridView.findViewById(R.id.rl_senior);
            TextView tv_price_normal = gridView.findViewById(com.netease.nim.uikit.R.id.tv_price);
            TextView tv_explain_normal = gridView.findViewById(R.id.tv_explain);
            TextView iv_recomm_normal = gridView.findViewById(R.id.iv_recomm);
            TextView tv_price_senior = gridView.findViewById(R.id.tv_price_senior);
            TextView tv_explain_senior = gridView.findViewById(R.id.tv_explain_senior);
            TextView iv_recomm_senior = gridView.findViewById(R.id.iv_recomm_senior);
            ImageView iv_diamon = gridView.findViewById(R.id.iv_diamon);
            final PriceItem item = priceItems.get(position);
            // An expertCount above 0 makes this an expert tile showing the count. Otherwise the
            // normal tile is shown.
            if (item.getExpertCount() > 0) {
                //资深解答员模式
                rl_senior.setVisibility(View.VISIBLE);
                rl_normal.setVisibility(View.GONE);
                tv_explain_senior.setText(item.getExpertCount() + "位");
                iv_recomm_senior.setVisibility(item.isRecommended() ? View.VISIBLE : View.GONE);
                rl_senior.setBackgroundResource(item.isSelected() ? R.drawable.shape_yellow_border : R.drawable.shape_rectangle_white);
            } else {
                rl_senior.setVisibility(View.GONE);
                rl_normal.setVisibility(View.VISIBLE);
            }
            iv_diamon.setVisibility(View.VISIBLE);
            iv_recomm_normal.setVisibility(item.isRecommended() ? View.VISIBLE : View.GONE);
            rl_normal.setBackgroundResource(item.isSelected() ? R.drawable.shape_yellow_border : R.drawable.shape_rectangle_white);
            // Drawing the selected tile is what sets payValue and couponId. Handler.post defers
            // the view swap to a later main-loop message. A coupon tile swaps the pay list for the
            // action button, and a paid tile does the reverse.
            if (item.isSelected()) {
                payValue = item.getPrice();
                couponId = item.getCouponId();
                new Handler().post(() -> {
                    if (!TextUtils.isEmpty(item.getCouponId())) {
                        btnAction.setVisibility(View.VISIBLE);
                        listPay.setVisibility(View.GONE);
                        payTitle.setVisibility(View.GONE);
                    } else {
                        btnAction.setVisibility(View.GONE);
                        listPay.setVisibility(View.VISIBLE);
                        payTitle.setVisibility(View.VISIBLE);
                    }
                    if (payListAdapter != null) {
                        payListAdapter.notifyDataSetChanged();
                    }
                });

            }
            tv_explain_normal.setText(ChineseConverter.convert(item.getExplain()));
            tv_explain_normal.setVisibility(TextUtils.isEmpty(item.getExplain()) ? View.GONE : View.VISIBLE);
            // A zero price without a coupon shows the custom label, a coupon shows the free-coupon
            // label, and any other price shows the number enlarged.
            if (TextUtils.isEmpty(item.getCouponId()) && item.getPrice() == 0) {
                tv_price_normal.setText(Html.fromHtml("自定义<br/>赏金"));
            } else if (!TextUtils.isEmpty(item.getCouponId())) {
                tv_price_normal.setText(Html.fromHtml("免费<br/>提问券"));
            } else {
                tv_price_normal.setText(Html.fromHtml("<big><big>" + item.getPrice() + "</big></big>"));
            }
            tv_price_senior.setText(AppUtils.formatOptionalDecimals(item.getPrice()));
            //设置点击事件
            rl_normal.setOnClickListener((view) -> {
                VdsAgent.lambdaOnClick(view);
                //未设置价格时提示即将上线
                if (TextUtils.isEmpty(item.getCouponId()) && item.getPrice() == 0) {
                    showToast("即将上线，敬请期待");
                } else {
                    // Forces the next submitPost to create a fresh post even if an orderId is
                    // already known.
                    orderSubmitted = true;
                    if (listener != null) {
                        listener.onPriceSelected(position);
                    }
                }
            });
            //资深模式item事件
            rl_senior.setOnClickListener((view) -> {
                VdsAgent.lambdaOnClick(view);
                if (listener != null) {
                    listener.onSeniorPriceSelected(position, item.getExpertCount());
                }
            });


            return gridView;
        }
    }

    /**
     * Implemented in loadPriceConfig. The second callback also passes the tile's expert count,
     * which becomes selectedPrice.
     */
    interface OnPriceSelectListener {
        void onPriceSelected(int position);
        void onSeniorPriceSelected(int position, int selectedPrice);
    }
}
