/*
 * Shows a red-envelope dialog where the user claims a free coupon through
 * ApiClient.claimFreeCoupon, then reacts to the outcome. onCreate fixes the trace label sent with
 * the request, initViews reads the "from" extra and finds the views, and setListeners wires the
 * two close icons, the claim button and two buttons that open other screens. A successful claim
 * stores the coupon id, broadcasts "com.free.coupon" and either closes the dialog or swaps to the
 * success panel, depending on fromSource. Failures show a message and close the dialog only when
 * fromSource equals FROM_CLOSE_ON_ERROR.
 */
package com.evlarix.bsbdj;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.utils.AppUtils;

import org.json.JSONObject;

public class FreeCouponDialogActivity extends BaseActivity {
    private ImageView closeIcon;
    private Button getCouponButton;
    /**
     * A "from" value of 1 makes the dialog close after every claim outcome: on success through the
     * switch, and on a non-zero status or a request error through explicit checks. Value 0 or any
     * other keeps it open and shows the success panel on success.
     */
    public static int FROM_CLOSE_ON_ERROR = 1;
    public static int DEFAULT_FROM = 0;
    /**
     * Read once in initViews from the "from" extra; 0 when the extra is absent.
     */
    private int fromSource;
    private View redbagLayout;
    private View successLayout;
    private String couponId;
    private ImageView closeSuccessIcon;
    private Button askTarotButton;
    private Button askDiceButton;

    /**
     * Label sent with the claim request; stays "freecoupon" unless the launching intent supplies
     * another.
     */
    private String trace = "freecoupon";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The portrait lock is skipped on API level 26 only; every other level is forced to
        // portrait.
        if (android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.dialog_red_bag);
        ButterKnife.bind(this);
        // An empty or missing "trace" extra keeps the default.
        String ts = getIntent().getStringExtra("trace");
        if (!TextUtils.isEmpty(ts)) {
            trace = ts;
        }
        // Applied after the extra, so a value found in the intent JSON takes precedence over both.
        JSONObject json = getIntentJson();
        if (json != null && json.has("")) {
            trace = json.optString("");
        }
        initViews();
    }

    private void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            fromSource = intent.getIntExtra("from", 0);
        }
        closeIcon = findViewById(R.id.tv_close);
        closeSuccessIcon = findViewById(R.id.tv_close_success);
        getCouponButton = findViewById(R.id.btn_get);
        redbagLayout = findViewById(R.id.rl_redbag_layout);
        successLayout = findViewById(R.id.icd_success);
        askTarotButton = findViewById(R.id.btn_ask_tarot);
        askDiceButton = findViewById(R.id.btn_ask_dice);
        // Logs the display event once per onCreate, since initViews runs only from there.
        AppUtils.trackEvent(this, "askhongbao");
        setListeners();
    }

    //获取免费券红包触发
    private void setListeners() {
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        closeSuccessIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getCouponButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiClient.claimFreeCoupon(trace, new ResultCallback2<ApiResponse>() {


                    @Override
                    public void onSuccess(int statusCode, ApiResponse result) {
                        // The reply can arrive after the user has closed the dialog; returning
                        // early avoids toasts and view changes on a finishing screen.
                        if (isFinishing()) {
                            return;
                        }
                        // The server message is shown whenever present, whatever the status, so
                        // refusals can explain themselves.
                        if (!TextUtils.isEmpty(result.getString("msg"))) {
                            showShortToast(result.getString("msg"));
                        }
                        // Only status "0" takes the success path; the broadcast goes out before
                        // the screen reacts, so listeners hear of the claim even when the dialog
                        // closes at once.
                        if (result.getString("status").equals("0")) {
                            couponId = result.getString("coupon_id");
                            sendBroadcast(new Intent("com.free.coupon"));
                            switch (fromSource) {
                                case 1:
                                    finish();
                                    break;
                                case 0:
                                default:
                                    redbagLayout.setVisibility(View.GONE);
                                    successLayout.setVisibility(View.VISIBLE);
                                    break;
                            }

                        } else {
                            // A non-zero status leaves the dialog open unless it was launched with
                            // "from" = 1.
                            if (fromSource == FROM_CLOSE_ON_ERROR) {
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (isFinishing()) {
                            return;
                        }
                        // Unlike a non-zero status, a request error always toasts the exception
                        // message.
                        showShortToast(e.getMessage());
                        if (fromSource == FROM_CLOSE_ON_ERROR) {
                            finish();
                        }
                    }

                    @Override
                    public void onStart() {

                    }
                });
            }
        });
        // These launches leave the dialog running, so it is still shown when the user comes back.
        askTarotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.trackEventWithLabel(FreeCouponDialogActivity.this, "ask_taro_enter", "redbeg");
                startActivity(new Intent(FreeCouponDialogActivity.this, TarotDisabuseActivity.class));
            }
        });

        askDiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.trackEventWithLabel(FreeCouponDialogActivity.this, "ask_shaizi_enter", "redbeg");
                Intent intent = new Intent(FreeCouponDialogActivity.this, DiceGameActivity.class);
                // The dice screen receives its own trace value rather than this dialog's trace.
                intent.putExtra("trace", "coupon_dice_old");
                startActivity(intent);
            }
        });
    }
}
