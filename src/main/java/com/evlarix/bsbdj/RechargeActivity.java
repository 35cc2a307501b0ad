/*
 * Lets the user top up a wallet balance and pay through one of several pay channels, in one of two
 * modes chosen once in onCreate from the launching intent. In entry mode the user types an amount,
 * picks a channel in listPay and taps next. In grid mode the user picks a price option in gvPrice
 * and then a channel in lvPay, which pays at once. loadPayItems fetches the channel list from the
 * billing config and PayChannelAdapter draws it, while the click listeners set the shared payType
 * and payAmount fields that next and requestRecharge read. requestRecharge creates the order and
 * hands the response to the pay flow chosen by payType when the response arrives, and llPackage's
 * visibility serves throughout as the mode flag.
 */
package com.evlarix.bsbdj;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.PayConfig;
import com.evlarix.bsbdj.entity.PayConfig.RechargeOption;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.StringUtils;
import com.evlarix.bsbdj.view.MyListView;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeActivity extends BasePayActivity {
    /**
     * Has the same value that onActivityResult checks for before showing the password prompt.
     */
    private final int requestCode = 1;
    /**
     * Amount string sent with the order: taken from the input box in entry mode, or set by
     * PriceAdapter from the selected option in grid mode; null until one of these sets it.
     */
    private String payAmount;
    private RechargeActivity.PayChannelAdapter payAdapter;
    @BindView(R.id.input)
    EditText input;
    @BindView(R.id.tv_remind)
    TextView tvRemind;
    @BindView(R.id.list_pay)
    ListView listPay;
    @BindView(R.id.next)
    Button next;
    @BindView(R.id.ll_package)
    LinearLayout llPackage;
    @BindView(R.id.iv_pay_close)
    ImageView ivPayClose;
    @BindView(R.id.tv_pay_title)
    TextView tvPayTitle;
    @BindView(R.id.gv_price)
    GridView gvPrice;
    @BindView(R.id.tv_pay_way)
    TextView tvPayWay;
    @BindView(R.id.lv_pay)
    MyListView lvPay;
    @BindView(R.id.tv_pay_hint)
    TextView tvPayHint;
    @BindView(R.id.rl_paying)
    LinearLayout rlPaying;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.titleLayout)
    LinearLayout titleLayout;
    @BindView(R.id.title)
    TextView titleTv;
    @BindView(R.id.oppoPay)
    Button oppoPay;
    /**
     * Base amount from the intent's "value" extra; in entry mode it prefills the input, and in
     * grid mode each option's minutes are multiplied by it.
     */
    private double amount;
    private String remindText;
    private PayConfig payConfig;
    /**
     * Selected channel code, as read from each item's "payType"; it starts at 12, so that
     * channel's check mark shows before any click, and 36 is sent to the server as 100.
     */
    private int payType = 12;
    /**
     * False together with a non-null payConfig selects grid mode; any other combination gives
     * entry mode.
     */
    private boolean isDefault = true;
    /**
     * Sent with both billing calls; it is prefixed by the "r" extra when present, e.g. "r" =
     * "chat" gives "chat_recharge".
     */
    private String sourceTag = "recharge";

    public RechargeActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait on every API level except 26.
        if (Build.VERSION.SDK_INT != 26) {
            this.setRequestedOrientation(1);
        }

        this.setContentView(R.layout.recharge_layout);
        ButterKnife.bind(this);
        // An int "value" extra is read first; a double extra reads as 0 here and is then read
        // again as a double, so either type works, e.g. 2.5 gives 0 first and then 2.5.
        this.amount = (double) this.getIntent().getIntExtra("value", 0);
        if (this.amount == 0.0D) {
            this.amount = this.getIntent().getDoubleExtra("value", 0.0D);
        }

        this.remindText = this.getIntent().getStringExtra("remind");
        this.isDefault = this.getIntent().getBooleanExtra("isDefault", true);
        if (!TextUtils.isEmpty(this.getIntent().getStringExtra("r"))) {
            this.sourceTag = this.getIntent().getStringExtra("r") + "_" + this.sourceTag;
        }

        this.payConfig = (PayConfig) this.getIntent().getSerializableExtra("payconfig");
        // Grid mode: the amount box cannot take focus, the title bar and entry panel are hidden,
        // and the paying panel with its close button is shown.
        if (!this.isDefault && this.payConfig != null) {
            this.input.setFocusable(false);
            this.input.setFocusableInTouchMode(false);
            this.llPackage.setFocusable(true);
            this.llPackage.setFocusableInTouchMode(true);
            this.titleLayout.setVisibility(8);
            this.llPackage.setVisibility(8);
            this.rlPaying.setVisibility(0);
            this.rlPaying.requestFocus();
            this.setPayCloseListener();
            // The price grid appears only when the config carries price options; PriceAdapter
            // reads that list from payConfig on every call.
            if (this.payConfig != null && this.payConfig.getPriceOptions() != null) {
                this.gvPrice.setVisibility(0);
                this.gvPrice.setAdapter(new RechargeActivity.PriceAdapter());
            }
        } else {
            // Entry mode: the keyboard is requested both through the window's soft input state (4
            // is SOFT_INPUT_STATE_VISIBLE) and by showSoftInput on the focused box.
            this.getWindow().setSoftInputMode(4);
            this.titleLayout.setVisibility(0);
            this.llPackage.setVisibility(0);
            this.llPackage.setFocusable(false);
            this.llPackage.setFocusableInTouchMode(false);
            this.rlPaying.setVisibility(8);
            this.input.setFocusable(true);
            this.input.setFocusableInTouchMode(true);
            this.input.requestFocus();
            this.input.setEnabled(true);
            InputMethodManager inputManager = (InputMethodManager) this.input.getContext().getSystemService(INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(this.input, 0);
            // A zero amount leaves the box empty; any other shows as a double, e.g. 5 becomes
            // "5.0".
            if (this.amount != 0.0D) {
                this.input.setText(String.valueOf(this.amount));
            }

            // The remind line is shown only when the "remind" extra has text.
            if (!TextUtils.isEmpty(this.remindText)) {
                this.tvRemind.setVisibility(0);
                this.tvRemind.setText(this.remindText);
            } else {
                this.tvRemind.setVisibility(8);
            }

            // Keeps at most two digits after the decimal point
            this.input.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Deleting from s inside this callback fires it again, so pasted text loses
                    // one extra digit per pass, e.g. "1.23456" becomes "1.2356", then "1.236",
                    // then "1.23", where 4 - 1 is not above 3. A leading dot at index 0 is left
                    // alone.
                    String text = s.toString();
                    int index = text.indexOf(".");
                    if (index > 0) {
                        if (text.length() - index > 3) {
                            s.delete(index + 3, index + 4);
                        }

                    }
                }
            });
            // The back arrow is wired only in entry mode, where the title bar is shown.
            this.ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    RechargeActivity.this.finish();
                }
            });
        }

        // Runs in both modes; the callback picks which list to fill from llPackage's visibility,
        // so it must come after the mode is set above.
        this.loadPayItems();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // payInProgress is set before type 36 leaves for an outside page, so coming back here ends
        // the screen with RESULT_OK (-1). The finishing check keeps it from closing twice.
        if (payInProgress) {
            if (this.isFinishing()) {
                return;
            }
            payInProgress = false;
            this.setResult(-1);
            this.finish();
        }

    }

    /**
     * Only grid mode wires the close icon; a tap just closes the screen.
     */
    private void setPayCloseListener() {
        this.ivPayClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                RechargeActivity.this.finish();
            }
        });
    }

    private void loadPayItems() {
        // Asks the server for the "wallet" billing items; an error only shows a toast, and a
        // success that arrives after the screen started finishing is dropped.
        ApiClient.getBillingConfig("wallet", this.sourceTag, new ResultCallback2<ApiResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(ApiException e) {
                RechargeActivity.this.showToast(e.getMessage());
            }

            @Override
            public void onSuccess(int code, ApiResponse response) {
                if (!RechargeActivity.this.isFinishing() && response != null) {
                    JSONArray items = response.getData().optJSONArray("items");
                    // A single item of type 38 on this channel replaces the whole list with the
                    // oppoPay button, which pays with type 38 through next().
                    if (AppUtils.isChannelA() && items != null && items.length() == 1 && items.optJSONObject(0).optInt("payType") == 38) {
                        RechargeActivity.this.titleTv.setVisibility(View.GONE);
                        RechargeActivity.this.listPay.setVisibility(View.GONE);
                        RechargeActivity.this.tvPayWay.setVisibility(View.GONE);
                        payType = 38;
                        RechargeActivity.this.oppoPay.setVisibility(View.VISIBLE);
                        RechargeActivity.this.oppoPay.setOnClickListener(v -> {
                            VdsAgent.lambdaOnClick(v);
                            RechargeActivity.this.next();
                        });
                    } else {
                        // Only types 36, 12, 38 and 39 are kept, in server order; a missing items
                        // array gives an empty list.
                        JSONArray array = new JSONArray();
                        List<Integer> filter = new ArrayList<>();
                        filter.add(Integer.valueOf(36));
                        filter.add(Integer.valueOf(12));
                        filter.add(Integer.valueOf(38));
                        filter.add(Integer.valueOf(39));
                        if (items != null) {

                            for (int i = 0; i < items.length(); ++i) {
                                JSONObject object = items.optJSONObject(i);
                                if (object != null && filter.contains(object.optInt("payType"))) {
                                    array.put(object);
                                }
                            }

                        }

                        // The adapter is built only once, so a later success keeps the first
                        // array.
                        if (RechargeActivity.this.payAdapter == null) {
                            RechargeActivity.this.payAdapter = RechargeActivity.this.new PayChannelAdapter(array);
                        }

                        // Entry mode fills listPay and grid mode fills lvPay; PayChannelAdapter
                        // uses the same test to pick its row layout.
                        if (RechargeActivity.this.llPackage.getVisibility() == 0) {
                            RechargeActivity.this.listPay.setAdapter(RechargeActivity.this.payAdapter);
                        } else {
                            RechargeActivity.this.lvPay.setAdapter(RechargeActivity.this.payAdapter);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void resetScreenOrientation() {
        // Same ending as onResume: it clears payInProgress, returns RESULT_OK and closes, unless
        // the screen is already finishing.
        if (isFinishing()) {
            return;
        }

        payInProgress = false;
        this.setResult(-1);
        this.finish();
    }

    @OnClick(R.id.next)
    public void next() {
        // Only entry mode checks the amount here: an empty text, one that does not parse or one
        // that parses to zero stops. In grid mode payAmount is whatever the price grid last set.
        if (this.llPackage.getVisibility() == 0) {
            this.payAmount = this.input.getText().toString();
            if (StringUtils.isEmpty(this.payAmount)) {
                this.showToast("请输入充值金额");
                return;
            }

            try {
                // Any parseable nonzero value passes, and the string is sent as typed, not the
                // parsed double.
                double amount = Double.parseDouble(this.payAmount);
                if (amount == 0.0D) {
                    this.showToast("充值金额至少大于0");
                    return;
                }
            } catch (Exception e) {
                this.showToast("请输入正确的充值金额");
                return;
            }
        }

        // In grid mode this runs with whatever payAmount holds, which stays null until a price
        // option is drawn or clicked as selected.
        this.requestRecharge(this.payAmount);
    }

    /**
     * Shows a prompt and opens the pay password page in WebBrowserActivity; 262144 is
     * FLAG_ACTIVITY_NO_USER_ACTION.
     */
    public void notifyPaySuccess() {
        this.showToast("请设置充值密码");
        Intent intent = new Intent();
        intent.setClass(this, WebBrowserActivity.class);
        intent.putExtra("url", "https://m.wallet.example/account/pay_password");
        intent.addFlags(262144);
        this.startActivity(intent);
    }

    public void requestRecharge(String amount) {
        // Type 36 goes to the server as 100, and every other type is sent unchanged; the first
        // argument is an empty string.
        ApiClient.rechargeWallet("", amount, this.payType == 36 ? 100 : this.payType, this.sourceTag, new ResultCallback2<ApiResponse>() {
            @Override
            public void onStart() {
                RechargeActivity.this.showDefaultProgressDialog();
            }

            @Override
            public void onError(ApiException e) {
                RechargeActivity.this.dismissProgressDialog();
                RechargeActivity.this.showToast(e.getMessage());
            }

            @Override
            public void onSuccess(int code, ApiResponse response) {
                RechargeActivity.this.dismissProgressDialog();
                // The switch reads payType as it is when the response arrives, so a channel click
                // during the request changes which flow runs. A type with no case only closes the
                // dialog.
                switch (RechargeActivity.this.payType) {
                    case 5:
                    case 6:
                        // Types 5 and 6 start the UnionPay plugin with the order's "param" string.
                        RechargeActivity.this.startUnionPay(response);
                        break;
                    case 12:
                        // Type 12 hands the order's "param" string to payWithAlipay through
                        // startPayWithParam.
                        RechargeActivity.this.startPayWithParam(response);
                        break;
                    case 38:
                        // Type 38 passes the order and the amount string that next used to
                        // startVasPayment.
                        RechargeActivity.this.startVasPayment(response, RechargeActivity.this.payAmount);
                        break;
                    case 39:
                        // The order's pay page opens in the browser screen, as openWebPayment opens it.
                        RechargeActivity.this.startActivity(new Intent(RechargeActivity.this, WebBrowserActivity.class).putExtra("url", response.getString("url"))
                                .addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION | Intent.FLAG_ACTIVITY_NEW_TASK));
                        break;
                    case 36:
                        // Set before leaving so that onResume finishes this screen with RESULT_OK
                        // when the user comes back.
                        RechargeActivity.this.payInProgress = true;
                        RechargeActivity.this.launchWeixinUrl(response.getString("url"));
                }

            }
        });
    }

    /**
     * A null response does nothing; an empty "param" shows an invalid-order toast instead of
     * paying.
     */
    private void startPayWithParam(ApiResponse response) {
        if (response == null) {
            return;
        }

        String param = response.getString("param");
        if (!TextUtils.isEmpty(param)) {
            this.payWithAlipay(param);
        } else {
            this.showToast("无效的订单");
        }

    }

    private void startUnionPay(ApiResponse response) {
        if (response == null) {
            return;
        }

        String param = response.getString("param");
        if (!TextUtils.isEmpty(param)) {
            // Passes the order string as the plugin's order info, with "00" as its mode argument.
            UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, param, "00");
        } else {
            this.showToast("无效的订单");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK (-1) for request code 1 leads to the password prompt.
        if (resultCode == -1 && requestCode == 1) {
            this.notifyPaySuccess();
        }

    }

    @Override
    public void isTranslucentActivity() {
    }

    /**
     * Binds one grid-mode channel row: types 12 and 36 use bundled icons and backgrounds, and any
     * other type loads its "icon" URL with Glide. A click pays at once through
     * ChatPayClickListener.
     */
    private void bindChatPayItem(JSONObject payItem, View view) {
        TextView title = view.findViewById(R.id.title);
        ImageView img = view.findViewById(R.id.img);
        RelativeLayout rl_container = view
                .findViewById(R.id.rl_container);

        title.setText(payItem.optString("name"));
        switch (payItem.optInt("payType")) {
            case 12:
                img.setImageResource(R.drawable.zhifubao);
                rl_container.setBackground(getResources().getDrawable(R.drawable.shape_round_blue_alipay));
                break;
            case 36:
                img.setImageResource(R.drawable.weixin_green);
                rl_container.setBackground(getResources().getDrawable(R.drawable.shape_round_green_wxpay));
                break;
            default:
                Glide.with(this)
                        .load(payItem.optString("icon"))
                        .dontAnimate()
                        .into(img);
                break;
        }
        view.setOnClickListener(new ChatPayClickListener(payItem));
    }

    /**
     * Binds one entry-mode channel row. Its check mark is on only when payType equals the row's
     * type, so redrawing the list after a click moves the mark; a click only selects, and paying
     * waits for the next button.
     */
    private void bindPayItemView(JSONObject payItem, View view) {
        if (payItem == null) {
            return;
        }

        TextView title = (TextView) view.findViewById(R.id.title);
        TextView subTitle = (TextView) view.findViewById(R.id.subTitle);
        ImageView img = (ImageView) view.findViewById(R.id.img);
        ImageView radio = (ImageView) view.findViewById(R.id.check);
        ImageView line_long = (ImageView) view.findViewById(R.id.line_long);
        LinearLayout icons = (LinearLayout) view.findViewById(R.id.icons);
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) img
                .getLayoutParams();
        rl.leftMargin = 0;
        img.setLayoutParams(rl);
        subTitle.setText("");
        radio.setVisibility(View.VISIBLE);
        line_long.setVisibility(View.VISIBLE);
        title.setText(payItem.optString("name"));
        title.setTextColor(getResources().getColor(R.color.dark_light));
        radio.setBackgroundResource(payType == payItem.optInt("payType") ? R.drawable.checkbox_checked
                : R.drawable.checkbox_unchecked);
        Glide.with(this)
                .load(payItem.optString("icon"))
                .dontAnimate()
                .into(img);
        view.setOnClickListener(new PayItemClickListener(payItem));
    }

    /**
     * Shows payConfig's price options and keeps payAmount equal to the price of the selected one;
     * the selection state lives in the option objects themselves.
     */
    class PriceAdapter extends BaseAdapter {
        public PriceAdapter() {
            if (RechargeActivity.this.payConfig.getPriceOptions() == null) {
                return;
            }

            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Reads the live list on each call, so changes to the options show on the next
            // refresh.
            return RechargeActivity.this.payConfig.getPriceOptions().size();
        }

        @Override
        public Object getItem(int position) {
            return RechargeActivity.this.payConfig.getPriceOptions().get(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(RechargeActivity.this, R.layout.chat_price_config, null);
            }

            RelativeLayout rlContainer = (RelativeLayout) convertView.findViewById(R.id.rl_container);
            TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            TextView tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            final RechargeOption option = (RechargeOption) RechargeActivity.this.payConfig.getPriceOptions().get(position);
            if (option == null) {
                return convertView;
            }

            tvTime.setText(option.getMinutes() + "分钟");
            // The price is minutes times amount, e.g. 30 minutes at 1.5 gives 45.0; the label goes
            // through formatOptionalDecimals, while payAmount keeps Java's double text, "45.0".
            tvPrice.setText(AppUtils.formatOptionalDecimals((double) option.getMinutes() * RechargeActivity.this.amount) + "元");
            if (option.isSelected()) {
                // Drawing a selected option also sets payAmount, so an option that arrives
                // preselected counts before any click.
                RechargeActivity.this.payAmount = "" + (double) option.getMinutes() * RechargeActivity.this.amount;
                rlContainer.setBackgroundResource(R.drawable.shape_round_redl_whiteb_8);
                tvTime.setTextColor(RechargeActivity.this.getResources().getColor(R.color.red));
                tvPrice.setTextColor(RechargeActivity.this.getResources().getColor(R.color.red));
            } else {
                rlContainer.setBackgroundResource(R.drawable.shape_round_blackl_whiteb_8);
                tvTime.setTextColor(RechargeActivity.this.getResources().getColor(R.color.black));
                tvPrice.setTextColor(RechargeActivity.this.getResources().getColor(R.color.black));
            }

            rlContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Clears every other option, so only the clicked one stays selected, and then
                    // redraws the grid.
                    for (int i = 0; i < RechargeActivity.this.payConfig.getPriceOptions().size(); ++i) {
                        RechargeOption option = (RechargeOption) RechargeActivity.this.payConfig.getPriceOptions().get(i);
                        if (i == position) {
                            option.setSelected(true);
                            RechargeActivity.this.payAmount = "" + (double) option.getMinutes() * RechargeActivity.this.amount;
                        } else {
                            option.setSelected(false);
                        }
                    }

                    PriceAdapter.this.notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    /**
     * Entry-mode row click: records the row's type and redraws the list so the check marks follow.
     */
    class PayItemClickListener implements View.OnClickListener {
        private JSONObject payItem;

        public PayItemClickListener(JSONObject payItem) {
            this.payItem = payItem;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            RechargeActivity.this.payType = this.payItem.optInt("payType");
            if (RechargeActivity.this.payAdapter != null)
                RechargeActivity.this.payAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Grid-mode row click: a price must already be chosen; it then sets the type and goes straight
     * to next(), which skips the amount checks in this mode.
     */
    class ChatPayClickListener implements View.OnClickListener {
        private JSONObject payItem;

        public ChatPayClickListener(JSONObject payItem) {
            this.payItem = payItem;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            if (StringUtils.isEmpty(RechargeActivity.this.payAmount)) {
                RechargeActivity.this.showToast("请选择充值金额");
                return;
            }
            RechargeActivity.this.payType = this.payItem.optInt("payType");
            RechargeActivity.this.next();
        }
    }

    class PayChannelAdapter extends BaseAdapter {
        /**
         * Starts empty, so a null array in the constructor gives zero rows.
         */
        private JSONArray payItems = new JSONArray();

        public PayChannelAdapter(JSONArray payItems) {
            if (payItems != null) {
                this.payItems = payItems;
            }

        }

        @Override
        public int getCount() {
            return this.payItems.length();
        }

        @Override
        public Object getItem(int position) {
            return this.payItems.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row and ignores convertView; the layout and binder follow
            // the same mode test that loadPayItems uses.
            JSONObject payItem = this.payItems.optJSONObject(position);
            View itemView;
            if (RechargeActivity.this.llPackage.getVisibility() == 0) {
                itemView = RechargeActivity.this.getLayoutInflater().inflate(R.layout.pay_item_fragment, (ViewGroup) null);
                RechargeActivity.this.bindPayItemView(payItem, itemView);
            } else {
                itemView = RechargeActivity.this.getLayoutInflater().inflate(R.layout.item_chat_pay, (ViewGroup) null);
                RechargeActivity.this.bindChatPayItem(payItem, itemView);
            }

            return itemView;
        }
    }
}
