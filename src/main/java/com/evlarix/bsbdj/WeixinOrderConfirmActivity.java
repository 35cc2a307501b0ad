/*
 * Shows a gift order the user sent and routes the order's server-supplied actions to payment,
 * cancellation, receipt confirmation, evaluation, messaging and WeChat sharing. onCreate takes the
 * order from the launching intent's entity extra, or loads it by orderId through
 * ApiClient.getWxOrder. The callback for that load, orderCallback, stores the result in the shared
 * order field and calls fillOrderInfo. fillOrderInfo then drives the other binders: hints, status
 * views, recipient list, buttons, menu and total cost. Several events reload the order through
 * that same callback so the screen redraws from server data: leaving a message, an OK result from
 * the pay or evaluation screens, and a successful share broadcast for platform 256.
 */
package com.evlarix.bsbdj;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.api.ShopOrderDetail;
import com.evlarix.bsbdj.entity.OrderGoodsItem;
import com.evlarix.bsbdj.entity.Badge;
import com.evlarix.bsbdj.entity.OrderAction;
import com.evlarix.bsbdj.entity.OrderActions;
import com.evlarix.bsbdj.entity.ShareContent;
import com.evlarix.bsbdj.sns.action.SnsAction;
import com.evlarix.bsbdj.download.DownloadTask;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.DateFormatUtils;
import com.evlarix.bsbdj.utils.DialogHelper2;
import com.evlarix.bsbdj.utils.DialogUtils;
import com.evlarix.bsbdj.utils.ShareHelper;
import com.evlarix.bsbdj.utils.StringUtils;
import com.evlarix.bsbdj.utils.ThemeUtils;
import com.evlarix.bsbdj.utils.WeChatShareHelper;
import com.evlarix.bsbdj.view.MyListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 微信订单确认 自己发出的礼物
 */
public class WeixinOrderConfirmActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set from the intent, then possibly replaced by the deep link's JSON, and finally by
     * fillOrderInfo from the loaded order. Every API call in this class uses its current value.
     */
    private String orderId;
    /**
     * Set in fillOrderInfo from the first goods item and passed to the consult and evaluation
     * screens.
     */
    private int goodsId;
    private int cityId;
    /**
     * Opened when the goods image is tapped. An empty value makes the tap do nothing.
     */
    private String detailUri;
    /**
     * Passed unchanged to the pay screen. It is 0 when the intent carries no such extra.
     */
    private int amount;

    private TextView unpayHint;
    private TextView totalCost;
    private ImageView imageHint;
    private TextView itemName;
    private TextView normHint;
    private TextView numHint;
    private TextView priceHint;
    private TextView alreadyAccepted;
    private TextView expireDate;
    private TextView sendHint;
    private LinearLayout recipientsLayout;
    private MyListView friendList;
    private TextView expiredText;
    private ImageView allReceivedImage;
    private ImageView alreadyExpiredImage;
    private LinearLayout buttonLayout;
    private Button cancelButton;
    private Button payButton;
    private RelativeLayout unpayLayout;
    /**
     * Read only in onCreate. It is false when the extra is absent.
     */
    private boolean fromOrder;
    /**
     * The current order, replaced by each successful getWxOrder response. Most binders dereference
     * it without a null check, so they must run only after it is set.
     */
    private ShopOrderDetail order;
    private LinearLayout deadlineLayout;
    private LinearLayout orderNumberLayout;
    private TextView orderNumberText;
    private String goodsName;
    private String imageUrl;
    /**
     * Kept so that updateMenu can rebuild the menu after a later load. It is null until
     * onCreateOptionsMenu runs.
     */
    private Menu optionsMenu;
    /**
     * Names shown in the top-menu dialog. It stays null until a tap finds a non-empty top menu.
     */
    String[] menuItems = null;
    // notified after each button click
    private ResultReceiver resultReceiver;
    /**
     * Sent as the "r" extra on the view intents that top-menu actions open.
     */
    private String orderInfoTag = "orderInfo";
    /**
     * Gets the caller's "r" value as a prefix and is passed as "r" to the pay screen. For example,
     * an extra "a" gives "a_weixinOrderConfirm"; a deep link "b" after that gives
     * "b_a_weixinOrderConfirm".
     */
    private String sourceTag = "weixinOrderConfirm";
    private TextView remindText, doleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView, so the views inflated
        // below pick it up.
        setTheme(ThemeUtils.getThemeId(getApplicationContext()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_weixin_confirm);
        setTitle("送出的");
        // Must run before any fillOrderInfo call, because fillOrderInfo writes to the view fields
        // cached here.
        bindViews();
        Intent intent = getIntent();
        if (intent != null) {
            this.orderId = intent.getStringExtra("orderId");
            this.cityId = intent.getIntExtra("cityId", 0);
            this.fromOrder = intent.getBooleanExtra("fromOrder", false);
            this.amount = intent.getIntExtra("amount", 0);
            this.detailUri = intent.getStringExtra("DetailUri");
            // A passed-in entity lets the screen fill without waiting for the network load below.
            this.order = (ShopOrderDetail) intent.getSerializableExtra("entity");
            if (!TextUtils.isEmpty(intent.getStringExtra("r"))) {
                sourceTag = intent.getStringExtra("r") + "_" + sourceTag;
            }
            // When an order entity is passed in, it is shown at once. If fromOrder is also set,
            // the first client action of type 2 or 5 (pay or continue to pay, as handled in
            // onClick) opens the payment screen directly. Without fromOrder, every action is
            // skipped.
            if (order != null) {
                fillOrderInfo();
                for (SnsAction ac : order.getClientActions()) {
                    if (ac.getType() == 2 || ac.getType() == 5) {
                        if (!fromOrder)
                            continue;
                        Intent i = new Intent(getApplicationContext(),
                                StorePayActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        // The order id and price come from the entity's id and totalFee, as in
                        // fillOrderInfo.
                        i.putExtra("orderId", order.getId());
                        i.putExtra("name", order.getGoods().get(0)
                                .getName());
                        i.putExtra("price", order.getTotalFee());
                        i.putExtra("weixinOrder", true);
                        i.putExtra("amount", amount);
                        i.putExtra("r", sourceTag);
                        // Uses the same request code as the pay button, so an OK result reloads
                        // the order in onActivityResult.
                        startActivityForResult(i, 0x1234);
                        break;
                    }
                }
            }
            // Read only when the intent is non-null. notifyResult sends nothing while this stays
            // null.
            resultReceiver = intent.getParcelableExtra("receiver");
        }
        // A data URI carries parameters as URL-encoded JSON in its "intent" query parameter. A
        // missing parameter or malformed JSON throws inside the try and is only printed. Once the
        // JSON parses, its orderId replaces the extra even when the key is absent, since optString
        // then returns an empty string, and cityId becomes 0.
        Uri uri = getIntent().getData();
        if (uri != null) {
            String extra = uri.getQueryParameter("intent");
            try {
                extra = URLDecoder.decode(extra, "utf-8");
                JSONObject json = new JSONObject(extra);
                orderId = json.optString("orderId");
                cityId = json.optInt("cityId");
                if (!TextUtils.isEmpty(json.optString("r"))) {
                    sourceTag = json.optString("r") + "_" + sourceTag;
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
        // With an entity, fillOrderInfo runs again here, after the pay-screen check above. Without
        // one, an empty orderId ends the activity and any other id starts the load whose callbacks
        // manage the loading state.
        if (order != null) {
            fillOrderInfo();
        } else {
            if (TextUtils.isEmpty(orderId)) {
                showShortToast("参数错误,没有订单号");
                finish();
            } else {
                ApiClient.getWxOrder(orderId, orderCallback);
            }
        }
        // Registered here and unregistered in onDestroy. The two calls must stay paired across the
        // activity's lifetime.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.octinn.shareresult");
        registerReceiver(shareResultReceiver, filter);
    }

    /**
     * Caches the view references used by fillOrderInfo and its helpers. It also wires the image
     * tap, and both action buttons to this activity's onClick.
     */
    private void bindViews() {
        // The number row is hidden and the total row shown before data arrives; showTotalCost
        // repeats this after each fill.
        findViewById(R.id.number_layout).setVisibility(View.GONE);
        findViewById(R.id.total_cost_layout).setVisibility(View.VISIBLE);
        totalCost = (TextView) findViewById(R.id.totalCost);
        imageHint = (ImageView) findViewById(R.id.image_hint);
        imageHint.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The image opens detailUri through an implicit intent that has only data set. Any
                // exception, such as no activity handling the URI, is swallowed.
                if (StringUtils.isEmpty(detailUri)) {
                    return;
                }
                try {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(detailUri));
                    startActivity(intent);
                } catch (Exception e) {

                }
            }

        });
        itemName = (TextView) findViewById(R.id.itemName);
        normHint = (TextView) findViewById(R.id.norm_hint);
        numHint = (TextView) findViewById(R.id.num_hint);
        priceHint = (TextView) findViewById(R.id.price_hint);
        alreadyAccepted = (TextView) findViewById(R.id.alreadyAccepted);
        expireDate = (TextView) findViewById(R.id.expireDate);
        sendHint = (TextView) findViewById(R.id.sendHint);
        recipientsLayout = (LinearLayout) findViewById(R.id.recipientsLayout);
        friendList = (MyListView) findViewById(R.id.lv);
        expiredText = (TextView) findViewById(R.id.expired);
        allReceivedImage = (ImageView) findViewById(R.id.allReceived);
        alreadyExpiredImage = (ImageView) findViewById(R.id.alreadyExpired);
        buttonLayout = (LinearLayout) findViewById(R.id.buttonLayout);
        cancelButton = (Button) findViewById(R.id.cancel);
        payButton = (Button) findViewById(R.id.pay);
        unpayLayout = (RelativeLayout) findViewById(R.id.unpayLayout);
        unpayHint = (TextView) findViewById(R.id.unpayHint);
        deadlineLayout = (LinearLayout) findViewById(R.id.deadlineLayout);

        // Both buttons share one handler, which tells them apart by the Integer tag that
        // bindButtons sets.
        payButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        orderNumberLayout = findViewById(R.id.ll_order_number);
        orderNumberText = findViewById(R.id.tv_order_number);
        remindText = findViewById(R.id.tv_remind);
        doleText = findViewById(R.id.tv_dole);


    }

    /**
     * onStart hides the content and shows the loading state while the request runs. Only
     * onSuccess makes the content visible again; on error the content stays hidden and a toast is
     * shown.
     */
    ResultCallback2<ShopOrderDetail> orderCallback = new ResultCallback2<ShopOrderDetail>() {
        @Override
        public void onStart() {
            findViewById(R.id.orderContent).setVisibility(View.INVISIBLE);
            findViewById(R.id.buttonLayout).setVisibility(View.INVISIBLE);
            showProgressDialog("获取订单详情");
        }

        @Override
        public void onError(ApiException error) {
            dismissProgressDialog();
            showShortToast(error.toString());
        }

        @Override
        public void onSuccess(int statusCode, ShopOrderDetail result) {
            dismissProgressDialog();
            // The views hidden in onStart are restored before filling. A null result shows them
            // with whatever they held before.
            findViewById(R.id.orderContent).setVisibility(View.VISIBLE);
            findViewById(R.id.buttonLayout).setVisibility(View.VISIBLE);
            order = result;
            if (order != null) {
                fillOrderInfo();
            }
        }
    };

    /**
     * Holds one recipient row's views. It is stored as the row's tag, so a recycled row skips the
     * findViewById lookups.
     */
    class GiftViewHolder {
        private CircleImageView photo;
        private TextView nameText;
        private TextView timeText;
        private TextView giftStatusText;
        private TextView messageText;
        private TextView expressText;
    }

    /**
     * Shows one row per Badge in the order's friends list. The list reference is kept as given.
     */
    private class GiftListAdapter extends BaseAdapter {
        ArrayList<Badge> items = new ArrayList<Badge>();

        public GiftListAdapter(ArrayList<Badge> items) {
            this.items = items;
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
            // The row id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GiftViewHolder holder = null;
            final Badge item = items.get(position);
            // Rows are inflated only when no recycled view is offered; otherwise the holder is
            // read back from the tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.weixin_friends_layout_item, null);
                holder = new GiftViewHolder();
                holder.photo = (CircleImageView) convertView
                        .findViewById(R.id.weixin_photo);
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.weixin_name);
                holder.timeText = (TextView) convertView
                        .findViewById(R.id.buyTime);
                holder.giftStatusText = (TextView) convertView
                        .findViewById(R.id.gift_status);
                holder.messageText = (TextView) convertView
                        .findViewById(R.id.friend_message);
                holder.expressText = (TextView) convertView
                        .findViewById(R.id.checkExpress);
                convertView.setTag(holder);
            } else {
                holder = (GiftViewHolder) convertView.getTag();
            }
            Glide.with(WeixinOrderConfirmActivity.this).load(item.getAvatar())
                    .dontAnimate().into(holder.photo);
            holder.nameText.setText(item.getName());
            holder.timeText.setText(DateFormatUtils.formatDateTime(item
                    .getTime()));
            // Only status 2 counts as claimed and is shown in green. Every other value is shown as
            // refused in red; for example, status 1 gives "已拒绝".
            String status = item.getStatus() == 2 ? "已领取" : "已拒绝";
            holder.giftStatusText.setText(status);
            holder.giftStatusText.setTextColor(Color.parseColor(item.getStatus() == 2 ? "#a3c834"
                    : "#df1516"));
            // The Badge's orderId is the key for the delivery-status page, and the link is shown
            // only when that key is non-empty. The click listener is reset on every bind because
            // rows are recycled and must not keep a previous row's id.
            final String trackingNo = item.getOrderId();
            boolean shouldShowExpressInfo = StringUtils.isNotEmpty(trackingNo);
            holder.expressText.setVisibility(shouldShowExpressInfo ? View.VISIBLE : View.GONE);
            holder.expressText.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Intent intent = new Intent(WeixinOrderConfirmActivity.this,
                            WebBrowserActivity.class);
                    // The row's id is appended as the orderId query parameter of the status page
                    // that the in-app browser opens.
                    intent.putExtra("url", "https://m.giftshop.example/order/status?orderId=" + trackingNo);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intent);
                }

            });
            // Visibility is set in both branches because a recycled row may carry the previous
            // row's state.
            if (StringUtils.isEmpty(item.getMessage())) {
                holder.messageText.setVisibility(View.GONE);
            } else {
                holder.messageText.setText(item.getMessage() + "");
                holder.messageText.setVisibility(View.VISIBLE);
            }

            // OR-ing 0xFF000000 forces full alpha. For example, a stored color 0x336699 is drawn
            // as the opaque 0xFF336699 instead of fully transparent.
            holder.messageText.setTextColor(item.getColor() | 0xFF000000);
            return convertView;
        }
    }


    /**
     * Requires a non-null order. hideGoodsInfo shows only the grey-checked unknown-gift box.
     * showPrice shows only the grey-checked show-price box. Neither hides the whole check layout
     * and shows the empty view.
     */
    public void showGoodsInfoHints() {
        CheckBox showPriceHint = (CheckBox) findViewById(R.id.showPriceHint);
        CheckBox unKnownGiftHint = (CheckBox) findViewById(R.id.unKnownGiftHint);
        // hideGoodsInfo is checked first, so an order with both flags set shows only the
        // unknown-gift box.
        if (order.isHideGoodsInfo()) {
            showPriceHint.setVisibility(View.GONE);
            findViewById(R.id.showPrice).setVisibility(View.GONE);
            unKnownGiftHint.setButtonDrawable(R.drawable.checkbox_checked_grey);
            unKnownGiftHint.setVisibility(View.VISIBLE);
            findViewById(R.id.unKnownGift).setVisibility(View.VISIBLE);
        } else if (order.isShowPrice()) {
            showPriceHint.setButtonDrawable(R.drawable.checkbox_checked_grey);
            showPriceHint.setVisibility(View.VISIBLE);
            findViewById(R.id.showPrice).setVisibility(View.VISIBLE);
            unKnownGiftHint.setVisibility(View.GONE);
            findViewById(R.id.unKnownGift).setVisibility(View.GONE);
        } else {
            findViewById(R.id.checkLayout).setVisibility(View.GONE);
            findViewById(R.id.empty).setVisibility(View.VISIBLE);
        }
        TextView greetingText = (TextView) findViewById(R.id.greeting);
        // An empty message falls back to a default greeting.
        if (StringUtils.isEmpty(order.getMessage()))
            greetingText.setText("送你一份小惊喜，希望你能喜欢!");
        else
            greetingText.setText(order.getMessage());
    }

    /**
     * Requires a non-null order whose goods list has at least one element. This replaces orderId
     * with the order's id, so later API calls use the value from the server.
     */
    private void fillOrderInfo() {
        orderId = order.getId();
        // The order-number row is only ever made visible here, never hidden.
        if (!TextUtils.isEmpty(orderId)) {
            orderNumberLayout.setVisibility(View.VISIBLE);
            orderNumberText.setText(orderId);
        }
        // Only the first goods item feeds the header, and the later consult and evaluation screens
        // through goodsId and goodsName.
        OrderGoodsItem gift = order.getGoods().get(0);
        goodsId = gift.getGoodsId();
        imageUrl = gift.getImageUrl();
        goodsName = gift.getName();
        Glide.with(this).load(imageUrl + "?imageView/2/w/640")
                .into(imageHint);
        itemName.setText(gift.getName());
        priceHint.setText("\uD83D\uDC8E" + gift.getPrice());
        priceHint.setTextColor(getResources().getColor(R.color.grey));
        normHint.setText(gift.getNorm());
        numHint.setText(" X " + gift.getNum());
        totalCost.setText(order.getTotalFee() + "");
        showGoodsInfoHints();

        alreadyAccepted.setText(Html.fromHtml(getReceivedSummary()));
        String expiredDate = DateFormatUtils
                .formatDate(order.getExpired());
        // An expiry of 0 hides the date row without setting its text. A later case 0 makes the row
        // visible again with whatever text it last held.
        if (order.getExpired() == 0) {
            expireDate.setVisibility(View.GONE);
        } else {
            expireDate.setText("有效期至：" + expiredDate);
        }
        // Levels 0–3 map to claiming, all claimed, expired and unpaid. Any other value leaves the
        // views as they were laid out. The expireTips field holds the hint text for levels 0, 2
        // and 3.
        int level = order.getStatus();
        switch (level) {
            case 0: {
                // 领取中
                doleText.setText("领取中");
                doleText.setVisibility(View.VISIBLE);
                unpayLayout.setVisibility(View.GONE);
                deadlineLayout.setVisibility(View.VISIBLE);
                expireDate.setVisibility(View.VISIBLE);
                sendHint.setVisibility(View.VISIBLE);
                sendHint.setText(StringUtils.isEmpty(order.getExpireTips()) ? "" : order.getExpireTips());
                break;
            }
            case 1: {
                // 已领光
                doleText.setText("已领光");
                doleText.setVisibility(View.VISIBLE);
                sendHint.setVisibility(View.GONE);
                expiredText.setVisibility(View.GONE);
                expireDate.setVisibility(View.GONE);
                deadlineLayout.setVisibility(View.VISIBLE);
                break;
            }
            case 2: {
                // 已失效
                doleText.setText("已失效");
                doleText.setVisibility(View.VISIBLE);
                expiredText.setText(StringUtils.isEmpty(order.getExpireTips()) ? "" : order.getExpireTips());
                expiredText.setVisibility(View.VISIBLE);
                expireDate.setVisibility(View.GONE);
                deadlineLayout.setVisibility(View.VISIBLE);
                sendHint.setVisibility(View.GONE);
                break;
            }
            // Unpaid swaps the deadline area for the unpaid banner and leaves doleText as it was.
            case 3: {
                // 未付款
                unpayHint.setText(StringUtils.isEmpty(order.getExpireTips()) ? "" : order.getExpireTips());
                unpayLayout.setVisibility(View.VISIBLE);
                deadlineLayout.setVisibility(View.GONE);
                expireDate.setVisibility(View.GONE);
                break;
            }

            default:
                break;
        }
        // bindFriendList runs after the status switch because it hides sendHint when there are
        // recipients, overriding case 0, which had shown it.
        bindFriendList();
        bindButtons();
        // This has an effect only once the options menu exists; otherwise onCreateOptionsMenu
        // handles the order later.
        updateMenu();
        showTotalCost();
    }

    /**
     * Sets the reminder text from clientDesc and forces the total-cost row to show, in place of the
     * number row.
     */
    public void showTotalCost() {
        remindText.setText(order.getClientDesc());
        findViewById(R.id.number_layout).setVisibility(View.GONE);
        findViewById(R.id.tv_totalContent).setVisibility(View.VISIBLE);
        findViewById(R.id.totalCost).setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing until onCreateOptionsMenu has stored the menu. After that, it adds the
     * customer-service item when the order has a descUrl.
     */
    private void updateMenu() {
        if (order != null) {
            if (StringUtils.isNotEmpty(order.getDescUrl())) {
                if (optionsMenu != null) {
                    optionsMenu.clear();
                    // The customer-service item uses id 0, the same id that onOptionsItemSelected
                    // treats as the top-menu list.
                    optionsMenu.add(Menu.NONE, 0, Menu.NONE, "联系客服")
                            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                }
            }
        }
        // Item 0 opens the top-menu action list, so the menu is emptied when the order is closed or
        // there are no actions to list.
        if (optionsMenu != null) {
            if (order.getOrderStatus().equals("STATUS_CLOSE")
                    || order.getTopMenu() == null
                    || order.getTopMenu().getList() == null
                    || order.getTopMenu().getList().size() == 0) {
                optionsMenu.clear();
            }
        }
    }

    /**
     * Builds HTML for Html.fromHtml. For example, receivedCnt 2 and totalCnt 5 give "已领取<font
     * color='red'>2</font>个， 共<font color='red'>5</font>个礼品".
     */
    private String getReceivedSummary() {
        StringBuilder sb = new StringBuilder();
        sb.append("已领取");
        sb.append("<font color='red'>" + order.getReceivedCnt() + "</font>");
        sb.append("个，");
        sb.append(" ");
        sb.append("共");
        sb.append("<font color='red'>" + order.getTotalCnt() + "</font>");
        sb.append("个礼品");
        return sb.toString();
    }

    /**
     * A null or empty friends list hides the list but leaves recipientsLayout as it was.
     */
    private void bindFriendList() {
        ArrayList<Badge> friends = order.getFriends();
        if (friends != null && friends.size() > 0) {
            GiftListAdapter listAdapter = new GiftListAdapter(friends);
            friendList.setAdapter(listAdapter);
            recipientsLayout.setVisibility(View.VISIBLE);
            friendList.setVisibility(View.VISIBLE);
            // Once anyone has responded, the claiming tip gives way to the recipient list.
            sendHint.setVisibility(View.GONE);
        } else {
            friendList.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the first one or two client actions to buttons and tags each button with its action
     * type, which onClick dispatches on. With one action, the pay button carries it. With two, the
     * cancel button takes the first and the pay button the second. With three or more, the layout
     * is shown but the buttons keep their previous text and tags.
     */
    private void bindButtons() {
        ArrayList<SnsAction> actions = order.getClientActions();
        if (actions == null || actions.size() == 0) {
            buttonLayout.setVisibility(View.GONE);
        } else {
            buttonLayout.setVisibility(View.VISIBLE);
        }
        // A null list returns early. An empty list falls through, and neither size branch matches.
        if (actions == null) {
            return;
        }
        if (actions.size() == 1) { // 一个操作
            cancelButton.setVisibility(View.GONE);
            payButton.setText(actions.get(0).getText());
            payButton.setTag(actions.get(0).getType());

        }
        if (actions.size() == 2) { // 2个操作
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(actions.get(0).getText());
            payButton.setText(actions.get(1).getText());
            cancelButton.setTag(actions.get(0).getType());
            payButton.setTag(actions.get(1).getType());
        }
    }

    /**
     * Reports only that a tap happened, not its outcome: it sends RESULT_OK with no data.
     */
    private void notifyResult() {
        if (resultReceiver != null) {
            resultReceiver.send(RESULT_OK, null);
        }
    }

    /**
     * On success, the pay button is retagged 4 so its next tap opens evaluation, and evaluation
     * opens at once. The order is reloaded only if that screen returns RESULT_OK.
     */
    private void confirmReceipt() {
        ApiClient.confirmReceipt(orderId, new ResultCallback2<ApiResponse>() {

            @Override
            public void onStart() {
                showProgressDialog("确认收货...");
            }

            @Override
            public void onSuccess(int statusCode, ApiResponse result) {
                dismissProgressDialog();
                showShortToast("订单已确认");
                payButton.setText("评价");
                payButton.setTag(4);
                openEvaluation();
            }

            @Override
            public void onError(ApiException error) {
                dismissProgressDialog();
                showShortToast(error.getMessage());
            }
        });
    }

    /**
     * Stores the menu for updateMenu. When the order is already present, as with an entity extra,
     * the customer-service item is added here. Otherwise the menu waits for fillOrderInfo to call
     * updateMenu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        optionsMenu = menu;
        if (order != null) {
            if (StringUtils.isNotEmpty(order.getDescUrl())) {
                menu.clear();
                menu.add(Menu.NONE, 0, Menu.NONE, "联系客服").setShowAsAction(
                        MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }
        return true;
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        // The names are rebuilt from the top menu on each tap. With an empty top menu, menuItems
        // keeps its previous value.
        if (item.getItemId() == 0 && order != null) {
            OrderActions wallet = order.getTopMenu();
            if (wallet != null) {
                ArrayList<OrderAction> items = wallet.getList();
                if (items != null && items.size() > 0) {
                    String[] menu = new String[items.size()];
                    for (int i = 0; i < items.size(); i++) {
                        menu[i] = items.get(i).getName();
                    }
                    menuItems = menu;
                }
            }
            DialogUtils.showListDialog(this, "请选择",
                    menuItems,
                    new DialogHelper2.OnButtonClickListener() {

                        @Override
                        public void onClick(int which) {
                            // -99: selection canceled
                            if (which == -99) {
                                return;
                            }
                            // The chosen index refers to the same top-menu list that built the
                            // names, so the list must not change while the dialog is open. An
                            // empty list leaves a blank action that matches no case.
                            OrderAction action = new OrderAction();
                            if (order != null && order.getTopMenu() != null) {
                                ArrayList<OrderAction> items = order
                                        .getTopMenu().getList();
                                if (items != null && items.size() > 0) {
                                    action = items.get(which);
                                }
                            }

                            // Types 1 to 4 leave a message, open a URL, dial, or run handleAction.
                            // A type-2 action with an empty URL opens the consult screen through
                            // openUrl.
                            switch (action.getType()) {
                                case 1:
                                    leaveMessage();
                                    break;
                                case 2:
                                    openUrl(action.getUrl());
                                    break;
                                case 3:
                                    callService();
                                    break;
                                case 4:
                                    handleAction(action);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
        } else if (item.getItemId() == android.R.id.home) {
            goBack();
        } else if (item.getItemId() == 1) {
            Intent intent = new Intent();
            intent.setClass(this, WebBrowserActivity.class);
            intent.putExtra("url", order.getDescUrl());
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        // super still runs for every item, including those handled above, and its result is what
        // this method returns.
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
    }

    /**
     * A non-empty URL is opened with ACTION_VIEW and the orderInfo tag, except the literal
     * "yichuang", which is ignored. An empty URL opens the consult screen for this goods and city
     * with a zoom transition.
     */
    public void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if ("yichuang".equalsIgnoreCase(url)) {
                return;
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.putExtra("r", orderInfoTag);
            intent.setData(Uri.parse(url));
            intent.addFlags(0x00040000);
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setClass(this, ShopConsultActivity.class);
            intent.putExtra("goodsId", goodsId);
            intent.putExtra("cityId", cityId);
            startActivity(intent);
            overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
        }
    }

    /**
     * Empty URLs are dropped. The literal "zhichi" goes through openUrl, which, since the value is
     * non-empty and not "yichuang", builds the same ACTION_VIEW intent as the code below.
     */
    public void handleAction(OrderAction action) {
        if (action == null || TextUtils.isEmpty(action.getUrl())) {
            return;
        }
        if ("zhichi".equals(action.getUrl())) {
            openUrl(action.getUrl());
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("r", orderInfoTag);
        intent.setData(Uri.parse(action.getUrl()));
        intent.addFlags(0x00040000);
        startActivity(intent);
    }

    /**
     * Uses the device's local time. From 20:30 to 23:59 the late-notice dialog comes first; for
     * example, 20:30 or 21:05 shows the notice. 20:29 and any time after midnight go straight to
     * input.
     */
    private void leaveMessage() {
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        if (hour > 20 || (hour == 20 && minute >= 30)) {
            showLateMessageHint();
        } else {
            showMessageInput();
        }
    }

    /**
     * The "留言" button leads to the same input dialog. The "取消" button has no listener.
     */
    private void showLateMessageHint() {
        DialogUtils.showConfirmDialog(WeixinOrderConfirmActivity.this,
                "超过20:30的留言会次日处理，如需紧急处理请拨打电话：400-555-0100", "取消",
                null, "留言", new DialogHelper2.OnButtonClickListener() {

                    @Override
                    public void onClick(int which) {
                        showMessageInput();
                    }
                });
    }

    /**
     * Builds a fresh input box each time, so text typed in an earlier dialog is not carried over.
     * The second setMinHeight call wins, so the box is at least 70dp tall. The margins are in
     * pixels.
     */
    private void showMessageInput() {
        final EditText input = new EditText(WeixinOrderConfirmActivity.this);
        input.setMinHeight(AppUtils.dipToPx(getApplicationContext(), 40));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = 10;
        layoutParams.rightMargin = 10;
        layoutParams.bottomMargin = 10;
        input.setMinHeight(AppUtils.dipToPx(getApplicationContext(), 70));
        input.setGravity(Gravity.LEFT | Gravity.TOP);
        input.setHint("点击输入内容");
        input.setLayoutParams(layoutParams);
        input.setTextColor(getResources().getColor(R.color.dark_light));
        input.setBackgroundResource(R.drawable.sms_item_bg);
        DialogUtils.showDialog(WeixinOrderConfirmActivity.this, "留言", input,
                "确定", new DialogHelper2.OnButtonClickListener() {

                    @Override
                    public void onClick(int which) {
                        // Whitespace-only input trims to empty: a toast shows, and a new dialog
                        // opens with a new, empty box.
                        String txt = input.getText().toString().trim();
                        if (TextUtils.isEmpty(txt)) {
                            showShortToast("请输入留言内容");
                            showMessageInput();
                            return;
                        }
                        ApiClient.sendOrderMessage(orderId, txt,
                                new ResultCallback2<ApiResponse>() {
                                    @Override
                                    public void onStart() {
                                        showProgressDialog("请稍候..");
                                    }

                                    @Override
                                    public void onSuccess(int statusCode,
                                                          ApiResponse result) {
                                        dismissProgressDialog();
                                        showShortToast("留言成功");
                                        // The order is reloaded so the screen reflects the state
                                        // after the message.
                                        ApiClient
                                                .getWxOrder(
                                                        orderId,
                                                        orderCallback);
                                    }

                                    @Override
                                    public void onError(ApiException error) {
                                        dismissProgressDialog();
                                        showShortToast(error.getMessage());
                                    }
                                });
                    }
                }, "取消", null, new DialogHelper2.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                });
    }

    /**
     * The order's number field holds the service number. When it is empty, the fixed hotline is
     * dialled. This only opens the dialer and never places the call.
     */
    private void callService() {
        StringBuilder sb = new StringBuilder();
        sb.append("tel:");
        if (order != null && !TextUtils.isEmpty(order.getNumber())) {
            sb.append(order.getNumber());
        } else {
            sb.append("4005550100");

        }
        if (!TextUtils.isEmpty(sb.toString())) {
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse(sb.toString()));
            // setFlags replaces all flags on the intent with NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * The first client action whose type equals the status wins. Returns "" when there are no
     * client actions or no match.
     */
    private String getUrlForStatus(int status) {
        if (order == null || order.getClientActions() == null
                || order.getClientActions().size() == 0) {
            return "";
        }
        for (SnsAction item : order.getClientActions()) {
            if (item.getType() == status) {
                return item.getUrl();
            }
        }
        return "";
    }

    /**
     * Reloads the order after a share reports success. A missing "result" extra counts as failure,
     * and a missing platform reads as 0.
     */
    BroadcastReceiver shareResultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            boolean success = intent.getBooleanExtra("result", false);
            int platform = intent.getIntExtra("platform", 0);
            // 256: WeChat
            if (success) {
                if (platform == 256) {
                    ApiClient.getWxOrder(orderId, orderCallback);
                }
            }
        }
    };

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The tag must be an Integer set by bindButtons or confirmReceipt. A URL attached to the
        // matching client action takes precedence over the built-in handling below, and failure to
        // open it is swallowed.
        if (v.getTag() == null) {
            notifyResult();
            return;
        }
        // For example, tag 2 with a type-2 client action carrying a URL opens that URL instead of
        // the pay screen. A type-2 action with an empty URL falls through to the pay branch.
        int status = (Integer) v.getTag();
        String url = getUrlForStatus(status);
        if (StringUtils.isNotEmpty(url)) {
            try {
                Intent it = new Intent();
                it.setData(Uri.parse(url));
                startActivity(it);
            } catch (Exception e) {
            }

        } else if (status == 1) { // cancel
            DialogUtils.showConfirmDialog(this, "确定要取消吗？",
                    "确定", new DialogHelper2.OnButtonClickListener() {

                        @Override
                        public void onClick(int which) {
                            cancelOrder();
                        }
                    });

        } else if (status == 2) { // pay
            // Pay and continue-to-pay build the same intent; the name and price are added only
            // when the first goods item is non-null.
            Intent i = new Intent(getApplicationContext(), StorePayActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            i.putExtra("orderId", orderId);
            i.putExtra("weixinOrder", true);
            i.putExtra("amount", amount);
            i.putExtra("r", sourceTag);
            if (order.getGoods().get(0) != null) {
                i.putExtra("name", order.getGoods().get(0).getName());
                i.putExtra("price", order.getTotalFee() + "");
            }
            startActivityForResult(i, 0x1234);
        } else if (status == 3) { // confirm
            DialogUtils.showConfirmDialog(WeixinOrderConfirmActivity.this,
                    "是否确认收货？", "确定",
                    new DialogHelper2.OnButtonClickListener() {
                        @Override
                        public void onClick(int which) {
                            confirmReceipt();
                        }
                    });

        } else if (status == 4) {
            openEvaluation();
        } else if (status == 5) { // continue to pay
            Intent i = new Intent(getApplicationContext(), StorePayActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            i.putExtra("orderId", orderId);
            i.putExtra("weixinOrder", true);
            i.putExtra("amount", amount);
            i.putExtra("r", sourceTag);
            if (order.getGoods().get(0) != null) {
                i.putExtra("name", order.getGoods().get(0).getName());
                i.putExtra("price", order.getTotalFee() + "");

            }
            startActivityForResult(i, 0x1234);
        } else if (status == 6) { // evaluate
            // Unlike status 4, this starts evaluation in update mode with the goods image and
            // without requesting a result, so coming back does not reload the order.
            Intent intent = new Intent(this, OrderEvaluteActivity.class);
            intent.putExtra("update", true);
            intent.putExtra("orderId", orderId);
            intent.putExtra("itemId", order.getGoods().get(0)
                    .getGoodsId());
            intent.putExtra("name", order.getGoods().get(0)
                    .getName());
            intent.putExtra("image", order.getGoods().get(0)
                    .getImageUrl());
            startActivity(intent);
        } else if (status == 8) { // shareGift
            // Sharing needs the WeChat app; otherwise only a toast is shown.
            if (isWeixinInstalled())
                shareGift();
            else
                showShortToast("微信未安装");
        }
        // Runs after every branch, including those that have only shown a confirmation dialog.
        notifyResult();
    }

    /**
     * Uses the goods fields cached by fillOrderInfo. An OK result under this request code reloads
     * the order in onActivityResult.
     */
    public void openEvaluation() {
        Intent intent = new Intent(getApplicationContext(), OrderEvaluteActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("orderId", orderId);
        intent.putExtra("itemId", goodsId);
        intent.putExtra("name", goodsName);
        intent.putExtra("cityId", cityId);
        startActivityForResult(intent, 0x1235);
    }

    private boolean isWeixinInstalled() {
        return WeChatShareHelper.getInstance(this).isWeixinInstalled();
    }

    /**
     * Created anew by each shareGift call. The download callbacks read this field when they
     * finish.
     */
    private ShareHelper shareHelper;

    /**
     * Reports the share to the server with no callback and then shares. Content without an image
     * URL is shared directly. Content with one is shared from a local file, taken from imageCache
     * when the cached file still exists and downloaded otherwise.
     */
    private void shareGift() {
        shareHelper = new ShareHelper();
        final ShareContent content = order.getShare();
        if (content != null) {
            content.setSource("weixinGift");
        }
        if (content == null) {
            showShortToast("未知错误");
        } else {
            ApiClient.shareWxOrder(orderId, null);
            if (StringUtils.isEmpty(content.getImageUrl())) {
                shareHelper.share(content, this, true);
            } else {
                content.setImageRes(-1);
                // A cached path is used only while its file is still on disk; otherwise the image
                // is downloaded again.
                if (imageCache.containsKey(content.getImageUrl()) && fileExists(imageCache.get(content.getImageUrl()))) {
                    content.setImageUrl(imageCache.get(content.getImageUrl()));
                    shareHelper.share(content, this, true);
                } else {
                    downloadGiftImage(content);
                }
            }
        }
    }

    /**
     * A null or empty path is reported as missing without touching the file system.
     */
    public boolean fileExists(String path) {
        if (StringUtils.isEmpty(path)) {
            return false;
        }
        return new File(path).exists();
    }

    /**
     * The file name comes from the URL's hashCode; for example, a hash of -12 gives "t-12.jpg" in
     * shareDir, so the same URL always maps to the same name. The share goes ahead either way. A
     * missing file or a failed download falls back to the app icon, while cancellation does not
     * share.
     */
    public void downloadGiftImage(final ShareContent content) {
        DownloadTask t = new DownloadTask(content.getImageUrl(),
                shareDir, "t" + content.getImageUrl().hashCode() + ".jpg",
                new DownloadTask.DownloadCallback() {

                    @Override
                    public void onSuccess(File file) {
                        if (file.exists()) {
                            content.setImageUrl(file.getAbsolutePath());
                            imageCache.put(content.getImageUrl(), file.getAbsolutePath());
                        } else {
                            content.setImageRes(R.drawable.appicon);
                        }
                        shareHelper.share(content, WeixinOrderConfirmActivity.this, true);
                    }

                    @Override
                    public void onProgress(long current, long total) {

                    }

                    @Override
                    public void onError(ApiException e) {
                        content.setImageRes(R.drawable.appicon);
                        shareHelper.share(content, WeixinOrderConfirmActivity.this, true);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onStart() {

                    }
                });
        t.execute();
    }

    /**
     * On success only the button row is hidden. The order is not reloaded, so the status views
     * keep the old state.
     */
    private void cancelOrder() {
        ApiClient.cancelOrder(orderId, new ResultCallback2<ApiResponse>() {
            @Override
            public void onStart() {
                showProgressDialog("取消订单...");
            }

            @Override
            public void onError(ApiException error) {
                dismissProgressDialog();
                showShortToast(error.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, ApiResponse result) {
                dismissProgressDialog();
                showShortToast("取消订单成功");
                buttonLayout.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Lives only in memory for as long as this activity instance exists.
     */
    private HashMap<String, String> imageCache = new HashMap<String, String>();
    /**
     * Computed once, when the class is initialized, from the external storage root.
     */
    private static final String shareDir = Environment
            .getExternalStorageDirectory().toString() + "/giftshop/share/";

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * finish is the only step, so leaving needs no cleanup beyond onDestroy.
     */
    private void goBack() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(shareResultReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads the order. The pay screen's and the evaluation screen's request
        // codes both lead to the same getWxOrder call.
        if (resultCode == RESULT_OK) {
            Log.e("OrderConfirmActivity", "requestCode->" + requestCode);
            switch (requestCode) {
                case 0x1234:
                case 0x1235:
                case 0x12356: {
                    ApiClient.getWxOrder(orderId, orderCallback);
                    break;
                }
            }
        }
    }
}
